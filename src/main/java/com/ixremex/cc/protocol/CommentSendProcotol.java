/*
 * Builds the insert-comment address, either bare from postComment or with every field in the query
 * from sendComment.
 */
package com.ixremex.cc.protocol;

import com.ixremex.cc.Config;

public class CommentSendProcotol {


	final public static int Ablum_Type = 1, Video_Type = 2;

	/**
	 * Returns the endpoint ending in ? with no parameters after it.
	 */
	public String postComment(){
		String taskName = "comment/insertComment?";
		String url = Config.SERVER_ZY_URI + taskName;
		return url;
	}
	/**
	 * 发送评论
	 * 
	 * @param user_id
	 * @param nickName
	 * @param thirdType 1为专辑，2为视频
	 * @param album_id
	 * @param conent
	 * @return
	 */
	public String sendComment(String user_id, String nickName,
			int thirdType, String album_id, String conent) {
		String taskName = "comment/insertComment?";
		// nickname and comment_content are URL-encoded, while user_id, third_type and album_id are
		// appended as given.
		String url = Config.SERVER_ZY_URI + taskName
				+ "user_id=" + user_id + "&nickname=" + HttpParamsUtil.encode(nickName)
				+ "&third_type=" + thirdType + "&album_id=" + album_id
				+ "&comment_content=" + HttpParamsUtil.encode(conent);
		return url;
	}

}
