/*
 * Renders one row per shop of an order: shop name, a nested goods list with its own
 * OrderGoodsItemAdapter, a goods/freight/discount money line, and a packing note gated by the
 * order total. getView reads each OrderGoodsResultInfo given through setItems, taking figures from
 * payMoney and the packing threshold and text from shopInfo; a null payMoney leaves the
 * zero-valued summary and skips the packing logic.
 */
package com.weldator.dslyinhepension.secondview.shoporderview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.secondview.footprintview.model.ShopResultInfo;
import com.weldator.dslyinhepension.secondview.shopcarview.adapter.OrderGoodsItemAdapter;
import com.weldator.dslyinhepension.secondview.shoporderview.model.OrderGoodsResultInfo;
import com.weldator.dslyinhepension.secondview.shoporderview.model.OrderPayMoneyResultInfo;
import com.weldator.dslyinhepension.secondview.shoporderview.model.OrderShoppingCartGoods;
import com.weldator.dslyinhepension.utils.ToolUtils;
import com.weldator.dslyinhepension.widgets.MyListView;

import java.util.ArrayList;

public class OrderShopGoodsAdapter extends BaseAdapter {
	
	private Context context;
	
	private LayoutInflater mInflater;
	
	/**
	 * setItems stores the caller's list itself; it must not be null, as getCount and getView read
	 * it directly.
	 */
	private ArrayList<OrderGoodsResultInfo> items = new ArrayList<OrderGoodsResultInfo>();
	
	/**
	 * Replaced on each getView call, so it refers only to the latest row's goods adapter.
	 */
	private OrderGoodsItemAdapter ogia;
	
	private int SelectPosition = 0;

	public OrderShopGoodsAdapter(Context context) {
		this.context=context;
		mInflater=LayoutInflater.from(context);
	}
	
	
	public ArrayList<OrderGoodsResultInfo> getItems() {
		return items;
	}

	public void setItems(ArrayList<OrderGoodsResultInfo> items) {
		this.items = items;
	}
	
	public void setSelectPosition(int SelectPosition) {
		this.SelectPosition = SelectPosition;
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
		View view = null;
		ViewHolder holder = null;
		
		// A new row is inflated on each call and convertView is not read, so every row gets fresh
		// views and its own nested goods adapter.
		view = mInflater.inflate(R.layout.order_shop_goods_item_layout, null);
		holder = new ViewHolder();
		holder.tv_shop_name = (TextView)view.findViewById(R.id.tv_shop_name);
		holder.list_goods = (MyListView)view.findViewById(R.id.list_goods);
		holder.tv_order_money = (TextView)view.findViewById(R.id.tv_order_money);
		holder.tv_order_packeddepict = (TextView)view.findViewById(R.id.tv_order_packeddepict);
		view.setTag(holder);
		
		OrderGoodsResultInfo ogri = items.get(position);
		ShopResultInfo shopInfo = ogri.getShopInfo();
		
		holder.tv_shop_name.setText(ogri.getShopName());
		
		ArrayList<OrderShoppingCartGoods> allShoppingGoods = ogri.getShoppingCartList();
		ogia = new OrderGoodsItemAdapter(context);
		ogia.setItems(allShoppingGoods);
		holder.list_goods.setAdapter(ogia);
		
		// Fallback text kept when payMoney is null.
		String orderMoney = "商品金额:0.00 运费:0.00 优惠:0.00";
		if (ogri.getPayMoney() != null) {
			OrderPayMoneyResultInfo orderPayMoney = ogri.getPayMoney();
			String orderToTalStr = ToolUtils.getFloatMoney(orderPayMoney.getOrderTotal());
			String expressFeeStr = ToolUtils.getFloatMoney(orderPayMoney.getExpressFee());
			String conRateStr = ToolUtils.getFloatMoney(orderPayMoney.getConRate());
			// ConRate is parsed again so any value equal to zero prints as 0.00; ConRate must be
			// numeric text or parseFloat throws.
			if (Float.parseFloat(orderPayMoney.getConRate()) == 0) {
				conRateStr = "0.00";
			}
			orderMoney = "商品金额:" + orderToTalStr + " 运费:"  + expressFeeStr + " 优惠:" + conRateStr;
			
			if (shopInfo != null)
			{
				// With no threshold from the shop it stays 0, so any non-negative total shows the
				// note.
				String packedMoney = "0";
				if (shopInfo.getPackedMoney() != null) {
					packedMoney = shopInfo.getPackedMoney();
				}
				
				// Packing note is shown only when the order total reaches the shop's packing threshold
				if (Float.parseFloat(packedMoney) <= Float.parseFloat(orderToTalStr)) {
					String packedDepict = "";
					if (shopInfo.getPackedDepict() != null) {
						packedDepict = shopInfo.getPackedDepict();
					}
					
					// An empty description leaves the note view at whatever visibility the
					// inflated layout gives it.
					if (packedDepict.length() > 0) { 
						holder.tv_order_packeddepict.setVisibility(View.VISIBLE);
						holder.tv_order_packeddepict.setText(packedDepict);
					}
				}
				else {
					holder.tv_order_packeddepict.setVisibility(View.GONE);
				}
			}
		}
		holder.tv_order_money.setText(orderMoney);
		return view;
	}
	
	
	static class ViewHolder {
		private TextView tv_shop_name;
		private MyListView list_goods;
		private TextView tv_order_money;
		private TextView tv_order_packeddepict;
	}

}
