package com.vmware.license.client.cis.management.util;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.ds.CostUnit;
import com.vmware.license.client.cis.management.ds.Feature;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.license.client.cis.management.ds.Product;
import com.vmware.license.client.cis.management.ds.ProductCapability;
import com.vmware.license.client.cis.management.ds.ProductFamily;
import com.vmware.license.client.cis.management.ds.ProductRestriction;
import com.vmware.license.client.cis.management.ds.SuiteLicenseType;
import com.vmware.license.client.cis.management.impl.CostUnitFactory;
import com.vmware.license.client.cis.util.DateUtil;
import com.vmware.vim.binding.cis.license.CostUnitUsage;
import com.vmware.vim.binding.cis.license.LicenseInfo;
import com.vmware.vim.binding.cis.license.LicenseProductCapability;
import com.vmware.vim.binding.cis.license.LicenseProductRestriction;
import com.vmware.vim.binding.cis.license.LicenseUtilization;
import com.vmware.vim.binding.cis.license.ProductUsage;
import com.vmware.vim.binding.cis.license.SerialKeyLicenseInfo;
import com.vmware.vim.binding.vim.KeyValue;
import com.vmware.vim.binding.vim.LicenseManager;
import com.vmware.vim.binding.vmodl.KeyAnyValue;
import com.vmware.vise.data.uri.DefaultUriSchemeUtil;
import com.vmware.vise.util.ArrayUtil;
import com.vmware.vise.util.StringUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is a utility class providing methods for working with
 * licenses on server side.
 */
public class LicenseUtil {

   /** URI of the evaluation license. */
   public static final URI EVALUATION_LICENSE_URI =
         DefaultUriSchemeUtil.createUri("License",
                                        "EVALUATION_LICENSE_ID");
   /** Key in file version. Used to identify the newest version. */
   public static final String SUPPORTED_DLF_VERSION_KEY = "FileVersion";

   /**
    * A license carrying this serial key is handled as the evaluation license.
    */
   public static final String EVALUATION_SERIAL_KEY =
         "00000-00000-00000-00000-00000";

   // key for boolean property indicates embedded OEM license from feature capability
   private static final String EMBEDDED_OEM_KEY = "eoem";

   // key for boolean property indicates a license is subscription based
   private static final String SUBSCRIPTION_KEY = "subscription";

   // keys for properties indicate the expiration date and time of the license
   private static final String EXPIRATION_DATE_KEY = "expirationDate";
   /**
    * Base time for computing the remaining time up to expirationDate.
    */
   private static final String SYSTEM_TIME_KEY = "system_time";

   // keys for properties indicate a limited license with expiration hours/minutes
   private static final String EXPIRATION_HOURS_KEY = "expirationHours";
   /**
    * Read together with expirationHours; either one alone makes the license limited-term.
    */
   private static final String EXPIRATION_MINUTES_KEY = "expirationMinutes";

   // key for property indicate a license supports multiple products
   private static final String SUITE_LICENSE_KEY = "suiteLicense";
   /**
    * Matched exactly, case included, against the suiteLicense capability property.
    */
   private static final String SUITE_LICENSE_VALUE_PRIMARY_EXTENDED =
         "primaryExtended";
   private static final String SUITE_LICENSE_VALUE_PRIMARY = "primary";
   private static final String SUITE_LICENSE_VALUE_SECONDARY = "secondary";

   // used to add a delta time to the expiration one
   private static final Long ONE_MINUTE_IN_MS = 60000l;

   // keys for properties in LicenseManager.LicenseInfo
   private static final String LICENSE_INFO_KEY = "LicenseInfo";
   /**
    * Read from LicenseManager license properties to fill the product family.
    */
   private static final String PRODUCT_FAMILY_NAME_KEY = "ProductName";
   private static final String PRODUCT_FAMILY_VERSION_KEY = "ProductVersion";

   // key for feature capability
   private static final String FEATURE_KEY = "feature";

   // default dlf version
   private static final String DEFAULT_FILE_VERSION = "1.0";

   /**
    * Creates a {@link License} from the given {@link LicenseUtilization}
    *
    * @param licenseUtilization the LicenseUtilization
    * @param licenseScope the LicenseScope
    * @return the created License
    */
   public static License createLicense(LicenseUtilization licenseUtilization,
         LicenseScope licenseScope) {
      // A null utilization gives null instead of an empty license.
      if (licenseUtilization == null) {
         return null;
      }

      // The usage from the utilization drives cost-unit usage per product, and the assigned flag
      // is copied unchanged.
      return createLicense(licenseUtilization.getLicense(),
                           licenseUtilization.getUsage(),
                           licenseUtilization.isIsLicenseAssigned(),
                           false, /* isEvaluation */
                           licenseScope);
   }

