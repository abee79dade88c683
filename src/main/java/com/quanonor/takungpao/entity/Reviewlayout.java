/*
 * Parses a JSON array whose elements carry a string "t" and a nested "d" object, pairing each t
 * with a Review built by Review.parse from that object. Also builds the same journal-page URL as
 * Review's one-argument overload.
 */
package com.quanonor.takungpao.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 剧目一览表
 */
public class Reviewlayout implements Serializable {

	private String t;
	private Review d;

	/**
	 * 
	 * @param date
	 * @return
	 * 返回剧目一览表的URL
	 */
	public static String getReviewUrlByDate(String date) {
		return "http://appapi2.newsapp.example/news/Home/Journal/journal_page?date=" + date + "&offset=0&length=100";
	}
	
	/**
	 * 
	 * @param jsonString
	 * @return
	 * @throws JSONException
	 * 剧目解析方法
	 */
	
	public static List<Reviewlayout> parse(String jsonString) throws JSONException{
		
		List<Reviewlayout> reviewLayout=new ArrayList<Reviewlayout>();
		JSONArray jsonArray=new JSONArray(jsonString);

		int count=jsonArray.length();
		
		for(int i=0;i<count;i++){
			
			Reviewlayout re=new Reviewlayout();
			
			JSONObject item=jsonArray.getJSONObject(i);
			
			// Both "t" and "d" are required; getString or getJSONObject throws if either is
			// missing, which aborts the whole list rather than skipping the element.
			re.setT(item.getString("t"));
			
			re.setD(Review.parse(item.getJSONObject("d")));
			
			reviewLayout.add(re);
			
		}
		return reviewLayout;
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public Review getD() {
		return d;
	}

	public void setD(Review d) {
		this.d = d;
	}
	


	
	
}
