package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Shared part of the two stand-in servers: an HTTP server on 127.0.0.1 that answers each POSTed
 * JSON body with the JSON that jawab computes.
 */
public abstract class JsonServer {
	private HttpServer http;

	/** Starts on a free port of 127.0.0.1 and returns its base URL. */
	public String start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				JSONObject res;
				try {
					String body = baca(ex.getRequestBody()).trim();
					res = jawab(ex.getRequestURI().getPath(), body.isEmpty() ? new JSONObject() : new JSONObject(body));
				} catch (Exception e) {
					res = gagal(String.valueOf(e.getMessage()));
				}
				byte[] out = res.toString().getBytes("UTF-8");
				ex.getResponseHeaders().set("Content-Type", "application/json");
				ex.sendResponseHeaders(200, out.length);
				OutputStream os = ex.getResponseBody();
				os.write(out);
				os.close();
			}
		});
		http.start();
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	protected abstract JSONObject jawab(String path, JSONObject req) throws Exception;

	static JSONObject gagal(String message) {
		try {
			return new JSONObject().put("ok", false).put("message", message);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONObject ok() throws Exception {
		return new JSONObject().put("ok", true);
	}

	private static String baca(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		return b.toString("UTF-8");
	}
}
