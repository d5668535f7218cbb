package com.vmware.license.client.cis.management.impl;

import com.vmware.license.client.cis.management.ManagementObjectsFormatter;
import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.license.client.cis.management.ds.AssetLicenseState;
import com.vmware.license.client.cis.management.ds.CostUnit;
import com.vmware.license.client.cis.management.ds.Feature;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.license.client.cis.management.ds.MyVMwareFormattedContractDetails;
import com.vmware.license.client.cis.management.ds.MyVMwareFormattedCustomLabel;
import com.vmware.license.client.cis.management.ds.MyVMwareFormattedOrderDetails;
import com.vmware.license.client.cis.management.ds.MyVMwareLicenseInfo;
import com.vmware.license.client.cis.management.ds.MyVMwareSerialKeyInfo;
import com.vmware.license.client.cis.management.ds.Product;
import com.vmware.license.client.cis.management.ds.ProductAggregation;
import com.vmware.license.client.cis.management.ds.ProductCapability;
import com.vmware.license.client.cis.management.ds.ProductRestriction;
import com.vmware.license.client.cis.management.ds.SubscriptionEntitlementAccount;
import com.vmware.license.client.cis.management.ds.SubscriptionInfo;
import com.vmware.license.client.cis.management.ds.SubscriptionLicenseInfo;
import com.vmware.license.client.cis.management.ds.SubscriptionService;
import com.vmware.license.client.cis.management.ds.SubscriptionServiceStatus;
import com.vmware.license.client.cis.management.util.AssetUtil;
import com.vmware.license.client.cis.management.util.CostUnitUtil;
import com.vmware.license.client.cis.management.util.FeatureUtil;
import com.vmware.license.client.cis.management.util.LicenseUtil;
import com.vmware.license.client.cis.management.util.ManagementUtil;
import com.vmware.license.client.cis.management.util.ProductUtil;
import com.vmware.license.client.cis.management.util.SubscriptionLicensingUtil;
import com.vmware.license.client.cis.util.DateUtil;
import com.vmware.license.myvmware.client.sync.MyVMwareUtil;
import com.vmware.vim.binding.vmodl.KeyAnyValue;
import com.vmware.vise.util.ArrayUtil;
import com.vmware.vise.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Default implementation of a {@link ManagementObjectsFormatter}. 
 */
public class ManagementObjectsFormatterImpl implements ManagementObjectsFormatter {
   /**
    * Holds data associated with a single license key.
    */
   private static class LicenseKeyDetails {
      public String              accountName;
      public String              accountNumber;
      public String              folderLocation;
      public String              licenseKeyNotes;
      /**
       * Labels are kept as raw key-value pairs here and turned into UI label objects only when the
       * serial key info is formatted.
       */
      public KeyAnyValue[]       customLabels;
      public OrderDetails[]      ordersDetails;
      public ContractDetails[]   contractsDetails;
   }

   /**
    * Decodes the details associated with a MyVMware serial key.
    */
   private static class LicenseKeyDetailsDecoder {
      // The keys as they exist in MyVMware.
      private static final String LICENSE_METADATA_PROP_NOTES                 = "licenseKeyNotes";
      private static final String LICENSE_METADATA_PROP_CUSTOM_LABELS         = "customLabels";
      private static final String LICENSE_METADATA_PROP_ACCOUNT_NAME          = "accountName";
      private static final String LICENSE_METADATA_PROP_ACCOUNT_NUMBER        = "accountNumber";
      private static final String LICENSE_METADATA_RPOP_FOLDER_LOCATION       = "folderLocation";
      private static final String LICENSE_METADATA_PROP_ORDER_DETAILS         = "orderDetails";
      /**
       * The order and contract number keys share the string "number". They are only compared
       * within their own nested block, so they cannot collide.
       */
      private static final String LICENSE_METADATA_PROP_ORDER_NUMBER          = "number";
      private static final String LICENSE_METADATA_PROP_ORDER_QUANTITY        = "orderQuantity";
      private static final String LICENSE_METADATA_PROP_ORDER_DATE            = "orderDate";
      private static final String LICENSE_METADATA_PROP_ORDER_PO_NUMBER       = "poNumber";
      private static final String LICENSE_METADATA_PROP_CONTRACT_DETAILS      = "contractDetails";
      private static final String LICENSE_METADATA_PROP_CONTRACT_NUMBER       = "number";
      private static final String LICENSE_METADATA_PROP_CONTRACT_COVARAGE_START_DATE = "licenseCoverageStartDate";
      private static final String LICENSE_METADATA_PROP_CONTRACT_COVARAGE_END_DATE   = "licenseCoverageEndDate";
      private static final String LICENSE_METADATA_PROP_CONTRACT_SUPPORT_LEVEL= "supportLevel";
      private static final String LICENSE_METADATA_PROP_CONTRACT_ELA_FLAG     = "ELAFlag";