   /**
    * Converts the given license info arrays to the corresponding license objects.
    * Note that the {@link License.isAssigned} field is not set.
    *
    * @param licenseInfos the license infos to be converted
    * @param licenseScope the LicenseScope
    * @return the converted {@link License}s
    */
   public static License[] createLicenses(LicenseInfo[] licenseInfos,
         LicenseScope licenseScope) {
      // A null scope gives an empty result, as a null or empty input does. The isAssigned flag is
      // never set here.
      if (ArrayUtil.isNullOrEmpty(licenseInfos) || licenseScope == null) {
         return new License[0];
      }

      License[] licenses = new License[licenseInfos.length];
      for (int i = 0; i < licenseInfos.length; i++) {
         License license = new License();
         populateLicenseProperties(license, licenseInfos[i], null, licenseScope);
         licenses[i] = license;
      }
      return licenses;
   }

   /**
    * Converts a {@link LicenseManager.LicenseInfo} to the corresponding assigned
    * {@link License}.
    *
    * @param licenseManagerLicenseInfo the LicenseInfo to be converted
    * @return the converted license
    */
   @SuppressWarnings("deprecation")
   public static License createLicense(LicenseManager.LicenseInfo licenseManagerLicenseInfo) {
      // Null is returned unless both key and name are non-empty.
      if (licenseManagerLicenseInfo == null
            || StringUtil.isNullOrEmpty(licenseManagerLicenseInfo.licenseKey)
            || StringUtil.isNullOrEmpty(licenseManagerLicenseInfo.name)) {
         return null;
      }

      License license = new License();

      final String licenseName = licenseManagerLicenseInfo.getName();
      final ProductFamily productFamily =
            getProductFamily(licenseManagerLicenseInfo);
      final CostUnit[] costUnits = new CostUnit[] {
         CostUnitFactory.INSTANCE.createCostUnit(licenseManagerLicenseInfo)
      };
      final String vsphereProductId = null; // we don't know the product id
      Product product = null;

      final String defaultLicenseKey = licenseManagerLicenseInfo.licenseKey;
      // The all-zero evaluation key gets no license URI and a null product id. Every other key
      // gets external URIs, because no content-library id exists for it.
      if (LicenseUtil.EVALUATION_SERIAL_KEY.equals(defaultLicenseKey)) {
         license.setIsEvaluation(true);
         product = ProductUtil.createProduct(vsphereProductId, //productId
                                             licenseName,
                                             null, //shortName
                                             productFamily,
                                             costUnits);
      } else {
         license.setUri(UriUtil.buildExternalLicenseUri());
         license.setIsEvaluation(false);
         String productId = UriUtil.buildExternalProductUri();
         product = ProductUtil.createProduct(productId,
                                             licenseName,
                                             null, //shortName
                                             productFamily,
                                             costUnits);
      }
      license.setSerialKeys(new String[]{defaultLicenseKey});

      ProductRestriction productRestriction =
            createProductRestriction(licenseManagerLicenseInfo, product);
      license.setProductRestrictions(new ProductRestriction[]{ productRestriction });
      // A LicenseManager license is always treated as assigned.
      license.setAssigned(true);
      license.setProperties(licenseManagerLicenseInfo.getProperties());

      // Properties and product restrictions must be set before this call, since the embedded OEM,
      // subscription and expiration values are derived from them.
      populateDerivedProperties(license);

      return license;
   }

   /**
    * Converts the license array from content lib to the array of corresponding
    * unassigned license objects.
    *
    * @param licenses the license array to be converted
    * @param licenseScope the LicenseScope
    * @return the converted {@link License} array
    */
   public static License[] createLicenses(
         com.vmware.vim.binding.cis.license.License[] licenses,
         LicenseScope licenseScope) {
      if (ArrayUtil.isNullOrEmpty(licenses)) {
         return new License[0];
      }

      License[] ret = new License[licenses.length];
      for (int i = 0; i < licenses.length; i++) {
         // Entries for corrupted licenses are null, so callers must allow null elements.
         ret[i] = createLicense(licenses[i], null, false, false, licenseScope);
      }
      return ret;
   }

   /**
    * Converts a license in content library to the corresponding UI model of
    * an assigned license.
    *
    * @param license the license to be converted
    * @param isEvaluation whether the license is an evaluation one
    * @param licenseScope the LicenseScope
    * @return the converted {@link License}
    */
   public static License createLicense(com.vmware.vim.binding.cis.license.License license,
         boolean isEvaluation, LicenseScope licenseScope) {
      return createLicense(license, null, true, isEvaluation, licenseScope);
   }

   /**
    * Converts the evaluation license in content library to the corresponding UI model of
    * an assigned evaluation license.
    *
    * @param evaluationLicense the evaluation license to be converted
    * @param licenseScope the licenseScope of the evaluation license
    * @return the converted {@link License}
    */
   public static License createEvaluationInfo(
         com.vmware.vim.binding.cis.license.License evaluationLicense,
         LicenseScope licenseScope) {
      return createLicense(evaluationLicense, null, true, true, licenseScope);
   }

