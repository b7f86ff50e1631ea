/*
 * Hosts the app's four-tab main screen: a ViewPager with a sliding tab strip whose adapter builds
 * and caches one fragment per tab, opening on the second tab. On first launch a
 * permission-agreement dialog blocks startup, and accepting it runs InitNextAction, which
 * initialises libraries, asks for runtime permissions, creates a download folder, registers a
 * local broadcast receiver, checks for updates and fetches a server flag. Network callbacks and
 * broadcasts post Messages to two Handlers, which update the stored config, refresh fragments or
 * open the goods detail screen. A goods link opened with ACTION_VIEW is handled in onResume by
 * looking up the shop for that goods id. Pressing back twice within two seconds asks whether to
 * end the process.
 */
package com.weldator.dslyinhepension;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.mainfragment.DisplayReleaseFragment;
import com.weldator.dslyinhepension.mainfragment.LifeServiceFragment;
import com.weldator.dslyinhepension.mainfragment.MeGoFragment;
import com.weldator.dslyinhepension.mainfragment.PublicServiceFragment;
import com.weldator.dslyinhepension.secondview.footprintview.model.ShopInfo;
import com.weldator.dslyinhepension.secondview.footprintview.model.ShopResultInfo;
import com.weldator.dslyinhepension.secondview.goodinfoview.DefaultGoodInfoActivity;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ScreenShopItemResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsItemResultInfo;
import com.weldator.dslyinhepension.utils.DateTimeUtil;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.utils.updatemanager.UpdateManager;
import com.weldator.dslyinhepension.widgets.pagerslidingtabstrip.APSTSViewPager;
import com.weldator.dslyinhepension.widgets.slidingtabstrip.AdvancedPagerSlidingTabStrip;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnPageChangeListener so the tab strip can report page changes here; onCreate gives
 * this listener to the tab strip, not directly to the pager.
 */
