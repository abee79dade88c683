/*
 * Feeds a news list whose row 0 is a header holding a picture carousel, while every later row n
 * shows list entry n-1. The three-argument constructor inflates that header once and wires a
 * page-change listener that updates its caption and page counter. getView hands out the same
 * header view for row 0. On first use it gathers up to four focus covers, sets the first caption
 * and attaches a MyPagerAdapter. The acount field, set in getView, is the divisor the listener
 * uses, so the two share that state.
 */
package com.quanonor.takungpao.adpter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonor.takungpao.R;
import com.quanonor.takungpao.entity.NewsEntity;
import com.quanonor.takungpao.entity.NewsFocus;
import com.quanonor.takungpao.tool.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyListViewAdapterVersion2 extends BaseAdapter {
	private LayoutInflater inflater = null;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;
	private List<NewsEntity> list = new ArrayList<NewsEntity>();
	private List<NewsFocus> listNewsFocus = new ArrayList<NewsFocus>();
	DisplayImageOptions options;
	private List<String> covers;
	private View view;
	private ViewPager vp;
	private TextView tv;
	private TextView tp;
	private int acount;
	private int posPage;
	//第一项的type
	private final int FIRST_TYPE = 0;
	//其他
	private final int OTHERS_TYPE = 1;
	//当前的type
	private int currentType;

	public MyListViewAdapterVersion2() {
		
	}

	public MyListViewAdapterVersion2(Context context, List<NewsEntity> list) {
		covers = new ArrayList<String>();
		this.context = context;
		this.list = list;
		options = Options.getListOptions();
		inflater = LayoutInflater.from(context);
	}

	public MyListViewAdapterVersion2(Context context, List<NewsEntity> list,
			List<NewsFocus> listNewsFocus) {
		covers = new ArrayList<String>();
		this.context = context;
		this.list = list;
		this.listNewsFocus = listNewsFocus;
		options = Options.getListOptions();
		inflater = LayoutInflater.from(context);
		// The header view is built once here and kept in fields; only this constructor creates it,
		// and row 0 depends on it.
		view = inflater.inflate(R.layout.fragment_top, null);
		vp = (ViewPager) view.findViewById(R.id.vp_top_Pictrue);
		tv = (TextView) view.findViewById(R.id.textView_Titles);
		tp = (TextView) view.findViewById(R.id.textVeiw_Page);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				if (listNewsFocus == null || listNewsFocus.size() == 0) {

				} else {
					// The pager reports positions up to Integer.MAX_VALUE. Modulo the picture count
					// folds them onto the pictures, e.g. pos 9 of four becomes slot 1.
					int selectedPos = pos % acount;
					tv.setText(listNewsFocus.get(selectedPos).getTitle());
					tp.setText("0" + (selectedPos + 1) + "/0" + acount);
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public int getCount() {
		// Adds one extra row for the header, so ten news items give eleven rows.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		currentType = getItemViewType(position);
		if (currentType == FIRST_TYPE) {
			// Setup runs only when no view is offered; a recycled header comes back as convertView
			// and is returned unchanged.
			if(convertView == null){
				convertView = view;
				int countPic = listNewsFocus.size();
				// Capped at four pictures.
				if (listNewsFocus.size() > 4) {
					countPic = 4;
				}
				for (int i = 0; i < countPic; i++) {
					covers.add(listNewsFocus.get(i).getCover());
				}
				// With no focus item the header stays empty.
				if (countPic == 0) {
					return convertView;
				}
				tv.setText(listNewsFocus.get(0).getTitle());
				// Stored before the adapter is attached, so the page listener's modulo has a
				// nonzero divisor; the empty case above returns first, and the listener's
				// empty-list guard covers that case.
				acount = countPic;
				posPage = 1;
				// With at most four pictures the fixed leading zeros give a two-digit label, so
				// three pictures show "01/03".
				tp.setText("0" + posPage + "/0" + countPic);
				vp.setAdapter(new MyPagerAdapter(covers, context, listNewsFocus));
			}
		} else {
			final ViewHolder mHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_listview, null);
				mHolder = new ViewHolder();
				mHolder.cover = (ImageView) convertView
						.findViewById(R.id.imageView_Datu);
				mHolder.title = (TextView) convertView
						.findViewById(R.id.tv_ListTitle);
				mHolder.copyfrom = (TextView) convertView
						.findViewById(R.id.tv_Source);
				mHolder.author = (TextView) convertView
						.findViewById(R.id.tv_author);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			// Shifts past the header, so row 1 shows list item 0.
			final NewsEntity newsEntity = list.get(position - 1);
			mHolder.title.setText(newsEntity.getTitle());
			mHolder.copyfrom.setText(newsEntity.getCopyfrom());
			mHolder.author.setText("作者： " + newsEntity.getAuthor());
			imageLoader.displayImage(newsEntity.getCover(), mHolder.cover,
					options);
		}
		return convertView;
	}

	class FirstItemViewHolder {
		
	}

	class ViewHolder {
		private ImageView cover;
		private TextView title;
		private TextView copyfrom;
		private TextView author;
		private TextView hits;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Only row 0 is the header type. Because two view types are reported, the ListView keeps
		// separate recycle pools, so a header view is never handed to a news row as convertView,
		// nor the reverse.
		return (position == 0) ? FIRST_TYPE : OTHERS_TYPE;
	}

}
