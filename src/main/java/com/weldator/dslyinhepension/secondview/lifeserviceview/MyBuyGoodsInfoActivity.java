package com.weldator.dslyinhepension.secondview.lifeserviceview;

import android.app.Activity;

/**
 * 我的购买的商品详情页面
 * */
public class MyBuyGoodsInfoActivity extends Activity {

}
