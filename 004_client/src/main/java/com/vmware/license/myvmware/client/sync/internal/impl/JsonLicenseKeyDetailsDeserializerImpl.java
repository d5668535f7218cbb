/*
 * Turns a JSON document describing one license key into a LicenseKeyDetails object, reading fields
 * by position rather than by name. deserializeData reads the whole input as an untyped top-level
 * array. Four populate steps then each take their own part of that array: the scalar fields, the
 * custom labels object, the order list and the contract list. Nested orders and contracts are
 * arrays too, read through the JsonLicenseKeyDetailsConstants indexes, and date elements pass
 * through convertTimestampToDate.
 */
package com.vmware.license.myvmware.client.sync.internal.impl;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.cis.license.common.serialization.DeserializeException;
import com.vmware.cis.license.common.serialization.Deserializer;
import com.vmware.cis.license.common.serialization.impl.BaseDeserializer;
import com.vmware.license.myvmware.client.sync.internal.AccountDetails;
import com.vmware.license.myvmware.client.sync.internal.ContractDetails;
import com.vmware.license.myvmware.client.sync.internal.LicenseKeyDetails;
import com.vmware.license.myvmware.client.sync.internal.OrderDetails;
import com.vmware.vim.binding.impl.vmodl.KeyAnyValueImpl;
import com.vmware.vim.binding.vmodl.KeyAnyValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A class of JSON deseralizer. It supersedes Jackson object mapper's native deserialization with 
 * custom logic.
 *
 */
