/*
 * Shows the goods entries of one order as rows with an image, title, quantity and price. getView
 * inflates a new row on every call and builds the image URL from the site host plus the item's
 * image path, adjusted by ToolUtils.getStrStartIsGang. Universal Image Loader then loads the image
 * asynchronously, using default_icon while loading, for an empty URI and on failure. Quantity and
 * price are formatted into their views but hidden, as is the comment button. The order list and
 * the detail screen both use this adapter.
 */
package com.weldator.dslyinhepension.secondview.serviceorderview.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.weldator.dslyinhepension.secondview.goodsorderview.model.OrderGoodListInfo;
import com.weldator.dslyinhepension.utils.ToolUtils;

import java.util.ArrayList;

public class OrderServiceInfoAdapter extends BaseAdapter {

    /**
     * setItems replaces this list without notifying, so callers call notifyDataSetChanged after
     * setting it.
     */
    private ArrayList<OrderGoodListInfo> items = new ArrayList<OrderGoodListInfo>();
    private int SelectPosition = 0;
    private Context context;
    private LayoutInflater mInflater;
    private String orderStype;
    private String orderId;
    protected ImageLoader imageLoader;
    DisplayImageOptions loadingOptions;

    public OrderServiceInfoAdapter(Context context, String orderId, String stype) {
        this.context = context;
        this.orderStype = stype;
        this.orderId = orderId;
        mInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        // Initialises the shared ImageLoader singleton each time an adapter is constructed.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        // RGB_565 uses two bytes per pixel instead of four for ARGB_8888. Memory and disk caching
        // avoid fetching an image again when its row is re-inflated.
        loadingOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.default_icon)
            .showImageForEmptyUri(R.drawable.default_icon)
            .showImageOnFail(R.drawable.default_icon)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    }

    public ArrayList<OrderGoodListInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<OrderGoodListInfo> items) {
        this.items = items;
    }

    public void setSelectPosition(int selectPosition) {
        SelectPosition = selectPosition;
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
        // convertView is ignored, so each row is a new inflation.
        View view = this.mInflater.inflate(R.layout.order_goods_item_info_layout, null);
        ViewHolder holder = new ViewHolder();
        holder.iv_good_img = (ImageView) view.findViewById(R.id.iv_good_img);
        holder.tv_good_name = (TextView) view.findViewById(R.id.tv_good_name);
        holder.tv_zheng = (TextView) view.findViewById(R.id.tv_zheng);
        holder.tv_good_num = (TextView) view.findViewById(R.id.tv_good_num);
        holder.tv_good_price = (TextView) view.findViewById(R.id.tv_good_price);
        holder.tv_pl = (TextView) view.findViewById(R.id.tv_pl);
        holder.tv_pl.setVisibility(View.GONE);
        holder.tv_look_pl = (TextView) view.findViewById(R.id.tv_look_pl);
        holder.tv_return_order = (TextView) view.findViewById(R.id.tv_return_order);

        OrderGoodListInfo ogli = this.items.get(position);
        // URL is the site host plus the item's image path as adjusted by getStrStartIsGang.
        String titleUrl = "http://www.pension-service.example" + (ToolUtils.getStrStartIsGang(ogli.getImgUrl()));
        imageLoader.displayImage(titleUrl, holder.iv_good_img, loadingOptions);
        holder.tv_good_name.setText(ogli.getGoodsTitle());
        // Quantity and price text are still set while hidden, so showing them needs only a
        // visibility change.
        holder.tv_good_num.setVisibility(View.GONE);
        holder.tv_good_num.setText("x" + ogli.getQuantity());
        holder.tv_good_price.setText("¥" + ToolUtils.getFloatMoney(ogli.getGoodsPrice()));

        holder.tv_good_price.setVisibility(View.GONE);

        return view;
    }

    static class ViewHolder {
        private ImageView iv_good_img;
        private TextView tv_good_name;
        private TextView tv_zheng;
        private TextView tv_good_num;
        private TextView tv_good_price;
        private TextView tv_pl;
        private TextView tv_return_order;
        private TextView tv_look_pl;
    }
}
