package com.vmware.license.client.cis.management.impl;

import com.vmware.license.client.cis.management.ManagementObjectsFormatter;
import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.license.client.cis.management.ds.AssetLicenseState;
import com.vmware.license.client.cis.management.ds.CostUnit;
import com.vmware.license.client.cis.management.ds.Feature;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.license.client.cis.management.ds.Product;
import com.vmware.license.client.cis.management.ds.ProductAggregation;
import com.vmware.license.client.cis.management.ds.ProductCapability;
import com.vmware.license.client.cis.management.ds.ProductRestriction;
import com.vmware.license.client.cis.management.util.AssetUtil;
import com.vmware.license.client.cis.management.util.CostUnitUtil;
import com.vmware.license.client.cis.management.util.FeatureUtil;
import com.vmware.license.client.cis.management.util.LicenseUtil;
import com.vmware.license.client.cis.management.util.ManagementUtil;
import com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareFormattedContractDetails;
import com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareFormattedCustomLabel;
import com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareFormattedOrderDetails;
import com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareLicenseInfo;
import com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareSerialKeyInfo;
import com.vmware.license.client.cis.util.DateUtil;
import com.vmware.license.myvmware.client.sync.MyVMwareUtil;
import com.vmware.vim.binding.vmodl.KeyAnyValue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class providing functionality for specific formatting of the management objects.
 * Formatted values are stored in the formatted management objects where appropriate.
 */
public class ManagementObjectsFormatterImpl implements ManagementObjectsFormatter {
    /**
     * This value is returned when a number field set of license key is not correctly parsed.
     */
    private static final int FAILED_NUMBER_PARSE_ERROR_CODE = -1;

    /**
     * Helper class providing functionality for decoding of serialKey details.
     */
    private static class LicenseKeyDetailsDecoder {
        // MyVMware metadata fields.
        private static final String LICENSE_METADATA_PROP_NOTES = "licenseKeyNotes";
        private static final String LICENSE_METADATA_PROP_CUSTOM_LABELS = "customLabels";
        private static final String LICENSE_METADATA_PROP_ACCOUNT_NAME = "accountName";
        private static final String LICENSE_METADATA_PROP_ACCOUNT_NUMBER = "accountNumber";
        private static final String LICENSE_METADATA_RPOP_FOLDER_LOCATION = "folderLocation";
        private static final String LICENSE_METADATA_PROP_ORDER_DETAILS = "orderDetails";
        /**
         * The order key and the contract key are both "number", but they never clash: each is
         * matched only inside its own nested property array.
         */
        private static final String LICENSE_METADATA_PROP_ORDER_NUMBER = "number";
        private static final String LICENSE_METADATA_PROP_ORDER_QUANTITY = "orderQuantity";
        private static final String LICENSE_METADATA_PROP_ORDER_DATE = "orderDate";
        private static final String LICENSE_METADATA_PROP_ORDER_PO_NUMBER = "poNumber";
        private static final String LICENSE_METADATA_PROP_CONTRACT_DETAILS = "contractDetails";
        private static final String LICENSE_METADATA_PROP_CONTRACT_NUMBER = "number";
        private static final String LICENSE_METADATA_PROP_CONTRACT_COVARAGE_START_DATE =
                "licenseCoverageStartDate";
        private static final String LICENSE_METADATA_PROP_CONTRACT_COVARAGE_END_DATE =
                "licenseCoverageEndDate";
        private static final String LICENSE_METADATA_PROP_CONTRACT_SUPPORT_LEVEL = "supportLevel";
        private static final String LICENSE_METADATA_PROP_CONTRACT_ELA_FLAG = "ELAFlag";

