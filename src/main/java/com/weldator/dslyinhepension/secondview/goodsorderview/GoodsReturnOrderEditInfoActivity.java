/*
 * Lets a member fill in and submit a refund request for one ordered goods item passed in the
 * launching intent under "OrderGood". onCreate binds the views and then fetches the existing
 * refund record. The reply comes back through the shared handler, which fills the screen and sets
 * mainOrderInfo. The two amount watchers use that record as their upper limits, and submission
 * requires it. Photos taken with the camera collect in allFuJianArray and show in a grid, where
 * each one can be viewed or deleted. On a confirmed submit, attachments upload one at a time,
 * chained through handler message 111 and updateIndex, and then UpdateReportInfo posts the refund
 * JSON with the uploaded file names.
 */
package com.weldator.dslyinhepension.secondview.goodsorderview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.goodsorderview.adapter.GridViewImageLocalAdapter;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.BeanFuJianInfoMation;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.BeanUpdateImageResult;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.DefaultRetrunOrderInfo;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.DefaultReturnOrderResultInfo;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.OrderGoodListInfo;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.ToolUtils;
import com.weldator.dslyinhepension.utils.readfileutil.FileUtil;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.utils.showimageutil.ImageActivity;
import com.weldator.dslyinhepension.widgets.MyGridView;

