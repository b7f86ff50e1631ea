/*
 * Shows one shop's goods in two linked lists: a left column of goods types, and a right column
 * whose first row is the shop itself, followed by every type's goods, with a cart summary bar at
 * the bottom. onCreate seeds the shop row and requests the types. Each network callback posts a
 * numbered Message to the handler, which appends the results and starts the next request, walking
 * every type page by page until all goods are loaded. It then refreshes both lists and, when a
 * token exists, the cart totals. Tapping a type scrolls the right list to that type's goods,
 * scrolling the right list moves the left highlight, and the add button animates an icon into the
 * cart while posting the item.
 */
package com.weldator.dslyinhepension.secondview.shoplistview.shopitemview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.UserLoginActivity;
import com.weldator.dslyinhepension.secondview.goodinfoview.DefaultGoodInfoActivity;
import com.weldator.dslyinhepension.secondview.screenview.ScreenMainView;
import com.weldator.dslyinhepension.secondview.shopcarview.MyShopCarListMainActivity;
import com.weldator.dslyinhepension.secondview.shoplistview.ShopInfoActivity;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ScreenShopItemResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.adapter.ShopGoodsItemSecondAdapter;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.adapter.ShopGoodsTypeSecondAdapter;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsItemInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsItemResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsTypeInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsTypeResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ThreeGoodsInfo;
import com.weldator.dslyinhepension.utils.BezierTypeEvaluator;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.ToolUtils;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家（商品店铺）界面：左侧商品类型，右侧门店信息和按类型排列的商品，底部购物车合计
 */
public class MyShopInfoThreeViewActivity extends Activity implements View.OnClickListener {
    private Context ctx;
    /**
     * Holds the stored login state; a non-empty token is the only test this screen uses for
     * "logged in", and it gates the cart bar, buying and adding goods.
     */
    private ConfigEntity configEntity;

    private LinearLayout linear_back;
    private TextView page_title;
    private ImageView image_search_right;

    private RelativeLayout relative_main_view;
    private ListView child_list_left;  //左侧商品类型
    private ListView list_goods;    //右侧门店信息和商品
    private ShopGoodsTypeSecondAdapter sgtsa;
    private ShopGoodsItemSecondAdapter sgisa;

    //物品购买
    private ImageView iv_goods_num;
    private RelativeLayout relative_solid_num;
    private TextView tv_num;
    private TextView tv_price_all;
    private TextView tv_buy;

    /**
     * Required intent extra: onCreate dereferences it at once for the title and the types request,
     * so the screen cannot open without it.
     */
    private ScreenShopItemResultInfo shopItemInfo;
    private String shopType;

    //Dialog
    private Dialog userLoginDialog;
    /**
     * Shown while an item is being posted and dismissed by whichever cart outcome arrives last (a
     * failed add, the totals result, or either network failure).
     */
    private Dialog updateGoodsToCarDialog;

    /**
     * Types in server order with the "全 部" entry removed; type k sits at left-list position k+1.
     */
    private ArrayList<ShopGoodsTypeResultInfo> allShopGoodsTypeArray = new ArrayList<>();
    /**
     * Row 0 is always the shop row; every later row wraps one goods item, grouped by type in the
     * same order as allShopGoodsTypeArray, because types are fetched one after another.
     */
    private ArrayList<ThreeGoodsInfo> allThreeGoodsArray = new ArrayList<>();
    /**
     * Index of the type whose page is in flight; handler case 2 tags each returned item with this
     * type, so only one goods request may be outstanding at a time.
     */
    private int selectType = 0;
    /**
     * Page number of the request in flight, starting at 1; the handler asks for nextPage + 1 when
     * more pages may exist.
     */
    private int nextPage = 1;
    /**
     * Goods received so far for the current type, reset when page 1 is requested; used to tell
     * whether the last page was full.
     */
    private int typeGoodsCount = 0;
    /**
     * Left-list position currently highlighted, kept so that scroll events only redraw the adapter
     * when the type actually changes.
     */
    private int leftSelectPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ctx = MyShopInfoThreeViewActivity.this;
        setContentView(R.layout.my_shop_info_three_view_layout);
        // Read again in onResume so that a login finished on another screen takes effect here.
        configEntity = SharedPreferencesUtil.LoadConfig(ctx);

        userLoginDialog = MyDialogUtil.NewAlertDialog(ctx, "商品加载中...");
        updateGoodsToCarDialog = MyDialogUtil.NewAlertDialog(ctx, "商品添加中...");

