/*
 * Builds, validates and takes apart licensing URIs made with DefaultUriSchemeUtil. Each URI holds
 * a type string and an ordered list of id segments. Segment 0 is the object id, encoded with
 * UriUtils.encodeScheme, and segment 1 is the license scope id. Report URIs add the start and end
 * dates as epoch milliseconds in segments 2 and 3. The build methods write this layout, and the
 * extract methods and date getters read it back by index through getUriValueSegment. The validate
 * and is methods compare only the type part.
 */
package com.vmware.license.client.cis.management.util;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.reports.LicenseReportScope;
import com.vmware.vise.data.uri.DefaultUriSchemeUtil;
import com.vmware.vise.util.ArrayUtil;
import com.vmware.vise.util.ValidationUtil;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.web.util.UriUtils;

/**
 * Util class for creating URIs. A specific URI used to identify a license can be constructed
 * using method buildLicenseUri().
 */
public class UriUtil {
   public static final String LICENSING_GLOBAL_DATA_TYPE = "LicensingGlobalData";
   public static final String PRODUCT_TYPE = "Product";
   public static final String LICENSE_TYPE = "License";
   public static final String ASSET_TYPE = "Asset";
   public static final String PRODUCT_REPORT_TYPE = "ProductReport";
   public static final String LICENSE_REPORT_TYPE = "CisLicenseReport";
   public static final String ASSET_REPORT_TYPE = "AssetReport";
   public static final String LICENSING_DATA_DUMP_REPORT_TYPE = "LicensingDataDumpReport";

   // Used for objects that do not have a real type and id.
   public static final LicenseScope EXTERNAL_SCOPE = new LicenseScope("ExternalScope");
   private static final String EXTERNAL_STRING_ID = "ExternalId";
   private static final URI EXTERNAL_URI_ID
         = DefaultUriSchemeUtil.createUri("ExternalObject", "id");

   /**
    * Segment positions shared by the builders and the readers; changing one breaks parsing of URIs
    * built with the old order.
    */
   private static final int URI_ID_INDEX = 0;
   private static final int URI_SCOPE_ID_INDEX = 1;
   private static final int URI_START_DATE_INDEX = 2;
   private static final int URI_END_DATE_INDEX = 3;
   /**
    * Charset used both to encode ids in the builders and to decode them in
    * extractObjectIdAsString.
    */
   private static final String CHARACTER_ENCODING = "UTF-8";

   /**
    * True only for an array of exactly one element that is a URI of the desired type; null, empty
    * or longer arrays and a non-URI element all give false.
    */
   public static boolean containsSingleUriWithType(Object[] allObjects, String desiredType) {
      if (ArrayUtil.isNullOrEmpty(allObjects)) {
         return false;
      }
      if (allObjects.length != 1) {
         return false;
      }

      Object o = allObjects[0];
      if (!(o instanceof URI)) {
         return false;
      }

      URI uri = (URI) o;

      return isUriOfType(uri, desiredType);
   }

   public static Date getStartDate(URI uri) {
      // A URI with fewer than three segments yields the empty string, which Long.parseLong rejects
      // with NumberFormatException. A segment of "1000" becomes a Date one second after the epoch.
      String startDate = getUriValueSegment(uri, URI_START_DATE_INDEX);
      return new Date(Long.parseLong(startDate));
   }

   public static Date getEndDate(URI uri) {
      String endDate = getUriValueSegment(uri, URI_END_DATE_INDEX);
      return new Date(Long.parseLong(endDate));
   }

   public static String getLicenseScopeId(URI scopeUri) {
      if (scopeUri == null) {
         return null;
      }
      // Global data URIs carry the scope id as their whole id.
      if (LICENSING_GLOBAL_DATA_TYPE.equals(DefaultUriSchemeUtil.getType(scopeUri))) {
         return DefaultUriSchemeUtil.getId(scopeUri);
      }

      // Other URIs hold the scope id in segment 1; a URI with only an id segment gives the empty
      // string.
      return getUriValueSegment(scopeUri, URI_SCOPE_ID_INDEX);
   }

   /**
    * Each element's segment 0 is decoded and parsed as a URI, so every input must hold an object
    * id that is itself valid URI syntax. Output order matches input order, and null input gives
    * null.
    */
   public static URI[] extractObjectIdsAsUris(URI[] lsLicenseUris) {
      if (lsLicenseUris == null) {
         return null;
      }
      List<URI> result = new ArrayList<URI>();
      for (int i = 0; i < lsLicenseUris.length; i++) {
         URI uri = extractObjectIdAsUri(lsLicenseUris[i]);
         result.add(uri);
      }
      return result.toArray(new URI[result.size()]);
   }

