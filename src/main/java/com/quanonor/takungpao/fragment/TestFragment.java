/*
 * Shows one news channel as a pull-to-refresh list. The channel path comes from the "url" argument
 * and defaults to "nid/1". A single request made in onCreateView builds the URL from a base chosen
 * by FjPar.isFjMark, fills the list with parsed entries and installs a click handler. Clicking a
 * row opens WebActivity for modelid 1 or PhotosActivity for modelid 3. The refresh callbacks only
 * pause and mark refreshing as done, without fetching again. Requests are tagged with the fragment
 * so that onDestroy can cancel them, and the analytics page timing brackets onResume/onPause.
 */
package com.quanonor.takungpao.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quanonor.takungpao.FjPar;
import com.quanonor.takungpao.PhotosActivity;
import com.quanonor.takungpao.WebActivity;
import com.quanonor.takungpao.adpter.TestListViewAdapter;
import com.quanonor.takungpao.entity.NewsEntitySynchsis;
import com.quanonor.takungpao.refresh.PullToRefreshBase;
import com.quanonor.takungpao.refresh.PullToRefreshListView;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class TestFragment extends Fragment {

    private PullToRefreshListView mPullListView;
    private ListView listView;
    /**
     * Replaced by each response. The click handler indexes it by row position, so it must match
     * the adapter that is currently installed.
     */
    private List<NewsEntitySynchsis> listNewsEntity;
    private String reqUrl;
    private RequestQueue queue = null;
    /**
     * Holds the model id of the most recently clicked row.
     */
    private int modelid;
    private String listUrl = "https://api.news.example/rest/news2/";
    private String listUrlF = "https://api.news.example/rest/news_hk2/";
    private String postUrl = "/persize/55/inputtime/0";
    private String end="?tkpc=4";
    public String TestName;
    private View view;
    /**
     * Formats as month-day and then hours:minutes in 24-hour time, used for the last-updated
     * label.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    public void SetName(String name) {
        TestName = name;
    }

    /**
     * onCreate always assigns reqUrl, so a value set here before onCreate is overwritten.
     */
    public void SetUrl(String url) {
        reqUrl = url;
    }

    public String GetUrl() {
        return reqUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        queue = Volley.newRequestQueue(getActivity());
        Bundle args = getArguments();
        // Without arguments, the channel path defaults to "nid/1". With arguments but no "url"
        // key, reqUrl becomes null.
        reqUrl = args != null ? args.getString("url") : "nid/1";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPullListView = new PullToRefreshListView(getActivity());
        // Pulling up does nothing. Loading at the bottom can only be triggered by scrolling.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        listView = mPullListView.getRefreshableView();
        getNewsStringFromNetwork();
        mPullListView.doPullRefreshing(true, 1000);
        setLastUpdateTime();
        mPullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        try {
                            // Sleeps 500 ms on the callback's thread and then completes the
                            // refresh. Nothing is fetched, so the list content stays the same.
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
                            mPullListView.onPullUpRefreshComplete();
                        } catch (InterruptedException e) {
                        }
                    }
                });

        return mPullListView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // answers still on their way find no activity
        queue.cancelAll(this);
        // The queue belongs to this fragment, so stopping it ends its dispatch threads together
        // with the fragment.
        queue.stop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // A time of 0 yields an empty label. The only caller passes the current time, so that
        // branch is not reached from here.
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

    public void getNewsStringFromNetwork() {
        String fjListUrl;
        // The flag is read once per fetch, so a change made in the side menu takes effect on the
        // next call.
        if (FjPar.isFjMark) {
            fjListUrl = listUrlF;
        } else {
            fjListUrl = listUrl;
        }
        // For example, with reqUrl "nid/1" and isFjMark false, the result is listUrl followed by
        // "nid/1/persize/55/inputtime/0?tkpc=4".
        String endUrl = fjListUrl + reqUrl + postUrl + end;
        String sname = getActivity().getSharedPreferences("cookie", Context.MODE_PRIVATE).getString("sname", null);
        String sid = getActivity().getSharedPreferences("cookie", Context.MODE_PRIVATE).getString("sid", null);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put(
                "Cookie", sname + "=" + sid + ";" + "TKPSSO" + "=" + sid);
        CookieRequest stringRequest = new CookieRequest(headers, endUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // A JSONException only logs and leaves the previous adapter and list in place.
                    listNewsEntity = NewsEntitySynchsis.getListNewsEntitySynchsis(response);
                    listView.setAdapter(new TestListViewAdapter(getActivity(),
                            listNewsEntity));
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                                long arg3) {
                            NewsEntitySynchsis news = listNewsEntity.get(pos);
                            modelid = Integer.parseInt(news.getModelid());
                            String style = listNewsEntity.get(pos).getStyle();
                            int inStyle = Integer.parseInt(style);
                            // Style 3 rows pause the adapter's shared static player if it is
                            // playing, before the next screen opens.
                            if (inStyle == 3 && TestListViewAdapter.mediaPlayer.isPlaying()) {
                                TestListViewAdapter.mediaPlayer.pause();
                            }
                            if (modelid == 1) {
                                Intent intent = new Intent(getActivity(),
                                        WebActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("cover",
                                        listNewsEntity.get(pos).getCover());
                                bundle.putString("title",
                                        listNewsEntity.get(pos).getTitle());
                                if (inStyle != 3) {
                                    bundle.putString("url", listNewsEntity
                                            .get(pos).getUrl());
                                } else {
                                    // For style 3, the URL passed on has ".com.hk" replaced with
                                    // ".com".
                                    bundle.putString("url", listNewsEntity
                                            .get(pos).getUrl().replace(".com.hk", ".com"));
                                }
                                intent.putExtras(bundle);
                                getActivity().startActivity(intent);
                            } else if (modelid == 3) {

                                Intent intent = new Intent(getActivity(),
                                        PhotosActivity.class);
                                Bundle bundle = new Bundle();
                                // The picture URLs travel as a Serializable extra, so their type
                                // must be serializable.
                                bundle.putSerializable("pictureurls", news.getPictureurls());
                                bundle.putString("url", listNewsEntity
                                        .get(pos).getUrl());
                                bundle.putString("cover",
                                        listNewsEntity.get(pos).getCover());
                                bundle.putString("title",
                                        listNewsEntity.get(pos).getTitle());
                                intent.putExtras(bundle);
                                getActivity().startActivity(intent);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Tagging with the fragment lets cancelAll(this) in onDestroy match this request.
        stringRequest.setTag(this);
        queue.add(stringRequest);

    }

    /**
     * Same header-carrying request as in the side menu. The caller's map becomes the header map.
     */
    class CookieRequest extends StringRequest {

        Map<String, String> mHeaders = new HashMap<String, String>();

        public CookieRequest(Map<String, String> cookie, String url,
                             Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(url, listener, errorListener);
            this.mHeaders = cookie;
        }

        public void setCookie(String cookie) {
            mHeaders.put("Cookie", cookie);
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            return mHeaders;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every instance reports the same page name, whatever its channel.
        MobclickAgent.onPageStart("MainScreen"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }


}