        /**
         * Decodes serialKey details by checking given properties of given version of the
         * MyVMware metadata.
         *
         * @param data
         *            - raw MyVMware metadata data.
         * @param version
         *            - version of MyVMware metadata for decoding of the given data.
         * @return decoded serialKey details or null.
         */
        private static LicenseKeyDetails decodeLicenseKeyDetails(byte[] data, String version) {
            KeyAnyValue[] myVMwareProperties = MyVMwareUtil.decodeLicenseMetadata(data, version);

            // ArrayUtils.isEmpty is true for both a null and a zero-length array. These are the
            // only cases where this decoder returns null.
            if (ArrayUtils.isEmpty(myVMwareProperties)) {
                // metadata properties cannot be empty.
                return null;
            }

            LicenseKeyDetails result = new LicenseKeyDetails();

            // check if the serialKeys has active support.
            result.hasActiveSupport = MyVMwareUtil.isLicenseWithActiveSupport(myVMwareProperties);

            // set other metadata properties.
            ArrayList<OrderDetails> ordersDetails = new ArrayList<OrderDetails>();
            ArrayList<ContractDetails> contractsDetails = new ArrayList<ContractDetails>();
            // Unknown keys are ignored. A scalar key that appears twice keeps its last value,
            // while every orderDetails or contractDetails entry adds one more element. Each value
            // is cast to the type its key implies, and a value of another type throws
            // ClassCastException.
            for (KeyAnyValue myVMwareProperty : myVMwareProperties) {
                String propertyKey = myVMwareProperty.getKey();

                if (LICENSE_METADATA_PROP_ACCOUNT_NAME.equals(propertyKey)) {
                    result.accountName = (String) myVMwareProperty.getValue();
                } else if (LICENSE_METADATA_PROP_ACCOUNT_NUMBER.equals(propertyKey)) {
                    result.accountNumber = (String) myVMwareProperty.getValue();
                } else if (LICENSE_METADATA_RPOP_FOLDER_LOCATION.equals(propertyKey)) {
                    result.folderLocation = (String) myVMwareProperty.getValue();
                } else if (LICENSE_METADATA_PROP_NOTES.equals(propertyKey)) {
                    result.licenseKeyNotes = (String) myVMwareProperty.getValue();
                } else if (LICENSE_METADATA_PROP_CUSTOM_LABELS.equals(propertyKey)) {
                    result.customLabels = (KeyAnyValue[]) myVMwareProperty.getValue();
                } else if (LICENSE_METADATA_PROP_ORDER_DETAILS.equals(propertyKey)) {
                    KeyAnyValue[] orderProperties = (KeyAnyValue[]) myVMwareProperty.getValue();
                    OrderDetails orderDetails = buildUiOrderDetails(orderProperties);
                    ordersDetails.add(orderDetails);
                } else if (LICENSE_METADATA_PROP_CONTRACT_DETAILS.equals(propertyKey)) {
                    KeyAnyValue[] contractProperties = (KeyAnyValue[]) myVMwareProperty.getValue();
                    ContractDetails contractDetails = buildUiContractDetails(contractProperties);
                    contractsDetails.add(contractDetails);
                }
            }
            // Pre-sized typed arrays are used, so when no order or contract entries were found the
            // result holds zero-length arrays, never null.
            result.ordersDetails =
                    ordersDetails.toArray(new OrderDetails[ordersDetails.size()]);
            result.contractsDetails =
                    contractsDetails.toArray(new ContractDetails[contractsDetails.size()]);

            return result;
        }

        /**
         * Builds {@link OrderDetails} object by given service {@link OrderDetails} metadata
         * properties.
         *
         * @param serviceOrderProperties
         *            - service {@link OrderDetails} metadata properties.
         * @return built {@link OrderDetails} object.
         */
        private static OrderDetails buildUiOrderDetails(KeyAnyValue[] serviceOrderProperties) {
            OrderDetails orderDetails = new OrderDetails();
            for (KeyAnyValue orderProperty : serviceOrderProperties) {
                String propKey = orderProperty.getKey();
                if (LICENSE_METADATA_PROP_ORDER_NUMBER.equals(propKey)) {
                    orderDetails.number = (String) orderProperty.getValue();
                } else if (LICENSE_METADATA_PROP_ORDER_QUANTITY.equals(propKey)) {
                    // The value is unboxed into the primitive field, so it must be a non-null
                    // Long. When the key is absent, quantity stays -1 and is later shown as null.
                    orderDetails.quantity = (Long) orderProperty.getValue();
                } else if (LICENSE_METADATA_PROP_ORDER_DATE.equals(propKey)) {
                    orderDetails.date = (Calendar) orderProperty.getValue();
                } else if (LICENSE_METADATA_PROP_ORDER_PO_NUMBER.equals(propKey)) {
                    orderDetails.poNumber = (String) orderProperty.getValue();
                }
            }

            return orderDetails;
        }

