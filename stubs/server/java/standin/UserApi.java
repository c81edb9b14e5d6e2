// Stand-in for the app's server: the user's video calls (play history, favourite albums), notices and feedback.
package standin;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Hosts: uc.videoapp.example (playhistory/..., collection/...: UserProtocol) and m.videoapp.example
 * (member/my_receive_msg, feedback/feedback_save). History and favourites are kept per userid; the
 * deletes take a comma-joined id list.
 */
class UserApi implements StandInServer.Api {

	private final JsonArray albums;
	/** {userid, aid, id (the video), play_time, total_time}, oldest first. */
	private final JsonArray history;
	/** {userid, id (the album)}, oldest first. */
	private final JsonArray collections;
	private final JsonArray notices;

	UserApi(JsonObject data) {
		albums = data.getAsJsonArray("albums");
		history = data.getAsJsonArray("playHistory");
		collections = data.getAsJsonArray("collections");
		notices = data.getAsJsonArray("notices");
	}

	public synchronized String answer(String path, Map<String, String> p) {
		String user = p.get("userid");
		if (path.equals("playhistory/get")) {
			JsonArray out = new JsonArray();
			for (JsonElement e : mine(history, user)) {
				out.add(record(e.getAsJsonObject()));
			}
			return out.toString();
		} else if (path.equals("playhistory/save")) {
			remove(history, user, p.get("id"));
			JsonObject e = entry(user, p.get("id"));
			e.addProperty("aid", p.get("aid"));
			e.addProperty("play_time", p.get("play_time"));
			e.addProperty("total_time", p.get("total_time"));
			history.add(e);
			return StandInServer.result();
		} else if (path.equals("playhistory/del")) {
			StandInServer.record("playhistory/del", entry(user, p.get("id")));
			remove(history, user, p.get("id"));
			return StandInServer.result();
		} else if (path.equals("collection/get")) {
			JsonArray out = new JsonArray();
			for (JsonElement e : mine(collections, user)) {
				out.add(following(album(StandInServer.str(e.getAsJsonObject(), "id"))));
			}
			return out.toString();
		} else if (path.equals("collection/save")) {
			remove(collections, user, p.get("id"));
			collections.add(entry(user, p.get("id")));
			return StandInServer.result();
		} else if (path.equals("collection/del")) {
			StandInServer.record("collection/del", entry(user, p.get("id")));
			remove(collections, user, p.get("id"));
			return StandInServer.result();
		} else if (path.equals("collection/isexist")) {
			JsonObject o = new JsonObject();
			o.addProperty("result", false);
			for (JsonElement e : mine(collections, user)) {
				if (StandInServer.str(e.getAsJsonObject(), "id").equals(p.get("id"))) {
					o.addProperty("result", true);
				}
			}
			return o.toString();
		} else if (path.equals("member/my_receive_msg")) {
			return notices.toString();
		} else if (path.equals("feedback/feedback_save")) {
			JsonObject r = new JsonObject();
			// the app URL-encodes the text before it posts it as a form field
			r.addProperty("content", decode(p.get("content")));
			r.addProperty("cpid", p.get("cpid"));
			r.addProperty("platform_id", p.get("platform_id"));
			StandInServer.record("feedback", r);
			return StandInServer.result();
		}
		return null;
	}

	/** The user's entries, newest first. */
	private static JsonArray mine(JsonArray all, String user) {
		JsonArray out = new JsonArray();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (StandInServer.str(all.get(i).getAsJsonObject(), "userid").equals(user)) {
				out.add(all.get(i));
			}
		}
		return out;
	}

	/** Drops the user's entries whose id is in the comma-joined list. */
	private static void remove(JsonArray all, String user, String ids) {
		List<String> list = Arrays.asList(String.valueOf(ids).split(","));
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject e = all.get(i).getAsJsonObject();
			if (StandInServer.str(e, "userid").equals(user) && list.contains(StandInServer.str(e, "id"))) {
				all.remove(i);
			}
		}
	}

	private static JsonObject entry(String user, String id) {
		JsonObject e = new JsonObject();
		e.addProperty("userid", user);
		e.addProperty("id", id);
		return e;
	}

	private JsonObject album(String id) {
		for (JsonElement a : albums) {
			if (StandInServer.str(a.getAsJsonObject(), "id").equals(id)) {
				return a.getAsJsonObject();
			}
		}
		return new JsonObject();
	}

	/** A history entry as the app's PlayRecord sees it, with its album's name, picture and text. */
	private JsonObject record(JsonObject e) {
		JsonObject a = album(StandInServer.str(e, "aid"));
		JsonObject o = new JsonObject();
		o.addProperty("aid", StandInServer.str(e, "aid"));
		o.addProperty("id", StandInServer.str(e, "id"));
		o.addProperty("play_time", StandInServer.str(e, "play_time"));
		o.addProperty("total_time", StandInServer.str(e, "total_time"));
		o.addProperty("name", StandInServer.str(a, "name"));
		o.addProperty("img_url", StandInServer.str(a, "imageUrl"));
		o.addProperty("description", StandInServer.str(a, "description"));
		o.addProperty("play_counts_str", StandInServer.str(a, "playTimes"));
		o.addProperty("url", StandInServer.str(a, "videoUrl"));
		return o;
	}

	/** An album as the app's Following sees it. */
	private static JsonObject following(JsonObject a) {
		JsonObject o = new JsonObject();
		o.addProperty("id", StandInServer.str(a, "id"));
		o.addProperty("name", StandInServer.str(a, "name"));
		o.addProperty("description", StandInServer.str(a, "description"));
		o.addProperty("img_url", StandInServer.str(a, "imageUrl"));
		o.addProperty("show_type", StandInServer.str(a, "show_type"));
		o.addProperty("url", StandInServer.str(a, "videoUrl"));
		return o;
	}

	private static String decode(String s) {
		try {
			return s == null ? "" : URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
