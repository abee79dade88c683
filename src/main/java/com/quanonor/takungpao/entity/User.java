/*
 * Builds a User from a JSON object string: "sid" and "sname" become strings, and the nested
 * "account" object is handed to Count.parse.
 */
package com.quanonor.takungpao.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息类
 */
public class User implements Serializable {

	private String sid;// 用户id
	private String sname;// 用户名
	private Count count;// 余额信息
	

	public static User parse(String jsonString) throws JSONException {

		JSONObject jsonObject = new JSONObject(jsonString);
		User user = new User();
		user.setSid(jsonObject.getString("sid"));
		user.setSname(jsonObject.getString("sname"));
		// The JSON key is "account" while the field is count; if it is missing or not an object,
		// getJSONObject throws JSONException and no User is returned.
		user.setCount(Count.parse(jsonObject.getJSONObject("account")));
		return user;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public Count getCount() {
		return count;
	}

	public void setCount(Count count) {
		this.count = count;
	}
	

}
