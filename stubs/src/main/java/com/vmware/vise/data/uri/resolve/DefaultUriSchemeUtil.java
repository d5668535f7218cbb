/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.data.uri.resolve;

import java.net.URI;

/**
 * The host's URIs of model objects: urn:vise:TYPE:ID, where the id may hold several segments
 * separated by colons (each segment is given already encoded, or free of colons).
 */
public class DefaultUriSchemeUtil {

   private static final String PREFIX = "urn:vise:";

   public static URI createUri(String type, String id) {
      return URI.create(PREFIX + type + ":" + id);
   }

   public static URI createUri(String type, String[] idSegments) {
      return createUri(type, String.join(":", idSegments));
   }

   /**
    * @return the type of a host URI, or null for another URI
    */
   public static String getType(URI uri) {
      String[] parts = parts(uri);
      return parts == null ? null : parts[0];
   }

   /**
    * @return the id of a host URI (all its segments), or null for another URI
    */
   public static String getId(URI uri) {
      String[] parts = parts(uri);
      return parts == null ? null : parts[1];
   }

   public static String[] getIdSegments(URI uri) {
      String id = getId(uri);
      return id == null ? new String[0] : id.split(":", -1);
   }

   private static String[] parts(URI uri) {
      String text = uri.toString();
      if (!text.startsWith(PREFIX) || text.indexOf(':', PREFIX.length()) < 0) {
         return null;
      }
      return text.substring(PREFIX.length()).split(":", 2);
   }
}
