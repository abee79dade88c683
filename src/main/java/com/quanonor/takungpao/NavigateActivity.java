/*
 * Portrait, untitled guide that pages through four full-screen images in a ViewPager. initPic
 * builds one ImageView per drawable id and hands the list to NavigateViewPageAdapter together with
 * this activity. The push agent starts on creation. Each resume and pause reports the
 * "SplashScreen" page, session time and a "navigate" event to the analytics agent.
 */
package com.quanonor.takungpao;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.quanonor.takungpao.adpter.NavigateViewPageAdapter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class NavigateActivity extends Activity {

	private List<View> list;
	private int[] imageIds;
	private ViewPager vp_Navigate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature has to come before setContentView; Android throws if a feature is
		// requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_navigate);
		
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		vp_Navigate = (ViewPager) findViewById(R.id.vp_Navigate_show);
		initPic() ;
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); //统计页面
	    MobclickAgent.onResume(this);//统计时长
	    // A "navigate" event is logged here and again in onPause, so each visit records it twice.
	    MobclickAgent.onEvent(this, "navigate");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
		MobclickAgent.onEvent(this, "navigate");
	}
	public  void initPic() {
	       //设置图片资源
		 imageIds = new int[]{ R.drawable.kj1,R.drawable.kj2,R.drawable.kj3,
				 R.drawable.kj4 };		
		 list = new ArrayList<View>();
	        // Pages follow array order, so kj1 is shown first and kj4 last.
	        for (int i = 0; i < imageIds.length; i++) {
	            ImageView imgView = new ImageView(this);
	            imgView.setImageResource(imageIds[i]);
	            // FIT_XY stretches each image to fill its page and ignores the image's aspect
	            // ratio.
	            imgView.setScaleType(ScaleType.FIT_XY);
	            list.add(imgView);
	        }
	 
	        // The adapter receives views that are already built, so the page count equals the
	        // length of imageIds.
	        vp_Navigate.setAdapter(new NavigateViewPageAdapter(this,list));
	    }
   public void finish(){
	   super.finish();
   }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_navigate, menu);
		return true;
	}

	

}
