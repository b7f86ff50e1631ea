/*
 * Binds a list of shop goods records to service rows in a list view. A caller fills the list
 * through setItems or by changing the list that getItems returns, and the list view then asks for
 * the count and the rows. For each row, getView inflates the layout and loads the item image
 * asynchronously through the shared image loader. It then builds the price text and sets badge
 * visibility from the record's fields.
 */
package com.weldator.dslyinhepension.secondview.shoplistview.serviceshopitemview.adapter;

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
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsItemResultInfo;
import com.weldator.dslyinhepension.utils.ToolUtils;

import java.util.ArrayList;

public class ServiceItemAdapter extends BaseAdapter{
    protected ImageLoader imageLoader;
    /**
     * The default icon is shown while loading, for an empty path and on failure. RGB_565 uses half
     * the memory per pixel of ARGB_8888 but drops transparency.
     */
    DisplayImageOptions normalloadingOptions;
    private Context context;
    private LayoutInflater mInflater;
    private ArrayList<ShopGoodsItemResultInfo> items = new ArrayList<ShopGoodsItemResultInfo>();

    public ArrayList<ShopGoodsItemResultInfo> getItems() {
        return items;
    }

    /**
     * Replaces the backing list reference. The list view only redraws after notifyDataSetChanged
     * is called on this adapter.
     */
    public void setItems(ArrayList<ShopGoodsItemResultInfo> items) {
        this.items = items;
    }

    public ServiceItemAdapter(Context context){
        this.context = context;
        mInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        // Each new adapter initialises the image loader singleton with the default configuration
        // for this context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        normalloadingOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_icon)
                .showImageForEmptyUri(R.drawable.default_icon)
                .showImageOnFail(R.drawable.default_icon)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return i;
    }
    static  class ViewHolder {
        private ImageView service_img;
        private TextView goods_title;
        private TextView goods_poice;
        private TextView tv_tuijian;
        private TextView tv_youhui;
        private TextView goods_content;
        private TextView tv_yuding;
        private  TextView tv_zheng;
    }
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A new row is inflated for every position, so a badge made visible for one item never
        // carries over to another item's row.
        View view = mInflater.inflate(R.layout.service_item_layout, null);
        ViewHolder holder = new ViewHolder();
        holder.service_img = (ImageView) view.findViewById(R.id.service_img);
        holder.goods_title = (TextView) view.findViewById(R.id.goods_title);
        holder.goods_poice = (TextView) view.findViewById(R.id.goods_poice);
        holder.tv_tuijian = (TextView) view.findViewById(R.id.tv_tuijian);
        holder.tv_youhui = (TextView) view.findViewById(R.id.tv_youhui);
        holder.tv_zheng = (TextView) view.findViewById(R.id.tv_zheng);
        holder.goods_content = (TextView) view.findViewById(R.id.goods_content);
        holder.tv_yuding = (TextView) view.findViewById(R.id.tv_yuding);

        view.setTag(holder);
        // 从list中获取商品信息
        ShopGoodsItemResultInfo sgiri = items.get(i);
        imageLoader.displayImage("http://www.pension-shop.example" + sgiri.getImgUrl(), holder.service_img, normalloadingOptions);

        holder.goods_title.setText(sgiri.getTitle());

        String posice = "";
        // For a non-empty unit U the text is "¥" + the formatted sell price + "/U". A null or
        // empty unit leaves just the currency sign and the price.
        posice = "" + "¥" + ToolUtils.getFloatMoney(sgiri.getSellPrice());
        if (sgiri.getGoodUnit() != null && sgiri.getGoodUnit().length() > 0) {
            posice += "/" + sgiri.getGoodUnit();
        }
        // Fee way "1" or "2" replaces the whole price string, unit included, with a fixed label.
        // Any other value, or null, keeps the computed price.
        if(sgiri.getFeeWay()!=null){
            if(sgiri.getFeeWay().equals("1")){
                posice = "面议";
            }else if(sgiri.getFeeWay().equals("2")){
                posice = "免费";
            }
        }
        holder.goods_poice.setText(posice);
        // Each flag is a numeric string and only the value 1 shows its badge. A null flag leaves
        // the badge as laid out, and a non-numeric value makes parseInt throw
        // NumberFormatException.
        if (sgiri.getIsRed() != null && Integer.parseInt(sgiri.getIsRed()) == 1) {
            holder.tv_tuijian.setVisibility(View.VISIBLE);
        }
        if (sgiri.getIsDiscount() != null && Integer.parseInt(sgiri.getIsDiscount()) == 1) {
            holder.tv_youhui.setVisibility(View.VISIBLE);
        }
        if(sgiri.getIsGive()!=null&&Integer.parseInt(sgiri.getIsGive()) == 1){
            holder.tv_zheng.setVisibility(View.VISIBLE);
        }

        // A null subtitle leaves the layout's own text in place.
        if(sgiri.getSubTitle()!=null){
            holder.goods_content.setText(sgiri.getSubTitle());
        }

        return view;
    }

}
