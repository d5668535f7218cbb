package com.vmware.license.client.cis.management.util;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.AssetType;
import com.vmware.license.client.cis.management.ManagementException;
import com.vmware.license.client.cis.management.ds.CostUnit;
import com.vmware.license.client.cis.management.ds.Feature;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.license.client.cis.management.ds.Product;
import com.vmware.license.client.cis.management.ds.ProductCapability;
import com.vmware.license.client.cis.management.ds.ProductFamily;
import com.vmware.license.client.cis.management.ds.ProductRestriction;
import com.vmware.license.client.cis.management.ds.SuiteLicenseType;
import com.vmware.license.client.cis.management.ds.specs.AddLicensePreviewSpec;
import com.vmware.license.client.cis.management.ds.specs.LicensePreviewSpec;
import com.vmware.license.client.cis.management.impl.CostUnitFactory;
import com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareLicenseInfo;
import com.vmware.license.client.cis.myvmwaresync.util.MyVMwareSyncUtil;
import com.vmware.license.client.cis.util.DateUtil;
import com.vmware.license.client.cis.util.ErrorMessageBuilder;
import com.vmware.license.client.cis.util.Formatter;
import com.vmware.vim.binding.cis.license.CostUnitLimit;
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
import com.vmware.vise.data.uri.resolve.DefaultUriSchemeUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class LicenseUtil {
    
    public static final URI EVALUATION_LICENSE_URI = DefaultUriSchemeUtil.createUri(
            License.class.getSimpleName(), "EVALUATION_LICENSE_ID");
    public static final URI NEW_LICENSE_URI = DefaultUriSchemeUtil.createUri(
            License.class.getSimpleName(), "NEW_LICENSE_ID");    
    public static final String SUPPORTED_DLF_VERSION_KEY =  "FileVersion";
    /**
     * A license with this serial key is treated as an evaluation license by
     * createLicense(LicenseManager.LicenseInfo), and createEvaluationLicense assigns it.
     */
    public static final String EVALUATION_SERIAL_KEY = "00000-00000-00000-00000-00000";
    
    private static final String EMBEDDED_OEM_KEY = "eoem";
    private static final String EXPIRATION_HOURS_KEY = "expirationHours";
    private static final String EXPIRATION_DATE_KEY = "expirationDate";
    private static final String SYSTEM_TIME_KEY = "system_time";
    private static final String EXPIRATION_MINUTES_KEY = "expirationMinutes";
    private static final String SUITE_LICENSE_KEY = "suiteLicense";
    private static final String SUITE_LICENSE_VALUE_PRIMARY_EXTENDED = "primaryExtended";
    private static final String SUITE_LICENSE_VALUE_PRIMARY = "primary";
    private static final String SUITE_LICENSE_VALUE_SECONDARY = "secondary";
    private static final Long ONE_MINUTE_IN_MS = 60000L;
    private static final String LICENSE_INFO_KEY = "LicenseInfo";
    private static final String PRODUCT_FAMILY_NAME_KEY = "ProductName";
    private static final String PRODUCT_FAMILY_VERSION_KEY = "ProductVersion";
    private static final String FEATURE_KEY = "feature";
    private static final String DEFAULT_FILE_VERSION = "1.0";
    private static final String CLOUD_SUBSCRIPTION = "cloudSubscription";
    /**
     * Filled once in the static block and only read afterwards.
     */
    private static final Set<AssetType> ASSET_TYPES_NOT_VALID_IN_SUBSCRIPTION_ENV = new HashSet<AssetType>();

    static {
        ASSET_TYPES_NOT_VALID_IN_SUBSCRIPTION_ENV.add(AssetType.HOST);
        ASSET_TYPES_NOT_VALID_IN_SUBSCRIPTION_ENV.add(AssetType.VC);

    }

    
    /**
     * Turns one serial key into the localized error line used in preview error groups.
     */
    public static class SerialKeyFormatter implements Formatter<String> {
        @Override
        public String format(String serialKey) {
            return ManagementUtil.getLocalizedString("previewLicenseError.licenseFormat", serialKey);
        }
    }
    
    /**
     * Create UI licenses from service license utilizations.
     * 
     */
    public static License[] createLicenses(LicenseUtilization[] licenseUtilizations, LicenseScope scope) {
        // A null or empty input gives an empty array, never null.
        if (ArrayUtils.isEmpty(licenseUtilizations)) {
            return new License[0];
        }

        List<License> licenses = new ArrayList<License>();
        for (int i = 0; i < licenseUtilizations.length; i++) {
            // Null results, from null or corrupted utilizations, are dropped, so the result can be
            // shorter than the input.
            License license = createLicense(licenseUtilizations[i], scope);
            if (license != null) {
                licenses.add(license);
            }
        }

        return licenses.toArray(new License[licenses.size()]);
    }

    /**
     * Create UI license from service license and license usage.
     * 
     * @param licenseUtilization
     * @return
     */
    public static License createLicense(LicenseUtilization licenseUtilization, LicenseScope scope) {
        if (licenseUtilization == null) {
            return null;
        }

        License license =
            createLicense(licenseUtilization.getLicense(), licenseUtilization.getUsage(),
                licenseUtilization.isIsLicenseAssigned(), false, scope);
        return license;
    }

    /**
     * Create UI licenses from service licenses info array.
     * 
     * @param licenseInfos
     * @param scope
     * @return
     */
    public static License[] createLicenses(LicenseInfo[] licenseInfos, LicenseScope scope) {
        // A null scope also gives an empty array, even when infos are present.
        if (ArrayUtils.isEmpty(licenseInfos) || scope == null) {
            return new License[0];
        }
        
        License[] licenses = new License[licenseInfos.length];
        for (int i = 0; i < licenseInfos.length; i++) {
            License license = new License();
            populateLicenseProperties(license, licenseInfos[i], null, scope);
            licenses[i] = license;
        }
        return licenses;
    }

    /**
     * Create UI license from the service-specific license info.
     * 
     * @param licenseInfo
     * @return
     */
    public static License createLicense(LicenseManager.LicenseInfo licenseInfo) {
        // The key and name must both be non-empty; otherwise no license is built.
        if (licenseInfo == null || StringUtils.isEmpty(licenseInfo.licenseKey)
            || StringUtils.isEmpty(licenseInfo.name)) {
            return null;
        }

        License license = new License();

        String productName = licenseInfo.getName();
        ProductFamily productFamily = getProductFamily(licenseInfo);
        CostUnit[] productCostUnits = new CostUnit[] {
            CostUnitFactory.INSTANCE.createCostUnit(licenseInfo)
        };
        Product product = null;

        String serialKey = licenseInfo.licenseKey;
        // The evaluation key gets no license URI and a product with a null URI. Every other key
        // gets external license and product URIs.
        if (EVALUATION_SERIAL_KEY.equals(serialKey)) {// Evaluation license.
            license.setIsEvaluation(true);
            product = ProductUtil.createProduct(null, productName, null, productFamily, productCostUnits);
        } else {
            license.setUri(UriUtil.buildExternalLicenseUri());
            license.setIsEvaluation(false);
            product =
                ProductUtil.createProduct(UriUtil.buildExternalProductUri(), productName, null, productFamily,
                    productCostUnits);
        }     
        
        license.setSerialKeys(new String[] {
            serialKey
        });
        ProductRestriction productRestriction = createProductRestriction(licenseInfo, product);
        license.setProductRestrictions(new ProductRestriction[] {
            productRestriction
        });

        // Licenses built from this info are always marked as assigned.
        license.setAssigned(true);
        // Properties must be set before populateDerivedProperties, which reads them for eoem,
        // subscription and expiration.
        license.setProperties(licenseInfo.getProperties());
        populateDerivedProperties(license);
        return license;
    }

    /**
     * Create UI licenses from service licenses array.
     * 
     * @param serviceLicenses
     * @return
     */
    public static License[] createLicenses(com.vmware.vim.binding.cis.license.License[] serviceLicenses, 
                                           LicenseScope scope) {
        if (ArrayUtils.isEmpty(serviceLicenses)) {
            return new License[0];
        }
        
        License[] resultUiLicenses = new License[serviceLicenses.length];
        for (int i = 0; i < serviceLicenses.length; i++) {
            // Unlike the utilization overload, null results for corrupted licenses are kept in
            // place, so the output length equals the input length and may contain nulls.
            resultUiLicenses[i] = createLicense(serviceLicenses[i], null, false, false, scope);
        }
        return resultUiLicenses;
    }

    /**
     * Create assigned UI license from service license.
     * 
     * @param serviceLicense
     * @return
     */
    public static License createLicense(com.vmware.vim.binding.cis.license.License serviceLicense, 
                                        boolean isEvaluationLicense, LicenseScope scope) {
        return createLicense(serviceLicense, null, true, isEvaluationLicense, scope);
    }
    
    /**
     * Create UI evaluation license from service license.
     * 
     * @param serviceLicense
     * @return
     */
    public static License createEvaluationInfo(com.vmware.vim.binding.cis.license.License serviceLicense, 
                                               LicenseScope scope) {
        return createLicense(serviceLicense, null, true, true, scope);
    }
    
    /**
     * Create UI evaluation license from service evaluation info.
     * 
     * @param serviceEvaluationInfo
     * @return
     */
    public static License createEvaluationInfo(LicenseManager.EvaluationInfo serviceEvaluationInfo) {
        if (serviceEvaluationInfo == null) {
            return null;
        }
        
        License evaluationInfo = new License();
        evaluationInfo.setIsEvaluation(true);
        
        // Only the expiration is set. The result has no URI, serial keys or restrictions.
        Long expirationTimeInMs = getLicenseExpirationTimeInMs(serviceEvaluationInfo.properties);
        populateLicenseExpirationTime(evaluationInfo, expirationTimeInMs);
        return evaluationInfo;
    }
    
    /**
     * Create one UI evaluation license from expiration time in milliseconds.
     * 
     * @param expirationTimeInMs
     * @return
     */
    public static License createEvaluationLicense(Long expirationTimeInMs) {
        License evaluationLicense = new License();
        evaluationLicense.setUri(EVALUATION_LICENSE_URI);
        evaluationLicense.setIsEvaluation(true);
        evaluationLicense.setSerialKeys(new String[]{EVALUATION_SERIAL_KEY});
        // A null time makes the license permanent, as it has no expiration date.
        populateLicenseExpirationTime(evaluationLicense, expirationTimeInMs);
        return evaluationLicense;
    }
    
    /**
     * Get license URIs for provided service licenses.
     * @param licenses
     * @param scope
     * @return
     */
    public static URI[] getLicenseUris(com.vmware.vim.binding.cis.license.License[] licenses, LicenseScope scope) {
        if (ArrayUtils.isEmpty(licenses)) {
            return new URI[0];
        }
        
        URI[] result = new URI[licenses.length];
        for (int i = 0; i < licenses.length; i++) {
            // Elements must be non-null. Output order matches input order.
            result[i] = UriUtil.buildLicenseUri(licenses[i].getId(), scope);
        }
        return result;
    }
    
    /**
     * Check if the UI license has expired.
     * 
     * @param license
     * @return
     */
    public static boolean isExpiredLicense(License license) {
        if (license == null) {
            return false;
        }
        
        Long expirationTimeInMs = license.getExpirationTime();
        if (expirationTimeInMs == null) {
            return false;
        }
        
        // Null expiration means permanent and is never expired. Zero counts as expired, matching
        // getLicenseFormattedExpirationDate.
        return expirationTimeInMs <= 0; 
    }
    
    /**
     * Check if an UI license has the provided serial key.
     * 
     * @param serialKey
     * @param license
     * @return
     */
    public static boolean hasSerialKey(String serialKey, License license) {
        // The license must not be null. A null key matches only a null entry.
        String[] serialKeys = license.getSerialKeys();
        if (ArrayUtils.isEmpty(serialKeys)) {
            return false;
        }

        return ArrayUtils.contains(serialKeys, serialKey);
    }

    /**
     * Filter UI licenses with serial keys.
     *
     * @param licenses
     * @return
     */
    public static License[] getSerialKeyLicenses(License[] licenses) {
        if (ArrayUtils.isEmpty(licenses)) {
            return new License[0];
        }

        ArrayList<License> resultSkLicenses = new ArrayList<License>();
        for (License license : licenses) {
            // Licenses with a null or empty serial keys array are left out. Elements must be
            // non-null.
            if (!ArrayUtils.isEmpty(license.getSerialKeys())) {
                resultSkLicenses.add(license);
            }
        }

        return resultSkLicenses.toArray(new License[resultSkLicenses.size()]);
    }

    /**
     * Find UI license by a matching serial key.
     * 
     * @param serialKey
     * @param licenses
     * @return
     */
    public static License getLicenseBySerialKey(String serialKey, License[] licenses) {
        if (ArrayUtils.isEmpty(licenses)) {
            return null;
        }

        // Returns the first license holding the key. Later duplicates are ignored.
        for (License license : licenses) {
            if (hasSerialKey(serialKey, license)) {
                return license;
            }
        }
        return null;
    }

    /**
     * Return the formatted expiration date of an UI license based on its expiration time.
     * 
     * @param licenseExpirationDate
     * @param licenseExpirationTimeInMs
     * @return
     */
    public static String getLicenseFormattedExpirationDate(Date licenseExpirationDate,
                                                           Long licenseExpirationTimeInMs) {
        // Null is shown as permanent and zero or below as expired. The date argument is used only
        // for positive times.
        if (licenseExpirationTimeInMs == null) {
            return ManagementUtil.getLocalizedString("license.permanent");
        } else if (licenseExpirationTimeInMs <= 0) {
            return ManagementUtil.getLocalizedString("license.expired");
        }

        return ManagementUtil.getFormattedDate(licenseExpirationDate);
    }

    /**
     * Check if an UI license is OEM.
     * 
     * @param license
     * @return
     */
    public static boolean isEmbeddedOemLicense(License license) {
        if (license == null) {
            return false;
        }
        
        return StringUtils.isNotEmpty(license.getEmbeddedOem());
    }
    
    /**
     * Check if UI licenses are on subscription.
     * 
     * @param licenses
     * @return
     */
    public static boolean areLicensesOnSubscription(License[] licenses) {
        // An empty or null array returns false, not true. Every element must be non-null.
        if(ArrayUtils.isEmpty(licenses)) {
            return false;
        }
        
        for (License license : licenses) {
            if(!license.isSubscription()) {
                return false;
            }
        }
        
        return true;
    }

    /**
     * Checks if an eOEM assignment from non-OEM license is restricted. The restriction is defined by the 'eoem' property
     * of the capability.
     * @param capability a {@link ProductCapability} instance for which 'eoem' restriction is being checked.
     * @return a boolean flag, indicating if 'eoem' restriction is defined.
     */
    public static boolean isAssignmentFromNonEoemRestricted(ProductCapability capability) {
        if (capability == null) {
            return false;
        }
        
        String eoemValue = (String) ManagementUtil.getKeyAnyValuePropertyValue(EMBEDDED_OEM_KEY,
                capability.getProperties());
        // Absence of the eoem property means no restriction. Any present value restricts unless it
        // ends with ":3"; for example "x:3" is unrestricted and "x:2" is restricted.
        return eoemValue != null && !eoemValue.endsWith(":3");
    }

    /**
     * Create localized license names by applying the license number to the name format.<br>
     * To start assignment of new serial keys after assignment of already existing serial keys, we add the existing licenses counter 
     * to the new serial keys number.
     * 
     * @param newLicensesCount the number of new serial keys.
     * @param existingLicensesCount the number of existing serial keys.
     * @return
     */
    public static String[] getNewLicensesNames(int newLicensesCount, int existingLicensesCount) {
        // Zero new licenses is allowed and returns an empty array; only negative counts throw.
        if (newLicensesCount < 0 || existingLicensesCount < 0) {
            throw new IllegalArgumentException(
                    "The new licenses being created or the existing licenses " + "in the inventory "
                            + "are less than 0. New licenses: " + newLicensesCount + ". Existing "
                            + "licenses: " + existingLicensesCount);
        }

        String[] newLicensesNames = new String[newLicensesCount];

        for (int i = 0; i < newLicensesNames.length; i++) {
            // Numbering continues after the existing licenses. For example, 2 new and 3 existing
            // give the numbers 4 and 5. The sum is computed as an int before conversion.
            String licenseNumber = Long.toString(existingLicensesCount + i + 1);
            newLicensesNames[i] = ManagementUtil.getLocalizedString("previewLicense.licenseNameFormat", licenseNumber);
        }

        return newLicensesNames;
    }

    /**
     * Build LicensePreviewSpec array from AddLicensePreviewSpec and new licenses names arrays.
     * @param addLicensePreviewSpecs
     * @param newLicensesNames
     * @return
     */
    public static LicensePreviewSpec[] buildLicensePreviewSpecs(AddLicensePreviewSpec[] addLicensePreviewSpecs,
            String[] newLicensesNames) {
        if (ArrayUtils.isEmpty(addLicensePreviewSpecs) || ArrayUtils.isEmpty(newLicensesNames)) {
            return new LicensePreviewSpec[0];
        } else if (addLicensePreviewSpecs.length > newLicensesNames.length) {
            return new LicensePreviewSpec[0];
        }

        LicensePreviewSpec[] result = new LicensePreviewSpec[addLicensePreviewSpecs.length];
        // Spec i is paired with name i, so the order of both arrays must match.
        for (int i = 0; i < addLicensePreviewSpecs.length; i++) {
            LicensePreviewSpec licensePreviewSpec = new LicensePreviewSpec();
            licensePreviewSpec.name = newLicensesNames[i];
            licensePreviewSpec.scope = addLicensePreviewSpecs[i].scope;
            licensePreviewSpec.serialKeys = addLicensePreviewSpecs[i].serialKeys;
            result[i] = licensePreviewSpec;
        }

        return result;
    }

    /**
     * Gets all served serial keys.
     * 
     * @param skLicenses
     * @return
     */
    public static HashSet<String> getSerialKeys(License[] skLicenses) {
        // Duplicate keys across licenses collapse into one entry.
        HashSet<String> result = new HashSet<String>();
        if (ArrayUtils.isEmpty(skLicenses)) {
            return result;
        }
        
        for (License skLicense : skLicenses) {
            String[] serialKeys = skLicense.getSerialKeys();
            // Every license must have a non-null serial keys array, such as those returned by
            // getSerialKeyLicenses.
            result.addAll(Arrays.asList(serialKeys));
        }
        
        return result;
    }
    
    /**
     * Validates new serial keys against the existing ones. Any of the serial keys matches an existing serial key, they are considered 
     * invalid. Any of the serial keys is expired, they are considered invalid as well.
     * 
     * @param skLicenses UI representations of serial key licenses.
     * @param allSkLicenses UI representations of all existing serial key licenses.
     */
    public static void validateSkLicenses(License[] skLicenses, License[] allSkLicenses) {
        ErrorMessageBuilder errorMessageBuilder = new ErrorMessageBuilder();
        SerialKeyFormatter formatter = new SerialKeyFormatter();
        // Both error groups are collected before throwing, so one message lists existing and
        // expired keys together.
        Collection<String> existingSerialKeys = getExistingSerialKeys(skLicenses, allSkLicenses);
        errorMessageBuilder.buildErrorGroup("previewLicenseError.existingGroupFormat",
                existingSerialKeys, formatter);
        
        Collection<String> expiredSerialKeys = getExpiredSerialKeys(skLicenses);
        errorMessageBuilder.buildErrorGroup("previewLicenseError.expiredGroupFormat",
                expiredSerialKeys, formatter);
        String errorMessage = errorMessageBuilder.getErrorMessage("previewLicenseError.format");
        // No exception is thrown when neither group produced a message.
        if (errorMessage != null) {
            throw new ManagementException(errorMessage);
        }
    }

    /**
     * Validates new serial keys against the environment type - they are considered invalid if all of their products
     * have asset types which are not valid in a subscription environment.
     *
     * @param skLicenses UI representations of serial key licenses will be validated on subscription.
     */
    public static void validateSkLicensesOnSubscription(final License[] skLicenses) {
        ErrorMessageBuilder errorMessageBuilder = new ErrorMessageBuilder();
        SerialKeyFormatter formatter = new SerialKeyFormatter();
        Collection<String> serialKeysNotNeededInSubscriptionEnvironment = getSerialKeysNotNeededInSubscriptionEnvironment(skLicenses);
        // Throws only when at least one key is unusable in a subscription environment.
        if (serialKeysNotNeededInSubscriptionEnvironment != null && !serialKeysNotNeededInSubscriptionEnvironment.isEmpty()) {
            errorMessageBuilder.buildErrorGroup("previewLicenseError.notNeededGroupFormat",
                    serialKeysNotNeededInSubscriptionEnvironment, formatter);
            String errorMessage = errorMessageBuilder
                    .getErrorMessage("previewLicenseError.notNeededInSubscriptionEnvironmentFormat");
            throw new ManagementException(errorMessage);
        }
    }

    /**
     * Gets serial keys, which aren't applicable for subscription environment.
     * @param skLicenses UI representation of serial key licenses will be validated on subscription.
     * @return collection of serial keys, which aren't applicable for subscription environment.
     */
    private static Collection<String> getSerialKeysNotNeededInSubscriptionEnvironment(final License[] skLicenses) {
        Set<String> notNeededSkLicenses = new HashSet<String>();
        if (skLicenses == null || skLicenses.length == 0) {
            return notNeededSkLicenses;
        }

        for (License license : skLicenses) {
            if (LicenseUtil.isLicenseInvalidForSubscriptionEnvironment(license)) {
                // All keys of an unusable license are reported. The keys array must be non-null.
                notNeededSkLicenses.addAll(Arrays.asList(license.getSerialKeys()));
            }
        }

        return notNeededSkLicenses;
    }

    /**
     * Checks that license can not be used on subscription.
     */
    private static boolean isLicenseInvalidForSubscriptionEnvironment(final License license) {
        // A license with no restrictions is never reported as invalid.
        if (license == null || license.getProductRestrictions() == null || license.getProductRestrictions().length == 0) {
            return false;
        }

        for (ProductRestriction productRestriction : license.getProductRestrictions()) {
            // A single restriction whose product's asset type is outside HOST and VC makes the
            // license usable. Null restrictions and null products are skipped.
            if (productRestriction != null && productRestriction.getProduct() != null
                    && !ASSET_TYPES_NOT_VALID_IN_SUBSCRIPTION_ENV.contains(productRestriction.getProduct().getAssetsType())) {
                return false;
            }
        }
        // Reached also when every restriction or product was null, so such a license counts as
        // invalid for subscription.
        return true;
    }
    
    /**
     * Gets serial keys, which match existing serial keys in the inventory.
     * 
     * @param skLicenses UI representation of serial key licenses.
     * @param allSkLicenses UI representation of all inventory serial key licenses.
     * @return
     */
    private static Collection<String> getExistingSerialKeys(License[] skLicenses, License[] allSkLicenses) {
        HashSet<String> result = new HashSet<String>();
        // If either side is null or empty, nothing is reported as existing.
        if (ArrayUtils.isEmpty(skLicenses) || ArrayUtils.isEmpty(allSkLicenses)) {
            return result;
        }
        
        HashSet<String> serialKeys = getSerialKeys(skLicenses);
        // Returns the intersection of new and existing keys. Every existing license must have a
        // non-null serial keys array.
        for (License skLicense : allSkLicenses) {
            String[] licenseSerialKeys = skLicense.getSerialKeys();
            for (String licenseSerialKey : licenseSerialKeys) {
                if (serialKeys.contains(licenseSerialKey)) {
                    result.add(licenseSerialKey);
                }
            }
        }
        
        return result;
    }

    /**
     * Gets all expired serial keys.
     * 
     * @param skLicenses UI representation of serial key licenses.
     * @return
     */
    private static Collection<String> getExpiredSerialKeys(License[] skLicenses) {
        HashSet<String> result = new HashSet<String>();
        if (ArrayUtils.isEmpty(skLicenses)) {
            return result;
        }

        for (License skLicense : skLicenses) {
            if (LicenseUtil.isExpiredLicense(skLicense)) {
                String[] serialKeys = skLicense.getSerialKeys();
                // All keys of an expired license are reported. The keys array must be non-null.
                result.addAll(Arrays.asList(serialKeys));
            }
        }

        return result;
    }
    
    /**
     * Create UI license from service license and license usage.
     * 
     * @param serviceLicense
     * @param productUsages
     * @return
     */
    private static License createLicense(com.vmware.vim.binding.cis.license.License serviceLicense,
                                         ProductUsage[] productUsages, 
                                         boolean isAssigned, 
                                         boolean isEvaluationLicense,
                                         LicenseScope scope) {
        // Corrupted licenses are skipped by returning null, so array callers must handle or filter
        // null entries.
        if (serviceLicense == null || isLicenseCorrupted(serviceLicense)) {
            return null;
        }

        License license = new License();
        // The evaluation flag must be set before populateLicenseProperties, which reads it to pass
        // a null scope to product creation for evaluation licenses.
        license.setIsEvaluation(isEvaluationLicense);
        // Evaluation licenses get no URI.
        if (!isEvaluationLicense) {
            license.setUri(UriUtil.buildLicenseUri(serviceLicense.getId(), scope));
        }
        license.setAssigned(isAssigned);
        populateLicenseProperties(license, serviceLicense.getInfo(), productUsages, scope);
        return license;
    }

    private static boolean isLicenseCorrupted(com.vmware.vim.binding.cis.license.License serviceLicense) {
        // The service license must have non-null info, or this line throws.
        LicenseProductRestriction[] licenseProductRestrictions = serviceLicense.getInfo().getRestrictions();
        if (ArrayUtils.isEmpty(licenseProductRestrictions)) {
            return false;
        }

        for (LicenseProductRestriction licenseProductRestriction : licenseProductRestrictions) {
            // One corrupted product is enough to reject the whole license.
            if (ProductUtil.isProductCorrupted(licenseProductRestriction.getProduct())) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Populate UI license with license properties.
     * 
     * @param license
     * @param licenseInfo
     * @param productUsages
     */
    private static void populateLicenseProperties(License license,
                                                  LicenseInfo licenseInfo, 
                                                  ProductUsage[] productUsages,
                                                  LicenseScope scope) {
        license.setName(licenseInfo.getName());
        if (licenseInfo instanceof SerialKeyLicenseInfo) {
            license.setSerialKeys(((SerialKeyLicenseInfo) licenseInfo).getSerialKeys());
        }
        MyVMwareLicenseInfo myVMwareLicenseInfo =
            MyVMwareSyncUtil.buildUiMyVMwareLicenseInfo(licenseInfo);
        license.setMyVMwareInfo(myVMwareLicenseInfo);
        license.setProperties(licenseInfo.getProperties());
        populateLicenseProperties(license, licenseInfo.getRestrictions(), productUsages,
                                  scope);
        // This runs last because derived values read both the license properties and, as a
        // fallback, the latest capabilities of the restrictions set just above.
        populateDerivedProperties(license);
    }

    /**
     * Populate UI license with product restriction properties.
     * 
     * @param license
     * @param licenseProductRestrictions
     * @param productUsages
     */
    private static void populateLicenseProperties(License license,
                                                  LicenseProductRestriction[] licenseProductRestrictions,
                                                  ProductUsage[] productUsages,
                                                  LicenseScope scope) {
        if (ArrayUtils.isEmpty(licenseProductRestrictions)) {
            return;
        }

        List<ProductRestriction> productRestrictions = new ArrayList<ProductRestriction>();

        Map<String, CostUnitUsage[]> productIdToCostUnitsUsage =
            createProductIdToCostUnitsUsageMap(productUsages);

        for (LicenseProductRestriction licenseProductRestriction : licenseProductRestrictions) {
            // Cost unit usage is matched by service product id. A product without usage gets null
            // usage.
            String serviceProductId = licenseProductRestriction.getProduct().getId();
            Product product =
                createProduct(productIdToCostUnitsUsage.get(serviceProductId),
                    licenseProductRestriction, license.getIsEvaluation() ? null : scope);
            ProductRestriction productRestriction =
                createProductRestriction(licenseProductRestriction, product);
            productRestrictions.add(productRestriction);
        }

        license.setProductRestrictions(productRestrictions.toArray(new ProductRestriction[productRestrictions
                .size()]));
    }

    /**
     * Create a Map of service product id to cost unit usages from product usages.
     * 
     * @param productsUsage
     * @return
     */
    private static HashMap<String, CostUnitUsage[]> createProductIdToCostUnitsUsageMap(ProductUsage[] productsUsage) {
        HashMap<String, CostUnitUsage[]> productIdToCostUnitsUsage =
            new HashMap<String, CostUnitUsage[]>();

        // Null usages give an empty map. For a duplicate product id, the last usage wins.
        if (productsUsage != null) {
            for (ProductUsage productUsage : productsUsage) {
                productIdToCostUnitsUsage.put(productUsage.getProductId(),
                    productUsage.getCostUnitsUsage());
            }
        }

        return productIdToCostUnitsUsage;
    }

    /**
     *  Create UI product from service product, cost unit limits and usages.
     *  
     * @param costUnitsUsage
     * @param licenseProductRestriction
     * @return
     */
    private static Product createProduct(CostUnitUsage[] costUnitsUsage,
                                         LicenseProductRestriction licenseProductRestriction, 
                                         LicenseScope scope) {
        com.vmware.vim.binding.cis.license.Product serviceProduct = licenseProductRestriction.getProduct();
        CostUnitLimit[] costUnitsLimits = licenseProductRestriction.getCostUnitsLimit();
        Product resultProduct = ProductUtil.createProduct(serviceProduct, costUnitsUsage, costUnitsLimits, scope);
        return resultProduct;
    }

    /**
     * Create UI product restriction from service product restriction.
     * 
     * @param licenseProductRestriction
     * @param product
     * @return
     */
    private static ProductRestriction createProductRestriction(LicenseProductRestriction licenseProductRestriction,
                                                               Product product) {
        ProductRestriction productRestriction = new ProductRestriction();
        productRestriction.setProduct(product);
        populateProductRestrictionProperties(productRestriction,
            licenseProductRestriction.getCapability());
        populateDerivedProperties(productRestriction);
        return productRestriction;
    }

    /**
     * Populate UI product restriction with product capabilities.
     * 
     * @param productRestriction
     * @param licenseProductCapabilities
     */
    private static void populateProductRestrictionProperties(ProductRestriction productRestriction,
                                                             LicenseProductCapability[] licenseProductCapabilities) {
        // With no capabilities the version map stays unset, which the derived-property step after
        // this depends on.
        if (ArrayUtils.isEmpty(licenseProductCapabilities)) {
            return;
        }

        Map<String, ProductCapability> versionToProductCapability =
            new HashMap<String, ProductCapability>();

        for (LicenseProductCapability capability : licenseProductCapabilities) {
            ProductCapability productCapability = createProductCapability(capability);
            // Capabilities sharing a version overwrite each other, and the last one wins.
            versionToProductCapability.put(productCapability.getVersion(), productCapability);
        }

        productRestriction.setVersionToProductCapability(versionToProductCapability);
    }

    /**
     * Create UI product capability from service product capability.
     * 
     * @param serviceProductCapability
     * @return
     */
    private static ProductCapability createProductCapability(LicenseProductCapability serviceProductCapability) {
        Feature[] features = FeatureUtil.createFeatures(serviceProductCapability.getFeatures());
        return createProductCapability(serviceProductCapability.getVersion(), features,
            serviceProductCapability.getProperties());
    }

    /**
     * Create UI product capability from: version, available features and properties.
     * 
     * @param version
     * @param features
     * @param properties
     * @return
     */
    private static ProductCapability createProductCapability(String version,
                                                             Feature[] features, 
                                                             KeyAnyValue[] properties) {
        ProductCapability result = new ProductCapability();
        result.setVersion(version);
        result.setFeatures(features);
        result.setProperties(properties);
        return result;
    }

    /**
     * Compute and set latest product capability and suite license type in UI product restriction.
     * 
     * @param productRestriction
     */
    private static void populateDerivedProperties(ProductRestriction productRestriction) {
        // The restriction's version map must already be filled. A null map, or no usable version,
        // leaves nothing to read properties from on the next line.
        ProductCapability latestProductCapability = getLatestProductCapability(productRestriction);
        productRestriction.setLatestProductCapability(latestProductCapability);

        KeyAnyValue[] properties = latestProductCapability.getProperties();        
        String suiteLicenseValue = (String) ManagementUtil.getKeyAnyValuePropertyValue(
                SUITE_LICENSE_KEY, properties);
        SuiteLicenseType suiteLicenseType = getSuiteLicenseType(suiteLicenseValue);
        productRestriction.setSuiteLicenseType(suiteLicenseType);        
    }

    /**
     * Get latest product capability in a UI product restriction, based on the highest version string.
     * 
     * @param productRestriction
     * @return
     */
    private static ProductCapability getLatestProductCapability(ProductRestriction productRestriction) {
        String latestVersion = "";
        ProductCapability latestProductCapability = null;

        Map<String, ProductCapability> versionToProductCapability =
            productRestriction.getVersionToProductCapability();

        for (Map.Entry<String, ProductCapability> entry : versionToProductCapability.entrySet()) {
            // Version keys are compared as plain strings, not numerically, so "9.0" ranks above
            // "10.0", and "6.5" above "6.0". Starting from "" means any non-empty key beats it,
            // while a key of "" is never chosen.
            if (entry.getKey().compareTo(latestVersion) > 0) {
                latestVersion = entry.getKey();
                latestProductCapability = entry.getValue();
            }
        }

        // Null when the map has no non-empty key. The caller reads properties from the result
        // straight away, so every restriction passed here needs at least one capability with a
        // non-empty version.
        return latestProductCapability;
    }
    
    /**
     * Get suite license type based on suite license property.
     * 
     * @param suiteLicenseValue
     * @return
     */
    private static SuiteLicenseType getSuiteLicenseType(String suiteLicenseValue) {
        SuiteLicenseType suiteLicenseType = null;
        // Null or unrecognised values map to NONE, so the result is never null.
        if (SUITE_LICENSE_VALUE_PRIMARY_EXTENDED.equals(suiteLicenseValue)) {
            suiteLicenseType = SuiteLicenseType.PRIMARY_EXENDED;
        } else if (SUITE_LICENSE_VALUE_PRIMARY.equals(suiteLicenseValue)) {
            suiteLicenseType = SuiteLicenseType.PRIMARY;
        } else if (SUITE_LICENSE_VALUE_SECONDARY.equals(suiteLicenseValue)) {
            suiteLicenseType = SuiteLicenseType.SECONDARY;
        } else {
            suiteLicenseType = SuiteLicenseType.NONE;
        }

        return suiteLicenseType;
    }

    /**
     * Compute and set derived properties of UI license.
     * 
     * @param license
     */
    private static void populateDerivedProperties(License license) {
        if (license == null) {
            return;
        }
        
        // The eoem value must be a String or null, or the cast throws.
        String embeddedOemPropValue = (String) getLicensePropertyValue(license, EMBEDDED_OEM_KEY);
        license.setEmbeddedOem(embeddedOemPropValue);
        
        boolean subscription = isSubscriptionLicense(license);
        license.setSubscription(subscription);
        
        Long expirationTimeInMs = getLicenseExpirationTimeInMs(license);
        populateLicenseExpirationTime(license, expirationTimeInMs);
    }
    
    /**
     * Check if UI license property is available.<br>
     * The UI license must be previously populated with properties in populateLicenseProperties
     * method.
     * 
     * @param license
     * @param propertyKey
     * @return
     */
    private static boolean isLicensePropertyPresent(License license, String propertyKey) {
        Object result = getLicensePropertyValue(license, propertyKey);
        return (result != null);
    }
    
    /**
     * Get UI license property value.
     * 
     * @param license
     * @param propertyKey
     * @return
     */
    private static <T> T getLicensePropertyValue(License license, String propertyKey) {
        T resultPropertyValue;
        
        // A non-null properties array is used even when it is empty or lacks the key. The
        // capability fallback runs only when the array itself is null.
        if (license.getProperties() != null) {
            // Try to fetch the properties key value from the license SDK
            // properties.
            resultPropertyValue =
                ManagementUtil.getKeyAnyValuePropertyValue(propertyKey,
                    license.getProperties());
        } else {
            // Fall back to the properties of the latest product capabilities.
            resultPropertyValue = getLicensePropertyValueFromProductCapabilitiesProperties(
                license, propertyKey);
        }
        
        return resultPropertyValue;
    }

    /**
     * Try to get the product capability property value from each of the UI license product
     * capabilities. If the product capability property is available in some of the product
     * capabilities this value will be returned, otherwise the result will be null.
     * 
     * @param license
     * @param propertyKey
     * @return
     */
    private static <T> T getLicensePropertyValueFromProductCapabilitiesProperties(License license,
                                                                                  String propertyKey) {
        ProductRestriction[] productRestrictions = license.getProductRestrictions();
        if (ArrayUtils.isEmpty(productRestrictions)) {
            return null;
        }

        T resultPropertyValue = null;
        for (ProductRestriction productRestriction : productRestrictions) {
            ProductCapability latestProductCapability =
                productRestriction.getLatestProductCapability();

            if (latestProductCapability != null) {
                KeyAnyValue[] properties = latestProductCapability.getProperties();
                // The first restriction whose latest capability has the key decides the value.
                // Later restrictions are not consulted.
                T propertyValue =
                    ManagementUtil.getKeyAnyValuePropertyValue(propertyKey, properties);
                if (propertyValue != null) {
                    resultPropertyValue = propertyValue;
                    break;
                }
            }
        }

        return resultPropertyValue;
    }

    /**
     * Get the subscription flag of UI license based on the license properties.
     * 
     * @param license
     * @return
     */
    private static boolean isSubscriptionLicense(License license) {
        boolean isSubscriptionLicense = false;
        // The property is looked up twice, once for presence and once for the value, and both
        // lookups follow the same fallback rules.
        if (isLicensePropertyPresent(license, CLOUD_SUBSCRIPTION)) {
            Object isSubscriptionLicenseValue =
                getLicensePropertyValue(license, CLOUD_SUBSCRIPTION);
            // Only the exact string "1" marks a subscription. Other values or types, including the
            // number 1, give false.
            isSubscriptionLicense = "1".equals(isSubscriptionLicenseValue);
        }
        
        return isSubscriptionLicense;
    }
    
    /**
     * Compute license expiration time in milliseconds of existing UI license.
     * 
     * @param license
     * @return
     */
    private static Long getLicenseExpirationTimeInMs(License license) {
        // Only the license's own properties are read here, with no capability fallback.
        return getLicenseExpirationTimeInMs(license.getProperties());
    }
    
    /**
     * Compute license expiration time in milliseconds from provided UI license properties.
     * 
     * @param licenseProperties
     * @return
     */
    private static Long getLicenseExpirationTimeInMs(KeyAnyValue[] licenseProperties) {
        // Null or empty properties mean no expiration, which is treated as permanent.
        if (ArrayUtils.isEmpty(licenseProperties)) {
            return null;
        }
        
        Calendar expirationDate = null;
        Calendar systemDate = null;
        Number expirationHours = null;
        Number expirationMinutes = null;
        
        // If a key appears more than once, the last occurrence wins. Hours and minutes values must
        // be Numbers, or the cast throws ClassCastException.
        for (KeyAnyValue property : licenseProperties) {
            if (EXPIRATION_DATE_KEY.equals(property.getKey())) {
                expirationDate = DateUtil.getCalendar(property.getValue());
            } else if (SYSTEM_TIME_KEY.equals(property.getKey())) {
                systemDate = DateUtil.getCalendar(property.getValue());
            } else if (EXPIRATION_HOURS_KEY.equals(property.getKey())) {
                expirationHours = (Number) property.getValue();
            } else if (EXPIRATION_MINUTES_KEY.equals(property.getKey())) {
                expirationMinutes = (Number) property.getValue();
            }
        }
        
        // Hours and minutes take priority. Only when both are absent is the remaining time taken
        // from the system_time and expirationDate properties.
        if (expirationHours == null && expirationMinutes == null) {
            return DateUtil.getRemainingTimeInMillis(systemDate, expirationDate);
        }
        
        // Add one minute to a positive expiration time computed from hours and minutes.
        Long expirationTimeInMs = DateUtil.getTimeInMillis(expirationHours, expirationMinutes);
        if (expirationTimeInMs != null && expirationTimeInMs > 0) {
            expirationTimeInMs = expirationTimeInMs + ONE_MINUTE_IN_MS;
        }
        
        return expirationTimeInMs;
    }
    
    /**
     * Populate the UI license expiration time here and expiration date.
     * 
     * @param license
     * @param expirationTimeInMs
     */
    private static void populateLicenseExpirationTime(License license, Long expirationTimeInMs) {
        license.setExpirationTime(expirationTimeInMs);
        Date expirationDate = getLicenseExpirationDate(expirationTimeInMs);
        license.setExpirationDate(expirationDate);
    }

    /**
     * Compute license expiration date from the remaining time in milliseconds.
     * @param licenseExpirationTimeInMs
     * @return
     */
    private static Date getLicenseExpirationDate(Long licenseExpirationTimeInMs) {
        // Only positive remaining times get a date. Null or non-positive values leave the date
        // null.
        if (licenseExpirationTimeInMs != null && licenseExpirationTimeInMs > 0) {
            Date today = new Date();
            // The date is relative to the current clock, so calls at different times give
            // different dates for the same remaining time.
            Date expirationDate = new Date(today.getTime() + licenseExpirationTimeInMs);
            return expirationDate;
        }
        
        return null;
    }

    /**
     * Create a new UI product family from the service-specific license info.
     * 
     * @param licenseInfo
     * @return
     */
    private static ProductFamily getProductFamily(LicenseManager.LicenseInfo licenseInfo) {
        if (licenseInfo == null) {
            return null;
        }
        
        ProductFamily resultProductFamily = new ProductFamily();
        
        // Properties must be non-null, or the loop throws. For repeated keys, the last value wins.
        KeyAnyValue[] properties = licenseInfo.getProperties();
        for (KeyAnyValue licenseProperty : properties) {
            if (PRODUCT_FAMILY_NAME_KEY.equals(licenseProperty.getKey())) {
                String productFamilyName = (String) licenseProperty.getValue();
                resultProductFamily.setName(productFamilyName);
            } else if (PRODUCT_FAMILY_VERSION_KEY.equals(licenseProperty.getKey())) {
                String productFamilyVersion = (String) licenseProperty.getValue();
                resultProductFamily.setVersion(productFamilyVersion);
            }
        }
        return resultProductFamily;
    }
    
    /**
     * Create a UI product restriction from the service-specific
     * license info.
     * 
     * @param licenseInfo
     * @return
     */
    private static ProductRestriction createProductRestriction(LicenseManager.LicenseInfo licenseInfo, Product product) {
        // A null info yields a null restriction, which the caller still wraps in a single-element
        // array.
        if (licenseInfo == null) {
            return null;
        }

        ProductRestriction productRestriction = new ProductRestriction();
        productRestriction.setProduct(product);

        populateProductRestrictionProperties(productRestriction, licenseInfo);
        populateDerivedProperties(productRestriction);

        return productRestriction;
    }

    /**
     * Populates the product restriction with the DLF based properties of the
     * given license info.
     * 
     * @param productRestriction
     * @param licenseInfo
     */
    private static void populateProductRestrictionProperties(ProductRestriction productRestriction,
                                                             LicenseManager.LicenseInfo licenseInfo) {

        Map<String, ProductCapability> versionToProductCapability =
            new HashMap<String, ProductCapability>();

        // Properties must be non-null, as the recursive walk iterates them directly.
        KeyAnyValue[] properties = licenseInfo.getProperties();
        populateProductRestrictionVersionToProductCapability(versionToProductCapability,
            properties);

        productRestriction.setVersionToProductCapability(versionToProductCapability);
    }

    /**
     * Populates the version to product capability map with the DLF based properties.
     * Nested license infos are read recursively, each adding the features and
     * properties of its own version.
     * 
     * @param productRestrictionVersionToProductCapability
     * @param licenseInfoProperties
     */
    private static void populateProductRestrictionVersionToProductCapability(Map<String, ProductCapability> productRestrictionVersionToProductCapability,
                                                                             KeyAnyValue[] licenseInfoProperties) {
        // A license info without a FileVersion property is stored under version "1.0".
        String supportedDlfVersion = DEFAULT_FILE_VERSION;
        List<Feature> availableFeatures = new ArrayList<Feature>();
        List<KeyAnyValue> availableProperties = new ArrayList<KeyAnyValue>();

        for (KeyAnyValue licenseInfoProperty : licenseInfoProperties) {
            if (FEATURE_KEY.equals(licenseInfoProperty.getKey())) {
                // A feature property's value must be a KeyValue. Only its key is used as the
                // feature id.
                String featureId = ((KeyValue) licenseInfoProperty.getValue()).getKey();
                Feature feature = FeatureUtil.createFeature(featureId);
                availableFeatures.add(feature);
            } else if (LICENSE_INFO_KEY.equals(licenseInfoProperty.getKey())) {
                LicenseManager.LicenseInfo innerLicenseInfo =
                    (LicenseManager.LicenseInfo) licenseInfoProperty.getValue();

                // Nested infos are stored first and the outer one is stored after the loop, so for
                // an equal version the outer capability replaces the nested one.
                populateProductRestrictionVersionToProductCapability(
                    productRestrictionVersionToProductCapability, innerLicenseInfo.properties);
            } else {
                // FileVersion is kept among the capability properties as well as being used as the
                // map key.
                availableProperties.add(licenseInfoProperty);
                if (SUPPORTED_DLF_VERSION_KEY.equals(licenseInfoProperty.getKey())) {
                    supportedDlfVersion = (String) licenseInfoProperty.getValue();
                }
            }
        }

        ProductCapability productCapability = createProductCapability(
                 supportedDlfVersion,
                availableFeatures.toArray(new Feature[availableFeatures.size()]),
                availableProperties.toArray(new KeyAnyValue[availableProperties.size()]));

        // An existing entry for the same version is replaced, not merged.
        productRestrictionVersionToProductCapability.put(supportedDlfVersion, productCapability);
    }
}
