/*
 * Starts the application on random ports and exercises its HTTP endpoints under /1/storage/ end to
 * end. Each test logs in through auth with Basic credentials to get a session token, which call
 * sends in the session-token header. The helpers put and text assert the expected status before
 * reading the body. The tests cover login, storing and replacing payloads, metadata, search,
 * uploads carrying metadata and payload together, and the checks on sessions, object ids and
 * visibility between users.
 */
package com.velvetec.payloadstorage.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.dropwizard.testing.ConfigOverride;
import io.dropwizard.testing.junit5.DropwizardAppExtension;
import io.dropwizard.testing.junit5.DropwizardExtensionsSupport;

import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.core.Response;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Each job against the running application on payload-storage.yml. */
@ExtendWith(DropwizardExtensionsSupport.class)
class PayloadStorageApplicationTest {

    /**
     * The second user's password is overridden with one containing a colon, which logIn uses to
     * check that such Basic credentials still authenticate.
     */
    static final DropwizardAppExtension<PayloadStorageConfiguration> APP = new DropwizardAppExtension<>(
            PayloadStorageApplication.class, "payload-storage.yml",
            ConfigOverride.randomPorts(), ConfigOverride.config("users[1].password", "bob:secret"));

    private static Response login(String user, String password) {
        String basic = Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        return call("auth", null).header("Authorization", "Basic " + basic).get();
    }

    private static String token(String user, String password) {
        return (String) login(user, password).readEntity(Map.class).get("sessionToken");
    }

    private static Invocation.Builder call(String path, String token) {
        return APP.client().target("http://localhost:" + APP.getLocalPort() + "/1/storage/" + path)
                .request().header("session-token", token);
    }

    private static String text(Response response, int status) {
        assertEquals(status, response.getStatus());
        return response.readEntity(String.class);
    }

    private static String put(String path, String token, String body, String type) {
        return text(call(path, token).put(Entity.entity(body, type)), 200);
    }

    @Test
    void logIn() {
        Response response = login("alice", "alice-secret");
        assertEquals(200, response.getStatus());
        assertFalse(((String) response.readEntity(Map.class).get("sessionToken")).isEmpty());
        assertEquals(401, login("alice", "wrong").getStatus());
        assertEquals(200, login("bob", "bob:secret").getStatus());
    }

    @Test
    void storeFetchAndDeleteObject() {
        String token = token("alice", "alice-secret");
        String id = UUID.randomUUID().toString();
        // The response is JSON whose message holds the object's fs2: URI.
        assertTrue(put("object/" + id, token, "first", "application/xml").contains("\"message\":\"fs2:/" + id + "\""));
        assertEquals("first", text(call("object/" + id, token).get(), 200));
        // A second PUT to the same id replaces the payload instead of failing.
        put("object/" + id, token, "second", "application/xml");
        assertEquals("second", text(call("object/" + id, token).get(), 200));
        assertEquals("Deleted " + id, text(call("object/" + id, token).delete(), 200));
        // After deletion a fetch reports "Not found." with status 500.
        assertEquals("Not found.", text(call("object/" + id, token).get(), 500));
    }

    @Test
    void setAndFetchMetadata() {
        String token = token("alice", "alice-secret");
        String id = UUID.randomUUID().toString();
        put("object/" + id, token, "payload", "application/xml");
        // An object stored through object/ has no metadata yet, so fetching its metadata fails.
        assertTrue(call("meta/" + id, token).get().getStatus() >= 400);
        put("meta/" + id, token, "{\"name\":\"m\"}", "application/json");
        assertEquals("{\"name\":\"m\"}", text(call("meta/" + id, token).get(), 200));
    }

    @Test
    void searchMetadata() {
        String token = token("alice", "alice-secret");
        String a = UUID.randomUUID().toString();
        String b = UUID.randomUUID().toString();
        String name = "search-" + a;
        // Setting metadata on an id never stored succeeds and creates the entry; the name embeds
        // a's UUID so objects left by other tests cannot match.
        put("meta/" + a, token, "{\"name\":\"" + name + "\"}", "application/json");
        put("meta/" + b, token, "{\"name\":\"other\"}", "application/json");
        // The query is the path after search/, and the matching ids come back as a JSON array
        // inside the message string.
        String message = (String) call("search/$.name=" + name, token).get(Map.class).get("message");
        assertEquals("[\"" + a + "\"]", message);
    }

    @Test
    void atomicCreate() throws Exception {
        String token = token("alice", "alice-secret");
        String id = UUID.randomUUID().toString();
        try (Socket upload = new Socket("localhost", APP.getLocalPort())) {
            // Declares a 100-byte body but sends six bytes and closes its side, so the server sees
            // a truncated upload.
            upload.getOutputStream().write(("PUT /1/storage/atomic/" + id + " HTTP/1.1\r\nHost: localhost\r\nsession-token: "
                    + token + "\r\nContent-Type: application/xml\r\nContent-Length: 100\r\n\r\n{}\ncut").getBytes());
            upload.shutdownOutput();
            upload.getInputStream().readAllBytes();
        }
        // This full upload succeeding shows the truncated one left no object; the first line
        // becomes metadata and the rest the payload.
        put("atomic/" + id, token, "{\"name\":\"x\"}\nPAYLOAD", "application/xml");
        assertEquals("PAYLOAD", text(call("object/" + id, token).get(), 200));
        assertEquals("{\"name\":\"x\"}", text(call("meta/" + id, token).get(), 200));
        // An atomic upload to an id that already exists is refused with 500.
        assertEquals(500, call("atomic/" + id, token).put(Entity.entity("{}\nAGAIN", "application/xml")).getStatus());
    }

    @Test
    void sessionObjectIdAndGroupAreChecked() {
        String token = token("alice", "alice-secret");
        String id = UUID.randomUUID().toString();
        // A missing and an unknown token are both rejected before any object lookup.
        assertTrue(text(call("object/" + id, null).get(), 500).startsWith("No session found"));
        assertTrue(text(call("object/" + id, "unknown").get(), 500).startsWith("No session found"));
        assertEquals("Please provide object UUID.", text(call("object/not-a-uuid", token).get(), 500));

        put("meta/" + id, token, "{\"name\":\"" + id + "\"}", "application/json");
        String other = token("bob", "bob:secret");
        // Another user can neither fetch the object nor find it by search.
        assertEquals("Not found.", text(call("object/" + id, other).get(), 500));
        assertEquals("[]", call("search/$.name=" + id, other).get(Map.class).get("message"));
    }
}
