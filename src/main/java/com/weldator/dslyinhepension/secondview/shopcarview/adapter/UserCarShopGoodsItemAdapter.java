/*
 * Backs a two-level shopping cart list in which each group is a shop and its children are that
 * shop's cart goods. A group row shows the shop name, a minimum-order amount and a selection mark.
 * A child row shows a good's image, title, price, quantity and selection mark, with subtract, add
 * and delete controls. The adapter changes no data itself: each tap is passed, with its group and
 * child positions, to one of five listener interfaces set through the setOn…ClickListener methods.
 * The host updates the list given to setItem and refreshes the view.
 */
package com.weldator.dslyinhepension.secondview.shopcarview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.secondview.footprintview.model.ShopResultInfo;
import com.weldator.dslyinhepension.secondview.shopcarview.model.UserCarShopGoodsInfo;
import com.weldator.dslyinhepension.secondview.shopcarview.model.UserCarShopInfo;

import java.util.ArrayList;

public class UserCarShopGoodsItemAdapter extends BaseExpandableListAdapter {

	protected ImageLoader imageLoader;
	DisplayImageOptions loadingOptions;

	private Context context;
	private LayoutInflater inflater;

	/**
	 * Starts empty, so both counts are 0 before setItem; setItem stores the caller's list by
	 * reference.
	 */
	private ArrayList<UserCarShopInfo> userCarShopInfoAll = new ArrayList<UserCarShopInfo>();

	public UserCarShopGoodsItemAdapter(Context ctx) {
		context = ctx;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		loadingOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_icon)
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void setItem(ArrayList<UserCarShopInfo> userAllCarShopInfo) {
		userCarShopInfoAll = userAllCarShopInfo;
	}