   /**
    * Converts a {@link LicenseManager.EvaluationInfo} object to the corresponding
    * {@link License} object.
    *
    * @param evaluationInfo the evaluation info to be converted
    * @return the converted license or null if the evaluation info is null
    */
   public static License createEvaluationInfo(LicenseManager.EvaluationInfo evaluationInfo) {
      if (evaluationInfo == null) {
         return null;
      }

      License license = new License();
      license.setIsEvaluation(true);
      // Only the evaluation flag and expiration are set; URI and serial keys stay unset.
      populateLicenseExpirationTime(license,
            getLicenseExpirationTimeInMs(evaluationInfo.properties));

      return license;
   }

   /**
    * Creates an evaluation {@link License} with expiration date according to the given
    * expiration in ms.
    *
    * @param expirationInMs the remaining time in ms before expiration
    * @return the evaluation license
    */
   public static License createEvaluationLicense(Long expirationInMs) {
      License license = new License();
      license.setUri(EVALUATION_LICENSE_URI);
      license.setIsEvaluation(true);
      license.setSerialKeys(new String[] { EVALUATION_SERIAL_KEY });
      // A null expiration makes this a permanent evaluation license with a null expiration date.
      populateLicenseExpirationTime(license, expirationInMs);
      return license;
   }

   /**
    * Gets the URIs of the given licenses.
    *
    * @param licenses the licenses to get their URIs
    * @param licenseScope the current license scope
    * @return the URI list
    */
   public static URI[] getLicenseUris(
         com.vmware.vim.binding.cis.license.License[] licenses,
         LicenseScope licenseScope) {

      if (ArrayUtil.isNullOrEmpty(licenses)) {
         return new URI[0];
      }

      URI[] result = new URI[licenses.length];
      for (int i = 0; i < licenses.length; i++) {
         // Each id is turned into a URI within the given scope, and the array order is kept.
         result[i] = UriUtil.buildLicenseUri(licenses[i].getId(), licenseScope);
      }

      return result;
   }

   /**
    * Check if a {@link License} is expired.
    *
    * @param license the License to be checked
    * @return true if the license is expired,
    *         false otherwise including if the license is null or permanent
    */
   public static boolean isExpiredLicense(License license) {
      if (license == null) {
         return false;
      }

      Long expirationTime = license.getExpirationTime();
      // expirationTime is null for permanent
      if (expirationTime == null) {
         return false;
      }

      // Exactly zero remaining time counts as expired.
      return expirationTime <= 0;
   }

   /**
    * Check if there is a special serial key in license.
    *
    * @param serialKey the serial key to be checked whether exist in license
    * @param license the license to be checked
    * @return true if the serial key is found in license,
    *         false otherwise including if the serial key is null or there is no serial key in license
    */
   public static boolean hasSerialKey(String serialKey, License license) {
      // The license must not be null. A null serial key matches only a null entry in the array.
      String[] serialKeys = license.getSerialKeys();

      if (ArrayUtil.isNullOrEmpty(serialKeys)) {
         return false;
      }

      return ArrayUtil.contains(serialKey, serialKeys);
   }

   /**
    * Gets all serial key licenses from an array of licenses.
    *
    * @param licenses the licenses to filter
    * @return a list of serial key licenses
    */
   public static License[] getSerialKeyLicenses(License[] licenses) {
      if (ArrayUtil.isNullOrEmpty(licenses)) {
         return new License[0];
      }

      ArrayList<License> serialKeyLicenseList = new ArrayList<License>();
      for (License license : licenses) {
         // The input order is kept in the result.
         if (! ArrayUtil.isNullOrEmpty(license.getSerialKeys())) {
            serialKeyLicenseList.add(license);
         }
      }

      return serialKeyLicenseList.toArray(new License[serialKeyLicenseList.size()]);
   }

   /**
    * Returns a license which has the given serial key within its serial key list.
    *
    * @param serialKey the serial key to find its corresponding license
    * @param licenses the license array to seek for
    * @return the license which contains the key or null
    */
   public static License getLicenseBySerialKey(String serialKey, License[] licenses) {
      if (ArrayUtil.isNullOrEmpty(licenses)) {
         return null;
      }

      for (License license : licenses) {
         // The first license holding the key is returned, in array order.
         if (hasSerialKey(serialKey, license)) {
            return license;
         }
      }

     return null;
   }

   /**
    * Gets formatted expiration date.
    * The format doesn't contain time part.
    * If the expiration time is null, this means the license is permanent.
    * If the expiration time is not positive, this means the
    *    license is expired.
    *
    * @param expirationDate
    *           The license expiration date.
    * @param expirationTimeInMs
    *           The license expiration time in milliseconds.
    * @return The formatted expiration date
    */
   public static String getLicenseFormattedExpirationDate(Date expirationDate,
         Long expirationTimeInMs) {
      // The date argument is used only when the remaining time is positive. A bundle that lacks
      // the key yields null.
      if (expirationTimeInMs == null) {
         return ManagementUtil.getLocalizedString("license.permanent");
      } else if (expirationTimeInMs <= 0) {
         return ManagementUtil.getLocalizedString("license.expired");
      }

      return ManagementUtil.getFormattedDate(expirationDate);
   }

