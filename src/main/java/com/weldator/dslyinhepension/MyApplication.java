/*
 * Publishes the running Application in a static field and configures the shared image loader only
 * when asked, never during onCreate.
 */
package com.weldator.dslyinhepension;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Description(描述)： 应用入口, 用户同意隐私条款后初始化其它库
 */

public class MyApplication extends Application {

	public static MyApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void InitOtherLibs() {
		// The isInited check makes repeat calls harmless, since the loader singleton is configured
		// only once.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}
}
