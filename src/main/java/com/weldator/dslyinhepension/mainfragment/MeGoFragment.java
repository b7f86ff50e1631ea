/*
 * Builds the account tab: it inflates the layout, wires each row to this fragment's click handler,
 * and shows a signed-out or signed-in state depending on whether the stored token is empty.
 * RefreshMeGoMainFragment loads the stored settings into configEntity, and both onClick and the
 * sign-out request read that same object, so it must be loaded before any row is tapped. Rows open
 * other screens or a dialog that points to a web page. The sign-out row asks for confirmation,
 * sends a GET carrying the token, and passes the reply to handler, which clears the token, saves
 * the settings and redraws the signed-out state.
 */
package com.weldator.dslyinhepension.mainfragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.UserLoginActivity;
import com.weldator.dslyinhepension.secondview.aboutview.ApplicationAboutActivity;
import com.weldator.dslyinhepension.secondview.bathappointment.BathAppointmenetManagerActivity;
import com.weldator.dslyinhepension.secondview.edituserview.EditUserInfoSettingActivity;
import com.weldator.dslyinhepension.secondview.footprintview.MyFootprintMainActivity;
import com.weldator.dslyinhepension.secondview.opinionproposalview.OpinionProposalMainActivity;
import com.weldator.dslyinhepension.secondview.serviceorderview.ServiceOrderMainActivity;
import com.weldator.dslyinhepension.secondview.shopcarview.MyShopCarListMainActivity;
import com.weldator.dslyinhepension.secondview.shoppingaddressview.UserShoppingAddressListActivity;
import com.weldator.dslyinhepension.secondview.silverbeanview.SilverBeanMainActivity;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.MyRoundImageView;

