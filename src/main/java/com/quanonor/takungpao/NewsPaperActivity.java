/*
 * Shows one newspaper edition as a list of page thumbnails, with three overlay views that can be
 * swapped into frameLayout_TuCeng: page labels, a table of contents and a calendar. onCreate
 * stores today's date in FjPar.selectDate and queues Volley requests. Their callbacks fill the
 * thumbnail ListView, the grid of 24 label buttons and the expandable contents list. The static
 * FjPar fields (selectDate, currentPage, isFjMark) carry the chosen date, the label page and the
 * URL choice between those callbacks and the click handlers. MyClickListenter decides which
 * overlay is shown and tracks it in view and isChecked. Picking a past date in the calendar resets
 * the label page and reloads both feeds.
 */
package com.quanonor.takungpao;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanonor.takungpao.adpter.MyExpandableListAdapter;
import com.quanonor.takungpao.adpter.NewsPaperListViewAdapter;
import com.quanonor.takungpao.entity.Content;
import com.quanonor.takungpao.entity.Review;
import com.quanonor.takungpao.entity.Reviewlayout;
import com.quanonor.takungpao.widget.CalendarView;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class NewsPaperActivity extends Activity {
	private ExpandableListView expandListView;
	private List<Review> list = null;
	private List<Reviewlayout> listLayout = null;
	private ListView vp_newsletter_picture;
	private ImageView imageView_newsPaper_Back;
	private String jsonStringUrl = null;
	/**
	 * Shared by onCreate and the calendar handler, so the selected date always has the same
	 * yyyy-MM-dd form when it is passed to Review.getReviewUrlByDate and appended to the contents
	 * URL.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private View newsFirst, newsThird;
	public DisplayImageOptions options;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	Button btC;
	private FrameLayout frameLayout_TuCeng;
	private RequestQueue queue = null;
	private Button but_Layout, but_Contents, but_Previous;
	private int width, height;
	/**
	 * Filled only by getStringFromNetwork and never cleared in this class, so each call appends to
	 * what is already there.
	 */
	private List<String> imageUrls = null;
	private List<String> textLayout = new ArrayList<String>();
	private CalendarView calendar;
	private ImageButton calendarLeft, calendarRight;
	private TextView calendarCenter;
	private ImageButton layout_Left, layout_Right;
	private Button[] arr_Button = null;
	private int cou;
	/**
	 * Set to true whenever an overlay is added. Only the calendar's close tap sets it back to
	 * false, so after the first tab press the handlers normally take their else branch.
	 */
	private Boolean isChecked = false, ifIsCheck = false;
	private boolean islayout = false;
	private LinearLayout activity_news_paper;
	private GridView gridView_layout;
	private String dateShow, sysDate;
	/**
	 * The overlay currently placed in frameLayout_TuCeng. Every close listener reads this field
	 * when it is clicked, not when it was registered, so it removes whichever overlay is current
	 * at that moment.
	 */
	private View view;
	private View testView;
	private View newsSecond;
	private TextView tv_BanM;
	private String[] group;
	private String[][] child;
	private Content[][] content;
	/**
	 * The two base URLs differ only in their lang query value. getContentsFromNetwork picks one by
	 * FjPar.isFjMark and appends a yyyy-MM-dd date.
	 */
	private String contentsUrl = "http://appapi.paper.example/news/Home/Journal/journal_list?lang=1&date=";
	private String contentsUrlF = "http://appapi.paper.example/news/Home/Journal/journal_list?lang=0&date=";
	private int _page = 1;
	private int instantS = FjPar.currentPage * 24;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏显示
		// Android requires requestWindowFeature before setContentView and throws if it comes
		// after, so this call has to stay ahead of the layout being set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏title
		queue = Volley.newRequestQueue(this);
		activity_news_paper = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_news_paper, null);
		setContentView(activity_news_paper);
		PushAgent.getInstance(this).onAppStart();

		width = this.getWindowManager().getDefaultDisplay().getWidth(); // 获取屏幕分辨率宽
		height = this.getWindowManager().getDefaultDisplay().getHeight();
		frameLayout_TuCeng = (FrameLayout) activity_news_paper
				.findViewById(R.id.frameLayout_TuCeng);
		// The three overlays are inflated with no parent, so they stay detached until a tab
		// handler adds one to frameLayout_TuCeng.
		newsFirst = LayoutInflater.from(this).inflate(R.layout.newspaper_first,
				null);
		newsSecond = LayoutInflater.from(this).inflate(
				R.layout.newspaper_layout, null);
		newsThird = LayoutInflater.from(this).inflate(R.layout.calendar_test,
				null);
		// The expandable list lives inside newsSecond, so the contents can load and expand before
		// that overlay is ever shown.
		expandListView = (ExpandableListView) newsSecond
				.findViewById(R.id.expandListView);
		imageUrls = new ArrayList<String>();

		// 获得当前年月日
		Date date = new Date();
		// jsonStringUrl is derived from the shared date here because getStringFromNetwork reads
		// the field rather than taking a parameter.
		FjPar.selectDate = sdf.format(date);
		jsonStringUrl = Review.getReviewUrlByDate(FjPar.selectDate);
		// initView has to run before the requests, because the response callbacks set an adapter
		// on vp_newsletter_picture. Volley delivers those callbacks on the main thread, after
		// onCreate has returned.
		initView();
		getStringFromNetwork();
		getContentsFromNetwork(FjPar.selectDate); // 展开目录
	}

	/**
	 * 当前页面开始
	 */
	protected void onResume() {
		super.onResume();
		// Each analytics start call here has a matching end call in onPause under the same page
		// name.
		MobclickAgent.onPageStart("SplashScreen");

		MobclickAgent.onResume(this);

		MobclickAgent.onEvent(this, "newspaper");
	}

	/**
	 * 当前页面结束
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	/**
	 * Looks up the three bottom buttons in the activity layout and gives each its own
	 * MyClickListenter, which tells them apart by view id. tv_BanM is the same object as
	 * but_Layout, so recolouring tv_BanM recolours that button.
	 */
	public void initView() {
		but_Layout = (Button) findViewById(R.id.but_Layout);
		but_Contents = (Button) findViewById(R.id.but_Contents);
		but_Previous = (Button) findViewById(R.id.but_Previous);
		tv_BanM = but_Layout;
		vp_newsletter_picture = (ListView) findViewById(R.id.vp_newsletter_picture);
		but_Layout.setOnClickListener(new MyClickListenter());
		but_Contents.setOnClickListener(new MyClickListenter());
		but_Previous.setOnClickListener(new MyClickListenter());
	}

	private void initTabView() {
		final View views[] = { newsFirst, newsSecond, newsThird };
		arr_Button = new Button[3];

		for (int i = 0; i < 3; i++) {
			arr_Button[i] = but_Layout;
			arr_Button[i].setTag(i);
			arr_Button[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isChecked) {
						frameLayout_TuCeng.addView(views[(Integer) v.getTag()]);
					}
					frameLayout_TuCeng
							.addView(views[(Integer) v.getTag()]);
				}
			});
		}
	}

	/**
	 * The size works out to a quarter of the screen width and a twelfth of its height, so a 1080
	 * by 1920 screen gives 270 by 160 pixels.
	 */
	public void createButton(List<String> ls) {
		for (int i = 0; i < 24; i++) {
			btC = new Button(this);
			ActionBar.LayoutParams lp = (ActionBar.LayoutParams) btC
					.getLayoutParams();
			lp.width = width / 4;
			lp.height = height / 12;
			btC.setLayoutParams(lp);
		}
	}

	/**
	 * On success, builds small-image URLs from the parsed Review list and shows them, then parses
	 * the label list from the same body and repaints the label buttons. An exception in the
	 * callback is only printed, so a malformed body leaves the earlier UI untouched.
	 */
	public void getStringFromNetwork() {
		StringRequest stringRequest = new StringRequest(jsonStringUrl,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							list = Review.parse(response);
							for (int i = 0; i < list.size(); i++) {
								String s = list.get(i).getI();
								// Drops the last four characters and appends a suffix, so "p1.jpg"
								// becomes "p1_small.jpg". A string shorter than four characters
								// throws, and the catch below swallows it.
								imageUrls.add(s.substring(0, s.length() - 4)
										+ "_small.jpg");

							}
							NewsPaperListViewAdapter adapter = new NewsPaperListViewAdapter(
									imageUrls, NewsPaperActivity.this);
							vp_newsletter_picture.setAdapter(adapter);
							// listLayout must be assigned before initButton runs, because
							// initButton compares the current page offset against its size.
							listLayout = Reviewlayout.parse(response);
							initButton();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(NewsPaperActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					}
				});
		queue.add(stringRequest);
	}

	/**
	 * Works like getStringFromNetwork for the date u, but builds a fresh list on every call, so
	 * the chosen date's thumbnails replace the earlier ones instead of adding to imageUrls.
	 */
	public void getStringFromNetworkResh(String u) {
		StringRequest stringRequest = new StringRequest(Review.getReviewUrlByDate(u),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							list = Review.parse(response);
							List<String> lsU = new ArrayList<String>();
							for (int i = 0; i < list.size(); i++) {
								String s = list.get(i).getI();
								lsU.add(s.substring(0, s.length() - 4)
										+ "_small.jpg");
							}
							NewsPaperListViewAdapter adapter = new NewsPaperListViewAdapter(
									lsU, NewsPaperActivity.this);
							vp_newsletter_picture.setAdapter(adapter);
							listLayout = Reviewlayout.parse(response);
							initButton();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(NewsPaperActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					}
				});
		queue.add(stringRequest);
	}

	/**
	 * Fetches the contents for the date sel and shows it in expandListView with every group open.
	 */
	public void getContentsFromNetwork(final String sel) {
		String fjContentsUrl = null;
		if(FjPar.isFjMark){
			fjContentsUrl = contentsUrlF +sel;
		}else{
			fjContentsUrl = contentsUrl +sel;
		}
		StringRequest stringRequest = new StringRequest(fjContentsUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// A body of exactly "-1" is treated as a rejected date: the dialog is
						// shown and the contents list keeps its earlier data.
						if (response.equals("-1")) {
							final AlertDialog dialog = new AlertDialog.Builder(
									NewsPaperActivity.this)
									.setTitle("用户提示：")
									.setMessage("您选择的日期错误，请重新选择!")
									.create();
							dialog.show();
						} else {
							try {
								group = Content.parseGetGroup(response);
								child = Content.parseGetChildTitles(response);
								content = Content.parseGetChild(response);
								expandListView.setAdapter(new MyExpandableListAdapter(
										NewsPaperActivity.this, group, child,
										content));

								// Passing null removes the group indicator icon.
								expandListView.setGroupIndicator(null);
								// The count is read before any group is expanded, so it matches
								// the number of groups. Expanding later groups does not change the
								// loop bound.
								int groupCount = expandListView.getCount();
								for (int i = 0; i < groupCount; i++) {
									expandListView.expandGroup(i);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {

					// A failed contents request leaves the current list in place and shows no
					// message.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		queue.add(stringRequest);
	}

	/**
	 * Appends each label from the jsonStringUrl response to textLayout and replaces listLayout.
	 * Repeated calls keep adding to textLayout, because it is never cleared in this class.
	 */
	public void getLayoutTextFromNetwork() {
		StringRequest stringRequest = new StringRequest(jsonStringUrl,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							listLayout = Reviewlayout.parse(response);
							for (int i = 0; i < listLayout.size(); i++) {
								String s = listLayout.get(i).getT();
								textLayout.add(s);
							}
						} catch (Exception e) {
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

	/**
	 * Repaints the 24 label buttons in newsFirst for page FjPar.currentPage of listLayout. Entries
	 * n to n+23 go to bt1 to bt24, where n = currentPage * 24.
	 */
	public void initButton() {
		int n = FjPar.currentPage * 24;
		// When n is past the end of listLayout, nothing is changed and the buttons keep their
		// earlier labels. n equal to the size still passes and leaves all 24 buttons blank.
		if (n <= listLayout.size()) {

			// All 24 buttons are blanked first, so a short last page does not show labels left
			// over from the previous page.
			Button but_Rij1 = (Button) newsFirst.findViewById(R.id.bt1);
			but_Rij1.setText("");
			Button but_Rij2 = (Button) newsFirst.findViewById(R.id.bt2);
			but_Rij2.setText("");
			Button but_Rij3 = (Button) newsFirst.findViewById(R.id.bt3);
			but_Rij3.setText("");
			Button but_Rij4 = (Button) newsFirst.findViewById(R.id.bt4);
			but_Rij4.setText("");
			Button but_Rij5 = (Button) newsFirst.findViewById(R.id.bt5);
			but_Rij5.setText("");
			Button but_Rij6 = (Button) newsFirst.findViewById(R.id.bt6);
			but_Rij6.setText("");
			Button but_Rij7 = (Button) newsFirst.findViewById(R.id.bt7);
			but_Rij7.setText("");
			Button but_Rij8 = (Button) newsFirst.findViewById(R.id.bt8);
			but_Rij8.setText("");
			Button but_Rij9 = (Button) newsFirst.findViewById(R.id.bt9);
			but_Rij9.setText("");
			Button but_Rij10 = (Button) newsFirst.findViewById(R.id.bt10);
			but_Rij10.setText("");
			Button but_Rij11 = (Button) newsFirst.findViewById(R.id.bt11);
			but_Rij11.setText("");
			Button but_Rij12 = (Button) newsFirst.findViewById(R.id.bt12);
			but_Rij12.setText("");
			Button but_Rij13 = (Button) newsFirst.findViewById(R.id.bt13);
			but_Rij13.setText("");
			Button but_Rij14 = (Button) newsFirst.findViewById(R.id.bt14);
			but_Rij14.setText("");
			Button but_Rij15 = (Button) newsFirst.findViewById(R.id.bt15);
			but_Rij15.setText("");
			Button but_Rij16 = (Button) newsFirst.findViewById(R.id.bt16);
			but_Rij16.setText("");
			Button but_Rij17 = (Button) newsFirst.findViewById(R.id.bt17);
			but_Rij17.setText("");
			Button but_Rij18 = (Button) newsFirst.findViewById(R.id.bt18);
			but_Rij18.setText("");
			Button but_Rij19 = (Button) newsFirst.findViewById(R.id.bt19);
			but_Rij19.setText("");
			Button but_Rij20 = (Button) newsFirst.findViewById(R.id.bt20);
			but_Rij20.setText("");
			Button but_Rij21 = (Button) newsFirst.findViewById(R.id.bt21);
			but_Rij21.setText("");
			Button but_Rij22 = (Button) newsFirst.findViewById(R.id.bt22);
			but_Rij22.setText("");
			Button but_Rij23 = (Button) newsFirst.findViewById(R.id.bt23);
			but_Rij23.setText("");
			Button but_Rij24 = (Button) newsFirst.findViewById(R.id.bt24);
			but_Rij24.setText("");
			// i - n selects the button slot. With 30 labels on page 1, n is 24, items 24 to 29
			// fill bt1 to bt6 and bt7 to bt24 stay blank.
			for (int i = n; i < listLayout.size(); i++) {
				switch (i - n) {
				case 0: {
					but_Rij1 = (Button) newsFirst.findViewById(R.id.bt1);
					// Each label is the entry's getT() value followed by "版".
					but_Rij1.setText(listLayout.get(i).getT() + "版");
					but_Rij1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// A label tap only closes the current overlay, without touching
							// isChecked.
							frameLayout_TuCeng.removeView(view);
						}
					});
				}
					break;
				case 1: {
					but_Rij2 = (Button) newsFirst.findViewById(R.id.bt2);
					but_Rij2.setText(listLayout.get(i).getT() + "版");
					but_Rij2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							frameLayout_TuCeng.removeView(view);
						}
					});
				}
					break;
				case 2: {
					but_Rij3 = (Button) newsFirst.findViewById(R.id.bt3);
					but_Rij3.setText(listLayout.get(i).getT() + "版");
					but_Rij3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							frameLayout_TuCeng.removeView(view);
						}
					});
				}
					break;
				case 3: {
					but_Rij4 = (Button) newsFirst.findViewById(R.id.bt4);
					but_Rij4.setText(listLayout.get(i).getT() + "版");
					but_Rij4.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							frameLayout_TuCeng.removeView(view);
						}
					});
				}
					break;
				case 4: {
					but_Rij5 = (Button) newsFirst.findViewById(R.id.bt5);
					but_Rij5.setText(listLayout.get(i).getT() + "版");
					but_Rij5.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							frameLayout_TuCeng.removeView(view);
						}
					});
				}
					break;
				case 5: {
					but_Rij6 = (Button) newsFirst.findViewById(R.id.bt6);
					but_Rij6.setText(listLayout.get(i).getT() + "版");
					but_Rij6.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							frameLayout_TuCeng.removeView(view);
						}
					});
				}
					break;
				case 6: {
					but_Rij7 = (Button) newsFirst.findViewById(R.id.bt7);
					but_Rij7.setText(listLayout.get(i).getT() + "版");
					but_Rij7.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							frameLayout_TuCeng.removeView(view);
						}
					});
				}
					break;
				case 7: {
					but_Rij8 = (Button) newsFirst.findViewById(R.id.bt8);
					but_Rij8.setText(listLayout.get(i).getT() + "版");
					but_Rij8.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							frameLayout_TuCeng.removeView(view);
						}
					});
				}
					break;
				case 8: {
					but_Rij9 = (Button) newsFirst.findViewById(R.id.bt9);
					but_Rij9.setText(listLayout.get(i).getT() + "版");
					but_Rij9.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							frameLayout_TuCeng.removeView(view);
						}
					});
				}
					break;
				case 9: {
					but_Rij10 = (Button) newsFirst.findViewById(R.id.bt10);
					but_Rij10.setText(listLayout.get(i).getT() + "版");
					but_Rij10.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							frameLayout_TuCeng.removeView(view);
						}
					});
				}
					break;
				case 10: {
					but_Rij11 = (Button) newsFirst.findViewById(R.id.bt11);
					but_Rij11.setText(listLayout.get(i).getT() + "版");
					but_Rij11.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							frameLayout_TuCeng.removeView(view);
						}
					});
				}
					break;
				case 11: {
					but_Rij12 = (Button) newsFirst.findViewById(R.id.bt12);
					but_Rij12.setText(listLayout.get(i).getT() + "版");
					but_Rij12.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							frameLayout_TuCeng.removeView(view);
						}
					});
				}
					break;
				case 12: {
					but_Rij13 = (Button) newsFirst.findViewById(R.id.bt13);
					but_Rij13.setText(listLayout.get(i).getT() + "版");
					but_Rij13.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							frameLayout_TuCeng.removeView(view);
						}
					});
				}
					break;
				case 13: {
					but_Rij14 = (Button) newsFirst.findViewById(R.id.bt14);
					but_Rij14.setText(listLayout.get(i).getT() + "版");
					but_Rij14.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							frameLayout_TuCeng.removeView(view);
						}
					});
				}
					break;
				case 14: {
					but_Rij15 = (Button) newsFirst.findViewById(R.id.bt15);
					but_Rij15.setText(listLayout.get(i).getT() + "版");
					but_Rij15.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							frameLayout_TuCeng.removeView(view);
						}
					});
				}
					break;
				case 15: {
					but_Rij16 = (Button) newsFirst.findViewById(R.id.bt16);
					but_Rij16.setText(listLayout.get(i).getT() + "版");
					but_Rij16.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							frameLayout_TuCeng.removeView(view);
						}
					});
				}
					break;
				case 16: {
					but_Rij17 = (Button) newsFirst.findViewById(R.id.bt17);
					but_Rij17.setText(listLayout.get(i).getT() + "版");
					but_Rij17.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							frameLayout_TuCeng.removeView(view);
						}
					});
				}
					break;
				case 17: {
					but_Rij18 = (Button) newsFirst.findViewById(R.id.bt18);
					but_Rij18.setText(listLayout.get(i).getT() + "版");
					but_Rij18.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							frameLayout_TuCeng.removeView(view);
						}
					});
				}
					break;
				case 18: {
					but_Rij19 = (Button) newsFirst.findViewById(R.id.bt19);
					but_Rij19.setText(listLayout.get(i).getT() + "版");
					but_Rij19.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							frameLayout_TuCeng.removeView(view);
						}
					});
				}
					break;
				case 19: {
					but_Rij20 = (Button) newsFirst.findViewById(R.id.bt20);
					but_Rij20.setText(listLayout.get(i).getT() + "版");
					but_Rij20.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							frameLayout_TuCeng.removeView(view);
						}
					});
				}
					break;
				case 20: {
					but_Rij21 = (Button) newsFirst.findViewById(R.id.bt21);
					but_Rij21.setText(listLayout.get(i).getT() + "版");
					but_Rij21.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							frameLayout_TuCeng.removeView(view);
						}
					});
				}
					break;
				case 21: {
					but_Rij22 = (Button) newsFirst.findViewById(R.id.bt22);
					but_Rij22.setText(listLayout.get(i).getT() + "版");
					but_Rij22.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							frameLayout_TuCeng.removeView(view);
						}
					});
				}
					break;
				case 22: {
					but_Rij23 = (Button) newsFirst.findViewById(R.id.bt23);
					but_Rij23.setText(listLayout.get(i).getT() + "版");
					but_Rij23.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							frameLayout_TuCeng.removeView(view);
						}
					});
				}
					break;
				case 23: {
					but_Rij24 = (Button) newsFirst.findViewById(R.id.bt24);
					but_Rij24.setText(listLayout.get(i).getT() + "版");
					but_Rij24.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							frameLayout_TuCeng.removeView(view);
						}
					});
				}
					break;
				// Items after the 24th on this page match no case and are skipped here. The right
				// arrow reaches them by moving to the next page.
				default:
					break;
				}

			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_news_paper, menu);
		return true;
	}

	/**
	 * Handles the three bottom buttons. Each case puts its own overlay into frameLayout_TuCeng,
	 * rewires that overlay's controls and marks only the tapped button as selected.
	 */
	class MyClickListenter implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.but_Layout:
				// Both branches end with the same overlay shown. The else branch first removes
				// whichever overlay is current.
				if (!isChecked) {
					view = newsFirst;
					frameLayout_TuCeng.addView(view);
					view.findViewById(R.id.linear_click).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									frameLayout_TuCeng.removeView(view);
								}
							});
					isChecked = true;
					tv_BanM.setTextColor(Color.WHITE);
				} else {
					// Removing before adding matters: adding a view that already has a parent
					// throws IllegalStateException, for example when Layout is tapped twice in a
					// row.
					frameLayout_TuCeng.removeView(view);
					view = newsFirst;
					frameLayout_TuCeng.addView(view);
					view.findViewById(R.id.linear_click).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									frameLayout_TuCeng.removeView(view);
								}
							});
					isChecked = true;
					tv_BanM.setTextColor(Color.WHITE);
				}
				// The paging arrows are looked up again and their listeners replaced each time
				// this tab opens, so at most one listener per arrow is active.
				layout_Left = (ImageButton) view.findViewById(R.id.layout_Left);
				layout_Right = (ImageButton) view
						.findViewById(R.id.layout_Right);
				layout_Left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The page never goes below 0, and initButton repaints even when the page
						// did not change.
						if (FjPar.currentPage > 0) {
							FjPar.currentPage--;
						}
						initButton();
					}
				});
				layout_Right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The page advances only if it still starts inside the list. With 30
						// labels, page 0 goes to 1 because 24 < 30, and page 1 tries 2 but 48 is
						// not below 30, so it stays at 1.
						FjPar.currentPage++;
						if (FjPar.currentPage * 24 < listLayout.size()) {
							initButton();
						} else {
							// no further page: stay on the last one
							FjPar.currentPage--;
						}
					}
				});
				but_Layout.setSelected(true);
				but_Contents.setSelected(false);
				but_Previous.setSelected(false);
				break;
			// Unlike the other two tabs, no close listener is attached to the contents overlay
			// here.
			case R.id.but_Contents:
				// 目录
				if (!isChecked) {
					view = newsSecond;

					frameLayout_TuCeng.addView(view);
					isChecked = true;
				} else {
					frameLayout_TuCeng.removeView(view);
					view = newsSecond;
					frameLayout_TuCeng.addView(view);
					isChecked = true;
				}
				but_Layout.setSelected(false);
				but_Contents.setSelected(true);
				but_Previous.setSelected(false);
				break;
			case R.id.but_Previous:
				// 日历选择日期
				if (!isChecked) {
					view = newsThird;
					frameLayout_TuCeng.addView(view);
					isChecked = true;
					view.findViewById(R.id.linear_Calendar).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									frameLayout_TuCeng.removeView(view);
									isChecked = false;
								}
							});
					
				} else {
					frameLayout_TuCeng.removeView(view);
					view = newsThird;
					frameLayout_TuCeng.addView(view);
					isChecked = true;
					view.findViewById(R.id.linear_Calendar).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									frameLayout_TuCeng.removeView(view);
									isChecked = false;
								}
							});
				}
				calendar = (CalendarView) view.findViewById(R.id.calendar);
				calendarLeft = (ImageButton) view
						.findViewById(R.id.calendarLeft);
				calendarRight = (ImageButton) view
						.findViewById(R.id.calendarRight);
				calendarCenter = (TextView) view
						.findViewById(R.id.calendarCenter);

				// The calendar's year-month string is split on "-" and rebuilt as year, "年",
				// month, "月". The arrows below repeat this after each month change.
				String[] ya = calendar.getYearAndmonth().split("-");
				dateShow = ya[0] + "年" + ya[1] + "月";
				calendarCenter.setText(dateShow);
				calendarLeft.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String[] lya = calendar.clickLeftMonth().split("-");
						calendarCenter.setText(lya[0] + "年" + lya[1] + "月");
					}
				});
				calendarRight.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String[] rya = calendar.clickRightMonth().split("-");
						calendarCenter.setText(rya[0] + "年" + rya[1] + "月");
					}
				});
				calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
					@Override
					public void OnItemClick(Date d) {
						// The selected date is stored even when the check below rejects it.
						FjPar.selectDate = sdf.format(d);
						Date now = new Date();
						// Only a date before the current moment triggers a reload. A later date is
						// ignored and the calendar stays open.
						if (now.after(d)) {
							// a new edition starts on its first page of labels
							FjPar.currentPage = 0;
							getStringFromNetworkResh(FjPar.selectDate);
							getContentsFromNetwork(FjPar.selectDate);
							// Closes the calendar without clearing isChecked, so the next tab
							// press goes through the else branch. Its removeView then finds no
							// child to remove.
							frameLayout_TuCeng.removeView(view);
						}
					}
				});
				but_Layout.setSelected(false);
				but_Contents.setSelected(false);
				but_Previous.setSelected(true);
				break;
			default:
				break;
			}
		}
	}
}
