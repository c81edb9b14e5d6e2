// Stand-in for the app's server: the store directory ("China Town") and account calls.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Hosts: uc.videoapp.example (vistor/reg), 203.0.113.10:8000 (index/1), cc.example and
 * 192.168.3.109:8090 (api/..., comment/...).
 */
class StoreApi implements StandInServer.Api {

	private final JsonArray cities;
	private final JsonArray categories;
	private final JsonArray stores;
	private final JsonArray users;
	private int lastUserId;
	private int lastCommentId;

	StoreApi(JsonObject data) {
		cities = data.getAsJsonArray("cities");
		categories = data.getAsJsonArray("categories");
		stores = data.getAsJsonArray("stores");
		users = data.getAsJsonArray("users");
		for (JsonElement u : users) {
			lastUserId = Math.max(lastUserId, Integer.parseInt(StandInServer.str(u.getAsJsonObject(), "userId")));
		}
		for (JsonElement s : stores) {
			for (JsonElement c : s.getAsJsonObject().getAsJsonArray("comments")) {
				lastCommentId = Math.max(lastCommentId, c.getAsJsonObject().get("id").getAsInt());
			}
		}
	}

	public synchronized String answer(String path, Map<String, String> p) {
		if (path.equals("vistor/reg")) {
			return visitor();
		} else if (path.equals("index/1")) {
			return index(p.get("city_id"));
		} else if (path.equals("api/business/list/page.json")) {
			return storeList(p);
		} else if (path.equals("api/page/business/list.json")) {
			return search(p);
		} else if (path.startsWith("api/page/business/") && path.endsWith(".json")) {
			return detail(path.substring("api/page/business/".length(), path.length() - ".json".length()));
		} else if (path.equals("comment/saveOrUpdate.json")) {
			return comment(p.get("userid"), p.get("commentsource"), p.get("thirdid"));
		} else if (path.equals("api/collects/exist.json")) {
			return favoriteExists(p.get("userId"), p.get("businessId"));
		} else if (path.equals("api/collects/save.json")) {
			return favoriteChange(true, p.get("userId"), p.get("businessId"));
		} else if (path.equals("api/collects/delete.json")) {
			return favoriteChange(false, p.get("userId"), p.get("businessId"));
		} else if (path.startsWith("api/collects/userid/") && path.endsWith(".json")) {
			return favorites(path.substring("api/collects/userid/".length(), path.length() - ".json".length()));
		} else if (path.equals("api/user/login.json")) {
			return login(p.get("name"), p.get("password"));
		} else if (path.equals("api/user/register.json")) {
			return register(p.get("name"), p.get("password"));
		}
		return null;
	}

	private String visitor() {
		JsonObject u = newUser("guest" + (lastUserId + 1), null);
		return userInfo(u);
	}

	private String index(String cityId) {
		JsonArray focuses = new JsonArray();
		for (JsonElement s : stores) {
			JsonObject store = s.getAsJsonObject();
			if (StandInServer.str(store, "city").equals(cityId) && store.get("focus").getAsBoolean()) {
				focuses.add(out(store));
			}
		}
		JsonObject o = new JsonObject();
		o.add("focuses", focuses);
		o.add("cities", cities);
		o.add("categories", categories);
		return o.toString();
	}