   /**
    * License is embedded OEM type.
    *
    * @param license the license to be checked
    * @return true if the license is embedded OEM
    */
   public static boolean isEmbeddedOemLicense(License license) {
      if (license == null) {
         return false;
      }
      // The value of EmbeddedOem from {@link License} is
      // "oemName:oemVersionNumber".
      return !StringUtil.isNullOrEmpty(license.getEmbeddedOem());
   }

   /**
    * License can be assigned if it's not eOem, or if eOem version is 3.
    * @param license the license to be checked
    * @return true if the license can be assigned
    */
   public static boolean isAssignmentFromNonEoemAllowed(License license) {
      if (!isEmbeddedOemLicense(license)) {
         return true;
      }

      // The version number should be 3
      return license.getEmbeddedOem().endsWith(":3");
   }

   /**
    * @param licensesCount the count of the new licenses being created
    * @param existingCount the count of existing license(CIS and host cache) in the inventory
    * @return array of license names
    */
   public static String[] getNewLicensesNames(int licensesCount, int existingCount) {
      if (licensesCount < 0 || existingCount < 0) {
         throw new IllegalArgumentException("The new licenses being created or " +
         		"the existing licenses in the inventory are less than 0. " +
         		"New licenses: " + licensesCount + ". " +
         		"Existing licenses: " + existingCount);
      }
      String[] licensesNames = new String[licensesCount];

      for (int i = 0; i < licensesNames.length; i++) {
         // Names continue after the existing ones: with 3 existing and 2 new licenses the prefixes
         // are "4" and "5". Zero new licenses gives an empty array.
         String prefix = Long.toString(existingCount + i + 1);
         licensesNames[i] = ManagementUtil.getLocalizedString(
               "previewLicense.licenseNameFormat", prefix);
      }

      return licensesNames;
   }

   // ---------------------------------------------------------------------
   // Private methods
   // ---------------------------------------------------------------------

   /**
    * Creates a license from an {@link com.vmware.vim.binding.cis.license.License}.
    *
    * @param contentLibraryLicense License from content lib.
    * @param usages Usage of the product restrictions.
    * @param isAssigned If the license is assigned to any asset.
    * @param isEvaluation If the license is evaluation one.
    * @param licenseScope license scope.
    * @return A {@link License} instance or null if license is corrupted.
    */
   private static License createLicense(com.vmware.vim.binding.cis.license.License contentLibraryLicense,
                                        ProductUsage[] usages,
                                        boolean isAssigned,
                                        boolean isEvaluation,
                                        LicenseScope licenseScope) {
      // Corrupted licenses are dropped as null instead of being partly converted.
      if (contentLibraryLicense == null
            || isLicenseCorrupted(contentLibraryLicense)) {
         return null;
      }

      License result = new License();
      result.setIsEvaluation(isEvaluation);
      // Evaluation licenses get no URI of their own.
      if (!isEvaluation) {
         result.setUri(UriUtil.buildLicenseUri(
               contentLibraryLicense.getId(),licenseScope));
      }
      result.setAssigned(isAssigned);
      populateLicenseProperties(result,
            contentLibraryLicense.getInfo(), usages, licenseScope);
      return result;
   }

   /**
    * Checks validity of an content library license.
    *
    * @param contentLibraryLicense License from content lib.
    * @return True if license is corrupted otherwise false.
    */
   private static boolean isLicenseCorrupted(
         com.vmware.vim.binding.cis.license.License contentLibraryLicense) {
      LicenseProductRestriction[] restrictions =
            contentLibraryLicense.getInfo().getRestrictions();

      // A license with no restrictions is never considered corrupted.
      if (ArrayUtil.isNullOrEmpty(restrictions)) {
         // no restriction, so the license is valid
         return false;
      }

      // products should not be corrupted
      for (LicenseProductRestriction restriction : restrictions) {
         // One corrupted product marks the whole license as corrupted, and the caller then returns
         // null in its place.
         if (ProductUtil.isProductCorrupted(restriction.getProduct())) {
            return true;
         }
      }

      // license is not corrupted
      return false;
   }

