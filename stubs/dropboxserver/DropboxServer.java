// Stand-in for Dropbox's v1 API server, which can't be had here: a small working replacement that
// keeps files in a folder it is given (a subfolder per root: dropbox, sandbox), keeps their revisions,
// and answers the calls of Dropbox's Java SDK 1.5.3 from what it stores.
package dropboxserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class DropboxServer implements HttpHandler
{
	/**
	 * Reported as the quota of every account whatever it holds, where the real service reports the
	 * account's own quota.
	 */
	private static final long QUOTA = 2L << 30;

	/** One stored state of a file; data is null where the file was deleted. */
	private static class Revision
	{
		final String rev;
		final long modified;
		final byte[] data;

		Revision(String rev, long modified, byte[] data)
		{
			this.rev = rev;
			this.modified = modified;
			this.data = data;
		}
	}

	private static class Failure extends Exception
	{
		final int status;

		Failure(int status, String message)
		{
			super(message);
			this.status = status;
		}
	}

	private final File folder;
	private final String displayName, country;
	private final long uid;
	/**
	 * Revisions live only in memory, so a restart drops every history while the files stay in the
	 * folder, unlike the real service, which keeps past revisions; a file found with no history
	 * gets one revision from its current bytes.
	 */
	private final Map<String, List<Revision>> revisions = new HashMap<String, List<Revision>>();
	private long lastRev = 0;
	private HttpServer server;

	public DropboxServer(File folder, String displayName, long uid, String country)
	{
		this.folder = folder;
		this.displayName = displayName;
		this.uid = uid;
		this.country = country;
	}

	public void start(String host, int port) throws IOException
	{
		new File(folder, "dropbox").mkdirs();
		new File(folder, "sandbox").mkdirs();
		// Serves plain HTTP on the given host and port, where the real API is reached over HTTPS;
		// AndroidAuthSession registers a plain socket factory for the https scheme to match.
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext("/1/", this);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public void stop()
	{
		server.stop(0);
	}

	public synchronized void handle(HttpExchange exchange) throws IOException
	{
		try {
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			// Any Authorization header that merely contains oauth_token= is let through with no
			// check of token or signature, unlike the real service, which answers 401 to tokens it
			// did not issue.
			if (auth == null || !auth.contains("oauth_token=")) {
				throw new Failure(401, "Unauthorized");
			}
			byte[] body = exchange.getRequestBody().readAllBytes();
			Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
			if ("POST".equals(exchange.getRequestMethod())) {
				params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
			}
			String[] call = exchange.getRequestURI().getPath().split("/", 4);
			String root = params.get("root"), path = params.get("path");
			if (call[2].equals("fileops") || call[2].equals("account")) {
				call[2] += "/" + call[3];
			} else {
				root = call[3].split("/", 2)[0];
				path = call[3].substring(root.length());
				call[2] += "/";
			}
			answer(exchange, call[2], root, normal(path), params, body);
		} catch (Failure f) {
			JSONObject error = new JSONObject();
			error.put("error", f.getMessage());
			send(exchange, f.status, "application/json", error.toJSONString().getBytes(StandardCharsets.UTF_8), null);
		}
	}

	private void answer(HttpExchange exchange, String call, String root, String path, Map<String, String> params,
			byte[] body) throws IOException, Failure
	{
		Object answer;
		switch (call) {
			case "account/info" :
				JSONObject quota = new JSONObject();
				quota.put("quota", QUOTA);
				quota.put("normal", stored(folder));
				// Shared space is always reported as 0, unlike the real service, which counts it.
				quota.put("shared", 0L);
				JSONObject account = new JSONObject();
				account.put("display_name", displayName);
				account.put("uid", uid);
				account.put("country", country);
				// Built from the request's Host header, so referral and share links point back at
				// this server rather than at Dropbox.
				account.put("referral_link", "https://" + host(exchange) + "/referrals/" + uid);
				account.put("quota_info", quota);
				answer = account;
				break;
			case "metadata/" :
				JSONObject entry = existing(root, path, true);
				if (entry.containsKey("hash") && entry.get("hash").equals(params.get("hash"))) {
					exchange.sendResponseHeaders(304, -1);
					exchange.close();
					return;
				}
				int limit = number(params.get("file_limit"), 25000);
				if (entry.containsKey("contents") && ((List<?>) entry.get("contents")).size() > limit) {
					throw new Failure(406, "Too many entries to list");
				}
				answer = entry;
				break;
			case "thumbnails/" :
				entry = existing(root, path, false);
				BufferedImage image = ImageIO.read(file(root, path));
				if (image == null) {
					throw new Failure(415, "Not an image");
				}
				String format = params.getOrDefault("format", "jpeg").toLowerCase(Locale.US);
				ByteArrayOutputStream thumbnail = new ByteArrayOutputStream();
				ImageIO.write(scale(image, params.getOrDefault("size", "small"), format.equals("png")), format, thumbnail);
				send(exchange, 200, "image/" + format, thumbnail.toByteArray(), entry);
				return;
			case "fileops/copy" :
			case "fileops/move" :
				String from = normal(params.get("from_path")), to = normal(params.get("to_path"));
				existing(root, from, false);
				if (file(root, to).exists()) {
					throw new Failure(403, "A file already exists at " + to);
				}
				copy(root, from, to);
				if (call.endsWith("move")) {
					delete(root, from);
				}
				answer = entry(root, to, false);
				break;
			case "fileops/create_folder" :
				if (file(root, path).exists()) {
					throw new Failure(403, "A file already exists at " + path);
				}
				file(root, path).mkdirs();
				answer = entry(root, path, false);
				break;
			case "fileops/delete" :
				entry = existing(root, path, false);
				delete(root, path);
				entry.put("is_deleted", true);
				answer = entry;
				break;
			case "files/" :
				Revision revision = revision(root, path, params.get("rev"));
				entry = fileEntry(root, path, revision);
				send(exchange, 200, (String) entry.get("mime_type"), revision.data, entry);
				return;
			case "files_put/" :
				Revision current = current(root, path);
				String parentRev = params.getOrDefault("parent_rev", "");
				if (current != null && (!parentRev.isEmpty() ? !parentRev.equals(current.rev) : !"true".equals(params.get("overwrite")))) {
					path = conflicted(root, path);
				}
				answer = fileEntry(root, path, write(root, path, body));
				break;
			case "shares/" :
				existing(root, path, false);
				JSONObject link = new JSONObject();
				link.put("url", "https://" + host(exchange) + "/s/" + Integer.toHexString((root + path).hashCode()) + path);
				link.put("expires", date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
				answer = link;
				break;
			case "search/" :
				existing(root, path, false);
				String query = params.getOrDefault("query", "").toLowerCase(Locale.US);
				JSONArray found = new JSONArray();
				search(root, path, query, found);
				for (String key : new ArrayList<String>(revisions.keySet())) {
					String name = key.substring(key.lastIndexOf('/') + 1).toLowerCase(Locale.US);
					if (key.startsWith(root + child(path, "")) && name.contains(query) && "true".equals(params.get("include_deleted"))) {
						Revision last = current(root, key.substring(root.length()));
						if (last != null && last.data == null) {
							found.add(fileEntry(root, key.substring(root.length()), last));
						}
					}
				}
				answer = found.subList(0, Math.min(found.size(), number(params.get("file_limit"), 1000)));
				break;
			case "revisions/" :
				List<Revision> history = history(root, path);
				if (history.isEmpty()) {
					throw new Failure(404, "No revisions of " + path);
				}
				JSONArray entries = new JSONArray();
				for (int i = history.size() - 1; i >= 0 && entries.size() < number(params.get("rev_limit"), 10); i--) {
					entries.add(fileEntry(root, path, history.get(i)));
				}
				answer = entries;
				break;
			case "restore/" :
				answer = fileEntry(root, path, write(root, path, revision(root, path, params.get("rev")).data));
				break;
			default :
				throw new Failure(404, "No such call: " + call);
		}
		send(exchange, 200, "application/json", JSONValue.toJSONString(answer).getBytes(StandardCharsets.UTF_8), null);
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body, JSONObject metadata)
			throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", type);
		if (metadata != null) {
			exchange.getResponseHeaders().set("X-Dropbox-Metadata", metadata.toJSONString());
		}
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> parse(String query)
	{
		Map<String, String> params = new HashMap<String, String>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				String[] keyValue = pair.split("=", 2);
				params.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
					keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
			}
		}
		return params;
	}

	/** A path with one leading slash and no trailing one. */
	private static String normal(String path)
	{
		return path == null ? null : ("/" + path).replaceAll("/+", "/").replaceAll("(.)/$", "$1");
	}

	private static String child(String path, String name)
	{
		return (path.endsWith("/") ? path : path + "/") + name;
	}

	private void search(String root, String path, String query, List<Object> found) throws IOException
	{
		for (String name : file(root, path).list()) {
			if (name.toLowerCase(Locale.US).contains(query)) {
				found.add(entry(root, child(path, name), false));
			}
			if (file(root, child(path, name)).isDirectory()) {
				search(root, child(path, name), query, found);
			}
		}
	}

	private static int number(String value, int otherwise)
	{
		int number = value == null ? 0 : Integer.parseInt(value);
		return number > 0 ? number : otherwise;
	}

	private static String host(HttpExchange exchange)
	{
		return exchange.getRequestHeaders().getFirst("Host");
	}

	private static String date(long time)
	{
		return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(new Date(time));
	}

	private File file(String root, String path)
	{
		return new File(new File(folder, root), path);
	}

	private static long stored(File file)
	{
		long bytes = file.isFile() ? file.length() : 0;
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			bytes += stored(children[i]);
		}
		return bytes;
	}

	/** A file's revisions, oldest first; a file that was put in the folder by hand starts with one. */
	private List<Revision> history(String root, String path) throws IOException
	{
		List<Revision> history = revisions.computeIfAbsent(root + path, key -> new ArrayList<Revision>());
		File file = file(root, path);
		if (history.isEmpty() && file.isFile()) {
			history.add(new Revision(Long.toHexString(++lastRev), file.lastModified(), Files.readAllBytes(file.toPath())));
		}
		return history;
	}

	private Revision current(String root, String path) throws IOException
	{
		List<Revision> history = history(root, path);
		Revision last = history.isEmpty() ? null : history.get(history.size() - 1);
		return last != null && (last.data != null || !file(root, path).exists()) ? last : null;
	}

	private Revision revision(String root, String path, String rev) throws IOException, Failure
	{
		Revision current = current(root, path);
		for (Revision revision : history(root, path)) {
			if (rev == null ? revision == current : revision.rev.equals(rev)) {
				if (revision.data != null) {
					return revision;
				}
			}
		}
		throw new Failure(404, "Path not found: " + path);
	}

	private Revision write(String root, String path, byte[] data) throws IOException
	{
		List<Revision> history = history(root, path);
		File file = file(root, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
		Revision revision = new Revision(Long.toHexString(++lastRev), System.currentTimeMillis(), data);
		history.add(revision);
		return revision;
	}

	private void copy(String root, String from, String to) throws IOException
	{
		File source = file(root, from);
		if (source.isDirectory()) {
			file(root, to).mkdirs();
			for (String name : source.list()) {
				copy(root, child(from, name), child(to, name));
			}
		} else {
			write(root, to, Files.readAllBytes(source.toPath()));
		}
	}

	private void delete(String root, String path) throws IOException
	{
		File file = file(root, path);
		if (file.isDirectory()) {
			for (String name : file.list()) {
				delete(root, child(path, name));
			}
		} else {
			history(root, path).add(new Revision(Long.toHexString(++lastRev), System.currentTimeMillis(), null));
		}
		file.delete();
	}

	private String conflicted(String root, String path)
	{
		int dot = path.lastIndexOf('.') > path.lastIndexOf('/') ? path.lastIndexOf('.') : path.length();
		String conflicted = path;
		for (int i = 1; file(root, conflicted).exists(); i++) {
			conflicted = path.substring(0, dot) + " (" + i + ")" + path.substring(dot);
		}
		return conflicted;
	}

	private JSONObject existing(String root, String path, boolean list) throws IOException, Failure
	{
		JSONObject entry = entry(root, path, list);
		if (entry == null) {
			throw new Failure(404, "Path not found: " + path);
		}
		return entry;
	}

	private JSONObject entry(String root, String path, boolean list) throws IOException
	{
		File file = file(root, path);
		if (!file.isDirectory()) {
			Revision current = current(root, path);
			return current != null && current.data != null ? fileEntry(root, path, current) : null;
		}
		JSONObject entry = baseEntry(root, path, 0, "folder", file.lastModified());
		entry.put("is_dir", true);
		JSONArray contents = new JSONArray();
		StringBuilder listing = new StringBuilder();
		for (String name : file.list()) {
			JSONObject child = entry(root, child(path, name), false);
			listing.append(name).append(':').append(child.get("rev")).append(child.get("hash")).append('\n');
			contents.add(child);
		}
		entry.put("hash", md5(listing.toString()));
		if (list) {
			entry.put("contents", contents);
		}
		return entry;
	}

	private JSONObject fileEntry(String root, String path, Revision revision)
	{
		String mimeType = URLConnection.guessContentTypeFromName(path);
		boolean image = mimeType != null && mimeType.startsWith("image/");
		JSONObject entry = baseEntry(root, path, revision.data == null ? 0 : revision.data.length,
			image ? "page_white_picture" : "page_white", revision.modified);
		entry.put("rev", revision.rev);
		entry.put("mime_type", mimeType != null ? mimeType : "application/octet-stream");
		entry.put("thumb_exists", image);
		entry.put("is_deleted", revision.data == null);
		return entry;
	}

	private static JSONObject baseEntry(String root, String path, long bytes, String icon, long modified)
	{
		JSONObject entry = new JSONObject();
		entry.put("bytes", bytes);
		entry.put("size", bytes < 1024 ? bytes + " bytes" : String.format(Locale.US, "%.1f KB", bytes / 1024.0));
		entry.put("path", path.isEmpty() ? "/" : path);
		entry.put("is_dir", false);
		entry.put("modified", date(modified));
		entry.put("root", root.equals("sandbox") ? "app_folder" : "dropbox");
		entry.put("icon", icon);
		entry.put("thumb_exists", false);
		entry.put("is_deleted", false);
		return entry;
	}

	private static String md5(String text)
	{
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The image scaled to fit the size asked: small, medium, large, or WIDTHxHEIGHT. */
	private static BufferedImage scale(BufferedImage image, String size, boolean alpha)
	{
		Matcher box = Pattern.compile("(\\d+)x(\\d+)").matcher(size);
		int side = size.equals("small") ? 32 : size.equals("medium") ? 64 : 128;
		boolean given = box.find();
		int width = given ? Integer.parseInt(box.group(1)) : side;
		int height = given ? Integer.parseInt(box.group(2)) : side;
		double factor = Math.min(1, Math.min((double) width / image.getWidth(), (double) height / image.getHeight()));
		BufferedImage scaled = new BufferedImage(Math.max(1, (int) (image.getWidth() * factor)),
			Math.max(1, (int) (image.getHeight() * factor)), alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = scaled.createGraphics();
		graphics.drawImage(image, 0, 0, scaled.getWidth(), scaled.getHeight(), null);
		graphics.dispose();
		return scaled;
	}
}