	/** Stores of a category (code or name; none = all), ordered high to low by a numeric field, paged. */
	private String storeList(Map<String, String> p) {
		String category = p.get("categories");
		final String order = p.get("order");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement s : stores) {
			JsonObject store = s.getAsJsonObject();
			if (category == null || category.isEmpty() || StandInServer.str(store, "category").equals(category)
					|| StandInServer.str(store, "categories").equals(category)) {
				found.add(store);
			}
		}
		if (order != null && !order.isEmpty()) {
			Collections.sort(found, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					return Double.compare(number(b, order), number(a, order));
				}
			});
		}
		JsonObject o = new JsonObject();
		o.add("rows", paged(found, p));
		return o.toString();
	}

	/** Stores of the city whose name, category or address holds the text. */
	private String search(Map<String, String> p) {
		String text = p.containsKey("business") ? p.get("business") : "";
		String cityId = p.get("cityid");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement s : stores) {
			JsonObject store = s.getAsJsonObject();
			if ((cityId == null || StandInServer.str(store, "city").equals(cityId))
					&& (StandInServer.str(store, "name").contains(text)
							|| StandInServer.str(store, "categories").contains(text)
							|| StandInServer.str(store, "address").contains(text))) {
				found.add(store);
			}
		}
		JsonObject business = new JsonObject();
		business.add("rows", paged(found, p));
		JsonObject o = new JsonObject();
		o.add("business", business);
		return o.toString();
	}

	private String detail(String businessId) {
		JsonObject store = store(businessId);
		if (store == null) {
			return StandInServer.error(2001, "no such store");
		}
		JsonArray comments = new JsonArray();
		JsonArray kept = store.getAsJsonArray("comments");
		for (int i = kept.size() - 1; i >= 0; i--) {
			comments.add(kept.get(i));
		}
		JsonObject o = new JsonObject();
		o.add("business", out(store));
		o.add("dish", store.getAsJsonArray("dishes"));
		o.add("comment", comments);
		return o.toString();
	}

	private String comment(String userId, String text, String businessId) {
		JsonObject user = user(userId);
		JsonObject store = store(businessId);
		if (user == null || store == null) {
			return StandInServer.error(2002, "no such user or store");
		}
		if (text == null || text.trim().isEmpty()) {
			return StandInServer.error(2003, "empty comment");
		}
		JsonObject c = new JsonObject();
		c.addProperty("id", ++lastCommentId);
		c.addProperty("createtime", System.currentTimeMillis());
		c.add("photoList", new JsonArray());
		c.addProperty("username", StandInServer.str(user, "userName"));
		c.addProperty("userAvatar", StandInServer.str(user, "userIcon"));
		c.addProperty("comment", text);
		store.getAsJsonArray("comments").add(c);

		JsonObject r = new JsonObject();
		r.addProperty("userid", userId);
		r.addProperty("thirdid", businessId);
		r.addProperty("commentsource", text);
		StandInServer.record("comments", r);
		return StandInServer.result();
	}

	/** The app takes any success as "is a favourite" and an error as "is not". */
	private String favoriteExists(String userId, String businessId) {
		JsonObject user = user(userId);
		if (user == null || !favoriteIds(user).contains(businessId)) {
			return StandInServer.error(3001, "not a favourite");
		}
		return StandInServer.result();
	}

	private String favoriteChange(boolean add, String userId, String businessId) {
		JsonObject user = user(userId);
		if (user == null || store(businessId) == null) {
			return StandInServer.error(3002, "no such user or store");
		}
		Set<String> ids = favoriteIds(user);
		if (add ? !ids.add(businessId) : !ids.remove(businessId)) {
			return StandInServer.error(3003, add ? "already a favourite" : "not a favourite");
		}
		JsonArray list = new JsonArray();
		for (String id : ids) {
			list.add(id);
		}
		user.add("favorites", list);

		JsonObject r = new JsonObject();
		r.addProperty("action", add ? "save" : "delete");
		r.addProperty("userId", userId);
		r.addProperty("businessId", businessId);
		StandInServer.record("favorites", r);
		return StandInServer.result();
	}

	/** A bare array of the user's favourite stores, in the order they were added. */
	private String favorites(String userId) {
		JsonObject user = user(userId);
		if (user == null) {
			return StandInServer.error(3004, "no such user");
		}
		JsonArray list = new JsonArray();
		for (String id : favoriteIds(user)) {
			list.add(out(store(id)));
		}
		return list.toString();
	}

	private String login(String name, String password) {
		for (JsonElement u : users) {
			JsonObject user = u.getAsJsonObject();
			if (user.has("password") && StandInServer.str(user, "userName").equals(name)
					&& StandInServer.str(user, "password").equals(password)) {
				return userInfo(user);
			}
		}
		return StandInServer.error(1002, "wrong name or password");
	}

	private String register(String name, String password) {
		if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
			return StandInServer.error(1003, "name and password are needed");
		}
		for (JsonElement u : users) {
			if (StandInServer.str(u.getAsJsonObject(), "userName").equals(name)) {
				return StandInServer.error(1001, "name already registered");
			}
		}
		return userInfo(newUser(name, password));
	}

	private JsonObject newUser(String name, String password) {
		JsonObject u = new JsonObject();
		u.addProperty("userId", String.valueOf(++lastUserId));
		u.addProperty("userName", name);
		u.addProperty("userIcon", "");
		if (password != null) {
			u.addProperty("password", password);
		}
		u.add("favorites", new JsonArray());
		users.add(u);

		JsonObject r = new JsonObject();
		r.addProperty("userId", StandInServer.str(u, "userId"));
		r.addProperty("userName", name);
		r.addProperty("guest", password == null);
		StandInServer.record("users", r);
		return u;
	}

	private static String userInfo(JsonObject user) {
		JsonObject o = new JsonObject();
		o.addProperty("userId", StandInServer.str(user, "userId"));
		o.addProperty("userName", StandInServer.str(user, "userName"));
		o.addProperty("userIcon", StandInServer.str(user, "userIcon"));
		return o.toString();
	}

	private JsonObject user(String userId) {
		for (JsonElement u : users) {
			if (StandInServer.str(u.getAsJsonObject(), "userId").equals(userId)) {
				return u.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject store(String businessId) {
		for (JsonElement s : stores) {
			if (StandInServer.str(s.getAsJsonObject(), "businessId").equals(businessId)) {
				return s.getAsJsonObject();
			}
		}
		return null;
	}

	private static Set<String> favoriteIds(JsonObject user) {
		Set<String> ids = new LinkedHashSet<String>();
		if (user.has("favorites")) {
			for (JsonElement id : user.getAsJsonArray("favorites")) {
				ids.add(id.getAsString());
			}
		}
		return ids;
	}

	/** A store as the app's model sees it: without the dishes and comments kept with it. */
	private static JsonObject out(JsonObject store) {
		JsonObject o = store.deepCopy();
		o.remove("dishes");
		o.remove("comments");
		o.remove("focus");
		return o;
	}

	private static JsonArray paged(List<JsonObject> found, Map<String, String> p) {
		JsonArray all = new JsonArray();
		for (JsonObject store : found) {
			all.add(out(store));
		}
		return StandInServer.page(all, StandInServer.intParam(p, "page", 1), StandInServer.intParam(p, "rows", 20));
	}

	private static double number(JsonObject store, String field) {
		try {
			return Double.parseDouble(StandInServer.str(store, field));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