        /**
         * Builds {@link ContractDetails} object by given service {@link ContractDetails} metadata
         * properties.
         *
         * @param serviceContractProperties
         *            - service {@link ContractDetails} metadata properties.
         * @return built {@link ContractDetails} object.
         */
        private static ContractDetails buildUiContractDetails(KeyAnyValue[] serviceContractProperties) {
            ContractDetails contractDetails = new ContractDetails();
            for (KeyAnyValue contractProperty : serviceContractProperties) {
                String propKey = contractProperty.getKey();
                if (LICENSE_METADATA_PROP_CONTRACT_NUMBER.equals(propKey)) {
                    contractDetails.number = (String) contractProperty.getValue();
                } else if (LICENSE_METADATA_PROP_CONTRACT_COVARAGE_START_DATE.equals(propKey)) {
                    contractDetails.startDate = (Calendar) contractProperty.getValue();
                } else if (LICENSE_METADATA_PROP_CONTRACT_COVARAGE_END_DATE.equals(propKey)) {
                    contractDetails.endDate = (Calendar) contractProperty.getValue();
                } else if (LICENSE_METADATA_PROP_CONTRACT_SUPPORT_LEVEL.equals(propKey)) {
                    contractDetails.supportLevel = (String) contractProperty.getValue();
                } else if (LICENSE_METADATA_PROP_CONTRACT_ELA_FLAG.equals(propKey)) {
                    contractDetails.elaFlag = (String) contractProperty.getValue();
                }
            }

            return contractDetails;
        }
    }

    /**
     * Represents serialKey details of the {@link MyVMwareLicenseInfo}.
     */
    private static class LicenseKeyDetails {
        /**
         * Account name associated with given serial keys.
         */
        public String accountName;

        /**
         * Account number associated with given serial keys.
         */
        public String accountNumber;

        /**
         * Location of the folder.
         */
        public String folderLocation;

        /**
         * Notes for given serial keys.
         */
        public String licenseKeyNotes;

        /**
         * Optional custom labels.
         */
        public KeyAnyValue[] customLabels;

        /**
         * Arrays filled by the decoder; never null after a successful decode.
         */
        public OrderDetails[] ordersDetails;
        public ContractDetails[] contractsDetails;

        /**
         * True if the serialKeys has active support; otherwise, false.
         */
        public boolean hasActiveSupport;
    }

    /**
     * Represents serial keys order details.
     */
    private static class OrderDetails {
        public String number;
        public Calendar date;
        /**
         * Defaults to FAILED_NUMBER_PARSE_ERROR_CODE (-1), which getFormattedLongValue formats as
         * null.
         */
        public long quantity = FAILED_NUMBER_PARSE_ERROR_CODE;
        /**
         * Private, yet still readable by the enclosing class, which copies it into the formatted
         * order details.
         */
        private String poNumber;
    }

    /**
     * Represents serial keys contract details.
     */
    private static class ContractDetails {
        public String number;
        public Calendar startDate;
        public Calendar endDate;

        /**
         * Support level.
         */
        public String supportLevel;

        /**
         * ELA flag.
         */
        public String elaFlag;
    }

    @Override
    public void formatLicenses(License[] licenses) {
        // The public single-argument overload always strips the raw MyVMware data after decoding.
        formatLicenses(licenses, true);
    }

    @Override
    public void formatLicenses(License[] licenses, boolean stripMyVMwarePlainData) {
        if (ArrayUtils.isEmpty(licenses)) {
            return;
        }

        for (License license : licenses) {
            formatLicense(license, stripMyVMwarePlainData);
        }
    }

    @Override
    public void formatProductAggregations(ProductAggregation[] productAggregations) {
        if (ArrayUtils.isEmpty(productAggregations)) {
            return;
        }

        for (ProductAggregation productAggregation : productAggregations) {
            License[] licenses = productAggregation.getLicenses();

            // Each aggregation's product is formatted before its licenses. A null or empty license
            // array is skipped by formatLicenses.
            formatProduct(productAggregation.getProduct());
            formatLicenses(licenses);
        }
    }

