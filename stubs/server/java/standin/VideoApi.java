// Stand-in for the app's server: the video browsing calls (tags, albums, recommendations, topics, live, version, keyword search).
package standin;

import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/** Hosts: zy.videoapp.example (index/..., star/hotword) and m.videoapp.example (home/, subject/, live/, system/). */
class VideoApi implements StandInServer.Api {

	private final JsonArray tags;
	private final JsonArray albums;
	private final JsonArray subjects;
	private final JsonArray liveChannels;
	private final JsonArray hotWords;
	private final JsonObject version;

	VideoApi(JsonObject data) {
		tags = data.getAsJsonArray("videoTags");
		albums = data.getAsJsonArray("albums");
		subjects = data.getAsJsonArray("subjects");
		liveChannels = data.getAsJsonArray("liveChannels");
		hotWords = data.getAsJsonArray("hotWords");
		version = data.getAsJsonObject("version");
	}

	public String answer(String path, Map<String, String> p) {
		int page = StandInServer.intParam(p, "page", 1);
		int size = StandInServer.intParam(p, "size", 10);
		if (path.equals("index/searchLabelList") || path.equals("home/tabtypelist")) {
			return tags.toString();
		} else if (path.equals("index/getAlbumByLabel")) {
			return StandInServer.page(albums("labels", p.get("id")), page, size).toString();
		} else if (path.equals("index/recommendList") || path.equals("home/recommendlist")) {
			return recommend(page, size);
		} else if (path.equals("index/getAlbumForChannel")) {
			return StandInServer.page(search(p.get("keyword")), page, size).toString();
		} else if (path.equals("star/hotword")) {
			JsonObject o = new JsonObject();
			o.add("hot_txt", StandInServer.page(hotWords, page, size));
			return o.toString();
		} else if (path.equals("subject/top_subject_list")) {
			return StandInServer.page(subjects, page, size).toString();
		} else if (path.equals("subject/sub_subject_list")) {
			return StandInServer.page(albums("topic_id", p.get("topic_id")), page, size).toString();
		} else if (path.equals("live/livelist")) {
			return StandInServer.page(liveChannels, page, size).toString();
		} else if (path.equals("system/update_version")) {
			return version.toString();
		}
		return null;
	}

	/** Banner: the albums marked "banner". Lists: one per album tab (tabpage_show_type 0) with a page of its albums. */
	private String recommend(int page, int size) {
		JsonArray focus = new JsonArray();
		for (JsonElement a : albums) {
			if (a.getAsJsonObject().has("banner") && a.getAsJsonObject().get("banner").getAsBoolean()) {
				focus.add(out(a.getAsJsonObject()));
			}
		}
		JsonArray lists = new JsonArray();
		for (JsonElement t : tags) {
			JsonObject tag = t.getAsJsonObject();
			if (tag.get("tabpage_show_type").getAsInt() == 0) {
				JsonObject item = new JsonObject();
				item.addProperty("name", StandInServer.str(tag, "name"));
				item.add("details", StandInServer.page(albums("labels", StandInServer.str(tag, "id")), page, size));
				lists.add(item);
			}
		}
		JsonObject o = new JsonObject();
		o.add("listFocus", focus);
		o.add("lists", lists);
		return o.toString();
	}

	/** Albums whose field (a string, or an array of strings) holds the value. */
	private JsonArray albums(String field, String value) {
		JsonArray found = new JsonArray();
		for (JsonElement a : albums) {
			JsonElement f = a.getAsJsonObject().get(field);
			if (f == null) {
				continue;
			}
			if (f.isJsonArray() ? f.getAsJsonArray().contains(new JsonPrimitive(String.valueOf(value)))
					: f.getAsString().equals(value)) {
				found.add(out(a.getAsJsonObject()));
			}
		}
		return found;
	}

	/** Albums whose name or description holds the keyword, as the app's Album model sees them (titled by their name). */
	private JsonArray search(String keyword) {
		JsonArray found = new JsonArray();
		for (JsonElement a : albums) {
			JsonObject album = a.getAsJsonObject();
			if (StandInServer.str(album, "name").contains(keyword) || StandInServer.str(album, "description").contains(keyword)) {
				JsonObject o = out(album);
				o.addProperty("title", StandInServer.str(album, "name"));
				found.add(o);
			}
		}
		return found;
	}

	/** An album as the app's Video model sees it. */
	private static JsonObject out(JsonObject album) {
		JsonObject o = album.deepCopy();
		o.remove("labels");
		o.remove("banner");
		return o;
	}
}
