/*
 * Shows a read-only detail page for one shop handed over in the launching Intent. onCreate reads
 * the ScreenShopItemResultInfo stored under the "ShopInfo" extra, sets up the image loader, binds
 * each text view with a fallback label for null values and finally loads the door picture. onClick
 * handles only the back button, which finishes the activity. The shop object is read once and not
 * refreshed while the page is open.
 */
package com.weldator.dslyinhepension.secondview.shoplistview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ScreenShopItemResultInfo;
import com.weldator.dslyinhepension.utils.ToolUtils;

public class ShopInfoActivity extends Activity implements OnClickListener {
	
	private Context ctx;
	private LinearLayout linear_back;
	private TextView page_title;
	protected ImageLoader imageLoader ; // 图片加载类
	DisplayImageOptions loadingOptions ; // 图片加载设置
	
	private ScreenShopItemResultInfo shopResultInfo;
	
	private ImageView img_shop_logo;
	private TextView tv_shop_name;
	private TextView tv_shop_content;
	private TextView tv_qy;
	private TextView tv_shop_notice;
	private TextView tv_shop_phone;
	private TextView tv_shop_time;
	private TextView tv_address;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView, because a window feature cannot be requested after the
		// content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		ctx = this;
		setContentView(R.layout.my_shop_info_layout);
		
		// Expects a non-null object of this type under "ShopInfo"; each binding step below
		// dereferences it.
		shopResultInfo = (ScreenShopItemResultInfo) this.getIntent().getSerializableExtra("ShopInfo");
		
		imageLoader = ImageLoader.getInstance(); 
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
		// The default icon covers loading, an empty URI and a failed load; images are cached in
		// memory and on disk and decoded as RGB_565, two bytes per pixel instead of four.
		loadingOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_icon)
		.showImageForEmptyUri(R.drawable.default_icon)
		.showImageOnFail(R.drawable.default_icon)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build() ;
		
		linear_back = (LinearLayout) findViewById(R.id.linear_back);
		linear_back.setVisibility(View.VISIBLE);
		linear_back.setOnClickListener(this);
		page_title = (TextView) findViewById(R.id.page_title);
		page_title.setText("商家详情");
		
		int phoneWidht = ToolUtils.getScreenSizeWidth(ctx);
		
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		img_shop_logo = (ImageView) findViewById(R.id.img_shop_logo);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img_shop_logo
				.getLayoutParams();
		// Uses the screen width from ToolUtils as the logo height; if it returns 1080, the image
		// area becomes 1080 tall.
		params.height = phoneWidht;
		img_shop_logo.setLayoutParams(params);
		
		tv_shop_content = (TextView) findViewById(R.id.tv_shop_content);
		tv_qy = (TextView) findViewById(R.id.tv_qy);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_shop_notice = (TextView) findViewById(R.id.tv_shop_notice);
		tv_shop_phone = (TextView) findViewById(R.id.tv_shop_phone);
		tv_shop_time = (TextView) findViewById(R.id.tv_shop_time);
		
		// Each field below follows the same rule: only null gets the fallback label, while an
		// empty string is shown as is and leaves the view blank.
		String orgNameStr = "";
		if(shopResultInfo.getOrgName() == null){
			orgNameStr = "未设置";
		}else{
			orgNameStr = shopResultInfo.getOrgName();
		}
		tv_shop_name.setText(orgNameStr);
		
		String shopDescStr = "";
		if(shopResultInfo.getShopDesc() == null){
			shopDescStr = "未设置";
		}else{
			shopDescStr = shopResultInfo.getShopDesc();
		}
		tv_shop_content.setText(shopDescStr);
		
		String shopAreaStr = "";
		if(shopResultInfo.getShopArea() == null){
			shopAreaStr = "未设置";
		}else{
			shopAreaStr = shopResultInfo.getShopArea();
		}
		tv_qy.setText(shopAreaStr);
		
		String detailAddrStr = "";
		if(shopResultInfo.getDetailAddr() == null){
			detailAddrStr = "未设置";
		}else{
			detailAddrStr = shopResultInfo.getDetailAddr();
		}
		tv_address.setText(detailAddrStr);
		
		String shopNoticeStr = "";
		if(shopResultInfo.getShopNotice() == null){
			shopNoticeStr = "未设置";
		}else{
			shopNoticeStr = shopResultInfo.getShopNotice();
		}
		tv_shop_notice.setText(shopNoticeStr);
		
		String serviceTelStr = "";
		if(shopResultInfo.getServiceTel() == null){
			serviceTelStr = "未设置";
		}else{
			serviceTelStr = shopResultInfo.getServiceTel();
		}
		tv_shop_phone.setText(serviceTelStr);
		
		String serviceTimeStr = "";
		// Unlike the other fields, a missing service time shows the all-day label instead of the
		// not-set label.
		if(shopResultInfo.getServiceTime() == null){
			serviceTimeStr = "全天候";
		}else{
			serviceTimeStr = shopResultInfo.getServiceTime();
		}
		tv_shop_time.setText(serviceTimeStr);
		
		// The door picture path is appended to a fixed server prefix without a null check, so a
		// null path becomes the text null inside the URL.
		imageLoader.displayImage("http://www.pension.example" + shopResultInfo.getDoorPic(), img_shop_logo, loadingOptions);
		
	}
	
	@Override
	public void onClick(View v) {
		// Only the back container is registered with this listener; any other id reaches the
		// default case and does nothing.
		switch (v.getId()) {
		case R.id.linear_back:
			finish();
			break;

		default:
			break;
		}
	}

}
