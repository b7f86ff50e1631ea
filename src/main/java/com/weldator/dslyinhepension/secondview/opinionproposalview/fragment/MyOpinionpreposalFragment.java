/*
 * Shows the current user's own opinion and proposal entries in a pull-to-refresh list, fetched
 * page by page from the same feedback list API as the all-users list. onCreateView binds the
 * adapter to the shared allOPRInfo list and requests page 1. The network callback posts its result
 * to handler, which parses it, appends records and notifies the adapter. Pull gestures and outside
 * callers of RefreshMyOpinionProposalList also reach LoadingOpinionPreposalListInfo, and
 * nextPosition keeps the last page requested.
 */
package com.weldator.dslyinhepension.secondview.opinionproposalview.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.opinionproposalview.adapter.OpinionPreposalItemAdapter;
import com.weldator.dslyinhepension.secondview.opinionproposalview.model.OpinionPreposalInfo;
import com.weldator.dslyinhepension.secondview.opinionproposalview.model.OpinionPreposalResultInfo;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.springview.SpringView;
import com.weldator.dslyinhepension.widgets.springview.container.DefaultFooter;
import com.weldator.dslyinhepension.widgets.springview.container.DefaultHeader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOpinionpreposalFragment extends Fragment {

	/**
	 * getInstance creates this fragment lazily and stores it statically, so every caller receives
	 * the same object.
	 */
	public static MyOpinionpreposalFragment myOpinionpreposalFragment=null;
	private Context ctx;
	private ConfigEntity configEntity;
	private View layout;
	private SpringView springView;
	private OpinionPreposalItemAdapter opia;
	private ListView opinion_list;
	/**
	 * Page number of the latest request; every load sets it, and load-more advances it by one.
	 */
	private int nextPosition = 1;
	public static MyOpinionpreposalFragment getInstance() {
		if (myOpinionpreposalFragment == null) {
			myOpinionpreposalFragment = new MyOpinionpreposalFragment();
		}
		return myOpinionpreposalFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.ctx = getActivity();
		this.configEntity = SharedPreferencesUtil.LoadConfig(ctx);
		layout = inflater.inflate(R.layout.all_opinion_preposal_fragment_layout,
				null);
		
		springView = (SpringView) layout.findViewById(R.id.springview);
		springView.setType(SpringView.Type.FOLLOW);
		springView.setListener(new SpringView.OnFreshListener() {
			@Override
			public void onRefresh() {
				// After one second the header closes and code 99 is sent, so the page-1 reload
				// runs in handleMessage.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						springView.onFinishFreshAndLoad();
						Message message = new Message();
						message.what = 99;
						handler.sendMessage(message);
						
					}
				}, 1000);
			}

			@Override
			public void onLoadmore() {
				// After one second the footer closes and code 100 asks handler for the next page.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						springView.onFinishFreshAndLoad();
						Message message = new Message();
						message.what = 100;
						handler.sendMessage(message);
					}
				}, 1000);
			}
		});
		springView.setHeader(new DefaultHeader(ctx));
		springView.setFooter(new DefaultFooter(ctx));
		
		opinion_list=(ListView) layout.findViewById(R.id.opinion_list);
		opia=new OpinionPreposalItemAdapter(ctx);
		// The adapter shares this list object, so handler's appends and the page-1 clear show up
		// after notifyDataSetChanged.
		opia.setItems(allOPRInfo);
		opinion_list.setAdapter(opia);
		
		LoadingOpinionPreposalListInfo(1);
		return layout;
	}
	
	private void RefreshOpinionPreposalInfo(){
		opia.notifyDataSetChanged();;
	}
	
	/**
	 * Lets code outside the fragment reload from page 1, for example after the user submits a new
	 * entry; it needs onCreateView to have run first, because configEntity and opia are set there.
	 */
	public void RefreshMyOpinionProposalList(){
		LoadingOpinionPreposalListInfo(1);
	}
	
	private void LoadingOpinionPreposalListInfo(final int indexPage){
		nextPosition=indexPage;
		// Page 1 clears the list and notifies the adapter immediately, so stale rows go away
		// before the reply arrives; higher pages append.
		if(indexPage==1){
		  allOPRInfo.clear();	
		  RefreshOpinionPreposalInfo();
		}
		String userId=configEntity.userId;
		HashMap<String, String> headersParams = new HashMap<String, String>();
		headersParams.put("token", configEntity.token);
		HashMap<String, String> bodyParams = new HashMap<String, String>();
		// optype 1 and the stored userId select this user's own entries; for page 3 and user id 42
		// the query becomes optype=1&pageIndex=3&userid=42.
		String judgeShopTypeUrl =MessageFormat.format("http://www.pension-service.example:8089"
				.concat("/api/OtherFnc/GetFeedsuggestList?optype={0}&pageIndex={1}&userid={2}"),"1",indexPage,userId);
		
		// The callbacks only turn results into messages: 911 with the error text, or 1 with the
		// output of JsonUitl.replyToJson; the image hook does nothing.
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl,
				headersParams, bodyParams, new NetCallback() {
					@Override
					public void onFailure(int code, String msg) {
						Log.v("zpf",msg);	
						Message message = new Message();
						message.what = 911;
						message.obj = msg;
						handler.sendMessage(message);
					}
					@Override
					public void loadImage(Bitmap bitmap) {						
					}
					@Override
					public void onSuccess(int code, String content) {
						Log.v("zpf","GetFeedsuggestList:"+content);	
						String json = JsonUitl.replyToJson(content);
						Log.v("zpf","GetFeedsuggestListJson:"+json);	
						Message message = new Message();
						message.what = 1;
						message.obj = json;
						handler.sendMessage(message);						
					}		
		});
	}
	
	ArrayList<OpinionPreposalResultInfo> allOPRInfo=new ArrayList<OpinionPreposalResultInfo>();	
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {
					JSONObject reportResult = new JSONObject((String) msg.obj);
					// Only status 1 is read as data; any other status shows the server's msg as a
					// toast and keeps the current rows.
					if (reportResult.getInt("status") == 1) {
						OpinionPreposalInfo opinionPreposalInfo = JsonUitl.stringToObject((String) msg.obj, OpinionPreposalInfo.class);
						ArrayList<com.weldator.dslyinhepension.secondview.opinionproposalview.model.OpinionPreposalResultInfo> allOpinionPreposalInfo=opinionPreposalInfo.getResult();
						for (int i = 0; i < allOpinionPreposalInfo.size(); i++) {
							OpinionPreposalResultInfo opinionPreposalResultInfo=allOpinionPreposalInfo.get(i);
							allOPRInfo.add(opinionPreposalResultInfo);
						}
						// The adapter is notified only when records arrived; an empty page leaves
						// the list and nextPosition as they are.
						if(allOpinionPreposalInfo.size()>0){
							RefreshOpinionPreposalInfo();
						}
					} else {
						Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing status or msg key is only printed, and the list
					// keeps its current rows.
					e.printStackTrace();
				}
				break;
			case 99://下拉刷新，重新加载第一页
				LoadingOpinionPreposalListInfo(1);
				break;
			case 100:
				// Advances from the last requested page, so after page 2 this requests page 3, and
				// that value is stored back into nextPosition.
				nextPosition+=1;
				LoadingOpinionPreposalListInfo(nextPosition);
				break;	
			case 911:
				 // A network failure is only logged, and the list is not changed.
				 Log.v("zpf","无建议列表");
				break;
			}
		}
	};	
}
