// Stand-in for the app's server: the album screens' calls (detail, comments), the YouTube lookup and billing.
package standin;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Hosts: zy.videoapp.example (index/getAlbumDetails, comment/...), cc.example (mobile/api/player/<id>),
 * youtube.example (get_video_info) and pay.example (getPayHistory.html; standin/order records an order and is
 * called only by tests). Favourites and the play record are UserApi's.
 */
class AlbumApi implements StandInServer.Api {

	private final JsonArray albums;
	private final Map<String, JsonObject> details = new HashMap<String, JsonObject>();
	private final Map<String, JsonArray> comments = new HashMap<String, JsonArray>();
	private final Map<String, String> streams = new HashMap<String, String>();
	private int lastCommentId;

	/** Orders by user id: none unless a test recorded one. */
	private final Map<String, JsonArray> orders = new HashMap<String, JsonArray>();

	AlbumApi(JsonObject data) {
		albums = data.getAsJsonArray("albums");
		for (JsonElement e : data.getAsJsonArray("albumDetails")) {
			JsonObject d = e.getAsJsonObject().deepCopy();
			String id = StandInServer.str(d, "id");
			JsonArray list = d.has("comments") ? d.remove("comments").getAsJsonArray() : new JsonArray();
			for (JsonElement c : list) {
				lastCommentId = Math.max(lastCommentId, c.getAsJsonObject().get("id").getAsInt());
			}
			comments.put(id, list);
			details.put(id, d);
		}
		for (JsonElement e : data.getAsJsonArray("youtubeVideos")) {
			streams.put(StandInServer.str(e.getAsJsonObject(), "video_id"), StandInServer.str(e.getAsJsonObject(), "url"));
		}
	}

	public synchronized String answer(String path, Map<String, String> p) {
		if (path.equals("index/getAlbumDetails")) {
			return detail(p.containsKey("albumId") ? p.get("albumId") : p.get("vrsId"));
		} else if (path.startsWith("mobile/api/player/")) {
			return player(path.substring("mobile/api/player/".length()));
		} else if (path.equals("comment/searchComments")) {
			JsonArray list = comments(p.get("album_id"));
			return list == null ? StandInServer.error(404, "专辑不存在") : StandInServer.page(list,
					StandInServer.intParam(p, "page", 1), StandInServer.intParam(p, "size", 10)).toString();
		} else if (path.equals("comment/insertComment")) {
			return insertComment(p);
		} else if (path.equals("comment/deleteComment")) {
			return deleteComment(p.get("comment_id"));
		} else if (path.equals("get_video_info")) {
			String url = streams.get(p.get("video_id"));
			return url == null ? null : "{\"url\":\"" + url + "\"}";
		} else if (path.equals("getPayHistory.html")) {
			return payHistory(p);
		} else if (path.equals("standin/order")) {
			JsonObject o = new JsonObject();
			o.addProperty("uid", p.get("uid"));
			o.addProperty("itemid", p.get("itemid"));
			o.addProperty("stat", "1");
			o.addProperty("createtime", String.valueOf(System.currentTimeMillis()));
			o.addProperty("currencycode", "USD");
			orders(p.get("uid")).add(o);
			return StandInServer.result();
		}
		return null;
	}

	/** The album (from "albums") joined with its details, episodes and comments, as VideoProfile reads it. */
	private String detail(String id) {
		JsonObject album = album(id);
		if (album == null) {
			return StandInServer.error(404, "专辑不存在");
		}
		JsonObject o = details(id);
		o.addProperty("video_name", StandInServer.str(album, "name"));
		o.addProperty("content", StandInServer.str(album, "description"));
		o.addProperty("album_image_url", StandInServer.str(album, "imageUrl"));
		o.addProperty("video_url", StandInServer.str(album, "videoUrl"));
		o.add("video_comments", comments(id));
		return o.toString();
	}

	/** The album page of the China Town screens, as VideoDetailJson reads it. */
	private String player(String id) {
		JsonObject album = album(id);
		if (album == null) {
			return StandInServer.error(404, "专辑不存在");
		}
		JsonObject video = album.deepCopy();
		video.remove("labels");
		video.remove("banner");
		JsonObject base = new JsonObject();
		base.add("album", video);
		base.add("videoPo", details(id).get("video_anthology"));
		JsonObject o = new JsonObject();
		o.add("showtype", album.get("show_type"));
		o.add("videoPo", video);
		o.add("albumBase", base);
		return o.toString();
	}

	private String insertComment(Map<String, String> p) {
		JsonArray list = comments(p.get("album_id"));
		if (list == null) {
			return StandInServer.error(404, "专辑不存在");
		}
		JsonObject c = new JsonObject();
		c.addProperty("id", ++lastCommentId);
		c.addProperty("createtime", System.currentTimeMillis());
		c.add("photoList", new JsonArray());
		c.addProperty("username", p.get("nickname"));
		c.addProperty("userAvatar", "");
		// the app URL-encodes the text before the form encodes it again; the server decodes its field once more
		c.addProperty("comment", decode(p.get("comment_content")));
		JsonArray newest = new JsonArray();
		newest.add(c);
		newest.addAll(list);
		comments.put(p.get("album_id"), newest);
		return StandInServer.result();
	}

	private String deleteComment(String id) {
		for (Map.Entry<String, JsonArray> e : comments.entrySet()) {
			for (JsonElement c : e.getValue()) {
				if (StandInServer.str(c.getAsJsonObject(), "id").equals(id)) {
					e.getValue().remove(c);
					return StandInServer.result();
				}
			}
		}
		return StandInServer.error(404, "评论不存在");
	}

	/** The body is the app's PayHistoryInfo JSON, sent raw: it arrives as the one form key that is a JSON object. */
	private String payHistory(Map<String, String> p) {
		String uid = null;
		for (String key : p.keySet()) {
			if (key.startsWith("{")) {
				JsonObject info = JsonParser.parseString(key).getAsJsonObject();
				StandInServer.record("payhistory", info);
				uid = StandInServer.str(info, "uid");
			}
		}
		JsonObject o = new JsonObject();
		o.add("orderlist", uid == null ? new JsonArray() : orders(uid));
		return o.toString();
	}

	private JsonObject album(String id) {
		for (JsonElement a : albums) {
			if (StandInServer.str(a.getAsJsonObject(), "id").equals(id)) {
				return a.getAsJsonObject();
			}
		}
		return null;
	}

	/** An album's entry in "albumDetails"; an album without one has no episodes, actors or price. */
	private JsonObject details(String id) {
		if (details.containsKey(id)) {
			JsonObject o = details.get(id).deepCopy();
			o.remove("id");
			return o;
		}
		JsonObject o = new JsonObject();
		o.addProperty("price", "");
		o.add("actors", new JsonArray());
		o.add("video_anthology", new JsonArray());
		return o;
	}

	/** An album's comments, newest first; null when there is no such album. */
	private JsonArray comments(String id) {
		if (!comments.containsKey(id) && album(id) != null) {
			comments.put(id, new JsonArray());
		}
		return comments.get(id);
	}

	private JsonArray orders(String userId) {
		JsonArray list = orders.get(userId);
		if (list == null) {
			list = new JsonArray();
			orders.put(userId, list);
		}
		return list;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
