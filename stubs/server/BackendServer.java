/*
 * Stand-in for the app's backend (the real one can't be had): a small server on the JDK's own HTTP
 * server, listening on 127.0.0.1 only. It serves the paths the app sends, computing every reply
 * from the data that earlier requests stored (Store), and carries the IM stand-in's messages.
 *
 * The SMS code it makes is printed on its console ("[SMS] phone: ..."), standing in for the text
 * message. The console also takes the back office's commands, standing in for its staff:
 * "approve PHONE" / "reject PHONE" (a doctor's verification), "release VERSION TEXT" (a new version of
 * the app, for the version list). Tests use the same as Java methods.
 * Orders stay unpaid: nothing here stands in for the payment provider.
 *
 * Run: java -cp CLASSES server.BackendServer [port]   (default 8090; 0 = any free port)
 * Paths: AccountApi (accounts, profile, uploads, QR cards), DoctorApi (doctors, services, orders,
 * wallet), ContactApi (relations, contacts, medical records), ImApi (groups, IM), OldApi (icallpm).
 * Files uploaded are served back from <base>files/<name>.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

	public interface Route {
		void handle(Req r) throws Exception;
	}

	/** Reply forms of a refusal: new API JSON, imp JSON, old API XML, old API JSON. */
	static final char APP = 'a', IMP = 'i', XML = 'x', OLD_JSON = 'j';

	final Store store = new Store();
	private final Map<String, Route> routes = new LinkedHashMap<String, Route>();
	/** routes for every path under a prefix (ending in "/") */
	private final Map<String, Route> prefixes = new LinkedHashMap<String, Route>();
	private final Map<String, Character> styles = new LinkedHashMap<String, Character>();
	private HttpServer server;
	private ExecutorService pool;
	private final Object stopped = new Object();

	public static void main(String[] args) throws IOException, InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		BackendServer s = start(port);
		System.out.println("backend stand-in listening on http://127.0.0.1:" + s.getPort() + "/");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			System.out.println(s.command(line.trim()));
		}
		synchronized (s.stopped) {
			s.stopped.wait();
		}
	}

	/** Starts serving on 127.0.0.1:port (0 = a free port). */
	public static BackendServer start(int port) {
		BackendServer s = new BackendServer();
		new AccountApi(s);
		new DoctorApi(s);
		new ContactApi(s);
		new ImApi(s);
		new OldApi(s);
		try {
			s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		s.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-stand-in");
			t.setDaemon(true);
			return t;
		});
		s.server.setExecutor(s.pool);
		s.server.createContext("/", s::exchange);
		s.server.start();
		return s;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
		synchronized (stopped) {
			stopped.notifyAll();
		}
	}

	/* ---------------- the back office ---------------- */

	/** The staff's check of a doctor's verification: passed or refused; false for an unknown phone. */
	public boolean approveDoctor(String phone, boolean pass) {
		synchronized (store) {
			Store.User u = store.byPhone(phone);
			if (u == null) {
				return false;
			}
			store.ensureAuth(u);
			if (pass) {
				u.audite = 1;
				u.identity = 1;
				u.idStatus = 3;
				u.agreed = 3;
				store.notice(u, "您的医生认证已通过审核", "auditeStatus", "1");
			} else {
				u.audite = -1;
				store.notice(u, "您的医生认证未通过审核，请修改认证资料后重新提交");
			}
			return true;
		}
	}

	/** The staff release a version of the app, with what it brings. */
	public void releaseVersion(String version, String notes) {
		synchronized (store) {
			store.versions.add(new String[] { version, notes });
		}
	}

	/** The last SMS code sent to the phone (what its owner reads on the phone), or null. */
	public String lastSmsCode(String phone) {
		synchronized (store) {
			Store.Code c = store.codes.get(phone);
			return c == null ? null : c.code;
		}
	}

	String command(String line) {
		String[] w = line.split("\\s+");
		if (w.length == 2 && ("approve".equals(w[0]) || "reject".equals(w[0]))) {
			return approveDoctor(w[1], "approve".equals(w[0])) ? "ok" : "no such user";
		}
		if (w.length >= 2 && "release".equals(w[0])) {
			releaseVersion(w[1], line.substring(line.indexOf(w[1]) + w[1].length()).trim());
			return "ok";
		}
		return "commands: approve PHONE | reject PHONE | release VERSION TEXT";
	}

	/* ---------------- routing ---------------- */

	void on(String path, char style, Route route) {
		if (path.endsWith("/")) {
			prefixes.put(path, route);
		} else {
			routes.put(path, route);
		}
		styles.put(path, style);
	}

	private void exchange(HttpExchange ex) {
		try {
			Req r = new Req(ex);
			if (!r.path.equals("im/fetch")) {
				System.out.println("[HTTP] " + ex.getRequestMethod() + " /" + r.path);
			}
			dispatch(r);
			ex.getResponseHeaders().set("Content-Type", r.contentType);
			ex.sendResponseHeaders(r.status, r.out.length == 0 ? -1 : r.out.length);
			OutputStream out = ex.getResponseBody();
			out.write(r.out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (IOException ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private void dispatch(Req r) throws Exception {
		String key = r.path;
		Route route = routes.get(key);
		if (route == null) {
			for (Map.Entry<String, Route> e : prefixes.entrySet()) {
				if (r.path.startsWith(e.getKey())) {
					key = e.getKey();
					route = e.getValue();
					break;
				}
			}
		}
		if (route == null) {
			r.status = 404;
			r.reply("text/plain;charset=UTF-8", ("no such path: /" + r.path).getBytes(StandardCharsets.UTF_8));
			return;
		}
		synchronized (store) {
			try {
				route.handle(r);
			} catch (Req.Fail f) {
				char style = styles.get(key);
				if (style == IMP) {
					r.json(Json.obj("statusCode", f.code, "statusMsg", f.getMessage()));
				} else if (style == XML) {
					r.xml(Xml.fail(f.getMessage()));
				} else if (style == OLD_JSON) {
					r.json(Json.obj("code", "fail", "exception", f.getMessage()));
				} else {
					r.json(Json.obj("result", 0, "error_code", f.code, "error_msg", f.getMessage()));
				}
			}
		}
	}

	/* ---------------- files ---------------- */

	/** Keeps the uploaded file and gives the absolute URL it is served at. */
	String keep(Req r, Req.Upload u) {
		String name = u.fileName == null ? "" : u.fileName;
		int dot = name.lastIndexOf('.');
		String ext = dot >= 0 && name.length() - dot <= 5 ? name.substring(dot).toLowerCase() : "";
		return keep(r, ext, u.data);
	}

	String keep(Req r, String ext, byte[] data) {
		Store.StoredFile f = new Store.StoredFile();
		f.data = data;
		f.type = ext.equals(".jpg") || ext.equals(".jpeg") ? "image/jpeg" : ext.equals(".png") ? "image/png"
				: ext.equals(".amr") ? "audio/amr" : "application/octet-stream";
		String name = store.nextId() + ext;
		store.files.put(name, f);
		return r.base + "files/" + name;
	}

	/** the uploaded file of the field, or a refusal */
	static Req.Upload upload(Req r, String field) {
		Req.Upload u = r.files.get(field);
		if (u == null) {
			throw new Req.Fail("没有收到文件");
		}
		return u;
	}

	{
		on("files/", APP, r -> {
			Store.StoredFile f = store.files.get(r.path.substring("files/".length()));
			if (f == null) {
				r.status = 404;
				r.reply("text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
			} else {
				r.reply(f.type, f.data);
			}
		});
	}
}