    @Override
    public void formatAssets(Asset[] assets) {
        if (ArrayUtils.isEmpty(assets)) {
            return;
        }

        for (Asset asset : assets) {
            // Order matters here. formatAssetProductName reads a product's formatted name, which
            // only formatProduct sets, and formatLicense reaches formatProduct through the
            // license's product restrictions. formatAssetCostUnits then sees the license state
            // after formatAssetLicense has run.
            formatFeatures(asset.getFeaturesInUse());
            // A null evaluation license is ignored by formatLicense.
            formatLicense(asset.getEvaluationLicense());
            formatAssetLicense(asset);
            formatAssetProductName(asset);
            formatAssetCostUnits(asset);
        }
    }

    private final Log _logger = LogFactory.getLog(ManagementObjectsFormatterImpl.class);

    private void formatLicense(License license) {
        formatLicense(license, true);
    }

    private void formatLicense(License license, boolean stripMyVMwarePlainData) {
        // Null licenses are skipped, so arrays may contain null entries.
        if (license == null) {
            return;
        }

        // Only the name is replaced for evaluation licenses; the expiration date and restrictions
        // below are formatted either way.
        if (license.getIsEvaluation()) {
            // format the evaluation license.
            license.setName(getEvaluationLicenseName());
        }

        // format license expiration date and time.
        String formattedExpirationDate =
                LicenseUtil.getLicenseFormattedExpirationDate(
                        license.getExpirationDate(), license.getExpirationTime());

        license.setFormattedExpirationDate(formattedExpirationDate);

        formatLicenseProductRestrictions(license);
        formatMyVMwareLicenseInfo(license.getMyVMwareInfo(), stripMyVMwarePlainData);
    }

    private void formatLicenseProductRestrictions(License license) {
        ProductRestriction[] productRestrictions = license.getProductRestrictions();
        if (ArrayUtils.isEmpty(productRestrictions)) {
            return;
        }

        for (ProductRestriction productRestriction : productRestrictions) {
            formatProduct(productRestriction.getProduct());

            Collection<ProductCapability> productCapabilities =
                    productRestriction.getVersionToProductCapability().values();
            for (ProductCapability productCapability : productCapabilities) {
                // Capability properties are cleared for every version of every restriction.
                // Features are still formatted afterwards.
                productCapability.setProperties(null);
                formatFeatures(productCapability.getFeatures());
            }
        }
    }

    private void formatProduct(Product product) {
        // format product cost units first.
        CostUnit[] productCostUnits = product.getCostUnits();
        // The array reference read before formatting is set back on the product afterwards.
        // Because it is the same array object, any in-place changes formatting made to its
        // elements are kept.
        CostUnitUtil.formatCostUnits(product.getCostUnits());

        product.setFormattedName(product.getName());

        // reset product CostUnits after formatting.
        product.setCostUnits(productCostUnits);
    }

    private void formatFeatures(Feature[] features) {
        if (ArrayUtils.isEmpty(features)) {
            return;
        }

        for (Feature feature : features) {
            // Null entries and features without an id are skipped and keep their current formatted
            // id.
            if (feature != null && feature.getId() != null) {
                String formattedId = FeatureUtil.getFeatureFormattedId(feature.getId());
                feature.setFormattedId(formattedId);
            }
        }
    }

    private void formatMyVMwareLicenseInfo(MyVMwareLicenseInfo myVMwareLicenseInfo,
            boolean stripMyVMwarePlainData) {
        if (myVMwareLicenseInfo == null) {
            return;
        }

        MyVMwareSerialKeyInfo[] myVMwareSerialKeysInfo = myVMwareLicenseInfo.getSerialKeysInfo();
        // A null serial key array ends formatting here. An empty array simply yields no
        // iterations.
        if (myVMwareSerialKeysInfo == null) {
            return;
        }

        for (MyVMwareSerialKeyInfo myVMwareSerialKeyInfo : myVMwareSerialKeysInfo) {
            formatMyVMwareSerialKeyInfo(myVMwareSerialKeyInfo, stripMyVMwarePlainData);
        }
    }

