// Stand-in for the app's server: the digging game's calls (sns.example/rest.php, api=digg).
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Host: sns.example (rest.php?med=...&api=digg&pars=<json>). The data's "digg" key holds the
 * lotteries (a merchant of "stores" by businessId, the prizes a round can release, the sprite) and
 * the ads a round wins. find draws a lottery (mid 0: the first) under a new lid; done takes the
 * score of a drawn lid (kind "digg_done") and ranks it by use_time among the merchant's rounds,
 * winning one ad a prize; score_share_url, ranking and news (the winners) come from those rounds.
 */
class DiggApi implements StandInServer.Api {

	private final JsonArray lotteries;
	private final JsonArray ads;
	private final JsonArray stores;
	/** Lotteries drawn, by lid. */
	private final Map<Long, JsonObject> drawn = new HashMap<Long, JsonObject>();
	/** The rounds done, in order, each with its lottery's mid and mname. */
	private final List<JsonObject> rounds = new ArrayList<JsonObject>();

	DiggApi(JsonObject data) {
		JsonObject digg = data.getAsJsonObject("digg");
		lotteries = digg.getAsJsonArray("lotteries");
		ads = digg.getAsJsonArray("ads");
		stores = data.getAsJsonArray("stores");
	}

	public synchronized String answer(String path, Map<String, String> p) {
		if (!path.equals("rest.php") || !"digg".equals(p.get("api"))) {
			return null;
		}
		JsonObject pars = p.containsKey("pars") ? JsonParser.parseString(p.get("pars")).getAsJsonObject()
				: new JsonObject();
		String med = p.get("med");
		if ("find".equals(med)) {
			return find(num(pars, "mid"));
		} else if ("done".equals(med)) {
			return done(pars);
		} else if ("score_share_url".equals(med)) {
			return shareUrl(num(pars, "lid"));
		} else if ("ranking".equals(med)) {
			return ranking(num(pars, "mid"), (int) num(pars, "top"));
		} else if ("news".equals(med)) {
			return news(num(pars, "mid"), (int) num(pars, "limit"));
		}
		return null;
	}

	private String find(long mid) {
		JsonObject lottery = lottery(mid);
		if (lottery == null) {
			return StandInServer.error(1, "该商户没有挖宝活动");
		}
		long lid = drawn.size() + 1;
		JsonObject out = lottery.deepCopy();
		out.addProperty("lid", lid);
		out.addProperty("mname", merchantName(lottery));
		drawn.put(lid, out);
		return out.toString();
	}

	/** The round's rank is 1 + the merchant's rounds done faster; all_rank the share of them it beat. */
	private String done(JsonObject pars) {
		JsonObject lottery = drawn.get(num(pars, "lid"));
		if (lottery == null) {
			return StandInServer.error(2, "没有这次挖宝");
		}
		JsonObject round = pars.deepCopy();
		round.addProperty("mid", num(lottery, "mid"));
		round.addProperty("mname", StandInServer.str(lottery, "mname"));
		StandInServer.record("digg_done", round);
		rounds.add(round);

		List<JsonObject> others = roundsOf(num(lottery, "mid"));
		int faster = 0;
		int slower = 0;
		for (JsonObject r : others) {
			if (num(r, "use_time") < num(round, "use_time")) {
				faster++;
			} else if (num(r, "use_time") > num(round, "use_time")) {
				slower++;
			}
		}
		JsonObject out = new JsonObject();
		out.addProperty("my_rank", String.valueOf(faster + 1));
		out.addProperty("all_rank", (others.size() > 1 ? slower * 100 / (others.size() - 1) : 100) + "%");
		out.addProperty("share_url", url(num(pars, "lid")));
		JsonArray won = new JsonArray();
		for (int i = 0; i < num(pars, "prize_num") && i < ads.size(); i++) {
			won.add(ads.get(i));
		}
		out.add("ads", won);
		return out.toString();
	}

	private String shareUrl(long lid) {
		if (!drawn.containsKey(lid)) {
			return StandInServer.error(2, "没有这次挖宝");
		}
		JsonObject out = new JsonObject();
		out.addProperty("url", url(lid));
		return out.toString();
	}

	/** The merchant's rounds by use_time; "my" round is the latest one. */
	private String ranking(long mid, int top) {
		JsonObject lottery = lottery(mid);
		if (lottery == null) {
			return StandInServer.error(1, "该商户没有挖宝活动");
		}
		List<JsonObject> sorted = roundsOf(num(lottery, "mid"));
		JsonObject mine = sorted.isEmpty() ? null : sorted.get(sorted.size() - 1);
		Collections.sort(sorted, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(num(a, "use_time"), num(b, "use_time"));
			}
		});
		JsonArray ranks = new JsonArray();
		for (int i = 0; i < sorted.size() && i < top; i++) {
			JsonObject r = new JsonObject();
			r.addProperty("rank", i + 1);
			r.addProperty("use_time", num(sorted.get(i), "use_time"));
			r.addProperty("prize_num", num(sorted.get(i), "prize_num"));
			ranks.add(r);
		}
		JsonObject out = new JsonObject();
		out.addProperty("my_rank", mine == null ? 0 : sorted.indexOf(mine) + 1);
		out.addProperty("my_score", mine == null ? 0 : num(mine, "use_time"));
		out.addProperty("rank_desc", mine == null ? "还没有挖过宝" : "第" + (sorted.indexOf(mine) + 1) + "名");
		out.addProperty("m_name", merchantName(lottery));
		out.add("ranks", ranks);
		return out.toString();
	}

	/** The latest rounds that won prizes, of one merchant when mid is given, at most limit when given. */
	private String news(long mid, int limit) {
		JsonArray out = new JsonArray();
		for (int i = rounds.size() - 1; i >= 0 && (limit <= 0 || out.size() < limit); i--) {
			JsonObject r = rounds.get(i);
			if (num(r, "prize_num") > 0 && (mid <= 0 || num(r, "mid") == mid)) {
				JsonObject w = new JsonObject();
				w.addProperty("mid", num(r, "mid"));
				w.addProperty("lid", num(r, "lid"));
				w.addProperty("merchant_name", StandInServer.str(r, "mname"));
				w.addProperty("prize_num", String.valueOf(num(r, "prize_num")));
				out.add(w);
			}
		}
		return out.toString();
	}

	private JsonObject lottery(long mid) {
		for (JsonElement e : lotteries) {
			if (mid == 0 || num(e.getAsJsonObject(), "mid") == mid) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private String merchantName(JsonObject lottery) {
		for (JsonElement s : stores) {
			if (StandInServer.str(s.getAsJsonObject(), "businessId").equals(StandInServer.str(lottery, "mid"))) {
				return StandInServer.str(s.getAsJsonObject(), "name");
			}
		}
		return "";
	}

	private List<JsonObject> roundsOf(long mid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject r : rounds) {
			if (num(r, "mid") == mid) {
				out.add(r);
			}
		}
		return out;
	}

	private static String url(long lid) {
		return "http://sns.example/digg/share?lid=" + lid;
	}

	private static long num(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? 0 : (long) e.getAsDouble();
	}
}
