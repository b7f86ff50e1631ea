/*
 * Feeds a list widget with one row per ScreenShopItemResultInfo, showing name, description,
 * minimum order with an optional free-delivery amount, and the door picture. The rows come from
 * whatever list setItems last stored; neither setter calls notifyDataSetChanged, so the caller
 * refreshes the view after replacing or editing it. getView builds each row from scratch and picks
 * the image URL from the shop's manage type.
 */
package com.weldator.dslyinhepension.secondview.shoplistview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ScreenShopItemResultInfo;

import java.util.ArrayList;

public class ScreenShopItemAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Starts empty so getCount returns 0 before setItems runs; setItems needs a non-null list
	 * because getCount calls size on it.
	 */
	private ArrayList<ScreenShopItemResultInfo> items = new ArrayList<ScreenShopItemResultInfo>();
	private Context context;
	protected ImageLoader imageLoader ; // 图片加载类
	DisplayImageOptions loadingOptions ; // 图片加载设置
	
	public ScreenShopItemAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance(); // 图片加载对象
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// 图片加载
		loadingOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_icon)
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public ArrayList<ScreenShopItemResultInfo> getItems() {
		return items;
	}

	public void setItems(ArrayList<ScreenShopItemResultInfo> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A new row is inflated on each call and convertView is overwritten, so the holder stored
		// as the tag is not read back here.
		convertView = mInflater.inflate(R.layout.screen_shop_item_layout, null);
		holder = new ViewHolder();
		holder.iv_shop_logo = (ImageView) convertView.findViewById(R.id.iv_shop_logo);
		holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
		holder.tv_shop_content = (TextView) convertView.findViewById(R.id.tv_shop_content);
		holder.tv_shop_least_money = (TextView) convertView.findViewById(R.id.tv_shop_least_money);
		convertView.setTag(holder);
		
		ScreenShopItemResultInfo ssiri = items.get(position);
		holder.tv_shop_name.setText(ssiri.getOrgName());
		holder.tv_shop_content.setText(ssiri.getShopDesc());
		// The minimum-order text is set only for a non-empty LeastOrderMoney; otherwise the
		// freshly inflated view keeps its layout text. A null FreeDeliveryMoney counts as empty.
		if(ssiri.getLeastOrderMoney() != null && ssiri.getLeastOrderMoney().length() > 0){
			String mpMoney = "";
			if(ssiri.getFreeDeliveryMoney() != null){
				mpMoney = ssiri.getFreeDeliveryMoney();
			}
			String mpStr = "";
			// Example: LeastOrderMoney "20" with FreeDeliveryMoney "50" shows 20 followed by the
			// free-delivery label and ￥50; with a null or empty free-delivery amount only 20 is
			// shown.
			if(mpMoney.length()>0){
				mpStr = " 免配送金额￥" + mpMoney;
			}
			holder.tv_shop_least_money.setText(ssiri.getLeastOrderMoney() + mpStr);
		}
		
		String manageTypeStr = "";
		// A null manage type becomes an empty string, so the equals check below cannot throw and
		// the row takes the prefixed branch.
		if(ssiri.getManageType() != null){
			manageTypeStr = ssiri.getManageType();
		}
		
		// NetShop 的门头图片已是完整地址，其他需拼接服务器地址
		if(manageTypeStr.equals("NetShop")){
			imageLoader.displayImage(ssiri.getDoorPic(), holder.iv_shop_logo, loadingOptions);
		}else{
			imageLoader.displayImage("http://www.pension.example" + ssiri.getDoorPic(), holder.iv_shop_logo, loadingOptions);
		}
		
		return convertView;
	}

	static class ViewHolder{
		private ImageView iv_shop_logo;
		private TextView tv_shop_name;
		private TextView tv_shop_content;
		private TextView tv_shop_least_money;
		private RelativeLayout relative_screen_item_view;
	}

}
