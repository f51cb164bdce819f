/*
 * Holds test helpers used across packages: a reset of the ServiceManager singleton, a bounded wait
 * on a blocking queue, an analytics delegate that records calls as text, and a small HTTP server
 * on the loopback interface. Tests serve bodies or set statuses before the code under test fetches
 * them. They then read what was asked for from requests and what was posted from posted. The
 * handler runs on the server's own threads, so these collections are concurrent types.
 */
package com.privotec.publishingsdk.core;

import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Shared pieces of the tests: a fresh ServiceManager, recording delegates and a local server. */
public class TestSupport {

	/** Drops the singleton, so that each test sets up its own ServiceManager. */
	public static void resetServiceManager() {
		ServiceManager.mServiceManager = null;
	}

	/**
	 * Waits up to ten seconds for results that may come from other threads. The item is removed
	 * from the queue, and a timeout fails with "timed out" instead of hanging the test.
	 */
	public static <T> T next(BlockingQueue<T> queue) throws InterruptedException {
		T item = queue.poll(10, TimeUnit.SECONDS);
		assertNotNull("timed out", item);
		return item;
	}

	/** Queues each call as text, e.g. "logEvent runtimeconfig {Success=2} false". */
	public static class Events implements AnalyticsDelegate {
		/**
		 * The queue is unbounded, so add never blocks. Tests either take items with next() or
		 * compare the whole queue's toString.
		 */
		public final BlockingQueue<String> calls = new LinkedBlockingQueue<String>();

		public void init(String apiKey) { calls.add("init " + apiKey); }
		public void endSession() { calls.add("endSession"); }
		public void logEvent(String event, Map<String, String> parameters, boolean isTimedEvent) {
			calls.add("logEvent " + event + " " + parameters + " " + isTimedEvent);
		}
		public void endLogEvent(String event, Map<String, String> parameters) {
			calls.add("endLogEvent " + event + " " + parameters);
		}
	}

	/** A server on 127.0.0.1: each path answers its set status (a 302 points to /moved) and body, else 404; requests are kept. */
	public static class Server {
		public final List<String> requests = new CopyOnWriteArrayList<String>();
		public final BlockingQueue<String> posted = new LinkedBlockingQueue<String>();
		private final Map<String, byte[]> bodies = new ConcurrentHashMap<String, byte[]>();
		private final Map<String, Integer> statuses = new ConcurrentHashMap<String, Integer>();
		private final HttpServer server;

		public Server() throws IOException {
			// Port 0 lets the system pick a free port, read back by url() and port(). Backlog 0
			// means the system default.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				String path = exchange.getRequestURI().getPath();
				requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
				if (exchange.getRequestMethod().equals("POST")) {
					// A POST body is read whole and decoded as UTF-8 before the answer is sent.
					posted.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
				}
				byte[] body = bodies.getOrDefault(path, new byte[0]);
				// Status is the one set by answer() if there is one, else 200 when a body was
				// served and 404 otherwise. For example, answer("/log/", 500) with no body yields
				// 500 with an empty response.
				int status = statuses.getOrDefault(path, bodies.containsKey(path) ? 200 : 404);
				if (status == 302) exchange.getResponseHeaders().add("Location", "/moved");
				// A length of -1 means no response body; otherwise the exact length is sent.
				exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			});
			server.start();
		}

		public String url() {
			return "http://127.0.0.1:" + server.getAddress().getPort();
		}

		public int port() {
			return server.getAddress().getPort();
		}

		public void serve(String path, byte[] body) {
			bodies.put(path, body);
		}

		public void serve(String path, String body) {
			// Uses the platform default charset, so tests with non-ASCII text pass bytes instead.
			serve(path, body.getBytes());
		}

		public void answer(String path, int status) {
			statuses.put(path, status);
		}

		public void stop() {
			server.stop(0);
		}
	}
}