   /**
    * Sets the values to the corresponding fields of converted {@link License}.
    * Calculates some useful derived properties.
    *
    * @param license the converted license
    * @param contentLibraryLicenseInfo the DTO queried from content lib
    * @param productUsages the usages of products
    * @param scope the LicenseScope
    */
   private static void populateLicenseProperties(License license,
         LicenseInfo contentLibraryLicenseInfo,
         ProductUsage[] productUsages, LicenseScope scope) {
      license.setName(contentLibraryLicenseInfo.getName());
      // Only serial-key infos carry serial keys; for other info types the serial keys are left
      // unset.
      if (contentLibraryLicenseInfo instanceof SerialKeyLicenseInfo) {
         SerialKeyLicenseInfo serialKeyLicenseInfo =
               (SerialKeyLicenseInfo)contentLibraryLicenseInfo;
         license.setSerialKeys(serialKeyLicenseInfo.getSerialKeys());
      }
      license.setSubscriptionInfo(SubscriptionLicensingUtil
            .buildSubscriptionLicenseInfo(contentLibraryLicenseInfo));
      license.setMyVMwareInfo(
            MyVMwareSyncUtil.buildUiMyVMwareLicenseInfo(contentLibraryLicenseInfo));
      license.setProperties(contentLibraryLicenseInfo.getProperties());

      // Restrictions must be populated before the derived properties, because the embedded OEM
      // value is read from each restriction's latest capability.
      populateLicenseProperties(license, contentLibraryLicenseInfo.getRestrictions(),
            productUsages, scope);
      populateDerivedProperties(license);
      }

   /**
    * Sets the product restrictions of a license according to a list of license
    * product restriction and the usages of products.
    *
    * @param license the converted license
    * @param contentLibraryRestrictions the license product restrictions
    * @param productUsages the usages of products
    * @param scope the license scope
    */
   private static void populateLicenseProperties(License license,
         LicenseProductRestriction[] contentLibraryRestrictions,
         ProductUsage[] productUsages,
         LicenseScope scope) {

      if (ArrayUtil.isNullOrEmpty(contentLibraryRestrictions)) {
         return;
      }

      List<ProductRestriction> result = new ArrayList<ProductRestriction>();
      Map<String, CostUnitUsage[]> productIdToCostUnitUsageMap =
            createProductIdToCostUnitsUsageMap(productUsages);
      for (LicenseProductRestriction licenseProductRestriction:
            contentLibraryRestrictions) {
         result.add(
               createProductRestriction(licenseProductRestriction,
                     createProduct(productIdToCostUnitUsageMap.get(
                           licenseProductRestriction.getProduct().getId()),
                           licenseProductRestriction,
                           license.getIsEvaluation() ? null : scope)));
      }

      license.setProductRestrictions(result.toArray(new ProductRestriction[result.size()]));
   }

   /**
    * Creates a product id to cost units list usage map from the given array
    * of {@link ProductUsage}.
    *
    * @param procuctUsages the array of product usages
    * @return a product id to cost units usage map
    */
   private static HashMap<String, CostUnitUsage[]> createProductIdToCostUnitsUsageMap(
         ProductUsage[] procuctUsages) {
      HashMap<String, CostUnitUsage[]> productIdToCostUnitsUsageMap =
            new HashMap<String, CostUnitUsage[]>();
      if (procuctUsages != null) {
         for (ProductUsage procuctUsage : procuctUsages) {
            // A duplicate product id keeps the last usage. With null usages the map stays empty,
            // so every lookup below yields null usage.
            productIdToCostUnitsUsageMap.put(procuctUsage.getProductId(),
                  procuctUsage.getCostUnitsUsage());
         }
      }
      return productIdToCostUnitsUsageMap;
   }

   /**
    * Creates a product according to a list of product usage, license
    * product restriction and the usages of products.
    *
    * @param usage the usages of the product
    * @param licenseProductRestriction the license product restriction
    * @param scope the license scope
    * @return the product
    */
   private static Product createProduct(CostUnitUsage[] usage,
         LicenseProductRestriction licenseProductRestriction, LicenseScope scope) {
      return ProductUtil.createProduct(licenseProductRestriction.getProduct(),
         usage,
         licenseProductRestriction.getCostUnitsLimit(),
         scope);
   }

   /**
    * Creates a {@link ProductRestriction} according to the given license
    * product restriction and product.
    *
    * @param licenseProductRestriction the license product restriction
    * @param product the product
    * @return the created {@link ProductRestriction}
    */
   private static ProductRestriction createProductRestriction(
         LicenseProductRestriction licenseProductRestriction,
         Product product) {
      ProductRestriction result = new ProductRestriction();
      result.setProduct(product);
      populateProductRestrictionProperties(result,
            licenseProductRestriction.getCapability());
      populateDerivedProperties(result);
      return result;
   }

   /**
    * Sets the product capabilities of the product restriction.
    * <br>
    * Multiple product capabilities of different versions are allowed.
    *
    * @param productRestriction the product restriction to populate
    * @param productCapabilities the capabilities to convert
    */
   private static void populateProductRestrictionProperties(
         ProductRestriction productRestriction,
         LicenseProductCapability[] productCapabilities) {
      if (ArrayUtil.isNullOrEmpty(productCapabilities)) {
         return;
      }
      Map<String, ProductCapability> versionToProductCapabilityMap =
            new HashMap<String, ProductCapability>();
      for (LicenseProductCapability licenseProductCapability:
         productCapabilities) {
         ProductCapability productCapability =
               createProductCapability(licenseProductCapability);
         // Capabilities with the same version share one map key, so the last one in the array
         // wins.
         versionToProductCapabilityMap.put(productCapability.getVersion(),
               productCapability);
      }
      productRestriction.setVersionToProductCapability(
            versionToProductCapabilityMap);
   }

