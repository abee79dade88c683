/*
 * Shows a pull-to-refresh news list, loading focus items and news items over Volley. onCreate
 * reads tabIndex and mark from the arguments and picks nid- or cid-based URL bases; onCreateView
 * builds the list view and starts the focus request. That request's response, error or parse
 * failure each start the list request. The list response builds MyListViewAdapterVersion2 from the
 * news and focus lists and installs a click handler that opens WebActivity or PhotosActivity by
 * modelid. Both requests are tagged with the fragment so onDestroy can cancel them.
 */
package com.quanonor.takungpao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanonor.takungpao.FjPar;
import com.quanonor.takungpao.PhotosActivity;
import com.quanonor.takungpao.WebActivity;
import com.quanonor.takungpao.adpter.MyListViewAdapterVersion2;
import com.quanonor.takungpao.entity.NewsEntity;
import com.quanonor.takungpao.entity.NewsFocus;
import com.quanonor.takungpao.refresh.PullToRefreshBase;
import com.quanonor.takungpao.refresh.PullToRefreshListView;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FourFragment extends Fragment {
	private int acount;
	private ListView listView_Main;
	private View view;
	private ViewPager vp_top_Pictrue;
	private int mark;// 1或4时按nid请求，其他按cid请求
	private int modelid;// 1为新闻 3为新闻图集

	private int[] imageIds;
	private int nid;// 用于网络请求模型的列表ID
	private List<View> list;
	private String focusUrl = "http://api.newsapp.example/rest/focus/nid/";// 轮播图URL
	private String focusUrlF = "http://api.newsapp.example/rest/focus_hk/nid/";// 轮播图URL香港
	private String listUrl = "http://api.newsapp.example/rest/news/nid/";// 列表页URL
	private String listUrlF = "http://api.newsapp.example/rest/news_hk/nid/";// 列表页URL香港
	/**
	 * List URLs are built as base + nid + this suffix + "/inputtime/0"; for example, nid 5 gives
	 * base + "5/persize/200/inputtime/0".
	 */
	private String postUrl = "/persize/200";// 列表页URL后缀
	private RequestQueue queue = null;// 请求队列，Volley
	private List<NewsEntity> listNewsEntity;
	private List<NewsFocus> listNewsFocus;
	private List<String> covers;
	private TextView textVeiw_Page;
	private TextView textView_Titles;

	private PullToRefreshListView mPullListView;// 上拉加载更多，下拉刷新
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");// 下拉刷新时间格式
	private boolean mIsStart = true;
	/**
	 * Starts at 0; each completed pull-up adds one.
	 */
	private int curPage = 0;
	private final int pageSize = 10;
	private int posPage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One queue per fragment instance; onDestroy cancels the requests tagged with this
		// fragment and then stops it.
		queue = Volley.newRequestQueue(getActivity());
		Bundle bundle = getArguments();
		// Without arguments, both nid and mark default to 1, which keeps the nid-based URLs. A
		// bundle that lacks "mark" gets 0 from getInt, which selects the cid URLs.
		nid = bundle != null ? bundle.getInt("tabIndex") : 1;
		mark = bundle != null ? bundle.getInt("mark") : 1;
		// A mark of 1 or 4 keeps the nid-based defaults. Any other value, such as 2, swaps all
		// four bases to their cid forms, so nid is then appended after "cid/".
		if (mark == 1 || mark == 4) {
		} else {
			focusUrl = "http://api.newsapp.example/rest/focus/cid/";// 轮播图URL
			focusUrlF = "http://api.newsapp.example/rest/focus_hk/cid/";// 轮播图URL
			listUrl = "http://api.newsapp.example/rest/news/cid/";// 列表页URL
			listUrlF = "http://api.newsapp.example/rest/news_hk/cid/";// 列表页URL
		}

		// Starts empty so that the adapter still receives a non-null focus list if the focus
		// request never succeeds.
		listNewsFocus = new ArrayList<NewsFocus>();
		covers = new ArrayList<String>();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// answers still on their way find no activity
		queue.cancelAll(this);
		queue.stop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name "MainScreen" is reported to MobclickAgent on resume, and onPause ends it,
		// so each start has a matching end.
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 上拉加载更多，下拉刷新控件初始化
		mPullListView = new PullToRefreshListView(getActivity());
		// The pull-from-bottom gesture is off; loading more is driven by scrolling to the end
		// instead.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);// 允许上拉加载
		// Items and click handling go on this inner ListView, which the list response fills later.
		listView_Main = mPullListView.getRefreshableView();
		mPullListView.doPullRefreshing(true, 1000);
		// The focus request goes first. The list request follows it, also when the focus request
		// fails or its response does not parse; the header then stays empty.
		getTopPicStringFromNetwork();
		// The label shows the moment the view was created, formatted as MM-dd HH:mm.
		setLastUpdateTime();// 设置上次刷新的时间
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Both handlers block the calling thread for 500 ms and only then mark the
						// refresh complete; neither one issues a new request.
						try {
							Thread.sleep(500);
							mPullListView.onPullDownRefreshComplete();
						} catch (InterruptedException e) {
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						try {
							Thread.sleep(500);
							// The page counter advances only when the sleep is not interrupted; an
							// InterruptedException skips both the increment and the completion
							// call.
							curPage += 1;
							mPullListView.onPullUpRefreshComplete();
						} catch (InterruptedException e) {
						}
					}
				});
		// The pull view itself, not an inflated layout, is returned as the fragment's root view.
		return mPullListView;
	}

	/**
	 * 
	 * @param jsonString
	 * @return
	 * @throws org.json.JSONException
	 *             轮播图解析方法
	 */
	public List<NewsFocus> listparse(String jsonString) throws JSONException {
		List<NewsFocus> list = new ArrayList<NewsFocus>();
		JSONArray jsonArray = new JSONArray(jsonString);
		// Each element is passed to NewsFocus.getNewsFocusParse. An empty array yields an empty
		// list, and a non-object element throws JSONException.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = jsonArray.getJSONObject(i);
			list.add(NewsFocus.getNewsFocusParse(obj));
		}
		return list;
	}

	/**
	 * 轮播图网络请求方法
	 */

	public void getTopPicStringFromNetwork() {
		String fjTouTuUrl = "";
		// isFjMark picks the _hk focus base; the nid or cid form chosen in onCreate is kept either
		// way.
		if (FjPar.isFjMark) {
			fjTouTuUrl = focusUrlF;
		} else {
			fjTouTuUrl = focusUrl;
		}
		// nid is appended directly to the base; for example, nid 3 gives base + "3".
		StringRequest stringRequest = new StringRequest(fjTouTuUrl + nid,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Focus items are stored before the list request starts, so the
							// adapter built in that request's response sees them.
							listNewsFocus =  listparse(response);
							getNewsStringFromNetwork(curPage);
						} catch (JSONException e) {
							e.printStackTrace();
							getNewsStringFromNetwork(curPage);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						getNewsStringFromNetwork(curPage);
					}
				});
		// The tag lets cancelAll(this) in onDestroy drop this request if it is still pending.
		stringRequest.setTag(this);
		queue.add(stringRequest);
	}

	/**
	 * 列表数据网络请求方法
	 */
	public void getNewsStringFromNetwork(int curPage) {
		String fjListUrl = "";
		if (FjPar.isFjMark) {
			fjListUrl = listUrlF;
		} else {
			fjListUrl = listUrl;
		}
		// The URL depends only on isFjMark, the base chosen in onCreate and nid.
		StringRequest stringRequest = new StringRequest(fjListUrl + nid
				+ postUrl + "/inputtime/" + 0, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// Every successful response replaces the whole list and installs a fresh
					// adapter, instead of appending to the old one.
					listNewsEntity = NewsEntity.getListNewsParse(response);
					listView_Main.setAdapter(new MyListViewAdapterVersion2(
							getActivity(), listNewsEntity, listNewsFocus));
					listView_Main
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int pos, long arg3) {
									// Position 0 is never treated as a news item; tapping position
									// 3, for example, opens listNewsEntity.get(2).
									if (pos != 0) {
										NewsEntity news = listNewsEntity
												.get(pos - 1);
										// parseInt throws NumberFormatException on a non-numeric
										// modelid, and nothing here catches it. modelid values
										// other than 1 and 3 do nothing.
										modelid = Integer.parseInt(news
												.getModelid());
										if (modelid == 1) {// 标题模式
											// WebActivity receives cover, title and url as string
											// extras.
											Intent intent = new Intent(
													getActivity(),
													WebActivity.class);
											Bundle bundle = new Bundle();
											bundle.putString(
													"cover",
													listNewsEntity
															.get(pos - 1)
															.getCover());
											bundle.putString(
													"title",
													listNewsEntity
															.get(pos - 1)
															.getTitle());
											bundle.putString(
													"url",
													listNewsEntity
															.get(pos - 1)
															.getUrl());
											intent.putExtras(bundle);
											getActivity().startActivity(intent);
										} else if (modelid == 3) {// 图集模式
											// PhotosActivity also receives pictureurls through
											// putSerializable, so getPictureurls must return a
											// Serializable value.
											Intent intent = new Intent(
													getActivity(),
													PhotosActivity.class);
											Bundle bundle = new Bundle();
											bundle.putSerializable(
													"pictureurls",
													listNewsEntity
															.get(pos - 1)
															.getPictureurls());
											bundle.putString(
													"url",
													listNewsEntity
															.get(pos - 1)
															.getUrl());
											bundle.putString(
													"cover",
													listNewsEntity
															.get(pos - 1)
															.getCover());
											bundle.putString(
													"title",
													listNewsEntity
															.get(pos - 1)
															.getTitle());
											intent.putExtras(bundle);
											getActivity().startActivity(intent);
										}
									}
								}
							});
				} catch (JSONException e) {
					// A response that does not parse leaves the previous list and adapter in
					// place.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			// Network errors are ignored, and the list keeps whatever it showed before.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		stringRequest.setTag(this);
		queue.add(stringRequest);
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A time of 0 yields an empty label instead of the formatted epoch.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

}
