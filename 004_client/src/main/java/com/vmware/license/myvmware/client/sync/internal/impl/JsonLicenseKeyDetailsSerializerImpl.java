/*
 * Turns a LicenseKeyDetails into a positional JSON array and writes it to a stream that the caller
 * owns. serializeData makes a fresh Jackson ObjectMapper for each call, builds a list with
 * buildLicenseKeyDetailsProps, and wraps any IOException in a SerializeException. The builder
 * fills one slot for each top-level field. It then adds a nested object of custom labels and
 * nested arrays of order and contract arrays, turning each date into a long through toTimestamp.
 */
package com.vmware.license.myvmware.client.sync.internal.impl;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.cis.license.common.serialization.SerializeException;
import com.vmware.cis.license.common.serialization.impl.BaseSerializer;
import com.vmware.license.myvmware.client.sync.internal.ContractDetails;
import com.vmware.license.myvmware.client.sync.internal.LicenseKeyDetails;
import com.vmware.license.myvmware.client.sync.internal.OrderDetails;
import com.vmware.vim.binding.vmodl.KeyAnyValue;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A class of JSON serializer. It writes the layout that {@link JsonLicenseKeyDetailsDeserializerImpl}
 * reads: one JSON array whose items stand at the positions of {@link JsonLicenseKeyDetailsConstants},
 * quantities as strings, dates as epoch milliseconds and custom labels as one JSON object. The
 * activity details are not written.
 */
public class JsonLicenseKeyDetailsSerializerImpl extends BaseSerializer<LicenseKeyDetails> {

   @Override
   public void serializeData(LicenseKeyDetails licenseKeyDetails, OutputStream outputStream)
         throws SerializeException {
      // Because the mapper is new on each call, the feature change below affects only this write.
      ObjectMapper objectMapper = new ObjectMapper();
      // The caller's stream stays open; the caller finishes and closes it.
      objectMapper.getFactory().disable(JsonGenerator.Feature.AUTO_CLOSE_TARGET);
      try {
         objectMapper.writeValue(outputStream, buildLicenseKeyDetailsProps(licenseKeyDetails));
      } catch (IOException e) {
         throw new SerializeException("Failed to serialize json data", e);
      }
   }