        shopType = getIntent().getStringExtra("ShopType");
        shopItemInfo = (ScreenShopItemResultInfo) getIntent().getSerializableExtra("ShopItem");

        linear_back = (LinearLayout) findViewById(R.id.linear_back);
        linear_back.setVisibility(View.VISIBLE);
        linear_back.setOnClickListener(this);

        page_title = (TextView) findViewById(R.id.page_title);
        page_title.setText(shopItemInfo.getOrgName());

        image_search_right = (ImageView) findViewById(R.id.image_search_right);
        image_search_right.setVisibility(View.VISIBLE);
        image_search_right.setOnClickListener(this);

        relative_main_view = (RelativeLayout) findViewById(R.id.relative_main_view);

        child_list_left = (ListView) findViewById(R.id.child_list_left);
        sgtsa = new ShopGoodsTypeSecondAdapter(ctx);
        sgtsa.setItems(allShopGoodsTypeArray);
        child_list_left.setAdapter(sgtsa);
        // The adapter shares the same list instance, so appending in the handler followed by
        // notifyDataSetChanged is enough to show new types.
        child_list_left.setOnItemClickListener(new ShopGoodsTypeItemClickListener());

        //第一行为门店信息
        ThreeGoodsInfo shopRow = new ThreeGoodsInfo();
        // The shop header takes index 0, so every goods row index is offset by one in the click
        // and scroll mapping below.
        shopRow.setShopInfo(shopItemInfo);
        allThreeGoodsArray.add(shopRow);
        list_goods = (ListView) findViewById(R.id.list_goods);
        sgisa = new ShopGoodsItemSecondAdapter(ctx);
        sgisa.setItems(allThreeGoodsArray);
        sgisa.setOnShopClickListener(new OnShopInfoClickListener());
        sgisa.setOnItemClickListener(new OnGoodsItemClickListener());
        sgisa.setOnAddNumClickListener(new OnGoodsAddNumListener());
        list_goods.setAdapter(sgisa);
        // Keeps the left highlight in step with whatever type is at the top of the right list.
        list_goods.setOnScrollListener(new GoodsListScrollListener());

        iv_goods_num = (ImageView) findViewById(R.id.iv_goods_num);
        relative_solid_num = (RelativeLayout) findViewById(R.id.relative_solid_num);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_price_all = (TextView) findViewById(R.id.tv_price_all);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        tv_buy.setOnClickListener(this);

