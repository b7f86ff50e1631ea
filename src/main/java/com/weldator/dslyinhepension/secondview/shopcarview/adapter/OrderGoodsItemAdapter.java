/*
 * Renders each goods line of an order: its image, title, quantity, price, an optional booking
 * date, and a nested list of the line's discounts and gifts. Items arrive through setItems. For
 * each row, getView merges the item's discount list and gift list into one list, stamping type 1
 * on discounts and type 2 on gifts, and hands it to a new GoodsDisAndGiveAdapter set on the row's
 * MyListView. Images are loaded through the shared ImageLoader using the options built in the
 * constructor.
 */
package com.weldator.dslyinhepension.secondview.shopcarview.adapter;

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
import com.weldator.dslyinhepension.secondview.shoporderview.model.OrderCartGoodDisCount;
import com.weldator.dslyinhepension.secondview.shoporderview.model.OrderShoppingCartGoods;
import com.weldator.dslyinhepension.widgets.MyListView;

import java.util.ArrayList;

public class OrderGoodsItemAdapter extends BaseAdapter {

    /**
     * Starts empty, so the list shows no rows until setItems replaces it by reference.
     */
    private ArrayList<OrderShoppingCartGoods> items;
    private int SelectPosition=0;
    private Context context;
    private LayoutInflater mInflater;
    protected ImageLoader imageLoader;
    DisplayImageOptions loadingOptions;
    public OrderGoodsItemAdapter(Context context) {
        super();
        items = new ArrayList<OrderShoppingCartGoods>();
        this.context = context;
        mInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // The default icon is shown while loading, for an empty URI and on failure. Results are
        // cached in memory and on disk, and RGB_565 stores 2 bytes per pixel instead of the 4 used
        // by ARGB_8888.
        loadingOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_icon)
                .showImageForEmptyUri(R.drawable.default_icon)
                .showImageOnFail(R.drawable.default_icon).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }
    public ArrayList<OrderShoppingCartGoods> getItems() {
        return items;
    }
    public void setItems(ArrayList<OrderShoppingCartGoods> items) {
        this.items = items;
    }
    public void setSelectPosition(int selectPosition) {
        this.SelectPosition = selectPosition;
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
        // A fresh row is inflated on every call and convertView is ignored, so the booking-date
        // visibility and the nested adapter never carry over from another item.
        convertView = mInflater.inflate(R.layout.order_goods_item_layout, null);
        ViewHolder holder = new ViewHolder();
        holder.iv_good_door = (ImageView) convertView.findViewById(R.id.iv_good_door);
        holder.tv_good_name=(TextView) convertView.findViewById(R.id.tv_good_name);
        holder.tv_good_num=(TextView) convertView.findViewById(R.id.tv_good_num);
        holder.tv_good_money=(TextView) convertView.findViewById(R.id.tv_good_money);
        holder.tv_subscribe_date=(TextView) convertView.findViewById(R.id.tv_subscribe_date);
        holder.list_dis_give=(MyListView) convertView.findViewById(R.id.list_dis_give);
        convertView.setTag(holder);
        OrderShoppingCartGoods oscg=items.get(position);
        // The item's image path is appended to a fixed host prefix; for example, "/a.jpg" becomes
        // the host followed by "/a.jpg".
        imageLoader.displayImage("http://www.mall.example" + oscg.getImgUrl(), holder.iv_good_door, loadingOptions);
        holder.tv_good_name.setText(oscg.getTitle());
        // Values are concatenated as returned, with no formatting; for example, quantity 3 shows
        // "x3" and sell price 12.5 shows "¥12.5".
        holder.tv_good_num.setText("x"+oscg.getQuantity());
        holder.tv_good_money.setText("¥"+oscg.getSellPrice());
        // The booking-date line is made visible, with its label, only when the date string is
        // non-null and non-empty; otherwise it keeps the visibility set in the layout.
        if(oscg.getSelMultDate()!=null&&oscg.getSelMultDate().length()>0){
            holder.tv_subscribe_date.setVisibility(View.VISIBLE);
            holder.tv_subscribe_date.setText("预订时间:"+oscg.getSelMultDate());
        }
        // Discounts come first and gifts after, each in original order; for example, two discounts
        // and one gift give three entries with types 1, 1, 2. Both getLsDiscount and getLsGive
        // must return non-null lists.
        ArrayList<OrderCartGoodDisCount> allCount=new ArrayList<OrderCartGoodDisCount>();
        ArrayList<OrderCartGoodDisCount> disCount=oscg.getLsDiscount();
        if(disCount.size()>0){
            for(int i=0;i<disCount.size();i++){
                OrderCartGoodDisCount ocgdc=disCount.get(i);
                // The type is set on the entry object taken from the item's list before it is
                // added, which is the value GoodsDisAndGiveAdapter switches on.
                ocgdc.setType(1);
                allCount.add(ocgdc);
            }
        }
        ArrayList<OrderCartGoodDisCount> giveCount=oscg.getLsGive();
        if(giveCount.size()>0){
            for(int i=0;i<giveCount.size();i++){
                OrderCartGoodDisCount ocgdc=giveCount.get(i);
                ocgdc.setType(2);
                allCount.add(ocgdc);
            }
        }
        // A new nested adapter and a new merged list are built each time this row is drawn.
        GoodsDisAndGiveAdapter gdaga=new GoodsDisAndGiveAdapter(context);
        gdaga.setItems(allCount);
        holder.list_dis_give.setAdapter(gdaga);
        return convertView;
    }

    static class ViewHolder {
        private ImageView iv_good_door;
        private TextView tv_good_name;
        private TextView tv_good_num;
        private TextView tv_good_money;
        private TextView tv_subscribe_date;
        private MyListView list_dis_give;
    }
}
