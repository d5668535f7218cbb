/*
 * Writes an Authorization entry into a caller-supplied header map, either as Basic credentials or
 * as a Bearer token. The map must be non-null and mutable. Both methods write the same key, so the
 * later call replaces the earlier value.
 */
package com.vmware.license.myvmware.client.rest;

import com.vmware.cis.license.common.misc.CodecUtil;

import java.util.Map;

public class MyVMwareRestServiceUtil {
    private static final String AUTHORIZATION_HTTP_HEADER = "Authorization";
    private static final String TOKEN_TYPE_BASIC = "Basic";
    private static final String TOKEN_TYPE_BEARER = "Bearer";

    public static void populateHttpHeadersWithBasicAuth(Map<String, String> httpRequestHeadersMap,
            String clientId, String clientSecret) {
        // For example, id "a" and secret "b" become "a:b", which is then base64-encoded after
        // "Basic ".
        final String basicAuthToken = clientId + ':' + clientSecret;
        httpRequestHeadersMap.put(AUTHORIZATION_HTTP_HEADER,
            TOKEN_TYPE_BASIC + ' ' + CodecUtil.encodeBase64(basicAuthToken.getBytes()));
    }

    public static void populateHttpHeadersWithBearerToken(Map<String, String> httpRequestHeadersMap,
            String token) {
        // The token is added after "Bearer " unchanged, with no encoding.
        httpRequestHeadersMap.put(AUTHORIZATION_HTTP_HEADER, TOKEN_TYPE_BEARER + ' ' + token);
    }
}
