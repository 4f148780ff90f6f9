/*
 * Stores, returns and deletes the payloads of objects for the caller's group. Each handler runs
 * the request validator first and returns its response when the request is rejected. It then reads
 * the request context and gets the group's storage system from the StorageFacade singleton.
 * createObject streams the request body into the object's payload, creating the entry if needed.
 * fetchObject returns the whole payload as octet-stream bytes. deleteObject removes the object and
 * replies with an HTML confirmation in which the id is escaped by escapeHtml.
 */
package com.velvetec.payloadstorage.endpoints;

import com.codahale.metrics.annotation.Timed;
import com.velvetec.fs2.api.CoreFS2Utils;
import com.velvetec.fs2.api.FS2Exception;
import com.velvetec.fs2.api.FS2InfoSnapshot;
import com.velvetec.fs2.api.FlexibleStorageSystem;
import com.velvetec.payloadstorage.application.PayloadStorageConfiguration;
import com.velvetec.payloadstorage.storage.StorageFacade;

import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** This exposes object creation, retrieval and deletion. */
@Path("/1/storage/object")
@Produces(MediaType.APPLICATION_JSON)
public class ObjectResource {

    private static Logger logger = LoggerFactory.getLogger(ObjectResource.class.getName());

    private final PayloadStorageConfiguration config;

    public ObjectResource(PayloadStorageConfiguration config) {
        this.config = config;
    }

    @DELETE
    @Timed
    @Produces(MediaType.TEXT_HTML)
    @Path("{object-uuid}")
    public Response deleteObject(
            @HeaderParam("session-token") String authToken,
            @PathParam("object-uuid") String objectId,
            @Context HttpServletRequest request) {

        Response failedValidation = new RequestValidator(request).validateAndInitializeRequest(authToken, objectId);

        if (null != failedValidation) return failedValidation;

        // authenticated, setup context so that we have attributes from the request chain
        final StorageRequestContext context = StorageServiceUtil.getContext(request);

        // Every failure, including an FS2Exception already wrapped by the inner catch, is wrapped
        // in WebApplicationException, so Jersey sends the error response instead of this method.
        try {

            final FlexibleStorageSystem fs2 = StorageFacade.INSTANCE.getStorageFacade(context.getSession().getGroup());

            try {
                fs2.delete(context.getObjectURI());
            } catch (FS2Exception e) {
                throw new WebApplicationException(e);
            }
            logger.info("Deleted: " + context.getObjectId() + ".");
        } catch (Exception e) {
            throw new WebApplicationException(e);
        }
        // The object id is echoed into a text/html body, so it is escaped first; an id of <x>
        // yields Deleted &lt;x&gt;.
        return Response.ok().entity("Deleted " + escapeHtml(context.getObjectId().toString())).build();
    }

    /**
     * Escapes the five HTML special characters; null passes through as null, for example a<b
     * becomes a&lt;b.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        // The capacity is the input length, which is exactly the output size when nothing needs
        // escaping; each escaped character grows the output beyond it.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Ampersand is escaped too, so existing entities are escaped again: &lt; becomes
            // &amp;lt;.
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    @GET
    @Timed
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @Path("{object-uuid}")
    public Response fetchObject(
            @HeaderParam("session-token") String authToken,
            @PathParam("object-uuid") String objectId,
            @Context HttpServletRequest request) {

        final Response failedValidation = new RequestValidator(request).validateAndInitializeRequest(authToken, objectId);
        if (null != failedValidation) return failedValidation;

        // authenticated, setup context so that we have attributes from the request chain
        final StorageRequestContext context = StorageServiceUtil.getContext(request);

        // Unlike in the other handlers, this lookup sits outside any try, so a failure here goes
        // straight to Jersey.
        final FlexibleStorageSystem fs2 = StorageFacade.INSTANCE.getStorageFacade(context.getSession().getGroup());
        FS2InfoSnapshot m = null;

        try {

            // A missing object gets a server error carrying Not found., while an exception from
            // exists or fetchObject gets a 204 No Content with the same text.
            if (!fs2.exists(context.getObjectURI())) {
                return Response.serverError().entity("Not found.").build();
            }
            m = fs2.fetchObject(context.getObjectURI());

        } catch (Exception e) {
            return Response.noContent().entity("Not found.").build();
        }

        logger.info("fetchObject() - object at: " + m.getURI().toString() + " exists.");

        // The whole payload is read into a byte array before the response is built. This call sits
        // outside the try, so its failures are not turned into Not found.
        byte[] bytes = CoreFS2Utils.fs2ObjectToBytes(fs2, context.getObjectURI());

        return Response.ok(bytes, MediaType.APPLICATION_OCTET_STREAM).build();
    }

    @PUT
    @Consumes(MediaType.APPLICATION_XML)
    @Timed
    @Path("{object-uuid}")
    public Response createObject(
            @HeaderParam("session-token") String authToken,
            @PathParam("object-uuid") String objectId,
            @Context HttpServletRequest request,
            InputStream inputStream) {

        final Response failedValidation = new RequestValidator(request).validateAndInitializeRequest(authToken, objectId);

        if (null != failedValidation) return failedValidation;

        // authenticated, setup context so that we have attributes from the request chain
        final StorageRequestContext context = StorageServiceUtil.getContext(request);

        try {
            final FlexibleStorageSystem fs2 = StorageFacade.INSTANCE.getStorageFacade(context.getSession().getGroup());

            // create object entry before attempting to write any data (skipped if object exists)
            if (!fs2.exists(context.getObjectURI())) {
                fs2.createObjectEntry(context.getObjectURI());
            }

            // persist using FS2 streaming API
            OutputStream os = fs2.getFS2PayloadOutputStream(context.getObjectURI());

            // The request body is copied into the payload output stream, and a failure during the
            // copy reaches the catch below.
            CoreFS2Utils.streamToStream(inputStream, os);

            logger.info("Persisted object at: " + context.getObjectURI());

        } catch (Exception e) {
            // The entry created above stays after a failed write, so a repeated PUT on the same id
            // skips creation and writes the payload again.
            logger.error(e.getLocalizedMessage(), e);
            return Response.serverError().entity("Failed to create object " + context.getObjectId()).build();
        }

        // The message is the object's URI string, as in the other create and metadata replies.
        return Response.ok(new ObjectResponse(context, context.getObjectURI().toString())).build();
    }

}
