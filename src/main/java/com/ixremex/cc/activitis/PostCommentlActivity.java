/*
 * Lets the user write a comment on a store and sends it to the server. onCreate reads the store
 * from the "store" extra before findViews, because findViews puts store.name in the title. The
 * post button rejects empty text with a toast. Otherwise addCommentGetUri URL-encodes the text,
 * builds a GET URL with the store's businessId and, on success, shows a toast and closes the
 * screen.
 */
package com.ixremex.cc.activitis;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.JsonObjectHttpResponseListener;
import com.ixremex.cc.BaseActivity;
import com.ixremex.cc.R;
import com.ixremex.cc.model.Comment;
import com.ixremex.cc.model.ResultResp;
import com.ixremex.cc.model.Store;
import com.ixremex.cc.protocol.ChinaTownProtocol;
import com.ixremex.vego.model.ErrorInfo;

import java.net.URLEncoder;

/**
 * 发表评论
 * 
 * 
 */
public class PostCommentlActivity extends BaseActivity {

	EditText editId_comment;
	ImageView img_id_back;
	private Store store;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setDebug(true);
		setContentView(R.layout.acticity_post_comment_detail);
		store = (Store) getIntent().getSerializableExtra("store");
		findViews();
	}

	private Context mContext;

	private AbHttpUtil mAbHttpUtil = null;
	private TextView txt_post, txt_title;
	Comment comment = new Comment();

	void findViews() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		editId_comment = (EditText) findViewById(R.id.editId_comment);
		img_id_back = (ImageView) findViewById(R.id.img_id_back);
		img_id_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txt_post = (TextView) findViewById(R.id.txt_post);
		txt_title.setText(store.name);
		txt_post.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String commentText = editId_comment.getText().toString();
				// TextUtils.isEmpty checks only for null or zero length, so a comment made only of
				// spaces is still sent.
				if (!TextUtils.isEmpty(commentText)) {
					addCommentGetUri(commentText);
				} else {
					Toast.makeText(PostCommentlActivity.this, "填写的评论内容不能为空",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/**
	 * 提交评论
	 */
	public void addCommentGetUri(String comment) {

		ChinaTownProtocol protocol = new ChinaTownProtocol();
		String commentContent = "";
		try {
			// The text goes into a query string, so it is encoded as UTF-8; for example, a space
			// becomes "+" and Chinese characters become %-escaped bytes.
			commentContent = URLEncoder.encode(comment, "UTF-8");
		} catch (Exception e) {
		}
		String urlString = protocol.addCommentGetUri(commentContent,
				store.businessId);
		mAbHttpUtil.get(urlString, new JsonObjectHttpResponseListener<ResultResp>(
				ResultResp.class) {

			@Override
			public void onSuccess(int statusCode, ResultResp json,
					String httpTag) {

				Toast.makeText(PostCommentlActivity.this, "添加评论成功",
						Toast.LENGTH_SHORT).show();
				// Closing the screen on success returns the user to the previous screen.
				finish();
			}

			// Error and failure say the post failed and keep the screen open with the typed
			// comment.
			@Override
			public void onError(ErrorInfo error) {
				Toast.makeText(PostCommentlActivity.this, "添加评论失败",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				Toast.makeText(PostCommentlActivity.this, "添加评论失败",
						Toast.LENGTH_SHORT).show();
			}
		}, "");
	}

}
