/*
 * Turns encoded license bytes into a flat KeyAnyValue array and later reads that array back to
 * check for contract support. decodeLicenseMetadata decodes through EncodeUtil into
 * LicenseKeyDetails. buildLicenseMetadataProperties then appends nine base properties, then one
 * "orderDetails" entry per order, then one "contractDetails" entry per contract, each holding its
 * own nested KeyAnyValue array. isLicenseWithActiveSupport relies on that same layout: it collects
 * the contractDetails values and returns true as soon as one contract's coverage end date lies in
 * the future. Dates are stored as Calendar values made by convertDateToCalendar, which is what the
 * support check casts to.
 */
package com.vmware.license.myvmware.client.sync.internal;

import com.vmware.cis.license.common.misc.DateUtil;
import com.vmware.cis.license.common.misc.Util;
import com.vmware.cis.license.common.serialization.DeserializeException;
import com.vmware.cis.license.common.vmodl.VmodlUtil;
import com.vmware.vim.binding.impl.vmodl.KeyAnyValueImpl;
import com.vmware.vim.binding.vmodl.KeyAnyValue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LicenseMetadataUtil {

   private static final String ACCOUNT_NAME_PROP = "accountName";
   private static final String ACCOUNT_NUMBER_PROP = "accountNumber";
   private static final String PRODUCT_NAME_PROP = "productName";
   private static final String LICENSE_KEY_PROP = "licenseKey";
   private static final String LICENSE_QUANTITY_PROP = "licenseQuantity";
   private static final String UNIT_OF_MEASURE_PROP = "unitOfMeasure";
   private static final String FOLDER_LOCATION_PROP = "folderLocation";
   private static final String LICENSE_KEY_NOTES_PROP = "licenseKeyNotes";
   private static final String CUSTOM_LABELS_PROP = "customLabels";
   private static final String ORDER_DETAILS_PROP =  "orderDetails";
   /**
    * The order keys "type" and "number" repeat the contract keys below, but they never clash,
    * because each set goes into its own nested array.
    */
   private static final String ORDER_TYPE_PROP =  "type";
   private static final String ORDER_NUMBER_PROP =  "number";
   private static final String ORDER_QUANTITY_PROP =  "orderQuantity";
   private static final String ORDER_DATE_PROP =  "orderDate";
   private static final String ORDER_PO_NUMBER_PROP =  "poNumber";
   private static final String CONTRACT_DETAILS_PROP = "contractDetails";
   private static final String CONTRACT_TYPE_PROP = "type";
   private static final String CONTRACT_NUMBER_PROP = "number";
   private static final String CONTRACT_LICENSE_COVERAGE_START_DATE_PROP = "licenseCoverageStartDate";
   private static final String CONTRACT_LICENSE_COVERAGE_END_DATE_PROP = "licenseCoverageEndDate";
   private static final String CONTRACT_SUPPORT_LEVEL_PROP = "supportLevel";
   private static final String CONTRACT_ELA_FLAG_PROP = "ELAFlag";

   /**
    * Decodes the given data using the supplied version and returns an array
    * containing the metadata properties.
    *
    * @param data
    *    The bytes to be decoded.
    * @param version
    *    The version to be used.
    * @return
    *    An array containing the metadata properties in the input data.
    * @throws DeserializeException
    *    If an error occurs while deserializing.
    */
   public static KeyAnyValue[] decodeLicenseMetadata(byte[] data, String version)
                                                                       throws DeserializeException {
      // An unsupported version throws here, before any property is built; a successful decode must
      // yield details whose accountDetails is non-null for the build step to succeed.
      LicenseKeyDetails licenseKeyDetails = EncodeUtil.decodeLicenseKeyDetails(data, version);
      return buildLicenseMetadataProperties(licenseKeyDetails);
   }

   /**
    * Determines if a license has active support coming from a contract according
    * to its supplied metadata.
    *
    * @param licenseMetadata
    *    Collection of metadata properties.
    * @return
    *    <code>true</code> if the license has active support coming
    *    from a contract, <code>false</code> otherwise.
    */
   public static boolean isLicenseWithActiveSupport(KeyAnyValue[] licenseMetadata) {
      // Null or empty metadata means no support, reported as false rather than as an exception.
      if(Util.isNullOrEmpty(licenseMetadata)){
         return false;
      }
      // Gathers the values stored under the contractDetails key; with the layout built below, each
      // value is one contract's nested array, and there can be several.
      List<KeyAnyValue[]> contractsDetails = VmodlUtil.findAllValues(CONTRACT_DETAILS_PROP, licenseMetadata);
      if(Util.isNullOrEmpty(contractsDetails)){
          return false;
      }
      // One qualifying contract is enough. For example, one expired contract plus one ending next
      // year gives true, and the loop stops at the first match.
      for(KeyAnyValue[] contractDetails : contractsDetails){
         if(isContractWithActiveSupport(contractDetails)){
            return true;
         }
      }
      return false;
   }

   /**
    * Looks only at the coverage end date; start date, support level and ELA flag play no part in
    * the answer.
    */
   private static boolean isContractWithActiveSupport(KeyAnyValue[] contractDetails) {
      // The value must be a Calendar or null. Metadata built by this class always meets that,
      // since convertDateToCalendar returns a Calendar or null; any other value type would throw
      // ClassCastException here.
      Calendar licenseConverageEndDate = (Calendar) VmodlUtil.findFirstValue(CONTRACT_LICENSE_COVERAGE_END_DATE_PROP,
                                                                             contractDetails);
      // A missing end date, for example from a contract whose Date was null, counts as no support.
      if(licenseConverageEndDate == null){
         return false;
      }
      // The result depends on the current clock, so the same metadata turns false once the end
      // date passes.
      return DateUtil.isCalendarInTheFuture(licenseConverageEndDate);
   }

   /**
    * Base properties come first, then orders, then contracts. For a key with two orders and one
    * contract, the array has 9 + 2 + 1 = 12 entries.
    */
   private static KeyAnyValue[] buildLicenseMetadataProperties(LicenseKeyDetails licenseKeyDetails) {
      ArrayList<KeyAnyValue> licenseMetadataProperties = new ArrayList<KeyAnyValue>();
      populateBaseLicenseKeyDetailsPropeties(licenseMetadataProperties, licenseKeyDetails);
      populateOrdersDetailsProperties(licenseMetadataProperties, licenseKeyDetails.orderDetails);
      populateContractsDetailsProperties(licenseMetadataProperties, licenseKeyDetails.contractDetails);
      return licenseMetadataProperties.toArray(new KeyAnyValue[licenseMetadataProperties.size()]);
   }

   /**
    * Always adds exactly nine entries, even when their values are null. accountDetails is
    * dereferenced without a check, so it must be non-null.
    */
   private static void populateBaseLicenseKeyDetailsPropeties(ArrayList<KeyAnyValue> licenseMetadataProperties,
                                                              LicenseKeyDetails licenseKeyDetails) {
      KeyAnyValue property;
      property = new KeyAnyValueImpl();
      property.setKey(ACCOUNT_NAME_PROP);
      property.setValue(licenseKeyDetails.accountDetails.accountName);
      licenseMetadataProperties.add(property);

      property = new KeyAnyValueImpl();
      property.setKey(ACCOUNT_NUMBER_PROP);
      property.setValue(licenseKeyDetails.accountDetails.accountNumber);
      licenseMetadataProperties.add(property);

      property = new KeyAnyValueImpl();
      property.setKey(PRODUCT_NAME_PROP);
      property.setValue(licenseKeyDetails.productName);
      licenseMetadataProperties.add(property);

      property = new KeyAnyValueImpl();
      property.setKey(LICENSE_KEY_PROP);
      property.setValue(licenseKeyDetails.licenseKey);
      licenseMetadataProperties.add(property);

      property = new KeyAnyValueImpl();
      property.setKey(LICENSE_QUANTITY_PROP);
      // licenseQuantity is a primitive long, so this entry always holds a number, 0 when unset,
      // and never null.
      property.setValue(licenseKeyDetails.licenseQuantity);
      licenseMetadataProperties.add(property);

      property = new KeyAnyValueImpl();
      property.setKey(UNIT_OF_MEASURE_PROP);
      property.setValue(licenseKeyDetails.unitOfMeasure);
      licenseMetadataProperties.add(property);

      property = new KeyAnyValueImpl();
      property.setKey(FOLDER_LOCATION_PROP);
      property.setValue(licenseKeyDetails.folderLocation);
      licenseMetadataProperties.add(property);

      property = new KeyAnyValueImpl();
      property.setKey(LICENSE_KEY_NOTES_PROP);
      property.setValue(licenseKeyDetails.licenseKeyNotes);
      licenseMetadataProperties.add(property);

      property = new KeyAnyValueImpl();
      property.setKey(CUSTOM_LABELS_PROP);
      // customLabels is stored as the nested array itself and may be null.
      property.setValue(licenseKeyDetails.customLabels);
      licenseMetadataProperties.add(property);
   }

   private static void populateOrdersDetailsProperties(ArrayList<KeyAnyValue> licenseMetadataProperties,
                                                       OrderDetails[] ordersDetails) {
      KeyAnyValue property;
      // A null or empty order array adds nothing, leaving only the base entries for orders.
      if(Util.isNullOrEmpty(ordersDetails)){
         return;
      }
      // Each order becomes a separate entry under the same key, so duplicate keys are expected and
      // readers must collect every value, not just the first.
      for(OrderDetails orderDetails : ordersDetails){
         KeyAnyValue[] orderDetailsProperties = buildOrderDetailsProperties(orderDetails);
         property = new KeyAnyValueImpl();
         property.setKey(ORDER_DETAILS_PROP);
         property.setValue(orderDetailsProperties);
         licenseMetadataProperties.add(property);
      }
   }

   private static void populateContractsDetailsProperties(ArrayList<KeyAnyValue> licenseMetadataProperties,
                                                          ContractDetails[] contractsDetails) {
      KeyAnyValue property;
      if(Util.isNullOrEmpty(contractsDetails)){
         return;
      }
      // Same one-entry-per-contract layout, which isLicenseWithActiveSupport scans with
      // findAllValues.
      for(ContractDetails contractDetails : contractsDetails){
         KeyAnyValue[] contractDetailsProperties = buildContractDetailsProperties(contractDetails);
         property = new KeyAnyValueImpl();
         property.setKey(CONTRACT_DETAILS_PROP);
         property.setValue(contractDetailsProperties);
         licenseMetadataProperties.add(property);
      }
   }

   /**
    * Produces five entries in a fixed order; orderQuantity is a long, and orderDate is converted
    * to a Calendar or left null.
    */
   private static KeyAnyValue[] buildOrderDetailsProperties(OrderDetails orderDetails){
      List<KeyAnyValue> orderDetailsProperties = new ArrayList<KeyAnyValue>();
      KeyAnyValue property;
      property = new KeyAnyValueImpl();
      property.setKey(ORDER_TYPE_PROP);
      property.setValue(orderDetails.type);
      orderDetailsProperties.add(property);

      property = new KeyAnyValueImpl();
      property.setKey(ORDER_NUMBER_PROP);
      property.setValue(orderDetails.number);
      orderDetailsProperties.add(property);

      property = new KeyAnyValueImpl();
      property.setKey(ORDER_QUANTITY_PROP);
      property.setValue(orderDetails.orderQuantity);
      orderDetailsProperties.add(property);

      property = new KeyAnyValueImpl();
      property.setKey(ORDER_DATE_PROP);
      property.setValue(convertDateToCalendar(orderDetails.orderDate));
      orderDetailsProperties.add(property);

      property = new KeyAnyValueImpl();
      property.setKey(ORDER_PO_NUMBER_PROP);
      property.setValue(orderDetails.poNumber);
      orderDetailsProperties.add(property);

      return orderDetailsProperties.toArray(new KeyAnyValue[orderDetailsProperties.size()]);
   }

   /**
    * Produces six entries. Changing the key or value type of the coverage end date would break
    * isContractWithActiveSupport, which looks it up by that key and casts it to Calendar.
    */
   private static KeyAnyValue[] buildContractDetailsProperties(ContractDetails contractDetails){
      List<KeyAnyValue> contractDetailsProperties = new ArrayList<KeyAnyValue>();
      KeyAnyValue property;
      property = new KeyAnyValueImpl();
      property.setKey(CONTRACT_TYPE_PROP);
      property.setValue(contractDetails.type);
      contractDetailsProperties.add(property);

      property = new KeyAnyValueImpl();
      property.setKey(CONTRACT_NUMBER_PROP);
      property.setValue(contractDetails.number);
      contractDetailsProperties.add(property);

      property = new KeyAnyValueImpl();
      property.setKey(CONTRACT_LICENSE_COVERAGE_START_DATE_PROP);
      property.setValue(convertDateToCalendar(contractDetails.licenseCoverageStartDate));
      contractDetailsProperties.add(property);

      property = new KeyAnyValueImpl();
      property.setKey(CONTRACT_LICENSE_COVERAGE_END_DATE_PROP);
      property.setValue(convertDateToCalendar(contractDetails.licenseCoverageEndDate));
      contractDetailsProperties.add(property);

      property = new KeyAnyValueImpl();
      property.setKey(CONTRACT_SUPPORT_LEVEL_PROP);
      property.setValue(contractDetails.supportLevel);
      contractDetailsProperties.add(property);

      property = new KeyAnyValueImpl();
      property.setKey(CONTRACT_ELA_FLAG_PROP);
      property.setValue(contractDetails.ELAFlag);
      contractDetailsProperties.add(property);

      return contractDetailsProperties.toArray(new KeyAnyValue[contractDetailsProperties.size()]);

   }

   /**
    * A null Date yields null instead of failing, so missing dates survive as null property values.
    */
   private static Calendar convertDateToCalendar(Date date){
      if(date == null){
         return null;
      }
      return DateUtil.createUTCCalendar(date);
   }
}
