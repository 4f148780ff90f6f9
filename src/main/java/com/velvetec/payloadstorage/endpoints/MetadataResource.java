/*
 * Reads and writes the metadata of an object for the caller's group. Each handler first runs the
 * request validator and returns its response if the request is rejected. It then reads the request
 * context through StorageServiceUtil and resolves the storage system for the session's group.
 * fetchMeta returns the stored metadata string as JSON. putMeta creates the object entry when it
 * is absent, stores the request body as its metadata, and replies with the transaction id and the
 * object URI.
 */
package com.velvetec.payloadstorage.endpoints;

import com.codahale.metrics.annotation.Timed;
import com.velvetec.fs2.api.FS2Exception;
import com.velvetec.fs2.api.FS2InfoSnapshot;
import com.velvetec.fs2.api.FlexibleStorageSystem;
import com.velvetec.payloadstorage.application.PayloadStorageConfiguration;
import com.velvetec.payloadstorage.storage.StorageFacade;

import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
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

/** This exposes metadata creation, retrieval. */
@Path("/1/storage/meta")
@Produces(MediaType.APPLICATION_JSON)
public class MetadataResource {

	private static Logger logger = LoggerFactory.getLogger(MetadataResource.class.getName());

	private final PayloadStorageConfiguration config;

	public MetadataResource(PayloadStorageConfiguration config) {
		this.config = config;
	}

	@GET
	@Timed
	@Produces(MediaType.APPLICATION_JSON)
	@Path("{object-uuid}")
	public Response fetchMeta(@HeaderParam("session-token") String authToken, 
							  @PathParam("object-uuid") String objectId,
			              	  @Context HttpServletRequest request) {

		Response failedValidation = new RequestValidator(request).validateAndInitializeRequest(authToken,	objectId);

		if (null != failedValidation) return failedValidation;

		// authenticated, setup context so that we have attributes from the request chain
		StorageRequestContext context = StorageServiceUtil.getContext(request);

		try {
			final FlexibleStorageSystem fs2 = StorageFacade.INSTANCE.getStorageFacade(context.getSession().getGroup());

			// lookup object
			FS2InfoSnapshot m = fs2.fetchObject(context.getObjectURI());

			logger.info("Found object at: " + m.getURI().toString());

			// Missing metadata throws WebApplicationException, which the FS2Exception catch below
			// does not take, so it passes to Jersey and is answered with status 500.
			if(null == m.getObjectMetadata()) {
				throw new WebApplicationException("No metadata associated with object " + context.getObjectId());
			}

			byte[] bytes = m.getObjectMetadata().getBytes();

			String meta = new String(bytes);

			logger.info("Metadata: " + meta);

			// The body is a new string built from the same bytes, so it is equal to the logged
			// meta text.
			return Response.ok(new String(bytes), MediaType.APPLICATION_JSON).build();

		} catch (FS2Exception e) {
			logger.error(e.getLocalizedMessage(), e);
			return Response.serverError().entity("Failed to fetch meta " + context.getObjectId()).build();
		}
	}

	@PUT
	@Consumes(MediaType.APPLICATION_JSON)
	@Timed
	@Path("{object-uuid}")
	public Response putMeta(@HeaderParam("session-token") String authToken,
							@PathParam("object-uuid") String objectId,
							@Context HttpServletRequest request,
							InputStream inputStream) {

		Response failedValidation = new RequestValidator(request).validateAndInitializeRequest(authToken, objectId);

		if (null != failedValidation)
			return failedValidation;

		// authenticated, setup context so that we have attributes from the
		// request chain
		StorageRequestContext context = StorageServiceUtil.getContext(request);

		try {
			final FlexibleStorageSystem fs2 = StorageFacade.INSTANCE.getStorageFacade(context.getSession().getGroup());

			// create the object (no-op if it exists)
			if (!fs2.exists(context.getObjectURI())) {
				fs2.createObjectEntry(context.getObjectURI());
			}

			// The request body stream is handed to the storage system without being read here, so
			// the storage system consumes it.
			fs2.setObjectMetadata(context.getObjectURI(), inputStream);

			logger.info("Set metadata for: " + context.getObjectURI());

		} catch (Exception e) {
			logger.error(e.getLocalizedMessage(), e);
			return Response.serverError().entity("Failed to set metadata " + context.getObjectId()).build();
		}

		// This is reached only after metadata was stored; the message is the object's URI string.
		return Response.ok(new MetadataResponse(context, context.getObjectURI().toString())).build();

	}

}
