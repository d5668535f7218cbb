package com.vmware.license.myvmware.client.rest;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.cis.license.common.misc.Util;
import com.vmware.license.myvmware.client.MyVMwareClientException;
import com.vmware.license.myvmware.client.MyVMwareClientException.ReasonType;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestClientException;

/**
 * Helper class to make REST calls to MyVMWare REST service
 */
public class MyVMwareRestServiceHelper {

    /**
     * 5 * 60 * 1000 = 300000 ms. It is set at construction and restored after every request.
     */
    private static final int DEFAULT_READ_TIMEOUT_IN_MS = 5 * 60 * 1000; // 5 minute

    private final RestTemplateEx _restTemplate;
    private final Map<String, String> _httpRequestHeadersMap;
    private final int _connectTimeoutInMs;

    /**
     * Without instance-wide headers, only the Accept header and any per-call headers are sent.
     */
    public MyVMwareRestServiceHelper(int connectTimeoutInMs, ProxyConfiguration proxyConfiguration) {
        this(null, connectTimeoutInMs, proxyConfiguration);
    }

    /**
     * Constructor to create helper class to make MyVMWareService REST calls
     *
     * @param httpRequestHeadersMap http request headers that will be added to each request sent by the
     *     rest calls made from this instance of helper class
     * @param connectTimeoutInMs timeout in milliseconds used when connecting to host
     */
    public MyVMwareRestServiceHelper(
            Map<String, String> httpRequestHeadersMap,
            int connectTimeoutInMs,
            ProxyConfiguration proxyConfiguration) {
        _httpRequestHeadersMap = httpRequestHeadersMap;
        _connectTimeoutInMs = connectTimeoutInMs;
        _restTemplate = RestTemplateExFactory.createRestTemplateEx(connectTimeoutInMs, proxyConfiguration);
        _restTemplate.setReadTimeout(DEFAULT_READ_TIMEOUT_IN_MS);
    }

    /**
     * Makes a REST GET call to MyVMWare REST service
     *
     * @param url REST service url
     * @param readTimeoutInMs timeout in milliseconds used when waiting for the REST service response
     * @param responseType class of the expected response
     * @param uriVariables values of url parameters in url pattern (if any exists)
     * @return it returns the response from REST call if the call succeeds
     * @throws MyVMwareClientException in case the REST call fails
     * @throws TimeoutException in case of timeout communicating with rest service url
     */
    public <R> R executeGetRequest(String url, int readTimeoutInMs,
        Class<R> responseType, Object... uriVariables)
        throws MyVMwareClientException, TimeoutException {

        // A GET sends no body and no per-call headers, only the instance-wide ones.
        final HttpEntity<Void> requestEntity =
            new HttpEntity<Void>(createHttpRequestHeaders(null));
        return executeRequest(url, readTimeoutInMs, HttpMethod.GET, requestEntity, responseType,
            uriVariables);
    }

    /**
     * Makes a REST POST call to MyVMWare REST service
     *
     * @param url REST service url
     * @param readTimeoutInMs timeout in milliseconds used when waiting for the REST service response
     * @param requestBody object representing request body that will be sent in post request
     * @param responseType class of the expected response
     * @param uriVariables values of url parameters in url pattern (if any exists)
     * @return it returns the response from REST call if the call succeeds
     * @throws MyVMwareClientException in case the REST call fails
     * @throws TimeoutException in case of timeout communicating with rest service url
     */
    public <B, R> R executePostRequest(String url, int readTimeoutInMs,
            B requestBody, Class<R> responseType, Object... uriVariables)
            throws MyVMwareClientException, TimeoutException {

        // Null per-call headers means only the instance-wide headers are added.
        return executePostRequest(url, readTimeoutInMs, requestBody, null, responseType, uriVariables);
    }

    /**
     * Makes a REST POST call to MyVMWare REST service
     *
     * @param url REST service url
     * @param readTimeoutInMs timeout in milliseconds used when waiting for the REST service response
     * @param requestBody object representing request body that will be sent in post request
     * @param httpRequestHeadersMap http headers
     * @param responseType class of the expected response
     * @param uriVariables values of url parameters in url pattern (if any exists)
     * @return it returns the response from REST call if the call succeeds
     * @throws MyVMwareClientException in case the REST call fails
     * @throws TimeoutException in case of timeout communicating with rest service url
     */
    public <B, R> R executePostRequest(String url, int readTimeoutInMs,
        B requestBody, Map<String, String> httpRequestHeadersMap, Class<R> responseType,
        Object... uriVariables) throws MyVMwareClientException, TimeoutException {

        final HttpEntity<B> requestEntity =
            new HttpEntity<B>(requestBody, createHttpRequestHeaders(httpRequestHeadersMap));
        return executeRequest(url, readTimeoutInMs, HttpMethod.POST, requestEntity, responseType,
            uriVariables);
    }

