/*
 * Receives the outcome of a request: a failure with a code and message, a success with a code and
 * body, or a bitmap.
 */
package com.weldator.dslyinhepension.httpservice;

import android.graphics.Bitmap;

/**
 * Description(描述)： 网络请求回调
 */

public interface NetCallback {

	void onFailure(int code, String msg);

	void onSuccess(int code, String result);

	void loadImage(Bitmap bitmap);
}
