package time;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the web server that the game asks for the date (Games.getDate reads the Date
 * header of its reply). It runs on this machine: every request gets 200 with an empty body, and
 * the JDK's server sends the machine's current Date itself.
 */
public class TimeServer {
	static HttpServer server;

	/** Starts the server once on a free port of this machine; returns its address. */
	public static synchronized String start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", new HttpHandler() {
				public void handle(HttpExchange e) throws IOException {
					e.sendResponseHeaders(200, -1);
					e.close();
				}
			});
			server.start();
		}
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}
}
