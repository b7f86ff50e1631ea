/*
 * Fills a grid of offer cells, each showing an image, a title and a price taken from a list of
 * UBSCResultInfo. The constructor prepares the shared image loader and its display options once.
 * getView reuses cells through a ViewHolder kept in the view's tag, then asks the loader to fetch
 * each image asynchronously into its cell.
 */
package com.weldator.dslyinhepension.secondview.ubscview.adapter;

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
import com.weldator.dslyinhepension.secondview.ubscview.model.UBSCResultInfo;
import com.weldator.dslyinhepension.utils.ToolUtils;

import java.util.ArrayList;

/**
 * 优惠服务（热门活动）宫格适配器
 */
public class UBSCGridItemAdapter extends BaseAdapter {

    private ArrayList<UBSCResultInfo> items = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * The loader is a process-wide singleton, so the init call below configures it for every user,
     * not just this adapter.
     */
    protected ImageLoader imageLoader;
    DisplayImageOptions loadingOptions;

    public UBSCGridItemAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // The default icon stands in while loading, for an empty address and after a failure.
        // RGB_565 stores two bytes per pixel instead of four and has no alpha.
        loadingOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_icon)
                .showImageForEmptyUri(R.drawable.default_icon)
                .showImageOnFail(R.drawable.default_icon)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public void setItems(ArrayList<UBSCResultInfo> items) {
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
        // The first use of a cell inflates it and caches its three views in the tag, so recycled
        // cells skip the lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ubsc_grid_item_layout, null);
            holder = new ViewHolder();
            holder.iv_goods_img = (ImageView) convertView.findViewById(R.id.iv_goods_img);
            holder.tv_goods_title = (TextView) convertView.findViewById(R.id.tv_goods_title);
            holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UBSCResultInfo info = items.get(position);
        if (info.getImgUrl() != null) {
            // The image path is passed through ToolUtils.getStrStartIsGang and then appended to a
            // fixed host.
            imageLoader.displayImage("http://www.pension-app.example" + ToolUtils.getStrStartIsGang(info.getImgUrl()),
                    holder.iv_goods_img, loadingOptions);
        }
        holder.tv_goods_title.setText(info.getTitle());
        holder.tv_goods_price.setText("¥" + info.getSellPrice());
        return convertView;
    }

    static class ViewHolder {
        private ImageView iv_goods_img;
        private TextView tv_goods_title;
        private TextView tv_goods_price;
    }
}
