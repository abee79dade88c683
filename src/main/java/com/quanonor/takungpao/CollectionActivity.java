/*
 * Shows the signed-in user's saved articles plus their avatar and name, using the session values
 * "sname" and "sid" stored in the "cookie" SharedPreferences. getCollectionData sends two
 * cookie-bearing Volley requests on the same queue. One fetches user info and fills the header
 * avatar and name; the other fetches the collection list and installs the list adapter and row
 * click handling. The two responses are handled independently, in whatever order they arrive.
 * CookieRequest is the StringRequest that carries the cookie map as its request headers.
 */
package com.quanonor.takungpao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanonor.takungpao.adpter.CollectListViewAdapter;
import com.quanonor.takungpao.entity.CollectEntity;
import com.quanonor.takungpao.tool.Options;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionActivity extends Activity {
	private String urlCollectionList;
	private ImageView imageView_Collect_Back,imageView_Collection_login;
	private int modelid;
	private Timer mTimer;
	private TimerTask mTimerTask;
	private ListView listView_Collection;
	private TextView tv_Collection_Login;
	private RequestQueue queue = null;
	/**
	 * User-info endpoint; it receives only the sname=sid cookie, while the list request also gets
	 * the TKPSSO cookie.
	 */
	private String url = "https://passport.takungpao.com/rest/user/info";
	private List<CollectEntity> listNewsEntity;//定义新闻列表类
	public ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		queue = Volley.newRequestQueue(this);//建立请求队列管理器
		options = Options.getListOptions();
		setContentView(R.layout.activity_collection);
		initView();
		getCollectionData();
	}
	public void initView(){
		listView_Collection=(ListView) findViewById(R.id.listView_Collection);
		imageView_Collect_Back=(ImageView) findViewById(R.id.imageView_Collect_Back);
		imageView_Collection_login=(ImageView) findViewById(R.id.imageView_Collection_login);
		tv_Collection_Login=(TextView) findViewById(R.id.tv_Collection_Login);
		imageView_Collect_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CollectionActivity.this.finish();
			}
		});
	}
	public void getCollectionData() {
		// Both values default to null when missing; string concatenation then writes the text
		// "null" into the cookie header instead of leaving it out.
		String sname = getSharedPreferences("cookie", MODE_PRIVATE).getString("sname", null);
		String sid = getSharedPreferences("cookie", MODE_PRIVATE).getString("sid", null);
		Map<String, String> headers=new HashMap<String, String>();//存储发送头数据，cookie
        headers.put("Cookie",sname+"="+sid+";TKPSSO="+sid);
		urlCollectionList = "https://api.takungpao.com/Collection/index/list";
		// Queued before the list request on the same queue, but nothing here depends on which
		// response returns first.
		getUserInfoFromNetwork();//获取用户信息
		CookieRequest stringRequest=new CookieRequest(headers,urlCollectionList, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
				listNewsEntity=CollectEntity.getListNewsEntityCollect(response);//获取新闻列表
				listView_Collection.setAdapter(new CollectListViewAdapter(CollectionActivity.this,listNewsEntity));//联网返回后导入listView
				listView_Collection.setOnItemClickListener(new AdapterView.OnItemClickListener() {//listView点击事件
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int pos,long arg3) {
						// Rows map directly to list entries, with no header offset.
						CollectEntity news=listNewsEntity.get(pos);//获得相应索引pos的对象
						modelid=Integer.parseInt(news.getModelid());//获取该新闻modelid值
						//modelid
						if (modelid==1) {
							Intent intent=new Intent(CollectionActivity.this,WebActivity.class);//打开WEB浏览器，其中传参需要url与title
							Bundle bundle = new Bundle();
							bundle.putString("title", listNewsEntity.get(pos).getTitle());
							// Every ".html" in the URL becomes "_app.html", so "a/b.html" becomes
							// "a/b_app.html"; the web screen gets only title and url here.
							bundle.putString("url", listNewsEntity.get(pos).getUrl().replace(".html", "_app.html"));//将listNewsEntity对象中的url值传给WebActivity
							intent.putExtras(bundle);
							startActivity(intent);
						}else if (modelid==3) {
							// The photo screen gets only url and title here, without the picture
							// URL list.
							Intent intent=new Intent(CollectionActivity.this,PhotosActivity.class);//跳转至图片浏览器,传参title，url
							Bundle bundle = new Bundle();
							bundle.putString("url", listNewsEntity.get(pos).getUrl());
							bundle.putString("title", listNewsEntity.get(pos).getTitle());
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});
				} catch (Exception e) {
					// Any exception while parsing the response or installing the adapter is
					// printed and leaves the list as it was.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		queue.add(stringRequest);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_collection, menu);
		return true;
	}
	/**
	 * StringRequest whose headers are exactly the supplied map; the reference is kept, not copied,
	 * so setCookie and any later change by the caller both alter the headers sent.
	 */
	class CookieRequest extends StringRequest{
	    Map<String, String> mHeaders = new HashMap<String, String>();
	    public CookieRequest(Map<String, String> cookie,String url, Response.Listener<String> listener,
	            Response.ErrorListener errorListener) {
	        super(url, listener, errorListener);
	        mHeaders = cookie;
	    }
	    /**
	     * Overwrites the single "Cookie" entry in that shared map, replacing the value given at
	     * construction.
	     */
	    public void setCookie(String cookie){
	        mHeaders.put("Cookie", cookie);
	    }
	    @Override
	    public Map<String, String> getHeaders() throws AuthFailureError {
	        return mHeaders;
	    }
	}
	public void getUserInfoFromNetwork() {
		String sname = getSharedPreferences("cookie", MODE_PRIVATE).getString("sname", null);
		String sid = getSharedPreferences("cookie", MODE_PRIVATE).getString("sid", null);
		Map<String, String> headers = new HashMap<String, String>();// 存储发送头数据，cookie
		headers.put("Cookie", sname + "=" + sid);
		CookieRequest stringRequest = new CookieRequest(headers, url,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// 校验uid格式
					Integer.parseInt(jsonObject.getString("uid"));
					// The uid parse above only checks the response: a missing or non-numeric uid
					// throws before the avatar and name are shown.
					Random random = new Random();
					// A new random value on each call makes the avatar address differ, so "x.jpg"
					// becomes something like "x.jpg?=-42" and the image loader cannot reuse a
					// cached copy.
					int noCache = random.nextInt();//附加随机参数，避免头像缓存
					String avatar = jsonObject.getString("avatar")+ "?=" + noCache;
					String name = jsonObject.getString("name");
					// 异步加载头像
					imageLoader.displayImage(avatar,imageView_Collection_login, options);
					tv_Collection_Login.setText(name);
				} catch (JSONException | NumberFormatException e) {
					// On bad JSON or a bad uid nothing is displayed, and the header keeps whatever
					// it showed before.
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		queue.add(stringRequest);
	}

}
