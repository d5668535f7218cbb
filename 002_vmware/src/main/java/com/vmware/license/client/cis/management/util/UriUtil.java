package com.vmware.license.client.cis.management.util;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.reports.LicenseReportScope;
import com.vmware.vise.data.uri.resolve.DefaultUriSchemeUtil;
import com.vmware.vise.data.uri.resolve.VapiUriSchemeUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.Validate;
import org.springframework.web.util.UriUtils;

/**
 * Utility class to easily construct or parse 'license' 'product' and 'asset' URI types.
 *
 */
public class UriUtil {
   public static final String LICENSING_GLOBAL_DATA_TYPE = "LicensingGlobalData";
   public static final String PRODUCT_TYPE = "Product";
   public static final String LICENSE_TYPE = "License";
   public static final String ASSET_TYPE = "Asset";
   public static final String SYNC_INFO_OBJECT_TYPE = "MyVMwareSyncInfo";
   public static final String PRODUCT_REPORT_TYPE = "ProductReport";
   public static final String LICENSE_REPORT_TYPE = "CisLicenseReport";
   public static final String ASSET_REPORT_TYPE = "AssetReport";
   public static final String LICENSING_DATA_DUMP_REPORT_TYPE = "LicensingDataDumpReport";

   /**
    * Scope for external licenses (not part of our backend).
    */
   public static final LicenseScope EXTERNAL_SCOPE =
         new LicenseScope("ExternalScope");

   /**
    * Used only for the external product URI; license and asset builders take a URI id, so they use
    * EXTERNAL_URI_ID instead.
    */
   private static final String EXTERNAL_STRING_ID = "ExternalId";

   private static final URI EXTERNAL_URI_ID =
         DefaultUriSchemeUtil.createUri("ExternalObject", "id");

   // ID index in both license and product URIs
   private static final int URI_ID_INDEX = 0;

   // license scope index in both license and product URIs
   private static final int URI_SCOPE_ID_INDEX = 1;

   // report period start and end indexes in report URIs, as epoch milliseconds
   private static final int URI_START_DATE_INDEX = 2;
   private static final int URI_END_DATE_INDEX = 3;

   private static final String CHARACTER_ENCODING = "UTF-8";

   /**
    * Determines if the specified array contains a single
    * object which is a vise URI of the specified type
    *
    * @param objects array to test
    * @param type vise type (includes URI scheme and authority to use)
    * @return is there a single VISE URI of the specified type
    */
   public static boolean containsSingleUriWithType(final Object[] objects, final String type) {
     // isEmpty also accepts a null array, so null returns false instead of throwing on length.
     if (ArrayUtils.isEmpty(objects) || objects.length != 1) {
       return false;
     } else if (!(objects[0] instanceof URI)) {
       return false;
     } else {
       final URI objectUri = (URI)objects[0];

       return isUriOfType(objectUri, type);
     }
   }

   public static Date getStartDate(final URI uri) {
      final String startDate = getUriValueSegment(uri, URI_START_DATE_INDEX);
      return new Date(Long.parseLong(startDate));
   }

   public static Date getEndDate(final URI uri) {
      final String endDate = getUriValueSegment(uri, URI_END_DATE_INDEX);
      return new Date(Long.parseLong(endDate));
   }

   /**
    * Returns the scope id from the license or product URI, including from an external product URI or external
    * license URI
    *
    * @param uri the URI to check
    * @return the scope id, or null if the uri is null
    */
   public static String getLicenseScopeId(final URI uri) {
      if (uri == null) {
         return null;
      }

      // VAPI URIs carry the scope as the node UUID; default VISE URIs carry it as the second id
      // segment.
      final boolean isVapiUri = VapiUriSchemeUtil.isVapiUri(uri);
      final String uriType = isVapiUri ?
            VapiUriSchemeUtil.getType(uri) :
            DefaultUriSchemeUtil.getType(uri);

      final String scopeId;
      // Global data URIs hold the scope id as their whole id, not as one segment.
      if (LICENSING_GLOBAL_DATA_TYPE.equals(uriType)) {
         scopeId = DefaultUriSchemeUtil.getId(uri);
      } else {
         scopeId = isVapiUri ?
               VapiUriSchemeUtil.getNodeUuid(uri) :
               getUriValueSegment(uri, URI_SCOPE_ID_INDEX);
      }

      return scopeId;
   }

   /**
    *
    * @param objectUris
    * @return an array with the object UUIDs, in the order that they appeared
    */
   public static URI[] extractObjectIdsAsUris(final URI[] objectUris) {
      // Null in, null out; an empty array gives an empty array. One id that is not a valid URI
      // fails the whole call with IllegalArgumentException.
      if (objectUris == null) {
         return null;
      }

      final List<URI> objectIds = new ArrayList<>();
      for (int i = 0; i < objectUris.length; ++i) {
         objectIds.add(extractObjectIdAsUri(objectUris[i]));
      }
      return objectIds.toArray(new URI[objectIds.size()]);
   }

