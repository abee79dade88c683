/*
 * Contract for a channel cache store: add a ChannelItem, then delete, update, list or view rows
 * chosen by a where clause with bound values, or clear the feed table.
 */
package com.quanonor.takungpao.dao;

import android.content.ContentValues;

import com.quanonor.takungpao.entity.ChannelItem;

import java.util.List;
import java.util.Map;

public interface ChannelDaoInface {
	
	
	public boolean addCache(ChannelItem item);
	public boolean deleteCache(String where,String[] whereValues);
	public boolean updateCache(ContentValues update,String where,String[] whereValues);
	public List<Map<String, String>> listCache(String where,String[] whereValues);

	public Map<String, String> viewCache(String where,String[] whereValues);
	
	public void clearFeedTable();

}
