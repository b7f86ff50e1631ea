/*
 * Wraps one shared OkHttpClient behind a lazily created singleton, with a 15 second connect
 * timeout and a 30 second read timeout. Each public method builds a query or body (GET parameters,
 * form fields, raw JSON or multipart files). It passes the URL and headers through request() and
 * hands the built request to send(), which enqueues the call. Results reach the NetCallback on an
 * OkHttp worker thread, so callers that touch views must move to the main thread themselves.
 */
package com.weldator.dslyinhepension.httpservice;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Description(描述)： 网络请求工具类; 所有请求都在后台线程执行, 结果由 NetCallback 返回
 */

public class OkHttp3Utils {

	private static OkHttp3Utils instance;
	private final OkHttpClient client;

	private OkHttp3Utils() {
		client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS).build();
	}

	/**
	 * Synchronized so that two threads cannot each create a client on first use.
	 */
	public static synchronized OkHttp3Utils getInstance(Context ctx) {
		if (instance == null) {
			instance = new OkHttp3Utils();
		}
		return instance;
	}

	public void doSynchronousGet(String url, Map<String, String> headers, Map<String, String> params, NetCallback cb) {
		HttpUrl httpUrl = HttpUrl.parse(url);
		// An unparsable URL is reported at once, on the caller's thread, with code 0.
		if (httpUrl == null) {
			cb.onFailure(0, "网络地址错误!");
			return;
		}
		HttpUrl.Builder builder = httpUrl.newBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				builder.addQueryParameter(e.getKey(), e.getValue());
			}
		}
		// Returns before the request completes, because send() enqueues it and the result arrives
		// later through cb.
		send(request(builder.build().toString(), headers).get().build(), cb);
	}

	public void doPost(String url, Map<String, String> headers, Map<String, String> params, NetCallback cb) {
		FormBody.Builder form = new FormBody.Builder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Null form values are sent as empty strings.
				form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
			}
		}
		send(request(url, headers).post(form.build()).build(), cb);
	}

	public void doJsonPost(String url, Map<String, String> headers, String json, NetCallback cb) {
		RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
		send(request(url, headers).post(body).build(), cb);
	}

	public void doPostFile(String url, Map<String, String> headers, Map<String, String> params,
			Map<String, String> files, NetCallback cb) {
		MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				multipart.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
			}
		}
		if (files != null) {
			for (Map.Entry<String, String> e : files.entrySet()) {
				// Every file goes under the part name file, with the map key as its file name and
				// the map value as its path on disk.
				File file = new File(e.getValue());
				multipart.addFormDataPart("file", e.getKey(),
						RequestBody.create(MediaType.parse("application/octet-stream"), file));
			}
		}
		send(request(url, headers).post(multipart.build()).build(), cb);
	}

	private Request.Builder request(String url, Map<String, String> headers) {
		Request.Builder builder = new Request.Builder().url(url);
		if (headers != null) {
			for (Map.Entry<String, String> e : headers.entrySet()) {
				// Headers with null values are skipped, and so is a Content-Type header in any
				// letter case, because each caller's body carries its own media type. header()
				// replaces an earlier header of the same name.
				if (e.getValue() != null && !"Content-Type".equalsIgnoreCase(e.getKey())) {
					builder.header(e.getKey(), e.getValue());
				}
			}
		}
		return builder;
	}

	private void send(Request request, final NetCallback cb) {
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// Network-level failures use code 0, which never collides with an HTTP status.
				cb.onFailure(0, "网络连接失败,请检查网络!");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The body is read in full before the status check, so error replies are consumed
				// too. isSuccessful means a code from 200 to 299.
				String body = response.body() == null ? "" : response.body().string();
				if (response.isSuccessful()) {
					cb.onSuccess(response.code(), body);
				} else {
					cb.onFailure(response.code(), "服务器错误(" + response.code() + ")!");
				}
			}
		});
	}
}
