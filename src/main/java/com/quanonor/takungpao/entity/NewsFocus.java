/*
 * A carousel item. parse reads a JSON array and hands each object to getNewsFocusParse, which can
 * also parse a single object on its own. title, cover, url and ftype are required. pictureurls is
 * optional and becomes an empty list when absent.
 */
package com.quanonor.takungpao.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 焦点图（轮播图）实体
 */
public class NewsFocus implements Serializable {

	private String title;
	private String cover;
	private String url;
	private int ftype;// 1为图集，0或2为网页
	private ArrayList<String> pictureurls;

	/**
	 * 焦点图列表解析方法
	 */
	public static List<NewsFocus> parse(String jsonString) throws JSONException {
		List<NewsFocus> list = new ArrayList<NewsFocus>();
		JSONArray jsonArray = new JSONArray(jsonString);
		for (int i = 0; i < jsonArray.length(); i++) {
			list.add(getNewsFocusParse(jsonArray.getJSONObject(i)));
		}
		return list;
	}

	public static NewsFocus getNewsFocusParse(JSONObject obj) throws JSONException {
		NewsFocus focus = new NewsFocus();
		focus.title = obj.getString("title");
		focus.cover = obj.getString("cover");
		focus.url = obj.getString("url");
		// ftype must be a number or a numeric string. Any other value throws, and when called from
		// parse this fails the whole list.
		focus.ftype = obj.getInt("ftype");
		focus.pictureurls = NewsEntitySynchsis.strings(obj.optJSONArray("pictureurls"));
		return focus;
	}

	public String getTitle() {
		return title;
	}

	public String getCover() {
		return cover;
	}

	public String getUrl() {
		return url;
	}

	public int getFtype() {
		return ftype;
	}

	public ArrayList<String> getPictureurls() {
		return pictureurls;
	}
}
