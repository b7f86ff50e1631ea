/*
 * Builds the rows of a shop's goods list from a list of ThreeGoodsInfo entries, each carrying
 * either shop details or one goods item. getView picks the layout by which of the two is set: a
 * shop header with the door picture, address, notice, phone, hours and order amounts, or a goods
 * row with picture, prices, tags and stock state. A goods row compares its type with the row
 * before it to decide whether to show a type heading, so the entries must be grouped by type with
 * the shop entry at index 0. Taps are handed back through three callback interfaces that the owner
 * sets with the setOn...Listener methods.
 */
package com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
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
import com.weldator.dslyinhepension.secondview.shoplistview.model.ScreenShopItemResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsItemResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsTypeResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ThreeGoodsInfo;
import com.weldator.dslyinhepension.utils.ToolUtils;

import java.util.ArrayList;

/**
 * 商品适配器
 */
public class ShopGoodsItemSecondAdapter extends BaseAdapter {
    /**
     * Backing list that getCount and getView index directly; setItems only swaps the reference and
     * does not call notifyDataSetChanged, so the owner refreshes the list itself.
     */
    private ArrayList<ThreeGoodsInfo> items = new ArrayList<ThreeGoodsInfo>();
    private Context context;
    private LayoutInflater mInflater;
    private onItemListener mOnItemListener;
    private onAddNumListener mOnAddNumListener;
    private onShopListener mOnShopListener;
    private int SelectPosition = 0;
    DisplayImageOptions loadingOptions;
    protected ImageLoader imageLoader;

