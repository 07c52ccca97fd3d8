package com.dalnobex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the maker's promo and remove-ads server, on 127.0.0.1:
 * /adsdk/PushServlet?action=getData answers the promo message it was given;
 * action=setRemove records the device and package in the request body, action=getRemove answers
 * "1" for a recorded one and "0" otherwise; /files/NAME serves the file NAME of its files folder.
 * Start: java -cp target/classes com.dalnobex.server.PromoServer PORT PROMO.json [FILES_DIR]
 */
public class PromoServer implements HttpHandler {
	private final HttpServer server;
	private final String promo;
	private final File files;
	private final Set<String> removed = new HashSet<String>();

	public PromoServer(int port, String promo, File files) throws IOException {
		this.promo = promo;
		this.files = files;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			body.write(buffer, 0, n);
		String path = exchange.getRequestURI().getPath();
		String action = String.valueOf(exchange.getRequestURI().getQuery()).replace("action=", "");
		byte[] answer;
		if (path.startsWith("/files/") && new File(files, path.substring(7)).isFile()) {
			answer = Files.readAllBytes(new File(files, path.substring(7)).toPath());
		} else if (action.equals("getData")) {
			answer = promo.getBytes("UTF-8");
		} else if (action.equals("setRemove")) {
			removed.add(body.toString("UTF-8"));
			answer = "1".getBytes("UTF-8");
		} else if (action.equals("getRemove")) {
			answer = (removed.contains(body.toString("UTF-8")) ? "1" : "0").getBytes("UTF-8");
		} else {
			answer = null;
		}
		exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
		OutputStream out = exchange.getResponseBody();
		if (answer != null)
			out.write(answer);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		new PromoServer(Integer.parseInt(args[0]), new String(Files.readAllBytes(new File(args[1]).toPath()), "UTF-8"),
				new File(args.length > 2 ? args[2] : "."));
	}
}