    /**
     * Runs the request and maps its failures. HTTP error statuses become MyVMwareClientException
     * with a reason type. Socket read and connect failures become TimeoutException. Any other
     * client failure becomes MyVMwareClientException. The body is returned as received and may be
     * null when the response has none.
     */
    private <B, R> R executeRequest(String url, int readTimeoutInMs,
            HttpMethod httpMethod, HttpEntity<B> requestEntity,
            Class<R> responseType, Object... uriVariables)
            throws MyVMwareClientException, TimeoutException {
        // The read timeout is state of the shared request factory. The finally block restores the
        // default so that a per-call value does not carry over to the next request.
        try {
            // Use the caller's read timeout for this request only
            _restTemplate.setReadTimeout(readTimeoutInMs);
            final ResponseEntity<R> responseEntity = _restTemplate.exchange(url, httpMethod,
                requestEntity, responseType, uriVariables);
            return responseEntity.getBody();
        } catch (HttpStatusCodeException e) {
            String statusText = null;
            // Only a 500 response has its body searched for a JSON "message" field; every other
            // status uses the HTTP status text.
            if (e.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR) {
                // return 500 exception display message to user instead of status text
                statusText = getMessageFromResponseString(e.getResponseBodyAsString());
            }
            // This also covers a 500 body that is not JSON or has no text "message" field.
            if (statusText == null) {
                // get status text message from http exception if response does not contain message
                statusText = e.getStatusText();
            }
            String clientExceptionMessage = String.format(
                    "Error executing %s request for %s, received http status code %s. Status text: %s.",
                    httpMethod.toString(),
                    url, e.getStatusCode(), statusText);
            // 401, 403 and 404 map to specific reason types; every other status maps to OTHER.
            throw new MyVMwareClientException(clientExceptionMessage, e, convertStatusCodeToReasonType(e.getStatusCode()));
        } catch (RestClientException e) {
            // Only the direct cause is checked. A read timeout reports the per-call timeout, and a
            // connect failure reports the connect timeout.
            if (isSocketTimeoutExceptionCause(e)) {
                throw new TimeoutException(String.format("%s operation for %s took longer than %d milliseconds.",
                    httpMethod.toString(), url, readTimeoutInMs));
            } else if (isConnectExceptionCause(e)) {
                // Any ConnectException, including a refused connection, is reported as a
                // TimeoutException.
                throw new TimeoutException(String.format(
                    "Timeout occured while trying to establish connection to %s after %s miliseconds.", url,
                    _connectTimeoutInMs));
            } else {
                // The original exception is kept as the cause.
                throw new MyVMwareClientException(String.format("Error executing post request for %s. Reason: %s.",
                    url, e.getMessage()), e);
            }
        } finally {
            // Reset to default read time out value
            _restTemplate.setReadTimeout(DEFAULT_READ_TIMEOUT_IN_MS);
        }
    }

    /**
     * Accept is always JSON. Instance headers are set first and per-call headers second, and set
     * replaces any earlier value, so a header named in both ends with the per-call value.
     */
    private HttpHeaders createHttpRequestHeaders(Map<String, String> httpRequestHeadersMap) {
        final HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Arrays.asList(MediaType.APPLICATION_JSON));
        populateHttpRequestHeaders(httpHeaders, _httpRequestHeadersMap);
        populateHttpRequestHeaders(httpHeaders, httpRequestHeadersMap);
        return httpHeaders;
    }

    private void populateHttpRequestHeaders(HttpHeaders httpHeaders,
            Map<String, String> httpRequestHeadersMap) {
        // A null or empty map adds nothing.
        if (Util.isNullOrEmpty(httpRequestHeadersMap)) {
            return;
        }
        for (Map.Entry<String, String> entry : httpRequestHeadersMap.entrySet()) {
            httpHeaders.set(entry.getKey(), entry.getValue());
        }
    }

    private static ReasonType convertStatusCodeToReasonType(HttpStatus status) {
        if (HttpStatus.UNAUTHORIZED.equals(status)) {
            return ReasonType.ACCESS_UNAUTHORIZED;
        } else if (HttpStatus.FORBIDDEN.equals(status)) {
            return ReasonType.ACCESS_FORBIDDEN;
        } else if (HttpStatus.NOT_FOUND.equals(status)) {
            return ReasonType.RESOURCE_NOT_FOUND;
        }
        return ReasonType.OTHER;
    }

    private static boolean isSocketTimeoutExceptionCause(RestClientException e) {
        return e.getCause() != null && e.getCause() instanceof SocketTimeoutException;
    }

    private static boolean isConnectExceptionCause(RestClientException e) {
        return e.getCause() != null && e.getCause() instanceof ConnectException;
    }

    /**
     * Returns null when the body is not valid JSON or lacks a text "message" field. path() yields
     * a missing node rather than null, so a missing field does not throw.
     */
    private static String getMessageFromResponseString(String responseString) {
        String message = null;
        try {
            final ObjectMapper mapper = new ObjectMapper();
            JsonNode responseJsonNode = mapper.readValue(responseString, JsonNode.class);
            message = responseJsonNode.path("message").textValue();
        } catch (IOException ioException) {
            // Cannot read message from responseString
            // just return null.
        }
        return message;
    }
}
