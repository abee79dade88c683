/*
 * A front-page news item with layout style, images, audio link and vote counts, parsed by
 * getListNewsEntitySynchsis from a JSON array. The keys id, modelid, style, title and url are
 * required, and the rest are optional. The package-private helper strings turns an optional JSON
 * array into a list of strings, and NewsEntity and NewsFocus use it too.
 */
package com.quanonor.takungpao.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页新闻（带样式、投票）
 */
public class NewsEntitySynchsis implements Serializable {

	private String id;
	private String modelid;// 1为新闻 3为新闻图集
	private String style;// 1-5为样式，其他为普通列表
	private String title;
	private String desc;
	private String category;
	private List<String> style_images;
	private String media;// 音频地址
	private String author;
	private String copyfrom;
	private String cover;
	private String url;
	private String votes;
	private String voted;
	private ArrayList<String> pictureurls;

	/**
	 * 首页新闻列表解析方法
	 */
	public static List<NewsEntitySynchsis> getListNewsEntitySynchsis(String jsonString) throws JSONException {
		List<NewsEntitySynchsis> list = new ArrayList<NewsEntitySynchsis>();
		JSONArray jsonArray = new JSONArray(jsonString);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = jsonArray.getJSONObject(i);
			NewsEntitySynchsis news = new NewsEntitySynchsis();
			// id is kept as text here, unlike the int id in NewsEntity.
			news.id = obj.getString("id");
			news.modelid = obj.getString("modelid");
			news.style = obj.getString("style");
			news.title = obj.getString("title");
			// optString returns "" for a missing key, so absent text fields become empty strings
			// rather than null.
			news.desc = obj.optString("desc");
			news.category = obj.optString("category");
			news.style_images = strings(obj.optJSONArray("style_images"));
			news.media = obj.optString("media");
			news.author = obj.optString("author");
			news.copyfrom = obj.optString("copyfrom");
			news.cover = obj.optString("cover");
			news.url = obj.getString("url");
			// The vote fields fall back to "0" instead of "" when absent, so they always hold a
			// count-like value.
			news.votes = obj.optString("votes", "0");
			news.voted = obj.optString("voted", "0");
			news.pictureurls = strings(obj.optJSONArray("pictureurls"));
			list.add(news);
		}
		return list;
	}

	/**
	 * Reads each element with getString and keeps array order. A null array, which optJSONArray
	 * returns when the key is missing, gives an empty list. Example: ["a.jpg","b.jpg"] gives a
	 * list of 2, and a missing key gives size 0.
	 */
	static ArrayList<String> strings(JSONArray array) throws JSONException {
		ArrayList<String> list = new ArrayList<String>();
		// The null check sits in the loop condition, so a missing array ends the loop before the
		// first read.
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.getString(i));
		}
		return list;
	}

	public String getId() {
		return id;
	}

	public String getModelid() {
		return modelid;
	}

	public String getStyle() {
		return style;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getCategory() {
		return category;
	}

	public List<String> getStyle_images() {
		return style_images;
	}

	public String getMedia() {
		return media;
	}

	public String getAuthor() {
		return author;
	}

	public String getCopyfrom() {
		return copyfrom;
	}

	public String getCover() {
		return cover;
	}

	public String getUrl() {
		return url;
	}

	public String getVotes() {
		return votes;
	}

	public String getVoted() {
		return voted;
	}

	public ArrayList<String> getPictureurls() {
		return pictureurls;
	}
}
