/*
 * Feedback screen with a content field and a contact field. Submit accepts the form only when both
 * fields are non-blank after trimming. An accepted form clears both fields and shows a success
 * toast; otherwise a toast says neither field may be empty. The back image closes the screen, and
 * the push agent starts on creation.
 */
package com.quanonor.takungpao;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.PushAgent;

public class OpinionActivity extends Activity {

	private ImageView imageView_First_Back;
	private TextView textView_title;
	private EditText ed_Content,ed_Contact;
	private Button bt_submit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_opinion);
		//初始化push
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		initView();
	}
	public void initView(){
		textView_title = (TextView) findViewById(R.id.textView_title);
		// The title text is set in code, not taken from the layout.
		textView_title.setText("意見反饋");
		ed_Content = (EditText) findViewById(R.id.ed_Content);
		ed_Contact = (EditText) findViewById(R.id.ed_Contact);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		imageView_First_Back = (ImageView) findViewById(R.id.imageView_First_Back);
		// Back only finishes this activity, so any text typed into the form is discarded.
		imageView_First_Back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimming makes whitespace-only input count as empty, e.g. "   " in either field
				// fails the check.
				if(!"".equals(ed_Content.getText().toString().trim())&&!"".equals(ed_Contact.getText().toString().trim())){
					// Both fields are emptied only after a successful check; a failed check keeps
					// the text so it can be corrected.
					ed_Contact.setText("");
					ed_Content.setText("");
					Toast.makeText(OpinionActivity.this, "提交成功", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(OpinionActivity.this, "聯繫方式/反饋內容  不能為空！", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_opinion, menu);
		return true;
	}

}
