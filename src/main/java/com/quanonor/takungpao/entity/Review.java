/*
 * Builds journal-page request URLs and turns their JSON into Review objects that hold two strings
 * read from the keys "st" and "i". The list parser walks a JSON array, takes each element's nested
 * "d" object and hands it to the single-object parser.
 */
package com.quanonor.takungpao.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Review implements Serializable {

	private static final long serialVersionUID = -2797481595274372351L;

	private String st;//剧目时间
	private String i;//剧目名称
	
	
	private final static  String KEY = "MIN_ID_KEY";
	
	
	
	/**
	 * 
	 * @param date
	 * @return
	 * 返回剧目一览表的URL
	 */
	public static String getReviewUrlByDate(String date) {
		// Asks for a fixed window starting at offset 0 with length 100; the date string is
		// appended as given, without any encoding.
		return "http://appapi2.newsapp.example/news/Home/Journal/journal_page?date=" + date + "&offset=0&length=100";
	}
	
	
	/**
	 * 
	 * @param date
	 * @param minId
	 * @return
	 * 返回剧目一览表的URL
	 */
	public static String getReviewUrlByDate(String date,int minId) {
		// Overload that pages by minId instead of by offset and length.
		return "http://appapi2.newsapp.example/news/Home/Journal/journal_page?date=" + date + "&minId=" + minId;
	}
	
	/**
	 * 
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 * 剧目评论解析方法
	 */
	
	
	public static Review parse(JSONObject jsonObject) throws JSONException{
		Review review=new Review();
		// getString throws JSONException when "st" or "i" is absent, so a partial object fails the
		// whole parse.
		review.setSt(jsonObject.getString("st"));
		review.setI(jsonObject.getString("i"));
		return review;
	}
	
	/**
	 * 
	 * @param jsonString
	 * @return
	 * @throws JSONException
	 * 剧目评论列表解析方法
	 */
	public static List<Review> parse(String jsonString) throws JSONException{
		
		List<Review> reviews=new ArrayList<Review>();
		JSONArray jsonArray=new JSONArray(jsonString);

		int count=jsonArray.length();
		
		for(int i=0;i<count;i++){
			
			// Each array element must wrap its fields in a "d" object; a missing "d" throws, and
			// the reviews parsed so far are discarded with the exception.
			JSONObject item=jsonArray.getJSONObject(i).getJSONObject("d");
		
		
			reviews.add(parse(item));
		}
		
		return reviews;
	}

	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public String getI() {
		return i;
	}

	public void setI(String i) {
		this.i = i;
	}
	
	
	
	
}