    private void formatMyVMwareSerialKeyInfo(MyVMwareSerialKeyInfo myVMwareSerialKeyInfo,
            boolean stripMyVMwarePlainData) {
        if (myVMwareSerialKeyInfo == null) {
            return;
        }

        // if the serial key info has no encoded data and version,
        // we can not decode it; so its formatted properties will remain null;
        if (myVMwareSerialKeyInfo.getData() == null ||
                myVMwareSerialKeyInfo.getVersion() == null) {
            return;
        }

        // otherwise: decode encoded data and extract all properties in a neat form

        // if decoding fails, all properties will remain null
        LicenseKeyDetails licenseKeyDetails = LicenseKeyDetailsDecoder.decodeLicenseKeyDetails(
                myVMwareSerialKeyInfo.getData(), myVMwareSerialKeyInfo.getVersion());

        // A null result only means the decoded property array was null or empty. The serial key
        // info is left as it was apart from this warning.
        if (licenseKeyDetails == null) {
            _logger.warn("Unable to decode license metadata.");
            return;
        }

        // From here on, the formatted label, order and contract arrays are never null, because the
        // builder methods return zero-length arrays for null or empty input.
        myVMwareSerialKeyInfo.setHasActiveSupport(licenseKeyDetails.hasActiveSupport);
        myVMwareSerialKeyInfo
                .setFormattedAccountName(getFormattedAccountName(
                        licenseKeyDetails.accountName, licenseKeyDetails.accountNumber));
        myVMwareSerialKeyInfo.setFormattedNotes(licenseKeyDetails.licenseKeyNotes);
        myVMwareSerialKeyInfo
                .setFormattedCustomLabels(getFormattedCustomLabels(licenseKeyDetails.customLabels));
        myVMwareSerialKeyInfo.setFormattedFolderLocation(licenseKeyDetails.folderLocation);
        myVMwareSerialKeyInfo
                .setFormattedOrdersDetails(getFormattedOrdersDetails(licenseKeyDetails.ordersDetails));
        myVMwareSerialKeyInfo
                .setFormattedContractsDetails(getMyVMwareFormattedContractsDetails(licenseKeyDetails.contractsDetails));

        // we have now all data we will need, so we can optionally remove all raw data

        if (stripMyVMwarePlainData) {
            myVMwareSerialKeyInfo.setVersion(null);
            myVMwareSerialKeyInfo.setData(null);
        }
    }

    /**
     * Joins number and name, e.g. number "42" and name "Main" give "42 - Main". If one is empty,
     * the other is returned as is, so the result can be null or empty when both are.
     */
    private String getFormattedAccountName(String accountName, String accountNumber) {
        if (StringUtils.isEmpty(accountName)) {
            return accountNumber;
        }

        if (StringUtils.isEmpty(accountNumber)) {
            return accountName;
        }

        return accountNumber + " - " + accountName;
    }

    private MyVMwareFormattedCustomLabel[] getFormattedCustomLabels(KeyAnyValue[] customLabels) {
        if (ArrayUtils.isEmpty(customLabels)) {
            // A zero-length array rather than null, so callers can iterate the result without a
            // null check.
            return new MyVMwareFormattedCustomLabel[0];
        }

        MyVMwareFormattedCustomLabel[] resultFormattedCustomLabels =
                new MyVMwareFormattedCustomLabel[customLabels.length];

        for (int i = 0; i < resultFormattedCustomLabels.length; i++) {
            resultFormattedCustomLabels[i] =
                    buildMyVMwareFormattedCustomLabel(customLabels[i]);
        }

        return resultFormattedCustomLabels;
    }

    private MyVMwareFormattedOrderDetails[] getFormattedOrdersDetails(OrderDetails[] ordersDetails) {
        if (ArrayUtils.isEmpty(ordersDetails)) {
            return new MyVMwareFormattedOrderDetails[0];
        }

        MyVMwareFormattedOrderDetails[] resultOrdersDetails =
                new MyVMwareFormattedOrderDetails[ordersDetails.length];
        for (int i = 0; i < resultOrdersDetails.length; i++) {
            resultOrdersDetails[i] = buildMyVMwareFormattedOrderDetails(ordersDetails[i]);
        }

        return resultOrdersDetails;
    }

