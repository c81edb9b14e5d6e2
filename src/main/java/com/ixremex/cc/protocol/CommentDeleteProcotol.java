/*
 * Builds the delete-comment address by appending comment_id, as given, to SERVER_ZY_URI plus
 * comment/deleteComment?.
 */
package com.ixremex.cc.protocol;

import com.ixremex.cc.Config;

public class CommentDeleteProcotol {
	/**
	 * 删除评论
	 * 
	 * @param comment_id
	 * @return
	 */
	public String deleteComment(String comment_id) {
		String taskName = "comment/deleteComment?";
		String url = Config.SERVER_ZY_URI + taskName
				+ "comment_id=" + comment_id;
		return url;
	}
}
