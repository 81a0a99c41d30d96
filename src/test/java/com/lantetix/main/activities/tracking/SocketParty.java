package com.lantetix.main.activities.tracking;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import backend.State;
import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

import static com.lantetix.main.AppHost.runUntil;
import static org.junit.Assert.assertTrue;

/** The other party of a trip, played over its own socket as its tracking screen would. */
class SocketParty {
    final State.User user;
    final Socket socket;
    final Map<String, JSONObject> heard = new ConcurrentHashMap<>();

    /** Connects, listening for the events; the socket joins the list the test closes. */
    SocketParty(List<Socket> sockets, State.User user, String... events) throws Exception {
        this.user = user;
        socket = IO.socket(System.getProperty("lantetix.socket"));
        for (String event : events) {
            socket.on(event, args -> heard.put(event, (JSONObject) args[0]));
        }
        socket.connect();
        sockets.add(socket);
    }

    /** A "get" request as the screens send it: the answer's body. The wait is long: a new socket's first request waits for its connection, which has taken over 5 s in a busy full run. */
    JSONObject get(String path, String query) throws JSONException {
        AtomicReference<JSONObject> body = new AtomicReference<>();
        socket.emit("get", new JSONObject().put("url", "/v7/" + path + "?" + query),
                (Ack) args -> body.set(((JSONObject) args[0]).optJSONObject("body")));
        assertTrue(runUntil(() -> body.get() != null, 15000));
        return body.get();
    }

    JSONObject heard(String event) {
        assertTrue(event, runUntil(() -> heard.containsKey(event), 10000));
        return heard.get(event);
    }
}
