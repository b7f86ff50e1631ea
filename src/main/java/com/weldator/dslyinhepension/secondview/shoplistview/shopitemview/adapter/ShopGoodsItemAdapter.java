/*
 * Feeds an expandable list in which each group is a goods type and each child is one goods item of
 * that type, drawn from two parallel lists that setItem swaps in. Each child row is inflated fresh
 * and filled with image, titles, price and badges. Taps on the row or on its add button are
 * passed, with the group and child positions, to listeners set from outside. Rows whose stock is
 * zero or less show an out-of-stock marker and a disabled add button.
 */
package com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsItemResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsTypeResultInfo;
import com.weldator.dslyinhepension.utils.ToolUtils;

import java.util.ArrayList;

/**
 * 商品分组适配器：组为商品类型，子项为该类型的商品
 */
public class ShopGoodsItemAdapter extends BaseExpandableListAdapter {
    /**
     * Group entries; children.get(i) holds the goods of groups.get(i), so the two lists have to
     * stay index-aligned.
     */
    private ArrayList<ShopGoodsTypeResultInfo> groups = new ArrayList<ShopGoodsTypeResultInfo>();
    private ArrayList<ArrayList<ShopGoodsItemResultInfo>> children = new ArrayList<ArrayList<ShopGoodsItemResultInfo>>();
    private LayoutInflater mInflater;
    private onItemListener mOnItemListener;
    private onAddNumListener mOnAddNumListener;
    DisplayImageOptions loadingOptions;
    protected ImageLoader imageLoader;

    public ShopGoodsItemAdapter(Activity activity) {
        this.mInflater = LayoutInflater.from(activity);
        // ImageLoader is a process-wide singleton, so the default configuration set up here is the
        // one every caller of getInstance shares.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
        // Shared by every child row: the default icon stands in while loading, for an empty path
        // and on failure. Results are cached in memory and on disc, and RGB_565 decodes at 2 bytes
        // per pixel instead of 4.
        loadingOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_icon).showImageForEmptyUri(R.drawable.default_icon)
                .showImageOnFail(R.drawable.default_icon).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Replaces both list references as given rather than copying them; it does not call
     * notifyDataSetChanged itself.
     */
    public void setItem(ArrayList<ShopGoodsTypeResultInfo> groups, ArrayList<ArrayList<ShopGoodsItemResultInfo>> children) {
        this.groups = groups;
        this.children = children;
    }

