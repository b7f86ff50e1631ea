/*
 * Lets a logged-in user answer an online survey and submit it. The SelectVote and AllInvestVote
 * extras supply the survey and its questions. The adapter callbacks edit those question objects in
 * place, toggling option flags or storing typed text, and then redraw the list. On submit, every
 * question becomes VotePushModel records, with type 3 questions flattened into their children. The
 * list is sent as a JSON array only when all questions are answered, and the reply is handled on
 * the main thread through the Handler.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.displayreleaseview.adapter.InvestigationVoteEditAdapter;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.InvestVoteChildResultInfo;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.InvestVoteResultInfo;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.InvestVoteVItems;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.InvestigationVoteItemInfo;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.VotePushModel;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写并提交一次调查投票。ChoiceType: "0" 多选, "1" 单选, "2" 文字, "3" 组合(子项在 childVoteList 中)
 */
public class InvestigationVoteEditActivity extends Activity implements View.OnClickListener {
	private Context ctx;
	private LinearLayout linear_back;
	private TextView page_title, tv_vote_title;
	private MyListView list_vote_edit;
	private Button bt_vote_submit;
	private Dialog postDialog;
	private ConfigEntity configEntity;

	private InvestigationVoteItemInfo selectVote;
	private ArrayList<InvestVoteResultInfo> allInvestVote;
	private InvestigationVoteEditAdapter ivea;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ctx = this;
		setContentView(R.layout.investigation_vote_edit_layout);
		configEntity = SharedPreferencesUtil.LoadConfig(ctx);
		postDialog = MyDialogUtil.NewAlertDialog(ctx, "提交投票信息...");

		// Both extras are required, because the loop below walks allInvestVote and the title is
		// read from selectVote, so a missing extra throws here.
		selectVote = (InvestigationVoteItemInfo) getIntent().getSerializableExtra("SelectVote");
		allInvestVote = (ArrayList<InvestVoteResultInfo>) getIntent().getSerializableExtra("AllInvestVote");
		// 适配器直接读取 EditStr 和 childVoteList, 不能为 null
		for (InvestVoteResultInfo ivri : allInvestVote) {
			// addVotePush also calls length() on these strings, so the empty default keeps text
			// questions from throwing.
			if (ivri.getEditStr() == null) {
				ivri.setEditStr("");
			}
			if (ivri.getChildVoteList() == null) {
				ivri.setChildVoteList(new ArrayList<InvestVoteChildResultInfo>());
			}
			for (InvestVoteChildResultInfo child : ivri.getChildVoteList()) {
				if (child.getEditStr() == null) {
					child.setEditStr("");
				}
			}
		}

		linear_back = (LinearLayout) findViewById(R.id.linear_back);
		linear_back.setVisibility(View.VISIBLE);
		linear_back.setOnClickListener(this);
		page_title = (TextView) findViewById(R.id.page_title);
		page_title.setText("调查投票");
		tv_vote_title = (TextView) findViewById(R.id.tv_vote_title);
		tv_vote_title.setText(selectVote.getVoteTitle());

