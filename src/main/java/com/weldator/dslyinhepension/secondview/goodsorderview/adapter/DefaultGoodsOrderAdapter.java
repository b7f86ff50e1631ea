/*
 * Renders each GoodsOrderResultInfo as an order card. The card holds the shop name taken from its
 * first goods entry, the order status, the order number, a nested goods list driven by
 * OrderGoodsInfoAdapter, the formatted total and up to four action buttons. Which buttons appear
 * depends on the orderType given to the constructor and on the order's status, confirm date and
 * payment status. Button taps pass only the row position to listeners that the host registers
 * through the four setters. Tapping any goods row inside a card opens GoodsOrderShowInfoActivity
 * for the whole order.
 */
package com.weldator.dslyinhepension.secondview.goodsorderview.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.secondview.goodsorderview.GoodsOrderShowInfoActivity;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.GoodsOrderResultInfo;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.OrderGoodListInfo;
import com.weldator.dslyinhepension.utils.ToolUtils;
import com.weldator.dslyinhepension.widgets.MyListView;

import java.util.ArrayList;

public class DefaultGoodsOrderAdapter extends BaseAdapter {
    private Context context;

    private LayoutInflater mInflater;

    protected ImageLoader imageLoader;
    DisplayImageOptions loadingOptions;
    private ArrayList<GoodsOrderResultInfo> items = new ArrayList<GoodsOrderResultInfo>();
    /**
     * Row indices double as item ids and action callbacks report positions, so the host resolves a
     * position against its own copy of the list.
     */
    private int SelectPosition = 0;
    private String orderType="";

    /**
     * goodOrderType is compared in getView: "agency" hides every action button, and "future" shows
     * the delay button where other types would show cancel.
     */
    public DefaultGoodsOrderAdapter(Context context,String goodOrderType) {
        this.context = context;
        orderType=goodOrderType;
        mInflater = LayoutInflater.from(context);

        imageLoader = ImageLoader.getInstance();
        // The display options show the default icon while loading, for an empty URI and on
        // failure, and cache images in memory and on disc using RGB_565 bitmaps.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        loadingOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_icon) // resource or drawable
                .showImageForEmptyUri(R.drawable.default_icon) // resource or
                // drawable
                .showImageOnFail(R.drawable.default_icon) // resource or
                // drawable
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public ArrayList<GoodsOrderResultInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<GoodsOrderResultInfo> items) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new card is inflated for every call, so every visibility set below starts from the
        // layout's own defaults.
        View view = mInflater.inflate(R.layout.default_goods_order_layout, null);
        ViewHolder holder = new ViewHolder();
        holder.tv_shop_name=(TextView) view.findViewById(R.id.tv_shop_name);
        holder.tv_order_type=(TextView) view.findViewById(R.id.tv_order_type);

        holder.tv_order_no=(TextView) view.findViewById(R.id.tv_order_no);
        holder.goods_list=(MyListView) view.findViewById(R.id.goods_list);

        holder.tv_order_money=(TextView) view.findViewById(R.id.tv_order_money);
        holder.tv_pay=(TextView) view.findViewById(R.id.tv_pay);
        holder.tv_delay=(TextView) view.findViewById(R.id.tv_delay);
        holder.tv_quxiao=(TextView) view.findViewById(R.id.tv_quxiao);

        holder.tv_delete=(TextView) view.findViewById(R.id.tv_delete);

        final GoodsOrderResultInfo gori = items.get(position);

        ArrayList<OrderGoodListInfo> ogliArray=gori.getOrderGoodList();
        // Only the first goods entry supplies the shop name; an empty list leaves the layout's
        // default text in place.
        if(ogliArray.size()>0){
            OrderGoodListInfo orderGoodListInfo= ogliArray.get(0);
            holder.tv_shop_name.setText(orderGoodListInfo.getShopName());
        }

        holder.tv_order_type.setText(gori.getOrderStatus());

        // With a null order number the view keeps the visibility the layout defines.
        if(gori.getOrderNo()!=null) {
            holder.tv_order_no.setVisibility(View.VISIBLE);
            holder.tv_order_no.setText("订单号："+gori.getOrderNo());
        }

