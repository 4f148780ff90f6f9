/*
 * Returns the context that the RequestValidator constructor attached, or null if none was created
 * for this request.
 */
package com.velvetec.payloadstorage.endpoints;

import javax.servlet.http.HttpServletRequest;

public class StorageServiceUtil {

    public static StorageRequestContext getContext(HttpServletRequest request) {
        return (StorageRequestContext) request.getAttribute("StorageRequestContext");
    }

}
