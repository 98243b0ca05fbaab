/*
 * Collects a feedback message and a contact, prefilled from the stored email, and either posts
 * them with the device info to the feedback server or, without a network, appends them to a local
 * file. onClick builds the parameters and starts TaskFeedbackCommit, whose background step posts
 * the form and whose result step shows a toast and finishes the screen on success.
 */
package com.brivelin.sixfoot.config;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brivelin.common.BaseActivity;
import com.brivelin.common.General;
import com.brivelin.common.MyConstants;
import com.brivelin.common.MyHttpClient;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.maps.utils.Ut;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 反馈页面类 */
public class ConfigFeedback extends BaseActivity implements
		View.OnClickListener {

	private Button commitButton = null;
	private Button backButton;

	private EditText feedbackInput, connectInput;
	/**
	 * Assigned inside the onClick parameter array, so the offline save reuses the same message
	 * plus device info that would have been sent.
	 */
	String feedbackText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		setContentView(R.layout.config_feedback_layout);

		commitButton = (Button) this.findViewById(R.id.btn_feedback_commit);
		backButton = (Button) this.findViewById(R.id.btn_back);

		feedbackInput = (EditText) this.findViewById(R.id.et_feedback_value);
		connectInput = (EditText) this.findViewById(R.id.et_connectway);
		connectInput.setText(MySharedPreferences.getEmail(this)); 

		backButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected class TaskFeedbackCommit extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			// execute receives a String[][] whose first row is {contact, message}; submitFeedback
			// reads only that row.
			return submitFeedback((String[][]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleFeedbackResponse((JSONObject) result);
		}

		/** 发送feedback得到服务器响应并处理 */
		protected JSONObject submitFeedback(String[]... params) {
			Map<String, String> data = new HashMap<String, String>();

			data.put("feedback_type", "android");
			data.put("connect", params[0][0]);
			data.put("message", params[0][1]);

			// A null result is handled in handleFeedbackResponse with the network-unavailable
			// toast.
			JSONObject json = MyHttpClient.post(data,
					"http://www.feedback-host.example:80/feedback/ajax/");

			return json;
		}

		/** 处理反馈结果 */
		protected void handleFeedbackResponse(JSONObject json) {
			
			super.onPostExecute(json);
	
			String result = "";
			
			// check return value
			if (json == null || "".equals(json)) {
				General.showToast(getApplicationContext(),
						getString(R.string.networkIsNotAvailable));
				return;
			}

			Ut.logDebug("feedback return value = " + json);

			// A true "success" shows thanks and closes the screen; otherwise the server's "msg" is
			// shown and the form stays open. Missing keys raise JSONException and fall back to the
			// network toast.
			try {
				if (json.getBoolean("success") == true) {
					General.showToast(getApplicationContext(), "已经提交到服务器，感谢您的支持！");
					finish();
				} else {
					result = json.getString("msg");
					General.showToast(getApplicationContext(), result);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				General.showToast(getApplicationContext(),
						getString(R.string.networkIsNotAvailable));
			}
		}
	}
	
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_feedback_commit:

			String[] params = new String[] { "" + connectInput.getText(),
					feedbackText = "" + feedbackInput.getText() + "\n" + Ut.getDeviceInfo(this) };

			if (General.isNetworkAvailable(getApplicationContext()) == true) {
				
				// The empty check tests the raw input, because the message in params always
				// carries the appended device info.
				if ("".equals("" + feedbackInput.getText())) {
					General.showToast(getApplicationContext(),
							getString(R.string.feedback_need_value));
					return;
				}
				
				new TaskFeedbackCommit().execute(new String[][] { params });

			} else {
				// 无网络时把反馈追加保存到本地文件
				File dir = new File(MyConstants.feedbackLogDir);
				if (!dir.exists())
					dir.mkdir();

				File file = new File(MyConstants.feedbackLogDir, "feedback.six");
				FileWriter fw = null;
				BufferedWriter bw = null;
				boolean saved = false;
				try {
					// true opens the file in append mode, so each offline submission adds a line
					// after earlier ones.
					fw = new FileWriter(file, true);
					bw = new BufferedWriter(fw);
					bw.append(feedbackText+"\n");
					saved = true;
				} catch (IOException e) {
					e.printStackTrace();
				} finally{
					// Closing flushes the buffered text, so a failure here also marks the save as
					// failed.
					if(bw!=null)
						try {
							bw.close();
						} catch (IOException e) {
							e.printStackTrace();
							saved = false;
						}
				}
				// On failure a toast shows and the screen stays open with the input intact; on
				// success it closes.
				if (!saved) {
					General.showToast(getApplicationContext(), "保存失败");
					return;
				}
				General.showToast(getApplicationContext(),"已保存");
				finish();
			}
			break;

		case R.id.btn_back:
			finish();
			break;
		}

	}

}