		list_vote_edit = (MyListView) findViewById(R.id.list_vote_edit);
		ivea = new InvestigationVoteEditAdapter(ctx);
		ivea.setItems(allInvestVote);
		ivea.setOnItemSelectClickListener(new InvestigationVoteEditAdapter.onItemSelectListener() {
			@Override
			public void onItemSelectClick(int groupPosition, int childPosition) {
				// childPosition indexes the option list of the tapped top-level question.
				InvestVoteResultInfo ivri = allInvestVote.get(groupPosition);
				selectVoteItem(ivri.getChoiceType(), ivri.getvItmes(), childPosition);
			}
		});
		ivea.setOnItemEditClickListener(new InvestigationVoteEditAdapter.onItemEditListener() {
			@Override
			public void onItemEditClick(int position, String editStr) {
				final InvestVoteResultInfo ivri = allInvestVote.get(position);
				// The typed text reaches the question only through the confirm callback, which
				// also redraws the list.
				MyDialogUtil.ShowEditTextDialog(ctx, ivri.getVoteTitleName(), "请输入内容", new MyDialogUtil.OnClickQueDingListener() {
					@Override
					public void onClickQueDing(String content) {
						ivri.setEditStr(content);
						ivea.notifyDataSetChanged();
					}
				}, null);
			}
		});
		ivea.setOnItemChildSelectClickListener(new InvestigationVoteEditAdapter.onItemChildSelectListener() {
			@Override
			public void onItemChildSelectClick(int childGroupPosition, int childPosition, int childSubPosition) {
				// For a type 3 question the tap is routed to the child question, and
				// childSubPosition picks the option within it.
				InvestVoteChildResultInfo child = allInvestVote.get(childGroupPosition).getChildVoteList().get(childPosition);
				selectVoteItem(child.getChoiceType(), child.getvItmes(), childSubPosition);
			}
		});
		ivea.setOnItemChildEditClickListener(new InvestigationVoteEditAdapter.onItemChildEditListener() {
			@Override
			public void onItemChildEditClick(int childGroupPosition, int childPosition, String editStr) {
				final InvestVoteChildResultInfo child = allInvestVote.get(childGroupPosition).getChildVoteList().get(childPosition);
				MyDialogUtil.ShowEditTextDialog(ctx, child.getVoteTitleName(), "请输入内容", new MyDialogUtil.OnClickQueDingListener() {
					@Override
					public void onClickQueDing(String content) {
						child.setEditStr(content);
						ivea.notifyDataSetChanged();
					}
				}, null);
			}
		});
		list_vote_edit.setAdapter(ivea);

