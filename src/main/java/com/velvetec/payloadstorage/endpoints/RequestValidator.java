/*
 * Checks a request's session token and, when asked, an object UUID, and records what it finds on a
 * new StorageRequestContext attached to the servlet request as the "StorageRequestContext"
 * attribute. StorageServiceUtil.getContext reads that attribute later in the request. Each check
 * returns null on success or an error Response for the caller to return.
 */
package com.velvetec.payloadstorage.endpoints;

import com.velvetec.fs2.api.CoreFS2Utils;
import com.velvetec.payloadstorage.session.SessionManager;

import java.net.URI;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestValidator {
    private static Logger logger = LoggerFactory.getLogger(AuthenticateResource.class.getName());
    
    private final HttpServletRequest request;
    private final StorageRequestContext context;

    
    /**
     * Creating a validator gives the request a fresh context with a new transaction id; creating a
     * second one for the same request replaces the attribute.
     */
    public RequestValidator(HttpServletRequest request) {
        this.request = request;
        StorageRequestContext context = new StorageRequestContext();
        request.setAttribute("StorageRequestContext", context);
        this.context = context;
    }

    /**
     * The object id is parsed only after a session is found. For example "abc" fails parsing and
     * yields the error response, and on success both the id and the URI are stored.
     */
    public Response validateAndInitializeRequest(String token, String objectId) {
        Response checkToken = validateAndInitializeRequest(token);
        if (null != checkToken) {
            return checkToken;
        }

        UUID objectUUID = parseUUID(objectId);
        if (null == objectUUID) {
            return Response.serverError().entity("Please provide object UUID.").build();
        }
        context.setObjectId(objectUUID);

        // The URI is built from the raw string, not from the parsed UUID.
        URI uri = CoreFS2Utils.createObjectURI(objectId);
        context.setObjectURI(uri);
        return null;
    }
    
    public Response validateAndInitializeRequest(String token) {
        // The lookup result is stored even when it is null, so after a failure
        // context.getSession() returns null.
        context.setSession(SessionManager.INSTANCE.getSession(token));

        if (null == context.getSession()) {
            logger.info("Unable to find session for provided token");
            return Response.serverError().entity("No session found for provided token.  Please re-authenticate.").build();
        }

        return null;
    }

    /**
     * Returns null instead of throwing for null or malformed input, because UUID.fromString's
     * exception is caught.
     */
    private UUID parseUUID(String uuidParam) {
        if (uuidParam != null) {
            try {
                return UUID.fromString(uuidParam);
            } catch (Exception e) {
                logger.debug("Invalid UUID: " + uuidParam);
                return null;
            }
        } else {
            return null;
        }
    }

}
