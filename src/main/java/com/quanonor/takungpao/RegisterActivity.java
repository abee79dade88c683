/*
 * Registration form. The three fields are checked on the main thread, then a background thread
 * posts the email and password as a UTF-8 form to ApiConstant.URL_REGISTER and reads a JSON reply.
 * One listener class handles all three clickable views by id. The reply's optional "error" string
 * decides the outcome, which is shown through runOnUiThread; success also closes the screen.
 */
package com.quanonor.takungpao;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanonor.takungpao.tool.ApiConstant;

import java.util.ArrayList;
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

/**
 * 注册：邮箱与两次密码，提交到注册接口
 */
public class RegisterActivity extends Activity {

	private ImageView imageView_register_back;
	private EditText editText_email,editText_password,editText_confirm_password;
	private Button button_lj_register;
	private TextView textView_Register_Login;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_register);
		initView();
	}
	public void initView(){
		imageView_register_back = (ImageView) findViewById(R.id.imageView_register_back);
		editText_email = (EditText) findViewById(R.id.editText_email);
		editText_password = (EditText) findViewById(R.id.editText_password);
		editText_confirm_password = (EditText) findViewById(R.id.editText_confirm_password);
		button_lj_register = (Button) findViewById(R.id.button_lj_register);
		textView_Register_Login = (TextView) findViewById(R.id.textView_Register_Login);

		// Each view gets its own listener instance. The instances share no state, so one shared
		// instance would behave the same.
		imageView_register_back.setOnClickListener(new MyClickListener());
		button_lj_register.setOnClickListener(new MyClickListener());
		textView_Register_Login.setOnClickListener(new MyClickListener());
	}
	class MyClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageView_register_back:
			// The back arrow and the login link share this case, and both end in finish().
			case R.id.textView_Register_Login:
				//返回登录页
				finish();
				break;
			case R.id.button_lj_register:
				// Validation runs first, and only a passing form starts a request. Every tap that
				// passes starts a new thread.
				if(registerIsSuccsee()){
					//注册请求
					new DownLoadThread(editText_email.getText().toString(),
							editText_password.getText().toString()).start();
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Returns true only when email and password are non-empty and the confirmation matches
	 * exactly. Otherwise it toasts the first failing check, in the order empty email, empty
	 * password, mismatch, and returns false. Nothing is trimmed, so a single space passes as an
	 * email.
	 */
	private boolean registerIsSuccsee(){
		String mail=editText_email.getText().toString();
		String password=editText_password.getText().toString();
		String confirm=editText_confirm_password.getText().toString();
		if ("".equals(mail)) {
			Toast.makeText(this, "邮箱不能为空!", Toast.LENGTH_SHORT).show();
		}else if ("".equals(password)) {
			Toast.makeText(this, "密码不能为空!", Toast.LENGTH_SHORT).show();
		}else if (!password.equals(confirm)) {
			Toast.makeText(this, "两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
		}else {
			return true;
		}
		return false;
	}

	/**
	 * Receives the values read at click time, so later edits to the fields do not change the
	 * request.
	 */
	class DownLoadThread extends Thread{
		private String user_mail,user_password;
		DownLoadThread(String user_mail,String user_password){
			this.user_mail = user_mail;
			this.user_password = user_password;
		}
		@Override
		public void run() {
			super.run();
			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost(ApiConstant.URL_REGISTER);
			// 封装参数
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("user_mail", user_mail));
			list.add(new BasicNameValuePair("user_password", user_password));
			try {
				// Any failure in encoding, network, reading the body or parsing the JSON goes to
				// the catch below, which only prints the stack trace and shows the user nothing.
				request.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
				HttpResponse response = client.execute(request);
				JSONObject jsonObject = new JSONObject(EntityUtils.toString(response.getEntity()));
				//服务器返回的错误信息，没有则注册成功
				final String error = jsonObject.has("error") ? jsonObject.getString("error") : null;
				// Toast 只能在主线程显示
				RegisterActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A present "error" key counts as failure even when its value is empty,
						// and the text is shown as it is. Only the key's absence means success.
						if (error != null) {
							Toast.makeText(RegisterActivity.this, error, Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_LONG).show();
							// The screen closes only on success, so a failed attempt leaves the
							// form filled in for correction.
							finish();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
