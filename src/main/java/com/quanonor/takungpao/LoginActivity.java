/*
 * Login screen that checks the account and password are non-empty, then posts them as a UTF-8 form
 * on a background thread. A session id and name stored earlier in the "cookie" preferences are
 * sent back as a Cookie header. A 200 reply is parsed into a User whose sid and sname overwrite
 * those preferences. Success and failure toasts and the FjPar flags are set on the UI thread, and
 * success closes the screen. The register and forgot-password links open their own activities.
 */
package com.quanonor.takungpao;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanonor.takungpao.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class LoginActivity extends Activity {

	private ImageView imageView_login_back;
	private TextView textView_Xianz_register;
	private EditText editText_login_account,editText_login_password;
	private TextView textView_forget;
	private Button button_Login;
	private String login_Url = "https://passport.newspaper.example/rest/user/login";  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_login);
		initView();
		
	}
	public void initView(){
		textView_Xianz_register = (TextView) findViewById(R.id.textView_Xianz_register);
		imageView_login_back = (ImageView) findViewById(R.id.imageView_login_back);
		
		editText_login_account = (EditText) findViewById(R.id.editText_login_account);
		editText_login_password = (EditText) findViewById(R.id.editText_login_password);
		textView_forget =(TextView) findViewById(R.id.textView_forget);
		button_Login =(Button) findViewById(R.id.button_Login);
		
		// Combining the text class with the password variation masks the typed characters.
		editText_login_password.setInputType(InputType.TYPE_CLASS_TEXT|
				InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		
		// Each view gets its own listener instance, but all of them share one switch on the view
		// id.
		imageView_login_back.setOnClickListener(new MyClickListener());
		button_Login.setOnClickListener(new MyClickListener());
		textView_Xianz_register.setOnClickListener(new MyClickListener());
		textView_forget.setOnClickListener(new MyClickListener());
	}
	class MyClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageView_login_back:
				finish();
				break;
			// The request is sent only when both fields are non-empty; otherwise no thread starts.
			case R.id.button_Login:
				//获取用户名和密码
				if(loginIsSuccsee()){
					
					//登录请求，服务器确认后才标示登录成功
					new DownLoadThread().start();
				}
				break;
			case R.id.textView_Xianz_register:
				Intent intent =new Intent(LoginActivity.this,RegisterActivity.class);
				startActivity(intent);
				break;
			case R.id.textView_forget:
				Intent findPassword =new Intent(LoginActivity.this,FindPasswordActivity.class);
				startActivity(findPassword);
				break;
			default:
				break;
			}
		}
		
		
	}
	/**
	 * The account is checked first, so when both fields are empty only the account toast appears.
	 * The text is not trimmed, so whitespace counts as content.
	 */
	private boolean loginIsSuccsee(){
		boolean isSuccsee = false;
		String account=editText_login_account.getText().toString();
		String password=editText_login_password.getText().toString();
		if (!"".equals(account)) {
			if (!"".equals(password)) {
				isSuccsee=true;
				return isSuccsee;
			}else {
				Toast.makeText(this, "密码不能为空!", Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(this, "用户名不能为空!", Toast.LENGTH_SHORT).show();
		}

		return isSuccsee;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_login, menu);
		return true;
	}

	class DownLoadThread extends Thread{
		@Override
		public void run() {
			super.run();
			
			// 通过获取参数
			String user_name = editText_login_account.getText().toString();
			String user_password = editText_login_password.getText().toString();
			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost(login_Url); 
			//获取本地cookie
			SharedPreferences preferences=getSharedPreferences("cookie", MODE_PRIVATE);  
			String sname=preferences.getString("sname", null);  
			String sid =preferences.getString("sid",null);
			//设置Header
			if (sid != null) {
				// With sid "abc" and sname "S" the header is "TKPSSO=abc;S=abc", which sends the
				// same sid under two cookie names.
				request.setHeader("Cookie", "TKPSSO=" + sid + ";"+sname+"="+sid);
			}
			// 封装参数
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("user_name", user_name));
			list.add(new BasicNameValuePair("user_password", user_password));
			
			try {
				//设置请求实体
				request.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
				HttpResponse response = client.execute(request);
				//验证
				if (response.getStatusLine().getStatusCode() == 200) {
					HttpEntity entity =response.getEntity();
					String strResult = EntityUtils.toString(entity);
					//解析
					User user = User.parse(strResult);
					//存储sid, sname
					SharedPreferences sharedPreferences=getSharedPreferences("cookie", MODE_PRIVATE);
					// commit writes to storage before returning; this is the worker thread, not
					// the UI thread.
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("sid",user.getSid());
					editor.putString("sname", user.getSname());
					editor.commit();
					// Toast 只能在主线程显示
					LoginActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();  
							//登录成功标示
							FjPar.isLoginMark = true;
							FjPar.collectionMark = true;
							finish();
						}
					});
					
				}

			} catch (Exception e) {
				// Any exception shows the failure toast, whether it comes from the network, from
				// reading the body or from parsing the User.
				e.printStackTrace();
				LoginActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
					}
				});
			} finally {
				// This runs on every path, so the client's connections are released after its
				// single request.
				client.getConnectionManager().shutdown();
			}
		}
	}

}