    /**
     * Example: with 5 types loaded but goods lists for only the first 2, the count is min(5, 2) =
     * 2, so no group is ever asked for a children entry that does not exist.
     */
    @Override
    public int getGroupCount() {
        // 商品在类型之后加载，只显示已有商品的类型
        return Math.min(groups.size(), children.size());
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    /**
     * Ids are plain positions, which matches hasStableIds returning false: item identity is not
     * kept across data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so no text from an
        // earlier row carries over.
        View view = mInflater.inflate(R.layout.shop_goods_group_item_layout, null);
        TextView tv_goods_type = (TextView) view.findViewById(R.id.tv_goods_type);
        tv_goods_type.setText(groups.get(groupPosition).getTitle());
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Inflated fresh each time, so the code below only switches views one way (VISIBLE or
        // GONE) and leaves every other view as the layout declares it.
        View view = mInflater.inflate(R.layout.shop_goods_item_second_layout, null);
        LinearLayout linear_item = (LinearLayout) view.findViewById(R.id.linear_item);
        TextView goods_title = (TextView) view.findViewById(R.id.goods_title);
        TextView goods_subtitle = (TextView) view.findViewById(R.id.goods_subtitle);
        LinearLayout linear_goods_status = (LinearLayout) view.findViewById(R.id.linear_goods_status);
        TextView tv_tuijian = (TextView) view.findViewById(R.id.tv_tuijian);
        TextView tv_youhui = (TextView) view.findViewById(R.id.tv_youhui);
        TextView tv_zheng = (TextView) view.findViewById(R.id.tv_zheng);
        TextView goods_poice = (TextView) view.findViewById(R.id.goods_poice);
        TextView marker_poice = (TextView) view.findViewById(R.id.marker_poice);
        // The strike-through paint marks the market price as the crossed-out original beside the
        // selling price.
        marker_poice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        ImageView goods_img = (ImageView) view.findViewById(R.id.goods_img);
        ImageView is_have_goods = (ImageView) view.findViewById(R.id.is_have_goods);
        final ImageView add_goods_num = (ImageView) view.findViewById(R.id.add_goods_num);

        ShopGoodsItemResultInfo goodsItem = children.get(groupPosition).get(childPosition);
        // The item's image path is appended to a fixed host prefix; the image loads asynchronously
        // with the shared options built in the constructor.
        imageLoader.displayImage("http://www.shop.example" + goodsItem.getImgUrl(), goods_img, loadingOptions);
        goods_title.setText(goodsItem.getTitle() != null ? goodsItem.getTitle() : "");
        if (goodsItem.getSubTitle() != null && goodsItem.getSubTitle().length() > 0) {
            goods_subtitle.setVisibility(View.VISIBLE);
            goods_subtitle.setText(goodsItem.getSubTitle());
        }
        // The default label is the currency sign plus the formatted selling price, with a null
        // price first passed through getNotNullString. Fee way 1 or 2 then replaces the whole
        // label with a text instead of a number.
        String sellPrice = "¥" + ToolUtils.getFloatMoney(ToolUtils.getNotNullString(goodsItem.getSellPrice()));
        if ("1".equals(goodsItem.getFeeWay())) {//1.面议
            sellPrice = "面议";
        } else if ("2".equals(goodsItem.getFeeWay())) {//2.免费
            sellPrice = "免费";
        }
        goods_poice.setText(sellPrice);
        marker_poice.setText(ToolUtils.getFloatMoney(ToolUtils.getNotNullString(goodsItem.getMarkPrice())));
        // Items with IsMultOrder 1 lose their add button entirely, so they cannot be added from
        // this row.
        if ("1".equals(goodsItem.getIsMultOrder())) {
            add_goods_num.setVisibility(View.GONE);
        }
        // The status strip becomes visible as soon as any of the three badge flags is 1, and each
        // flag reveals only its own badge. With all three unset, the strip stays as the layout has
        // it.
        if ("1".equals(goodsItem.getIsRed())) {
            linear_goods_status.setVisibility(View.VISIBLE);
            tv_tuijian.setVisibility(View.VISIBLE);
        }
        if ("1".equals(goodsItem.getIsDiscount())) {
            linear_goods_status.setVisibility(View.VISIBLE);
            tv_youhui.setVisibility(View.VISIBLE);
        }
        if ("1".equals(goodsItem.getIsGive())) {
            linear_goods_status.setVisibility(View.VISIBLE);
            tv_zheng.setVisibility(View.VISIBLE);
        }
        // Positions are captured as finals when the row is bound; a tap does nothing while no
        // listener has been set.
        linear_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemListener != null) {
                    mOnItemListener.onItemClick(groupPosition, childPosition);
                }
            }
        });
        add_goods_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnAddNumListener != null) {
                    mOnAddNumListener.onAddNumClick(add_goods_num, groupPosition, childPosition);
                }
            }
        });
        // Stock decides the add button last, after its listener is attached. A disabled view does
        // not fire its OnClickListener, so zero or negative stock blocks adds while showing the
        // out-of-stock marker. Example: stock 3 enables the button with buy_add; stock 0 disables
        // it with buy_add_no.
        if (Integer.parseInt(goodsItem.getStockQuantity()) > 0) {
            is_have_goods.setVisibility(View.GONE);
            add_goods_num.setEnabled(true);
            add_goods_num.setBackgroundResource(R.drawable.buy_add);
        } else {
            is_have_goods.setVisibility(View.VISIBLE);
            add_goods_num.setEnabled(false);
            add_goods_num.setBackgroundResource(R.drawable.buy_add_no);
        }
        return view;
    }

    /**
     * Receives a tap on a whole goods row, with its group and child positions.
     */
    public interface onItemListener {
        void onItemClick(int groupPosition, int childPosition);
    }

    public void setOnItemClickListener(onItemListener onItemListener) {
        mOnItemListener = onItemListener;
    }

    /**
     * Receives a tap on a row's add button, passing that button view along with the positions.
     */
    public interface onAddNumListener {
        void onAddNumClick(View view, int groupPosition, int childPosition);
    }

    public void setOnAddNumClickListener(onAddNumListener onAddNumListener) {
        mOnAddNumListener = onAddNumListener;
    }
}