   /**
    * Creates an {@link ProductCapability} from a {@link LicenseProductCapability}.
    *
    * @param licenseProductCapability the capability to convert
    * @return ProductCapability
    */
   private static ProductCapability createProductCapability(
         LicenseProductCapability licenseProductCapability) {
      Feature[] features =
            FeatureUtil.createFeatures(licenseProductCapability.getFeatures());

      return createProductCapability(licenseProductCapability.getVersion(),
            features,
            licenseProductCapability.getProperties());
   }

   /**
    * Creates a {@link ProductCapability} according to the given properties.
    *
    * @param version the capability version
    * @param features the capability features
    * @param properties the capability properties
    * @return the created {@link ProductCapability}
    */
   private static ProductCapability createProductCapability(
         String version,
         Feature[] features,
         KeyAnyValue[] properties) {
      ProductCapability productCapability = new ProductCapability();
      productCapability.setVersion(version);
      productCapability.setFeatures(features);
      productCapability.setProperties(properties);
      return productCapability;
   }

   /**
    * Populates the derived properties: {@link ProductCapability},
    * {@link SuiteLicenseType}.
    *
    * @param productRestriction the product restriction to populate
    */
   private static void populateDerivedProperties(
         ProductRestriction productRestriction) {

      // populate the latest product capability
      ProductCapability latestProductCapability =
            getLatestProductCapability(productRestriction);
      productRestriction.setLatestProductCapability(latestProductCapability);

      // populate the suite license type
      String suiteLicenseValue = (String) ManagementUtil.getKeyAnyValuePropertyValue(
              SUITE_LICENSE_KEY, latestProductCapability.getProperties());
      SuiteLicenseType suiteLicenseType = getSuiteLicenseType(suiteLicenseValue);
      productRestriction.setSuiteLicenseType(suiteLicenseType);
   }

   /**
    * @param productRestriction the product restriction to search
    * @return the the latest version product capability in the given product restriction
    */
   private static ProductCapability getLatestProductCapability(
            ProductRestriction productRestriction) {
      String latestVersion = "";
      ProductCapability latestProductCapability = null;

      for (Map.Entry<String, ProductCapability> entry :
            productRestriction.getVersionToProductCapability().entrySet()) {
         // Versions are compared as plain strings, character by character, so "1.1" beats "1.0".
         // Because the start value is "" and only a strictly greater key wins, an empty map gives
         // null.
         if (entry.getKey().compareTo(latestVersion) > 0) {
            latestVersion = entry.getKey();
            latestProductCapability = entry.getValue();
         }
      }

      return latestProductCapability;
   }

   /**
    * Gets suite license type according to given value.
    *
    * @param suiteLicenseValue the value of suite license key
    * @return a {@link SuiteLicenseType}
    */
   private static SuiteLicenseType getSuiteLicenseType(
         String suiteLicenseValue) {
      SuiteLicenseType suiteLicenseType = null;
      if (SUITE_LICENSE_VALUE_PRIMARY_EXTENDED.equals(suiteLicenseValue)) {
         suiteLicenseType = SuiteLicenseType.PRIMARY_EXENDED;
      } else if (SUITE_LICENSE_VALUE_PRIMARY.equals(suiteLicenseValue)) {
         suiteLicenseType = SuiteLicenseType.PRIMARY;
      } else if (SUITE_LICENSE_VALUE_SECONDARY.equals(suiteLicenseValue)) {
         suiteLicenseType = SuiteLicenseType.SECONDARY;
      } else {
         // Null or unrecognized values, including values that differ only in case, map to NONE,
         // never to null.
         suiteLicenseType = SuiteLicenseType.NONE;
      }
      return suiteLicenseType;
   }

   /**
    * Populates the derived properties: embedded OEM, subscription and
    * expiration time.
    *
    * @param license the license to populate
    */
   @SuppressWarnings ("unchecked")
   private static void populateDerivedProperties(License license) {
      if (license == null) {
         return;
      }

      // populate the embedded OEM version property
      String embeddedOemVersion = (String) getLicenseCapabilityPropertyValue(
            license, EMBEDDED_OEM_KEY);
      license.setEmbeddedOem(embeddedOemVersion);

      // populate the subscribe property
      boolean isSubscription = isSubscriptionLicense(license);
      license.setSubscription(isSubscription);

      populateLicenseExpirationTime(license,
            getLicenseExpirationTimeInMs(license));
   }

