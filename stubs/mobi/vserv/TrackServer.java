package mobi.vserv;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the analytics server (s.vserv.mobi) that VservAgent reports to, which cannot be
 * had here: a JDK HTTP server on 127.0.0.1, not part of the game (it stays out of the jar).
 * A run reaches it through the JVM's own proxy setting (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT), so the URL in the game stays as it is. It answers every track.php
 * request with 200 and an analytics id in the X-VSER-ANALYTIC-ID header (the id the request
 * sends back as uId, else a new one), and prints and remembers each request it saw.
 * Run: java stubs/mobi/vserv/TrackServer.java [PORT, default 8080]
 */
public final class TrackServer implements HttpHandler {
	private final HttpServer server;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private int nextId = 1001;

	public TrackServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/analytic/track.php", this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The requests seen so far, each its URL as the game asked for it. */
	public List<String> getRequests() {
		return requests;
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void handle(HttpExchange exchange) throws IOException {
		String url = exchange.getRequestURI().toString();
		String id = "";
		for (String param : url.substring(url.indexOf('?') + 1).split("&")) {
			if (param.startsWith("uId=")) {
				id = param.substring(4);
			}
		}
		if (id.isEmpty()) {
			id = "" + nextId++;
		}
		requests.add(url);
		System.out.println(url + " -> " + id);
		exchange.getResponseHeaders().set("X-VSER-ANALYTIC-ID", id);
		exchange.sendResponseHeaders(200, -1);
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		TrackServer server = new TrackServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("analytics stand-in on 127.0.0.1:" + server.getPort());
	}
}
