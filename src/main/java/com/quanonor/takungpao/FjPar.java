/*
 * Static values shared across activities; isFjMark switches ChannelActivity's news list to its
 * alternate list base.
 */
package com.quanonor.takungpao;

public class FjPar {
	public static String selectDate;//存储夕报的选中日期
	public static Boolean isFjMark=false;				//为true时新闻列表使用news_hk接口
	public static Boolean isDxMark=false;
	public static int currentPage=0;				//当前页码
	public static boolean isLoginMark=false;     //判断是否登陆
	public static boolean collectionMark=false;//判断是否收藏成功
}