   /**
    * Checks if a property with a specified key is present in the given license.
    *
    * @param license License instance
    * @param propertyKey the key of the property to check
    * @return true if the license contains a property with the given key
    */
   private static boolean isLicensePropertyPresent(
         License license, String propertyKey) {
      return getLicensePropertyValue(license, propertyKey) != null;
   }

   /**
    * Gets the property value with the given key in a license.
    *
    * @param license the license to search property
    * @param propertyKey the key of the property to search
    * @return the value or null
    */
   @SuppressWarnings ("unchecked")
   private static <T> T getLicensePropertyValue(
         License license, String propertyKey) {
      return (T) ManagementUtil.getKeyAnyValuePropertyValue(
            propertyKey, license.getProperties());
   }

   /**
    * Gets the property value with the given key from the latest product capability list.
    * If the {@code propertyKey} exists in more than one KeyAnyValue, then return the
    * first found value.
    *
    * @param license the license
    * @param propertyKey the key of the property to search
    * @return the property value
    */
   @SuppressWarnings ("unchecked")
   private static <T> T getLicenseCapabilityPropertyValue(
         License license, String propertyKey) {
      ProductRestriction[] productRestrictions =
            license.getProductRestrictions();

      if (ArrayUtil.isNullOrEmpty(productRestrictions)) {
         return null;
      }

      // Restrictions are scanned in array order, and the first non-null value found wins.
      for (ProductRestriction productRestriction: productRestrictions) {
         ProductCapability latestProductCapability =
               productRestriction.getLatestProductCapability();
         if (latestProductCapability != null) {

            Object value = ManagementUtil.getKeyAnyValuePropertyValue(
                  propertyKey, latestProductCapability.getProperties());

            if (value != null) {
               return (T)value;
            }
         }
      }

      return null;
   }

   /**
    * Checks if a license is a subscription license.
    *
    * @param license License instance
    * @return true if the license is a subscription one, otherwise false
    */
   private static boolean isSubscriptionLicense(License license) {

      // Only the presence of a non-null value is checked; the value itself is never read.
      return isLicensePropertyPresent(license, SUBSCRIPTION_KEY);
   }

   /**
    * Returns the remaining time in ms before the expiration of the given license
    * i.e. the expiration time of the license.
    * <p>
    * If expiration date is not present the time is assumed infinite, i.e. null is returned.
    *
    * @param license License instance
    *
    * @return the remaining expiration time in ms
    */
   private static Long getLicenseExpirationTimeInMs(License  license) {
      KeyAnyValue[] properties = license.getProperties();
      return getLicenseExpirationTimeInMs(properties);
   }

   /**
    * Returns the remaining time in ms before the expiration of the given license
    * i.e. the expiration time of the license.
    * <p>
    * If expiration date is not present, i.e. the expiration time is infinite, null
    * is returned.
    *
    * @param properties License properties
    *
    * @return the remaining expiration time in ms
    */
   private static Long getLicenseExpirationTimeInMs(KeyAnyValue[] properties) {
      if (ArrayUtil.isNullOrEmpty(properties)) {
         return null;
      }

      Calendar expDate = null, systemDate = null;
      Number evalHours = null, evalMinutes = null;
      // Later duplicates of a key overwrite earlier ones here, unlike getKeyAnyValuePropertyValue,
      // where the first match wins.
      for (KeyAnyValue prop : properties) {
         if (EXPIRATION_DATE_KEY.equals(prop.getKey())){
            expDate = DateUtil.getCalendar(prop.getValue());
         } else if (SYSTEM_TIME_KEY.equals(prop.getKey())) {
            systemDate = DateUtil.getCalendar(prop.getValue());
         } else if (EXPIRATION_HOURS_KEY.equals(prop.getKey())) {
            evalHours = (Number)prop.getValue();
         } else if (EXPIRATION_MINUTES_KEY.equals(prop.getKey())) {
            evalMinutes = (Number)prop.getValue();
         }
      }

      //limited licenses- with expiration time term
      if (evalHours != null || evalMinutes != null) {
         Long expirationTimeMs = DateUtil.getTimeInMillis(evalHours, evalMinutes);
         if (expirationTimeMs != null && expirationTimeMs > 0) {
            // add one minute to avoid to have wrong displayed expiration time
            // 1 hour expiration may case to have 00:59
            expirationTimeMs += ONE_MINUTE_IN_MS;
         }
         return expirationTimeMs;
      } else { // permanent licenses - with expiration date
         Long date = DateUtil.getRemainingTimeInMillis(systemDate, expDate);
         return date;
      }
   }

   /**
    * Calculates expiration date of the given license according to the property
    * {@link License.expirationTime} which contains the remaining time in ms for the
    * expiration of the license.
    *
    * @param license the license to populate
    * @param expirationTimeMs the remaining time in ms before expiration
    */
   private static void populateLicenseExpirationTime(License license,
      Long expirationTimeMs){

      // Time and date are always set together, so they cannot fall out of step.
      license.setExpirationTime(expirationTimeMs);
      license.setExpirationDate(getLicenseExpirationDate(expirationTimeMs));
   }

