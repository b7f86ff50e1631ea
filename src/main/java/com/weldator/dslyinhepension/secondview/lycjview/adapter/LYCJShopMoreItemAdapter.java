/*
 * Lists the goods a shop exchanges most, one SilverBeanResultInfo per row, using the same row
 * layout and binding steps as LYCJListItemAdapter. The caller hands in the list through setItems;
 * getView then inflates a row only when no recycled view is offered, caches its four child views
 * in a ViewHolder tag, and rebinds picture, title, subtitle and point price on each call. Image
 * loading goes through the ImageLoader singleton with display options built once in the
 * constructor.
 */
package com.weldator.dslyinhepension.secondview.lycjview.adapter;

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
import com.weldator.dslyinhepension.secondview.silverbeanview.model.SilverBeanResultInfo;
import com.weldator.dslyinhepension.utils.ToolUtils;

import java.util.ArrayList;

/**
 * 本店兑换最多的商品列表适配器
 */
public class LYCJShopMoreItemAdapter extends BaseAdapter {

    private ArrayList<SilverBeanResultInfo> items = new ArrayList<>();
    private LayoutInflater mInflater;
    protected ImageLoader imageLoader;
    DisplayImageOptions loadingOptions;

    public LYCJShopMoreItemAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        // init is repeated on each construction against the singleton, using its default
        // configuration for the given context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // Every row uses these options: the default icon stands in while loading, for an empty URI
        // and on failure; images are cached in memory and on disk and decoded as RGB_565, half the
        // bytes per pixel of ARGB_8888.
        loadingOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_icon)
                .showImageForEmptyUri(R.drawable.default_icon)
                .showImageOnFail(R.drawable.default_icon)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Stores the list by reference and does not refresh the view, so the caller must call
     * notifyDataSetChanged; a null list would make getCount throw.
     */
    public void setItems(ArrayList<SilverBeanResultInfo> items) {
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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lycj_goods_item_layout, null);
            holder = new ViewHolder();
            holder.iv_goods_img = (ImageView) convertView.findViewById(R.id.iv_goods_img);
            holder.tv_goods_title = (TextView) convertView.findViewById(R.id.tv_goods_title);
            holder.tv_goods_subtitle = (TextView) convertView.findViewById(R.id.tv_goods_subtitle);
            holder.tv_goods_point = (TextView) convertView.findViewById(R.id.tv_goods_point);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SilverBeanResultInfo info = items.get(position);
        // A null image path skips loading; otherwise the path from ToolUtils.getStrStartIsGang is
        // joined to a fixed host prefix to form the URL.
        if (info.getImgUrl() != null) {
            imageLoader.displayImage("http://www.pension-app.example" + ToolUtils.getStrStartIsGang(info.getImgUrl()),
                    holder.iv_goods_img, loadingOptions);
        }
        holder.tv_goods_title.setText(info.getTitle());
        holder.tv_goods_subtitle.setText(info.getSubTitle());
        holder.tv_goods_point.setText(info.getConvertPoint() + "银豆");
        return convertView;
    }

    static class ViewHolder {
        private ImageView iv_goods_img;
        private TextView tv_goods_title;
        private TextView tv_goods_subtitle;
        private TextView tv_goods_point;
    }
}
