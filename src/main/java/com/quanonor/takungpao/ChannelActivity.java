/*
 * Displays one news channel, chosen by the "cid" string extra, as a list whose adapter receives
 * both the channel's news items and its focus items. onCreate builds the views and starts a chain
 * of two Volley requests on the activity's own queue. The focus request runs first, and on
 * success, on a JSONException and on a network error alike it triggers the news request. That way
 * the adapter is created once, with whatever focus list exists by then. Tapping a row opens a web
 * or photo screen depending on the item's modelid, and a fast rightward swipe over the list closes
 * the activity.
 */
package com.quanonor.takungpao;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanonor.takungpao.adpter.MyListViewAdapterVersion2;
import com.quanonor.takungpao.entity.NewsEntity;
import com.quanonor.takungpao.entity.NewsFocus;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/** 
 * ChannelActivity
 * 新闻频道界面
 *              
 */
public class ChannelActivity extends Activity implements View.OnTouchListener {
	private TextView textView_Titles,textView_title,textVeiw_Page;
	private ImageView imageView_First_Back;
	private ViewPager vp_top_Pictrue;
	private ListView listView_Main;
	private List<String> covers;
	/**
	 * Channel id from the launching intent; it is appended to both request paths and also read as
	 * a 1-based index into channelNames.
	 */
	private String cid;
	private String urlList="http://api.takungpao.com/rest/news/cid/";
	/**
	 * Alternate list base, used instead of urlList when FjPar.isFjMark is true at the moment the
	 * news request is built.
	 */
	private String urlListF="http://api.takungpao.com/rest/news_hk/cid/";
	/**
	 * Appended after the channel id, so cid "3" yields the list base, then "3", then this fixed
	 * suffix.
	 */
	private String postUrlList="/persize/100/inputtime/0";
	private String urlTop="http://api.takungpao.com/rest/focus/cid/";
	private List<NewsEntity> listNewsEntity;//定义新闻列表类
	/**
	 * Starts as an empty list so the adapter still gets a non-null focus list when the focus
	 * request fails or its response does not parse.
	 */
	private List<NewsFocus> listNewsFocus = new ArrayList<NewsFocus>();//定义ViewPager视图的新闻列表类
	private int modelid,posPage;
	private int acount;
	/**
	 * Titles by channel, read in initView at index cid minus one.
	 */
	static String[] channelNames={"中国 ","国际","香港","佛教","财经","体育","娱乐","时尚","汽车","数码","健康","教育"};
	private RequestQueue queue=null;
	/*********************滑动切换事件*********************/
		private static final int XDISTANCE_MIN = 150;  
		/**
		 * Minimum horizontal speed in pixels per second, as returned by getScrollVelocity; it must
		 * be exceeded together with XDISTANCE_MIN.
		 */
		private static final int XSPEED_MIN = 200;  
		private VelocityTracker mVelocityTracker;  
		private float xDown;  
		private float xMove;  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both the focus and news requests are added to this queue, and Volley runs their
		// listeners on the main thread, which lets them touch views directly.
		queue=Volley.newRequestQueue(this);//建立请求队列管理器
		setContentView(R.layout.activity_channel);
		//推送消息
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		// getExtras() is used without a check, so the activity must be started with an extras
		// bundle holding "cid".
		cid=getIntent().getExtras().getString("cid");//取出频道传参
		//初始化控件
		initView();
		//联网取值
		getTopPicStringFromNetwork();//获取焦点图片值
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Page start and resume here are paired with page end and pause in onPause for the
		// analytics agent.
		MobclickAgent.onPageStart( "SplashScreen" );
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd( "SplashScreen" );
		MobclickAgent.onPause(this);
	}
	//初始化
	public void initView() {
		covers=new ArrayList<String>();//初始化新闻频道ViewPager图片列表
		vp_top_Pictrue=(ViewPager) findViewById(R.id.vp_top_Pictrue);
		listView_Main=(ListView) findViewById(R.id.listView_Main);
		listView_Main.setOnTouchListener(this);
		textView_Titles=(TextView) findViewById(R.id.textView_Titles);
		textView_title=(TextView) findViewById(R.id.textView_title);//标题标记
		imageView_First_Back=(ImageView) findViewById(R.id.imageView_First_Back);
		// A cid of "5" selects channelNames[4]; a value that is not a number or lies outside 1..12
		// throws here, before any request is queued.
		textView_title.setText(channelNames[Integer.parseInt(cid)-1]);//设置标题
		textVeiw_Page=(TextView) findViewById(R.id.textVeiw_Page);
		//设置返回按钮
		imageView_First_Back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChannelActivity.this.finish();
			}
		});
	}
	//网络请求获取Top数据
	public void getTopPicStringFromNetwork() {
		// Runs first; the success, parse-failure and network-failure paths below each call
		// getNewsStringFromNetwork, so the list request waits until the focus result is known.
		StringRequest stringRequest=new StringRequest(urlTop+cid, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
				// On a JSONException the assignment never happens, and listNewsFocus keeps its
				// previous value: the empty list, unless an earlier call filled it.
				listNewsFocus=NewsFocus.parse(response);//获取新闻焦点值
				getNewsStringFromNetwork();//获取新闻列表
				} catch (JSONException e) {
					e.printStackTrace();
					getNewsStringFromNetwork();//焦点图解析失败时仍获取新闻列表
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getNewsStringFromNetwork();//焦点图请求失败时仍获取新闻列表
			}
		});
		queue.add(stringRequest);
	}
	
	//网络请求获取新闻数据
	public void getNewsStringFromNetwork() {
		String fjListUrl;
		// The flag is read when the request is built, so changing it later does not affect a
		// request already queued.
		if (FjPar.isFjMark) {
			fjListUrl = urlListF;
		}else {
			fjListUrl = urlList;
		}
		StringRequest stringRequest=new StringRequest(fjListUrl+cid+postUrlList, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
				listNewsEntity=NewsEntity.getListNewsParse(response);//获取新闻列表
				// A fresh adapter and click listener are installed on every successful response,
				// replacing any earlier ones.
				listView_Main.setAdapter(new MyListViewAdapterVersion2(ChannelActivity.this,listNewsEntity, listNewsFocus));//联网返回后导入listView
				listView_Main.setOnItemClickListener(new AdapterView.OnItemClickListener() {//listView点击事件
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int pos,long arg3) {
						// Position 0 does nothing; every other row pos maps to listNewsEntity
						// entry pos-1, so tapping row 3 opens entry 2.
						if (pos==0) {
						}else {
						NewsEntity news=listNewsEntity.get(pos-1);//获得相应索引pos的对象
						// modelid is a numeric string; 1 opens WebActivity, 3 opens
						// PhotosActivity, and any other value leaves the tap without effect.
						modelid=Integer.parseInt(news.getModelid());//获取该新闻modelid值
						//modelid
						if (modelid==1) {
							Intent intent=new Intent(ChannelActivity.this,WebActivity.class);//打开WEB浏览器，其中传参需要url与title
							Bundle bundle = new Bundle();
							bundle.putString("title", listNewsEntity.get(pos-1).getTitle());
							bundle.putString("cover", listNewsEntity.get(pos-1).getCover());
							bundle.putString("url", listNewsEntity.get(pos-1).getUrl());//将listNewsEntity对象中的url值传给WebActivity
							intent.putExtras(bundle);
							startActivity(intent);
						}else if (modelid==3) {
							Intent intent=new Intent(ChannelActivity.this,PhotosActivity.class);//跳转至图片浏览器,传参title，url，piture
							Bundle bundle = new Bundle();
							// Only the photo screen also receives the picture URL collection,
							// passed as a Serializable extra.
							bundle.putSerializable("pictureurls", listNewsEntity.get(pos-1).getPictureurls());
							bundle.putString("title", listNewsEntity.get(pos-1).getTitle());
							bundle.putString("url", listNewsEntity.get(pos-1).getUrl());
							bundle.putString("cover",listNewsEntity.get(pos-1).getCover());
							intent.putExtras(bundle);
							startActivity(intent);
						}
						}
					}
				});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			// A failed list request leaves the ListView without an adapter and shows nothing to
			// the user.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		queue.add(stringRequest);
	}
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_channel, menu);
		return true;
	}

	   /**
	    * Watches touches on the list to close the activity on a fast rightward swipe; returning
	    * false leaves the event to the ListView, so scrolling and row taps still work.
	    */
	   @Override  
	    public boolean onTouch(View v, MotionEvent event) {  
			// Every event goes to a tracker that createVelocityTracker makes on demand, including
			// the first event after an ACTION_UP recycled it.
			createVelocityTracker(event);  
	        switch (event.getAction()) {  
	        case MotionEvent.ACTION_DOWN:  
	            xDown = event.getRawX();  
	            break;  
	        case MotionEvent.ACTION_MOVE:  
	            // Example: down at x=100 and a move to x=300 give distanceX 200, above 150, and
	            // the activity finishes if the speed is also above 200 px/s; a leftward move gives
	            // a negative distance and never finishes.
	            xMove = event.getRawX();  
	            //活动的距离  
	            int distanceX = (int) (xMove - xDown);  
	            //获取顺时速度  
	            int xSpeed = getScrollVelocity();  
	            //当滑动的距离大于我们设定的最小距离且滑动的瞬间速度大于我们设定的速度时，关闭活动  
	            if(distanceX > XDISTANCE_MIN && xSpeed > XSPEED_MIN){  
	            	ChannelActivity.this.finish();  
	            }  
	            break;  
	        case MotionEvent.ACTION_UP:  
	            // The tracker is released on ACTION_UP and set to null, so the next gesture
	            // obtains a new one.
	            recycleVelocityTracker();  
	            break;  
	        default:  
	            break;  
	        }  
	        return false;  
	        		}  
	   
	    /** 
	     * 创建VelocityTracker对象，并将触摸content界面的滑动事件加入到VelocityTracker当中。 
	     *  
	     * @param event 
	     *  content界面的滑动事件 
	     */  
	    private void createVelocityTracker(MotionEvent event) {  
	        if (mVelocityTracker == null) {  
	            mVelocityTracker = VelocityTracker.obtain();  
	        }  
	        mVelocityTracker.addMovement(event);								
	    }  
	      
	    /** 
	     * 回收VelocityTracker对象。 
	     */  
	    private void recycleVelocityTracker() {  
	        mVelocityTracker.recycle();  
	        mVelocityTracker = null;  
	    }  
	    
	    /** 
	     * 获取手指在content界面滑动的速度。 
	     *  
	     * @return 滑动速度，以每秒钟移动了多少像素值为单位 
	     */  
	    private int getScrollVelocity() {  
	        // A unit of 1000 makes getXVelocity return pixels per second; the absolute value drops
	        // direction, which onTouch takes from the sign of distanceX instead.
	        mVelocityTracker.computeCurrentVelocity(1000);  
	        int velocity = (int) mVelocityTracker.getXVelocity();  
	        return Math.abs(velocity);  
	    } 
		    
		  
}
