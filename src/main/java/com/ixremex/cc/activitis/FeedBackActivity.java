/*
 * Collects free-text feedback and posts it to the feedback_save endpoint. The submit button
 * rejects empty text with a toast; otherwise it shows the base loading view and calls
 * feedBack_Uri, which also shows a progress dialog. The response callbacks dismiss that dialog,
 * and onFinish hides the loading view. A success clears the text box and opens a dialog that
 * offers to finish the screen or keep writing.
 */
package com.ixremex.cc.activitis;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.JsonStringHttpResponseListener;
import com.ixremex.cc.BaseActivity;
import com.ixremex.cc.Config;
import com.ixremex.cc.R;
import com.ixremex.cc.protocol.VegoVedioProtocol;
import com.ixremex.vego.model.ErrorInfo;
import com.google.gson.JsonElement;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FeedBackActivity extends BaseActivity {
	/**
	 * Created on the first submission and reused afterwards, so repeated submissions show the same
	 * dialog instead of stacking new ones.
	 */
	ProgressDialog pd;
    EditText editid_feedback;
	ImageView titlebar_back_btn;
	TextView txt_title;
	AbHttpUtil mAbHttpUtil = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("问题反馈");
		titlebar_back_btn = (ImageView) findViewById(R.id.titlebar_back_btn);
		findViewById(R.id.titlebar_edit_btn).setVisibility(View.GONE);
		titlebar_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		editid_feedback = (EditText) findViewById(R.id.editid_feedback);
		Button submit_feedback = (Button) findViewById(R.id.submit_feedback);
		submit_feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = editid_feedback.getText().toString();
				if(!TextUtils.isEmpty(content)){
					showLoading();
					feedBack_Uri(content);					
				}else{
					Toast.makeText(FeedBackActivity.this, R.string.text_cannot_null,
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	public void feedBack_Uri(String content) {
		if (pd == null) {
			// The last two arguments make the dialog indeterminate and cancelable, so the user can
			// close it with back while the request is still running.
			pd = ProgressDialog.show(this, "", "检测中请稍等...", true, true);
		} else {
			pd.show();
		}
		String con = "";
		try {
			// The text is percent-encoded as UTF-8 before it goes into the request parameters; for
			// example, a space becomes +.
			con = URLEncoder.encode(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AbRequestParams params = new AbRequestParams();
		params.put("content", con);
		// cpid and platform_id are static values from VegoVedioProtocol, sent with every
		// submission.
		params.put("cpid", VegoVedioProtocol.cpid);
		params.put("platform_id", VegoVedioProtocol.platform_id);
		
		// The endpoint is built by plain concatenation onto Config.SERVER_M_URI.
		String serverUrl = Config.SERVER_M_URI + "feedback/feedback_save";
		
		mAbHttpUtil.post(serverUrl, params, new JsonStringHttpResponseListener() {

			// Error and failure close the progress dialog and say why.
			@Override
			public void onError(ErrorInfo error) {
				// The null and isShowing check means a dialog the user already cancelled is not
				// dismissed again.
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Toast.makeText(FeedBackActivity.this, error.errormsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, JsonElement response, String url) {

				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Toast.makeText(FeedBackActivity.this, "提交成功",Toast.LENGTH_LONG).show();
				editid_feedback.setText("");
				dialog();
			}

			/* 失败 */
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Toast.makeText(FeedBackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				hideProgressView();
			}
		}, false);
	}
	
	/**
	 * The positive button closes both the dialog and the activity. The negative button closes only
	 * the dialog, leaving the cleared text box ready for another entry.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("反馈已经成功");
		builder.setTitle("提示");
		builder.setPositiveButton("反馈完毕",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						FeedBackActivity.this.finish();
					}
				});
		builder.setNegativeButton("继续反馈",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

}
