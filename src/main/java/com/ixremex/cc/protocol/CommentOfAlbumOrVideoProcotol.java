/*
 * Builds the paged comment-list address on SERVER_ZY_URI for either an album or a video.
 */
package com.ixremex.cc.protocol;

import com.ixremex.cc.Config;

public class CommentOfAlbumOrVideoProcotol {

	/**
	 * Values for thirdType: 1 selects album comments and 2 video comments. The target id goes in
	 * album_id either way.
	 */
	final public static int Ablum_Type = 1, Video_Type = 2;

	/**
	 * 根据专辑或者视频id获取评论列表分页
	 * 
	 * @param thirdType
	 *            1为专辑，2为视频
	 * @param album_id
	 *            专辑id或者视频id
	 * @return
	 */
	public String requestcommentsOfAlbumOrVideo(int thirdType,
			String album_id, int page, int size) {
		String taskName = "comment/searchComments?";
		String url = Config.SERVER_ZY_URI + taskName
				+ "thirdType=" + thirdType + "&album_id=" + album_id
				+ "&size=" + size + "&page=" + page;
		return url;
	}

}
