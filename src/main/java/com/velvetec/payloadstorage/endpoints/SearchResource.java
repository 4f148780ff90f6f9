/*
 * Serves GET /1/storage/search/{filter}, where the filter has the form "expression=value". After
 * the token is checked, the session group's storage system is scanned object by object. The
 * JsonPath expression is evaluated on each object's metadata, and for every match the first path
 * segment of its URI is kept. The distinct segments are returned as a JSON array string inside a
 * response carrying the request's transaction id.
 */
package com.velvetec.payloadstorage.endpoints;

import com.codahale.metrics.annotation.Timed;
import com.google.gson.GsonBuilder;
import com.jayway.jsonpath.JsonPath;
import com.velvetec.fs2.api.CoreFS2Utils;
import com.velvetec.fs2.api.FlexibleStorageSystem;
import com.velvetec.payloadstorage.application.PayloadStorageConfiguration;
import com.velvetec.payloadstorage.storage.StorageFacade;

import java.net.URI;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/1/storage/search")
@Produces(MediaType.APPLICATION_JSON)
public class SearchResource {
    private static Logger logger = LoggerFactory.getLogger(SearchResource.class.getName());

    private final PayloadStorageConfiguration config;

    public SearchResource(PayloadStorageConfiguration config) {
        this.config = config;
    }
    
    @GET
    @Timed
    @Produces(MediaType.APPLICATION_JSON)
    @Path("{search-filter}")
    public Response searchMeta(@HeaderParam("session-token") String authToken, @PathParam("search-filter") String searchFilter, @Context HttpServletRequest request) {
        // Validation must run first, because it creates the context that getContext reads on the
        // next line.
        Response failedValidation = new RequestValidator(request).validateAndInitializeRequest(authToken);
        if (null != failedValidation) {
            return failedValidation;
        }
        StorageRequestContext context = StorageServiceUtil.getContext(request);

        logger.info("Search meta, filter: " + searchFilter);

        try {
            // Storage is chosen by the session's group, and the first search for a group creates
            // that group's store.
            FlexibleStorageSystem fs2 = StorageFacade.INSTANCE.getStorageFacade(context.getSession().getGroup());

            // For example "$.owner = alice" gives expression "$.owner" and criterion "alice". With
            // no '=', index 1 throws and the outer catch turns this into a
            // WebApplicationException. Text after a second '=' is dropped.
            String expression = searchFilter.split("=")[0].trim();
            String criterion = searchFilter.split("=")[1].trim();
            
            Set<String> results = new HashSet<>();
            for(URI u : fs2.listObjects()) {
                String metaData = fs2.fetchObject(u).getObjectMetadata();
                logger.info("Traversing meta: " + metaData);
                try {
                    Object o = JsonPath.parse(metaData).read(expression);
                    logger.warn("Parsed:  " + o.toString());
                    logger.warn("Criterion met: " + o.equals(criterion));
                    // The criterion is a String, so a match needs JsonPath to return an equal
                    // String; a numeric 5 does not equal "5".
                    if (o.equals(criterion)) {
                        // The set keeps each first path segment once, even when several objects
                        // share it.
                        results.add(CoreFS2Utils.getPathAsArray(u)[0]);
                    }
                } catch (Exception e) {
                    // objects whose metadata does not match the expression are skipped
                }
            }

            // The HashSet gives no fixed order, so the array order may differ between calls.
            String message = new GsonBuilder().create().toJson(results);
            
            return Response.ok().entity(new MetadataResponse(context, message)).build();
        } catch (Exception e) {
            // Any failure in listing, fetching or serializing is wrapped, so the client gets no
            // partial result.
            throw new WebApplicationException(e);
        }
    }

}