   /**
    * Same walk as extractObjectIdsAsUris, but keeps the decoded ids as strings, so ids need not be
    * valid URIs.
    */
   public static String[] extractObjectIdsAsStrings(URI[] objects) {
      if (objects == null) {
         return null;
      }

      List<String> ids = new ArrayList<String>();
      for (int i = 0; i < objects.length; i++) {
         ids.add(extractObjectIdAsString(objects[i]));
      }
      return ids.toArray(new String[ids.size()]);
   }

   public static String extractObjectIdAsString(URI objectUri) {
      String encodedString = getUriValueSegment(objectUri, URI_ID_INDEX);

      String decodedString;
      try {
         // Reverses getEncodedId: a stored "urn%3Ax" decodes back to "urn:x".
         decodedString = UriUtils.decode(encodedString, CHARACTER_ENCODING);
      } catch (UnsupportedEncodingException e) {
         // Every Java platform must support UTF-8, so this branch is not expected to run.
         throw new IllegalArgumentException(e);
      }

      return decodedString;
   }

   public static URI extractObjectIdAsUri(URI objectUri) {
      try {
         // A decoded id that is not valid URI syntax surfaces as IllegalArgumentException.
         return new URI(extractObjectIdAsString(objectUri));
      } catch (URISyntaxException e) {
         throw new IllegalArgumentException("objectUri is not a valid URI");
      }
   }

   public static URI buildLicenseUri(URI licUid, LicenseScope licScopeUid) {
      return buildScopeUri(LICENSE_TYPE, licUid, licScopeUid);
   }

   /**
    * Uses the fixed external id URI and EXTERNAL_SCOPE, so every call yields an equal URI.
    */
   public static URI buildExternalLicenseUri() {
      return buildLicenseUri(EXTERNAL_URI_ID, EXTERNAL_SCOPE);
   }

   public static URI buildProductUri(String productUid, LicenseScope licScopeUid) {
      return buildScopeUri(PRODUCT_TYPE, productUid, licScopeUid);
   }

   public static URI buildExternalProductUri() {
      return buildProductUri(EXTERNAL_STRING_ID, EXTERNAL_SCOPE);
   }

   public static URI buildAssetUri(URI assetid, LicenseScope licScopeUid) {
      return buildScopeUri(ASSET_TYPE, assetid, licScopeUid);
   }

   public static URI buildExternalAssetUri() {
      return buildAssetUri(EXTERNAL_URI_ID, EXTERNAL_SCOPE);
   }

   /**
    * The product id is encoded here before reaching the string overload of buildIdSegments, which
    * does not encode; the URI overloads encode inside buildIdSegments instead.
    */
   public static URI buildProductReportUri(String productUid, LicenseReportScope reportScope) {
      return DefaultUriSchemeUtil.createUri(PRODUCT_REPORT_TYPE,
            buildIdSegments(getEncodedId(productUid), reportScope));
   }

   public static URI buildLicenseReportUri(URI licUid, LicenseReportScope reportScope) {
      return DefaultUriSchemeUtil.createUri(LICENSE_REPORT_TYPE,
            buildIdSegments(licUid, reportScope));
   }

   public static URI buildAssetReportUri(URI assetUid, LicenseReportScope reportScope) {
      return DefaultUriSchemeUtil.createUri(ASSET_REPORT_TYPE,
            buildIdSegments(assetUid, reportScope));
   }

   /**
    * A data dump report has no object, so segment 0 is the empty string; the scope and the dates
    * still fill segments 1 to 3.
    */
   public static URI buildLicensingDataDumpReportUri(LicenseReportScope reportScope) {
      return DefaultUriSchemeUtil.createUri(LICENSING_DATA_DUMP_REPORT_TYPE,
            buildIdSegments("", reportScope));
   }

   /**
    * Validates that the provided URI is pointing to a license object, if not
    * throws IllegalArgumentException.
    */
   public static void validateLicenseUri(URI licenseUri) {
      validateUri(licenseUri, LICENSE_TYPE);
   }

   /**
    * Validates that the provided URI is pointing to a product object, if not
    * throws IllegalArgumentException.
    */
   public static void validateProductUri(URI productUri) {
      validateUri(productUri, PRODUCT_TYPE);
   }

   /**
    * Validates that the provided URI is pointing to an asset object, if not
    * throws IllegalArgumentException.
    */
   public static void validateAssetUri(URI assetUri) {
      validateUri(assetUri, ASSET_TYPE);
   }