    private MyVMwareFormattedContractDetails[] getMyVMwareFormattedContractsDetails(ContractDetails[] contractsDetails) {
        if (ArrayUtils.isEmpty(contractsDetails)) {
            return new MyVMwareFormattedContractDetails[0];
        }

        MyVMwareFormattedContractDetails[] resultContractsDetails =
                new MyVMwareFormattedContractDetails[contractsDetails.length];
        for (int i = 0; i < resultContractsDetails.length; i++) {
            resultContractsDetails[i] = buildMyVMwareFormattedContractDetails(contractsDetails[i]);
        }

        return resultContractsDetails;
    }

    /**
     * Builds {@link MyVMwareFormattedCustomLabel} by given service {@link KeyAnyValue} custom
     * label.
     *
     * @param serviceCustomLabel
     *            - service {@link KeyAnyValue} custom label.
     * @return built {@link MyVMwareFormattedCustomLabel} object.
     */
    private MyVMwareFormattedCustomLabel buildMyVMwareFormattedCustomLabel(
            KeyAnyValue serviceCustomLabel) {
        MyVMwareFormattedCustomLabel result = new MyVMwareFormattedCustomLabel();

        String key = serviceCustomLabel.getKey();
        Object value = serviceCustomLabel.getValue();

        // The key is kept as is. For key "Region" and value "EU", the value becomes "EU" and
        // keyValue becomes "Region: EU". With a null value, the value stays null and keyValue is
        // just the key.
        String formattedKey = key;

        String formattedValue = null;
        String formattedKeyValue = key;
        if (value != null) {
            formattedValue = value.toString();
            formattedKeyValue = formattedKeyValue + ": " + value;
        }

        result.setKey(formattedKey);
        result.setValue(formattedValue);
        result.setKeyValue(formattedKeyValue);

        return result;
    }

    /**
     * Builds {@link MyVMwareFormattedOrderDetails} by given {@link OrderDetails}.
     *
     * @param orderDetails
     *            - {@link OrderDetails} instance.
     * @return built {@link MyVMwareFormattedOrderDetails} object.
     */
    private MyVMwareFormattedOrderDetails buildMyVMwareFormattedOrderDetails(
            OrderDetails orderDetails) {
        MyVMwareFormattedOrderDetails result = new MyVMwareFormattedOrderDetails();

        Date formattedDate = DateUtil.getDate(orderDetails.date);
        String formattedQuantity = getFormattedLongValue(orderDetails.quantity);
        result.setNumber(orderDetails.number);
        result.setDate(formattedDate);
        result.setQuantity(formattedQuantity);
        result.setPoNumber(orderDetails.poNumber);

        return result;
    }

    /**
     * Builds {@link MyVMwareFormattedContractDetails} by given {@link ContractDetails}.
     *
     * @param contractDetails
     *            - {@link ContractDetails} instance.
     * @return built {@link MyVMwareFormattedContractDetails} object.
     */
    private MyVMwareFormattedContractDetails buildMyVMwareFormattedContractDetails(
            ContractDetails contractDetails) {
        MyVMwareFormattedContractDetails result = new MyVMwareFormattedContractDetails();

        Date formattedStartDate = DateUtil.getDate(contractDetails.startDate);
        Date formattedEndDate = DateUtil.getDate(contractDetails.endDate);
        result.setSupportLevel(contractDetails.supportLevel);
        result.setStartDate(formattedStartDate);
        result.setEndDate(formattedEndDate);
        result.setNumber(contractDetails.number);
        result.setElaFlag(contractDetails.elaFlag);

        return result;
    }

    private String getFormattedLongValue(long value) {
        // The sentinel takes precedence over the number itself. A stored -1 always becomes null,
        // while 0 becomes "0" and 250 becomes "250".
        if (value == FAILED_NUMBER_PARSE_ERROR_CODE) {
            // return null for failed to parse long numbers.
            return null;
        }

        return Long.toString(value);
    }

