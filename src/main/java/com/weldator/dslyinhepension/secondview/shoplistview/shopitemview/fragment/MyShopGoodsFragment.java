/*
 * Serves one shared goods fragment per process through a static field: getInstance creates it on
 * demand, and onDestroy clears that field only when the instance being destroyed is the stored
 * one, so a newer instance put there in the meantime is kept. Its view is just the inflated goods
 * layout with no data bound here, and visibility changes are only logged.
 */
package com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldator.dslyinhepension.R;

public class MyShopGoodsFragment extends Fragment{

    /**
     * Creates the instance lazily on the first call and returns that same object on later calls
     * until it is destroyed.
     */
    public static MyShopGoodsFragment getInstance(){
        if(myShopGoodsFragment==null){
            myShopGoodsFragment = new MyShopGoodsFragment();
        }
        return myShopGoodsFragment;
    }

    /**
     * Shared by getInstance and onDestroy; it is public, so other code can also read or replace it
     * directly.
     */
    public static MyShopGoodsFragment  myShopGoodsFragment;

    private View layout = null;

    private Context ctx ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ctx = getActivity() ;
        layout = inflater.inflate(R.layout.my_shop_goods_fragment_layout,null);

        return layout;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.v("zpf" , "Hint:"+isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(myShopGoodsFragment==this){
            myShopGoodsFragment = null;
        }
    }






}
