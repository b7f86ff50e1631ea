// Stand-in: real DLNA casting needs a TV (a UPnP renderer) on the local network; this container of found devices stays empty.
package com.weldator.dslyinhepension.widgets.videoplayer.dlna.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索到的投屏设备（此处为替身，不会搜索到设备）。
 */
public class DLNAContainer {
	/**
	 * Created once when the class loads; the private constructor makes getInstance the only
	 * access.
	 */
	private static final DLNAContainer mDLNAContainer = new DLNAContainer();
	private final List<String> mDevices = new ArrayList<String>();

	private DLNAContainer() {
	}

	public static DLNAContainer getInstance() {
		return mDLNAContainer;
	}

	/** 清空设备列表 */
	public synchronized void clear() {
		// Synchronized on the single instance, so clearing waits for other synchronized calls.
		mDevices.clear();
	}
}