public class MainActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Page indexes shared by the adapter and onResume; VIEW_SIZE is the page count and the
	 * exclusive upper bound checked in every adapter method.
	 */
	private static final int VIEW_FIRST = 0;
	private static final int VIEW_SECOND = 1;
	private static final int VIEW_THIRD = 2;
	private static final int VIEW_FOURTH = 3;
	private static final int VIEW_SIZE = 4;
    public AdvancedPagerSlidingTabStrip mAPSTS;
    public APSTSViewPager mVP;

    /**
     * Fragment instances cached by FragmentAdapter.getItem; each stays null until the pager first
     * asks for that page, so every caller checks for null.
     */
    private DisplayReleaseFragment displayReleaseFragment = null;
    private LifeServiceFragment lifeServiceFragment = null;
    private PublicServiceFragment publicServiceFragment = null;
    public MeGoFragment meGoFragment = null;
    
    private  Context ctx=null;
    
    /**
     * Index of the last selected page, written by onPageSelected and read by onResume to pick
     * which fragment to refresh.
     */
    private int ShowPosition=0;
    
    /**
     * Persisted settings loaded in onCreate; handlers and callbacks change single fields and write
     * the whole object back with SaveConfig.
     */
    private ConfigEntity configEntity;
    
    private LocalBroadcastManager broadcastManager;
    
    /**
     * Back-key timing in milliseconds: firstTime is the current press, secondTime the previous one
     * and spaceTime the gap between them.
     */
    private  long firstTime=0; 
    private long secondTime=0; 
    private long spaceTime=0;
    
    private String SpId=null;
    /**
     * Goods id and name taken from a view link in onResume and read again when the shop lookup
     * reply arrives, to fill the goods passed to the detail screen.
     */
    private String GdId=null;
    private String GdName=null;
    
    /**
     * Progress dialog shown when a shop lookup starts and dismissed by the handler on success, on
     * an error status, on a parse error or on failure.
     */
    private Dialog loadingShopDialog;

    /**
     * True until the first onResume, so the resume that directly follows creation does not refresh
     * any fragment.
     */
    private boolean isFirst=true;
    private boolean isShareGoods=true;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ctx=this;
		
		setContentView(R.layout.activity_main);
		
		// The config must be loaded before the agreement check below and before any callback that
		// writes to it.
		configEntity=SharedPreferencesUtil.LoadConfig(ctx);
		
		// Created once here and reused by both shop lookups.
		loadingShopDialog= MyDialogUtil.NewAlertDialog(ctx,"加载商户信息...");

        mAPSTS = (AdvancedPagerSlidingTabStrip) findViewById(R.id.tabs);
        mVP = (APSTSViewPager) findViewById(R.id.vp_main);
        mVP.setNoFocus(true);
        // With a limit of four and only four pages, no page is destroyed while swiping, so the
        // cached fragments stay attached for the refresh calls in onResume and in the receiver.
        mVP.setOffscreenPageLimit(VIEW_SIZE);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        mVP.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        adapter.notifyDataSetChanged();
        mAPSTS.setViewPager(mVP);
        mAPSTS.setOnPageChangeListener(this);
        // Opens on the life service page at index 1.
        mVP.setCurrentItem(VIEW_SECOND);
        
        // The agreement dialog appears until the user confirms it once, and all work in
        // InitNextAction waits for that confirmation; on a first launch nothing after it runs
        // until the user answers.
        if(!configEntity.IsShowPermissionAgreement)
        {
        	MyDialogUtil.ShowLookPermissionAgreementDialog(ctx, 
        			new MyDialogUtil.OnPermissionAgreementCleanListener() {
				        @Override
				        public void onPermissionAgreementClean() {
				          //点击取消
				        	closeAPp();
				        	configEntity.IsShowPermissionAgreement=false;
				        	SharedPreferencesUtil.SaveConfig(ctx, configEntity);
				        }
				    },
				    new MyDialogUtil.OnPermissionAgreementDetermineListener() {
				      @Override
				      public void onPermissionAgreementDetermine() {
				          //点击确定
				    	  configEntity.IsShowPermissionAgreement=true;
				      	  SharedPreferencesUtil.SaveConfig(ctx, configEntity);
				      	  InitNextAction();
	  				  }
				    });
        }else
        {
        	InitNextAction();
        }
		
		
	}

    /**
     * Startup work that needs the user's agreement; it runs once per onCreate, called either by
     * the dialog's confirm button or directly when the agreement was accepted before.
     */
    private void InitNextAction()
    {
         // Other libraries are initialised only here, after consent.
         MyApplication.instance.InitOtherLibs();
         
 		 // Runtime permissions exist only from API 23; on earlier versions they are granted at
 		 // install, so nothing is asked.
 		 if (Build.VERSION.SDK_INT >= 23) {
 			// An empty PermissionsErrorTime means no refusal is recorded, so the user is asked at
 			// once; otherwise the stored refusal time must pass DateTimeUtil.Is48HouerTime before
 			// the request is shown again.
 			String permissionErrorTimeStr=configEntity.PermissionsErrorTime;
 			if(permissionErrorTimeStr.length()==0)
 				primissionAsk();
 			else{
 				if(DateTimeUtil.Is48HouerTime(permissionErrorTimeStr))
 					primissionAsk();
 			}
 		}

 	   // mkdir creates one directory level under the external storage root and is skipped when the
 	   // folder already exists.
 	   File mFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/rhtjDownload/");

 	   if(!mFile.exists()) {
 	 		mFile.mkdir();
 	   }
 	   
 	 // The receiver is registered only on this path, which is why onDestroy checks
 	 // broadcastManager for null before unregistering.
 	 RegisterReceiver(); 
     UpdateManager updateManager= new UpdateManager(ctx); 
     // The update check runs on every start that gets past the agreement.
     updateManager.checkUpdate(1);
     
     // Fetches the server flag; the reply comes back to handler as message 5918, or as 5919 on
     // failure.
     YanZhengDayIsArriveDate();
    }
    
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		// onResume reads this value to decide which fragment to refresh when the user comes back.
		ShowPosition=position;
        if(!isFirst)
        {
      	   switch(position)
    	    {
      	      case 0:
      		  break;
      	      case 1:
      		  break;
      	      case 2:
      		  break;
      	      case 3:
      		  break;  
    	    }
        }
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	/**
	 * Creates the four pages and supplies their titles and their normal and selected icons to
	 * AdvancedPagerSlidingTabStrip through IconTabProvider.
	 */
	public class FragmentAdapter extends FragmentStatePagerAdapter implements AdvancedPagerSlidingTabStrip.IconTabProvider {
	    public FragmentAdapter(FragmentManager fm) {
	      super(fm);
	    }

	    @Override
	    public Fragment getItem(int position) {
	    	if(position<0||position>=VIEW_SIZE) return null;
	    	Fragment fg = null;
	    	switch(position)
	    	{
	    	  case VIEW_FIRST:
	    		  if (displayReleaseFragment == null) 
	    			  displayReleaseFragment=DisplayReleaseFragment.instance(); 
	    		  fg=displayReleaseFragment;
	    		  break;
	    	  case VIEW_SECOND:
	    		  if (lifeServiceFragment == null) 
	    			  lifeServiceFragment=LifeServiceFragment.instance();
	    		  fg=lifeServiceFragment;
	    		  break;
	    	  case VIEW_THIRD:
	    		  if (publicServiceFragment == null) 
	    			  publicServiceFragment=PublicServiceFragment.instance();
	    		  fg=publicServiceFragment;
	    		  break;
	    	  case VIEW_FOURTH:
	    		  if (meGoFragment == null) 
	    			  meGoFragment=MeGoFragment.instance();
	    		   fg=meGoFragment;
	    		  break;
	    	}
	        return fg;
	      }

	      @Override
	      public int getCount() {
	        return VIEW_SIZE;
	      }

	      @Override
	      public CharSequence getPageTitle(int position) {
	    	  if(position<0||position>=VIEW_SIZE) return null;
	  	    	String mArchivePageTitle="";
	  	    	switch(position)
		    	{
		    	  case VIEW_FIRST:
		    		  mArchivePageTitle="展示发布";
		    		  break;
		    	  case VIEW_SECOND:
		    		  mArchivePageTitle="生活服务";
		    		  break;
		    	  case VIEW_THIRD:
		    		  mArchivePageTitle="公益服务";
		    		  break;
		    	  case VIEW_FOURTH:
		    		  mArchivePageTitle="我的银鹤";
		    		  break;
		    	}
	        return mArchivePageTitle;
	      }

	      @Override
	      public Integer getPageIcon(int index) {
	    	if(index<0||index>=VIEW_SIZE) return 0;
	  		int mArchivePageIconId=0;
	  		switch(index)
	    	{
	    	  case VIEW_FIRST:
	    		  mArchivePageIconId=R.mipmap.tab_message_normal;
	    		  break;
	    	  case VIEW_SECOND:
	    		  mArchivePageIconId=R.mipmap.tab_discover_normal;
	    		  break;
	    	  case VIEW_THIRD:
	    		  mArchivePageIconId=R.mipmap.tab_goods_normal;
	    		  break;
	    	  case VIEW_FOURTH:
	    		  mArchivePageIconId=R.mipmap.tab_me_normal;
	    		  break;
	    	}
	        return mArchivePageIconId;
	      }
	      
	      @Override
		  public Integer getPageSelectIcon(int index) {
	    	 if(index<0||index>=VIEW_SIZE) return 0;
		  		int mArchivePageIconId=0;
		  		switch(index)
		    	{
		    	  case VIEW_FIRST:
		    		  mArchivePageIconId=R.mipmap.tab_message_selected;
		    		  break;
		    	  case VIEW_SECOND:
		    		  mArchivePageIconId=R.mipmap.tab_discover_selected;
		    		  break;
		    	  case VIEW_THIRD:
		    		  mArchivePageIconId=R.mipmap.tab_goods_selected;
		    		  break;
		    	  case VIEW_FOURTH:
		    		  mArchivePageIconId=R.mipmap.tab_me_selected;
		    		  break;
		    	}
		        return mArchivePageIconId;
		  }
		  
		  @Override
		  public Rect getPageIconBounds(int position) {
			  return null;
	      }

	}
	
	@Override
	protected void onResume() {
	   super.onResume();
	   // The first resume after onCreate only clears isFirst. Later resumes refresh the page that
	   // was showing: for example, coming back while on page 3 calls meGoFragment.RefreshMeGoInfo,
	   // page 1 refreshes lifeServiceFragment, and pages 0 and 2 refresh nothing.
	   if(!isFirst)
	   {
		   switch(ShowPosition)
		    {
		      case 0:
		          break;
		      case 1:
		      	  if (lifeServiceFragment != null) 
		      		lifeServiceFragment.RefreshMeGoInfo();
		          break;
		      case 2:
		          break;
		      case 3:
		      	  if (meGoFragment != null) meGoFragment.RefreshMeGoInfo();
		          break;    
		    }
	   }else
	   {
		   isFirst=false;
	   }
	   
	   // A view link whose query holds goodsid=42 and goodsname=Tea sets GdId to "42" and starts
	   // LoadingGoodsToShopInfo("42"). If either parameter is missing, no lookup starts.
	   Intent i_getvalue = getIntent();
       String action = i_getvalue.getAction();
       if(Intent.ACTION_VIEW.equals(action)){
           Uri action_uri = i_getvalue.getData();
           if(action_uri != null){
        	   GdId = action_uri.getQueryParameter("goodsid");
        	   GdName = action_uri.getQueryParameter("goodsname");
        	   // getIntent returns the same Intent on every resume, so clearing the action here
        	   // stops the same link from starting another lookup later.
        	   i_getvalue.setAction(null);
        	   if(GdId != null&&GdName!=null){
        		   LoadingGoodsToShopInfo(GdId);
        		   //goodsname=商品名称&goodsid=1323
        	   }
           }
       }
	} 
	
	/**
	 * Shows an explanation dialog when any of the five permissions is missing. Only its allow
	 * button sends the request, using code 1 and the permission order that
	 * onRequestPermissionsResult relies on.
	 */
	private void primissionAsk(){
		Log.e("权限判断","开始");
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED||ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED||ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED||ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED||ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			new AlertDialog.Builder(this).setMessage("为了保证应用正常运行，需要获取内存卡访问权限！").setPositiveButton("允许", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_PHONE_STATE,Manifest.permission.CAMERA}, 1);
				}
			}).show();

		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == 1 && grantResults.length >= 5) {
			// If all five are granted, the stored refusal time is cleared. A single denial stores
			// the current time, so later launches wait for DateTimeUtil.Is48HouerTime before
			// asking again, and it shows a warning whose button only closes the dialog.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED&&grantResults[1] == PackageManager.PERMISSION_GRANTED&&grantResults[2] == PackageManager.PERMISSION_GRANTED&&grantResults[3] == PackageManager.PERMISSION_GRANTED&&grantResults[4] == PackageManager.PERMISSION_GRANTED) {

				configEntity.PermissionsErrorTime="";
				SharedPreferencesUtil.SaveConfig(ctx, configEntity);
				
			} else {
				configEntity.PermissionsErrorTime=DateTimeUtil.GetDataTimeYMDHMS();
				SharedPreferencesUtil.SaveConfig(ctx, configEntity);
				new AlertDialog.Builder(this).setMessage("关闭内存卡访问权限以及位置信息获取权限,可能对读取文件造成浏览失败！").setPositiveButton("继续", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				}).show();

			}
		}
	}
	
	/**
	 * Listens for the local "RefreshLoginFragment" broadcast sent from elsewhere in the app.
	 */
	private void RegisterReceiver()
	{ 
	      broadcastManager=LocalBroadcastManager.getInstance(ctx);
	      IntentFilter intentFilter=new IntentFilter();
	      intentFilter.addAction("RefreshLoginFragment");
	      broadcastManager.registerReceiver(mRefreshLoginFragmentReceiver, intentFilter);
	} 

	private BroadcastReceiver mRefreshLoginFragmentReceiver=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context,Intent intent){
		   Message message=new Message();
	  	   message.what=1;
	  	   receiverHandler.sendMessage(message);
		}
	}; 

    /**
     * Created as a field while the activity is built on the UI thread, so this Handler runs its
     * messages on the main looper.
     */
    Handler receiverHandler=new Handler(){
    	@Override 
        public void handleMessage(Message msg){ 
	      switch(msg.what)
	      { 
	         case 1:
	        	 // Stays null until the adapter has created page 3.
	        	 if(meGoFragment!=null)
	        		 meGoFragment.RefreshMeGoView();
	        	 break;
	         default:
	        	 break;
	      }
    	}
    };
	
	@Override
	protected void onDestroy() {
	   super.onDestroy();
	   // 接收器是通过LocalBroadcastManager注册的
	   if(broadcastManager!=null)
		   broadcastManager.unregisterReceiver(mRefreshLoginFragmentReceiver);
	} 
	
	/**
	 * Main-thread handler that receives the network results by message code: 6 and 7 are shop
	 * lookup replies, 916 is a lookup failure, and 5918 and 5919 are the arrive-date flag reply
	 * and its failure.
	 */
	Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        switch(msg.what)
	        {
	          // Reply to LoadingShopInfo. With status 1, the body is parsed again into ShopInfo,
	          // its fields are copied into ScreenShopItemResultInfo and passed, together with the
	          // goods id and name from the link, to DefaultGoodInfoActivity. Any other status
	          // shows the server's msg text.
	          case 6:
	        	  try{
	        		    JSONObject reportResult = new JSONObject(msg.obj.toString());
	  					int status=reportResult.getInt("status");
	  				    if(status==1)
	  				    {
	  				    	ShopInfo sinfo=null;
	  				    	sinfo = JsonUitl.stringToObject(msg.obj.toString(),ShopInfo.class);
	  				    	// A null result skips opening the screen, but the dialog below is
	  				    	// still dismissed.
	  				    	ShopResultInfo sresultInfo=sinfo.getResult();
	  				    	if(sresultInfo!=null)
	  						{
	  				    		ScreenShopItemResultInfo spresultinfo =new ScreenShopItemResultInfo();
	  							spresultinfo.setId(sresultInfo.getID());
	  							spresultinfo.setOrgName(sresultInfo.getOrgName());
	  							spresultinfo.setTel(sresultInfo.getTel());
	  							spresultinfo.setManageType(sresultInfo.getManageType());
	  							spresultinfo.setShopDesc(sresultInfo.getShopDesc());
	  							spresultinfo.setShopArea(sresultInfo.getShopArea());
	  							spresultinfo.setDetailAddr(sresultInfo.getDetailAddr());
	  							spresultinfo.setDoorPic(sresultInfo.getDoorPic());
	  							spresultinfo.setBusinessName(sresultInfo.getBusinessName());
	  							spresultinfo.setShopNotice(sresultInfo.getShopNotice());
	  							spresultinfo.setServiceTel(sresultInfo.getServiceTel());
	  							spresultinfo.setServiceTime(sresultInfo.getServiceTime());
	  							spresultinfo.setServiceOrg(sresultInfo.getServiceOrg());
	  							
	  							ShopGoodsItemResultInfo selectGoodsInfo =new ShopGoodsItemResultInfo();
	  							selectGoodsInfo.setId(GdId);
	  							selectGoodsInfo.setTitle(GdName);
	  							Intent intent = new Intent(ctx, DefaultGoodInfoActivity.class);
	  	    	     	  		intent.putExtra("ShopInfo",spresultinfo);
	  	    	     	  		intent.putExtra("Goods",selectGoodsInfo);
	  	    	     	  		startActivity(intent);
	  						}   
	  	    	     }else
	  	    	     {
	  	    	    	String msgRes = reportResult.getString("msg");
					    Toast.makeText(ctx, msgRes, Toast.LENGTH_SHORT).show();
	  	    	     }
	  				} catch (JSONException e) {
	  					// A JSONException, from a malformed body or a missing status or msg key,
	  					// is only logged.
	  					e.printStackTrace();
	  				}
	        	    // This dismiss runs after success, an error status or a parse error alike, so
	        	    // the loading dialog does not stay on screen after a reply.
	        	    if(loadingShopDialog!=null)
	          	    	loadingShopDialog.dismiss();
	        	break;
	          // Reply to LoadingGoodsToShopInfo, started by a goods link; it is handled exactly
	          // like code 6.
	          case 7:
	        	  try{
	        		    JSONObject reportResult = new JSONObject(msg.obj.toString());
	  					int status=reportResult.getInt("status");
	  				    if(status==1)
	  				    {
	  				    	ShopInfo sinfo=null;
	  				    	sinfo = JsonUitl.stringToObject(msg.obj.toString(),ShopInfo.class);
	  				    	ShopResultInfo sresultInfo=sinfo.getResult();
	  				    	if(sresultInfo!=null)
	  						{
	  				    		ScreenShopItemResultInfo spresultinfo =new ScreenShopItemResultInfo();
	  							spresultinfo.setId(sresultInfo.getID());
	  							spresultinfo.setOrgName(sresultInfo.getOrgName());
	  							spresultinfo.setTel(sresultInfo.getTel());
	  							spresultinfo.setManageType(sresultInfo.getManageType());
	  							spresultinfo.setShopDesc(sresultInfo.getShopDesc());
	  							spresultinfo.setShopArea(sresultInfo.getShopArea());
	  							spresultinfo.setDetailAddr(sresultInfo.getDetailAddr());
	  							spresultinfo.setDoorPic(sresultInfo.getDoorPic());
	  							spresultinfo.setBusinessName(sresultInfo.getBusinessName());
	  							spresultinfo.setShopNotice(sresultInfo.getShopNotice());
	  							spresultinfo.setServiceTel(sresultInfo.getServiceTel());
	  							spresultinfo.setServiceTime(sresultInfo.getServiceTime());
	  							spresultinfo.setServiceOrg(sresultInfo.getServiceOrg());
	  							
	  							ShopGoodsItemResultInfo selectGoodsInfo =new ShopGoodsItemResultInfo();
	  							selectGoodsInfo.setId(GdId);
	  							selectGoodsInfo.setTitle(GdName);
	  							Intent intent = new Intent(ctx, DefaultGoodInfoActivity.class);
	  	    	     	  		intent.putExtra("ShopInfo",spresultinfo);
	  	    	     	  		intent.putExtra("Goods",selectGoodsInfo);
	  	    	     	  		startActivity(intent);
	  						}   
	  	    	     }else
	  	    	     {
	  	    	    	String msgRes = reportResult.getString("msg");
					    Toast.makeText(ctx, msgRes, Toast.LENGTH_SHORT).show();
	  	    	     }
	  				} catch (JSONException e) {
	  					e.printStackTrace();
	  				}
	        	    if(loadingShopDialog!=null)
	          	    	loadingShopDialog.dismiss();
	        	break;
	          // Either lookup failed; msg.obj holds the failure text passed to onFailure.
	          case 916:
	        	  if(loadingShopDialog!=null)
	          	    	loadingShopDialog.dismiss();
	        	  Log.v("zpf", msg.obj.toString());
	        	  break;
	          // Reply body of YanZhengDayIsArriveDate: "1" stores true and "0" stores false. Any
	          // other non-empty body saves the config with the flag unchanged, and an empty or
	          // null body saves nothing.
	          case 5918:
	        	if(msg.obj!=null)
	  	    	{
	  	    		String isShowArriveDate=msg.obj.toString();
	  	    		if(isShowArriveDate.length()>0)
	  	    		{
	  	    			if(isShowArriveDate.equals("1"))
	  	    				configEntity.IsShowArriveDate=true;
	  	    			else if(isShowArriveDate.equals("0"))
	  	    				configEntity.IsShowArriveDate=false;
	  	    			SharedPreferencesUtil.SaveConfig(ctx, configEntity);
	  	    		}
	  	    	}
	        	  break;
	          case 5919:
	        	  // Only logged; the stored flag keeps its previous value.
	        	  Log.v("zpf", "查询前时间段是否是疫情时间失败!");
	        	  break;
	        }
	    }
	};
	
	/**
	 * Looks up a shop by shop id and passes the cleaned reply to handler as message 6, or as
	 * message 916 on failure.
	 */
	private void LoadingShopInfo(String pId)
    {
   	   // Shown before the request; handler cases 6, 7 and 916 dismiss it.
   	   if(loadingShopDialog!=null)
     	 loadingShopDialog.show();
   	 
   	   String userId=configEntity.userId;

	   
	   HashMap<String, String> headersParams=new HashMap<String, String>();
	   HashMap<String, String> bodyParams=new HashMap<String, String>();
	   
	   // MessageFormat inserts the id string as it is, so "17" gives shopId=17.
	   String url=MessageFormat.format("/api/Article/GetShopById?shopId={0}", pId);
	   String judgeShopTypeUrl = "http://www.service-host.example:8089".concat(url);
	   //开始网络请求
	   OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams,new NetCallback(){
				@Override
				public void onFailure(int code, String msg) {
					Log.v("zpf", msg);
					Message message=new Message();
					message.what=916;
					message.obj=msg;
					handler.sendMessage(message);
				}
				@Override
				public void onSuccess(int code, String content) {
					Log.v("zpf", "GetShopInfo:"+content);
					// 去掉转义字符和外层引号，得到内部的JSON
					content=content.replaceAll("\\\\r", "");
					content=content.replaceAll("\\\\n", "");
					content=content.replaceAll("\\\\t", "");
					// These patterns match the written two-character escapes rather than real
					// control characters. A double backslash followed by a quote becomes &quot,
					// and angle brackets become entities before the unescaping below.
					content=content.replaceAll("\\\\\\\\\\\"", "&quot");
					content=content.replaceAll(">", "&gt;");
					content=content.replaceAll("<", "&lt;");
					
					// Assumes the body is a quoted string at least two characters long:
					// "{\"status\":1}", including its outer quotes, becomes {"status":1} after
					// this line and the backslash removal that follows.
					content=content.substring(1,content.length()-1);
					content=content.replaceAll("\\\\", "");
					Log.v("zpf", "GetShopInfoJson:"+content);
					Message message=new Message();
					message.what=6;
					message.obj=content;
					handler.sendMessage(message);
				}	
				@Override
				public void loadImage(Bitmap bitmap) {
				}
		});
	}
    
	/**
	 * Same request and cleanup as LoadingShopInfo, but looks the shop up by goods id and replies
	 * as message 7.
	 */
	private void LoadingGoodsToShopInfo(String pId)
    {
   	   if(loadingShopDialog!=null)
     	 loadingShopDialog.show();
   	 
   	   String userId=configEntity.userId;

	   
	   HashMap<String, String> headersParams=new HashMap<String, String>();
	   HashMap<String, String> bodyParams=new HashMap<String, String>();
	   
	   // For example, pId "42" gives pid=42.
	   String url=MessageFormat.format("/api/Article/GetShopByPId?pid={0}", pId);
	   String judgeShopTypeUrl = "http://www.service-host.example:8089".concat(url);
	   //开始网络请求
	   OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams,new NetCallback(){
				@Override
				public void onFailure(int code, String msg) {
					Log.v("zpf", msg);
					Message message=new Message();
					message.what=916;
					message.obj=msg;
					handler.sendMessage(message);
				}
				@Override
				public void onSuccess(int code, String content) {
					Log.v("zpf", "GetShopInfo:"+content);
					// 去掉转义字符和外层引号，得到内部的JSON
					content=content.replaceAll("\\\\r", "");
					content=content.replaceAll("\\\\n", "");
					content=content.replaceAll("\\\\t", "");
					content=content.replaceAll("\\\\\\\\\\\"", "&quot");
					content=content.replaceAll(">", "&gt;");
					content=content.replaceAll("<", "&lt;");
					
					content=content.substring(1,content.length()-1);
					content=content.replaceAll("\\\\", "");
					Log.v("zpf", "GetShopInfoJson:"+content);
					Message message=new Message();
					message.what=7;
					message.obj=content;
					handler.sendMessage(message);
				}	
				@Override
				public void loadImage(Bitmap bitmap) {
				}
		});
	}
	
	
	
	/**
	 * Asks the server whether the arrive date should be shown. The raw reply body, without the
	 * cleanup used for shop lookups, goes to handler as message 5918, and a failure goes as 5919.
	 */
	private void YanZhengDayIsArriveDate()
	{

 	   HashMap<String, String> headersParams=new HashMap<String, String>();
	   HashMap<String, String> bodyParams=new HashMap<String, String>();
	   
	   String url="/api/OtherFnc/GetIsShowArriveDate";
	   String judgeShopTypeUrl = "http://www.service-host.example:8089".concat(url);
	   //开始网络请求
	   OkHttp3Utils.getInstance(ctx).doSynchronousGet(judgeShopTypeUrl, headersParams, bodyParams,new NetCallback(){
				@Override
				public void onFailure(int code, String msg) {
					Log.v("zpf", msg);
					Message message=new Message();
					message.what=5919;
					message.obj=msg;
					handler.sendMessage(message);
				}
				@Override
				public void onSuccess(int code, String content) {
					Log.v("zpf", "GetIsShowArriveDate:"+content);
					Message message=new Message();
					message.what=5918;
					message.obj=content;
					handler.sendMessage(message);
				}	
				@Override
				public void loadImage(Bitmap bitmap) {
				}
		});
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
          if(keyCode==KeyEvent.KEYCODE_BACK)//监控/拦截/屏蔽返回键
          { 
        	 // Worked example: presses at 10000 and 11500 ms give spaceTime 1500, so the exit
        	 // dialog opens; presses at 10000 and 13000 give 3000 and only show the toast again.
        	 // The very first press is measured against secondTime 0, so it always shows the
        	 // toast.
        	 firstTime=System.currentTimeMillis(); 
        	 spaceTime=firstTime-secondTime;
        	 // Every press is recorded, including one that only shows the toast, so the next press
        	 // within two seconds counts as the second click.
        	 secondTime=firstTime;
        	 if(spaceTime>2000)
        	 {
              Toast.makeText(this, "连续点击2次退出"+getString(R.string.app_name)+"APP", Toast.LENGTH_SHORT).show();
  	          return false;
        	 }
        	 else
        	 {
        		 exitDialog(); 
        		 return true;
        	 }
          }
          return super.onKeyDown(keyCode,event);
    }
	
	 /**
	  * Confirming ends the whole process through closeAPp; cancelling only closes the dialog.
	  */
	 public void  exitDialog(){
			
			AlertDialog.Builder builder=new AlertDialog.Builder( this);
			builder.setMessage("是否退出当前应用!");
			builder.setTitle("提示");
			builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
		            arg0.dismiss();
		            closeAPp();
				}
			});
			
			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
				}
			});
			builder.create().show();
		}
	 
	 //强制结束当前进程
     private void closeAPp()
    {
    	int pid=android.os.Process.myPid(); //获取当前程序的进程id。
		// Three ways of ending the process run in turn: a kill -9 shell command on the app's own
		// pid, then Process.killProcess, then System.exit. Each later step runs only if an earlier
		// one has not already ended the process, and an IOException from exec is logged before the
		// next step runs.
		String command="kill -9 "+pid;
		try {
			Runtime.getRuntime().exec(command);//杀死这个进程
		}catch(IOException e){
			e.printStackTrace();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	  super.onActivityResult(requestCode, resultCode, data);
	  if(resultCode==RESULT_OK)
	  {
	    switch(requestCode)
	    {
        }
	  }
	}
    
}
