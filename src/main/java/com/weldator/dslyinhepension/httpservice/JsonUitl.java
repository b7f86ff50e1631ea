/*
 * Turns server text into model objects with one shared Gson instance, and unwraps replies that
 * arrive as a quoted JSON string.
 */
package com.weldator.dslyinhepension.httpservice;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Description(描述)： JSON字符串转实体类
 */

public class JsonUitl {

	private static final Gson gson = new Gson();

	public static <T> T stringToObject(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	/** The inner JSON of a reply, which the server sends written as one JSON string. */
	public static String replyToJson(String reply) {
		try {
			// On a quoted reply nextValue yields the unescaped String. The fallback cuts the outer
			// quotes and every backslash, so "{\"a\":1}" becomes {"a":1}.
			return new JSONTokener(reply).nextValue().toString();
		} catch (JSONException e) {
			return reply.substring(1, reply.length() - 1).replaceAll("\\\\", "");
		}
	}
}
