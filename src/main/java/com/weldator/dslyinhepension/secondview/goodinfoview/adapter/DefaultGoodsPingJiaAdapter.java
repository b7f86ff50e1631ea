/*
 * Renders product reviews as list rows showing the user name, star rating, text, time, praise
 * count, an image grid and an optional shop reply. Tapping a row's praise area sends a GET with
 * the stored user id, token and the review id. The callback unwraps the response and posts it,
 * together with that row's holder, to a Handler that toasts the returned message and changes the
 * praise icon on success. Tapping a review image opens PicViewerActivity with the full address of
 * every image in that review.
 */
package com.weldator.dslyinhepension.secondview.goodinfoview.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.goodinfoview.model.GoodsPinJiaResultInfo;
import com.weldator.dslyinhepension.secondview.goodinfoview.model.PJGoodComentAlbumsLs;
import com.weldator.dslyinhepension.utils.ToolUtils;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.MyGridView;
import com.weldator.dslyinhepension.widgets.picvieweractivity.PicViewerActivity;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情页--评价模块->适配器
 */
public class DefaultGoodsPingJiaAdapter extends BaseAdapter {
	protected ImageLoader imageLoader;
	DisplayImageOptions loadingOptions;

	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<GoodsPinJiaResultInfo> items = new ArrayList<GoodsPinJiaResultInfo>();
	private int type;
	private ConfigEntity configEntity;
	
	public DefaultGoodsPingJiaAdapter(Context context) {
		super();
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// The config is read once, here; the praise request later uses the user id and token from
		// this snapshot.
		configEntity = SharedPreferencesUtil.LoadConfig(context);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// Stub, empty-URI and failure cases all fall back to default_icon, and RGB_565 uses 2
		// bytes per pixel instead of ARGB_8888's 4.
		loadingOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_icon)
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	public ArrayList<GoodsPinJiaResultInfo> getItems() {
		return items;
	}

