/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.data.uri.resolve;

import java.net.URI;

/**
 * The host's URIs of vAPI objects: urn:vapi:TYPE:ID:NODE_UUID.
 */
public class VapiUriSchemeUtil {

   private static final String PREFIX = "urn:vapi:";

   public static URI createUri(String type, String id, String nodeUuid) {
      return URI.create(PREFIX + type + ":" + id + ":" + nodeUuid);
   }

   public static String getId(URI uri) {
      return segments(uri)[1];
   }

   public static boolean isVapiUri(URI uri) {
      return uri.toString().startsWith(PREFIX);
   }

   public static String getType(URI uri) {
      return segments(uri)[0];
   }

   public static String getNodeUuid(URI uri) {
      String[] segments = segments(uri);
      return segments[segments.length - 1];
   }

   private static String[] segments(URI uri) {
      return uri.toString().substring(PREFIX.length()).split(":");
   }
}