		bt_vote_submit = (Button) findViewById(R.id.bt_vote_submit);
		bt_vote_submit.setOnClickListener(this);
	}

	/**
	 * 单选("1")只保留所点的一项, 其余类型按多选切换所点的一项
	 */
	private void selectVoteItem(String choiceType, ArrayList<InvestVoteVItems> vItems, int position) {
		// With three options, tapping index 2 leaves the flags false, false, true, whatever was
		// set before.
		if ("1".equals(choiceType)) {
			for (int i = 0; i < vItems.size(); i++) {
				vItems.get(i).setIsSelect(i == position);
			}
		} else {
			// Any other type flips just the tapped option, so tapping it twice returns it to its
			// earlier state.
			vItems.get(position).setIsSelect(!vItems.get(position).isSelect());
		}
		// The adapter reads the flags from these same objects, so a redraw is all that is needed.
		ivea.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_back:
			finish();
			break;
		case R.id.bt_vote_submit:
			// An empty token means no login, and nothing is collected or sent.
			if (configEntity.token.length() > 0) {
				ArrayList<VotePushModel> allPush = new ArrayList<VotePushModel>();
				// isAll ends true only if every question got an answer. Because &= does not
				// short-circuit, every question is still visited.
				boolean isAll = true;
				for (InvestVoteResultInfo ivri : allInvestVote) {
					// A type 3 question submits nothing of its own; each child is checked and
					// added as a separate question.
					if ("3".equals(ivri.getChoiceType())) {
						for (InvestVoteChildResultInfo child : ivri.getChildVoteList()) {
							isAll &= addVotePush(allPush, child.getChoiceType(), child.getvItmes(), child.getEditStr(), child.getVoteOnlineID(), child.getID());
						}
					} else {
						isAll &= addVotePush(allPush, ivri.getChoiceType(), ivri.getvItmes(), ivri.getEditStr(), ivri.getVoteOnlineID(), ivri.getID());
					}
				}
				// Two questions with one unanswered give isAll false, so a toast is shown and the
				// records collected so far are discarded.
				if (isAll) {
					postInvestigationVoteInfo(allPush);
				} else {
					Toast.makeText(ctx, "请完成所有投票项!", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ctx, "调查投票功能需用户登录!", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * 把一个问题的答案加入提交列表: 文字题一条(无选项), 选择题每个选中项一条。未作答时返回 false
	 */
	private boolean addVotePush(ArrayList<VotePushModel> allPush, String choiceType, ArrayList<InvestVoteVItems> vItems,
			String editStr, String voteOnlineId, String voteTitleId) {
		// A text question adds one record keyed by the passed online and title IDs, with an empty
		// item ID and the text as the reason.
		if ("2".equals(choiceType)) {
			if (editStr.length() == 0) {
				return false;
			}
			allPush.add(newVotePush(voteOnlineId, voteTitleId, "", editStr));
			return true;
		}
		boolean isSelect = false;
		if (vItems != null) {
			for (InvestVoteVItems item : vItems) {
				if (item.isSelect()) {
					isSelect = true;
					// Choice records take their online and title IDs from the option itself, not
					// from the parameters, and carry editStr as the reason. Two selected options
					// give two records.
					allPush.add(newVotePush(item.getVoteOnlineID(), item.getVoteTitleID(), item.getID(), editStr));
				}
			}
		}
		// False for a choice question with no selected option or no option list.
		return isSelect;
	}

	private VotePushModel newVotePush(String voteOnlineId, String voteTitleId, String voteItemId, String voteReason) {
		VotePushModel vpm = new VotePushModel();
		vpm.setVoteOnlineID(voteOnlineId);
		vpm.setVoteTitleID(voteTitleId);
		vpm.setVoteItemID(voteItemId);
		vpm.setVoteReason(voteReason);
		// Every record carries the stored user ID, which was loaded once in onCreate together with
		// the token.
		vpm.setUserID(configEntity.userId);
		return vpm;
	}

	/**
	 * Runs on the main thread and is fed by the network callback: message 1 carries the cleaned
	 * reply JSON, and message 911 a failure text.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					JSONObject reportResult = new JSONObject(msg.obj.toString());
					// The server's msg is shown in every case, but the screen closes only on
					// status 1. A reply lacking msg or status lands in the catch.
					Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
					if (reportResult.getInt("status") == 1) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Dismissed after parsing, whether parsing succeeded or not.
				if (postDialog != null) {
					postDialog.dismiss();
				}
				break;
			case 911:
				if (postDialog != null) {
					postDialog.dismiss();
				}
				Toast.makeText(ctx, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void postInvestigationVoteInfo(ArrayList<VotePushModel> allPush) {
		postDialog.show();
		// Each record becomes one JSON object with the five keys below, in list order.
		JSONArray pushArray = new JSONArray();
		try {
			for (VotePushModel vpm : allPush) {
				JSONObject oneJson = new JSONObject();
				oneJson.put("VoteOnlineID", vpm.getVoteOnlineID());
				oneJson.put("VoteTitleID", vpm.getVoteTitleID());
				oneJson.put("VoteItemID", vpm.getVoteItemID());
				oneJson.put("VoteReason", vpm.getVoteReason());
				oneJson.put("UserID", vpm.getUserID());
				pushArray.put(oneJson);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String json = pushArray.toString();
		Log.v("zpf", "voteJson:" + json);
		HashMap<String, String> headersParams = new HashMap<String, String>();
		headersParams.put("token", configEntity.token);
		// OkHttp3Utils drops this Content-Type header; the JSON media type comes from the body
		// that doJsonPost creates.
		headersParams.put("Content-Type", "application/json; encoding=utf-8");
		headersParams.put("Accept", "application/json");
		String postUrl = "http://www.pension-service.example:8089".concat("/api/OtherFnc/SaveOnLineVote");
		OkHttp3Utils.getInstance(ctx).doJsonPost(postUrl, headersParams, json, new NetCallback() {
			@Override
			public void onSuccess(int code, String content) {
				// Expects the reply as a quoted JSON string: the outer characters are cut and all
				// backslashes removed before the Handler parses it.
				String json = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
				Message message = new Message();
				message.what = 1;
				message.obj = json;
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
			public void loadImage(Bitmap bitmap) {
			}
		});
	}
}