import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MeGoFragment extends Fragment implements View.OnClickListener{

    /**
     * Settings read from shared preferences. Its token decides the signed-in or signed-out branch
     * everywhere in this class, and a successful sign-out empties it and writes it back.
     */
    private ConfigEntity configEntity;

    /**
     * Host activity, captured in onCreateView. Intents, preference access, toasts and the HTTP
     * helper all use it, so nothing here works before the view has been created.
     */
    private Context ctx;
    private TextView page_title;

    private MyRoundImageView iv_user;
    private LinearLayout linear_user;
    private TextView tv_me_name;
    private LinearLayout linear_two_list;
    private LinearLayout linear_goods_order;
    private LinearLayout linear_serviceorder;
    private LinearLayout linear_three_list;
    private LinearLayout linear_goods_car;
    private LinearLayout linear_my_yindou;
    private LinearLayout linear_my_shoppath;
    private LinearLayout linear_address;
    private LinearLayout linear_bathing_order;
    private LinearLayout linear_opinion;
    private LinearLayout linear_about;
    private LinearLayout linear_user_out;

    /**
     * Shared loader initialised in onCreateView, together with loadingOptions. Those options show
     * the default icon while an avatar is pending, empty or failed, and cache images in memory and
     * on disk.
     */
    protected ImageLoader imageLoader;
    DisplayImageOptions loadingOptions;

    private Dialog userLoginOutDialog;

    /**
     * Takes no arguments, because the fragment draws all its state from stored settings when its
     * view is created.
     */
    public static MeGoFragment instance() {
        MeGoFragment view = new MeGoFragment();
        return view;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.me_go_fragment, null);
        ctx = getActivity();

        // The loader must be initialised before RefreshMeGoMainFragment calls displayImage at the
        // end of this method.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
        loadingOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_icon)
                .showImageForEmptyUri(R.drawable.default_icon).showImageOnFail(R.drawable.default_icon)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        page_title = (TextView)view.findViewById(R.id.page_title);
        page_title.setText("我的银鹤");

        LinearLayout linear_goto_web = (LinearLayout) view.findViewById(R.id.linear_goto_web);
        linear_goto_web.setVisibility(View.VISIBLE);

        RelativeLayout relative_goto = (RelativeLayout)view.findViewById(R.id.relative_goto);
        // Hands the web address to whichever app handles ACTION_VIEW, so the page opens outside
        // this app.
        relative_goto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentUrl = new Intent(Intent.ACTION_VIEW);
                String url = "http://www.pension-app.example/h5/index.html#/?app=1";
                intentUrl.setData(Uri.parse(url));
                startActivity(intentUrl);
            }
        });

        linear_user = (LinearLayout)view.findViewById(R.id.linear_user);
        linear_user.setOnClickListener(this);

        iv_user = (MyRoundImageView)view.findViewById(R.id.iv_user);
        tv_me_name = (TextView)view.findViewById(R.id.tv_me_name);

        // Container of the order rows. RefreshMeGoMainFragment toggles its visibility as a whole,
        // while its child rows are still wired individually below.
        linear_two_list = (LinearLayout)view.findViewById(R.id.linear_two_list);

        linear_goods_order = (LinearLayout)view.findViewById(R.id.linear_goods_order);
        linear_goods_order.setOnClickListener(this);
        linear_serviceorder = (LinearLayout)view.findViewById(R.id.linear_serviceorder);
        linear_serviceorder.setOnClickListener(this);
        linear_bathing_order = (LinearLayout)view.findViewById(R.id.linear_bathing_order);
        linear_bathing_order.setOnClickListener(this);

        linear_three_list = (LinearLayout)view.findViewById(R.id.linear_three_list);

        linear_goods_car = (LinearLayout)view.findViewById(R.id.linear_goods_car);
        linear_goods_car.setOnClickListener(this);
        linear_my_yindou = (LinearLayout)view.findViewById(R.id.linear_my_yindou);
        linear_my_yindou.setOnClickListener(this);
        linear_my_shoppath = (LinearLayout)view.findViewById(R.id.linear_my_shoppath);
        linear_my_shoppath.setOnClickListener(this);

        linear_address = (LinearLayout)view.findViewById(R.id.linear_address);
        linear_address.setOnClickListener(this);

        linear_opinion = (LinearLayout)view.findViewById(R.id.linear_opinion);
        linear_opinion.setOnClickListener(this);
        linear_about = (LinearLayout)view.findViewById(R.id.linear_about);
        linear_about.setOnClickListener(this);

        linear_user_out = (LinearLayout)view.findViewById(R.id.linear_user_out);
        linear_user_out.setOnClickListener(this);

        // Runs last, so that every view field it touches has been found and ctx and imageLoader
        // are already set.
        this.RefreshMeGoMainFragment();

        return view;
    }

    /**
     * Reloads the settings and switches the screen between its two states. A token of length 0
     * shows the placeholder name and the default icon and hides both row groups, the opinion row
     * and the sign-out row. Otherwise the stored name is shown, the avatar is loaded, and those
     * rows are shown. Called on view creation, after a successful sign-out, and from
     * RefreshMeGoView.
     */
    private void RefreshMeGoMainFragment(){
        configEntity = SharedPreferencesUtil.LoadConfig(ctx);
        if(configEntity.token.length() == 0){
            tv_me_name.setText("未登录");
            iv_user.setImageResource(R.drawable.default_icon);
            linear_two_list.setVisibility(View.GONE);
            linear_three_list.setVisibility(View.GONE);
            linear_opinion.setVisibility(View.GONE);
            linear_user_out.setVisibility(View.GONE);

        } else {
            tv_me_name.setText(configEntity.userName);
            // The stored userImage is appended to this base with no separator, so the full avatar
            // address is simply base plus the stored path.
            String imgUrl = "http://www.pension-app.example";
            imageLoader.displayImage(imgUrl + configEntity.userImage, iv_user, loadingOptions);

            linear_two_list.setVisibility(View.VISIBLE);
            linear_three_list.setVisibility(View.VISIBLE);
            linear_opinion.setVisibility(View.VISIBLE);
            linear_user_out.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dispatches row taps by view id. It uses configEntity as last loaded, so a login made on
     * another screen is only seen here after RefreshMeGoInfo or RefreshMeGoView reloads it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.linear_user:{
                // With no token, the profile row leads to login; with a token, it leads to profile
                // editing.
                if(configEntity.token.length() == 0){
                    Intent loginIntent = new Intent(ctx, UserLoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    Intent editUserInfoIntent = new Intent(ctx, EditUserInfoSettingActivity.class);
                    startActivity(editUserInfoIntent);
                }
                break;
            }
            case R.id.linear_goods_order:
                // This row opens no native screen; it only shows the dialog offering the web page
                // at the given path.
                MyDialogUtil.ShowGoToWebVersionDaialog(ctx,"pages/order/order?");
                break;
            case R.id.linear_serviceorder:
                startActivity(new Intent(ctx, ServiceOrderMainActivity.class));
                MyDialogUtil.ShowGoToWebVersionDaialog(ctx,"pages/my/serviceOrder/serviceOrder?");
                break;
            case R.id.linear_bathing_order:{
                Intent bathManagerIntent = new Intent(ctx, BathAppointmenetManagerActivity.class);
                startActivity(bathManagerIntent);
                break;
            }
            case R.id.linear_goods_car:{
                Intent goodsCarIntent = new Intent(ctx, MyShopCarListMainActivity.class);
                startActivity(goodsCarIntent);
                MyDialogUtil.ShowGoToWebVersionDaialog(ctx,"pages/cart/cart?");
                break;
            }
            case R.id.linear_my_yindou:{
                Intent sliverIntent = new Intent(ctx, SilverBeanMainActivity.class);
                startActivity(sliverIntent);
                break;
            }
            case R.id.linear_my_shoppath:{
                Intent shopIntent = new Intent(ctx, MyFootprintMainActivity.class);
                startActivity(shopIntent);
                break;
            }
            case R.id.linear_address:{
                Intent intent = new Intent(ctx, UserShoppingAddressListActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.linear_opinion:{
                Intent opinionProposalIntent = new Intent(ctx, OpinionProposalMainActivity.class);
                startActivity(opinionProposalIntent);
                break;
            }
            case R.id.linear_about:{
                Intent aboutIntent = new Intent(ctx, ApplicationAboutActivity.class);
                startActivity(aboutIntent);
                break;
            }
            // Sign-out proceeds only after the user confirms. The negative action is null, so
            // declining does nothing further.
            case R.id.linear_user_out:
                MyDialogUtil.ShowPositiveAndNegativeDialog(ctx, null, "确定退出当前帐号吗?",
                        new MyDialogUtil.OnClickYesListener(){
                            public void onClickYes() {
                                UserLoginOut();
                            }
                        }, null);
                break;
        }
    }

    /**
     * Sends the sign-out request for the current token. Neither callback touches views; each only
     * posts a Message to handler, so every UI change happens on handler's thread. Code 1 carries
     * the cleaned JSON body and 911 carries the error text, and these codes must match the cases
     * in handleMessage.
     */
    private void UserLoginOut(){
        if (userLoginOutDialog != null){
            userLoginOutDialog.show();
        }
        HashMap<String, String> headersParams = new HashMap<String, String>();//头信息，如果需要其他头信息，直接添加
        headersParams.put("Content-Type", "application/json; encoding=utf-8");
        headersParams.put("Accept", "application/json");
        HashMap<String, String> bodyParams = new HashMap<String, String>();//请求参数bodyParams
        String loginUrl = "http://www.pension-app.example:8089".concat("/api/Login/LoginOut?token={0}");
        // MessageFormat places the token in the {0} slot, so a token abc yields the query
        // token=abc.
        String url = MessageFormat.format(loginUrl, configEntity.token);
        OkHttp3Utils.getInstance(ctx).doSynchronousGet(url, headersParams, bodyParams, new NetCallback(){

            @Override
            public void onFailure(int code, String msg) {
                Log.v("devlog", "error" + msg);
                Message message = new Message();
                message.what = 911;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int code, String content) {
                // strip the surrounding quotes and remove escaping backslashes
                String json = content.substring(1, content.length() -1).replaceAll("\\\\", "");
                // For example, a reply that is a quoted string containing {\"status\":\"1\"}
                // becomes {"status":"1"}, which handler then parses as JSON.
                Log.v("devlog", "loginOutJson:" + json);
                Message message = new Message();
                message.what = 1;
                message.obj = json;
                handler.sendMessage(message);
            }

            @Override
            public void loadImage(Bitmap bitmap){

            }

        });


    }

    /**
     * Created in a field initialiser, so it binds to the looper of the thread that constructs the
     * fragment. handleMessage reads ctx and configEntity, which are only set once onCreateView has
     * run.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){

                case 1: // loginOut
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // status is fetched as a string and then parsed, so both "1" and 1 in the
                        // JSON count as success. On success the token is blanked, saved and the
                        // screen redrawn in its signed-out state; any other status shows the
                        // server's msg field as a toast.
                        if(Integer.parseInt(jsonObject.getString("status")) == 1){
                            configEntity.token = "";
                            SharedPreferencesUtil.SaveConfig(ctx, configEntity);
                            RefreshMeGoMainFragment();

                        } else {
                            Toast.makeText(ctx, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (userLoginOutDialog != null) {
                        userLoginOutDialog.dismiss();
                    }
                    break;

                case 911: // connection error
                    if (userLoginOutDialog != null){
                        userLoginOutDialog.dismiss();
                    }
                    // Shows the failure text that onFailure placed in obj.
                    Toast.makeText(ctx, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }

            super.handleMessage(msg);
        }

    };


    /**
     * Reloads the settings without touching the views, so later taps see the current token.
     * RefreshMeGoView also redraws the screen.
     */
    public void RefreshMeGoInfo(){
        configEntity = SharedPreferencesUtil.LoadConfig(ctx);
    }

    /**
     * Public entry point for redrawing. It reloads the settings as well, since
     * RefreshMeGoMainFragment starts by loading them.
     */
    public void RefreshMeGoView(){
        RefreshMeGoMainFragment();
    }

}