      /**
       * Decodes the license key details.
       * 
       * @param data encoded metadata
       * @param version metadata version
       * @return {@link LicenseKeyDetails License key data} or null if data is missing, or there was a problem decoding it
       */
      private static LicenseKeyDetails decodeLicenseKeyDetails(byte[] data, String version) {
         KeyAnyValue[] metadata = MyVMwareUtil.decodeLicenseMetadata(data, version);

         // A null or empty decode result is reported to the caller as null, which the caller logs
         // as a failure to decode.
         if (ArrayUtil.isNullOrEmpty(metadata)) {
            return null;
         }

         LicenseKeyDetails detailsBlock  = new LicenseKeyDetails();
         List<OrderDetails>      orderDetailsBlocks    = new ArrayList<OrderDetails>();
         List<ContractDetails>   contractDetailsBlocks = new ArrayList<ContractDetails>();

         // Unknown keys are ignored. For the scalar keys, a repeated key overwrites the earlier
         // value. Each orderDetails or contractDetails entry adds a block, preserving the order of
         // appearance.
         for (KeyAnyValue keyAnyValue : metadata) {
            String key = keyAnyValue.getKey();

            if (LICENSE_METADATA_PROP_ACCOUNT_NAME.equals(key)) {
               // Values are cast to their expected runtime types. A value of a different type
               // throws ClassCastException.
               detailsBlock.accountName = (String) keyAnyValue.getValue();
            } else if (LICENSE_METADATA_PROP_ACCOUNT_NUMBER.equals(key)) {
               detailsBlock.accountNumber = (String) keyAnyValue.getValue();
            } else if (LICENSE_METADATA_RPOP_FOLDER_LOCATION.equals(key)) {
               detailsBlock.folderLocation = (String) keyAnyValue.getValue();
            } else if (LICENSE_METADATA_PROP_NOTES.equals(key)) {
               detailsBlock.licenseKeyNotes = (String) keyAnyValue.getValue();
            } else if (LICENSE_METADATA_PROP_CUSTOM_LABELS.equals(key)) {
               KeyAnyValue[] customLabelsBlock = (KeyAnyValue[]) keyAnyValue.getValue(); 
               detailsBlock.customLabels = customLabelsBlock;
            } else if (LICENSE_METADATA_PROP_ORDER_DETAILS.equals(key)) {
               KeyAnyValue[] orderDetailsBlock = (KeyAnyValue[]) keyAnyValue.getValue(); 
               orderDetailsBlocks.add(buildUiOrderDetails(orderDetailsBlock));
            } else if (LICENSE_METADATA_PROP_CONTRACT_DETAILS.equals(key)) {
               KeyAnyValue[] contractDetailsBlock = (KeyAnyValue[]) keyAnyValue.getValue(); 
               contractDetailsBlocks.add(buildUiContractDetails(contractDetailsBlock));
            }
         }

         // The order and contract arrays are never null. They are empty when no matching entries
         // were found.
         detailsBlock.ordersDetails     = orderDetailsBlocks.toArray(new OrderDetails[orderDetailsBlocks.size()]);
         detailsBlock.contractsDetails  = contractDetailsBlocks.toArray(new ContractDetails[contractDetailsBlocks.size()]);

         return detailsBlock;
      }

      /**
       * Builds {@link OrderDetails} object.
       * @param orderDetails encoded {@link OrderDetails} object
       * @return decoded {@link OrderDetails} object
       */
      private static OrderDetails buildUiOrderDetails(KeyAnyValue[] orderDetails) {
         OrderDetails uiBlock = new OrderDetails();

         for (KeyAnyValue keyAnyValue : orderDetails) {
            String key = keyAnyValue.getKey();

            if (LICENSE_METADATA_PROP_ORDER_NUMBER.equals(key)) {
               uiBlock.number = (String) keyAnyValue.getValue();
            } else if (LICENSE_METADATA_PROP_ORDER_QUANTITY.equals(key)) {
               // The value is unboxed into the primitive field. When the key is absent the
               // quantity stays -1, which is later formatted as null.
               uiBlock.quantity = (Long) keyAnyValue.getValue();                
            } else if (LICENSE_METADATA_PROP_ORDER_DATE.equals(key)) {
               uiBlock.date = (Calendar) keyAnyValue.getValue();
            } else if (LICENSE_METADATA_PROP_ORDER_PO_NUMBER.equals(key)) {
               uiBlock.poNumber = (String) keyAnyValue.getValue();
            }
         }

         return uiBlock;
      }

      /**
       * Builds {@link ContractDetails} object.
       * @param contractDetails encoded {@link ContractDetails} object
       * @return decoded {@link ContractDetails} object
       */
      private static ContractDetails buildUiContractDetails(KeyAnyValue[] contractDetails) {
         ContractDetails uiBlock = new ContractDetails();

         for (KeyAnyValue keyAnyValue : contractDetails) {
            String key = keyAnyValue.getKey();

            if (LICENSE_METADATA_PROP_CONTRACT_NUMBER.equals(key)) {
               uiBlock.number = (String) keyAnyValue.getValue();
            } else if (LICENSE_METADATA_PROP_CONTRACT_COVARAGE_START_DATE.equals(key)) {
               uiBlock.startDate = (Calendar) keyAnyValue.getValue();
            } else if (LICENSE_METADATA_PROP_CONTRACT_COVARAGE_END_DATE.equals(key)) {
               uiBlock.endDate = (Calendar) keyAnyValue.getValue();
            } else if (LICENSE_METADATA_PROP_CONTRACT_SUPPORT_LEVEL.equals(key)) {
               uiBlock.supportLevel = (String) keyAnyValue.getValue();
            } else if (LICENSE_METADATA_PROP_CONTRACT_ELA_FLAG.equals(key)) {
               uiBlock.elaFlag = (String) keyAnyValue.getValue();
            }
         }

         return uiBlock;
      }
   }

