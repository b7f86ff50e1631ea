/*
 * Renders each OrderGoodListInfo as one goods row inside an order card. A row shows an image
 * loaded from a fixed server prefix plus the entry's image path, the title, quantity, price, and
 * the tv_zheng label when the price is zero. When the order's status string matches the fixed text
 * checked in getView, the row offers a write-comment or view-comment button. Depending on the
 * entry's refund flag it also offers a refund button. The buttons start the comment and refund
 * activities, passing the goods entry and, for writing a comment, the order id given to the
 * constructor.
 */
package com.weldator.dslyinhepension.secondview.goodsorderview.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.secondview.goodsorderview.GoodsOrderCommentEditActivity;
import com.weldator.dslyinhepension.secondview.goodsorderview.GoodsOrderCommentShowActivity;
import com.weldator.dslyinhepension.secondview.goodsorderview.GoodsReturnOrderEditInfoActivity;
import com.weldator.dslyinhepension.secondview.goodsorderview.GoodsReturnOrderShowInfoActivity;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.OrderGoodListInfo;
import com.weldator.dslyinhepension.utils.ToolUtils;

import java.util.ArrayList;

public class OrderGoodsInfoAdapter extends BaseAdapter {
    private Context context;

    private LayoutInflater mInflater;

    protected ImageLoader imageLoader;
    DisplayImageOptions loadingOptions;
    private ArrayList<OrderGoodListInfo> items = new ArrayList<OrderGoodListInfo>();

    private String orderStype;
    private int SelectPosition = 0;
    private String orderId;
    /**
     * orderId is only forwarded to the comment edit screen, while order_style is compared against
     * a fixed status text to decide whether comment buttons appear.
     */
    public OrderGoodsInfoAdapter(Context context,String orderId,String order_style) {
        this.context = context;
        orderStype=order_style;
        this.orderId=orderId;
        mInflater = LayoutInflater.from(context);

        imageLoader = ImageLoader.getInstance();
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

    public ArrayList<OrderGoodListInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<OrderGoodListInfo> items) {
        this.items = items;
    }
    public void setSelectPosition(int position) {
        this.SelectPosition = position;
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
        // Inflating a new row on each call means every button starts hidden or shown as the layout
        // sets it, so only the matching branch below changes it.
        View view = mInflater.inflate(R.layout.order_goods_item_info_layout, null);
        ViewHolder holder = new ViewHolder();
        holder.iv_good_img=(ImageView) view.findViewById(R.id.iv_good_img);
        holder.tv_good_name=(TextView) view.findViewById(R.id.tv_good_name);
        holder.tv_zheng=(TextView) view.findViewById(R.id.tv_zheng);
        holder.tv_good_num=(TextView) view.findViewById(R.id.tv_good_num);
        holder.tv_good_price=(TextView) view.findViewById(R.id.tv_good_price);
        holder.tv_pl=(TextView) view.findViewById(R.id.tv_pl);
        holder.tv_look_pl=(TextView) view.findViewById(R.id.tv_look_pl);
        holder.tv_return_order=(TextView) view.findViewById(R.id.tv_return_order);
        final OrderGoodListInfo ogli = items.get(position);
        // The image path is passed through ToolUtils.getStrStartIsGang before being appended to
        // the prefix. Loading, empty and failed images fall back to the default icon.
        imageLoader.displayImage("http://www.shop-server.example"+ ToolUtils.getStrStartIsGang(ogli.getImgUrl()), holder.iv_good_img, loadingOptions);
        holder.tv_good_name.setText(ogli.getGoodsTitle());
        // Float.parseFloat needs a numeric price; "0" and "0.00" both compare equal to zero and
        // show the label.
        if(Float.parseFloat(ogli.getGoodsPrice())==0){
            holder.tv_zheng.setVisibility(View.VISIBLE);
        }

        holder.tv_good_num.setText("x"+ogli.getQuantity());
        // The price is prefixed with the "¥" sign and formatted by ToolUtils.getFloatMoney, while
        // the quantity becomes, for example, "x2".
        holder.tv_good_price.setText("\u00A5"+ToolUtils.getFloatMoney(ogli.getGoodsPrice()));

        // The comparison is an exact string match on the status passed from the outer adapter.
        if(orderStype.equals("交易完成")) {

            // A null isComment shows neither comment button; a non-null value must be numeric. A
            // value of 0 opens the edit screen, 1 opens the view screen, and any other number
            // shows nothing.
            if (ogli.getIsComment() != null) {
                if (Integer.parseInt(ogli.getIsComment()) == 0) {
                    holder.tv_pl.setVisibility(View.VISIBLE);
                    holder.tv_pl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent editIntent = new Intent(context, GoodsOrderCommentEditActivity.class);
                            editIntent.putExtra("OrderGood", ogli);
                            editIntent.putExtra("OrderId", orderId);
                            context.startActivity(editIntent);
                        }
                    });
                } else if (Integer.parseInt(ogli.getIsComment()) == 1) {
                    holder.tv_look_pl.setVisibility(View.VISIBLE);
                    holder.tv_look_pl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent lookIntent = new Intent(context, GoodsOrderCommentShowActivity.class);
                            lookIntent.putExtra("OrderGood", ogli);
                            context.startActivity(lookIntent);
                        }
                    });
                }
            }
        }

        // A null flag or "0" shows no refund button. "1" shows the first label and opens the
        // return edit screen, and any other value shows the second label and opens the return
        // details screen.
        if(ogli.getIsRefund()!=null) {
            if(!ogli.getIsRefund().equals("0")) {
                String returnStr="退款/退货";
                // The flag is declared final so the anonymous click listener below can capture it.
                // It is fixed once per row when the row is built.
                final boolean isLook;
                if (ogli.getIsRefund().equals("1")) {
                    isLook = false;
                } else {
                    isLook = true;
                    returnStr="查看退款";
                }
                holder.tv_return_order.setVisibility(View.VISIBLE);
                holder.tv_return_order.setText(returnStr);
                holder.tv_return_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isLook) {
                            Intent intent = new Intent(context, GoodsReturnOrderShowInfoActivity.class);
                            intent.putExtra("OrderGood", ogli);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, GoodsReturnOrderEditInfoActivity.class);
                            intent.putExtra("OrderGood", ogli);
                            context.startActivity(intent);
                        }
                    }
                });
            }
        }

        return view;
    }

    static class ViewHolder {
        private ImageView iv_good_img;
        private TextView  tv_good_name;
        private TextView  tv_zheng;
        private TextView  tv_good_num;
        private TextView  tv_good_price;
        private TextView  tv_pl;
        private TextView  tv_look_pl;
        private TextView  tv_return_order;
    }
}
