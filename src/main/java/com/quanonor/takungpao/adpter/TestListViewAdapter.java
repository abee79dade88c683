/*
 * Binds a list of news entities into list rows, choosing one of several layouts from each entity's
 * style number and filling its text and images through the shared ImageLoader. Rows of style 3
 * also get an audio player. It drives a single static MediaPlayer, and a Timer keeps that row's
 * seek bar in step with playback. Every row has a vote toggle and a collection toggle. The vote
 * toggle starts a DownLoadThread that posts to the vote URL and passes the returned count to
 * mHandler. The collection toggle sends a Volley CookieRequest with cookie values read from the
 * "cookie" shared preferences. Playback state (isPlaying, isChanging, mTimer, mTimerTask) lives in
 * adapter fields, so every audio row shares it.
 */
package com.quanonor.takungpao.adpter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quanonor.takungpao.FjPar;
import com.quanonor.takungpao.LoginActivity;
import com.quanonor.takungpao.R;
import com.quanonor.takungpao.entity.NewsEntitySynchsis;
import com.quanonor.takungpao.tool.Options;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class TestListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Replaced by the constructor that takes a list; that constructor stores the caller's list
	 * reference, so later changes made by the caller show up in getCount and getView.
	 */
	private List<NewsEntitySynchsis> list = new ArrayList<NewsEntitySynchsis>();
	/**
	 * Static, so one player serves every row and every adapter instance; starting audio in one row
	 * resets whatever another row was playing.
	 */
	public static MediaPlayer mediaPlayer = new MediaPlayer();
	/**
	 * One flag for the whole adapter rather than per row: while anything plays, tapping any row's
	 * play button takes the pause branch.
	 */
	private boolean isPlaying = false;
	private Context context;
	private RequestQueue queue = null;
	Boolean hit = false;
	
	private ImageView imageView_xin;
	private ImageView imageView_xin_sel;
	private String end = "?tkps=a";
	/**
	 * Set by SeekBarChangeEvent while the user drags and read by the timer task, which skips its
	 * update while this is true.
	 */
	private boolean isChanging = false;
	/**
	 * Endpoint that DownLoadThread posts votes to.
	 */
	private String url = "https://ts.api.newsportal.example/vote/rate";
	private Boolean mark = false;
	/**
	 * Hold the most recent play session's timer and task; a pause cancels mTimer and the next play
	 * replaces both.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Overwritten on every getView call; each row keeps its own value through baseVotes and the
	 * imageView_xin tag.
	 */
	int voted;
	int jsCount;
	ImageButton music_Player;
	TextView show_data;
	TextView tv;

	/**
	 * Leaves context, inflater, queue and options unset, all of which getView reads.
	 */
	public TestListViewAdapter() {
	}

	/**
	 * Sets context and inflater but not queue or options.
	 */
	public TestListViewAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	private String urlCollection;

	public ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * The only constructor that creates the Volley queue used by collection clicks and loads the
	 * image display options.
	 */
	public TestListViewAdapter(Context context, List<NewsEntitySynchsis> list) {
		queue = Volley.newRequestQueue(context);
		options = Options.getListOptions();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}
	/**
	 * Each call inflates a fresh row and ignores convertView, so tags and listeners are always set
	 * on a new view.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		final NewsEntitySynchsis newsEntity = list.get(position);
		// A non-numeric style throws NumberFormatException; any number outside 1 to 5 falls to the
		// generic item_listview layout.
		int style = Integer.parseInt(newsEntity.getStyle());
		final ViewHolder holder = new ViewHolder();
		// Layout names do not follow the style numbers: 1 uses style_one, 2 style_five, 3
		// style_four, 4 style_three, 5 style_two.
		if (style == 1) {
			convertView = inflater.inflate(R.layout.style_one, null);
			TextView tv_Category = (TextView) convertView.findViewById(R.id.tv_Category);
			ImageView iv_Cover = (ImageView) convertView.findViewById(R.id.iv_Cover);
			TextView tv_Title = (TextView) convertView.findViewById(R.id.tv_Title);
			TextView tv_Desc = (TextView) convertView.findViewById(R.id.tv_Desc);
			tv_Category.setText(newsEntity.getCategory());
			// Styles 1 to 3 need at least one entry in style_images, style 4 needs three and style
			// 5 needs four, or get() throws.
			imageLoader.displayImage(newsEntity.getStyle_images().get(0), iv_Cover, options);
			tv_Title.setText(newsEntity.getTitle());
			tv_Desc.setText(newsEntity.getDesc());
		} 
		else if (style == 2) {
			convertView = inflater.inflate(R.layout.style_five, null);
			TextView tv_Category = (TextView) convertView.findViewById(R.id.tv_Category);
			ImageView iv_Cover = (ImageView) convertView.findViewById(R.id.iv_Cover);
			TextView tv_Title = (TextView) convertView.findViewById(R.id.tv_Title);
			TextView tv_Desc = (TextView) convertView.findViewById(R.id.tv_Desc);
			tv_Category.setText(newsEntity.getCategory());
			imageLoader.displayImage(newsEntity.getStyle_images().get(0), iv_Cover, options);
			tv_Title.setText(newsEntity.getTitle());
			tv_Desc.setText(newsEntity.getDesc());
		} 
		else if (style == 3) {
			convertView = inflater.inflate(R.layout.style_four, null);
			TextView tv_Category = (TextView) convertView.findViewById(R.id.tv_Category);
			ImageView iv_Cover = (ImageView) convertView.findViewById(R.id.iv_Cover);
			final ImageView imageView_Music_Player = (ImageView) convertView.findViewById(R.id.imageView_Music_Player);
			TextView tv_Title = (TextView) convertView.findViewById(R.id.tv_Title);
			TextView tv_Autor = (TextView) convertView.findViewById(R.id.tv_Autor);
			TextView tv_Desc = (TextView) convertView.findViewById(R.id.tv_Desc);
			final SeekBar seekbar_Media = (SeekBar) convertView.findViewById(R.id.seekbar_Media);
			final String mediaUrl = newsEntity.getMedia();
			// A new listener per row, but all of them write the shared isChanging flag.
			seekbar_Media.setOnSeekBarChangeListener(new SeekBarChangeEvent());
			imageView_Music_Player.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isPlaying) {
						Uri uri = Uri.parse(mediaUrl);
						try {
							// Returns the shared player to idle so a new source can be set whether
							// it was playing, paused or fresh.
							mediaPlayer.reset();
							mediaPlayer.setDataSource(context, uri);
							// keeps the seek bar in step with playback
							mTimerTask = new TimerTask() {
								public void run() {
									// leaves the bar to the user while it is dragged
									if (isChanging) {
										return;
									}
									// Max and progress are both in milliseconds, so the progress
									// value can be passed straight to seekTo when dragging ends.
									seekbar_Media.setMax(mediaPlayer.getDuration());
									seekbar_Media.setProgress(mediaPlayer.getCurrentPosition());
								}
							};
							// prepareAsync() leaves the UI thread free; playback starts when the
							// stream is ready.
							mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer mp) {
									mediaPlayer.start();
									imageView_Music_Player
											.setImageResource(R.drawable.ic_ting_pause);
									isPlaying = true;
									mTimer = new Timer();
									// No delay and a 1 ms period, run on the Timer's own thread
									// rather than the UI thread.
									mTimer.schedule(mTimerTask, 0, 1);
								}
							});
							mediaPlayer.prepareAsync();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Pause keeps the position, but the next tap goes back through reset and
						// prepareAsync, so playback restarts from the beginning.
						mediaPlayer.pause();
						imageView_Music_Player
								.setImageResource(R.drawable.ic_ting_play);
						isPlaying = false;
						// Ends the Timer's thread; the next play starts a new one.
						mTimer.cancel();
					}
				}
			});
			tv_Autor.setText(newsEntity.getAuthor());
			tv_Category.setText(newsEntity.getCategory());
			imageLoader.displayImage(newsEntity.getStyle_images().get(0), iv_Cover, options);
			tv_Title.setText(newsEntity.getTitle());
			tv_Desc.setText(newsEntity.getDesc());
		} 
		else if (style == 4) {
			convertView = inflater.inflate(R.layout.style_three, null);
			TextView tv_Category = (TextView) convertView.findViewById(R.id.tv_Category);
			ImageView iv_One = (ImageView) convertView.findViewById(R.id.iv_One);
			ImageView iv_Two = (ImageView) convertView.findViewById(R.id.iv_Two);
			ImageView iv_Three = (ImageView) convertView.findViewById(R.id.iv_Three);
			TextView tv_Title = (TextView) convertView.findViewById(R.id.tv_Title);
			TextView tv_Desc = (TextView) convertView.findViewById(R.id.tv_Desc);
			tv_Category.setText(newsEntity.getCategory());
			imageLoader.displayImage(newsEntity.getStyle_images().get(0), iv_One, options);
			imageLoader.displayImage(newsEntity.getStyle_images().get(1), iv_Two, options);
			imageLoader.displayImage(newsEntity.getStyle_images().get(2), iv_Three, options);
			tv_Title.setText(newsEntity.getTitle());
			tv_Desc.setText(newsEntity.getDesc());
		} 
		else if (style == 5) {
			convertView = inflater.inflate(R.layout.style_two, null);
			TextView tv_Category = (TextView) convertView.findViewById(R.id.tv_Category);
			ImageView iv_One = (ImageView) convertView.findViewById(R.id.iv_One);
			ImageView iv_Two = (ImageView) convertView.findViewById(R.id.iv_Two);
			ImageView iv_Three = (ImageView) convertView.findViewById(R.id.iv_Three);
			ImageView iv_Four = (ImageView) convertView.findViewById(R.id.iv_Four);			
			TextView tv_Title = (TextView) convertView.findViewById(R.id.tv_Title);
			tv_Category.setText(newsEntity.getCategory());
			imageLoader.displayImage(newsEntity.getStyle_images().get(0), iv_One, options);
			imageLoader.displayImage(newsEntity.getStyle_images().get(1), iv_Two, options);
			imageLoader.displayImage(newsEntity.getStyle_images().get(2), iv_Three, options);
			imageLoader.displayImage(newsEntity.getStyle_images().get(3), iv_Four, options);
			tv_Title.setText(newsEntity.getTitle());
		}
		else {
			convertView = inflater.inflate(R.layout.item_listview, null);
			ImageView imageView_Datu = (ImageView) convertView.findViewById(R.id.imageView_Datu);
			TextView tv_ListTitle = (TextView) convertView.findViewById(R.id.tv_ListTitle);
			TextView copyfrom = (TextView) convertView.findViewById(R.id.tv_Source);
			TextView tv_author = (TextView) convertView.findViewById(R.id.tv_author);
			imageLoader.displayImage(newsEntity.getCover(), imageView_Datu, options);
			tv_ListTitle.setText(newsEntity.getTitle());
			copyfrom.setText(newsEntity.getCopyfrom());
			tv_author.setText(newsEntity.getAuthor());
		}
		// Every layout above must contain these views and the ones looked up below, since they are
		// found after the style branch.
		LinearLayout ll_Collection = (LinearLayout)convertView.findViewById(R.id.ll_Collection);
		LinearLayout ll_Xin_Xi = (LinearLayout)convertView.findViewById(R.id.ll_Xin_Xi);
		
		holder.show_data = (TextView) convertView.findViewById(R.id.show_data);
		convertView.setTag(holder);
		
		holder.show_data.setText("("+newsEntity.getVotes()+")");
		// Parsed as an integer; with voted 1, the tag's toString() is "1", so the first click
		// takes the unvote branch.
		voted = Integer.parseInt(newsEntity.getVoted());
		final ImageView imageView_xin = (ImageView)convertView.findViewById(R.id.imageView_xin);
		// Starts as an Integer and is later replaced by a String; the check compares toString(),
		// which works for both.
		imageView_xin.setTag(voted);
		
		final ImageView imageView_Collection = (ImageView)convertView.findViewById(R.id.imageView_Collection);
		// Always starts unmarked, whatever the server's collection state is.
		imageView_Collection.setTag("0");
		
		// The count without this user's vote, captured once at bind time. Toggling therefore
		// alternates between it and one more, e.g. 12 not voted shows (12) or (13).
		final int baseVotes = Integer.parseInt(newsEntity.getVotes()) - voted;
		ll_Xin_Xi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A vote request goes out on every click before the icon flips; the count shown
				// comes from baseVotes, not from the server's reply.
				DownLoadThread dlt = new DownLoadThread(newsEntity);
				dlt.start();
				if("1".equals(imageView_xin.getTag().toString())){
					imageView_xin.setImageResource(R.drawable.ic_heart_empty_s);
					imageView_xin.setTag("0");
					holder.show_data.setText("("+ baseVotes +")");
				}else{
					imageView_xin.setImageResource(R.drawable.ic_heart_empty);
					imageView_xin.setTag("1");
					holder.show_data.setText("("+(baseVotes+1)+")");
				}
			}
		});
		
		
		// Built once per bind from this row's id and modelid, and sent the same way for both
		// collect and uncollect.
		final String urlCollection = "https://api.newsportal.example/Collection/index/rec/id/" + newsEntity.getId() + "/modelid/" + newsEntity.getModelid();
		
		// Read once at bind time; a missing value is null, which string concatenation turns into
		// the text "null" in the header.
		final String sname = context.getSharedPreferences("cookie", Context.MODE_PRIVATE).getString("sname", null);
		final String sid = context.getSharedPreferences("cookie", Context.MODE_PRIVATE).getString("sid", null);

		final Map<String, String> headers = new HashMap<String, String>();
		headers.put("Cookie", sname + "=" + sid + ";" + "TKPSSO=" + sid);
		
		ll_Collection.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Read before the login check, so it holds the state from before this click.
				String s = imageView_Collection.getTag().toString();
				// Without a login the dialog ends the click: the icon stays and nothing is sent.
				if(FjPar.collectionMark == false){
					AlertDialog.Builder builder = new AlertDialog.Builder(TestListViewAdapter.this.context);
					builder.setMessage("您还没有登录，请登录");
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});

					builder.setPositiveButton("去登录", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							context.startActivity(new Intent(context, LoginActivity.class));
						}
					});
					builder.show();
					return;
				}

				
				if (s == "1") {
					imageView_Collection.setImageResource(R.drawable.collect_e);
					imageView_Collection.setTag("0");

				} else {
					imageView_Collection.setImageResource(R.drawable.collect_m);
					imageView_Collection.setTag("1");
				}
				
				// Sent on each logged-in click after the icon toggles; the response and any error
				// are ignored.
				CookieRequest stringRequest = new CookieRequest(headers, urlCollection, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
				queue.add(stringRequest);
			}
		});
		
		return convertView;
	}


	// StringRequest that sends the given headers (the login cookie)
	class CookieRequest extends StringRequest {

		/**
		 * Replaced by the map passed in, so setCookie writes into that caller's map, which the
		 * row's later requests share.
		 */
		Map<String, String> mHeaders = new HashMap<String, String>();

		public CookieRequest(Map<String, String> cookie, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
			super(url, listener, errorListener);
			mHeaders = cookie;
		}

		public void setCookie(String cookie) {
			mHeaders.put("Cookie", cookie);
		}

		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			return mHeaders;
		}

	}

	/**
	 * Holds only the vote count view; a new one is made and set as the tag on each getView call.
	 */
	public class ViewHolder {
		public TextView show_data;
	}

	/**
	 * Converts milliseconds to mm:ss and drops hours: 3725000 becomes 3725 s, then minute 62 and
	 * second 5, then minute 2, giving "02:05".
	 */
	public String ShowTime(int time) {
		time /= 1000;
		int minute = time / 60;
		int second = time % 60;
		minute %= 60;
		return String.format("%02d:%02d", minute, second);
	}

	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Stops the timer task from moving the bar while the user drags it.
			isChanging = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Progress is in milliseconds because the timer task sets max to the duration.
			mediaPlayer.seekTo(seekBar.getProgress());
			isChanging = false;
		}
	}
	// posts a vote to the server and hands the returned count to mHandler
	class DownLoadThread extends Thread{
		private final NewsEntitySynchsis newsEntity;

		DownLoadThread(NewsEntitySynchsis newsEntity) {
			this.newsEntity = newsEntity;
		}

		@Override
		public void run() {
			
			// A new client for each vote; the finally block shuts down its connection manager
			// whether the request succeeds or fails.
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost requestPost = new HttpPost(url);
			String sname = context.getSharedPreferences("cookie", Context.MODE_PRIVATE).getString("sname", null);
			String sid = context.getSharedPreferences("cookie", Context.MODE_PRIVATE).getString("sid", null);
			// Same values as the collection request's Cookie header, in the opposite order.
			requestPost.setHeader("Cookie", "TKPSSO=" + sid +";" + sname + "=" + sid);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// modelid and id are the clicked row's; catid is fixed.
			nvps.add(new BasicNameValuePair("modelid", newsEntity.getModelid()));
			nvps.add(new BasicNameValuePair("catid", "1056"));
			nvps.add(new BasicNameValuePair("id", newsEntity.getId()));
			
			try {
				requestPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
				HttpResponse httpResponse = httpClient.execute(requestPost);
				
				// Only a 200 reply is read; the body must be a JSON array whose first element
				// parses as an integer, otherwise the exception is caught and printed.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					JSONArray jsonArray = new JSONArray(EntityUtils.toString(httpResponse.getEntity()));
					int count = Integer.parseInt(jsonArray.getString(0));
					Message msg = new Message();
					// The message carries what 10086 and the count under the key "data".
					msg.what=10086;	
					Bundle b = new Bundle();
					b.putInt("data", count);
					msg.setData(b);
					mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
		}}

	/**
	 * Created with no Looper argument, so it binds to the thread that constructs the adapter, and
	 * DownLoadThread's messages are handled there.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			}
		}
	};



}
