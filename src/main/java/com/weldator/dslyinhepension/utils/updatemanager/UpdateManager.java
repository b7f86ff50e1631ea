/*
 * Asks the server for the latest app version and, if it is newer, offers to download and install
 * it. checkUpdate requests the version info and posts the reply to a Handler. isUpdate parses it
 * and stores the name, notes and download address. Confirming opens a progress dialog and starts a
 * background download thread. That thread reports progress, completion or failure back through the
 * same Handler, and completion launches the package installer. Messages 1 to 4 are the only link
 * between the threads, so all dialog and view changes happen on the Handler's thread.
 */
package com.weldator.dslyinhepension.utils.updatemanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.weldator.dslyinhepension.httpservice.NetCallback;
import com.weldator.dslyinhepension.httpservice.OkHttp3Utils;
import com.weldator.dslyinhepension.utils.ToolUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 版本更新：向服务器查询最新版本，比本机版本新时提示下载到 /rhtjDownload/ 并安装
 */
public class UpdateManager {

	private Context mContext;
	/**
	 * Filled by isUpdate and read by the dialogs and by the download thread.
	 */
	private String versionName = "";
	private String updateContent = "";
	private String apkUrl = "";
	private File apkFile;
	/**
	 * Set by the dialog's cancel button and checked by the download loop before each read.
	 */
	private boolean cancelDownload = false;
	private AlertDialog downloadDialog;
	private ProgressBar progressBar;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 检查更新
	 * @param type 1：启动时检查，没有新版本时不提示
	 */
	public void checkUpdate(int type) {
		HashMap<String, String> headersParams = new HashMap<String, String>();
		HashMap<String, String> bodyParams = new HashMap<String, String>();
		String url = "http://www.pension-app.example:8089/api/OtherFnc/GetAppVersion";
		OkHttp3Utils.getInstance(mContext).doSynchronousGet(url, headersParams, bodyParams, new NetCallback() {
			@Override
			public void onFailure(int code, String msg) {
				Log.v("zpf", "GetAppVersion:" + msg);
			}

			@Override
			public void onSuccess(int code, String content) {
				// The reply is handed to the Handler rather than handled in the callback, so
				// dialogs appear on the Handler's thread.
				Message message = new Message();
				message.what = 1;
				message.obj = content;
				handler.sendMessage(message);
			}

			@Override
			public void loadImage(Bitmap bitmap) {
			}
		});
	}

	/** 服务器上的版本是否比本机的新 */
	private boolean isUpdate(String content) {
		try {
			// The first and last characters are dropped and every backslash is removed before
			// parsing. A body sent as a quoted, escaped JSON string thus becomes a plain object.
			JSONObject reportResult = new JSONObject(content.substring(1, content.length() - 1).replaceAll("\\\\", ""));
			if (reportResult.getInt("status") == 1) {
				JSONObject result = reportResult.getJSONObject("Result");
				int serverVersionCode = Integer.parseInt(result.getString("VersionCode"));
				versionName = result.getString("VersionName");
				updateContent = result.getString("UpdateContent");
				apkUrl = result.getString("DownloadUrl");
				// Only a strictly larger version code counts. Malformed JSON, a non-numeric code
				// or a status other than 1 all return false.
				return serverVersionCode > ToolUtils.getVersionCode(mContext);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Created without a looper argument, so it runs messages on the thread that built this object.
	 * The codes are 1 for the version reply, 2 for progress in arg1, 3 for done and 4 for failed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					if (isUpdate((String) msg.obj)) {
						showNoticeDialog();
					}
					break;
				case 2://下载进度
					if (progressBar != null) {
						progressBar.setProgress(msg.arg1);
					}
					break;
				case 3://下载完成
					if (downloadDialog != null) {
						downloadDialog.dismiss();
					}
					installApk();
					break;
				case 4://下载失败
					if (downloadDialog != null) {
						downloadDialog.dismiss();
					}
					Toast.makeText(mContext, "新版本下载失败!", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	/** 提示有新版本 */
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("发现新版本 " + versionName);
		builder.setMessage(updateContent);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("以后再说", null);
		builder.create().show();
	}

	/** 下载进度框 */
	private void showDownloadDialog() {
		progressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在下载新版本");
		builder.setView(progressBar);
		builder.setCancelable(false);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelDownload = true;
			}
		});
		downloadDialog = builder.create();
		downloadDialog.show();
		// Reset before the thread starts, so a cancel from an earlier download does not stop this
		// one.
		cancelDownload = false;
		new Thread(downloadRunnable).start();
	}

	private Runnable downloadRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				File dir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/rhtjDownload/");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// The file is named after the server's version name, and an existing file of that
				// name is overwritten.
				apkFile = new File(dir, "yinhe_" + versionName + ".apk");
				HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
				conn.setConnectTimeout(15000);
				conn.connect();
				// Any status other than 200 reports failure before anything is written.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					handler.sendEmptyMessage(4);
					return;
				}
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(apkFile);
				byte[] buf = new byte[8192];
				long count = 0;
				int numread;
				while (!cancelDownload && (numread = is.read(buf)) > 0) {
					fos.write(buf, 0, numread);
					count += numread;
					if (length > 0) {
						Message message = handler.obtainMessage(2);
						// The percent of the declared length: 500,000 of 2,000,000 bytes gives 25.
						// When the length is unknown (-1), no progress is sent.
						message.arg1 = (int) (count * 100 / length);
						handler.sendMessage(message);
					}
				}
				fos.close();
				is.close();
				// A cancelled download deletes the partial file and sends nothing, since the
				// cancel button has already closed the dialog.
				if (cancelDownload) {
					apkFile.delete();
				} else {
					handler.sendEmptyMessage(3);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including network or storage errors, reports failure as message
				// 4.
				handler.sendEmptyMessage(4);
			}
		}
	};

	/** 安装下载好的新版本 */
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		// From API 24 a file URI may not be shared with another app, so a FileProvider content URI
		// with a read grant is used. The authority must match the declared provider.
		if (Build.VERSION.SDK_INT >= 24) {
			uri = FileProvider.getUriForFile(mContext, "com.weldator.dslyinhepension.fileprovider", apkFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apkFile);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start even when the context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
