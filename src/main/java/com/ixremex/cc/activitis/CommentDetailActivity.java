/*
 * Displays one comment passed in as a Serializable extra under PARAM_COMMENT: the title shows the
 * commenter's name, followed by the date, text and avatar. onCreate must read the extra before
 * findViews, which fills every view from it at once. Nothing is fetched from the network.
 */
package com.ixremex.cc.activitis;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.util.AbDateUtil;
import com.ab.view.pullview.AbPullListView;
import com.ixremex.cc.BaseActivity;
import com.ixremex.cc.R;
import com.ixremex.cc.model.Comment;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class CommentDetailActivity extends BaseActivity {

	TextView txt_title;
	TextView txt_location;
	ImageView ImgId_album_pic;
	TextView txt_commenttime;
	TextView txt_subtitle;
	AbPullListView abPullListView = null;
	private AbHttpUtil mAbHttpUtil = null;
	private Context mContext;
	Comment comment = new Comment();
	public static final String PARAM_COMMENT = "comment";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setDebug(true);
		setContentView(R.layout.acticity_comment_detail);
		comment = (Comment) this.getIntent().getSerializableExtra(
				PARAM_COMMENT);

		findViews();
	}

	void findViews() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		ImgId_album_pic = (ImageView) findViewById(R.id.ImgId_album_pic);
		txt_commenttime = (TextView) findViewById(R.id.txt_commenttime);
		txt_subtitle = (TextView) findViewById(R.id.txt_subtitle);
		txt_title.setText("ChinaTown");
		txt_title.setText(comment.username);
		// createtime is reformatted to year-month-day. An empty result leaves the time view with
		// the text from its layout.
		String date = AbDateUtil.getStringByFormat(comment.createtime, "yyyy-MM-dd");
		if(!TextUtils.isEmpty(date)){
			txt_commenttime.setText(date);
		}
		txt_subtitle.setText(comment.comment);
		
		// Without an avatar URL, the image view keeps its layout default instead of loading the
		// placeholder drawable.
		if(!TextUtils.isEmpty(comment.userAvatar)){
			UrlImageViewHelper.setUrlDrawable(ImgId_album_pic,
					comment.userAvatar, R.drawable.normal_icon_1_2);
		}

	}

}
