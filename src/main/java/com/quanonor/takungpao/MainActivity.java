/*
 * Builds the main screen: a left drawer filled with LeftMenuFragment, a row of column radio
 * buttons, and a ViewPager of three prebuilt fragments that stays in step with those buttons.
 * Header buttons open the drawer, a channel dialog, or NewsPaperActivity. onCreate runs a one-time
 * guide check, installs the drawer menu and then calls initView, which creates the fragments that
 * showMessage later reaches through fields. Radio button ids are the page index plus one, so the
 * two listeners translate between them.
 */
package com.quanonor.takungpao;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quanonor.takungpao.fragment.FourFragment;
import com.quanonor.takungpao.fragment.HwebFragment;
import com.quanonor.takungpao.fragment.LeftMenuFragment;
import com.quanonor.takungpao.fragment.TestFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 主界面：左侧菜单、栏目标签与栏目页
 */
public class MainActivity extends BaseActivity implements LeftMenuFragment.MyListener {
	/**
	 * Titles of the column buttons. Button i shows pager page i, so this array must have as many
	 * entries as the fragments array built in initView.
	 */
	private String[] columnNames = { "首页", "要闻", "专题" };
	/**
	 * Twelve button ids in the channel dialog layout. Button i is labelled
	 * ChannelActivity.channelNames[i] and opens channel i + 1, so channelNames needs at least this
	 * many entries.
	 */
	private int[] channelButtons = { R.id.Button01, R.id.Button02, R.id.Button03, R.id.Button04,
			R.id.Button05, R.id.Button06, R.id.Button07, R.id.Button08, R.id.Button09,
			R.id.Button10, R.id.button1, R.id.button2 };
	/**
	 * Page shown by the third column, passed to HwebFragment under the "url" argument.
	 */
	private String h5Url = "http://h5.news.example.com.hk/special/index.html";
	private DrawerLayout id_drawerLayout;
	private RadioGroup mRadioGroup_content;
	private ViewPager vp_Main;
	/**
	 * The column fragments are kept as fields because showMessage calls reload methods on the
	 * first two directly.
	 */
	private TestFragment testFragment;
	private FourFragment fourFragment;
	private HwebFragment hwebFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 列表与菜单的图片都经 ImageLoader 显示，须先初始化
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// Must come before setContentView, because a window feature requested after the content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		PushAgent.getInstance(this).onAppStart();
		// 首次启动显示引导页
		SharedPreferences preferences = getSharedPreferences("navigate", MODE_PRIVATE);
		// The default of true means nothing has been stored yet. The flag is written false before
		// the guide opens, so later launches skip it. Example: on the first launch the read gives
		// true, false is stored, and NavigateActivity opens on top of this screen.
		if (preferences.getBoolean("first", true)) {
			preferences.edit().putBoolean("first", false).commit();
			startActivity(new Intent(this, NavigateActivity.class));
		}
		// Fills the drawer container. showMessage below is this activity's implementation of the
		// fragment's MyListener interface.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.id_left_menu, new LeftMenuFragment()).commit();
		initView();
	}

	public void initView() {
		id_drawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);
		findViewById(R.id.imageView_Setup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				id_drawerLayout.openDrawer(Gravity.LEFT);
			}
		});
		findViewById(R.id.imageView_Channel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChannels();
			}
		});
		findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, NewsPaperActivity.class));
			}
		});

		// The first column gets the relative path "nid/1", the second gets tabIndex 2 and mark 1,
		// and the third gets the H5 page URL. A new Bundle is made for each fragment, so no two
		// fragments share arguments.
		testFragment = new TestFragment();
		Bundle args = new Bundle();
		args.putString("url", "nid/1");
		testFragment.setArguments(args);
		fourFragment = new FourFragment();
		args = new Bundle();
		args.putInt("tabIndex", 2);
		args.putInt("mark", 1);
		fourFragment.setArguments(args);
		hwebFragment = new HwebFragment();
		args = new Bundle();
		args.putString("url", h5Url);
		hwebFragment.setArguments(args);
		final Fragment[] fragments = { testFragment, fourFragment, hwebFragment };

		mRadioGroup_content = (RadioGroup) findViewById(R.id.mRadioGroup_content);
		// Button i gets id i + 1, and the listeners map it back to page i. For example, the 要闻
		// button has id 2 and shows page 1.
		for (int i = 0; i < columnNames.length; i++) {
			RadioButton column = new RadioButton(this);
			column.setId(i + 1);
			column.setText(columnNames[i]);
			mRadioGroup_content.addView(column);
		}
		vp_Main = (ViewPager) findViewById(R.id.vp_Main);
		// A limit equal to the page count keeps every column's view alive, so none is torn down
		// when the user pages away.
		vp_Main.setOffscreenPageLimit(fragments.length);
		// Serves the prebuilt instances by position, so the pages are the same objects that
		// showMessage reaches.
		vp_Main.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}
		});
		// Maps button to page: checking id 3 moves to page 2. Neither listener loops back, because
		// check() on an already checked id and setCurrentItem on the current page both fire
		// nothing.
		mRadioGroup_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				vp_Main.setCurrentItem(checkedId - 1);
			}
		});
		// Maps page to button, the reverse of the listener above. Swiping to page 1 checks id 2.
		vp_Main.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mRadioGroup_content.check(position + 1);
			}
		});
		// Checking id 1 fires the listener above with page 0, so the first button starts
		// highlighted.
		mRadioGroup_content.check(1);
	}

	/**
	 * 频道选择：点击后打开对应频道（cid 从 1 开始）
	 */
	private void showChannels() {
		// A new dialog view is inflated on each call, so the button listeners are bound again
		// every time.
		View channel = getLayoutInflater().inflate(R.layout.channel, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(channel).create();
		for (int i = 0; i < channelButtons.length; i++) {
			// Captured per iteration as a final string for the click handler. The twelfth button
			// sends "12".
			final String cid = String.valueOf(i + 1);
			Button button = (Button) channel.findViewById(channelButtons[i]);
			button.setText(ChannelActivity.channelNames[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed first, so it is not still showing when the user
					// comes back from ChannelActivity.
					dialog.dismiss();
					Intent intent = new Intent(MainActivity.this, ChannelActivity.class);
					intent.putExtra("cid", cid);
					startActivity(intent);
				}
			});
		}
		dialog.show();
	}

	@Override
	public void showMessage(int what) {
		// Codes other than 1 and 2 do nothing. The third column's page is not reloaded by code 1.
		if (what == 1) {
			// 繁简切换后重新加载列表
			testFragment.getNewsStringFromNetwork();
			fourFragment.getTopPicStringFromNetwork();
		} else if (what == 2) {
			// 清理缓存
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session calls are paired with the lifecycle: onResume here and onPause
		// below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
