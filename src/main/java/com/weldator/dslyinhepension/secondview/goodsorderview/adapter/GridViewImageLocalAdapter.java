package com.weldator.dslyinhepension.secondview.goodsorderview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.BeanFuJianInfoMation;

import java.util.ArrayList;

/**
 * 本地附件（拍摄的照片）网格：每格显示一张本地图片的缩略图
 */
public class GridViewImageLocalAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    protected ImageLoader imageLoader;
    DisplayImageOptions loadingOptions;
    private ArrayList<BeanFuJianInfoMation> items = new ArrayList<BeanFuJianInfoMation>();

    public GridViewImageLocalAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // Same placeholder icons as the other adapters, but only memory caching is enabled here,
        // with no disc cache; RGB_565 keeps bitmaps small.
        loadingOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_icon)
                .showImageForEmptyUri(R.drawable.default_icon)
                .showImageOnFail(R.drawable.default_icon)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * 保留调用方的列表：调用方增删附件后调用 notifyDataSetChanged
     */
    public void setItems(ArrayList<BeanFuJianInfoMation> items) {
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
        // The id is the position, so it shifts when an attachment before it is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated once per cell with attachToRoot false; later calls reuse the recycled view
            // and only reload its image.
            convertView = mInflater.inflate(R.layout.grid_image_local_item_layout, parent, false);
        }
        ImageView iv_local_img = (ImageView) convertView.findViewById(R.id.iv_local_img);
        imageLoader.displayImage("file://" + items.get(position).getFjPath(), iv_local_img, loadingOptions);
        return convertView;
    }
}
