// Stand-in for the app's server: the log servers, storing the logs, reports and event uploads the app sends.
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import com.google.gson.JsonObject;

/**
 * Hosts: log.example (usrAction/userActionCollectServlet, usrAction/errorLogServlet), stat.example
 * (ecom_mobile), update.example (app/config) and uba.example (upload: the gzip event files of
 * com.cyleza.uba, multipart). Received kinds: "useraction", "errorlog", "report", "logcontrol" (the
 * parameters) and "uievents" (part name, filename and the unzipped file in base64).
 */
class LogApi implements StandInServer.Api {

	public String answer(String path, Map<String, String> p) {
		if (path.equals("usrAction/userActionCollectServlet")) {
			return store("useraction", p);
		} else if (path.equals("usrAction/errorLogServlet")) {
			return store("errorlog", p);
		} else if (path.equals("ecom_mobile")) {
			return store("report", p);
		} else if (path.equals("app/config")) {
			return store("logcontrol", p);
		} else if (path.equals("upload") && p.containsKey("body")) {
			return upload(p.get("Content-Type"), p.get("body"));
		}
		return null;
	}

	private String store(String kind, Map<String, String> p) {
		JsonObject r = new JsonObject();
		for (Map.Entry<String, String> e : p.entrySet()) {
			r.addProperty(e.getKey(), e.getValue());
		}
		StandInServer.record(kind, r);
		return StandInServer.result();
	}

	/** body: the multipart body, one char per byte. */
	private String upload(String type, String body) {
		String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
		for (String part : body.split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			// the part ends with the line break before the next boundary
			byte[] gzip = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			JsonObject r = new JsonObject();
			r.addProperty("name", quoted(headers, " name=\""));
			r.addProperty("filename", quoted(headers, " filename=\""));
			r.addProperty("data", Base64.getEncoder().encodeToString(gunzip(gzip)));
			StandInServer.record("uievents", r);
		}
		return StandInServer.result();
	}

	private static String quoted(String headers, String start) {
		int i = headers.indexOf(start);
		return i < 0 ? "" : headers.substring(i + start.length(), headers.indexOf('"', i + start.length()));
	}

	private static byte[] gunzip(byte[] gzip) {
		try {
			InputStream in = new GZIPInputStream(new ByteArrayInputStream(gzip));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