   private static List<Object> buildLicenseKeyDetailsProps(LicenseKeyDetails licenseKeyDetails) {
      // The array is sized by CONTRACT_DETAILS_IDX, so every other top-level index stored here
      // must be below it, or the store throws ArrayIndexOutOfBoundsException. A slot that is never
      // filled stays null and is written as JSON null.
      Object[] props = new Object[JsonLicenseKeyDetailsConstants.CONTRACT_DETAILS_IDX + 1];
      // Without account details, both account slots stay null.
      if (licenseKeyDetails.accountDetails != null) {
         props[JsonLicenseKeyDetailsConstants.ACCOUNT_NUMBER_IDX] =
               licenseKeyDetails.accountDetails.accountNumber;
         props[JsonLicenseKeyDetailsConstants.ACCOUNT_NAME_IDX] =
               licenseKeyDetails.accountDetails.accountName;
      }
      props[JsonLicenseKeyDetailsConstants.PRODUCT_NAME_IDX] = licenseKeyDetails.productName;
      props[JsonLicenseKeyDetailsConstants.LICENSE_KEY_IDX] = licenseKeyDetails.licenseKey;
      // The quantity is written as a JSON string, so 16 becomes "16" rather than the number 16.
      props[JsonLicenseKeyDetailsConstants.LICENSE_QUANTITY_IDX] =
            Long.toString(licenseKeyDetails.licenseQuantity);
      props[JsonLicenseKeyDetailsConstants.UNIT_OF_MEASURE_IDX] = licenseKeyDetails.unitOfMeasure;
      props[JsonLicenseKeyDetailsConstants.FOLDER_LOCATION_IDX] = licenseKeyDetails.folderLocation;
      props[JsonLicenseKeyDetailsConstants.LICENSE_KEY_NOTES_IDX] = licenseKeyDetails.licenseKeyNotes;

      // LinkedHashMap keeps the labels in input order. A null label array gives an empty JSON
      // object rather than null.
      Map<String, Object> customLabels = new LinkedHashMap<String, Object>();
      if (licenseKeyDetails.customLabels != null) {
         for (KeyAnyValue customLabel : licenseKeyDetails.customLabels) {
            // If a key appears twice, the later value replaces the earlier one, but the key keeps
            // its first position.
            customLabels.put(customLabel.getKey(), customLabel.getValue());
         }
      }
      props[JsonLicenseKeyDetailsConstants.CUSTOM_LABELS_IDX] = customLabels;

      // A null order array is written as an empty JSON array, not as null; the contract list below
      // does the same.
      List<Object> orders = new ArrayList<Object>();
      if (licenseKeyDetails.orderDetails != null) {
         for (OrderDetails orderDetails : licenseKeyDetails.orderDetails) {
            // Each order is its own nested array, sized by ORDER_PO_NUMBER_IDX, so the other order
            // indexes must not exceed it.
            Object[] order = new Object[JsonLicenseKeyDetailsConstants.ORDER_PO_NUMBER_IDX + 1];
            order[JsonLicenseKeyDetailsConstants.ORDER_TYPE_IDX] = orderDetails.type;
            order[JsonLicenseKeyDetailsConstants.ORDER_NUMBER_IDX] = orderDetails.number;
            order[JsonLicenseKeyDetailsConstants.ORDER_QUANTITY_IDX] =
                  Long.toString(orderDetails.orderQuantity);
            // A missing order date is written as JSON null.
            order[JsonLicenseKeyDetailsConstants.ORDER_DATE_IDX] = toTimestamp(orderDetails.orderDate);
            order[JsonLicenseKeyDetailsConstants.ORDER_PO_NUMBER_IDX] = orderDetails.poNumber;
            orders.add(Arrays.asList(order));
         }
      }
      props[JsonLicenseKeyDetailsConstants.ORDER_DETAILS_IDX] = orders;

      List<Object> contracts = new ArrayList<Object>();
      if (licenseKeyDetails.contractDetails != null) {
         for (ContractDetails contractDetails : licenseKeyDetails.contractDetails) {
            // Each contract array is sized by CONTRACT_ELA_FLAG_IDX, which bounds every contract
            // index stored below.
            Object[] contract =
                  new Object[JsonLicenseKeyDetailsConstants.CONTRACT_ELA_FLAG_IDX + 1];
            contract[JsonLicenseKeyDetailsConstants.CONTRACT_TYPE_IDX] = contractDetails.type;
            contract[JsonLicenseKeyDetailsConstants.CONTRACT_NUMBER_IDX] = contractDetails.number;
            contract[JsonLicenseKeyDetailsConstants.CONTRACT_LICENSE_COVERAGE_START_DATE_IDX] =
                  toTimestamp(contractDetails.licenseCoverageStartDate);
            contract[JsonLicenseKeyDetailsConstants.CONTRACT_LICENSE_COVERAGE_END_DATE_IDX] =
                  toTimestamp(contractDetails.licenseCoverageEndDate);
            contract[JsonLicenseKeyDetailsConstants.CONTRACT_SUPPORT_LEVEL_IDX] =
                  contractDetails.supportLevel;
            contract[JsonLicenseKeyDetailsConstants.CONTRACT_ELA_FLAG_IDX] = contractDetails.ELAFlag;
            contracts.add(Arrays.asList(contract));
         }
      }
      props[JsonLicenseKeyDetailsConstants.CONTRACT_DETAILS_IDX] = contracts;

      // The list is a fixed-size view over props, and Jackson writes it as one top-level JSON
      // array.
      return Arrays.asList(props);
   }

   /**
    * Written as a long so that the deserializer reads it back as one.
    */
   private static Long toTimestamp(Date date) {
      // A null date maps to null; otherwise the value is milliseconds since the epoch, so a Date
      // 1000 ms after the epoch is written as 1000.
      return date == null ? null : Long.valueOf(date.getTime());
   }
}
