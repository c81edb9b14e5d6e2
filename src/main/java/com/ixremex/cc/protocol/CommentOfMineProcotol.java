/*
 * Builds the paged address listing one user's comments on SERVER_ZY_URI.
 */
package com.ixremex.cc.protocol;

import com.ixremex.cc.Config;

public class CommentOfMineProcotol {

	final public static int Ablum_Type = 1, Video_Type = 2;

	/**
	 * 根据用户id和评论类型获取评论列表
	 * 
	 * @param thirdType
	 *            1为专辑，2为视频
	 * @param user_id
	 *            用户id
	 * @return
	 */
	public String commentOfMine(String thirdType, String user_id, int page,
			int size) {
		String taskName = "comment/searchMyComments?";
		// thirdType is a String here and is appended last as third_type; the int constants above
		// give its expected values, 1 or 2.
		String url = Config.SERVER_ZY_URI + taskName
				+ "user_id=" + user_id + "&page=" + page + "&size=" + size
				+ "&third_type=" + thirdType;
		return url;
	}

}