   /**
    * Holds data associated with an order.
    */
   private static class OrderDetails {
      public String     number;
      public Calendar   date;
      /**
       * The value defaults to the -1 sentinel when the order block has no quantity
       * entry.
       */
      public long       quantity = FAILED_NUMBER_PARSE_ERROR_CODE;
      private String    poNumber;
   }

   /**
    * Holds data associated with a contract.
    */
   private static class ContractDetails {
      public String     number;
      public Calendar   startDate;
      public Calendar   endDate;
      public String     supportLevel;
      public String     elaFlag;
   }

   /**
    * Holds data associated with a subscription.
    */
   private static class SubscriptionServiceProperties {
      /**
       * All fields stay null unless the matching metadata key is present.
       */
      String status;
      String subscriptionTerm;
      String subscriptionExpDate;
      String productFamilyDescription;
      String baseSkuDescription;
   }

   /**
    * Serves as the sentinel for an unparsable number. The quantity formatter treats it as "no
    * value".
    */
   private static final int FAILED_NUMBER_PARSE_ERROR_CODE = -1;

   // Subscription service metadata properties
   private static final String SUBSCRIPTION_METADATA_PROP_STATUS = "status";
   private static final String SUBSCRIPTION_METADATA_PROP_SUBSCRIPTION_TERM = "subscriptionTerm";
   private static final String SUBSCRIPTION_METADATA_PROP_SUBSCRIPTION_EXP_DATE = "subscriptionExpDate";
   private static final String SUBSCRIPTION_METADATA_PROP_PRODUCT_FAMILY_DESC = "productFamilyDescription";
   private static final String SUBSCRIPTION_METADATA_PROP_BASE_SKU_DESC = "baseSkuDesc";

   /**
    * This is 86,400,000. The product is computed in int arithmetic and stays below
    * Integer.MAX_VALUE, so it does not overflow before widening to long.
    */
   private static final long MS_IN_DAY = 24 * 60 * 60 * 1000;

   /**
    * {@inheritDoc}
    */
   @Override
   public void formatLicenses(License[] licenses) {
      // The single-argument form always strips raw serial key data.
      formatLicenses(licenses, /* stripRawData= */ true);
   }

