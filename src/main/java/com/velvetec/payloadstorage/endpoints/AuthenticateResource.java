/*
 * Logs users in with HTTP Basic credentials. auth hands the Authorization header to authBasic,
 * which decodes the login and password and compares them with the configured users. A match
 * registers a session for that user's group, and the session token is returned in a JSON body.
 * Every failure, whether in parsing or because no user matched, becomes a 401 reply with a fixed
 * message.
 */
package com.velvetec.payloadstorage.endpoints;

import com.codahale.metrics.annotation.Timed;
import com.velvetec.payloadstorage.application.PayloadStorageConfiguration;
import com.velvetec.payloadstorage.session.SessionManager;

import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Base64;

/** This exposes authentication. */
@Path("/1/storage/auth")
@Produces(MediaType.APPLICATION_JSON)
public class AuthenticateResource {

    private static Logger logger = LoggerFactory.getLogger(AuthenticateResource.class.getName());

    private final PayloadStorageConfiguration config;

    public AuthenticateResource(PayloadStorageConfiguration config) {
        this.config = config;
    }

    @GET
    @Timed
    public Response auth(@HeaderParam("Authorization") String auth) {

        try {
            String token = authBasic(config, auth);
            return Response.ok(new AuthResponse(token)).build();
        } catch (Exception e) {
            logger.error("Failed to authenticate user with authBasic string.", e);
            // Every exception from authBasic ends here, including the parse and no-match
            // WebApplicationExceptions and any NullPointerException from a user map that lacks a
            // key, so the client only ever sees 401.
            return Response.status(Status.UNAUTHORIZED).entity("Failed to authenticate user with authBasic string: ").build();
        }
    }

    /**
     * @param config     the application configuration.
     * @param authBasic the http authBasic string
     * @return a session-token
     */
    public String authBasic(PayloadStorageConfiguration config, String authBasic) {

        String login;
        String password;
        try {
            // decode "Basic base64(login:password)"; the password may itself hold colons
            final String[] loginPass = new String(Base64.getDecoder().decode(authBasic.replace("Basic ", "")))
                    .split(":", 2);
            // With no colon in the decoded text, split gives one element and reading loginPass[1]
            // throws, which is reported as a parse failure; a null header fails the same way.
            // Example: alice:pa:ss splits into alice and pa:ss.
            login = loginPass[0];
            password = loginPass[1];
        } catch (Exception e) {
            throw new WebApplicationException("Failed to parse basic authBasic.");
        }

        // Users are tried in configuration order and the first exact, case-sensitive match wins. A
        // map without a user or password key throws NullPointerException on equals.
        for (Map m : config.getUsers()) {

            if (m.get("user").equals(login) && m.get("password").equals(password)) {

                // SUCCESS!
                return SessionManager.INSTANCE.register((String) m.get("group"), (String) m.get("user"));
            }
        }

        // fall through failure
        throw new WebApplicationException("Authentication failed.");
    }

}