import java.io.File;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//商品退货编辑
public class GoodsReturnOrderEditInfoActivity extends Activity implements View.OnClickListener{
	private Context ctx;
	private LinearLayout linear_back;
	private TextView page_title;
	private OrderGoodListInfo orderGoodListInfo;
	private Dialog loadingDialog;
	private ConfigEntity configEntity;
	protected ImageLoader imageLoader;
	DisplayImageOptions loadingOptions;
	private ImageView iv_good_img;//商品图片
	private TextView tv_goods_name;//商品名称
	private TextView tv_goods_price;//商品价格
	private TextView tv_goods_youhui_price;//商品优惠价格
	private TextView tv_goods_all_price;//商品总价
	private TextView tv_return_type;//退货类型
	private EditText edit_return_message;//退货留言
	private EditText edit_return_good_price;//退商品金额
	private TextView tv_return_good_price;//退商品最大金额
	private EditText edit_return_ps_price;//退派送费用
	private TextView tv_return_ps_price;//退派送费用最大金额
	private TextView tv_return_all_money;//退总体金额
	private ImageView iv_cammer; //附件
	private MyGridView grid_rg_img;
	private GridViewImageLocalAdapter gvila;
	/**
	 * Local attachments in capture order. onActivityResult appends to it, DeleteFuJian removes
	 * from it, the grid adapter displays it, and UpDateImageToNet walks it by index, so this order
	 * decides the order of names in ImgPath.
	 */
	private ArrayList<BeanFuJianInfoMation> allFuJianArray = new ArrayList<BeanFuJianInfoMation>();
	private ArrayList<BeanFuJianInfoMation> allPushFuJianArray = new ArrayList<BeanFuJianInfoMation>();
	private Dialog uploadFuJianDialog;
	private Dialog uploadInfoDialog;
	/**
	 * Server replies for the attachments uploaded in the current submit, added in upload order by
	 * handler case 111. It is cleared before each new upload run, so a retried submit does not
	 * carry names from a failed run.
	 */
	private ArrayList<BeanUpdateImageResult> updateImgInfo = new ArrayList<BeanUpdateImageResult>();
	private TextView tv_rg_status;//退货状态
	private TextView tv_rg_shop_handle;//门店审核
	private LinearLayout linear_rg_shop_handle_message;
	private TextView tv_rg_shop_handle_message;//门店审核备注
	private LinearLayout linear_rg_content_handle;
	private TextView tv_rg_content_handle;//总公司审核
	private LinearLayout linear_rg_content_handle_message;
	private TextView tv_rg_content_handle_message;//总公司审核备注
	private TextView tv_rg_dise;//退款说明
	/**
	 * Refund record from the last successful load; it stays null until RefreshMainOrderReturnView
	 * runs. While it is null, the amount watchers skip their limit checks and UpdateReportInfo
	 * refuses to submit.
	 */
	private DefaultReturnOrderResultInfo mainOrderInfo = null;
	private RelativeLayout relative_post;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ctx = this;
		setContentView(R.layout.goods_return_order_info_edit_layout);
		//加载配置
		configEntity = SharedPreferencesUtil.LoadConfig(ctx);
		imageLoader = ImageLoader.getInstance();
		// Universal Image Loader must be initialised with a configuration before displayImage is
		// called in RefreshMainOrderReturnView; the default configuration is used here.
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
		// The default icon is shown while loading, for an empty URI and on failure. Images are
		// cached in memory and on disk, and RGB_565 uses two bytes per pixel instead of four, with
		// no alpha channel.
		loadingOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_icon).showImageForEmptyUri(R.drawable.default_icon).showImageOnFail(R.drawable.default_icon).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// The caller must supply the order item; its id keys both the refund lookup and the
		// submitted Id field.
		orderGoodListInfo = (OrderGoodListInfo)this.getIntent().getSerializableExtra("OrderGood");
		// All three progress dialogs are created up front, so the network callbacks and the
		// handler can show or dismiss them through their fields.
		loadingDialog = MyDialogUtil.NewAlertDialog(ctx, "订单详情加载中...");
		uploadFuJianDialog = MyDialogUtil.NewAlertDialog(ctx, "附件提交中...");
		uploadInfoDialog = MyDialogUtil.NewAlertDialog(ctx, "数据提交中...");
		linear_back = (LinearLayout)findViewById(R.id.linear_back);
		linear_back.setVisibility(View.VISIBLE);
		linear_back.setOnClickListener(this);
		page_title = (TextView)findViewById(R.id.page_title);
		page_title.setText("退款处理");
		iv_good_img = (ImageView)findViewById(R.id.iv_good_img);
		tv_goods_name = (TextView)findViewById(R.id.tv_goods_name);
		tv_goods_price = (TextView)findViewById(R.id.tv_goods_price);
		tv_goods_youhui_price = (TextView)findViewById(R.id.tv_goods_youhui_price);
		tv_goods_all_price = (TextView)findViewById(R.id.tv_goods_all_price);
		tv_return_type = (TextView)findViewById(R.id.tv_return_type);
		edit_return_message = (EditText)findViewById(R.id.edit_return_message);
		
		//退订商品金额
		edit_return_good_price = (EditText)findViewById(R.id.edit_return_good_price);
		// Watchers are attached before the record loads; until mainOrderInfo is set they only fix
		// a lone dot and neither cap nor total the amount.
		edit_return_good_price.addTextChangedListener(new GoodsMaxMoney());
		
		//退货商品最大金额
		tv_return_good_price = (TextView)findViewById(R.id.tv_return_good_price);
		
		//退配送费用
		edit_return_ps_price = (EditText)findViewById(R.id.edit_return_ps_price);
		edit_return_ps_price.addTextChangedListener(new EmsMaxMoney());
		
		tv_return_ps_price = (TextView)findViewById(R.id.tv_return_ps_price);
		tv_return_all_money = (TextView)findViewById(R.id.tv_return_all_money);
		iv_cammer = (ImageView)findViewById(R.id.iv_cammer);
		iv_cammer.setOnClickListener(this);
		grid_rg_img = (MyGridView)findViewById(R.id.grid_rg_img);
		gvila = new GridViewImageLocalAdapter(ctx);
		gvila.setItems(allFuJianArray);
		grid_rg_img.setAdapter(gvila);
		grid_rg_img.setOnItemClickListener(new OrderCommentImgClicklistener());
		tv_rg_status = (TextView)findViewById(R.id.tv_rg_status);
		tv_rg_shop_handle = (TextView)findViewById(R.id.tv_rg_shop_handle);
		linear_rg_shop_handle_message = (LinearLayout)findViewById(R.id.linear_rg_shop_handle_message);
		tv_rg_shop_handle_message = (TextView)findViewById(R.id.tv_rg_shop_handle_message);
		linear_rg_content_handle = (LinearLayout)findViewById(R.id.linear_rg_content_handle);
		tv_rg_content_handle = (TextView)findViewById(R.id.tv_rg_content_handle);
		linear_rg_content_handle_message = (LinearLayout)findViewById(R.id.linear_rg_content_handle_message);
		tv_rg_content_handle_message = (TextView)findViewById(R.id.tv_rg_content_handle_message);
		tv_rg_dise = (TextView)findViewById(R.id.tv_rg_dise);
		// The refund load that ends onCreate needs every view and dialog above already bound,
		// since it shows loadingDialog and its handler writes into these views.
		relative_post = (RelativeLayout)findViewById(R.id.relative_post);
		relative_post.setOnClickListener(this);
		//加载订单退货/退款信息
		LoadingOrderReturnInfo(orderGoodListInfo);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.linear_back:
			this.finish();
			break;
		case R.id.iv_cammer:
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			// Path and name are kept in fields rather than locals because onActivityResult needs
			// them, either to record the photo or to delete the file when capture is cancelled.
			filePaht = FileUtil.getPhotopath();
			fileName = ToolUtils.getSpritStringLastStr(filePaht,"/");
			File photo_file = new File(filePaht);
			//判断运行的sdk版本，使用兼容的拍照方式
			if (Build.VERSION.SDK_INT >= 24) {
	            //7.0以上
	        	Uri  photoUri = FileProvider.getUriForFile(ctx, "com.weldator.dslyinhepension.fileprovider", photo_file);
	        	intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
	        } else {
	            //7.0以下
	        	intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo_file));
	        }
	        // Request code 11 is the one onActivityResult matches; the camera writes into the file
	        // given as EXTRA_OUTPUT rather than returning the image in the result intent.
	        startActivityForResult(intent, 11);
			break;
		case R.id.relative_post:
			String returnPrice = edit_return_good_price.getText().toString().trim();
			String returnExpressMoney = edit_return_ps_price.getText().toString().trim();
			String returnReason = edit_return_message.getText().toString().trim();
			// Checks run in this order: reason present, goods amount present, goods amount above
			// zero, delivery amount present. The delivery amount may be zero, so a goods-only
			// refund passes with the delivery field set to 0.
			if(returnReason.length() > 0) {
				if(returnPrice.length() > 0) {
					if(Float.parseFloat(returnPrice) > 0.0f) {
						if(returnExpressMoney.length() > 0) {
							MyDialogUtil.ShowPositiveAndNegativeDialog(ctx, "提示", "是否提交退款申请!", new MyDialogUtil.OnClickYesListener() {
								@Override
								public void onClickYes() {
									// With attachments, the upload chain starts at index 0 and
									// calls UpdateReportInfo itself when it finishes; without
									// attachments the refund is posted directly.
									if(allFuJianArray.size()>0) {
										updateImgInfo.clear();
										UpDateImageToNet(0);
									}else {
										UpdateReportInfo();
									}
								}
							},null);
						} else {
							MyDialogUtil.ShowMsgOkDialog(ctx, "请对输入配送费退款金额!");
						}
					} else {
						MyDialogUtil.ShowMsgOkDialog(ctx, "请对输入商品退款金额!");
					}
				} else {
					MyDialogUtil.ShowMsgOkDialog(ctx, "请对输入商品退款金额!");
				}
			} else {
				MyDialogUtil.ShowMsgOkDialog(ctx, "请对输入退款退款原因!");
			}
			break;
		}
	}
	private String fileName,filePaht;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 11:
			// A resultCode of -1 is Activity.RESULT_OK. Any other result, such as the user backing
			// out, deletes the file prepared before launching the camera, so it is not left on
			// storage.
			if (requestCode == 11 && resultCode == -1) {
				BeanFuJianInfoMation imageFuJianInfo = new BeanFuJianInfoMation();
				imageFuJianInfo.setFjName(fileName);
				imageFuJianInfo.setFjPath(filePaht);
				imageFuJianInfo.setFjType("0");
				allFuJianArray.add(imageFuJianInfo);
				RefreshFuJianGridAdapter();
			} else {
				FileUtil.DeleteFile(FileUtil.getFile(filePaht));
			}
			break;
		}
	}
	/**
	 * Shows the action list for a tapped grid item, using position as the index into
	 * allFuJianArray. Choice 0 opens ImageActivity only when the name ends with one of the image
	 * endings in the resource array; choice 1 deletes the attachment.
	 */
	public void showChickGridViewImage(final int position) {
		String[] items = getResources().getStringArray(R.array.fujian_dialog_items);
		final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle("提示");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					BeanFuJianInfoMation addFuJianInfo = allFuJianArray.get(position);
					if(FileUtil.checkEndsWithInStringArray(addFuJianInfo.getFjName(), ctx.getResources().getStringArray(R.array.fileEndingImage))) {
						Intent intent = new Intent(getApplicationContext(), ImageActivity.class);
						intent.putExtra("uri", addFuJianInfo);
						startActivity(intent);
					}
					break;
				case 1:
					DeleteFuJian(position);
					break;
				default:
					break;
				}
			}
		});
		Dialog itemDialog = builder.create();
		itemDialog.show();
	}
	/**
	 * Caps the delivery refund at the record's ExpressFee and keeps the total label equal to the
	 * delivery plus the goods amount; GoodsMaxMoney does the same for goods with TotalMoeny as its
	 * cap.
	 */
	class EmsMaxMoney implements TextWatcher {
		private CharSequence temp;
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// A lone "." becomes "0." so parseFloat gets a number. The insert changes the Editable
			// and re-enters this watcher, which then sees "0." and carries on.
			if(s.toString().equals(".")) s.insert(0, "0");
			if(mainOrderInfo != null) {
				// An emptied field fails this test, so clearing the box leaves the total label at
				// its last value.
				if(s.length() > 0) {
					String str = ToolUtils.getIsFloat(s.toString());
					if(Float.parseFloat(mainOrderInfo.getExpressFee()) >= Float.parseFloat(str)) {
						String mgm = edit_return_good_price.getText().length()>0 ? edit_return_good_price.getText().toString():"0";
						float allMoney = Float.parseFloat(mgm)+Float.parseFloat(str);
						// Rounds to two decimals: Math.round returns an int, which is cast to
						// float before dividing by 100. Example: goods 12.5 and delivery 3.25 give
						// 15.75, then 1575, then 15.75; an empty goods field counts as 0.
						tv_return_all_money.setText(String.valueOf((float)(Math.round(allMoney*100))/100));
					} else {
						// Over the cap, the character just before the cursor, normally the one
						// just typed, is removed and the cursor moves back one. Example: with a
						// cap of 10, "12" with the cursor at 2 becomes "1" with the cursor at 1.
						// setText re-runs this watcher on the shortened text.
						int editStart = edit_return_ps_price.getSelectionStart();
						int editEnd = edit_return_ps_price.getSelectionEnd();
						// nothing before the cursor to take back: the amount left is still too much
						if(editStart < 1) { s.clear(); return; }
						s.delete(editStart - 1, editEnd);
						edit_return_ps_price.setText(s);
						edit_return_ps_price.setSelection(editStart - 1);
						Toast.makeText(ctx, "输入的金额大于商品实际金额!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	/**
	 * Mirrors EmsMaxMoney, but is capped by the record's TotalMoeny and adds the delivery field to
	 * form the total.
	 */
	class GoodsMaxMoney implements TextWatcher {
		private CharSequence temp;
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			if(s.toString().equals(".")) s.insert(0, "0");
			if(mainOrderInfo != null) {
				if(s.length() > 0) {
					String str = ToolUtils.getIsFloat(s.toString());
					if(Float.parseFloat(mainOrderInfo.getTotalMoeny()) >= Float.parseFloat(str)) {
						String mgm = edit_return_ps_price.getText().length()>0 ? edit_return_ps_price.getText().toString():"0";
						// The same two-decimal rounding as the delivery watcher. Example: goods 20
						// with an empty delivery field gives 20.0 in the total label.
						float allMoney = Float.parseFloat(str)+Float.parseFloat(mgm);
						tv_return_all_money.setText(String.valueOf((float)(Math.round(allMoney*100))/100));
					} else {
						// Example: with a cap of 30, typing "305" with the cursor at 3 deletes
						// index 2, leaving "30" with the cursor at 2, which is within the cap.
						int editStart = edit_return_good_price.getSelectionStart();
						int editEnd = edit_return_good_price.getSelectionEnd();
						// nothing before the cursor to take back: the amount left is still too much
						if(editStart < 1) { s.clear(); return; }
						s.delete(editStart - 1, editEnd);
						edit_return_good_price.setText(s);
						edit_return_good_price.setSelection(editStart - 1);
						Toast.makeText(ctx, "输入的金额大于商品实际金额!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	/**
	 * Deletes the photo from storage first, while its path can still be read from the list entry,
	 * then drops the entry and redraws the grid; position must be a valid index.
	 */
	private void DeleteFuJian(int position) {
		BeanFuJianInfoMation addFuJianInfo = allFuJianArray.get(position);
		FileUtil.DeleteFile(FileUtil.getFile(addFuJianInfo.getFjPath()));
		allFuJianArray.remove(position);
		RefreshFuJianGridAdapter();
	}
	private void RefreshFuJianGridAdapter() {
		gvila.notifyDataSetChanged();
	}
	class OrderCommentImgClicklistener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			showChickGridViewImage(position);
		}
	}
	/**
	 * Network callbacks post here instead of touching views. The no-argument Handler binds to the
	 * looper of the thread that constructs the activity, the main thread, so each case runs there.
	 * Codes 1 and 911 carry the load result, 111 and 912 an attachment upload, and 112 and 913 the
	 * refund submit.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			//数据
			case 1:
				try {
					JSONObject reportResult = new JSONObject((String) msg.obj);
					// Only status 1 is parsed into the record, and a null result leaves the screen
					// unfilled and mainOrderInfo null. Other statuses show the server msg, except
					// one known failure text that is replaced with a fixed message.
					if (reportResult.getInt("status") == 1) {
						DefaultRetrunOrderInfo retrunOrderInfo = JsonUitl.stringToObject((String) msg.obj, DefaultRetrunOrderInfo.class);
						if(retrunOrderInfo.getResult() != null) {
							RefreshMainOrderReturnView(retrunOrderInfo);
						}
					} else {
						if (reportResult.getString("msg").equals("查询失败")) {
							Toast.makeText(ctx, "获取退货/退款订单信息失败!", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Dismissed after the try, so the dialog also closes when the reply is not valid
				// JSON.
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				break;
			//获取数据失败
			case 911:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Log.v("zpf", "获取退货/退款订单信息失败!");
				break;
			//上传成功
			case 111:
				String updateImageJson = (String) msg.obj;
				// Replies of three characters or fewer are not parsed and are shown as the error
				// text.
				if (updateImageJson.length() > 3) {
					BeanUpdateImageResult updateImageResult = JsonUitl.stringToObject(updateImageJson, BeanUpdateImageResult.class);
					// Success is decided by the reply's msg text. Any other text stops the chain,
					// so later attachments are not sent and the refund is not posted.
					if (updateImageResult.getMsg().equals("上传成功")) {
						updateImgInfo.add(updateImageResult);
						// updateIndex holds the index just uploaded, so this advances the chain.
						// With 3 attachments, indexes 0, 1 and 2 upload in turn, and
						// UpdateReportInfo runs after index 2 succeeds.
						int nextup = updateIndex + 1;
						if (nextup < allFuJianArray.size()) {
							UpDateImageToNet(nextup);
						} else {
							if (uploadFuJianDialog != null) {
								uploadFuJianDialog.dismiss();
							}
							//全部上传完成后开始上传数据
							UpdateReportInfo();
						}
					} else {
						if (uploadFuJianDialog != null) {
							uploadFuJianDialog.dismiss();
						}
						MyDialogUtil.ShowErrorMsgPostDialog(ctx,updateImageResult.getMsg());
					}
				} else {
					if (uploadFuJianDialog != null) {
						uploadFuJianDialog.dismiss();
					}
					MyDialogUtil.ShowErrorMsgPostDialog(ctx,msg.obj.toString());
				}
				break;
			case 912:
				if (uploadFuJianDialog != null) {
					uploadFuJianDialog.dismiss();
				}
				MyDialogUtil.ShowErrorMsgPostDialog(ctx,msg.obj.toString());
				break;
			//成功提交
			case 112:
				String reportInfoJson =(String) msg.obj;
				try {
					JSONObject reportResult = new JSONObject(reportInfoJson);
					int status = reportResult.getInt("status");
					String reportMsg = reportResult.getString("msg");
					// Status 1 closes the screen after the toast; otherwise the user stays on the
					// screen to correct the request and resubmit. The dialog is dismissed below in
					// both cases, and also after a JSON error.
					if(status == 1) {
						Toast.makeText(ctx, reportMsg, Toast.LENGTH_SHORT).show();
						finish();
					}else {
						Toast.makeText(ctx, reportMsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (uploadInfoDialog != null) {
					uploadInfoDialog.dismiss();
				}
				break;
			case 913:
				if (uploadInfoDialog != null) {
					uploadInfoDialog.dismiss();
				}
				MyDialogUtil.ShowErrorMsgPostDialog(ctx,msg.obj.toString());
				break;
			}
		}
	};

	/**
	 * 刷新退货/退款信息
	 * @param retrunOrderInfo
	 */
	private void RefreshMainOrderReturnView(DefaultRetrunOrderInfo retrunOrderInfo) {
		// mainOrderInfo is set only here, which turns on the amount caps and allows submission.
		// Null texts from the record are turned into empty strings before display.
		if(retrunOrderInfo != null) {
			DefaultReturnOrderResultInfo returnOrderResultInfo = retrunOrderInfo.getResult();
			if(returnOrderResultInfo != null) {
				mainOrderInfo = returnOrderResultInfo;
				//加载商品图片
				imageLoader.displayImage("http://www.shop-server.example"+ToolUtils.getStrStartIsGang(returnOrderResultInfo.getImgUrl()), iv_good_img, loadingOptions);
				//商品名称
				tv_goods_name.setText(returnOrderResultInfo.getGoodsTitle());
				//商品价格
				tv_goods_price.setText("单价："+returnOrderResultInfo.getRealPrice()+"  *"+returnOrderResultInfo.getQuantity()+"(数量)");
				//优惠金额
				tv_goods_youhui_price.setText("优惠："+returnOrderResultInfo.getSaveMoney()+" 元");
				//商品金额
				tv_goods_all_price.setText("小计："+returnOrderResultInfo.getTotalMoeny()+" 元");
				//退款类型
				tv_return_type.setText(returnOrderResultInfo.getReturnTypeName());
				//商品退款
				tv_return_good_price.setText("最多¥ "+returnOrderResultInfo.getTotalMoeny()+" 元");
				//配送退款
				tv_return_ps_price.setText("最多¥ "+returnOrderResultInfo.getExpressFee()+" 元");
				//退款总额
				tv_return_all_money.setText(returnOrderResultInfo.getTotalMoeny()+" 元");
				//退款状态
				String returnState = (returnOrderResultInfo.getReturnState() == null) ? "" : returnOrderResultInfo.getReturnState();
				// An empty state shows a placeholder instead of a blank label.
				tv_rg_status.setText(returnState.length()>0 ? returnState : "无");
				//门店是否审核
				String orgApproalState = (returnOrderResultInfo.getOrgApproalState() == null) ? "" : returnOrderResultInfo.getOrgApproalState();
				String returnOperateTime = (returnOrderResultInfo.getReturnOperateTime() == null) ? "" : returnOrderResultInfo.getReturnOperateTime();
				// No shop operate time means the shop has not acted yet, so the state is replaced
				// with the pending label and the time part is empty.
				if(returnOperateTime.length() == 0) {
					orgApproalState = "未处理";
				}
				tv_rg_shop_handle.setText(orgApproalState+returnOperateTime);
				String returnOperateMsg = (returnOrderResultInfo.getReturnOperateMsg() == null) ? "" : returnOrderResultInfo.getReturnOperateMsg();
				// The shop note row is hidden rather than left blank when there is no note.
				if(returnOperateMsg.length() > 0) {
					tv_rg_shop_handle_message.setText(returnOperateMsg);
				} else {
					linear_rg_shop_handle_message.setVisibility(View.GONE);
				}
				//总公司可否
				String centerOperateState = (returnOrderResultInfo.getCenterOperateState() == null) ? "" : returnOrderResultInfo.getCenterOperateState();
				//总公司审核时间
				String centerOperateTime = (returnOrderResultInfo.getCenterOperateTime() == null) ? "" : returnOrderResultInfo.getCenterOperateTime();
				// Unlike the shop row, the whole head-office row is hidden when it has no time, so
				// the text set below is not visible then.
				if(centerOperateTime.length() == 0) {
					linear_rg_content_handle.setVisibility(View.GONE);
					centerOperateState = "未处理";
				}
				tv_rg_content_handle.setText(centerOperateState+centerOperateTime);
				//总公司对错消息
				String centerOperMsg = (returnOrderResultInfo.getCenterOperMsg() == null) ? "" : returnOrderResultInfo.getCenterOperMsg();
				if(centerOperMsg.length() > 0) {
					tv_rg_content_handle_message.setText(centerOperMsg);
				} else {
					linear_rg_content_handle_message.setVisibility(View.GONE);
				}
				//退款说明
				String refundCourierName = (returnOrderResultInfo.getRefundCourierName() == null) ? "" : returnOrderResultInfo.getRefundCourierName();
				tv_rg_dise.setText(refundCourierName);
			}
		}
	}
	/**
	 * 加载退货/退款申请
	 * @param ogli
	 */
	private void LoadingOrderReturnInfo(OrderGoodListInfo ogli) {
		// Shown here and dismissed by handler case 1 or 911, whichever one the callback sends.
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		HashMap<String, String> headersParams = new HashMap<String, String>();
		// The saved login token authorises the lookup; configEntity is loaded in onCreate before
		// this runs.
		headersParams.put("token", configEntity.token);
		HashMap<String, String> bodyParams = new HashMap<String, String>();
		// 获取当前的url
		String judgeShopTypeUrl = MessageFormat.format("http://www.shop-server.example:8089" + "/api/Order/GetMemberRefund?ordergoodId={0}", ogli.getId());
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl,
				headersParams, bodyParams, new NetCallback() {
					@Override
					public void onSuccess(int code, String content) {
						Log.v("zpf", "GetMemberRefund:"+content);
						// The body arrives as a quoted JSON string. Dropping the first and last
						// characters removes the outer quotes, and removing every backslash
						// unescapes the inner quotes. Example: "{\"status\":1}" with its outer
						// quotes becomes {"status":1}. A backslash that belongs to the data is
						// removed too.
						String json = content.substring(1,content.length()-1).replaceAll("\\\\", "");
						Log.v("zpf", "GetMemberRefundJson:"+json);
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
	/**
	 * Index of the attachment now uploading. UpDateImageToNet sets it and handler case 111 reads
	 * it to pick the next one, so only one upload chain may run at a time.
	 */
	private int updateIndex = 0;
	/**
	 * 上传附件
	 * @param index
	 */
	private void UpDateImageToNet(int index) {
		updateIndex = index;
		HashMap<String, String> headersParams = new HashMap<String, String>();
		headersParams.put("Content-Type", "multipart/form-data");
		headersParams.put("Accept", "application/json");
		HashMap<String, String> bodyParams = new HashMap<String, String>();
		HashMap<String, String> fileParams = new HashMap<String, String>();
		// The file part is keyed by the attachment's name, with its local path as the value.
		BeanFuJianInfoMation fjInfo = allFuJianArray.get(index);
		fileParams.put(fjInfo.getFjName(), fjInfo.getFjPath());
		String updateUrl = "http://www.shop-server.example:8089".concat("/api/UpLoad/ImgUpload");
		OkHttp3Utils.getInstance(ctx).doPostFile(updateUrl, headersParams, bodyParams, fileParams, new NetCallback() {
			@Override
			public void onSuccess(int code, String content) {
				// Same unwrapping as the refund load; the result goes to case 111 and failures go
				// to 912.
				String json = content.substring(1,content.length()-1).replaceAll("\\\\", "");
				Log.v("zpf", "updateImage:"+json);
				Message message = new Message();
				message.what = 111;
				message.obj = json;
				handler.sendMessage(message);
			}
			@Override
			public void loadImage(Bitmap bitmap) {
			}
			@Override
			public void onFailure(int code, String msg) {
				Log.v("zpf", "error"+msg);
				Message message = new Message();
				message.what = 912;
				message.obj = msg;
				handler.sendMessage(message);
			}
		});
	}
	/**
	 * 上传退款信息
	 */
	private void UpdateReportInfo() {
		// Shown here and dismissed by handler case 112 or 913, or further down when no record is
		// loaded.
		if (uploadInfoDialog != null) {
			uploadInfoDialog.show();
		}
		String returnPrice = edit_return_good_price.getText().toString().trim();
		String returnExpressMoney = edit_return_ps_price.getText().toString().trim();
		// BigDecimal adds the two typed amounts exactly before a single conversion to float.
		// Example: "12.30" and "5" give 17.30, which is sent as "17.3". Both fields must hold
		// numbers; the submit checks only make sure they are not empty.
		BigDecimal b1 = new BigDecimal(returnPrice);
		BigDecimal b2 = new BigDecimal(returnExpressMoney);
		float returnAllMoney = b1.add(b2).floatValue();
		String returnReason = edit_return_message.getText().toString().trim();
		if(mainOrderInfo != null) {
			String filePaht = "";
			// Uploaded server file names are joined with commas in upload order; for example,
			// a.jpg and b.jpg give "a.jpg,b.jpg". With no attachments, ImgPath is sent empty.
			if (updateImgInfo.size() > 0) {
				for (int j = 0; j < updateImgInfo.size(); j++) {
					BeanUpdateImageResult uir = updateImgInfo.get(j);
					if (j == 0) {
						filePaht = uir.getFilename();
					} else {
						filePaht = filePaht + "," + uir.getFilename();
					}
				}
			}
			String updateJson;
			JSONObject OneJson = new JSONObject();
			try {
				// The amounts are sent as the typed strings, while ReturnMoney is the BigDecimal
				// sum. ReturnType is always "2", ExpressFee comes from the loaded record, and the
				// three shop fields are sent empty.
				OneJson.put("Id", orderGoodListInfo.getId());
				OneJson.put("ReturnType", "2");
				OneJson.put("ReturnReason", returnReason);
				OneJson.put("RefundGoodsMoney", returnPrice);
				OneJson.put("RefundExpressMoney", returnExpressMoney);
				OneJson.put("ImgPath", filePaht);
				OneJson.put("ReturnMoney", String.valueOf(returnAllMoney));
				OneJson.put("ExpressFee",mainOrderInfo.getExpressFee());
				OneJson.put("ReturnShopReason","");
				OneJson.put("ReturnShopType","");
				OneJson.put("OpearType","");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			updateJson = OneJson.toString();
			Log.v("zpf", "updateJson:=====>"+updateJson);
			HashMap<String, String> headersParams = new HashMap<String, String>();
			// Unlike the attachment upload, this post carries the login token and a JSON body.
			headersParams.put("token", configEntity.token);
			headersParams.put("Content-Type", "application/json; encoding=utf-8");
			headersParams.put("Accept", "application/json");
			String postUrl = "http://www.shop-server.example:8089".concat("/api/Order/SaveMenberRefund");
			OkHttp3Utils.getInstance(ctx).doJsonPost(postUrl, headersParams, updateJson, new NetCallback() {
				@Override
				public void onFailure(int code, String msg) {
					Log.v("zpf", "error"+msg);
					Message message = new Message();
					message.what = 913;
					message.obj = msg;
					handler.sendMessage(message);
				}
				@Override
				public void onSuccess(int code, String content) {
					// Same unwrapping as the other replies; success goes to case 112 and failure
					// to 913.
					String json = content.substring(1,content.length()-1).replaceAll("\\\\", "");
					Log.v("zpf", "reportInfoSuccess:"+json);
					Message message = new Message();
					message.what = 112;
					message.obj = json;
					handler.sendMessage(message);
				}
				@Override
				public void loadImage(Bitmap bitmap) {
				}
			});
		} else {
			if (uploadInfoDialog != null) {
				uploadInfoDialog.dismiss();
			}
			MyDialogUtil.ShowErrorMsgPostDialog(ctx,"数据异常、请重试!");
		}
	}
}