   /**
    * The date when the license expires or null for permanent licenses.
    * @param expirationTimeMs the remaining time in ms before expiration
    * @return the expiration date or null
    */
   private static Date getLicenseExpirationDate(Long expirationTimeMs) {
      // The date is relative to the current clock, so two calls give slightly different dates.
      // Null or non-positive times give null, the same result as permanent.
      if (expirationTimeMs != null && expirationTimeMs > 0) {
         Date currentDate = new Date();
         return new Date(currentDate.getTime() + expirationTimeMs);
      } else {
         return null;
      }
   }

   /**
    * Gets a {@link ProductFamily} from a {@link LicenseManager.LicenseInfo} instance.
    *
    * @param licenseInfo the licenseInfo
    * @return the {@link ProductFamily}
    */
   private static ProductFamily getProductFamily(LicenseManager.LicenseInfo licenseInfo) {
      if (licenseInfo == null) {
         return null;
      }

      ProductFamily productFamily = new ProductFamily();
      for (KeyAnyValue property : licenseInfo.getProperties()) {
         if (PRODUCT_FAMILY_NAME_KEY.equals(property.getKey())) {
            // If a key repeats, the last value wins. A missing key leaves that field unset on a
            // non-null family.
            productFamily.setName((String)property.getValue());
         } else if (PRODUCT_FAMILY_VERSION_KEY.equals(property.getKey()))  {
            productFamily.setVersion((String)property.getValue());
         }
      }
      return productFamily;
   }

   /**
    * Creates a {@link ProductRestriction} according to the given licenseInfo and product.
    *
    * @param licenseInfo the license info
    * @param product the product
    * @return the created {@link ProductRestriction}
    */
   private static ProductRestriction createProductRestriction(
         LicenseManager.LicenseInfo licenseInfo, Product product) {
      if (licenseInfo == null) {
         return null;
      }

      ProductRestriction result = new ProductRestriction();
      result.setProduct(product);
      populateProductRestrictionProperties(result, licenseInfo);
      populateDerivedProperties(result);
      return result;
   }

   /**
    * Sets the product capabilities of the product restriction.
    * <br>
    * Multiple product capabilities of different versions are allowed.
    *
    * @param productRestriction the product restriction to populate
    * @param licenseInfo the license info providing the capabilities
    */
   private static void populateProductRestrictionProperties(
         ProductRestriction productRestriction, LicenseManager.LicenseInfo licenseInfo) {
      Map<String, ProductCapability> versionToProductCapabilityMap =
            new HashMap<String, ProductCapability>();
      populateProductRestrictionVersionToProductCapability(
            versionToProductCapabilityMap,
            licenseInfo.getProperties());
      productRestriction.setVersionToProductCapability(
            versionToProductCapabilityMap);
   }

   /**
    * Populates the version to product capability map from the given properties.
    *
    * @param versionToProductCapabilityMap the map to populate
    * @param properties the license properties
    */
   private static void populateProductRestrictionVersionToProductCapability(
         Map<String, ProductCapability> versionToProductCapabilityMap,
         KeyAnyValue[] properties) {
      // Used when the properties carry no FileVersion entry.
      String version = DEFAULT_FILE_VERSION;
      List<Feature> features = new ArrayList<Feature>();
      List<KeyAnyValue> otherProperties = new ArrayList<KeyAnyValue>();
      // Each nested LicenseInfo recurses and adds its own entry under its own FileVersion,
      // defaulting to "1.0". The outer entry is put after the loop, so it replaces a nested entry
      // that has the same version.
      for (KeyAnyValue property : properties) {
         if (FEATURE_KEY.equals(property.getKey())) {
            KeyValue feature = (KeyValue)property.getValue();
            // Only the key of the feature KeyValue is used; its value is ignored.
            features.add(FeatureUtil.createFeature(feature.getKey()));
         } else if (LICENSE_INFO_KEY.equals(property.getKey())) {
            populateProductRestrictionVersionToProductCapability(
                  versionToProductCapabilityMap,
                  ((LicenseManager.LicenseInfo)property.getValue()).properties);
         } else {
            otherProperties.add(property);
            // FileVersion is still kept in otherProperties; only "feature" entries and nested
            // LicenseInfo entries are left out of the capability's properties.
            if (SUPPORTED_DLF_VERSION_KEY.equals(property.getKey())) {
               version = (String)property.getValue();
            }
         }
      }
      // Every call adds exactly one entry, even when the properties contain no features.
      versionToProductCapabilityMap.put(version,
            createProductCapability(version,
                  features.toArray(new Feature[features.size()]),
                  otherProperties.toArray(new KeyAnyValue[otherProperties.size()])));
   }
}