   /**
    *
    * @param objectUris
    * @return an array with the object UUIDs, in the order that they appeared
    */
   public static String[] extractObjectIdsAsStrings(final URI[] objectUris) {
      // Null in, null out; elements map one to one, so length and order are kept.
      if (objectUris == null) {
         return null;
      }

      final List<String> objectIds = new ArrayList<>();
      for (int i = 0; i < objectUris.length; ++i) {
         objectIds.add(extractObjectIdAsString(objectUris[i]));
      }
      return objectIds.toArray(new String[objectIds.size()]);
   }

   /**
   *
   * @param objectUri
   * @return the decoded ID segment from a vise object URI
   */
   public static String extractObjectIdAsString(final URI objectUri) {
      // A URI with no segments yields "", which decodes to "".
      String idValue = getUriValueSegment(objectUri, URI_ID_INDEX);

      // Undoes the percent-encoding that buildScopeUri applied to the id.
      return (UriUtils.decode(idValue, CHARACTER_ENCODING));
   }

   /**
   *
   * @param objectUri
   * @return the decoded ID segment from a vise object URI, as a URI
   */
   public static URI extractObjectIdAsUri(final URI objectUri) {
      try {
         // The decoded id must itself parse as a URI; license and asset ids are built from URIs,
         // so they round-trip.
         return new URI(extractObjectIdAsString(objectUri));
      } catch (URISyntaxException e) {
         // Only this message reaches the caller; the URISyntaxException is not attached as cause.
         throw new IllegalArgumentException("objectUri is not a valid URI");
      }
   }

   /**
    * @param licenseId
    * @param scope
    * @return a vise URI for a license with given ID
    */
   public static URI buildLicenseUri(final URI licenseId, final LicenseScope scope) {
      return buildScopeUri(LICENSE_TYPE, licenseId, scope);
   }

   /**
    *
    * @return a vise URI for an external license
    */
   public static URI buildExternalLicenseUri() {
     // Every external license shares the fixed ExternalObject id and ExternalScope, so all of them
     // map to one URI.
     return buildLicenseUri(EXTERNAL_URI_ID, EXTERNAL_SCOPE);
   }

   /**
    * @param productId
    * @param scope
    * @return a vise URI for a product with given ID
    */
   public static URI buildProductUri(final String productId, final LicenseScope scope) {
     return buildScopeUri(PRODUCT_TYPE, productId, scope);
   }

   /**
    * @return a vise URI for an external product
    */
   public static URI buildExternalProductUri() {
     return buildProductUri(EXTERNAL_STRING_ID, EXTERNAL_SCOPE);
   }

   /**
    * @param assetId
    * @param scope
    * @return a vise URI for an asset with given ID
    */
   public static URI buildAssetUri(final URI assetId, final LicenseScope scope) {
     return buildScopeUri(ASSET_TYPE, assetId, scope);
   }

   /**
    *
    * @return a vise URI for an external asset
    */
   public static URI buildExternalAssetUri() {
     return buildAssetUri(EXTERNAL_URI_ID, EXTERNAL_SCOPE);
   }

   public static URI buildProductReportUri(final String productId, final LicenseReportScope reportScope) {
      return DefaultUriSchemeUtil.createUri(PRODUCT_REPORT_TYPE,
            buildIdSegments(getEncodedId(productId), reportScope));
   }

   public static URI buildLicenseReportUri(final URI licenseId, final LicenseReportScope reportScope) {
      return DefaultUriSchemeUtil.createUri(LICENSE_REPORT_TYPE,
            buildIdSegments(licenseId, reportScope));
   }

   public static URI buildAssetReportUri(final URI assetId, final LicenseReportScope reportScope) {
      return DefaultUriSchemeUtil.createUri(ASSET_REPORT_TYPE,
            buildIdSegments(assetId, reportScope));
   }

   /**
    * The data dump report has no object id, so its first segment is empty and the scope and dates
    * stay at their usual positions.
    */
   public static URI buildLicensingDataDumpReportUri(final LicenseReportScope reportScope) {
      return DefaultUriSchemeUtil.createUri(LICENSING_DATA_DUMP_REPORT_TYPE,
            buildIdSegments("", reportScope));
   }

   public static void validateProductReportUri(final URI productReportUri) {
      validateUri(productReportUri, PRODUCT_REPORT_TYPE);
   }

   public static void validateProductReportUris(final URI[] productReportUris) {
      validateUris(productReportUris, PRODUCT_REPORT_TYPE);
   }

   public static boolean isProductReportUri(final URI uri) {
      return isUriOfType(uri, PRODUCT_REPORT_TYPE);
   }

   /**
    * Validates if the specified uri is of the specified type
    *
    * @param uri
    * @param type VISE type, including URI scheme name and authority
    * @throws IllegalArgumentException if uri is of a wrong type
    */
   public static void validateUri(final URI uri, final String type) {
      // Validate.notNull throws NullPointerException, whereas validateUris reports a null type as
      // IllegalArgumentException.
      Validate.notNull(uri);
      Validate.notNull(type);

      validateUris(new URI[] {uri}, type);
   }

