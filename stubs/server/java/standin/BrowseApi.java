// Stand-in for the app's server: the video browsing calls VideoApi does not serve (ranking, events, channel albums, legacy home).
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Hosts: m.videoapp.example (home/videos_ranking, activity/activitylist) and cc.example (mobile/api/...). */
class BrowseApi implements StandInServer.Api {

	private final JsonArray albums;
	private final JsonArray events;
	private final JsonArray channels;
	private final StandInServer.Api video;

	BrowseApi(JsonObject data, StandInServer.Api video) {
		albums = data.getAsJsonArray("albums");
		events = data.getAsJsonArray("events");
		channels = data.getAsJsonArray("channels");
		this.video = video;
	}

	public String answer(String path, Map<String, String> p) {
		// the app asks for "<base>/activity/..." with a base ending in "/"; servers merge the slashes
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		if (path.equals("home/videos_ranking")) {
			return ranking().toString();
		} else if (path.equals("activity/activitylist")) {
			return events.toString();
		} else if (path.equals("mobile/api/album/list")) {
			return channelAlbums(p.get("channelId"));
		} else if (path.equals("mobile/api/index/list")) {
			return index(p);
		}
		return null;
	}

	/** The albums by play count, most played first (album comments are AlbumApi's, so the count sent is 0). */
	private JsonArray ranking() {
		List<JsonObject> sorted = new ArrayList<JsonObject>();
		for (JsonElement a : albums) {
			sorted.add(a.getAsJsonObject());
		}
		Collections.sort(sorted, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(plays(b), plays(a));
			}
		});
		JsonArray out = new JsonArray();
		for (JsonObject a : sorted) {
			JsonObject r = new JsonObject();
			r.addProperty("id", out.size() + 1);
			r.addProperty("video_id", Integer.parseInt(StandInServer.str(a, "id")));
			r.addProperty("image_url", StandInServer.str(a, "imageUrl"));
			r.addProperty("title", StandInServer.str(a, "name"));
			r.addProperty("play_counts_str", StandInServer.str(a, "playTimes"));
			r.addProperty("comment_count_str", "0");
			r.addProperty("ranking_num", String.valueOf(out.size() + 1));
			r.addProperty("explain", StandInServer.str(a, "description"));
			r.addProperty("url", StandInServer.str(a, "videoUrl"));
			out.add(r);
		}
		return out;
	}

	private static long plays(JsonObject album) {
		String n = StandInServer.str(album, "playTimes");
		return n.isEmpty() ? 0 : Long.parseLong(n);
	}

	/** The albums of a channel, titled by their name; an unknown channel is an error. */
	private String channelAlbums(String channelId) {
		for (JsonElement c : channels) {
			JsonObject channel = c.getAsJsonObject();
			if (StandInServer.str(channel, "id").equals(channelId)) {
				JsonArray list = new JsonArray();
				for (JsonElement id : channel.getAsJsonArray("albums")) {
					for (JsonElement a : albums) {
						if (StandInServer.str(a.getAsJsonObject(), "id").equals(id.getAsString())) {
							JsonObject album = a.getAsJsonObject().deepCopy();
							album.addProperty("title", StandInServer.str(album, "name"));
							list.add(album);
						}
					}
				}
				JsonObject o = new JsonObject();
				o.add("albumPo", list);
				return o.toString();
			}
		}
		return StandInServer.error(404, "no such channel");
	}

	/** VideoApi's recommendations, the banner items with their description as caption. */
	private String index(Map<String, String> p) {
		JsonObject o = JsonParser.parseString(video.answer("home/recommendlist", p)).getAsJsonObject();
		for (JsonElement focus : o.getAsJsonArray("listFocus")) {
			JsonObject item = focus.getAsJsonObject();
			item.addProperty("describtion", StandInServer.str(item, "description"));
		}
		return o.toString();
	}
}
