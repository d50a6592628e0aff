// Stand-in for the video service the app reads (the YouTube Data API's search and videos lists,
// get_video_info, the stream bytes and the thumbnails), which can't be reached here. It answers from the catalogue
// file on 127.0.0.1, port 443 with TLS (key from the given PKCS12 keystore, password changeit) and
// port 80; stubs/hosts points the app's host names here.
// Run: java stubs/VideoService.java <keystore.p12> <catalogue.tsv>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class VideoService {
	/** itag, type and quality of each format served. */
	static final String[][] FORMATS = { { "18", "video/mp4; codecs=\"avc1.42001E, mp4a.40.2\"", "medium" },
			{ "22", "video/mp4; codecs=\"avc1.64001F, mp4a.40.2\"", "hd720" },
			{ "43", "video/webm; codecs=\"vp8.0, vorbis\"", "medium" } };
	static final Map<String, String[]> videos = new HashMap<>();
	static final List<String[]> catalogue = new ArrayList<>();

	public static void main(String[] args) throws Exception {
		for (String line : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8)) {
			if (line.startsWith("#") || line.isBlank())
				continue;
			String[] v = line.split("\t");
			catalogue.add(v);
			videos.put(v[0], v);
		}
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(new FileInputStream(args[0]), password);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		for (HttpServer server : new HttpServer[] { https, http }) {
			server.createContext("/", VideoService::handle);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		System.out.println("video service on 127.0.0.1:443 and :80");
	}

	static void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String path = ex.getRequestURI().getPath();
		try {
			if (path.equals("/youtube/v3/search"))
				send(ex, 200, "application/json", search(q));
			else if (path.equals("/youtube/v3/videos"))
				send(ex, 200, "application/json", details(q.getOrDefault("id", "")));
			else if (path.equals("/get_video_info"))
				send(ex, 200, "application/x-www-form-urlencoded", videoInfo(q.get("video_id")));
			else if (path.equals("/videoplayback") && videos.containsKey(q.get("id")))
				stream(ex, q.get("id"), q.getOrDefault("itag", ""));
			else if (path.matches("/vi/[^/]+/(default|mqdefault)\\.jpg") && videos.containsKey(path.split("/")[2]))
				thumbnail(ex, path.split("/")[2], path.endsWith("/default.jpg") ? 120 : 320);
			else
				send(ex, 404, "text/plain", "not found");
		} finally {
			ex.close();
		}
	}

	/** Videos whose title holds every word of q, maxResults a page; the token is the next offset. */
	static String search(Map<String, String> q) {
		String[] words = q.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
		List<String[]> found = new ArrayList<>();
		// Results keep catalogue order and match on the title alone, unlike the YouTube Data API
		// search, which orders by relevance by default and matches more than titles.
		for (String[] v : catalogue) {
			boolean all = true;
			for (String w : words)
				all &= v[1].toLowerCase(Locale.ROOT).contains(w);
			if (all)
				found.add(v);
		}
		// maxResults has no upper bound here, while the YouTube Data API accepts only 0 to 50.
		int max = Integer.parseInt(q.getOrDefault("maxResults", "5"));
		String token = q.getOrDefault("pageToken", "");
		// Page tokens here are the offset after p, so p50 starts at the 51st match; the API's
		// tokens are opaque strings.
		int from = token.isEmpty() ? 0 : token.matches("p\\d+") ? Integer.parseInt(token.substring(1)) : found.size();
		StringBuilder items = new StringBuilder();
		for (int i = from; i < Math.min(found.size(), from + max); i++) {
			String[] v = found.get(i);
			items.append(items.length() > 0 ? "," : "").append("{\"kind\":\"youtube#searchResult\",\"id\":{\"kind\":\"youtube#video\",\"videoId\":")
					.append(json(v[0])).append("},\"snippet\":").append(snippet(v)).append("}");
		}
		String next = from + max < found.size() ? ",\"nextPageToken\":\"p" + (from + max) + "\"" : "";
		return "{\"kind\":\"youtube#searchListResponse\"" + next + ",\"items\":[" + items + "]}";
	}

	/** The videos of a comma list of ids, in the order asked. */
	static String details(String ids) {
		// The part parameter is ignored, so snippet, contentDetails and statistics always come
		// back; the API returns only the parts named in part.
		StringBuilder items = new StringBuilder();
		for (String id : ids.split(",")) {
			String[] v = videos.get(id.trim());
			if (v == null)
				continue;
			items.append(items.length() > 0 ? "," : "").append("{\"kind\":\"youtube#video\",\"id\":").append(json(v[0]))
					.append(",\"snippet\":").append(snippet(v)).append(",\"contentDetails\":{\"duration\":")
					.append(json(v[5])).append("},\"statistics\":{\"viewCount\":").append(json(v[6]))
					.append(",\"likeCount\":").append(json(v[7])).append(",\"dislikeCount\":").append(json(v[8])).append("}}");
		}
		return "{\"kind\":\"youtube#videoListResponse\",\"items\":[" + items + "]}";
	}

	static String snippet(String[] v) {
		// Snippets here carry no thumbnails and always an empty description, unlike the API's
		// snippets, which include thumbnail URLs.
		return "{\"title\":" + json(v[1]) + ",\"channelTitle\":" + json(v[2]) + ",\"channelId\":" + json(v[3])
				+ ",\"publishedAt\":" + json(v[4]) + ",\"description\":\"\"}";
	}

	/** status=ok with the title and the stream map, or status=fail for an unknown id. */
	static String videoInfo(String id) {
		String[] v = videos.get(id);
		if (v == null)
			return "status=fail&errorcode=100&reason=" + enc("This video does not exist.");
		StringBuilder map = new StringBuilder();
		for (String[] f : FORMATS)
			map.append(map.length() > 0 ? "," : "").append("itag=").append(f[0]).append("&url=")
					.append(enc("http://www.youtube.com/videoplayback?id=" + id + "&itag=" + f[0])).append("&type=")
					.append(enc(f[1])).append("&quality=").append(f[2]);
		return "status=ok&video_id=" + id + "&title=" + enc(v[1]) + "&url_encoded_fmt_stream_map=" + enc(map.toString());
	}

	/** The bytes of one format of a video; a few hundred KB, different for each id and itag. */
	static byte[] bytes(String id, String itag) {
		Random random = new Random((id + "/" + itag).hashCode());
		byte[] data = new byte[200_000 + Math.floorMod((id + "/" + itag).hashCode(), 200_000)];
		random.nextBytes(data);
		return data;
	}

	/** GET or HEAD of a stream; "Range: bytes=N-" gets 206 and the rest, sent at a steady pace. */
	static void stream(HttpExchange ex, String id, String itag) throws IOException {
		byte[] data = bytes(id, itag);
		int from = 0;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.matches("bytes=\\d+-"))
			from = Math.min(data.length, Integer.parseInt(range.substring(6, range.length() - 1)));
		ex.getResponseHeaders().set("Content-Type", "video/mp4");
		if (range != null)
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
		int code = range != null ? 206 : 200;
		if (ex.getRequestMethod().equals("HEAD")) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length - from));
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, data.length - from);
		try (OutputStream out = ex.getResponseBody()) {
			for (int i = from; i < data.length; i += 8192) {
				out.write(data, i, Math.min(8192, data.length - i));
				out.flush();
				Thread.sleep(25);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** A JPEG of width x 3/4 (default) or 9/16 (mqdefault) of one colour made from the id. */
	static void thumbnail(HttpExchange ex, String id, int width) throws IOException {
		BufferedImage image = new BufferedImage(width, width == 120 ? 90 : 180, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB(Math.floorMod(id.hashCode(), 360) / 360f, 0.6f, 0.8f);
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < width; x++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		ex.getResponseHeaders().set("Content-Type", "image/jpeg");
		ex.sendResponseHeaders(200, out.size());
		ex.getResponseBody().write(out.toByteArray());
	}

	static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(code, out.length);
		ex.getResponseBody().write(out);
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return q;
	}

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	static String json(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
