/*
 * Parses a newspaper table of contents: a JSON array of sections, each with a "title" and a "list"
 * of articles that have "title" and "url". parseGetGroup and parseGetChild each parse the same
 * string separately, and parseGetChildTitles builds on parseGetChild, so index i in every result
 * refers to section i.
 */
package com.quanonor.takungpao.entity;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报纸目录：每个版块（title）下有若干文章（list 中的 title 与 url）
 */
public class Content implements Serializable {

	private String title;
	private String url;

	/**
	 * 版块标题
	 */
	public static String[] parseGetGroup(String jsonString) throws JSONException {
		JSONArray jsonArray = new JSONArray(jsonString);
		String[] group = new String[jsonArray.length()];
		for (int i = 0; i < group.length; i++) {
			group[i] = jsonArray.getJSONObject(i).getString("title");
		}
		return group;
	}

	/**
	 * 各版块的文章标题
	 */
	public static String[][] parseGetChildTitles(String jsonString) throws JSONException {
		Content[][] content = parseGetChild(jsonString);
		// A jagged array in which each section keeps its own article count. Sections with 3 and 5
		// articles give child[0].length 3 and child[1].length 5.
		String[][] child = new String[content.length][];
		for (int i = 0; i < content.length; i++) {
			child[i] = new String[content[i].length];
			for (int j = 0; j < content[i].length; j++) {
				child[i][j] = content[i][j].title;
			}
		}
		return child;
	}

	/**
	 * 各版块的文章
	 */
	public static Content[][] parseGetChild(String jsonString) throws JSONException {
		JSONArray jsonArray = new JSONArray(jsonString);
		Content[][] content = new Content[jsonArray.length()][];
		for (int i = 0; i < content.length; i++) {
			// Every section needs a "list" array, even an empty one. Without it, getJSONArray
			// throws and the whole parse fails.
			JSONArray list = jsonArray.getJSONObject(i).getJSONArray("list");
			content[i] = new Content[list.length()];
			for (int j = 0; j < list.length(); j++) {
				JSONObject obj = list.getJSONObject(j);
				content[i][j] = new Content();
				content[i][j].title = obj.getString("title");
				content[i][j].url = obj.getString("url");
			}
		}
		return content;
	}

	public String getUrl() {
		return url;
	}
}