public class JsonLicenseKeyDetailsDeserializerImpl extends BaseDeserializer<LicenseKeyDetails>
      implements Deserializer<LicenseKeyDetails> {

    /**
     * A new ObjectMapper is built on every call, so no parser state is shared between calls.
     * Jackson parse and mapping errors are IOException subclasses and end up as
     * CorruptedDataException. Cast and number-format failures in the populate steps are runtime
     * exceptions and propagate unwrapped.
     */
    @Override
    public LicenseKeyDetails deserializeData(InputStream inputStream) throws DeserializeException {
        ObjectMapper objectMapper = new ObjectMapper();
        configureObjectMapper(objectMapper);

        try {
            return deserializeLicenseKeyDetails(objectMapper, inputStream);
        } catch (IOException e) {
            throw new DeserializeException.CorruptedDataException(
                  "Failed to deserialize json data", e);
        }
    }

    private static void configureObjectMapper(ObjectMapper objectMapper) {
        // With AUTO_CLOSE_SOURCE disabled, reading does not close the input stream, so the caller
        // that supplied it stays responsible for closing it.
        objectMapper.getJsonFactory().disable(JsonParser.Feature.AUTO_CLOSE_SOURCE);
    }

    private static LicenseKeyDetails deserializeLicenseKeyDetails(
          ObjectMapper objectMapper, InputStream inputStream) 
                throws JsonParseException, JsonMappingException, IOException {
        // Reading into ArrayList.class uses Jackson's untyped mapping: nested JSON arrays become
        // lists, JSON objects become LinkedHashMap, strings stay String, and numbers become
        // Integer, Long or Double depending on their form and size.
        @SuppressWarnings("unchecked")
        ArrayList<Object> licenseKeyDetailsProps = objectMapper.readValue(
              inputStream, ArrayList.class);

        // Each populate step writes its own fields and only reads the shared array, so their order
        // does not matter; if any step throws, no result is returned.
        LicenseKeyDetails licenseKeyDetails = new LicenseKeyDetails();
        populateBaseLicenseKeyDetails(licenseKeyDetails, licenseKeyDetailsProps);
        populateCustomLabels(licenseKeyDetails, licenseKeyDetailsProps);
        populateOrderDetails(licenseKeyDetails, licenseKeyDetailsProps);
        populateContractDetails(licenseKeyDetails, licenseKeyDetailsProps);

        return licenseKeyDetails;
    }

    private static void populateBaseLicenseKeyDetails(LicenseKeyDetails licenseKeyDetails, 
          ArrayList<Object> licenseKeyDetailsProps) {
        // Account number and name sit at the first two positions and are grouped into their own
        // AccountDetails object.
        AccountDetails accountDetails = new AccountDetails();
        accountDetails.accountNumber = (String)licenseKeyDetailsProps.get(
              JsonLicenseKeyDetailsConstants.ACCOUNT_NUMBER_IDX);
        accountDetails.accountName = (String)licenseKeyDetailsProps.get(
              JsonLicenseKeyDetailsConstants.ACCOUNT_NAME_IDX);

        licenseKeyDetails.accountDetails = accountDetails;
        licenseKeyDetails.productName = (String)licenseKeyDetailsProps.get(
              JsonLicenseKeyDetailsConstants.PRODUCT_NAME_IDX);
        licenseKeyDetails.licenseKey = (String)licenseKeyDetailsProps.get(
              JsonLicenseKeyDetailsConstants.LICENSE_KEY_IDX);
        // The quantity arrives as a JSON string rather than a number and is parsed here; "25"
        // gives 25L, while null or non-numeric text throws NumberFormatException.
        String licenseQuantityAsString = (String) licenseKeyDetailsProps.get(
              JsonLicenseKeyDetailsConstants.LICENSE_QUANTITY_IDX);
        licenseKeyDetails.licenseQuantity = Long.parseLong(licenseQuantityAsString);
        licenseKeyDetails.unitOfMeasure = (String)licenseKeyDetailsProps.get(
              JsonLicenseKeyDetailsConstants.UNIT_OF_MEASURE_IDX);
        licenseKeyDetails.folderLocation = (String)licenseKeyDetailsProps.get(
              JsonLicenseKeyDetailsConstants.FOLDER_LOCATION_IDX);
        licenseKeyDetails.licenseKeyNotes = (String)licenseKeyDetailsProps.get(
              JsonLicenseKeyDetailsConstants.LICENSE_KEY_NOTES_IDX);
    }

    private static void populateCustomLabels(LicenseKeyDetails licenseKeyDetails, 
          ArrayList<Object> licenseKeyDetailsProps) {
        ArrayList<KeyAnyValue> customLabels = new ArrayList<KeyAnyValue>();

        // The labels element must be a JSON object. LinkedHashMap keeps its key order, so the
        // labels come out in the order the document lists them, and an empty object gives an empty
        // array.
        @SuppressWarnings("unchecked")
        LinkedHashMap<String, String> customLabelsMap = (LinkedHashMap<String, String>) 
        licenseKeyDetailsProps.get(JsonLicenseKeyDetailsConstants.CUSTOM_LABELS_IDX);

        for (Map.Entry<String, String> entry : customLabelsMap.entrySet()) {
            KeyAnyValue customLabel = new KeyAnyValueImpl();

            customLabel.setKey(entry.getKey());
            customLabel.setValue(entry.getValue());

            customLabels.add(customLabel);
        }

        // The list is converted to an array because the model field is an array of KeyAnyValue.
        licenseKeyDetails.customLabels = customLabels.toArray(new KeyAnyValue[customLabels.size()]);
    }

    private static void populateOrderDetails(LicenseKeyDetails licenseKeyDetails, 
          ArrayList<Object> licenseKeyDetailsProps) {
        ArrayList<OrderDetails> ordersDetails = new ArrayList<OrderDetails>();

        // Element ORDER_DETAILS_IDX is a list of orders, each itself a five-element array indexed
        // by the ORDER_* constants; an empty list gives an empty orderDetails array.
        @SuppressWarnings("unchecked")
        ArrayList<Object> orderDetailsList = (ArrayList<Object>)
        licenseKeyDetailsProps.get(JsonLicenseKeyDetailsConstants.ORDER_DETAILS_IDX);

        for (Object orderDetailsObj : orderDetailsList) {
            @SuppressWarnings("unchecked")
            ArrayList<Object> orderElementsList = (ArrayList<Object>) orderDetailsObj;
            OrderDetails orderDetails = new OrderDetails();

            orderDetails.type = (String) orderElementsList.get(
                  JsonLicenseKeyDetailsConstants.ORDER_TYPE_IDX);
            orderDetails.number = (String) orderElementsList.get(
                  JsonLicenseKeyDetailsConstants.ORDER_NUMBER_IDX);
            // As with the license quantity, the order quantity is a numeric string parsed to long.
            orderDetails.orderQuantity = Long.parseLong((String) orderElementsList.
                  get(JsonLicenseKeyDetailsConstants.ORDER_QUANTITY_IDX));

            // The order date is in epoch milliseconds, and the cast needs Jackson to have produced
            // a Long; a JSON null yields a null orderDate.
            Long orderDateInMs = (Long) orderElementsList.get(
                  JsonLicenseKeyDetailsConstants.ORDER_DATE_IDX);
            orderDetails.orderDate = convertTimestampToDate(orderDateInMs);

            orderDetails.poNumber = (String) orderElementsList.get(
                  JsonLicenseKeyDetailsConstants.ORDER_PO_NUMBER_IDX);

            ordersDetails.add(orderDetails);
        }

        licenseKeyDetails.orderDetails = ordersDetails.toArray(
              new OrderDetails[ordersDetails.size()]);
    }

    private static void populateContractDetails(LicenseKeyDetails licenseKeyDetails, 
          ArrayList<Object> licenseKeyDetailsProps) {
        ArrayList<ContractDetails> contractsDetails = new ArrayList<ContractDetails>();

        // Element CONTRACT_DETAILS_IDX holds the contracts, each a six-element array read through
        // the CONTRACT_* indexes and kept in document order.
        @SuppressWarnings("unchecked")
        ArrayList<Object> contractDetailsList = (ArrayList<Object>)
        licenseKeyDetailsProps.get(JsonLicenseKeyDetailsConstants.CONTRACT_DETAILS_IDX);

        for (Object contractDetailsObj : contractDetailsList) {
            @SuppressWarnings("unchecked")
            ArrayList<Object> contractElementsList = (ArrayList<Object>) contractDetailsObj;
            ContractDetails contractDetails = new ContractDetails();

            contractDetails.type = (String) contractElementsList.get(
                  JsonLicenseKeyDetailsConstants.CONTRACT_TYPE_IDX);
            contractDetails.number = (String) contractElementsList.get(
                  JsonLicenseKeyDetailsConstants.CONTRACT_NUMBER_IDX);

            // Both coverage dates are in epoch milliseconds and may be null, which leaves the
            // matching Date null.
            Long licenseCoverageStartDateInMs = (Long) contractElementsList.get(
                  JsonLicenseKeyDetailsConstants.CONTRACT_LICENSE_COVERAGE_START_DATE_IDX);
            contractDetails.licenseCoverageStartDate = 
                  convertTimestampToDate(licenseCoverageStartDateInMs);

            Long licenseCoverageEndDateInMs = (Long) contractElementsList.get(
                  JsonLicenseKeyDetailsConstants.CONTRACT_LICENSE_COVERAGE_END_DATE_IDX);
            contractDetails.licenseCoverageEndDate = 
                  convertTimestampToDate(licenseCoverageEndDateInMs);

            contractDetails.supportLevel = (String) contractElementsList.get(
                  JsonLicenseKeyDetailsConstants.CONTRACT_SUPPORT_LEVEL_IDX);

            // The ELA flag is kept as the raw string from the document.
            contractDetails.ELAFlag = (String) contractElementsList.get(
                  JsonLicenseKeyDetailsConstants.CONTRACT_ELA_FLAG_IDX);

            contractsDetails.add(contractDetails);
        }

        licenseKeyDetails.contractDetails = contractsDetails.toArray(
              new ContractDetails[contractsDetails.size()]);
    }

    /**
     * Wraps epoch milliseconds in a Date and passes null through, so optional dates stay unset;
     * for example, 86400000 gives a Date one day after the epoch.
     */
    private static Date convertTimestampToDate(Long timestamp) {
        return timestamp == null ? null : new Date(timestamp);
    }
}
