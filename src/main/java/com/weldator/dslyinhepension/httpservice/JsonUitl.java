package com.weldator.dslyinhepension.httpservice;

import com.google.gson.Gson;

/**
 * Description(描述)： JSON字符串转实体类
 */

public class JsonUitl {

	private static final Gson gson = new Gson();

	public static <T> T stringToObject(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}
}
