/*
 * Plays one video article: it reads the item chosen on the list screen, fetches the article's
 * details by id, and only after that response arrives lets the play button start the player. The
 * network callback cleans the body into JSON and posts it to handler. The handler parses it and
 * stores the result in voidInfo, which onClick checks before building the playlist. The player
 * callback and onConfigurationChanged switch between a portrait layout and a landscape full-screen
 * layout. A DLNA service is started in onCreate and stopped in onDestroy.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.DisplayIntroduceItemInfo;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.DisplayVideoInfo;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.DisplayVideoItemInfo;
import com.weldator.dslyinhepension.utils.MyDialogUtil;
import com.weldator.dslyinhepension.utils.ToolUtils;
import com.weldator.dslyinhepension.widgets.videoplayer.MediaController;
import com.weldator.dslyinhepension.widgets.videoplayer.SuperVideoPlayer;
import com.weldator.dslyinhepension.widgets.videoplayer.dlna.engine.DLNAContainer;
import com.weldator.dslyinhepension.widgets.videoplayer.dlna.service.DLNAService;
import com.weldator.dslyinhepension.widgets.videoplayer.model.Video;
import com.weldator.dslyinhepension.widgets.videoplayer.model.VideoUrl;
import com.weldator.dslyinhepension.widgets.videoplayer.util.DensityUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class DSLPensionVideoShowActivity  extends Activity implements View.OnClickListener {

	private LinearLayout linear_back;
	private TextView page_title; 
	
	private Context ctx;
	private View mPlayBtnView;
	private FrameLayout frame_main;
	private SuperVideoPlayer mSuperVideoPlayer; // 视频播放控件
	private Dialog loadingDialog;
	/**
	 * Article details; stays null until a response with status 1 arrives, and while null the play
	 * button does nothing.
	 */
	private DisplayVideoItemInfo voidInfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ctx = this;
		setContentView(R.layout.dsl_pension_video_show_layout);
		
		loadingDialog = MyDialogUtil.NewAlertDialog(ctx,"加载视频详情...");
		// 接收列表信息
		DisplayIntroduceItemInfo itemInfo = (DisplayIntroduceItemInfo) getIntent().getSerializableExtra("VideoItem");
		linear_back = (LinearLayout) findViewById(R.id.linear_back);
		linear_back.setVisibility(View.VISIBLE);
		linear_back.setOnClickListener(this);
		page_title = (TextView) findViewById(R.id.page_title);
		page_title.setText("视频展示");
		
		frame_main = (FrameLayout) findViewById(R.id.frame_main);
		mSuperVideoPlayer = (SuperVideoPlayer)findViewById(R.id.video_player);
		mPlayBtnView = findViewById(R.id.play_btn);
		mPlayBtnView.setOnClickListener(this);
		mSuperVideoPlayer.setVideoPlayCallback(mVideoPlayCallback);
		int width  = ToolUtils.getScreenSizeWidth(ctx);
		// The cast needs frame_main to sit in a LinearLayout; its height is set equal to the
		// screen width, so a 1080 px wide screen gives a 1080 px high square frame.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) frame_main.getLayoutParams();
		params.height = width;
		frame_main.setLayoutParams(params);
		
		// Clears DLNAContainer and starts the service before the detail request is made.
		startDLNAService();
		// itemInfo comes from the VideoItem extra put by the list screen; without that extra,
		// getId is called on null and throws.
		LoadingVidwoInfo(itemInfo.getId());
	}
	
	// 视频播放回调接口
	private SuperVideoPlayer.VideoPlayCallbackImpl mVideoPlayCallback = new SuperVideoPlayer.VideoPlayCallbackImpl() {
        @Override
        public void onCloseVideo() {
            // Closing stops playback, shows the play button again and returns the page to portrait
            // if landscape had been requested.
            mSuperVideoPlayer.close();
            mPlayBtnView.setVisibility(View.VISIBLE);
            mSuperVideoPlayer.setVisibility(View.GONE);
            resetPageToPortrait();
        }
 
        @Override
        public void onSwitchPageType() {
            // Any requested orientation other than landscape, including the unspecified default,
            // switches to landscape with the expanded controller; landscape switches back to
            // portrait and shrinks it.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mSuperVideoPlayer.setPageType(MediaController.PageType.SHRINK);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mSuperVideoPlayer.setPageType(MediaController.PageType.EXPAND);
            }
        }
 
        @Override
        public void onPlayFinish() {
        	
        }
    };
    
    /**
     * Created on the main looper, so the parsed result and error toasts are applied on the UI
     * thread.
     */
    Handler handler = new Handler(){
		@SuppressWarnings("static-access")
		@Override
		public void handleMessage(Message msg) {
			JSONObject jsonObject = null;
			switch (msg.what) {
			case 1:
				try {
					jsonObject = new JSONObject(msg.obj.toString()); 
					DisplayVideoInfo displayVideoInfo = JsonUitl.stringToObject(jsonObject.toString(), DisplayVideoInfo.class);
					// A status that is not numeric throws here and is caught below; voidInfo then
					// keeps whatever value it had.
					int statusInt = Integer.parseInt(displayVideoInfo.getStatus());
					if (statusInt == 1 ) {
						// Only a success status sets voidInfo; any other status shows the server
						// message instead.
						voidInfo = displayVideoInfo.getResult();
					}else {
						Toast.makeText(ctx, displayVideoInfo.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (loadingDialog!=null) {
					loadingDialog.dismiss();
				}
				break;
			case 911:
				if (loadingDialog!=null) {
					loadingDialog.dismiss();
				}
				Toast.makeText(ctx, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		 case R.id.linear_back:
				finish();
				break;
	        case R.id.play_btn:
			    // Tapping play before the details have loaded leaves the button visible and does
			    // nothing else.
			    if( voidInfo != null ){
			        mPlayBtnView.setVisibility(View.GONE);
			        mSuperVideoPlayer.setVisibility(View.VISIBLE);
			        mSuperVideoPlayer.setAutoHideController(false);
			        Video video = new Video();
			        VideoUrl vu = new VideoUrl();
			        vu.setFormatName("");
			        // The video path from the article fields is appended to the site host to form
			        // the single URL, and the format name is left empty.
			        vu.setFormatUrl("http://www.pension-app.example" + voidInfo.getFields().getVideo_src());
			        ArrayList<VideoUrl> playUrlArray = new ArrayList<VideoUrl>();
			        playUrlArray.add(vu);
			        video.setVideoName(voidInfo.getTitle());
			        video.setVideoUrl(playUrlArray);
			        ArrayList<Video> playVideo = new ArrayList<Video>();
			        playVideo.add(video);
			        // Hands the player a playlist holding exactly the one video built above.
			        mSuperVideoPlayer.loadMultipleVideo(playVideo, 0, 0, 0);
			    }
	            break;
	        default:
	        	break;
	        }
	    }
 
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the DLNA service started in onCreate.
        stopDLNAService();
    }
 
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mSuperVideoPlayer != null) {
            // Landscape sets the window to full screen and sizes the player to the full screen
            // width and height in pixels.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().getDecorView().invalidate();
                float width = DensityUtil.getWidthInPx(this);
                float height = DensityUtil.getHeightInPx(this);
                mSuperVideoPlayer.getLayoutParams().height = (int)height;
                mSuperVideoPlayer.getLayoutParams().width = (int)width;
            }else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                // Portrait clears the full-screen and layout-no-limits flags, then gives the
                // player the full screen width and a fixed height of 200 dp converted to pixels.
                WindowManager.LayoutParams attr = getWindow().getAttributes();
                attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attr);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                float width = DensityUtil.getWidthInPx(this);
                float height = DensityUtil.dip2px(this, 200.f);
                mSuperVideoPlayer.getLayoutParams().height = (int)height;
                mSuperVideoPlayer.getLayoutParams().width = (int)width;
            }
        }
    }
 
    /**
     * 恢复屏幕至竖屏
     */
    private void resetPageToPortrait() {
        // Acts only when landscape was requested, so closing the video in portrait leaves the
        // orientation and page type alone.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mSuperVideoPlayer.setPageType(MediaController.PageType.SHRINK);
        }
    }
 
    private void startDLNAService(){
        // DLNAContainer is cleared first, then the service is started with the application context
        // so it is not bound to this activity's context.
        DLNAContainer.getInstance().clear();
        Intent intent = new Intent(getApplicationContext(), DLNAService.class);
        startService(intent);
    }
 
    private void stopDLNAService(){
        Intent intent = new Intent(getApplicationContext(), DLNAService.class);
        stopService(intent);
    }
    
    private void LoadingVidwoInfo(String voidItemId) {
    	loadingDialog.show();
		
		HashMap<String, String> headersParams = new HashMap<String, String>();
		HashMap<String, String> bodyParams = new HashMap<String, String>();
		
		// Formats the article id into the detail query; a null id becomes the text null.
		String loadingDiaplayNoticeUrl = MessageFormat.format("http://www.pension-app.example:8089".concat("/api/Article/GetArticleById?id={0}"),voidItemId);
		OkHttp3Utils.getInstance(ctx).doSynchronousGet(loadingDiaplayNoticeUrl, headersParams, bodyParams, new NetCallback() {

			@Override
			public void onSuccess(int code, String content) {
				Log.v("pension", "AllVideoInfo:" + content);
				// Same cleanup as on the list screen: escaped control sequences are dropped and
				// angle brackets become entities. The wrapping characters and remaining
				// backslashes are then stripped, so a quoted body "{\"status\":\"1\"}" ends up as
				// {"status":"1"}.
				String backData = content.replaceAll("\\\\r", "").replaceAll("\\\\n", "").replaceAll("\\\\t", "").replaceAll("\\\\\\\\\\\"", "&quot").replaceAll(">", "&gt;").replaceAll("<", "&lt;");
				// A body shorter than two characters makes substring throw, so no message is
				// posted to the handler.
				String videoJson = backData.substring(1, backData.length()-1);
				videoJson = videoJson.replaceAll("\\\\", "");
				Log.v("pension", "VideoJson:" + videoJson);
				Message message = new Message();
				message.what = 1;
				message.obj = videoJson;
				handler.sendMessage(message);
			}
			
			@Override
			public void onFailure(int code, String msg) {

				Log.v("pension", msg);
				Message message = new Message();
				message.what = 911;
				message.obj = msg;
				handler.sendMessage(message);
			}
			@Override
			public void loadImage(Bitmap bitmap) {
			}
			
		}); 
    }
}