    public ShopGoodsItemSecondAdapter(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        // Uses the library's single shared loader and initialises it with the default
        // configuration before any displayImage call in getView.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // default_icon is shown while loading, for an empty URI and on failure; images are cached
        // in memory and on disc and decoded as RGB_565 to use less memory.
        loadingOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_icon).showImageForEmptyUri(R.drawable.default_icon)
                .showImageOnFail(R.drawable.default_icon).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public ArrayList<ThreeGoodsInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<ThreeGoodsInfo> items) {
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
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // Both branches below replace this with a freshly inflated layout, so recycled rows are
        // never reused; an entry with both parts set or neither set matches no branch and returns
        // convertView as passed.
        View view = convertView;
        final ThreeGoodsInfo threeGoodsInfo =items.get(position);
        // Shop header row: only the shop details are present.
        if(threeGoodsInfo.getShopInfo()!=null&&threeGoodsInfo.getGoodsIndo()==null) {
            view = mInflater.inflate(R.layout.my_shop_result_info_view, null);
            ShopHolder holder = new ShopHolder();
            holder.linear_shop_more = (LinearLayout) view.findViewById(R.id.linear_shop_more);
            holder.image_shop_door = (ImageView) view.findViewById(R.id.image_shop_door);
            holder.tv_shop_address = (TextView) view.findViewById(R.id.tv_shop_address);
            holder.tv_shop_notice = (TextView) view.findViewById(R.id.tv_shop_notice);
            holder.tv_shop_phone = (TextView) view.findViewById(R.id.tv_shop_phone);
            holder.tv_shop_service_time = (TextView) view.findViewById(R.id.tv_shop_service_time);
            holder.tv_shop_last_money = (TextView) view.findViewById(R.id.tv_shop_last_money);
            ScreenShopItemResultInfo shopResultInfo = threeGoodsInfo.getShopInfo();
            if (shopResultInfo != null) {
                // The model holds a relative picture path, so a fixed host prefix is added in
                // front of it.
                String mainpic = "http://www.shop.example" + shopResultInfo.getDoorPic();
                imageLoader.displayImage(mainpic, holder.image_shop_door, loadingOptions);
                // Each missing text falls back to 未设置 (not set), except service time, which falls
                // back to 全天候 (all day); a label prefix is added in every case.
                String address = null;
                if (shopResultInfo.getDetailAddr() == null) {
                    address = "未设置";
                } else {
                    address = shopResultInfo.getDetailAddr();
                }

                holder.tv_shop_address.setText("地址:" + address);
                String notice = null;
                if (shopResultInfo.getShopNotice() == null) {
                    notice = "未设置";
                } else {
                    notice = shopResultInfo.getShopNotice();
                }
                holder.tv_shop_notice.setText("公告:" + notice);
                String phone = null;
                if (shopResultInfo.getServiceTel() == null) {
                    phone = "未设置";
                } else {
                    phone = shopResultInfo.getServiceTel();
                }
                holder.tv_shop_phone.setText("电话:" + phone);
                String service_time = null;
                if (shopResultInfo.getServiceTime() == null) {
                    service_time = "全天候";
                } else {
                    service_time = shopResultInfo.getServiceTime();
                }
                holder.tv_shop_service_time.setText("营业时间:" + service_time);
                // The minimum-order line appears only when a minimum amount is given. The
                // free-delivery amount defaults to "0" and goes through Float.parseFloat, so it
                // must be numeric. Only a positive value adds the suffix: minimum "20" with free
                // delivery "50" shows "20 免配送金额￥50", while "0" or no value shows just "20".
                if (shopResultInfo.getLeastOrderMoney() != null && shopResultInfo.getLeastOrderMoney().length() > 0) {
                    holder.tv_shop_last_money.setVisibility(View.VISIBLE);
                    String mpMoney = "0";
                    if (shopResultInfo.getFreeDeliveryMoney() != null && shopResultInfo.getFreeDeliveryMoney().length() > 0) {
                        mpMoney = shopResultInfo.getFreeDeliveryMoney();
                    }
                    String mpMoneyStr = "";
                    if (Float.parseFloat(mpMoney) > 0) {
                        if (mpMoney.length() > 0) {
                            mpMoneyStr = " 免配送金额" + "￥" + mpMoney;
                        } else {
                            mpMoneyStr = "";
                        }
                    }
                    holder.tv_shop_last_money.setText(shopResultInfo.getLeastOrderMoney()
                            + mpMoneyStr);
                }
            }
            // ♥ 门店详情
            holder.linear_shop_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnShopListener.onShopClick(position);
                }
            });
        }else if(threeGoodsInfo.getShopInfo()==null&&threeGoodsInfo.getGoodsIndo()!=null){
           // Adapter position of the previous row. With the shop entry at index 0, the first goods
           // row at position 1 gives 0, which the check below treats as the start of a group and
           // always gives a heading.
           final int goodsPosition=position-1;
            view = mInflater.inflate(R.layout.shop_goods_item_second_layout, null);
            final ViewHolder holder = new ViewHolder();
            holder.linear_good_type = (LinearLayout) view.findViewById(R.id.linear_good_type);
            holder.tv_goods_type = (TextView) view.findViewById(R.id.tv_goods_type);
            holder.linear_item = (LinearLayout) view.findViewById(R.id.linear_item);
            holder.goods_title = (TextView) view.findViewById(R.id.goods_title);
            holder.goods_subtitle = (TextView) view.findViewById(R.id.goods_subtitle);
            holder.linear_goods_status = (LinearLayout) view.findViewById(R.id.linear_goods_status);
            holder.tv_tuijian = (TextView) view.findViewById(R.id.tv_tuijian);
            holder.tv_youhui = (TextView) view.findViewById(R.id.tv_youhui);
            holder.tv_zheng = (TextView) view.findViewById(R.id.tv_zheng);
            holder.goods_poice = (TextView) view.findViewById(R.id.goods_poice);
            holder.marker_poice = (TextView) view.findViewById(R.id.marker_poice);
            // Draws the market price with a strike-through line.
            holder.marker_poice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.goods_img = (ImageView) view.findViewById(R.id.goods_img);
            holder.is_have_goods = (ImageView) view.findViewById(R.id.is_have_goods);
            holder.add_goods_num = (ImageView) view.findViewById(R.id.add_goods_num);
            ShopGoodsItemResultInfo goodsItem = threeGoodsInfo.getGoodsIndo();
            ShopGoodsTypeResultInfo typeInfo = goodsItem.
                    getTypeInfo();
            if (typeInfo != null) {
                // Later rows show the heading only when their type id differs from the previous
                // row's. Rows at positions 2 and 3 with ids A and A hide the heading on row 3; ids
                // A then B show B's title. The previous row is read through getGoodsIndo, so it
                // must be a goods entry. If its type is null, the heading keeps its layout
                // default.
                if(goodsPosition>0){
                    ThreeGoodsInfo lastTypeGoodInfo=items.get(goodsPosition);
                    ShopGoodsTypeResultInfo type= lastTypeGoodInfo.getGoodsIndo().
                            getTypeInfo();
                    if(type!=null){
                        if(!typeInfo.getId().equals(type.getId())){
                            holder.linear_good_type.setVisibility(View.VISIBLE);
                            holder.tv_goods_type.setText(typeInfo.getTitle());
                        }else {
                            holder.linear_good_type.setVisibility(View.GONE);
                        }
                    }
                }else {
                    holder.linear_good_type.setVisibility(View.VISIBLE);
                    holder.tv_goods_type.setText(typeInfo.getTitle());
                }
            }
            // Same host prefix as the shop door picture.
            String mainpic = "http://www.shop.example" + goodsItem.getImgUrl();
            imageLoader.displayImage(mainpic, holder.goods_img, loadingOptions);
            holder.goods_title.setText(goodsItem.getTitle() != null ? goodsItem.getTitle() : "");
            String subtitle = goodsItem.getSubTitle() != null ? goodsItem.getSubTitle() : "";
            // The subtitle is shown only when it is non-empty; otherwise the view keeps its layout
            // default.
            if (subtitle.length() > 0) {
                holder.goods_subtitle.setVisibility(View.VISIBLE);
                holder.goods_subtitle.setText(goodsItem.getSubTitle());
            }
            // Both prices pass through ToolUtils.getNotNullString and getFloatMoney; only the
            // selling price gets the ¥ sign.
            String sellPrice = "¥" + ToolUtils.getFloatMoney(ToolUtils.getNotNullString(goodsItem.getSellPrice()));
            String markPrice = ToolUtils.getFloatMoney(ToolUtils.getNotNullString(goodsItem.getMarkPrice()));
            // Fee way "1" replaces the selling price with 面议 (negotiable) and "2" with 免费 (free).
            // Any other value keeps the formatted price, and the market price is shown in every
            // case.
            if (goodsItem.getFeeWay() != null) {
                if (goodsItem.getFeeWay().equals("1")) {//1.面议
                    sellPrice = "面议";
                } else if (goodsItem.getFeeWay().equals("2")) {//2.免费
                    sellPrice = "免费";
                }
            }
            holder.goods_poice.setText(sellPrice);//销售价
            holder.marker_poice.setText(markPrice);//市场价
            // IsMultOrder "1" hides the add button. Its click listener is still attached below.
            if (goodsItem.getIsMultOrder() != null) {
                if (goodsItem.getIsMultOrder().equals("1")) {
                    holder.add_goods_num.setVisibility(View.GONE);
                }
            }
            // Each tag flag goes through Integer.parseInt and must be an integer string. A value
            // of 1 shows that tag and the shared status bar. If no flag is 1, the bar keeps its
            // layout default.
            if (goodsItem.getIsRed() != null) {
                if (Integer.parseInt(goodsItem.getIsRed()) == 1) {//是否推荐
                    holder.linear_goods_status.setVisibility(View.VISIBLE);
                    holder.tv_tuijian.setVisibility(View.VISIBLE);
                }
            }
            if (goodsItem.getIsDiscount() != null) {
                if (Integer.parseInt(goodsItem.getIsDiscount()) == 1) {//是否优惠
                    holder.linear_goods_status.setVisibility(View.VISIBLE);
                    holder.tv_youhui.setVisibility(View.VISIBLE);
                }
            }
            if (goodsItem.getIsGive() != null) {
                if (Integer.parseInt(goodsItem.getIsGive()) == 1) {//赠
                    holder.linear_goods_status.setVisibility(View.VISIBLE);
                    holder.tv_zheng.setVisibility(View.VISIBLE);
                }
            }
            holder.linear_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the adapter position, which is one more than the goods index when
                    // the shop entry sits at 0; mOnItemListener must be set before rows can be
                    // tapped.
                    mOnItemListener.onItemClick(position);
                }
            });
            holder.add_goods_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the add button itself along with the adapter position.
                    mOnAddNumListener.onAddNumClick(holder.add_goods_num, position);
                }
            });
            // Stock quantity must be an integer string. A positive count hides the out-of-stock
            // marker and enables the add button with the buy_add background. Zero or less shows
            // the marker and disables the button with buy_add_no.
            if (Integer.parseInt(goodsItem.getStockQuantity()) > 0) {
                holder.is_have_goods.setVisibility(View.GONE);
                holder.add_goods_num.setEnabled(true);
                holder.add_goods_num.setBackgroundResource(R.drawable.buy_add);
            } else {
                holder.is_have_goods.setVisibility(View.VISIBLE);
                holder.add_goods_num.setEnabled(false);
                holder.add_goods_num.setBackgroundResource(R.drawable.buy_add_no);
            }
        }
        return view;
    }

    /**
     * View references for one goods row. It is created on each getView call and never set as a
     * tag, so it is used only within that call.
     */
    static class ViewHolder {
        private LinearLayout linear_good_type;
        private TextView tv_goods_type;
        LinearLayout linear_item;
        TextView goods_title;
        TextView goods_subtitle;
        LinearLayout linear_goods_status;
        TextView tv_tuijian;
        TextView tv_youhui;
        TextView tv_zheng;
        TextView goods_poice;
        TextView marker_poice;
        ImageView goods_img;
        ImageView is_have_goods;
        ImageView add_goods_num;
    }

    /**
     * View references for the shop header row, used the same way as ViewHolder.
     */
    static class ShopHolder {
        LinearLayout linear_shop_more;
        ImageView image_shop_door;
        TextView tv_shop_address;
        TextView tv_shop_notice;
        TextView tv_shop_phone;
        TextView tv_shop_service_time;
        TextView tv_shop_last_money;
    }

    /**
     * Callback for a tap on a goods row, receiving the adapter position.
     */
    public interface onItemListener {
        public void onItemClick(final int position);
    }

    public void setOnItemClickListener(onItemListener onItemListener) {
        mOnItemListener = onItemListener;
    }

    /**
     * Callback for the add button, receiving the button view and the adapter position.
     */
    public interface onAddNumListener {
        public void onAddNumClick(final View view, final int position);
    }

    public void setOnAddNumClickListener(onAddNumListener onAddNumListener) {
        mOnAddNumListener = onAddNumListener;
    }

    /**
     * Callback for the shop header's more-details area, receiving the adapter position.
     */
    public interface onShopListener {
        public void onShopClick(final int position);
    }

    public void setOnShopClickListener(onShopListener onshopListener) {
        mOnShopListener = onshopListener;
    }
}
