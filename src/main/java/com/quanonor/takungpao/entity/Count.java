/*
 * Holds the balance string read by parse from the "money" key. A missing key throws JSONException.
 */
package com.quanonor.takungpao.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额信息（登录返回的 account）
 */
public class Count implements Serializable {

	private String money;// 余额

	public static Count parse(JSONObject jsonObject) throws JSONException {
		Count count = new Count();
		count.money = jsonObject.getString("money");
		return count;
	}
}
