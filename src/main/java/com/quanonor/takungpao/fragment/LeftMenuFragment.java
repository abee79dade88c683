/*
 * Builds the side menu: a brightness slider, two toggles that write global flags in FjPar, rows
 * that open activities or ask the host to clear the cache, and a login area filled from a
 * user-info request. The host activity must implement MyListener, since onAttach casts it and
 * several handlers call back into it. Every request goes through a Volley queue that belongs to
 * this fragment and is created in onCreate, so it exists before onCreateView makes the first call.
 * A timer started in onCreateView repeats the user-info request while FjPar.isLoginMark is set. A
 * successful response with a nonzero uid clears that flag and ends the polling, and onDestroyView
 * cancels the timer.
 */
package com.quanonor.takungpao.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.quanonor.takungpao.AboutDaGongActivity;
import com.quanonor.takungpao.CollectionActivity;
import com.quanonor.takungpao.FjPar;
import com.quanonor.takungpao.LoginActivity;
import com.quanonor.takungpao.OpinionActivity;
import com.quanonor.takungpao.R;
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
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LeftMenuFragment extends Fragment {
    private RelativeLayout setup_Collection, setup_Setup_font, re_setup_clean_cache, rl_setup_yijian;
    private LinearLayout ll_Logining, ll_Logined, ll_AboutDagong;
    private ImageView imageView_leftMenu_login, imageView_leftMenu_logined;
    private RequestQueue queue = null;
    private MyListener listener;
    private TextView tv_User_Name, tv_Cache_Csount;
    private SeekBar seekBar_newLeft_light;
    private ToggleButton toggleButton_JianFan, toggleButton_DaXiao;
    /**
     * Endpoint whose JSON answer must carry "uid", "avatar" and "name" string fields; onResponse
     * reads all three.
     */
    private String url = "https://passport.news.example/rest/user/info";
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Filled in onCreate and passed to every avatar displayImage call.
     */
    DisplayImageOptions options;
    private View view;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private boolean dx = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException at attach time if the host does not implement MyListener,
        // which fails early rather than at the first callback.
        listener = (MyListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView because getUserInfoFromNetwork, called from
        // onCreateView, needs the queue to exist.
        queue = Volley.newRequestQueue(getActivity());
        options = Options.getListOptions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.newleftmenu, container, false);
        setup_Collection = (RelativeLayout) view.findViewById(R.id.setup_Collection);
        imageView_leftMenu_login = (ImageView) view.findViewById(R.id.imageView_leftMenu_login);
        imageView_leftMenu_logined = (ImageView) view.findViewById(R.id.imageView_leftMenu_logined);
        setup_Setup_font = (RelativeLayout) view.findViewById(R.id.setup_Setup_font);
        re_setup_clean_cache = (RelativeLayout) view.findViewById(R.id.re_setup_clean_cache);
        rl_setup_yijian = (RelativeLayout) view.findViewById(R.id.rl_setup_yijian);
        ll_AboutDagong = (LinearLayout) view.findViewById(R.id.ll_AboutDagong);
        seekBar_newLeft_light = (SeekBar) view.findViewById(R.id.seekBar_newLeft_light);
        toggleButton_DaXiao = (ToggleButton) view.findViewById(R.id.toggleButton_DaXiao);
        toggleButton_JianFan = (ToggleButton) view.findViewById(R.id.toggleButton_JianFan);
        ll_Logining = (LinearLayout) view.findViewById(R.id.ll_Logining);
        ll_Logined = (LinearLayout) view.findViewById(R.id.ll_Logined);
        tv_User_Name = (TextView) view.findViewById(R.id.tv_User_Name);
        tv_Cache_Csount = (TextView) view.findViewById(R.id.tv_Cache_Csount);
        // With a maximum of 10, progress 0..10 maps to brightness 0.0..1.0 in steps of 0.1.
        seekBar_newLeft_light.setMax(10);
        seekBar_newLeft_light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Dividing by 10.0 keeps the fraction: progress 7 gives 0.7, where integer
                // division by 10 would give 0. Progress 0 gives brightness 0.0.
                float brightness = (float) ((seekBar.getProgress()) / 10.0);
                setScreenBrightness(brightness);
            }
        });
        toggleButton_JianFan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means isFjMark is false, and unchecked means true. TestFragment reads
                // this flag to choose its list base URL on its next fetch.
                if (isChecked) {
                    FjPar.isFjMark = false;
                } else {
                    FjPar.isFjMark = true;
                }
                // Reports code 1 to the host on every change, in either direction.
                listener.showMessage(1);
            }
        });
        toggleButton_DaXiao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Only flips FjPar.isDxMark. Unlike the other toggle, it does not notify the host.
                if (isChecked) {
                    FjPar.isDxMark = false;
                } else {
                    FjPar.isDxMark = true;
                }
            }
        });

        // Every registered view gets its own listener instance. Its onClick branches on the view
        // id, so one class serves all rows.
        setup_Collection.setOnClickListener(new MyClickListener());
        imageView_leftMenu_login.setOnClickListener(new MyClickListener());
        setup_Setup_font.setOnClickListener(new MyClickListener());
        re_setup_clean_cache.setOnClickListener(new MyClickListener());
        ll_AboutDagong.setOnClickListener(new MyClickListener());
        rl_setup_yijian.setOnClickListener(new MyClickListener());
        // The first fetch runs unconditionally, so a user who is already logged in is shown
        // without waiting for the login flag.
        getUserInfoFromNetwork();
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread every 100 ms and only sends a request
                // while the flag is true.
                if (FjPar.isLoginMark) {
                    getUserInfoFromNetwork();
                }
            }

        };
        // poll the user info every 100 ms while a login is pending
        mTimer.schedule(mTimerTask, 0, 100);
        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the polling task. Without it, the task would keep sending requests after the view
        // is gone.
        mTimer.cancel();
    }

    /**
     * The intent field is overwritten on each click and never read afterwards.
     */
    class MyClickListener implements View.OnClickListener {
        Intent intent;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageView_leftMenu_login:
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    break;
                case R.id.setup_Collection:
                    intent = new Intent(getActivity(), CollectionActivity.class);
                    startActivity(intent);
                    break;
                case R.id.re_setup_clean_cache:
                    // Code 2 asks the host to do the clearing. The size label is then blanked and
                    // a short toast confirms.
                    listener.showMessage(2);
                    tv_Cache_Csount.setText("");
                    Toast.makeText(getActivity(), "清理完成", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.rl_setup_yijian:
                    intent = new Intent(getActivity(), OpinionActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ll_AboutDagong:
                    intent = new Intent(getActivity(), AboutDaGongActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Callback that the host activity implements. Here it receives code 1 when the first toggle
     * changes and code 2 when cache clearing is requested.
     */
    public interface MyListener {
        void showMessage(int what);
    }

    public void getUserInfoFromNetwork() {

        // If either preference is missing, the value is null, and string concatenation turns the
        // header into "null=null".
        String sname = getActivity().getSharedPreferences("cookie", Context.MODE_PRIVATE).getString("sname", null);
        String sid = getActivity().getSharedPreferences("cookie", Context.MODE_PRIVATE).getString("sid", null);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Cookie", sname + "=" + sid);
        CookieRequest stringRequest = new CookieRequest(headers, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // uid arrives as a string. A non-numeric value throws NumberFormatException,
                    // which the catch below handles together with JSON errors by only logging.
                    int uid = Integer.parseInt(jsonObject.getString("uid"));
                    Random random = new Random();
                    int noCache = random.nextInt();
                    // A random int after "?=" makes the avatar URL different on each fetch, for
                    // example "…avatar.jpg?=-1234", so the image loader does not reuse a
                    // previously loaded picture.
                    String avatar = jsonObject.getString("avatar") + "?=" + noCache;
                    String name = jsonObject.getString("name");
                    // A uid of 0 hides the logged-in panel and leaves the login panel as it is.
                    if (uid == 0) {
                        ll_Logined.setVisibility(View.INVISIBLE);
                    } else {
                        // Clearing the flag stops the timer from sending further requests.
                        FjPar.isLoginMark = false;
                        ll_Logining.setVisibility(View.INVISIBLE);
                        ll_Logined.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(avatar, imageView_leftMenu_logined, options);
                        tv_User_Name.setText(name);
                    }

                } catch (JSONException | NumberFormatException e) {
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

    // 设置屏幕亮度
    public void setScreenBrightness(float brightness) {
        // Changes only the host activity's window. screenBrightness takes a value from 0 to 1 that
        // overrides the system brightness for that window.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.screenBrightness = brightness;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * StringRequest that sends a caller-supplied header map. The constructor replaces the initial
     * map with the caller's own, so setCookie writes into the caller's map.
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
            // Volley asks for headers when it builds the connection, so changes made through
            // setCookie before that point are sent.
            return mHeaders;
        }
    }
}
