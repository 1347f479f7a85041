// Replacement for the story server that the app's list screens fetch from (URLs.category_screen,
// URLs.mainactivity1, URLs.mainactivity2): JDK only, it answers their JSON POSTs from the data in
// stories.tsv beside it. Start it from the project's root: java stubs/server/StoryServer.java
// (optional arguments: port, default 8080, and data file).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StoryServer {
	public static final String DATA = "stubs/server/stories.tsv";

	// Rows of the data file: category app_id catagory_id catagory_name, and
	// story catagory_id id titel image_path story (tab-separated).
	private final List<String[]> categories = new ArrayList<>();
	private final List<String[]> stories = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		start(port, args.length > 1 ? args[1] : DATA);
		System.out.println("Story server on http://localhost:" + port + "/");
	}

	public static HttpServer start(int port, String dataFile) throws IOException {
		StoryServer data = new StoryServer();
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			String[] row = line.split("\t", -1);
			if (row[0].equals("category")) {
				data.categories.add(row);
			} else if (row[0].equals("story")) {
				data.stories.add(row);
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/category_screen", exchange -> data.answer(exchange, data::categories));
		server.createContext("/mainactivity1", exchange -> data.answer(exchange, data::categoryStories));
		server.createContext("/mainactivity2", exchange -> data.answer(exchange, data::appStories));
		server.start();
		return server;
	}

	private interface Handler {
		String reply(Map<String, String> body);
	}

	private void answer(HttpExchange exchange, Handler handler) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		byte[] reply = handler.reply(parse(body)).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	/** {story_app_id, androidid}: the categories of that app. */
	private String categories(Map<String, String> body) {
		List<String> data = new ArrayList<>();
		for (String[] c : categoriesWhere(1, body.get("story_app_id"))) {
			data.add("{\"catagory_id\":" + quote(c[2]) + ",\"catagory_name\":" + quote(c[3]) + "}");
		}
		return data.isEmpty() ? "{\"status\":\"false\"}" : "{\"status\":\"true\",\"data\":" + data + "}";
	}

	/** {catagory}: the stories of that category. */
	private String categoryStories(Map<String, String> body) {
		List<String[]> found = categoriesWhere(2, body.get("catagory"));
		List<String[]> all = storiesIn(found);
		return storyList(all, all.size(), found);
	}

	/** {story_app_id[, startindex, maxrecord]}: the app's stories, or a page of them. */
	private String appStories(Map<String, String> body) {
		List<String[]> found = categoriesWhere(1, body.get("story_app_id"));
		List<String[]> all = storiesIn(found);
		if (!body.containsKey("startindex") || !body.containsKey("maxrecord")) {
			return storyList(all, all.size(), found);
		}
		int from = Math.min(Integer.parseInt(body.get("startindex")), all.size());
		int to = Math.min(from + Integer.parseInt(body.get("maxrecord")), all.size());
		return storyList(all.subList(from, to), all.size(), found);
	}

	/** The category rows whose column (1 app id, 2 category id) holds value. */
	private List<String[]> categoriesWhere(int column, String value) {
		List<String[]> found = new ArrayList<>();
		for (String[] c : categories) {
			if (c[column].equals(value)) {
				found.add(c);
			}
		}
		return found;
	}

	/** The stories of those categories, in the data file's order. */
	private List<String[]> storiesIn(List<String[]> found) {
		List<String[]> in = new ArrayList<>();
		for (String[] s : stories) {
			for (String[] c : found) {
				if (s[1].equals(c[2])) {
					in.add(s);
				}
			}
		}
		return in;
	}

	/** A page of stories out of total; status "false" when no category was found. */
	private String storyList(List<String[]> page, int total, List<String[]> found) {
		if (found.isEmpty()) {
			return "{\"status\":\"false\"}";
		}
		List<String> data = new ArrayList<>();
		for (String[] s : page) {
			data.add("{\"id\":" + quote(s[2]) + ",\"titel\":" + quote(s[3]) + ",\"image_path\":"
					+ quote(s[4]) + ",\"story\":" + quote(s[5]) + "}");
		}
		return "{\"status\":\"true\",\"totalrecords\":" + total + ",\"data\":" + data + "}";
	}

	private static final Pattern PAIR = Pattern.compile("\"(\\w+)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\s]+))");

	/** The members of a flat JSON object, as strings. */
	static Map<String, String> parse(String json) {
		Map<String, String> values = new HashMap<>();
		Matcher m = PAIR.matcher(json);
		while (m.find()) {
			values.put(m.group(1), m.group(2) != null ? m.group(2).replaceAll("\\\\(.)", "$1") : m.group(3));
		}
		return values;
	}

	static String quote(String text) {
		StringBuilder out = new StringBuilder("\"");
		for (char ch : text.toCharArray()) {
			if (ch == '"' || ch == '\\') {
				out.append('\\').append(ch);
			} else if (ch < 0x20) {
				out.append(String.format("\\u%04x", (int) ch));
			} else {
				out.append(ch);
			}
		}
		return out.append('"').toString();
	}
}
