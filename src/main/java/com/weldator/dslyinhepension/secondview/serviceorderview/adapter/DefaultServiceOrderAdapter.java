/*
 * Lists service orders as cards. Each getView call inflates a new card and fills it with the shop
 * name (taken from the first goods entry), the status, the order number and the formatted total.
 * It also nests an OrderServiceInfoAdapter for the goods in that order. Tapping a goods row opens
 * ServiceOrderShowInfoActivity, passing the order and this adapter's orderType as extras. Cancel
 * and delete buttons are revealed by orderType and order status. Each button forwards its row
 * position to one of four listeners that the host registers through the setters; a listener must
 * be registered before its button is tapped.
 */
package com.weldator.dslyinhepension.secondview.serviceorderview.adapter;

import android.annotation.SuppressLint;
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
import com.weldator.dslyinhepension.secondview.goodsorderview.model.GoodsOrderResultInfo;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.OrderGoodListInfo;
import com.weldator.dslyinhepension.secondview.serviceorderview.ServiceOrderShowInfoActivity;
import com.weldator.dslyinhepension.utils.ToolUtils;
import com.weldator.dslyinhepension.widgets.MyListView;

import java.util.ArrayList;

public class DefaultServiceOrderAdapter extends BaseAdapter {

    /**
     * setItems replaces this list without notifying, so the caller must call notifyDataSetChanged
     * itself.
     */
    private ArrayList<GoodsOrderResultInfo> items = new ArrayList<GoodsOrderResultInfo>();
    private int SelectPosition = 0;
    private Context context;
    /**
     * Order-list category given by the host. "agency" suppresses cancel and delete, and "future"
     * suppresses cancel. It is also forwarded to the detail screen as "OrderType".
     */
    private String orderType = "";
    private LayoutInflater mInflater;
    protected ImageLoader imageLoader;
    DisplayImageOptions loadingOptions;

    /**
     * Each listener receives only the row position; the host maps that position back to an order
     * through getItem.
     */
    public interface onItemPayListener {
        void onItemPayClick(int position);
    }

    public interface onItemDelayListener {
        void onItemDelayClick(int position);
    }

    public interface onItemQuXiaoListener {
        void onItemQuXiaoClick(int position);
    }

    public interface onItemDeleteListener {
        void onItemDeleteClick(int position);
    }

    private onItemPayListener mOnItemPayListener;
    private onItemDelayListener mOnItemDelayListener;
    private onItemQuXiaoListener mOnItemQuXiaoListener;
    private onItemDeleteListener mOnItemDeleteListener;