	/**
	 * The list reference is stored as given, not copied; the caller still has to call
	 * notifyDataSetChanged for the list to redraw.
	 */
	public void setItems(ArrayList<GoodsPinJiaResultInfo> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Row ids are simply positions, so they change if items are inserted or removed.
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		final GoodsPinJiaResultInfo goodsPinJiaResultInfo = items.get(arg0);
		
		// The recycled view is ignored and a fresh row and holder are built on every call, so each
		// listener below captures this row's own holder and review.
		arg1 = mInflater.inflate(R.layout.default_goods_pingjia_item_layout, null);
		final ViewHolder holder = new ViewHolder();
		
		holder.img_user_icon = (ImageView) arg1.findViewById(R.id.img_user_icon);
		holder.tv_pj_name = (TextView) arg1.findViewById(R.id.tv_pj_name);
		holder.rb_pj_num = (RatingBar) arg1.findViewById(R.id.rb_pj_num);
		holder.tv_pj_content = (TextView) arg1.findViewById(R.id.tv_pj_content);
		holder.tv_pj_time = (TextView) arg1.findViewById(R.id.tv_pj_time);
		
		//----针对点赞模块的初始化----
		holder.linear_zhan = (LinearLayout) arg1.findViewById(R.id.linear_zhan);
		holder.tv_zhan_num = (TextView) arg1.findViewById(R.id.tv_zhan_num);
		holder.img_zhan = (ImageView) arg1.findViewById(R.id.img_zhan);
		
		holder.grid_pj = (MyGridView) arg1.findViewById(R.id.grid_pj);
		
		holder.linear_shop_huifu = (LinearLayout) arg1.findViewById(R.id.linear_shop_huifu);
		holder.tv_shop_huifu = (TextView) arg1.findViewById(R.id.tv_shop_huifu);
		
		
		holder.tv_pj_name.setText(ToolUtils.getStringUserName(goodsPinJiaResultInfo.getUserName()));
		holder.tv_pj_content.setText(goodsPinJiaResultInfo.getContent());
		holder.tv_pj_time.setText(goodsPinJiaResultInfo.getAddTime());
		holder.tv_zhan_num.setText(goodsPinJiaResultInfo.getPraiseCount());
		//对点赞的事件的监听
		holder.linear_zhan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AddEvaluateZhan(goodsPinJiaResultInfo, holder);
			}
		});
		
		String startNumStr = goodsPinJiaResultInfo.getStarNum();
		// An empty star string leaves the RatingBar at its layout default; "4.5" shows four and a
		// half stars, while a null or non-numeric value throws.
		if (startNumStr.length()>0) {
			holder.rb_pj_num.setRating(Float.parseFloat(startNumStr));
		}
		
		// Each row gets its own image adapter over this review's album list.
		PingJiaImageAdapter pjia = new PingJiaImageAdapter(context);
		pjia.setItems(goodsPinJiaResultInfo.getGoodComentAlbumsLs());
		holder.grid_pj.setAdapter(pjia);
		holder.grid_pj.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position,
					long id) {
				 //把评价图片路径传递给图片浏览页
	             ArrayList<PJGoodComentAlbumsLs> allPJImg = goodsPinJiaResultInfo.getGoodComentAlbumsLs();
	             ArrayList<String> allPJImgPaht = new ArrayList<String>();
	             // Paths are built in album order, the same order the grid shows, so the tapped
	             // position indexes the same image; each thumb path is prefixed with the site's
	             // base address.
	             for (int i = 0; i < allPJImg.size(); i++) {
					allPJImgPaht.add("http://www.pension-shop.example"+allPJImg.get(i).getThumbPath());
				}
				Intent intent = new Intent(context, PicViewerActivity.class);
				intent.putExtra("position", position);
				//给的是全部图片
				intent.putStringArrayListExtra("photoAll", allPJImgPaht);
				context.startActivity(intent);
			}
		});
		
		String replyStr=goodsPinJiaResultInfo.getReplyContent();
		// The reply block is made visible only for a non-empty reply and otherwise keeps its
		// layout visibility.
		if (replyStr.length() > 0) {
			holder.linear_shop_huifu.setVisibility(View.VISIBLE);
			holder.tv_shop_huifu.setText(replyStr);
		}
		
		return arg1;
	}
	/**
	 * 
	 * 方法说明：点赞的逻辑处理 
	 * @param goodsPinJiaResultInfo
	 */
	private void AddEvaluateZhan(final GoodsPinJiaResultInfo goodsPinJiaResultInfo, final ViewHolder holder) {
		
		String userId = configEntity.userId;
		
		HashMap<String, String> headersParams = new HashMap<String, String>();
		headersParams.put("token", configEntity.token);
		
		HashMap<String, String> bodyParams = new HashMap<String, String>();
		// MessageFormat fills {0} with the user id and {1} with the review id on the API host.
		String addZhanUrl=MessageFormat.format("http://www.pension-shop.example:8089".concat("/api/OtherFnc/SaveGoodCommentPraise?userId={0}&commentId={1}"), userId,goodsPinJiaResultInfo.getID());
		// Neither callback touches views; both hand their result to the handler, so view and toast
		// updates run on the thread that built the adapter.
		OkHttp3Utils.getInstance(context).doSynchronousGet(addZhanUrl, headersParams, bodyParams, new NetCallback() {
			@Override
			public void onSuccess(int code, String content) {
				Log.v("zpf", "GetGoodCommentInfo:"+content);
				// 去掉首尾引号及转义符
				String json = content.substring(1, content.length() - 1);
	        	json = json.replaceAll("\\\\", "");
	        	Log.v("zpf", "GetGoodCommentInfoJson:"+json);
	            Message message = new Message();
	            message.what = 1;
	            // The holder travels with the JSON so the result updates the row that was tapped.
	            message.obj = new Object[] {json, holder};
	            handler.sendMessage(message);
	        
			}
			@Override
			public void onFailure(int code, String msg) {
				Log.v("zpf", msg);
				Message message = new Message();
	            message.what = 911;
	            message.obj = msg;
	            handler.sendMessage(message);
			}
			@Override
			public void loadImage(Bitmap image) {
				
			}
			
		});
	}
	
	/**
	 * 处理点赞请求的结果
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Code 1 carries {json, holder} from onSuccess, and code 911 carries the failure text.
			switch (msg.what) {
			case 1:
				// 解析返回的字符串
				JSONObject reportResult;
				try {
					reportResult = new JSONObject((String) ((Object[]) msg.obj)[0]);
					ViewHolder holder = (ViewHolder) ((Object[]) msg.obj)[1];
					// An exact match on this message only shows a toast, leaving the icon
					// unchanged. Otherwise the icon switches to zhan_y only when status is 1, and
					// the message is toasted either way. A missing msg or status key throws
					// JSONException, so no toast is shown.
					if (reportResult.getString("msg").equals("您已经鼓励过啦")) {
						Toast.makeText(context, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
					}else {
						if (holder != null && reportResult.getInt("status") == 1) {
							holder.img_zhan.setBackgroundResource(R.drawable.zhan_y);
						}
						Toast.makeText(context, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
					
				
				break;
			case 911:
				// Failures are only logged, so the user gets no feedback.
				Log.v("zpf", "点赞失败!");
				break;
			}
		}
	};
	
	/**
	 * Holds one row's views so the praise click and the later handler message can reach that row's
	 * icon.
	 */
	static class ViewHolder {
		private ImageView img_user_icon;
		private TextView tv_pj_name;
		private RatingBar rb_pj_num;
		private TextView tv_pj_content;
		private TextView tv_pj_time;
		
		private LinearLayout linear_zhan;
		private TextView tv_zhan_num;
		private ImageView img_zhan;
		private MyGridView grid_pj;
		
		private LinearLayout linear_shop_huifu;
		private TextView tv_shop_huifu;
	}
}
