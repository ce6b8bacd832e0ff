// Stand-in for the four social networks and the vendor's hosts, for running and testing the program here; not part of the product.
//
// A small HTTP proxy on loopback: the program (embedded browser and Java URL connections) is pointed at it with
// http_proxy=http://127.0.0.1:8787. Every page is computed from the members file and the in-memory state.
// Run from the project directory: java stubs/Networks.java [port] [members file] [captchaEvery]
// (defaults 8787, stubs/members.txt, 0 = never a CAPTCHA).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class Networks {
	record Member(String id, String password, String name, String city, String country, String type, String info, List<String> friends) {}
	record Session(String token, String network, String id) {}

	static final String HTML = "text/html; charset=utf-8";
	static final String FOOTER = "<p class=\"footer\">Network stand-in page</p>";
	static final String LOGIN_FORM = "<form id=\"loginForm\" method=\"post\" action=\"/login\"><input type=\"text\" id=\"email\" name=\"email\">"
			+ "<input type=\"password\" id=\"password\" name=\"password\"><input type=\"submit\" value=\"Log in\"></form>";
	static final String INVALID = "<div class=\"invalidFriend\">This member does not exist</div>";
	static final String NOT_FOUND_TWITTER = "<div class=\"four-oh-four\">Sorry, that page does not exist</div>";
	/**
	 * In this stub a friend list page holds only three links, far fewer per page than the
	 * networks' own friend lists.
	 */
	static final int PAGE_SIZE = 3;

	// host without "www." -> network name
	static final Map<String, String> HOSTS = Map.of("myspace.com", "Myspace", "facebook.com", "Facebook",
			"youtube.com", "YouTube", "twitter.com", "Twitter");

	static final Map<String, Map<String, Member>> members = new HashMap<>(); // network -> id -> member (read-only once loaded)
	static final Map<String, Session> sessions = new ConcurrentHashMap<>(); // token -> session
	static final Map<String, String> requests = new ConcurrentHashMap<>(); // "network;from;to" -> message
	static final List<String[]> comments = Collections.synchronizedList(new ArrayList<>()); // {network, from, to, message}
	static final Map<String, String> captchas = new ConcurrentHashMap<>(); // "token;target" -> expected word
	static final AtomicInteger formsServed = new AtomicInteger();
	static final SecureRandom random = new SecureRandom();
	static int captchaEvery;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
		Path membersFile = Path.of(args.length > 1 ? args[1] : "stubs/members.txt");
		captchaEvery = args.length > 2 ? Integer.parseInt(args[2]) : 0;
		loadMembers(membersFile);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", Networks::handle);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
		System.out.println("Networks stand-in listening on 127.0.0.1:" + port);
		System.out.flush();
	}

	// Line format: network;id;password;name;city;country;type;info;friend ids (comma-separated)
	static void loadMembers(Path file) throws IOException {
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.trim().startsWith("#"))
				continue;
			String[] f = line.split(";", -1);
			if (f.length < 9) {
				System.err.println("Skipping malformed member line: " + line);
				continue;
			}
			List<String> friends = new ArrayList<>();
			for (String fid : f[8].split(","))
				if (!fid.isBlank())
					friends.add(fid.trim());
			members.computeIfAbsent(f[0].trim(), k -> new LinkedHashMap<>()).put(f[1].trim(),
					new Member(f[1].trim(), f[2], f[3], f[4], f[5], f[6], f[7], List.copyOf(friends)));
		}
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost(); // absolute-form request line (proxy)
			if (host == null) // origin-form: use the Host header
				host = Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("Host"), "");
			host = host.toLowerCase(Locale.ROOT).replaceFirst(":\\d+$", "");
			String bare = host.startsWith("www.") ? host.substring(4) : host;
			String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
			if (bare.equals("app-vendor.example") || bare.equals("downloads.example"))
				vendor(ex, path);
			else if (HOSTS.containsKey(bare))
				network(ex, HOSTS.get(bare), host, path, uri.getRawQuery());
			else
				respond(ex, 502, "text/plain; charset=utf-8", "Bad gateway: " + host + " is not served by the stand-in\n");
		} catch (Exception e) {
			e.printStackTrace();
			respond(ex, 500, "text/plain; charset=utf-8", "Stand-in error: " + e + "\n");
		}
	}

	// Serves stubs/vendor/<path>; anything missing is a 404.
	static void vendor(HttpExchange ex, String path) throws IOException {
		String name = path.substring(1);
		Path file = Path.of("stubs", "vendor").resolve(name).normalize();
		if (name.isEmpty() || name.contains("..") || !file.startsWith(Path.of("stubs", "vendor")) || !Files.isRegularFile(file)) {
			respond(ex, 404, "text/plain; charset=utf-8", "Not found: " + path + "\n");
			return;
		}
		String type = name.endsWith(".html") || name.endsWith(".php") ? HTML : "application/octet-stream";
		respond(ex, 200, type, Files.readAllBytes(file));
	}

	static void network(HttpExchange ex, String net, String host, String path, String rawQuery) throws IOException {
		if (path.equals("/favicon.ico")) {
			respond(ex, 404, "text/plain; charset=utf-8", "No favicon\n");
			return;
		}
		Map<String, Member> ms = members.getOrDefault(net, Map.of());
		Session s = session(ex, net);
		boolean post = ex.getRequestMethod().equalsIgnoreCase("POST");
		Map<String, String> query = parseForm(rawQuery);
		Map<String, String> form = post ? parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) : Map.of();
		String[] p = path.substring(1).split("/");
		String content;
		if (path.equals("/login") && post) {
			String email = form.getOrDefault("email", "").trim().toLowerCase(Locale.ROOT);
			Member m = ms.get(email);
			if (m != null && m.password().equals(form.get("password"))) {
				String token = newToken();
				sessions.put(token, new Session(token, net, m.id()));
				ex.getResponseHeaders().add("Set-Cookie", "session=" + token + "; Path=/");
				ex.getResponseHeaders().add("Location", "http://" + host + "/home");
				ex.sendResponseHeaders(302, -1);
				ex.close();
				return;
			}
			content = "<div class=\"loginError\">Wrong account or password</div>" + LOGIN_FORM;
		} else if (path.equals("/login")) {
			content = LOGIN_FORM;
		} else if (path.equals("/home")) {
			content = s == null ? LOGIN_FORM : "<div class=\"welcome\">Welcome " + esc(ms.get(s.id()).name()) + "</div>";
		} else if (path.equals("/logout")) {
			if (s != null)
				sessions.remove(s.token());
			s = null;
			content = LOGIN_FORM;
		} else if (net.equals("Facebook") && path.equals("/profile.php")) {
			content = profile(net, query.getOrDefault("id", ""), ms);
		} else if (net.equals("YouTube") && p.length == 2 && p[0].equals("user")) {
			content = profile(net, p[1], ms);
		} else if ((net.equals("Myspace") || net.equals("Twitter")) && p.length == 1
				|| net.equals("Myspace") && p.length == 2 && p[1].equals("classic")) {
			content = profile(net, p[0], ms);
		} else if (p.length == 2 && p[1].equals("friends")) {
			content = friends(net, host, p[0], query.get("page"), false, ms);
		} else if (net.equals("Myspace") && p.length == 3 && p[1].equals("friends") && p[2].equals("new")) {
			content = friends(net, host, p[0], query.get("page"), true, ms);
		} else if (p.length == 2 && p[1].equals("addfriend")) {
			content = addFriend(net, s, p[0], post, form, ms);
		} else if (p.length == 2 && p[1].equals("comment")) {
			content = comment(net, s, p[0], post, form, ms);
		} else {
			content = net.equals("Twitter") ? NOT_FOUND_TWITTER : INVALID;
		}
		String header = s == null ? "" : "<span class=\"ownFriendId\">" + esc(s.id()) + "</span>";
		respond(ex, 200, HTML, "<html><head><title>" + net + "</title></head><body>" + header + content + FOOTER + "</body></html>");
	}

	static String profileUrl(String net, String id) {
		return switch (net) {
			case "Facebook" -> "http://www.facebook.com/profile.php?id=" + id;
			case "YouTube" -> "http://www.youtube.com/user/" + id;
			case "Twitter" -> "http://www.twitter.com/" + id;
			default -> "http://www.myspace.com/" + id;
		};
	}

	static String profile(String net, String id, Map<String, Member> ms) {
		Member m = ms.get(id);
		if (m == null)
			return net.equals("Twitter") ? NOT_FOUND_TWITTER : INVALID;
		return switch (net) {
			case "Facebook" -> "<a class=\"profileName\" href=\"" + esc(profileUrl(net, id)) + "\" data-hovercard=\"user:" + esc(id) + "\">"
					+ esc(m.name()) + "</a><span class=\"locality\">" + esc(m.city()) + "</span>";
			case "YouTube" -> "<div class=\"channel_title box\">" + esc(m.name()) + "</div><div class=\"profile_show_hometown\">" + esc(m.city())
					+ "</div><div class=\"profile_show_country\">" + esc(m.country()) + "</div><div class=\"profile_show_gender\">" + esc(m.type())
					+ "</div><div class=\"profile_show_age\">" + esc(m.info()) + "</div>";
			case "Twitter" -> "<span class=\"fn\">" + esc(m.name()) + "</span><span class=\"adr\">" + esc(m.city()) + "</span>";
			default -> m.type().equals("Band")
					? "<a class=\"userLink\" href=\"" + esc(profileUrl(net, id)) + "\">" + esc(m.name()) + "</a><span class=\"region\">" + esc(m.city())
							+ "</span><span class=\"country-name\">" + esc(m.country()) + "</span><p class=\"BandGenres\"><strong>" + esc(m.info())
							+ "</strong></p><span class=\"count\">" + m.friends().size() + "</span>"
					: "<h2 class=\"nickname\">" + esc(m.name()) + "</h2><span class=\"locality\">" + esc(m.city()) + "</span><span class=\"country-name\">"
							+ esc(m.country()) + "</span><span class=\"gender\">" + esc(m.type()) + "</span><span class=\"age\">" + esc(m.info())
							+ "</span><span class=\"count\">" + m.friends().size() + "</span>";
		};
	}

	// One page (PAGE_SIZE links) of a member's friend list; newestFirst = the list in reverse order.
	static String friends(String net, String host, String id, String pageParam, boolean newestFirst, Map<String, Member> ms) {
		Member m = ms.get(id);
		int page;
		try {
			page = pageParam == null ? 1 : Integer.parseInt(pageParam.trim());
		} catch (NumberFormatException e) {
			page = 1;
		}
		if (m == null || page < 1)
			return "";
		List<String> list = new ArrayList<>(m.friends());
		if (newestFirst)
			Collections.reverse(list);
		StringBuilder sb = new StringBuilder();
		int start = (page - 1) * PAGE_SIZE;
		for (int i = start; i < Math.min(start + PAGE_SIZE, list.size()); i++) {
			String fid = list.get(i);
			Member f = ms.get(fid);
			sb.append("<a class=\"friendLink\" href=\"").append(esc(profileUrl(net, fid))).append("\" data-hovercard=\"user:").append(esc(fid))
					.append("\">").append(esc(f == null ? fid : f.name())).append("</a>");
		}
		if (start + PAGE_SIZE < list.size())
			sb.append("<a class=\"nextPage\" href=\"http://").append(esc(host)).append('/').append(esc(id))
					.append(newestFirst ? "/friends/new" : "/friends").append("?page=").append(page + 1).append("\">Next</a>");
		return sb.toString();
	}

	static String addFriend(String net, Session s, String id, boolean post, Map<String, String> form, Map<String, Member> ms) {
		if (s == null)
			return LOGIN_FORM;
		Member target = ms.get(id);
		if (target == null)
			return net.equals("Twitter") ? NOT_FOUND_TWITTER : INVALID;
		if (id.equals(s.id()) || ms.get(s.id()).friends().contains(id))
			return "<div class=\"requestRefused\">Request refused</div>";
		String key = net + ";" + s.id() + ";" + id;
		if (requests.containsKey(key))
			return "<div class=\"alreadySent\">Request already sent</div>";
		String captchaKey = s.token() + ";" + id;
		if (!post)
			return requestForm(id, captchaKey, false);
		String word = captchas.get(captchaKey);
		if (word != null && !word.equals(form.getOrDefault("captcha", "").trim()))
			return requestForm(id, captchaKey, true);
		captchas.remove(captchaKey);
		if (requests.putIfAbsent(key, form.getOrDefault("message", "")) != null)
			return "<div class=\"alreadySent\">Request already sent</div>";
		return "<div class=\"requestSent\">Friend request sent to " + esc(target.name()) + "</div>";
	}

	// The friend request form; every captchaEvery-th form served (or forceCaptcha) asks for a new CAPTCHA word.
	static String requestForm(String id, String captchaKey, boolean forceCaptcha) {
		int served = formsServed.incrementAndGet();
		String captcha = "";
		if (forceCaptcha || captchaEvery > 0 && served % captchaEvery == 0) {
			StringBuilder word = new StringBuilder();
			for (int i = 0; i < 5; i++)
				word.append((char) ('a' + random.nextInt(26)));
			captchas.put(captchaKey, word.toString());
			// In this stub the word is printed as plain page text, whereas a CAPTCHA on a real
			// site is shown as an image so that programs cannot read it. The tests read this word
			// with a regular expression.
			captcha = "<div class=\"captcha\">Type the word " + word + "</div><input type=\"text\" id=\"captcha\" name=\"captcha\">";
		} else {
			captchas.remove(captchaKey); // this form shows no CAPTCHA, so none is expected back
		}
		return "<form id=\"sendForm\" method=\"post\" action=\"/" + esc(id) + "/addfriend\"><textarea id=\"message\" name=\"message\"></textarea>"
				+ captcha + "<input type=\"submit\" value=\"Send\"></form>";
	}

	static String comment(String net, Session s, String id, boolean post, Map<String, String> form, Map<String, Member> ms) {
		if (s == null)
			return LOGIN_FORM;
		if (!ms.containsKey(id))
			return INVALID;
		if (!ms.get(s.id()).friends().contains(id))
			return "<div class=\"notFriend\">You can only comment your friends</div>";
		if (!post)
			return "<form id=\"sendForm\" method=\"post\" action=\"/" + esc(id) + "/comment\"><textarea id=\"message\" name=\"message\"></textarea>"
					+ "<input type=\"submit\" value=\"Send\"></form>";
		String message = form.getOrDefault("message", "");
		if ((net.equals("YouTube") || net.equals("Twitter")) && message.contains("<") && message.contains(">"))
			return "<div class=\"noHtml\">HTML is not allowed here</div>";
		comments.add(new String[] { net, s.id(), id, message });
		return "<div class=\"commentPosted\">Comment posted</div>";
	}

	// The session of this network named by a "session=" cookie, or null.
	static Session session(HttpExchange ex, String net) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
			for (String cookie : header.split(";")) {
				cookie = cookie.trim();
				if (cookie.startsWith("session=")) {
					Session s = sessions.get(cookie.substring(8));
					if (s != null && s.network().equals(net))
						return s;
				}
			}
		return null;
	}

	static String newToken() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		return HexFormat.of().formatHex(bytes);
	}

	// application/x-www-form-urlencoded (also used for query strings)
	static Map<String, String> parseForm(String text) {
		Map<String, String> map = new HashMap<>();
		if (text == null)
			return map;
		for (String pair : text.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.putIfAbsent(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static void respond(HttpExchange ex, int code, String type, String body) throws IOException {
		respond(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	static void respond(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (var out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
