/*
 * Plain mutable holder pairing a classification ID with its title, read and written only through
 * getters and setters.
 */
package com.quanonor.takungpao.entity;

public class NewsClassify {
	private String chinnalId;// 分类ID
	private String title;// 分类名

	public String getChinnalId() {
		return chinnalId;
	}

	public void setChinnalId(String chinnalId) {
		this.chinnalId = chinnalId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