        // A new nested adapter is built per card from the order id and status string; the status
        // decides whether the inner rows offer comment buttons.
        OrderGoodsInfoAdapter ogia = new OrderGoodsInfoAdapter(context,gori.getId(),gori.getOrderStatus());
        ogia.setItems(ogliArray);
        holder.goods_list.setAdapter(ogia);
        // The clicked inner position is ignored, so every goods row opens the same order. Because
        // the order is passed with putExtra, GoodsOrderResultInfo must be Serializable or
        // Parcelable.
        holder.goods_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent infoIntent=new Intent(context, GoodsOrderShowInfoActivity.class);
                infoIntent.putExtra("OrderInfo",gori);
                context.startActivity(infoIntent);
            }
        });

        // The total is prefixed with a label and formatted by ToolUtils.getFloatMoney.
        holder.tv_order_money.setText("合计:"+ToolUtils.getFloatMoney(gori.getOrderAmount()));

        // For a type other than "agency", status "4" shows only delete. For any other status,
        // cancel shows when the confirm date is empty (non-"future" types), delay shows for
        // "future", delete shows when status is 3 or more, and pay shows for payment status 1.
        // Example: status "2", empty confirm date, payment status "1" and a non-future type show
        // cancel and pay. Status and payment status must be numeric strings, since
        // Integer.parseInt throws on anything else, and the confirm date must not be null.
        if(!orderType.equals("agency")) {
            if (!gori.getStatus().equals("4")) {
                if (!orderType.equals("future")) {
                    if (gori.getConfirmDate().length() == 0) {
                        holder.tv_quxiao.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.tv_delay.setVisibility(View.VISIBLE);
                }
                if (Integer.parseInt(gori.getStatus()) >= 3) {
                    holder.tv_delete.setVisibility(View.VISIBLE);
                }
                // The only integer between 0 and 2 (both exclusive) is 1, so pay appears only for
                // payment status 1.
                if(Integer.parseInt(gori.getPayMentStatus())>0&&Integer.parseInt(gori.getPayMentStatus())<2){
                    holder.tv_pay.setVisibility(View.VISIBLE);
                }
            } else {
                holder.tv_delete.setVisibility(View.VISIBLE);
            }
        }

        // Click handlers are attached to all four buttons even when hidden; a hidden view takes no
        // taps. The host must register each listener for a visible button through its setter
        // before the list is shown, because the field is called directly.
        holder.tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemPayListener.onItemPayClick(position);
            }
        });
        holder.tv_delay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemDelayListener.onItemDelayClick(position);
            }
        });
        holder.tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemQuXiaoListener.onItemQuXiaoClick(position);
            }
        });
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemDeleteListener.onItemDeleteClick(position);
            }
        });

        return view;
    }

    /**
     * Each setter replaces any earlier listener of its kind, and every callback receives only the
     * card position.
     */
    private onItemPayListener mOnItemPayListener;
    public interface onItemPayListener{
        void onItemPayClick(int position);
    }
    public void setOnItemPayClickListener(onItemPayListener listener){
        mOnItemPayListener=listener;
    }

    private onItemDelayListener mOnItemDelayListener;
    public interface onItemDelayListener{
        void onItemDelayClick(int position);
    }
    public void setOnItemDelayClickListener(onItemDelayListener listener){
        mOnItemDelayListener=listener;
    }

    private onItemQuXiaoListener mOnItemQuXiaoListener;
    public interface onItemQuXiaoListener{
        void onItemQuXiaoClick(int position);
    }
    public void setOnItemQuXiaoClickListener(onItemQuXiaoListener listener){
        mOnItemQuXiaoListener=listener;
    }

    private onItemDeleteListener mOnItemDeleteListener;
    public interface onItemDeleteListener{
        void onItemDeleteClick(int position);
    }
    public void setOnItemDeleteClickListener(onItemDeleteListener listener){
        mOnItemDeleteListener=listener;
    }

    static class ViewHolder {
        private TextView tv_shop_name;
        private TextView tv_order_type;

        private TextView tv_order_no;
        private MyListView goods_list;

        private TextView tv_order_money;
        private TextView tv_pay;
        private TextView tv_delay;
        private TextView tv_quxiao;

        private TextView tv_delete;
    }
}