   /**
    * Validates if the uris passed (if any) are of the specified type
    *
    * @param uris
    * @param type VISE type, including URI scheme name and authority
    * @throws IllegalArgumentException if a uri is of different than the expected type
    */
   public static void validateUris(final URI[] uris, final String type) {
      if (type == null) {
         throw new IllegalArgumentException("type should not be null.");
      }
      // A null or empty array passes; only the type has to be present.
      if (ArrayUtils.isEmpty(uris)) {
         return;
      }
      for (final URI uri : uris) {
         final String uriType = DefaultUriSchemeUtil.getType(uri);
         // Exact, case-sensitive match on the type string.
         if (!type.equals(uriType)) {
            // %S upper-cases both values, so the message text can differ in case from the actual
            // URI and type.
            final String errorMessage =
                  String.format("Wrong type for URI [%1$S]. Expected type [%2$S]",
                     uri,
                     type);
            throw new IllegalArgumentException(errorMessage);
         }
      }
   }

   public static void validateLicenseUris(final URI[] uris) {
      validateUris(uris, LICENSE_TYPE);
   }

   /**
    * Validates that the uri passed is of product type
    *
    * @param uri
    * @throws IllegalArgumentException if the uri is of different than the expected type
    */
   public static void validateProductUri(final URI uri) {
      validateUri(uri, PRODUCT_TYPE);
   }

   public static void validateProductUris(final URI[] uris) {
      validateUris(uris, PRODUCT_TYPE);
   }

   /**
    * Validates that the uri passed is of license type
    *
    * @param uri
    * @throws IllegalArgumentException if the uri is of different than the expected type
    */
   public static void validateLicenseUri(final URI uri) {
      validateUri(uri, LICENSE_TYPE);
   }

   /**
    * Validates that the uri passed is of asset type
    *
    * @param uri
    * @throws IllegalArgumentException if the uri is of different than the expected type
    */
   public static void validateAssetUri(final URI uri) {
      validateUri(uri, ASSET_TYPE);
   }

   public static void validateAssetUris(final URI[] uris) {
      validateUris(uris, ASSET_TYPE);
   }

   /**
    * Determines if the uri is a VISE license scheme based uri
    *
    * @param uri to check
    * @return true if the specified uri is of license type
    */
   public static boolean isLicenseUri(final URI uri) {
      return isUriOfType(uri, LICENSE_TYPE);
   }

   /**
    * Determines if the uri is a VISE product scheme based uri
    *
    * @param uri to check
    * @return true if the specified uri is of product type
    */
   public static boolean isProductUri(final URI uri) {
      return isUriOfType(uri, PRODUCT_TYPE);
   }

   /**
    * Determines if the uri is a VISE asset scheme based uri
    *
    * @param uri to check
    * @return true if the specified uri is of asset type
    */
   public static boolean isAssetUri(final URI uri) {
      return isUriOfType(uri, ASSET_TYPE);
   }

   public static boolean isUriOfType(final URI uri, final String type) {
      final String uriType =
            DefaultUriSchemeUtil.getType(uri);

      // type must not be null or this throws NullPointerException; a null uriType just gives
      // false.
      return type.equals(uriType);
   }

   private static String[] buildIdSegments(final String id, final LicenseReportScope reportScope) {
      return new String[] { id,
            reportScope.getLicenseScope().getId(),
            Long.toString(reportScope.getStartDate().getTime()),
            Long.toString(reportScope.getEndDate().getTime()) };
   }

   private static String[] buildIdSegments(final URI id, final LicenseReportScope reportScope) {
      return buildIdSegments(getEncodedId(id.toString()), reportScope);
   }

   private static URI buildScopeUri(final String uriType, final URI id,
                                    final LicenseScope scope) {
     // URI ids are stored as their string form, so license, asset and product URIs share one
     // layout.
     return buildScopeUri(uriType, id.toString(), scope);
   }

  private static URI buildScopeUri(final String uriType, final String id,
                                   final LicenseScope scope) {
    final String encodedId = getEncodedId(id);
    // Order must match URI_ID_INDEX 0 and URI_SCOPE_ID_INDEX 1, which the readers rely on. Only
    // the id is encoded; the scope id goes in as is.
    final String [] idSegments = {encodedId, scope.getId()};
    return DefaultUriSchemeUtil.createUri(uriType, idSegments);
  }

  private static String getEncodedId(final String id) {
    try {
      // encoded with the URI scheme rules rather than the segment rules
      final String idEncoded = UriUtils.encodeScheme(id, CHARACTER_ENCODING);
      return idEncoded;
    }
    catch (Exception e) {
      // Wraps checked encoding errors so the builders need not declare them.
      throw new RuntimeException(e);
    }
  }


   private static String getUriValueSegment(final URI uri, final int index) {
      final String[] segments = DefaultUriSchemeUtil.getIdSegments(uri);
      // An out-of-range index gives "" instead of throwing, e.g. index 1 on a URI with one
      // segment.
      return (segments.length > index) ? segments[index] : "";
   }
}