    /**
     * The shared ImageLoader instance is initialised with a default configuration every time an
     * adapter is constructed.
     */
    public DefaultServiceOrderAdapter(Context context, String goodOrderType) {
        this.context = context;
        this.orderType = goodOrderType;
        mInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        loadingOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.default_icon)
            .showImageForEmptyUri(R.drawable.default_icon)
            .showImageOnFail(R.drawable.default_icon)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    }

    public ArrayList<GoodsOrderResultInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<GoodsOrderResultInfo> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int temp) {
        return this.items.get(temp);
    }

    @Override
    public long getItemId(int temp) {
        return temp;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {

        // convertView is not reused: every call inflates a new card, and @SuppressLint silences
        // the lint warning about that.
        View view = this.mInflater.inflate(R.layout.default_goods_order_layout, null);
        ViewHolder holder = new ViewHolder();

        holder.tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
        holder.tv_order_type = (TextView) view.findViewById(R.id.tv_order_type);
        holder.tv_order_no = (TextView) view.findViewById(R.id.tv_order_no);
        holder.goods_list = (MyListView) view.findViewById(R.id.goods_list);
        holder.tv_order_money = (TextView) view.findViewById(R.id.tv_order_money);

        holder.tv_pay = (TextView) view.findViewById(R.id.tv_pay);
        holder.tv_delay = (TextView) view.findViewById(R.id.tv_delay);
        holder.tv_quxiao = (TextView) view.findViewById(R.id.tv_quxiao);
        holder.tv_delete = (TextView) view.findViewById(R.id.tv_delete);

        final GoodsOrderResultInfo gori = this.items.get(position);

        // The shop name comes from the first goods entry. When the list is empty, the layout's
        // default text stays.
        ArrayList<OrderGoodListInfo> ogliArray = gori.getOrderGoodList();
        if (ogliArray.size() > 0) {
            OrderGoodListInfo orderGoodListInfo = ogliArray.get(0);
            holder.tv_shop_name.setText(orderGoodListInfo.getShopName());
        }
        holder.tv_order_type.setText(gori.getOrderStatus());
        // The order-number row is revealed only when a number is present.
        if (gori.getOrderNo() != null) {
            holder.tv_order_no.setVisibility(View.VISIBLE);
            holder.tv_order_no.setText("订单号：" + gori.getOrderNo());
        }

        // The nested adapter receives this order's id and status along with its goods list.
        OrderServiceInfoAdapter osia = new OrderServiceInfoAdapter(context, gori.getId(), gori.getOrderStatus());
        osia.setItems(ogliArray);
        holder.goods_list.setAdapter(osia);
        // Tapping any goods row opens the detail screen for the whole order, whichever row index
        // was tapped.
        holder.goods_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent infoIntent = new Intent(context, ServiceOrderShowInfoActivity.class);
                infoIntent.putExtra("OrderInfo", (GoodsOrderResultInfo) gori);
                infoIntent.putExtra("OrderType", orderType);
                context.startActivity(infoIntent);
            }
        });

        holder.tv_order_money.setText("合计:" + ToolUtils.getFloatMoney(gori.getOrderAmount()));
        // Button rules, applied only when orderType is not "agency": status "4" shows delete
        // alone; otherwise cancel appears when orderType is not "future" and the confirm date is
        // empty, and delete appears when the status parses to 3 or more. For example, status "3"
        // with an empty confirm date under "send" shows both buttons, while status "1" shows
        // cancel only. The status must be a numeric string for parseInt.
        if (!this.orderType.equals("agency")) {
            if (!gori.getStatus().equals("4")) {
                if (!this.orderType.equals("future") && gori.getConfirmDate().length() == 0) {
                    holder.tv_quxiao.setVisibility(View.VISIBLE);
                }
                if (Integer.parseInt(gori.getStatus()) >= 3) {
                    holder.tv_delete.setVisibility(View.VISIBLE);
                }
            } else {
                holder.tv_delete.setVisibility(View.VISIBLE);
            }
        }

        // Pay and delay get listeners here, but their visibility is left as the layout sets it.
        holder.tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mOnItemPayListener.onItemPayClick(position);
            }
        });
        holder.tv_delay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mOnItemDelayListener.onItemDelayClick(position);
            }
        });
        holder.tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mOnItemQuXiaoListener.onItemQuXiaoClick(position);
            }
        });
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mOnItemDeleteListener.onItemDeleteClick(position);
            }
        });

        return view;
    }

    public void setOnItemPayClickListener(onItemPayListener mOnItemPayListener) {
        this.mOnItemPayListener = mOnItemPayListener;
    }

    public void setOnItemDelayClickListener(onItemDelayListener mOnItemDelayListener) {
        this.mOnItemDelayListener = mOnItemDelayListener;
    }

    public void setOnItemQuXiaoClickListener(onItemQuXiaoListener mOnItemQuXiaoListener) {
        this.mOnItemQuXiaoListener = mOnItemQuXiaoListener;
    }

    public void setOnItemDeleteClickListener(onItemDeleteListener mOnItemDeleteListener) {
        this.mOnItemDeleteListener = mOnItemDeleteListener;
    }

    /**
     * Holds the view lookups for one card. It is not stored as a tag, so it only lives during one
     * getView call.
     */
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
