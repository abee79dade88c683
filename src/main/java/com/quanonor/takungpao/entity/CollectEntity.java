/*
 * Holds one saved article (modelid, title, url). Instances are built only by
 * getListNewsEntityCollect from a JSON array of objects, and the fields have getters but no
 * setters.
 */
package com.quanonor.takungpao.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏新闻实体
 */
public class CollectEntity implements Serializable {

	private String modelid;
	private String title;
	private String url;

	/**
	 * 收藏列表解析方法
	 */
	public static List<CollectEntity> getListNewsEntityCollect(String jsonString) throws JSONException {
		List<CollectEntity> list = new ArrayList<CollectEntity>();
		// Each element must be an object with all three keys, or getString throws and no list is
		// returned. An empty array gives an empty list.
		JSONArray jsonArray = new JSONArray(jsonString);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = jsonArray.getJSONObject(i);
			CollectEntity collect = new CollectEntity();
			collect.modelid = obj.getString("modelid");
			collect.title = obj.getString("title");
			collect.url = obj.getString("url");
			list.add(collect);
		}
		return list;
	}

	public String getModelid() {
		return modelid;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
