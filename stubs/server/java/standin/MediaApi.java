// Stand-in for the app's server: the episode files under http://video.example/ (downloads), served as bytes.
package standin;

import java.io.IOException;
import java.io.OutputStream;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

/**
 * A file's size is the number in its name in KiB (".../3001.mp4" has 3001 * 1024 bytes); byte i is i % 251.
 * A "Range: bytes=<from>-" request gets the rest from there (206); each request is recorded as kind "media".
 */
class MediaApi {

	/** Answers on a thread of its own, so that a download the app holds open does not stop the stand-in. */
	static void serve(final HttpExchange ex) {
		new Thread(new Runnable() {
			public void run() {
				try {
					answer(ex);
				} catch (IOException e) {
					// the app closed the connection (a cancelled download)
				} finally {
					ex.close();
				}
			}
		}).start();
	}

	private static void answer(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1).split("\\.")[0];
		String digits = name.replaceAll("\\D", "");
		long size = (digits.isEmpty() ? 1 : Long.parseLong(digits)) * 1024;
		String range = ex.getRequestHeaders().getFirst("Range");
		JsonObject o = new JsonObject();
		o.addProperty("path", path);
		o.addProperty("range", range == null ? "" : range);
		StandInServer.record("media", o);

		long from = 0;
		if (range != null && range.matches("bytes=\\d+-")) {
			from = Long.parseLong(range.substring(6, range.length() - 1));
		}
		if (from >= size) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
			ex.sendResponseHeaders(416, -1);
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "video/mp4");
		if (from > 0) {
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (size - 1) + "/" + size);
		}
		ex.sendResponseHeaders(from > 0 ? 206 : 200, size - from);
		OutputStream out = ex.getResponseBody();
		byte[] buf = new byte[8192];
		for (long i = from; i < size;) {
			int n = (int) Math.min(buf.length, size - i);
			for (int k = 0; k < n; k++) {
				buf[k] = (byte) ((i + k) % 251);
			}
			out.write(buf, 0, n);
			i += n;
		}
		out.close();
	}
}