    private void formatAssetLicense(Asset asset) {
        License assetLicense = asset.getLicense();
        // The current license is formatted before the state check. In the UNLICENSED case that
        // formatted object is then replaced by a new License that carries only a name and is not
        // itself formatted.
        formatLicense(assetLicense);

        AssetLicenseState assetLicenseState = asset.getLicenseState();
        if (AssetLicenseState.EVALUATION.equals(assetLicenseState)) {
            // format the evaluation license name.
            assetLicense.setName(getEvaluationLicenseName());
        } else if (AssetLicenseState.UNLICENSED.equals(assetLicenseState)) {
            // create unlicensed "License" object with only name.
            License license = new License();
            // The unlicensed placeholder name is a localized resource string, not a value taken
            // from the asset.
            license.setName(ManagementUtil
                    .getLocalizedString("asset.unlicensed.license.name"));
            asset.setLicense(license);
        }
    }

    /**
     * Sets formatted product name to the given {@link Asset}.
     *
     * @param asset
     *            - asset to set formatted product name.
     */
    private void formatAssetProductName(Asset asset) {
        AssetLicenseState assetLicenseState = asset.getLicenseState();

        String formattedProductName = null;

        // Only LICENSED takes the product name from the restriction. Any other state, including a
        // null state, falls through to the unlicensed name.
        if (AssetLicenseState.LICENSED.equals(assetLicenseState)) {
            // use the asset's product restriction to get the product name.
            ProductRestriction assetProductRestriction =
                    AssetUtil.getAssetProductRestriction(asset);
            formattedProductName = assetProductRestriction.getProduct().getFormattedName();
        } else if (AssetLicenseState.EVALUATION.equals(assetLicenseState)) {
            // set evaluation product as formatted name.
            formattedProductName =
                    ManagementUtil.getLocalizedString("product.evaluation.name");
        } else {
            // UNLICENSED
            formattedProductName =
                    ManagementUtil.getLocalizedString("asset.unlicensed.product.name");
        }

        asset.setFormattedProductName(formattedProductName);
    }

    /**
     * Formats asset and its licensed product cost units.
     *
     * <ul>
     * <li>If asset is unlicensed - remove all cost units;</li>
     * <li>otherwise keep only cost units that match the asset's assigned product;</li>
     * </ul>
     *
     * @param asset
     *            - asset to format.
     */
    private void formatAssetCostUnits(Asset asset) {
        CostUnit[] resultCostUnitsUsage = null;

        // Unlicensed assets report no usage at all. The empty array still goes through
        // formatCostUnits and replaces the previous usage array.
        if (AssetLicenseState.UNLICENSED.equals(asset.getLicenseState())) {
            // if asset is unlicensed - remove all cost units.
            resultCostUnitsUsage = new CostUnit[0];
        } else {
            resultCostUnitsUsage = getAssetLicenseCostUnitsUsage(asset);
        }

        CostUnitUtil.formatCostUnits(resultCostUnitsUsage);
        asset.setCostUnitUsage(resultCostUnitsUsage);
    }

    /**
     * Returns evaluation license name.
     *
     * @return formatted evaluation license name.
     */
    private static String getEvaluationLicenseName() {
        return ManagementUtil.getLocalizedString("license.evaluation.name");
    }

    /**
     * This method inspects the asset cost units usage and returns only those cost units that
     * match the asset's assigned product.
     *
     * @return the matching cost units usage.
     */
    private CostUnit[] getAssetLicenseCostUnitsUsage(Asset asset) {
        // collect cost units usages that match the asset's product.
        ArrayList<CostUnit> costUnitsUsages = new ArrayList<CostUnit>();

        ProductRestriction assetProductRestriction = AssetUtil.getAssetProductRestriction(asset);
        Set<String> licensedCostUnitsIds =
                CostUnitUtil.getCostUnitIds(assetProductRestriction.getProduct()
                        .getCostUnits());

        // Keeps usage entries whose id appears among the cost unit ids of the asset's product
        // restriction. Order and duplicates from the usage array are preserved.
        for (CostUnit costUnitUsage : asset.getCostUnitUsage()) {
            if (licensedCostUnitsIds.contains(costUnitUsage.getId())) {
                costUnitsUsages.add(costUnitUsage);
            }
        }

        CostUnit[] resultCostUnitsUsages =
                costUnitsUsages.toArray(new CostUnit[costUnitsUsages.size()]);

        return resultCostUnitsUsages;
    }
}