	@Override
	public int getGroupCount() {
		return userCarShopInfoAll.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Reads the group's cart list on every call, so each group's getShoppingCartList must be
		// non-null.
		return userCarShopInfoAll.get(groupPosition).getShoppingCartList()
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return userCarShopInfoAll.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return userCarShopInfoAll.get(groupPosition).getShoppingCartList()
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are the positions themselves, so a child id is only its index within its own group.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPostion, boolean isExpanded,
			View groupView, ViewGroup parent) {

		GroupHolder groupHolder = new GroupHolder();
		// Inflated fresh on every call; the recycled groupView passed in is not reused.
		groupView = inflater.inflate(R.layout.user_car_group, null);
		groupHolder.iv_select = (ImageView) groupView
				.findViewById(R.id.iv_select);
		groupHolder.textView = (TextView) groupView
				.findViewById(R.id.tv_shop_name);
		groupHolder.tv_leat_order_money = (TextView) groupView
				.findViewById(R.id.tv_leat_order_money);
		groupView.setTag(groupHolder);
		final UserCarShopInfo groupItem = userCarShopInfoAll.get(groupPostion);
		ShopResultInfo shopInfo = groupItem.getShopInfo();
		// The minimum-order text is set only when shop info exists, and a null amount shows as 0.
		// For example, an amount of "20" gives "(¥20起送)", and a null amount gives "(¥0起送)".
		if (shopInfo != null) {
			String s = "0";
			if (shopInfo.getLeastOrderMoney() != null) {
				s = shopInfo.getLeastOrderMoney();
			}
			groupHolder.tv_leat_order_money.setText("(¥" + s + "起送)");
		}
		// A null shop name is shown as an empty string instead of being passed to setText.
		String shopName = "";
		if (groupItem.getShopName() != null) {
			shopName = groupItem.getShopName();
		}
		groupHolder.textView.setText(shopName);
		if (groupItem.isSelect()) {
			groupHolder.iv_select
					.setBackgroundResource(R.drawable.icon_selected);
		} else {
			groupHolder.iv_select
					.setBackgroundResource(R.drawable.icon_unselected);
		}
		// The click captures the group position at bind time and reports it to the group listener,
		// which must already be set.
		groupHolder.iv_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnGroupCheckItemListener.onGroupCheckItemClick(groupPostion);
			}
		});
		return groupView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View childView, ViewGroup parent) {
		ChildHolder childHolder = new ChildHolder();
		// Inflated fresh on every call, like the group rows.
		childView = inflater.inflate(R.layout.user_car_child, null);
		childHolder.tv_child_name = (TextView) childView
				.findViewById(R.id.tv_child_name);
		childHolder.tv_child_price = (TextView) childView
				.findViewById(R.id.tv_child_price);
		childHolder.iv_child_select = (ImageView) childView
				.findViewById(R.id.iv_child_select);
		childHolder.iv_child_door = (ImageView) childView
				.findViewById(R.id.iv_child_door);
		childHolder.iv_sub = (ImageView) childView.findViewById(R.id.iv_sub);
		childHolder.edit_num = (EditText) childView.findViewById(R.id.edit_num);
		childHolder.iv_add = (ImageView) childView.findViewById(R.id.iv_add);
		childHolder.relative_delete=(RelativeLayout) childView.findViewById(R.id.relative_delete);
		childView.setTag(childHolder);
		final UserCarShopInfo groupItem = userCarShopInfoAll.get(groupPosition);
		// Each entry in a shop's cart list is cast to UserCarShopGoodsInfo, so the list must hold
		// only that type.
		final UserCarShopGoodsInfo childItem = (UserCarShopGoodsInfo) groupItem
				.getShoppingCartList().get(childPosition);
		if (childItem.isSelect()) {
			childHolder.iv_child_select
					.setBackgroundResource(R.drawable.icon_selected);
		} else {
			childHolder.iv_child_select
					.setBackgroundResource(R.drawable.icon_unselected);
		}
		imageLoader.displayImage("http://www.mall.example" + childItem.getImgUrl(),
				childHolder.iv_child_door, loadingOptions);
		childHolder.tv_child_name.setText(childItem.getTitle());
		childHolder.tv_child_price.setText("¥" + childItem.getSellPrice());
		// The quantity is stored as a string. parseInt throws NumberFormatException unless it is a
		// plain integer, so values such as "" or "2.0" fail here.
		int goodsNum = Integer.parseInt(childItem.getQuantity());
		childHolder.edit_num.setText(childItem.getQuantity());
		// Exactly 1 shows the product_detail_sub_no icon, and any other value shows the normal
		// one. The subtract button still reports taps either way, so the host decides what to do
		// at a quantity of 1.
		if (goodsNum == 1) {
			childHolder.iv_sub.setBackgroundResource(R.drawable.product_detail_sub_no);
		} else {
			childHolder.iv_sub.setBackgroundResource(R.drawable.product_detail_sub_normal);
		}
		// All four child controls pass the positions captured at bind time to their listeners.
		// Each listener must be set before its control is tapped, because the handlers call it
		// directly.
		childHolder.iv_child_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnChildCheckItemListener.onChildCheckItemClick(groupPosition,
						childPosition);
			}
		});
		childHolder.iv_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnSubNumListener.onSubNumClick(groupPosition, childPosition);
			}
		});
		childHolder.iv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnAddNumListener.onAddNumClick(groupPosition, childPosition);
			}
		});
		childHolder.relative_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mOnDeleteItemListener.onDeleteItemClick(groupPosition, childPosition);
			}
		});
		return childView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// onGroupCheckItemClick 方法在点击组选择按钮的时候调用
	public interface onGroupCheckItemListener {
		void onGroupCheckItemClick(int groupPosition);
	}

	/**
	 * Null until setOnGroupCheckItemClickListener is called.
	 */
	private onGroupCheckItemListener mOnGroupCheckItemListener;

	public void setOnGroupCheckItemClickListener(
			onGroupCheckItemListener onGroupCheckItemClickListener) {
		this.mOnGroupCheckItemListener = onGroupCheckItemClickListener;
	}

	// onChildCheckItemClick 方法在点击子项选择按钮的时候调用
	public interface onChildCheckItemListener {
		void onChildCheckItemClick(int groupPosition, int childPosition);
	}

	/**
	 * Null until setOnChildCheckItemClickListener is called.
	 */
	private onChildCheckItemListener mOnChildCheckItemListener;

	public void setOnChildCheckItemClickListener(
			onChildCheckItemListener onChildCheckItemClickListener) {
		this.mOnChildCheckItemListener = onChildCheckItemClickListener;
	}

	// onSubNumClick 方法在点击数量减少按钮的时候调用
	public interface onSubNumListener {
		void onSubNumClick(int groupPosition, int childPosition);
	}

	/**
	 * Null until setOnSubNumClickListener is called.
	 */
	private onSubNumListener mOnSubNumListener;

	public void setOnSubNumClickListener(onSubNumListener onSubNumClickListener) {
		this.mOnSubNumListener = onSubNumClickListener;
	}

	// onAddNumClick 方法在点击数量增加按钮的时候调用
	public interface onAddNumListener {
		void onAddNumClick(int groupPosition, int childPosition);
	}

	/**
	 * Null until setOnAddNumClickListener is called.
	 */
	private onAddNumListener mOnAddNumListener;

	public void setOnAddNumClickListener(onAddNumListener onAddNumClickListener) {
		this.mOnAddNumListener = onAddNumClickListener;
	}
	// onDeleteItemClick 方法在点击删除子项的时候调用
		public interface onDeleteItemListener {
			void onDeleteItemClick(int groupPosition, int childPosition);
		}

		/**
		 * Null until setOnDeleteItemClickListener is called.
		 */
		private onDeleteItemListener mOnDeleteItemListener;

		public void setOnDeleteItemClickListener(
				onDeleteItemListener onDeleteItemClickListener) {
			this.mOnDeleteItemListener = onDeleteItemClickListener;
		}

	/**
	 * Stores the found views of one group row as its tag; only the same getGroupView call reads
	 * them.
	 */
	class GroupHolder {
		ImageView iv_select;
		TextView textView;
		TextView tv_leat_order_money;
	}

	/**
	 * Stores the found views of one child row as its tag; only the same getChildView call reads
	 * them.
	 */
	class ChildHolder {
		TextView tv_child_name;
		TextView tv_child_price;
		ImageView iv_child_select;
		ImageView iv_child_door;
		ImageView iv_sub;
		EditText edit_num;
		ImageView iv_add;
		RelativeLayout relative_delete;
	}

}
