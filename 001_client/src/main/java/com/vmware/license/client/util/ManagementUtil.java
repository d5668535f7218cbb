package com.vmware.license.client.util;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vise.core.model.NumberDataObject;
import com.vmware.vise.data.uri.DefaultUriSchemeUtil;

import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Set;

/**
 * Helpers of the licence key providers and editors: the URIs of licence objects
 * (urn:vise:TYPE:VALUE:SCOPE, each segment URL-encoded), the entities licences are assigned to and
 * the messages of the licensing service's bundle (inherited).
 */
public class ManagementUtil extends com.vmware.license.client.cis.management.util.ManagementUtil {

   /**
    * @param type the type of the licence object
    * @param value its value, such as a licence key
    * @param scope the id of the VC it belongs to
    * @return the URI of the licence object
    */
   public static URI buildLicenseUri(String type, String value, String scope) {
      return DefaultUriSchemeUtil.createUri(type, new String[] { encode(value), encode(scope) });
   }

   /**
    * @return the value of a licence object's URI
    */
   public static String getLicenseUriValue(URI uri) {
      return getLicenseUriSegment(uri, 0);
   }

   /**
    * @return the scope of a licence object's URI, or null when it has none
    */
   public static String getLicenseUriScope(URI uri) {
      return getLicenseUriSegment(uri, 1);
   }

   /**
    * @param values the values of the existing objects; null when none is known
    * @return whether the values of all the URIs are among them
    */
   public static boolean doesSetContainLicenseUriValuesForUris(Set<String> values, URI[] uris) {
      if (values == null) {
         return false;
      }
      for (URI uri : uris) {
         if (!values.contains(getLicenseUriValue(uri))) {
            return false;
         }
      }
      return true;
   }

   /**
    * @throws IllegalArgumentException always: an object asked for does not exist
    */
   public static void reportNotExistingObject() {
      throw new IllegalArgumentException("The object does not exist.");
   }

   /**
    * @return the number as a data object, or null for null
    */
   public static NumberDataObject createNumberDataObject(Number number) {
      return number == null ? null : new NumberDataObject(number);
   }

   /**
    * @param entity a managed object reference or a licence object's URI
    * @return the entity's id: the reference's value or the URI's value
    */
   public static String getEntityId(Object entity) {
      return entity instanceof ManagedObjectReference ? ((ManagedObjectReference) entity).getValue()
            : getLicenseUriValue((URI) entity);
   }

   /**
    * @param entity a managed object reference or a licence object's URI
    * @return the id of the VC the entity belongs to
    */
   public static String getEntityScope(Object entity) {
      return entity instanceof ManagedObjectReference ? ((ManagedObjectReference) entity).getServerGuid()
            : getLicenseUriScope((URI) entity);
   }

   private static String getLicenseUriSegment(URI uri, int index) {
      String[] segments = DefaultUriSchemeUtil.getId(uri).split(":");
      return segments.length > index ? URLDecoder.decode(segments[index], StandardCharsets.UTF_8) : null;
   }

   private static String encode(String segment) {
      return segment == null ? "" : URLEncoder.encode(segment, StandardCharsets.UTF_8);
   }
}
