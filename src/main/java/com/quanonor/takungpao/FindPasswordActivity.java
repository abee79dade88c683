/*
 * Sends a password-reset request for the entered email address and reports the outcome as a toast.
 * The submit button starts a DownLoadThread, which posts the address as a UTF-8 form field through
 * Apache HttpClient and parses the JSON reply. The stored session cookies go along with the
 * request when present. Results reach the main thread through myHandler: code 222 for success and
 * 111 for a server error or local failure, each carrying its text under the "error" key.
 */
package com.quanonor.takungpao;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class FindPasswordActivity extends Activity {
	private ImageView imageView_FindPassword_back;
	private EditText editText_email_find;
	private Button button_find_submit;
	private Handler myHandler;
	private String url="https://ts.passport.takungpao.com/rest/user/pass";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find_password);
		initView();
		// Created inside onCreate, before any click can start a worker thread, so the thread
		// always finds the handler set.
		myHandler=new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				// Both codes show the "error" string from the message bundle as a long toast; any
				// other code is ignored.
				switch (msg.what) {
				//服务器返回错误信息
				case 111:
					Toast.makeText(FindPasswordActivity.this, msg.getData().get("error").toString(), Toast.LENGTH_LONG).show();
					break;
				//发送成功
				case 222:
					Toast.makeText(FindPasswordActivity.this, msg.getData().get("error").toString(), Toast.LENGTH_LONG).show();
					break;
				}
				super.handleMessage(msg);
			};
		};
	}
	private void initView() {
		//获取返回键并且设置
		imageView_FindPassword_back=(ImageView) findViewById(R.id.imageView_FindPassword_back);
		editText_email_find=(EditText) findViewById(R.id.editText_email_find);
		button_find_submit=(Button) findViewById(R.id.button_find_submit);
		button_find_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each click starts a new thread with its own HttpClient, so repeated taps send
				// repeated requests.
				new DownLoadThread().start();
			}
		});
		imageView_FindPassword_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FindPasswordActivity.this.finish();
			}
		});	
		}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_find_password, menu);
		return true;
	}
	
	class DownLoadThread extends Thread {
		@Override
		public void run() {
			super.run();
			// The email text is read when the thread runs, so edits made afterwards are not sent.
			String editText_email = editText_email_find.getText().toString();
			HttpClient httpClient=new DefaultHttpClient();
			HttpPost requestPost=new HttpPost(url);
			//通过cookie存储session值
			String sname = getSharedPreferences("cookie", MODE_PRIVATE).getString("sname", null);
			String sid = getSharedPreferences("cookie", MODE_PRIVATE).getString("sid", null);
			if (sid != null) {
				// Added only when a sid is stored; the header carries the sid both under TKPSSO
				// and under the stored sname.
				requestPost.setHeader("Cookie","TKPSSO="+sid+";"+sname+"="+sid);
			}
			//存储要发送的post参数
			List<NameValuePair> nvps=new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("user_mail", editText_email));//找回密码的邮箱
			//编码处理
			try {
				requestPost.setEntity(new UrlEncodedFormEntity(nvps,"UTF-8"));
				//发送
				HttpResponse httpResponse=httpClient.execute(requestPost);
				// Any status other than 200 ends the thread without a message, so the user sees no
				// toast.
				if(httpResponse.getStatusLine().getStatusCode()==200){
					String strResult=EntityUtils.toString(httpResponse.getEntity());
					JSONObject jsonObject=new JSONObject(strResult);
					Iterator<String> keys = jsonObject.keys();
						// The loop decides once: with no "error" key, the first pass sends 222 and
						// stops; with one, it skips other keys until "error" and sends its value
						// as 111. An empty JSON object sends nothing.
						while(keys.hasNext()){
						String key=keys.next();
						Message message=new Message();
						if (!jsonObject.has("error")) {
							message.what=222;
							Bundle b = new Bundle();
							b.putString ("error", "发送成功");
	                        message.setData(b);
	                        //发送消息至主线程（UI线程）
	                        myHandler.sendMessage(message);
	                        break;
						}
						String value=jsonObject.get(key).toString();
						if (key.equals("error")) {
							message= new Message();
							message.what = 111;
							Bundle b = new Bundle();
							b.putString ("error", value);
	                        message.setData(b);
	                        //发送消息至主线程（UI线程）
	                        myHandler.sendMessage(message);
	                        break;
						}
						}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// obtainMessage takes a pooled message and getData creates its bundle, so the
				// failure text lands under the same "error" key the handler reads.
				Message message = myHandler.obtainMessage(111);
				message.getData().putString("error", "发送失败");
				myHandler.sendMessage(message);
			} finally {
				// Runs on every path, closing the client's connections after each attempt.
				httpClient.getConnectionManager().shutdown();
			}
		};
	}
}
