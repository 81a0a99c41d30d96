/*
 * Stands in for the backend's socket.io server (the app's IO.socket("http://203.0.113.x") sites),
 * which can't be had here: netty-socketio on its own free loopback port. The app reaches it through
 * NetworkHelper.serverUrl, which sends the bare host to the system property `lantetix.socket` set here.
 * The app's only request is "get" {url: "/v7/path?query"} with or without an ack; each area maps its
 * paths with route() (like BackendServer.route), answered as {body, headers, statusCode}. The user_id
 * in a request's query ties the socket to that user (unless the request's access_token is another
 * user's: then user_id names the other party), so events can be pushed to users with emit().
 */
package backend;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SocketServer {

    private static final Map<BackendServer, SocketServer> SERVERS = new IdentityHashMap<>();

    private final BackendServer backend;
    private final SocketIOServer io;
    private final String url;
    private final Map<String, BackendServer.Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, SocketIOClient> users = new ConcurrentHashMap<>();
    private final ObjectMapper json = new ObjectMapper();

    /** The socket server of this backend, started on first use; the app is pointed at it (lantetix.socket). */
    public static synchronized SocketServer of(BackendServer backend) {
        return SERVERS.computeIfAbsent(backend, SocketServer::new);
    }

    private SocketServer(BackendServer backend) {
        this.backend = backend;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(freePort());
        io = new SocketIOServer(config);
        io.addEventListener("get", Map.class, (client, data, ack) -> answer(client, data, ack));
        io.addDisconnectListener(client -> users.values().remove(client));
        io.start();
        url = "http://127.0.0.1:" + config.getPort();
        System.setProperty("lantetix.socket", url);
    }

    /** Maps a request path (e.g. "/v7/vanpool-driver-location-update") sent as "get" to its handler. */
    public void route(String path, BackendServer.Handler handler) {
        routes.put(path, handler);
    }

    /** Pushes an event to the socket of this user; false when the user has no socket open. */
    public boolean emit(String userId, String event, JsonObject payload) {
        SocketIOClient client = userId == null ? null : users.get(userId);
        if (client == null || !client.isChannelOpen()) {
            return false;
        }
        client.sendEvent(event, tree(payload.toString()));
        return true;
    }

    /** Whether this user has a socket open now. */
    public boolean connected(String userId) {
        SocketIOClient client = userId == null ? null : users.get(userId);
        return client != null && client.isChannelOpen();
    }

    private void answer(SocketIOClient client, Map<?, ?> data, AckRequest ack) {
        String request = String.valueOf(data.get("url"));
        int q = request.indexOf('?');
        Map<String, String> params = BackendServer.parseQuery(q < 0 ? "" : request.substring(q + 1), new HashMap<>());
        String id = params.get("user_id"), token = params.get("access_token");
        State.User user = backend.state.user(id, null);
        if (id != null && (token == null || user != null && token.equals(user.accessToken))) { // not when user_id names the other party
            users.put(id, client);
        }
        BackendServer.Handler handler = routes.get(q < 0 ? request : request.substring(0, q));
        String body;
        synchronized (backend.state) {
            body = handler == null ? null : handler.handle(params);
        }
        if (ack.isAckRequested()) {
            String reply = body == null ? BackendServer.error("No such request: " + request) : body;
            ack.sendAckData(tree("{\"body\":" + reply + ",\"headers\":{},\"statusCode\":" + (body == null ? 404 : 200) + "}"));
        }
    }

    private Object tree(String text) {
        try {
            return json.readTree(text);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
