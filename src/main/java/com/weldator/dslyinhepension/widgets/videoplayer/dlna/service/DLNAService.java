// Stand-in: real DLNA casting searches the local network for TVs (a device); this service searches for nothing.
package com.weldator.dslyinhepension.widgets.videoplayer.dlna.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 投屏设备搜索服务（替身：随视频页启动、停止，不做搜索）。
 */
public class DLNAService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// A null binder means the service can only be started, not bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// NOT_STICKY: if the process is killed, the system does not recreate the service until it
		// is started again.
		return START_NOT_STICKY;
	}
}
