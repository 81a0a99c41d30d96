/*
 * Exercises NetworkHelper's request path under Robolectric: a POST to a BackendServer route, a
 * POST that cannot connect, and the static serverUrl rewrite. The lantetix.server system property
 * decides where requests land, so each test sets or clears it itself rather than relying on what
 * another test in the same JVM left behind.
 */
package com.lantetix.main.network;

import com.lantetix.main.AppHost;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.rfhelper.LanteTixConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetworkHelperTest {
    /**
     * Both callbacks write here, but in different orders. On success, slot 0 is the request tag
     * and slot 1 the body. On error, slot 0 is the error text and slot 1 the tag. Slot 1 is filled
     * either way, so the tests wait on it alone.
     */
    final String[] got = new String[2];
    final ServerResponse listener = new ServerResponse() {
        @Override
        public void onResponseLoaded(String requestTag, String response) {
            got[0] = requestTag;
            got[1] = response;
        }

        @Override
        public void onErrorLoaded(String error, String requestTag) {
            got[0] = error;
            got[1] = requestTag;
        }
    };

    @Test
    public void postSendsFormFieldsAndAnswersWithTagThenBody() {
        BackendServer server = AppHost.server();
        // The request below names the backend host over https and reaches this server only through
        // the serverUrl rewrite.
        System.setProperty("lantetix.server", server.url());
        // The route answers with the received parameter map's toString, so the body shows exactly
        // which form fields arrived.
        server.route("/v7/echo", p -> p.toString());
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        // A null value is still sent: the expected body "{a=1, b=}" shows it arrives as an empty
        // field.
        params.put("b", null);
        new NetworkHelper(listener, RuntimeEnvironment.getApplication()).getDataFromServer(RuntimeEnvironment.getApplication(),
                "https://203.0.113.10/v7/echo", LanteTixConstants.POST, params, "echoTag");
        // The answer comes back asynchronously, so this waits up to 5000 ms for slot 1 before
        // asserting.
        assertTrue(AppHost.runUntil(() -> got[1] != null, 5000));
        assertEquals("echoTag", got[0]);
        assertEquals("{a=1, b=}", got[1]);
    }

    @Test
    public void errorAnswersWithTheErrorTextThenTheTag() {
        // Nothing listens on local port 1, so the request fails with a refused connection.
        System.setProperty("lantetix.server", "http://127.0.0.1:1");
        new NetworkHelper(listener, RuntimeEnvironment.getApplication()).getDataFromServer(RuntimeEnvironment.getApplication(),
                "http://203.0.113.1/v7/verify-location", LanteTixConstants.POST, new HashMap<>(), "verifyLocation");
        assertTrue(AppHost.runUntil(() -> got[1] != null, 5000));
        // The error text carries Volley's error class and the socket message; the assertion
        // message prints the text if either is missing.
        assertTrue(got[0], got[0].contains("com.android.volley.NoConnectionError") && got[0].contains("Connection refused"));
        assertEquals("verifyLocation", got[1]);
    }

    @Test
    public void serverSettingRewritesOnlyTheBackendAndGoogleHosts() {
        // Cleared because other tests leave the property set; with no setting, serverUrl returns
        // its input unchanged.
        System.clearProperty("lantetix.server");
        assertEquals("http://203.0.113.1/v7/x", NetworkHelper.serverUrl("http://203.0.113.1/v7/x"));
        System.setProperty("lantetix.server", "http://127.0.0.1:8080");
        // The setting replaces the scheme and host and keeps the path and query; the maps API host
        // is rewritten the same way.
        assertEquals("http://127.0.0.1:8080/v7/x?a=1", NetworkHelper.serverUrl("https://203.0.113.10/v7/x?a=1"));
        assertEquals("http://127.0.0.1:8080/maps/api/directions/json?o=1", NetworkHelper.serverUrl("https://maps.googleapis.com/maps/api/directions/json?o=1"));
        // Backend host text that appears only in the path leaves the URL alone, so the rewrite
        // matches the host part only.
        assertEquals("http://example.org/203.0.113.1", NetworkHelper.serverUrl("http://example.org/203.0.113.1"));
    }
}