        // Starts the load chain: types first, then goods for each type, then cart totals.
        LoadingShopGoodsType(shopItemInfo.getManageType());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up a token saved while the login screen was open, so the next tap on buy or add
        // works without reopening this screen.
        configEntity = SharedPreferencesUtil.LoadConfig(ctx);
    }

    /**
     * Created on the main thread, so network callbacks that post here get their results handled on
     * the UI thread, where the lists and dialogs may be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Types result: keeps every type except "全 部", then starts loading goods from type
                // 0 page 1, or refreshes straight away if no type remains (including after a
                // non-success status or a parse error).
                case 1://获取商品类型
                    try {
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        if (reportResult.getInt("status") == 1) {
                            ShopGoodsTypeInfo shopGoodsTypeInfo = JsonUitl.stringToObject((String) msg.obj, ShopGoodsTypeInfo.class);
                            ArrayList<ShopGoodsTypeResultInfo> shopGoodsTypeArray = shopGoodsTypeInfo.getResult();
                            for (int i = 0; i < shopGoodsTypeArray.size(); i++) {
                                ShopGoodsTypeResultInfo shopGoodsTypeResultInfo = shopGoodsTypeArray.get(i);
                                if (!shopGoodsTypeResultInfo.getTitle().equals("全 部"))
                                    allShopGoodsTypeArray.add(shopGoodsTypeResultInfo);
                            }
                        } else {
                            Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (allShopGoodsTypeArray.size() > 0) {
                        LoadingAllShopTypeGoods(0, 1);
                    } else {
                        RefreshRightGoodsList();
                    }
                    break;
                case 2://获取商品
                    // Stays 0 on a failed status or parse error, which moves the chain on to the
                    // next type instead of retrying the same page.
                    int pageSize = 0;
                    try {
                        JSONObject reportResult = new JSONObject((String) msg.obj);
                        if (reportResult.getInt("status") == 1) {
                            ShopGoodsItemInfo shopGoodsItemInfo = JsonUitl.stringToObject((String) msg.obj, ShopGoodsItemInfo.class);
                            ArrayList<ShopGoodsItemResultInfo> shopGoodsItemArray = shopGoodsItemInfo.getResult();
                            pageSize = shopGoodsItemArray.size();
                            for (int i = 0; i < pageSize; i++) {
                                ShopGoodsItemResultInfo goodsItem = shopGoodsItemArray.get(i);
                                // Tags each item with the shared type instance; the scroll
                                // listener later finds it again with indexOf.
                                goodsItem.setTypeInfo(allShopGoodsTypeArray.get(selectType));
                                ThreeGoodsInfo goodsRow = new ThreeGoodsInfo();
                                goodsRow.setGoodsIndo(goodsItem);
                                allThreeGoodsArray.add(goodsRow);
                            }
                            typeGoodsCount = typeGoodsCount + pageSize;
                        } else {
                            Toast.makeText(ctx, reportResult.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A page is taken as full when the running count is a multiple of 10. Example:
                    // pages of 10, 10 and 3 give counts of 10 and 20 (ask for pages 2 and 3), then
                    // 23, which moves on to the next type. If the count sits at exactly 20, page 3
                    // returns 0 rows and pageSize 0 ends that type.
                    if (pageSize > 0 && typeGoodsCount % 10 == 0) {
                        LoadingAllShopTypeGoods(selectType, nextPage + 1);
                    } else if (selectType < allShopGoodsTypeArray.size() - 1) {
                        LoadingAllShopTypeGoods(selectType + 1, 1);
                    } else {
                        RefreshRightGoodsList();
                    }
                    break;
                case 3://添加购物车
                    try {
                        JSONObject addCarResult = new JSONObject((String) msg.obj);
                        // On a successful add, the dialog is left open and the totals refresh
                        // (case 121) closes it once the new count is shown.
                        if (addCarResult.getInt("status") == 1) {
                            LoadingUserShopCarInfo();
                        } else {
                            if (updateGoodsToCarDialog != null) {
                                updateGoodsToCarDialog.dismiss();
                            }
                            Toast.makeText(ctx, addCarResult.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 121://获取购物车信息
                    try {
                        JSONObject infoResult = new JSONObject((String) msg.obj);
                        if (infoResult.getInt("status") == 1) {
                            // The Result field holds a nested JSON string that is parsed again to
                            // read tcount and tmoney.
                            JSONObject infoObject = new JSONObject(infoResult.getString("Result"));
                            RefreshBottonBuyGoodsMoneyInfo(infoObject.getString("tcount"), infoObject.getString("tmoney"));
                        } else {
                            Toast.makeText(ctx, infoResult.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (updateGoodsToCarDialog != null) {
                        updateGoodsToCarDialog.dismiss();
                    }
                    break;
                // Type request failed: nothing else is loaded, and the lists keep only the shop
                // row and no types.
                case 911:
                    if (userLoginDialog != null) {
                        userLoginDialog.dismiss();
                    }
                    Toast.makeText(ctx, "无商品类型!", Toast.LENGTH_SHORT).show();
                    break;
                // A goods page request failed: loading stops there and whatever was fetched so far
                // is shown.
                case 912:
                    if (userLoginDialog != null) {
                        userLoginDialog.dismiss();
                    }
                    Toast.makeText(ctx, "商品类型无数据!", Toast.LENGTH_SHORT).show();
                    RefreshRightGoodsList();
                    break;
                case 913:
                    if (updateGoodsToCarDialog != null) {
                        updateGoodsToCarDialog.dismiss();
                    }
                    Toast.makeText(ctx, "商品添加失败!", Toast.LENGTH_SHORT).show();
                    break;
                case 914:
                    if (updateGoodsToCarDialog != null) {
                        updateGoodsToCarDialog.dismiss();
                    }
                    Toast.makeText(ctx, "获取购物车信息失败!", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_back:
                finish();
                break;
            case R.id.image_search_right:
                Intent intent = new Intent(ctx, ScreenMainView.class);
                intent.putExtra("ScreenType", shopType);
                intent.putExtra("ShopId", shopItemInfo.getId());
                startActivity(intent);
                break;
            case R.id.tv_buy:
                // Goes to the cart only when logged in; otherwise the user is offered the login
                // screen.
                if (configEntity.token.length() > 0) {
                    Intent goodsCarIntent = new Intent(ctx, MyShopCarListMainActivity.class);
                    startActivity(goodsCarIntent);
                } else {
                    GoToUserLoginActivity();
                }
                break;
            default:
                break;
        }
    }

    /**
     * End of the load chain; both adapters share the backing lists, so a single notify shows
     * everything appended.
     */
    private void RefreshRightGoodsList() {
        if (userLoginDialog != null) {
            userLoginDialog.dismiss();
        }
        sgtsa.notifyDataSetChanged();
        sgisa.notifyDataSetChanged();
        // Cart totals need a user id and token, so without a login the bottom bar stays as the
        // layout left it.
        if (configEntity.token.length() > 0) {
            LoadingUserShopCarInfo();
        }
    }

    //更新左侧栏目选中项（0为空白行，类型k在第k+1行）
    private void RefreshLeftShopType(int position) {
        // Skips redundant redraws, since onScroll calls this on every scroll frame.
        if (position != leftSelectPosition) {
            leftSelectPosition = position;
            sgtsa.setSelectPosition(position);
            sgtsa.notifyDataSetChanged();
        }
    }

    /**
     * Reveals the count badge on the first result and formats the total through ToolUtils before
     * display.
     */
    private void RefreshBottonBuyGoodsMoneyInfo(String goodsNum, String allMoney) {
        relative_solid_num.setVisibility(View.VISIBLE);
        tv_num.setText(goodsNum);
        String money = ToolUtils.getFloatMoney(allMoney);
        tv_price_all.setText("共:¥ " + money);
    }

    class ShopGoodsTypeItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Left position 0 maps to right row 0, the shop header.
            int goodsPosition = 0;
            if (position > 0) {
                // Left position k selects type k-1; the loop starts at row 1 to skip the shop
                // header and stops at the first goods row of that type. A type with no goods
                // leaves goodsPosition at 0, so the list jumps to the top.
                String typeId = allShopGoodsTypeArray.get(position - 1).getId();
                for (int i = 1; i < allThreeGoodsArray.size(); i++) {
                    if (allThreeGoodsArray.get(i).getGoodsIndo().getTypeInfo().getId().equals(typeId)) {
                        goodsPosition = i;
                        break;
                    }
                }
            }
            list_goods.setSelection(goodsPosition);
            // Highlights the clicked position directly; the scroll listener may then adjust it to
            // match the top row after the jump.
            RefreshLeftShopType(position);
        }
    }

    //右侧滑动时选中第一个可见商品的类型
    class GoodsListScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Row 0 is the shop header, which has no goods type, and an index past the list end
            // can occur before the data arrives; in both cases the highlight is left unchanged.
            if (firstVisibleItem <= 0 || firstVisibleItem >= allThreeGoodsArray.size()) {
                return;
            }
            ShopGoodsTypeResultInfo typeInfo = allThreeGoodsArray.get(firstVisibleItem).getGoodsIndo().getTypeInfo();
            // The type object is the very instance stored in allShopGoodsTypeArray, so indexOf
            // finds it; adding 1 turns the type index into its left-list position.
            RefreshLeftShopType(allShopGoodsTypeArray.indexOf(typeInfo) + 1);
        }
    }

    class OnShopInfoClickListener implements ShopGoodsItemSecondAdapter.onShopListener {
        @Override
        public void onShopClick(int position) {
            Intent shopInfoIntent = new Intent(ctx, ShopInfoActivity.class);
            shopInfoIntent.putExtra("ShopInfo", shopItemInfo);
            startActivity(shopInfoIntent);
        }
    }

    class OnGoodsItemClickListener implements ShopGoodsItemSecondAdapter.onItemListener {
        @Override
        public void onItemClick(int position) {
            Intent goodsIntent = new Intent(ctx, DefaultGoodInfoActivity.class);
            goodsIntent.putExtra("ShopInfo", shopItemInfo);
            // The adapter reports the row index in allThreeGoodsArray, which includes the shop row
            // at 0, so no offset is applied.
            goodsIntent.putExtra("Goods", allThreeGoodsArray.get(position).getGoodsIndo());
            startActivity(goodsIntent);
        }
    }

    /**
     * 商品加号：登录后以动画飞入购物车并添加商品
     */
    class OnGoodsAddNumListener implements ShopGoodsItemSecondAdapter.onAddNumListener {
        @Override
        public void onAddNumClick(View view, int position) {
            // Logged-out users get the login prompt; no animation runs and nothing is posted.
            if (configEntity.token.length() > 0) {
                int[] startPosition = new int[2];
                int[] endPosition = new int[2];
                int[] mainPosition = new int[2];
                view.getLocationInWindow(startPosition);
                iv_goods_num.getLocationInWindow(endPosition);
                relative_main_view.getLocationInWindow(mainPosition);

                // Only y is shifted into relative_main_view's space, and x is used as window x as
                // it stands; setX and setY on the child view work relative to that parent.
                PointF startF = new PointF(startPosition[0], startPosition[1] - mainPosition[1]);
                PointF endF = new PointF(endPosition[0], endPosition[1] - mainPosition[1]);
                // A control point level with the start and directly above or below the end makes
                // the icon travel sideways first and then curve into the cart icon.
                PointF controllF = new PointF(endF.x, startF.y);

                // The temporary icon is added to the parent first so that getLayoutParams returns
                // a non-null object to size.
                int size = getResources().getDimensionPixelSize(R.dimen.icon_buy_size);
                final ImageView imageView = new ImageView(ctx);
                relative_main_view.addView(imageView);
                imageView.setImageResource(R.drawable.adddetail);
                imageView.getLayoutParams().width = size;
                imageView.getLayoutParams().height = size;
                imageView.setX(startF.x);
                imageView.setY(startF.y);

                // BezierTypeEvaluator produces the PointF along the curve for each frame, and the
                // update listener moves the icon to it.
                ValueAnimator valueAnimator = ValueAnimator.ofObject(new BezierTypeEvaluator(controllF), startF, endF);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        PointF pointF = (PointF) animation.getAnimatedValue();
                        imageView.setX(pointF.x);
                        imageView.setY(pointF.y);
                    }
                });
                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removes the flying icon once it lands, so repeated taps don't leave
                        // views behind.
                        relative_main_view.removeView(imageView);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

                ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(iv_goods_num, "scaleX", 0.6f, 1f);
                ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(iv_goods_num, "scaleY", 0.6f, 1f);
                objectAnimatorX.setInterpolator(new AccelerateInterpolator());
                objectAnimatorY.setInterpolator(new AccelerateInterpolator());
                AnimatorSet set = new AnimatorSet();
                // The cart icon's scale pulse from 0.6 to 1 starts only after the flight ends.
                set.play(objectAnimatorX).with(objectAnimatorY).after(valueAnimator);
                // Applies to every child animator, so the flight lasts 500 ms and the pulse
                // another 500 ms.
                set.setDuration(500);
                set.start();

                // The add request is sent at once and does not wait for the animation; the row
                // index is used directly because row 0, the shop header, has no add button.
                AddGoodsToShopingCar(allThreeGoodsArray.get(position).getGoodsIndo());
            } else {
                GoToUserLoginActivity();
            }
        }
    }

    //获取当前门店商品类型
    private void LoadingShopGoodsType(String articleId) {
        // This dialog stays open through the whole type-and-goods chain until
        // RefreshRightGoodsList or a failure closes it.
        if (userLoginDialog != null) {
            userLoginDialog.show();
        }
        HashMap<String, String> headersParams = new HashMap<>();
        HashMap<String, String> bodyParams = new HashMap<>();
        String judgeShopTypeUrl = MessageFormat.format("http://www.shop.example:8089" + "/api/Shop/GetShopArticleCategory?articleId={0}", articleId);
        // Callbacks only build Messages and hand them to the handler, which does all parsing and
        // UI work on the main thread.
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams, new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Log.v("zpf", msg);
                Message message = new Message();
                message.what = 911;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int code, String content) {
                // The body arrives as a quoted, escaped JSON string: dropping the first and last
                // characters and every backslash leaves plain JSON for the handler to parse.
                String json = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
                Log.v("zpf", "ShopGoodsTypeJson:" + json);
                Message message = new Message();
                message.what = 1;
                message.obj = json;
                handler.sendMessage(message);
            }

            @Override
            public void loadImage(Bitmap bitmap) {
            }
        });
    }

    /**
     * 获取门店某类型的一页商品（每页10条）
     */
    private void LoadingAllShopTypeGoods(int typePosition, int nextPage) {
        // Page 1 marks a new type, so the per-type count starts over; later pages add to it.
        if (nextPage == 1) {
            typeGoodsCount = 0;
        }
        // Stored before the request so that handler case 2 knows which type and page the response
        // belongs to.
        this.selectType = typePosition;
        this.nextPage = nextPage;
        ShopGoodsTypeResultInfo goodsTypeInfo = allShopGoodsTypeArray.get(typePosition);

        HashMap<String, String> headersParams = new HashMap<>();
        HashMap<String, String> bodyParams = new HashMap<>();
        // The type's classList value selects its goods; pageIndex is 1-based, and the handler
        // assumes 10 items per full page.
        String goodsUrl = MessageFormat.format("http://www.shop.example:8089" + "/api/Shop/GetShopArticleGoodsByClassList?classList={0}&shopId={1}&pageIndex={2}", goodsTypeInfo.getClassList(), shopItemInfo.getId(), String.valueOf(nextPage));
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(goodsUrl, headersParams, bodyParams, new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Log.v("zpf", msg);
                Message message = new Message();
                message.what = 912;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int code, String content) {
                String json = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
                Log.v("zpf", "ShopGoodsJson:" + json);
                Message message = new Message();
                message.what = 2;
                message.obj = json;
                handler.sendMessage(message);
            }

            @Override
            public void loadImage(Bitmap bitmap) {
            }
        });
    }

    /**
     * 添加商品到购物车
     */
    private void AddGoodsToShopingCar(ShopGoodsItemResultInfo goodsInfo) {
        if (updateGoodsToCarDialog != null) {
            updateGoodsToCarDialog.show();
        }
        HashMap<String, String> headersParams = new HashMap<>();
        // Authenticated call: the stored token and user id identify whose cart is changed.
        headersParams.put("token", configEntity.token);
        headersParams.put("Content-Type", "application/json; encoding=utf-8");
        headersParams.put("Accept", "application/json");

        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("AddUserID", configEntity.userId);
        bodyParams.put("ChannelId", goodsInfo.getChannelId());
        bodyParams.put("ArticleId", goodsInfo.getId());
        // Each tap adds a quantity of one, with IsIncrease set; EndOrderTime is taken from the
        // shop's service time.
        bodyParams.put("GoodsId", "0");
        bodyParams.put("Quantity", "1");
        bodyParams.put("IsIncrease", "1");
        bodyParams.put("EndOrderTime", shopItemInfo.getServiceTime());
        String postUrl = "http://www.shop.example:8089" + "/api/Order/AddShopCart";
        OkHttp3Utils.getInstance(ctx).doPost(postUrl, headersParams, bodyParams, new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Log.v("zpf", "error" + msg);
                Message message = new Message();
                message.what = 913;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int code, String content) {
                String json = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
                Log.v("zpf", "AddShopCartJson:" + json);
                Message message = new Message();
                message.what = 3;
                message.obj = json;
                handler.sendMessage(message);
            }

            @Override
            public void loadImage(Bitmap bitmap) {
            }
        });
    }

    /**
     * 加载用户购物车合计
     */
    private void LoadingUserShopCarInfo() {
        // Called after loading finishes and after each successful add; its result (case 121)
        // updates the badge and total and closes the add dialog.
        HashMap<String, String> headersParams = new HashMap<>();
        headersParams.put("token", configEntity.token);
        HashMap<String, String> bodyParams = new HashMap<>();
        String totalUrl = MessageFormat.format("http://www.shop.example:8089" + "/api/Order/GetTotalShopCart" + "?userId={0}", configEntity.userId);
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(totalUrl, headersParams, bodyParams, new NetCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Log.v("zpf", msg);
                Message message = new Message();
                message.what = 914;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int code, String content) {
                String json = content.substring(1, content.length() - 1).replaceAll("\\\\", "");
                Log.v("zpf", "UserCarInfo:" + json);
                Message message = new Message();
                message.what = 121;
                message.obj = json;
                handler.sendMessage(message);
            }

            @Override
            public void loadImage(Bitmap bitmap) {
            }
        });
    }

    //判断跳转到用户登录
    private void GoToUserLoginActivity() {
        // Only the positive button opens the login screen; the negative button has no action, and
        // the user stays on this page.
        MyDialogUtil.ShowPositiveAndNegativeDialog(ctx, null, "添加商品需要用户登录!", new MyDialogUtil.OnClickYesListener() {
            @Override
            public void onClickYes() {
                Intent loginIntent = new Intent(ctx, UserLoginActivity.class);
                startActivity(loginIntent);
            }
        }, null);
    }
}
