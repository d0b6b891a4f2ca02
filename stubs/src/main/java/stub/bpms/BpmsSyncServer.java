// Stand-in for the remote to-do sync service that BpmsHttpUtils talks to: the JDK's HTTP server
// keeping synced instances and task records in memory, on the paths of bpms-sync.properties.
package stub.bpms;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

public class BpmsSyncServer {
	private final ObjectMapper mapper = new ObjectMapper();
	private final Map<String, Map<String, Object>> instances = new HashMap<>();
	private final List<Map<String, Object>> records = new ArrayList<>();
	private final Properties paths = new Properties();
	private HttpServer server;

	public static BpmsSyncServer start(int port) throws IOException {
		BpmsSyncServer sync = new BpmsSyncServer();
		try (InputStream in = BpmsSyncServer.class.getResourceAsStream("/bpms-sync.properties")) {
			sync.paths.load(in);
		}
		sync.server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		sync.server.createContext("/", sync::handle);
		sync.server.start();
		return sync;
	}

	public static void main(String[] args) throws IOException {
		BpmsSyncServer sync = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("To-do sync stand-in listening on http://localhost:" + sync.getPort());
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized Map<String, Map<String, Object>> getInstances() {
		return new HashMap<>(instances);
	}

	public synchronized List<Map<String, Object>> getRecords() {
		return new ArrayList<>(records);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		byte[] body = exchange.getRequestBody().readAllBytes();
		Map<String, Object> answer = new HashMap<>();
		try {
			answer.put("data", answer(path, query, body));
			answer.put("code", 1000);
		} catch (Exception e) {
			answer.put("code", 4000);
			answer.put("message", e.getMessage());
		}
		System.out.println("bpms-sync " + exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + " -> " + answer.get("code"));
		byte[] out = mapper.writeValueAsBytes(answer);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}

	@SuppressWarnings("unchecked")
	private Object answer(String path, String query, byte[] body) throws IOException {
		if (path.equals(paths.getProperty("bpms.sync.instQuery"))) {
			return instances.get(query);
		}
		if (path.equals(paths.getProperty("bpms.sync.instInsert"))) {
			Map<String, Object> instance = mapper.readValue(body, Map.class);
			instances.put((String) Objects.requireNonNull(instance.get("id"), "instance without id"), instance);
		} else if (path.equals(paths.getProperty("bpms.sync.instUpdate"))) {
			Map<String, Object> changes = mapper.readValue(body, Map.class);
			Map<String, Object> instance = instances.get(changes.get("id"));
			if (instance == null) {
				throw new IllegalArgumentException("unknown instance " + changes.get("id"));
			}
			for (String name : query.split(",")) {
				instance.put(name, changes.get(name));
			}
		} else if (path.equals(paths.getProperty("bpms.sync.recordInsert"))) {
			records.addAll(mapper.readValue(body, List.class));
		} else if (path.equals(paths.getProperty("bpms.sync.recordDelete"))) {
			Map<String, Object> condition = mapper.readValue(body, Map.class);
			records.removeIf(record -> condition.entrySet().stream().allMatch(e -> e.getKey().equals("typeList")
					? ((Collection<?>) e.getValue()).contains(record.get("type"))
					: Objects.equals(record.get(e.getKey()), e.getValue())));
		} else {
			throw new IllegalArgumentException("unknown path " + path);
		}
		return null;
	}
}
