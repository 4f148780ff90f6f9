package com.velvetec.payloadstorage.endpoints;

import com.codahale.metrics.annotation.Timed;
import com.velvetec.fs2.api.CoreFS2Utils;
import com.velvetec.fs2.api.FS2Exception;
import com.velvetec.fs2.api.FlexibleStorageSystem;
import com.velvetec.payloadstorage.application.PayloadStorageConfiguration;
import com.velvetec.payloadstorage.storage.StorageFacade;

import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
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

/**
 * <pre>
 *  This endpoint exposes object/metadata atomic creation.
 * </pre>
 *
 */
@Path("/1/storage/atomic")
@Produces(MediaType.APPLICATION_JSON)
public class AtomicResource {

    private static Logger logger = LoggerFactory.getLogger(AtomicResource.class.getName());

    private final PayloadStorageConfiguration config;

    public AtomicResource(PayloadStorageConfiguration config) {
        this.config = config;
    }

    @PUT
    @Consumes(MediaType.APPLICATION_XML)
    @Timed
    @Path("{object-uuid}")
    public Response createObjectAtomic(
            @HeaderParam("session-token") String authToken,
            @PathParam("object-uuid") String objectId,
            @Context HttpServletRequest request,
            InputStream inputStream) {

        // A non-null response means validation failed and is returned as is; on success the
        // request carries the context read below.
        Response failedValidation = new RequestValidator(request).validateAndInitializeRequest(authToken, objectId);

        if (null != failedValidation) return failedValidation;

        // authenticated, setup context so that we have attributes from the request chain
        StorageRequestContext context = StorageServiceUtil.getContext(request);

        // set once this call has created the entry, so that a failure after it can remove it again
        FlexibleStorageSystem created = null;

        try {
            FlexibleStorageSystem fs2 = StorageFacade.INSTANCE.getStorageFacade(context.getSession().getGroup());

            // fail if it already exists, otherwise create it
            if (fs2.exists(context.getObjectURI())) {
                // Thrown inside the try, so the catch below turns it into a 500 response rather
                // than a Jersey error status.
                throw new WebApplicationException("Object already exists.");
            } else {
                fs2.createObjectEntry(context.getObjectURI());
                created = fs2;
            }

            // read the metadata from the head of the stream
            String metadata = CoreFS2Utils.seekToMeta(inputStream);

            logger.info("Metadata for atomic create:  " + metadata);

            fs2.setObjectMetadata(context.getObjectURI(), metadata);

            // use same stream to persist payload
            OutputStream os = fs2.getFS2PayloadOutputStream(context.getObjectURI());
            CoreFS2Utils.streamToStream(inputStream, os);

            logger.info("Persisted object at: " + context.getObjectURI());
        } catch (Exception e) {
            logger.error(e.getLocalizedMessage(), e);
            try {
                // no partial object is left behind, so a retry is not refused as already existing
                if (null != created) created.delete(context.getObjectURI());
            } catch (FS2Exception de) {
                logger.error(de.getLocalizedMessage(), de);
            }
            return Response.serverError().entity("Failed to create object " + context.getObjectId()).build();
        }

        // The message is the object's URI, giving the client the location of what was created.
        return Response.ok(new AtomicResponse(context, context.getObjectURI().toString())).build();

    }
}