   /**
    * Validates that the provided URI is pointing to a product report object, if not
    * throws IllegalArgumentException.
    */
   public static void validateProductReportUri(URI productReportUri) {
      validateUri(productReportUri, PRODUCT_REPORT_TYPE);
   }

   /**
    * Validates that the provided URI has expected object type, if not
    * throws IllegalArgumentException.
    */
   public static void validateUri(URI objectUri, String expectedType) {
      ValidationUtil.paramsNotNull(new Object[] { objectUri, expectedType });
      validateUris(new URI[] { objectUri }, expectedType);
   }

   /**
    * Validates that all the provided URIs have expected object type, if not
    * throws IllegalArgumentException.
    */
   public static void validateUris(URI[] objectUris, String expectedType) {
      // A null type is always an error, while a null or empty URI array passes silently. The first
      // URI of the wrong type, such as a Product URI checked against License, stops the loop; %S
      // prints both values in upper case.
      if (expectedType == null) {
         throw new IllegalArgumentException("type should not be null.");
      }
      if (ArrayUtil.isNullOrEmpty(objectUris)) {
         return;
      }

      for (URI objectUri : objectUris) {
         if (!expectedType.equals(DefaultUriSchemeUtil.getType(objectUri))) {
            String error = String.format(
                  "Wrong type for URI [%1$S]. Expected type [%2$S]",
                  objectUri, expectedType);
            throw new IllegalArgumentException(error);
         }
      }
   }

   public static void validateLicenseUris(URI[] licenseUris) {
      validateUris(licenseUris, LICENSE_TYPE);
   }

   public static void validateProductUris(URI[] productUris) {
      validateUris(productUris, PRODUCT_TYPE);
   }

   public static void validateAssetUris(URI[] assetUris) {
      validateUris(assetUris, ASSET_TYPE);
   }

   public static void validateProductReportUris(URI[] productReportUris) {
      validateUris(productReportUris, PRODUCT_REPORT_TYPE);
   }

   public static boolean isLicenseUri(URI objectUri) {
      return isUriOfType(objectUri, LICENSE_TYPE);
   }

   public static boolean isProductUri(URI objectUri) {
      return isUriOfType(objectUri, PRODUCT_TYPE);
   }

   public static boolean isAssetUri(URI objectUri) {
      return isUriOfType(objectUri, ASSET_TYPE);
   }

   public static boolean isProductReportUri(URI objectUri) {
      return isUriOfType(objectUri, PRODUCT_REPORT_TYPE);
   }

   /**
    * desiredType must be non-null, and the comparison with the URI's type is exact and
    * case-sensitive.
    */
   public static boolean isUriOfType(URI objectUri, String desiredType) {
      return desiredType.equals(DefaultUriSchemeUtil.getType(objectUri));
   }

   /**
    * The URI id is turned into its string form and then encoded by the string overload.
    */
   private static URI buildScopeUri(String type, URI objectId, LicenseScope scopeId) {
      return buildScopeUri(type, objectId.toString(), scopeId);
   }

   /**
    * Segment order must match the index constants: id, scope id, start time, end time. A report
    * from 0 to 86400000 gives [id, scopeId, "0", "86400000"]. The id is used as given, so callers
    * encode it first.
    */
   private static String[] buildIdSegments(String id, LicenseReportScope reportScope) {
      return new String[] { id,
            reportScope.getLicenseScope().getId(),
            Long.toString(reportScope.getStartDate().getTime()),
            Long.toString(reportScope.getEndDate().getTime()) };
   }

   private static String[] buildIdSegments(URI uid, LicenseReportScope reportScope) {
      return buildIdSegments(getEncodedId(uid.toString()), reportScope);
   }

   private static URI buildScopeUri(String type, String id, LicenseScope scope) {
      // Encoding stops characters such as ':' and '/' in an id from being read as URI structure;
      // "urn:x" is stored as "urn%3Ax".
      id = getEncodedId(id);
      return DefaultUriSchemeUtil.createUri(type, new String[] { id, scope.getId() });
   }

   private static String getEncodedId(String id) {
      String encodedId;
      try {
         encodedId = UriUtils.encodeScheme(id, CHARACTER_ENCODING);
      } catch (UnsupportedEncodingException e) {
         throw new RuntimeException(e);
      }
      return encodedId;
   }

   private static String getUriValueSegment(URI uri, int segmentIndex) {
      String[] idSegments = DefaultUriSchemeUtil.getIdSegments(uri);
      // Missing segments read as the empty string instead of throwing, so the date getters fail
      // later at parsing and the id readers return an empty id.
      return idSegments.length > segmentIndex ? idSegments[segmentIndex] : "";
   }
}
