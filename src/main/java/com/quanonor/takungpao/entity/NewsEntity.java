/*
 * One news list item, filled only by getListNewsParse from a JSON array. id, title, url and
 * modelid are required. cover, copyfrom and author fall back to an empty string, and pictureurls
 * falls back to an empty list through NewsEntitySynchsis.strings. WebActivity matches getId
 * against a push newsId.
 */
package com.quanonor.takungpao.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻列表实体
 */
public class NewsEntity implements Serializable {

	private int id;
	private String title;
	private String cover;
	private String url;
	private String modelid;// 1为新闻 3为新闻图集
	private String copyfrom;
	private String author;
	private ArrayList<String> pictureurls;

	/**
	 * 新闻列表解析方法
	 */
	public static List<NewsEntity> getListNewsParse(String jsonString) throws JSONException {
		List<NewsEntity> list = new ArrayList<NewsEntity>();
		JSONArray jsonArray = new JSONArray(jsonString);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = jsonArray.getJSONObject(i);
			NewsEntity news = new NewsEntity();
			// getInt also accepts a numeric string such as "42". A non-numeric id throws and fails
			// the whole list.
			news.id = obj.getInt("id");
			news.title = obj.getString("title");
			news.cover = obj.optString("cover");
			news.url = obj.getString("url");
			news.modelid = obj.getString("modelid");
			news.copyfrom = obj.optString("copyfrom");
			news.author = obj.optString("author");
			// A missing pictureurls key gives an empty list, never null, which PhotosActivity
			// treats as "show the url page instead".
			news.pictureurls = NewsEntitySynchsis.strings(obj.optJSONArray("pictureurls"));
			list.add(news);
		}
		return list;
	}

	public int getId() {
		return id;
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

	public String getModelid() {
		return modelid;
	}

	public String getCopyfrom() {
		return copyfrom;
	}

	public String getAuthor() {
		return author;
	}

	public ArrayList<String> getPictureurls() {
		return pictureurls;
	}
}