   /**
    * {@inheritDoc}
    * @param stripRawData Whether the raw data provided by the "Data" property of {@link MyVMwareSerialKeyInfo}
    * should be remove. This information is used internally to build the UI-friendly information and should not
    * reach the UI.
    */
   @Override
   public void formatLicenses(License[] licenses, boolean stripRawData) {
      if (ArrayUtil.isNullOrEmpty(licenses)) {
         return;
      }
   
      for (License license : licenses) {
         formatLicense(license, stripRawData);
      }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void formatProductAggregations(ProductAggregation[] productAggregations) {
      if (ArrayUtil.isNullOrEmpty(productAggregations)) {
         return;
      }

      for (ProductAggregation productAggregation : productAggregations) {
         License[] licenses = productAggregation.getLicenses();
         // Subscription status is decided from the first license alone and applied to the whole
         // aggregation's product.
         boolean isSubscriptionProduct = !ArrayUtil.isNullOrEmpty(licenses)
                                          && SubscriptionLicensingUtil.isSubscriptionLicense(licenses[0]);

         formatProduct(productAggregation.getProduct(), isSubscriptionProduct);
         formatLicenses(licenses);
      }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void formatAssets(Asset[] assets) {
      if (ArrayUtil.isNullOrEmpty(assets)) {
         return;
      }

      for (Asset asset : assets) {
         formatFeatures(asset.getFeaturesInUse());
         formatLicense(asset.getEvaluationLicense());
         // Order matters here. formatAssetLicense runs formatLicense, which sets each restricted
         // product's formatted name. formatAssetProductName then reads that name for licensed
         // assets, and the cost unit formatting reads the license that may just have been
         // replaced.
         formatAssetLicense(asset);
         formatAssetProductName(asset);
         formatAssetCostUnits(asset);
      }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void formatSubscriptionInfos(SubscriptionInfo[] subscriptionInfos) {
      if (ArrayUtil.isNullOrEmpty(subscriptionInfos)) {
         return;
      }

      for (SubscriptionInfo subscriptionInfo : subscriptionInfos) {
         formatSubscriptionEntitlementAccount(subscriptionInfo.entitlementAccount);
         formatSubscriptionService(subscriptionInfo.service);
      }
   }

   private final Log _logger = LogFactory.getLog(ManagementObjectsFormatterImpl.class);

   /**
    * Enriches a {@link License license} with UI-friendly information.
    * @param license the license to format
    */
   private void formatLicense(License license) {
      // Strips raw data, matching the public single-argument overload.
      formatLicense(license, /* stripRawData= */ true);
   }

   /**
    * @param stripRawData Whether the raw data provided by the "Data" property of {@link MyVMwareSerialKeyInfo}
    * should be remove. This information is used internally to build the UI-friendly information and should not
    * reach the UI.
    */
   private void formatLicense(License license, boolean stripRawData) {
      if (license == null) {
         return;
      }      

      // Update the name of the evaluation licenses in order to use internationalized strings
      if (license.getIsEvaluation()) {
         license.setName(getEvaluationLicenseName());
      }

      license.setFormattedExpirationDate(LicenseUtil.getLicenseFormattedExpirationDate(
            license.getExpirationDate(), license.getExpirationTime()));

      formatLicenseProductRestrictions(license);
      formatSubscriptionLicenseInfo(license.getSubscriptionInfo());
      formatMyVMwareLicenseInfo(license.getMyVMwareInfo(), stripRawData);
   }   

   /**
    * Sets all of {@link ProductRestriction product restriction} related fields to a given {@link License}.
    * @param license the {@link License license} to enrich
    */
   private void formatLicenseProductRestrictions(License license) {
      ProductRestriction[] productRestrictions = license.getProductRestrictions();

      if (ArrayUtil.isNullOrEmpty(productRestrictions)) {
         return;
      }

      // Computed once per license and applied to every product restriction it holds.
      boolean isSubscriptionProduct = SubscriptionLicensingUtil.isSubscriptionLicense(license);

      for (ProductRestriction productRestriction : productRestrictions) {
         formatProduct(productRestriction.getProduct(), isSubscriptionProduct);

         for (ProductCapability capability : productRestriction.getVersionToProductCapability().values()) {
            // Clearing the properties removes them from what is sent on to the UI.
            capability.setProperties(null); // Do not display
            formatFeatures(capability.getFeatures());
         }
      }
   }

   /**
    * Sets all the product related fields for a given {@link Product product}.
    * @param product the {@link Product product} to enrich.
    * @param isSubscriptionProduct whether this is a subscription-based product or not
    */
   private void formatProduct(Product product, boolean isSubscriptionProduct) {
      String productName  = product.getName();
      CostUnit[] costUnits = product.getCostUnits();

      String formattedProductName = null;

      // Subscription products keep their raw name and show only subscription cost units. Other
      // products get a name derived from both the name and the full cost unit list.
      if (isSubscriptionProduct) {
         // The product 'Cost Units' are filtered. Only subscription-specific
         // cost units will be displayed.
         formattedProductName = productName;
         costUnits = filterSubscriptionCostUnits(costUnits);
      } else {
         formattedProductName = ProductUtil.getFormattedName(productName, costUnits);
      }

      // Formatting is applied to the final array, after any filtering, and that same array is
      // stored back on the product.
      CostUnitUtil.formatCostUnits(costUnits);

      product.setFormattedName(formattedProductName);
      product.setCostUnits(costUnits);
   }

   /**
    * Sets all the feature related fields to given {@link Feature features}.
    * @param features the {@link Feature features} to enrich
    */
   private void formatFeatures(Feature[] features) {
      if (ArrayUtil.isNullOrEmpty(features)) {
         return;
      }

      for (Feature feature : features) {
         // Null entries and features without an id are left untouched.
         if (feature == null || feature.getId() == null) {
            continue;
         }

         feature.setFormattedId(FeatureUtil.getFeatureFormattedId(feature.getId()));
      }
   }

   /**
    * Enriches the given {@link SubscriptionLicenseInfo SubscriptionLicenseInfo} object
    * with the data it contains in an appropriate, UI-friendly format.
    * @param subscriptionLicenseInfo the object to format
    */
   private void formatSubscriptionLicenseInfo(SubscriptionLicenseInfo subscriptionLicenseInfo) {
      if (subscriptionLicenseInfo == null) {
         return;
      }

      formatSubscriptionEntitlementAccount(subscriptionLicenseInfo.getEntitlementAccount());
      formatSubscriptionService(subscriptionLicenseInfo.getService());
      // The formatted user name is a direct copy of the raw one.
      subscriptionLicenseInfo.setFormattedUserName(subscriptionLicenseInfo.getUserName());
   }

   /**
    * Enriches the given {@link SubscriptionEntitlementAccount entitlement account} object
    * with the data it contains in an appropriate, UI-friendly format.
    * @param subscriptionEntitlementAccount the object to format
    */
   private void formatSubscriptionEntitlementAccount(SubscriptionEntitlementAccount subscriptionEntitlementAccount) {
      if (subscriptionEntitlementAccount == null) {
         return;
      }

      // The formatted values are direct copies of the raw name and number.
      subscriptionEntitlementAccount.setFormattedName(subscriptionEntitlementAccount.getName());
      subscriptionEntitlementAccount.setFormattedNumber(subscriptionEntitlementAccount.getNumber());
   }

   /**
    * Enriches the given {@link SubscriptionService subscription service} object
    * with the data it contains in an appropriate, UI-friendly format.
    * @param subscriptionService the object to format
    */
   private void formatSubscriptionService(SubscriptionService subscriptionService) {
      if (subscriptionService == null) {
         return;
      }

      // The formatted service id is a direct copy of the raw id.
      subscriptionService.setFormattedServiceId(subscriptionService.getServiceId());

      SubscriptionServiceProperties uiProperties = extractSubscriptionServiceProperties(
                                                      subscriptionService.getProperties());

      // Both the remaining term and the term start derive from the parsed expiry date. When the
      // expiry property is missing or unparsable, both stay null, as does the term end.
      Calendar termEnd              = parseIsoDateAsCalendar(uiProperties.subscriptionExpDate);
      String formattedRemainingTerm = getFormattedSubscriptionRemainingTerm(termEnd);
      Calendar termStart            = getFormattedSubscriptionTermStart(
            /* termEnd= */ termEnd, /* remainingTermInMonths= */ uiProperties.subscriptionTerm);

      subscriptionService.setFormattedProductFamilyDescription(uiProperties.productFamilyDescription);
      subscriptionService.setFormattedRemainingTerm(formattedRemainingTerm);
      // The same raw status string is stored twice: once mapped to an enum constant (possibly
      // UNKNOWN) and once verbatim as the formatted status.
      subscriptionService.setStatus(extractServiceStatus(uiProperties.status));
      subscriptionService.setFormattedStatus(uiProperties.status);
      subscriptionService.setTermEnd(termEnd == null ? null : termEnd.getTime());
      subscriptionService.setTermStart(termStart == null ? null : termStart.getTime());
      subscriptionService.setFormattedBaseSkuDescription(uiProperties.baseSkuDescription);
   }

   /**
    * Extract relevant properties for displaying subscription service information
    * @param props - array of encoded subscription information
    * @return - the status, term, expiration date, product family description and
    * base SKU description found in the given properties
    */
   private SubscriptionServiceProperties extractSubscriptionServiceProperties(
         KeyAnyValue[] props) {
      SubscriptionServiceProperties uiProperties = new SubscriptionServiceProperties(); 

      // Expects a non-null array. Keys absent from the array leave their field null. When a key
      // repeats, the last occurrence wins. The base SKU key is matched by its short name
      // "baseSkuDesc".
      for (KeyAnyValue metadataProp : props) {
         if (SUBSCRIPTION_METADATA_PROP_STATUS.equals(metadataProp.getKey())) {
            uiProperties.status = (String) metadataProp.getValue();                                
         } else if (SUBSCRIPTION_METADATA_PROP_SUBSCRIPTION_TERM.equals(metadataProp.getKey())) {
            uiProperties.subscriptionTerm = (String) metadataProp.getValue();
         } else if (SUBSCRIPTION_METADATA_PROP_SUBSCRIPTION_EXP_DATE.equals(metadataProp.getKey())) {
            uiProperties.subscriptionExpDate = (String) metadataProp.getValue();
         } else if (SUBSCRIPTION_METADATA_PROP_PRODUCT_FAMILY_DESC.equals(metadataProp.getKey())) {
            uiProperties.productFamilyDescription = (String) metadataProp.getValue();
         } else if (SUBSCRIPTION_METADATA_PROP_BASE_SKU_DESC.equals(metadataProp.getKey())) {
            uiProperties.baseSkuDescription =(String) metadataProp.getValue();
         }
      }

      return uiProperties;
   }

   /**
    * Return the date when the current subscription term started, based on the subscription
    * expiration date and the subscription duration in months.
    * @param termEnd - subscription term end date
    * @param remainingTermInMonthsString - length of the current subscription term in months
    */
   private Calendar getFormattedSubscriptionTermStart(Calendar termEnd,
         String remainingTermInMonthsString) {

      if (termEnd == null) {
         return null;
      }

      // The sentinel is always overwritten by a successful parse. On a failed parse the method
      // returns null before the sentinel could be used. A null term string also lands in the
      // catch, because parseInt throws NumberFormatException for null.
      int remainingTermInMonths = FAILED_NUMBER_PARSE_ERROR_CODE;         
      try {
         remainingTermInMonths = Integer.parseInt(remainingTermInMonthsString);
      } catch (NumberFormatException e) {
         _logger.warn("Could not parse subscription term to int: " + remainingTermInMonthsString, e);
         return null;
      }

      // Negative terms are logged and give no start date instead of a date after the end.
      if (remainingTermInMonths < 0) {
         _logger.warn("Subscription term is negative: " + remainingTermInMonthsString);
         return null;
      }

      // A fresh calendar is used so the term end passed in is not modified.
      Calendar termStart = new GregorianCalendar();
      termStart.setTime(termEnd.getTime());
      // Java evaluates the unary minus before the division, and integer division truncates toward
      // zero. For a term of "14" months this subtracts 1 year and then 2 more months, so a term
      // end of 2021-03-15 gives a start of 2020-01-15. A term of "0" makes the start equal to the
      // end.
      termStart.add(Calendar.YEAR, -remainingTermInMonths / 12);
      termStart.add(Calendar.MONTH, -remainingTermInMonths % 12);

      return termStart;
   }

   /**
    * Return the remaining term for the current subscription, based on the
    * subscription expiration date.
    * @param subscriptionExpDate - date when the subscription expires
    */
   private String getFormattedSubscriptionRemainingTerm(Calendar subscriptionExpDate) {
      if (subscriptionExpDate == null) {
         return null;
      }

      // The count is measured from the current clock, so the same expiry date yields a different
      // string on each day it is formatted.
      long msUntilExpiry = subscriptionExpDate.getTimeInMillis() - System.currentTimeMillis();
      // Integer division truncates toward zero. Expiry 2.5 days ahead yields "2 days", and
      // anything less than one day past expiry still yields "0 days". Expiries further in the past
      // give negative counts.
      long daysUntilExpiry = msUntilExpiry / MS_IN_DAY;

      return "" + daysUntilExpiry + " days";
   }

   /**
    * @param statusOfService - status of the L10n skinned service.
    * @return - attempt to match the input status with one of the supported {@link SubscriptionServiceStatus} 
    * literals. Upon failure, return {@link SubscriptionServiceStatus#UNKNOWN}.
    */
   private SubscriptionServiceStatus extractServiceStatus(String statusOfService) {
      if (statusOfService == null) {
         return SubscriptionServiceStatus.UNKNOWN;
      }

      // Matching is exact and case-sensitive against each constant's toString(). Any unmatched
      // string maps to UNKNOWN, the same as null.
      for (SubscriptionServiceStatus status : SubscriptionServiceStatus.values()) {
         if (statusOfService.equals(status.toString())) {
            return status;
         }
      }

      return SubscriptionServiceStatus.UNKNOWN;
   }

   /**
    * Enriches a {@link MyVMwareLicenseInfo license info}.
    * @param licenseInfo the license info to enrich
    * @param stripRawData {@see MyVMwareSerialKeyInfo#setData}
    */
   private void formatMyVMwareLicenseInfo(MyVMwareLicenseInfo licenseInfo, boolean stripRawData) {
      if (licenseInfo == null) {
         return;
      }
      
      MyVMwareSerialKeyInfo[] myVMwareSerialKeyInfos = licenseInfo.getSerialKeysInfo();
      // A null array is skipped. Null entries within it are skipped by
      // formatMyVMwareSerialKeyInfo.
      if (myVMwareSerialKeyInfos == null) {
         return;
      }

      for (MyVMwareSerialKeyInfo myVMwareSerialKeyInfo : myVMwareSerialKeyInfos) {
         formatMyVMwareSerialKeyInfo(myVMwareSerialKeyInfo, stripRawData);
      }
   }

   /**
    * Enriches a {@link MyVMwareSerialKeyInfo serial key info}.
    * @param myVMwareSerialKeyInfo the serial key info to enrich
    * @param stripRawData {@see MyVMwareSerialKeyInfo#setData}
    */
   private void formatMyVMwareSerialKeyInfo(MyVMwareSerialKeyInfo myVMwareSerialKeyInfo, boolean stripRawData) {
      if (myVMwareSerialKeyInfo == null) {
         return;
      }

      // Get license data from raw data
      if (myVMwareSerialKeyInfo.getData() == null || myVMwareSerialKeyInfo.getVersion() == null) {
         return;
      }

      LicenseKeyDetails licenseKeyDetails =
            LicenseKeyDetailsDecoder.decodeLicenseKeyDetails(myVMwareSerialKeyInfo.getData(), myVMwareSerialKeyInfo.getVersion());

      if (licenseKeyDetails == null) {
         _logger.warn("Unable to decode license metadata.");
         return;
      }

      myVMwareSerialKeyInfo.setFormattedAccountName(
            getFormattedAccountName(licenseKeyDetails.accountName, licenseKeyDetails.accountNumber));
      myVMwareSerialKeyInfo.setFormattedNotes(licenseKeyDetails.licenseKeyNotes);
      myVMwareSerialKeyInfo.setFormattedCustomLabels(getFormattedCustomLabels(licenseKeyDetails.customLabels));
      myVMwareSerialKeyInfo.setFormattedFolderLocation(licenseKeyDetails.folderLocation);
      myVMwareSerialKeyInfo.setFormattedOrdersDetails(getFormattedOrdersDetails(licenseKeyDetails.ordersDetails));
      myVMwareSerialKeyInfo.setFormattedContractsDetails(getMyVMwareFormattedContractsDetails(licenseKeyDetails.contractsDetails));

      // Raw data is cleared only after a successful decode. The early returns above keep the data
      // and version in place when either is missing or decoding yields nothing.
      if (stripRawData) {
         myVMwareSerialKeyInfo.setVersion(null);
         myVMwareSerialKeyInfo.setData(null);
      }
   }

   /**
    * Returns account name as appearing in MyVMware.
    * @param accountName account name
    * @param accountNumber account number
    * @return account name or null if data is insufficient
    */
   private String getFormattedAccountName(String accountName, String accountNumber) {
      // Both parts present: number "42" with name "Main" gives "42 - Main". When the name is null
      // or empty, the number is returned as is, even if it is null or empty too.
      if (StringUtil.isNullOrEmpty(accountName)) {
         return accountNumber;
      } else if (StringUtil.isNullOrEmpty(accountNumber)) {
         return accountName;
      } else {
         return accountNumber + " - " + accountName;
      }
   }

   /**
    * Returns formatted custom labels array.
    * @param labels array with labels
    * @return formatted array
    */
   private MyVMwareFormattedCustomLabel[] getFormattedCustomLabels(KeyAnyValue[] labels) {
      // Callers always get an array, never null. An absent or empty input gives an empty array.
      if (ArrayUtil.isNullOrEmpty(labels)) {
         return new MyVMwareFormattedCustomLabel[0];
      }

      MyVMwareFormattedCustomLabel[] result = new MyVMwareFormattedCustomLabel[labels.length];

      for (int idx = 0; idx < result.length; idx++) {
         KeyAnyValue customLabel = labels[idx];
         MyVMwareFormattedCustomLabel formattedCustomLabel = buildMyVMwareFormattedCustomLabel(customLabel);
         result[idx] = formattedCustomLabel;
      }

      return result;
   }

   /**
    * Returns formatted orders details array.
    * @param ordersDetails orders array
    * @return formatted array
    */
   private MyVMwareFormattedOrderDetails[] getFormattedOrdersDetails(OrderDetails[] ordersDetails) {
      if (ArrayUtil.isNullOrEmpty(ordersDetails)) {
         return new MyVMwareFormattedOrderDetails[0];
      }

      // The output array has one formatted entry per input entry, at the same index.
      MyVMwareFormattedOrderDetails[] result = new MyVMwareFormattedOrderDetails[ordersDetails.length];

      for (int idx = 0; idx < result.length; idx++) {
         OrderDetails orderDetails = ordersDetails[idx];
         MyVMwareFormattedOrderDetails myVMwareFormattedOrderDetails = buildMyVMwareFormattedOrderDetails(orderDetails);
         result[idx] = myVMwareFormattedOrderDetails;
      }

      return result;
   }

   /**
    * Returns formatted contract details array.
    * @param contractsDetails contracts array
    * @return formatted array
    */
   private MyVMwareFormattedContractDetails[] getMyVMwareFormattedContractsDetails(ContractDetails[] contractsDetails) {
      if (ArrayUtil.isNullOrEmpty(contractsDetails)) {
         return new MyVMwareFormattedContractDetails[0];
      }

      // The output array has one formatted entry per input entry, at the same index.
      MyVMwareFormattedContractDetails[] result = new MyVMwareFormattedContractDetails[contractsDetails.length];

      for (int idx = 0; idx < result.length; idx++) {
         ContractDetails contractDetails = contractsDetails[idx];
         MyVMwareFormattedContractDetails myVMwareFormattedContractDetails = buildMyVMwareFormattedContractDetails(contractDetails);
         result[idx] = myVMwareFormattedContractDetails;
      }

      return result;
   }

   /**
    * Builds formatted custom label.
    * @param customLabel custom label value
    * @return formatted {@link MyVMwareFormattedCustomLabel}
    */
   private MyVMwareFormattedCustomLabel buildMyVMwareFormattedCustomLabel(KeyAnyValue customLabel) {
      MyVMwareFormattedCustomLabel result = new MyVMwareFormattedCustomLabel();

      String  key       = customLabel.getKey();
      Object  value     = customLabel.getValue();
      String  strValue  = null;
      String  keyValue  = key;
      // Key "env" with value "prod" gives "env: prod". A null value leaves the value null and the
      // combined text equal to the key alone.
      if (value != null) {
         strValue = value.toString();
         keyValue += ": " + value;
      }

      result.setKey(key);
      result.setValue(strValue);
      result.setKeyValue(keyValue);

      return result;
   }

   /**
    * Builds formatted order details.
    * @param ordersDetails order details
    * @return formatted {@link MyVMwareFormattedOrderDetails}
    */
   private MyVMwareFormattedOrderDetails buildMyVMwareFormattedOrderDetails(OrderDetails ordersDetails) {
      MyVMwareFormattedOrderDetails result = new MyVMwareFormattedOrderDetails();

      // The date is converted from Calendar to Date for the UI object. The quantity goes through
      // the sentinel check, so -1 is shown as no value.
      Date dateWrapper    = DateUtil.getDate(ordersDetails.date);
      String formattedQuantity = getFormattedLongValue(ordersDetails.quantity);
      
      result.setNumber(ordersDetails.number);
      result.setDate(dateWrapper);
      result.setQuantity(formattedQuantity);
      result.setPoNumber(ordersDetails.poNumber);

      return result;
   }

   /**
    * Builds formatted contract details.
    * @param contractDetails contract detail
    * @return formatted {@link MyVMwareFormattedContractDetails}
    */
   private MyVMwareFormattedContractDetails buildMyVMwareFormattedContractDetails(ContractDetails contractDetails) {
      MyVMwareFormattedContractDetails result = new MyVMwareFormattedContractDetails();

      // Both coverage dates are converted from Calendar to Date. The remaining fields are copied
      // unchanged.
      Date startDateWrapper   = DateUtil.getDate(contractDetails.startDate);
      Date endDateWrapper     = DateUtil.getDate(contractDetails.endDate);

      result.setSupportLevel(contractDetails.supportLevel);
      result.setStartDate(startDateWrapper);
      result.setEndDate(endDateWrapper);
      result.setNumber(contractDetails.number);
      result.setElaFlag(contractDetails.elaFlag);

      return result;
   }

   /**
    * Formats the passed long value.
    * @param value long value to be formatted 
    * @return the formatted value, or null for the parse error code
    */
   private String getFormattedLongValue(long value) {
      // Only the exact value -1 maps to null; every other value, including 0, is rendered as
      // digits.
      if (value == FAILED_NUMBER_PARSE_ERROR_CODE) { 
         return null;
      } else {
         return Long.toString(value);
      }
   }

   /**
    * Enriches an {@link Asset asset}'s license with UI-friendly information.
    * @param asset the asset
    */
   private void formatAssetLicense(Asset asset) {
      License assetLicense = asset.getLicense();
      formatLicense(assetLicense);

      AssetLicenseState licenseState = asset.getLicenseState();
      // This runs after formatLicense, so the localized evaluation name is applied even when the
      // license itself is not flagged as an evaluation.
      if (AssetLicenseState.EVALUATION.equals(licenseState)) {
         // Update the name of the evaluation licenses in order to use internationalized strings
         assetLicense.setName(getEvaluationLicenseName());
      } else if (AssetLicenseState.UNLICENSED.equals(licenseState)) {
         // For Unlicensed assets, we create a dummy license that shows the UNLICENSED message
         assetLicense = new License();
         assetLicense.setName(ManagementUtil.getLocalizedString(
               "asset.unlicensed.license.name"));
         // The replacement license is created after the original was formatted and is not
         // formatted itself. It carries only the localized name.
         asset.setLicense(assetLicense);
      }
   }

   /**
    * Enriches an {@link Asset}'s product name with a UI-friendly format.
    * @param asset the asset
    */
   private void formatAssetProductName(Asset asset) {
      String assetProductName = null;

      AssetLicenseState assetLicenseState = asset.getLicenseState();
   
      // Any state other than LICENSED or EVALUATION, including null, falls through to the
      // unlicensed product name.
      if (AssetLicenseState.LICENSED.equals(assetLicenseState)) {
         ProductRestriction assetProductRestriction
            = AssetUtil.getAssetProductRestriction(asset);

         // Relies on the restriction's product already carrying a formatted name, set when the
         // asset's license was formatted.
         assetProductName = assetProductRestriction.getProduct().getFormattedName();
      } else if (AssetLicenseState.EVALUATION.equals(assetLicenseState)) {
         assetProductName = ManagementUtil.getLocalizedString(
               "product.evaluation.name");
      } else {
         assetProductName = ManagementUtil.getLocalizedString(
               "asset.unlicensed.product.name");
      }

      asset.setFormattedProductName(assetProductName);
   }

   /**
    * Enriches the cost units usage associated with an {@link Asset} with
    * UI-friendly formatted values.
    * <p>
    * The filtered cost units are the ones for which the {@link Asset}'s license
    * grants no usage.
    * @param asset the asset
    */
   private void formatAssetCostUnits(Asset asset) {
      CostUnit[] assetCostUnits = null;
      AssetLicenseState assetLicenseState = asset.getLicenseState();

      // The unlicensed check comes first, so the subscription test is never applied to the
      // placeholder license set by formatAssetLicense.
      if (AssetLicenseState.UNLICENSED.equals(assetLicenseState)) {
         // Unlicensed assets have no cost unit usage
         assetCostUnits = new CostUnit[0];
      } else if (SubscriptionLicensingUtil.isSubscriptionLicense(asset.getLicense())) {
         // Filter subscription specific cost units.
         CostUnit[] allCostUnits = asset.getCostUnitUsage();
         assetCostUnits = filterSubscriptionCostUnits(allCostUnits);
      } else {
         assetCostUnits = getAssetLicenseCostUnitsUsage(asset);
      }

      CostUnitUtil.formatCostUnits(assetCostUnits);

      asset.setCostUnitUsage(assetCostUnits);
   }

   /**
    * @return the evaluation license's name in its internationalized version
    */
   private static String getEvaluationLicenseName() {
      return ManagementUtil.getLocalizedString("license.evaluation.name");
   }

   /**
    * Remove from the array all the cost units that are not used by subscription software.
    * Returns the given array as is when it is null or empty, a new array otherwise.
    */
   private CostUnit[] filterSubscriptionCostUnits(CostUnit[] allCostUnits) {
      // Null or empty input is returned as the same reference; otherwise a new array is built.
      if (ArrayUtil.isNullOrEmpty(allCostUnits)) {
         return allCostUnits;
      }

      List<CostUnit> filteredList = new ArrayList<CostUnit>();

      for (CostUnit costUnit : allCostUnits) {
         String costUnitId = costUnit.getId();

         // The markers are matched anywhere in the id, not only as a prefix. Entries keep their
         // original order.
         if (costUnitId.contains("vm.")
            || costUnitId.contains("address.")) {
               filteredList.add(costUnit);
         }
      }

      return filteredList.toArray(new CostUnit[filteredList.size()]);
   }

   /**
    * Returns the product license's cost unit usage corresponding to the
    * given {@link Asset}.
    * @param asset the asset
    * @return the relevant cost units 
    */
   private CostUnit[] getAssetLicenseCostUnitsUsage(Asset asset) {
      List<CostUnit> licensedCostUnits = new ArrayList<CostUnit>();

      // Build the set of cost unit ids the product has included in its license
      ProductRestriction productRestriction
         = AssetUtil.getAssetProductRestriction(asset);
      Product product = productRestriction.getProduct();
      CostUnit[] productCostUnits = product.getCostUnits();
      // Only ids matter here; which product cost unit objects they came from is irrelevant to the
      // selection below.
      Set<String> productCostUnitIds = CostUnitUtil.getCostUnitIds(productCostUnits);

      // Select from the list of cost units contained by the asset those which
      // are licensed
      CostUnit[] assetCostUnits = asset.getCostUnitUsage();
      // Keeps only the asset's cost units whose id is listed in the product's license, in the
      // asset's order.
      for (CostUnit assetCostUnit : assetCostUnits) {
         String costUnitId = assetCostUnit.getId();
         
         if (productCostUnitIds.contains(costUnitId)) {
            licensedCostUnits.add(assetCostUnit);
         }
      }

      return licensedCostUnits.toArray(new CostUnit[licensedCostUnits.size()]);
   }

   /**
    * @param dateStr date as string
    * @return the date passed as a calendar object. null if dateStr is null or has
    * invalid value.
    */
   private Calendar parseIsoDateAsCalendar(String dateStr) {
      // Trimming comes first so that a whitespace-only value is treated like an empty one and
      // yields null rather than a parse warning.
      if (dateStr != null) {
         dateStr = dateStr.trim();
      }

      if (StringUtil.isNullOrEmpty(dateStr)) {
         return null;
      }

      // A new instance is created on every call because SimpleDateFormat holds mutable state and
      // is not thread-safe. It uses the default lenient mode and the local time zone. Out-of-range
      // fields roll over, so "2021-13-01" parses as January 2022. Text after the date prefix is
      // ignored.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

      try {
         Date parsedUtilDate = sdf.parse(dateStr);
         // The result is a calendar at local midnight of the parsed day.
         Calendar expDateAsCalendar = new GregorianCalendar();
         expDateAsCalendar.setTime(parsedUtilDate);

         return expDateAsCalendar;
      } catch (ParseException e) {
         _logger.warn("Failed to parse date: " + dateStr, e);
         return null;
      }
   }
}
