package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONObject;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands in for the app's backend (the four .example hosts), served in-process for the start and the tests,
 * computing every reply from the seed data kept in memory. The app reaches it as an HTTP proxy, so it routes
 * on the request path alone, for any host; other paths naming a file under stubs/server/standin/ serve that file.
 * db: {users:[{uid,user_name,user_pass,demand,account_money,number,trades:[{id,info,affect_money,add_time}],
 * messages:[{id,title,content,time,isnew}]}], agents:[{id,s_name,s_intro,bike_photo,service_year,s_content,video_url}],
 * guides:[{id,title,art_content}], banners:[{img,info}], about_us:{type_content,video_url}, bottom_text:{text,size},
 * feedback:[{title,content,uid}], tokens:{token:uid}}; all ids are numeric strings.
 */
public class StandInServer {
	static final String DIR = "stubs/server/standin/";
	static final int PAGE = 4;
	static final Set<String> MEMBER = Set.of("trade_log", "dial", "inner_msg", "inner_msg_read", "inner_msg_del", "edit_demand", "recharge");
	public final JSONObject db;
	public boolean paymentSucceeds;
	private final HttpServer http;

	public StandInServer(int port) throws Exception {
		db = new JSONObject(Files.readString(new File(DIR + "seed.json").toPath(), UTF_8));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			// the absolute URI of a proxy request; the replace also keeps a doubled leading slash out of the host part
			String path = ex.getRequestURI().toString().replaceFirst("^\\w+://[^/]*", "").replaceFirst("[?#].*", "").replaceFirst("^/+", "");
			String body = new String(ex.getRequestBody().readAllBytes(), UTF_8).trim();
			JSONObject reply = route(path, new JSONObject(body.isEmpty() ? "{}" : body));
			File f = new File(DIR + path);
			if (reply != null) send(ex, 200, "application/json;charset=utf-8", reply.toString().getBytes(UTF_8));
			else if (!path.contains("..") && f.isFile()) send(ex, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(f.toPath()));
			else send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
		} catch (Exception e) {
			send(ex, 500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		ex.getResponseBody().write(b);
	}

	private JSONObject route(String path, JSONObject q) throws Exception {
		String name = path.substring(path.lastIndexOf('/') + 1);
		JSONObject u = null;
		if (path.startsWith("Apps/Member/") && MEMBER.contains(name)) {
			u = find(db.getJSONArray("users"), "uid", db.getJSONObject("tokens").optString(q.optString("token"), null));
			if (u == null) return msg(0, "请先登录");
		}
		switch (path) {
		case "Apps/Common/login": {
			JSONObject x = user(q.optString("user_name"));
			if (x == null || !x.optString("user_pass").equals(q.optString("user_pass"))) return msg("0", "手机号或密码错误");
			String t = UUID.randomUUID().toString();
			db.getJSONObject("tokens").put(t, x.getString("uid"));
			return msg("1", "登录成功").put("data", new JSONObject(x, new String[] {"uid", "user_name", "demand"}).put("token", t));
		}
		case "Apps/Common/logout":
			db.getJSONObject("tokens").remove(q.optString("token"));
			return msg(1, "退出成功");
		case "Apps/Common/register": {
			String phone = q.optString("user_name"), pass = q.optString("user_pass");
			if (phone.isEmpty() || pass.isEmpty()) return msg(0, "请填写手机号和密码");
			if (user(phone) != null) return msg(0, "该手机号已注册");
			long uid = maxId(db.getJSONArray("users"), "uid") + 1;
			db.getJSONArray("users").put(new JSONObject().put("uid", "" + uid).put("user_name", phone).put("user_pass", pass).put("demand", "")
					.put("account_money", "0.00").put("number", "400800" + (1000 + uid)).put("trades", new JSONArray()).put("messages", new JSONArray()));
			return msg(1, "注册成功");
		}
		case "Apps/Common/forget_pwd": {
			JSONObject x = user(q.optString("user_name"));
			if (x == null) return msg(0, "该手机号未注册");
			if (q.optString("user_pass").isEmpty()) return msg(0, "请填写新密码");
			x.put("user_pass", q.optString("user_pass"));
			return msg(1, "密码已重置");
		}
		case "Apps/Message/add":
			if (q.optString("title").trim().isEmpty() || q.optString("content").trim().isEmpty()) return msg(0, "请填写主题和内容");
			db.getJSONArray("feedback").put(new JSONObject().put("title", q.optString("title")).put("content", q.optString("content")).put("uid", q.optString("uid")));
			return msg(1, "留言成功");
		case "Apps/Service/slist":
			return data(page(db.getJSONArray("agents"), q, "id", "s_name", "s_intro", "bike_photo", "service_year"));
		case "Apps/Service/detail": {
			JSONObject a = find(db.getJSONArray("agents"), "id", q.optString("id"));
			return a == null ? msg(0, "服务商不存在") : data(new JSONObject(a, new String[] {"s_content", "video_url"}));
		}
		case "Apps/Index/handbook_list": {
			JSONArray out = new JSONArray();
			for (JSONObject g : sorted(db.getJSONArray("guides"), false)) out.put(new JSONObject(g, new String[] {"id", "title"}));
			return data(out);
		}
		case "Apps/Index/get_article": {
			JSONObject g = find(db.getJSONArray("guides"), "id", q.optString("id"));
			return g == null ? msg(0, "文章不存在") : data(new JSONObject(g, new String[] {"art_content"}));
		}
		case "Apps/Index/about_us":
			return data(db.getJSONObject("about_us"));
		case "Apps/Index/buttom_text":
			return data(db.getJSONObject("bottom_text"));
		case "Apps/Index/get_banner":
			return data(db.getJSONArray("banners"));
		case "Apps/Member/trade_log": {
			String[] f = {"id", "info", "affect_money", "add_time"};
			Object list = page(u.getJSONArray("trades"), q, f);
			return data(q.optString("type").matches("refresh|load") ? list : new JSONObject().put("account_money", u.optString("account_money")).put("list", list));
		}
		case "Apps/Member/dial":
			return msg("1", "正在为您接通").put("data", new JSONObject().put("number", u.optString("number")));
		case "Apps/Member/inner_msg": {
			JSONArray out = new JSONArray();
			for (JSONObject m : sorted(u.getJSONArray("messages"), true)) out.put(m);
			return data(out.length() == 0 ? null : out);
		}
		case "Apps/Member/inner_msg_read": {
			JSONObject m = find(u.getJSONArray("messages"), "id", q.optString("id"));
			if (m == null) return msg(0, "消息不存在");
			m.put("isnew", "1");
			return msg(1, "已读");
		}
		case "Apps/Member/inner_msg_del": {
			// ids as a JSON array (of strings or numbers) or as text like "1,2"
			List<String> ids = Arrays.asList(q.optString("ids").replaceAll("[\\[\\]\"\\s]", "").split(","));
			JSONArray ms = u.getJSONArray("messages");
			for (int i = ms.length() - 1; i >= 0; i--) if (ids.contains(ms.getJSONObject(i).optString("id"))) ms.remove(i);
			return msg(1, "删除成功");
		}
		case "Apps/Member/edit_demand":
			u.put("demand", q.optString("demand"));
			return msg(1, "修改成功");
		case "Apps/Member/recharge": {
			if (!paymentSucceeds) return msg(0, "支付未完成");
			String money = q.optString("money");
			double add;
			try {
				add = Double.parseDouble(money);
			} catch (NumberFormatException e) {
				return msg(0, "金额无效");
			}
			long max = 0;
			JSONArray us = db.getJSONArray("users");
			for (int i = 0; i < us.length(); i++) max = Math.max(max, maxId(us.getJSONObject(i).getJSONArray("trades"), "id"));
			u.put("account_money", String.format(Locale.ROOT, "%.2f", Double.parseDouble(u.optString("account_money", "0")) + add));
			u.getJSONArray("trades").put(new JSONObject().put("id", "" + (max + 1)).put("info", "充值").put("affect_money", money)
					.put("add_time", "" + System.currentTimeMillis() / 1000));
			return msg(1, "充值成功");
		}
		default:
			return null;
		}
	}

	private static JSONObject msg(Object status, String message) throws Exception {
		return new JSONObject().put("status", status).put("message", message);
	}

	private static JSONObject data(Object d) throws Exception {
		return msg(1, "").put("data", d == null ? JSONObject.NULL : d);
	}

	private JSONObject user(String phone) throws Exception {
		return find(db.getJSONArray("users"), "user_name", phone);
	}

	private static JSONObject find(JSONArray a, String key, String value) {
		for (int i = 0; value != null && i < a.length(); i++) if (value.equals(a.optJSONObject(i).optString(key))) return a.optJSONObject(i);
		return null;
	}

	private static long num(String s, long fallback) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static long maxId(JSONArray a, String key) {
		long max = 0;
		for (int i = 0; i < a.length(); i++) max = Math.max(max, num(a.optJSONObject(i).optString(key), 0));
		return max;
	}

	private static List<JSONObject> sorted(JSONArray a, boolean newestFirst) {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) l.add(a.optJSONObject(i));
		Comparator<JSONObject> c = Comparator.comparingLong(o -> num(o.optString("id"), 0));
		l.sort(newestFirst ? c.reversed() : c);
		return l;
	}

	/** No type: first page; "refresh": all with a larger id; "load": next page with a smaller id. Newest first; JSON null when empty. */
	private static Object page(JSONArray a, JSONObject q, String... fields) throws Exception {
		String type = q.optString("type");
		boolean refresh = type.equals("refresh"), load = type.equals("load");
		long id = num(q.optString("id"), load ? Long.MAX_VALUE : 0);
		JSONArray out = new JSONArray();
		for (JSONObject o : sorted(a, true)) {
			long i = num(o.optString("id"), 0);
			if ((refresh ? i > id : !load || i < id) && (refresh || out.length() < PAGE)) out.put(new JSONObject(o, fields));
		}
		return out.length() == 0 ? JSONObject.NULL : out;
	}
}
