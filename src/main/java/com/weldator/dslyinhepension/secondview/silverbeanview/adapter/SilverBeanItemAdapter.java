/*
 * Binds a list of SilverBeanResultInfo records to list rows, filling one of two row sections per
 * row according to the SilverType the caller set. The caller hands over a list with setItems and
 * picks the mode with setSilverType. getCount and getItem read that same list. getView inflates
 * silver_bean_item_layout, looks the child views up into a ViewHolder and copies the record's
 * strings into the section that SilverType selects, loading icons through the shared Universal
 * Image Loader with loadingOptions.
 */
package com.weldator.dslyinhepension.secondview.silverbeanview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.secondview.shopcarview.adapter.OrderGoodsItemAdapter;
import com.weldator.dslyinhepension.secondview.silverbeanview.model.SilverBeanResultInfo;

import java.util.ArrayList;

public class SilverBeanItemAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts as an empty list, so getCount returns 0 before setItems is called.
     */
    private ArrayList<SilverBeanResultInfo> items =new ArrayList<>();;
    private LayoutInflater mInflater;
    protected ImageLoader imageLoader;
    DisplayImageOptions loadingOptions;
    private OrderGoodsItemAdapter ogia;
    /**
     * 0 fills the section with a title and a plus-prefixed value. 1 fills the section with icon,
     * shop line, code, status label and a minus-prefixed value. Any other value sets no text and
     * leaves both sections as the layout declares them.
     */
    private int SilverType=0;

    public SilverBeanItemAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        // getInstance returns the process-wide loader, and it is initialized here before getView
        // ever calls displayImage.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // RGB_565 decodes at 2 bytes per pixel with no alpha channel, half of ARGB_8888, which
        // lowers the memory taken by cached row icons.
        loadingOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_icon) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_icon) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_icon) // 设置图片加载失败时显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }


    public ArrayList<SilverBeanResultInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<SilverBeanResultInfo> items) {
        // Stores the caller's list object itself, so later changes to it appear once the adapter
        // is notified; passing null makes getCount throw when the view asks for the count.
        this.items = items;
    }

    public void setSilverType(int silverType) {
        SilverType = silverType;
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
        // The row position doubles as the id, so an id follows the position, not the record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View containView = null;
        ViewHolder holder = null;

            // Each call inflates a new row and a new holder, and the holder is stored as the row's
            // tag.
            containView = mInflater.inflate(R.layout.silver_bean_item_layout, null);
            holder = new ViewHolder();
            holder.linear_get_silver = (LinearLayout) containView.findViewById(R.id.linear_get_silver);
            holder.tv_get_str = (TextView) containView.findViewById(R.id.tv_get_str);
            holder.tv_get_num = (TextView) containView.findViewById(R.id.tv_get_num);

            holder.linear_set_silver = (LinearLayout) containView.findViewById(R.id.linear_set_silver);
            holder.tv_set_shopname = (TextView)  containView.findViewById(R.id.tv_set_shopname);
            holder.iv_set_icon = (ImageView)  containView.findViewById(R.id.iv_set_icon);
            holder.tv_set_title = (TextView)  containView.findViewById(R.id.tv_set_title);
            holder.tv_set_code = (TextView)  containView.findViewById(R.id.tv_set_code);
            holder.tv_dh = (TextView)  containView.findViewById(R.id.tv_dh);
            holder.tv_set_num = (TextView)  containView.findViewById(R.id.tv_set_num);

            containView.setTag(holder);

        SilverBeanResultInfo dsari=items.get(position);
        if(dsari!=null) {
            if (SilverType==0) {
                holder.linear_get_silver.setVisibility(View.VISIBLE);
                holder.linear_set_silver.setVisibility(View.GONE);
                if(null!=dsari.getTitle()){
                    holder.tv_get_str.setText(dsari.getTitle());
                }
                if(dsari.getSilverBeansValue()!=null){
                    // The value is shown verbatim after a plus sign, e.g. "20" becomes "+20"; null
                    // leaves the layout's default text.
                    holder.tv_get_num.setText("+"+dsari.getSilverBeansValue());
                }
            } else if (SilverType==1) {
                holder.linear_get_silver.setVisibility(View.GONE);
                holder.linear_set_silver.setVisibility(View.VISIBLE);
                // ImgUrl is appended to a fixed host prefix, so it is used as a server-relative
                // path; when null the icon view is not touched.
                if(dsari.getImgUrl()!=null){
                    imageLoader.displayImage("http://www.silverpension.example"+dsari.getImgUrl(), holder.iv_set_icon,loadingOptions);
                }
                // The shop line needs a Title, and Address is appended in parentheses only then:
                // Title "A" with Address "B" gives "A(B)", while a null Title leaves the line
                // unset even if Address is present.
                if(null!=dsari.getTitle()){
                    String text=dsari.getTitle();
                    if(null!=dsari.getAddress()){
                        text+="("+dsari.getAddress()+")";
                    }
                    holder.tv_set_shopname.setText(text);

                }
                if(dsari.getSubTitle()!=null){
                    holder.tv_set_title.setText(dsari.getSubTitle());
                }
                if(dsari.getTakeCode()!=null){
                    holder.tv_set_code.setText("兑换码："+dsari.getTakeCode());
                }
                // TakeTime picks the status label: a non-empty string gives the red text and
                // background, an empty string the green ones, and null leaves the label untouched.
                if(dsari.getTakeTime()!=null){
                    if(dsari.getTakeTime().length()>0){
                        holder.tv_dh.setText("已兑换");
                        holder.tv_dh.setTextColor(context.getResources().getColor(R.color.red));
                        holder.tv_dh.setBackgroundResource(R.drawable.sold_red_bg);
                    }else{
                        holder.tv_dh.setText("未兑换");
                        holder.tv_dh.setTextColor(context.getResources().getColor(R.color.light_green));
                        holder.tv_dh.setBackgroundResource(R.drawable.sold_green_bg);
                    }
                }
                // ConvertPoint is shown after a minus sign, so "15" becomes "-15".
                if(dsari.getConvertPoint()!=null){
                    holder.tv_set_num.setText("-"+dsari.getConvertPoint());
                }
            }
        }

        return containView;
    }

    /**
     * Caches one row's child views so each id is looked up once per row; views of both sections
     * are held because the layout contains both and SilverType decides which is visible.
     */
    static class ViewHolder {
        private LinearLayout linear_get_silver;
        private TextView tv_get_str;
        private TextView tv_get_num;

        private LinearLayout linear_set_silver;
        private TextView tv_set_shopname;
        private ImageView iv_set_icon;
        private TextView tv_set_title;
        private TextView tv_set_code;
        private TextView tv_dh;
        private TextView tv_set_num;

    }


}
