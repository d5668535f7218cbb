/*
 * Holds the positions of fields inside the JSON arrays read by the license key details
 * deserializer. The first group indexes the top-level array, the second each order entry and the
 * third each contract entry. Numbering restarts at zero in each group because each group addresses
 * a different array.
 */
package com.vmware.license.myvmware.client.sync.internal.impl;

/**
 * Constants holding offset of key license deatils properties in an array.
 *
 */
public class JsonLicenseKeyDetailsConstants {
  
   
    public static int ACCOUNT_NUMBER_IDX = 0;
    public static int ACCOUNT_NAME_IDX = 1;
    public static int PRODUCT_NAME_IDX = 2;
    public static int LICENSE_KEY_IDX = 3;
    public static int LICENSE_QUANTITY_IDX = 4;
    public static int UNIT_OF_MEASURE_IDX = 5;
    public static int FOLDER_LOCATION_IDX = 6;
    public static int LICENSE_KEY_NOTES_IDX = 7;
    public static int CUSTOM_LABELS_IDX = 8;
    public static int ORDER_DETAILS_IDX = 9;
    public static int CONTRACT_DETAILS_IDX = 10;
    
    /**
     * Indexes within each element of the order list found at ORDER_DETAILS_IDX.
     */
    public static int ORDER_TYPE_IDX = 0;
    public static int ORDER_NUMBER_IDX = 1;
    public static int ORDER_QUANTITY_IDX = 2;
    public static int ORDER_DATE_IDX = 3;
    public static int ORDER_PO_NUMBER_IDX = 4;
    
    /**
     * Indexes within each element of the contract list found at CONTRACT_DETAILS_IDX.
     */
    public static int CONTRACT_TYPE_IDX = 0;
    public static int CONTRACT_NUMBER_IDX = 1;
    public static int CONTRACT_LICENSE_COVERAGE_START_DATE_IDX = 2;
    public static int CONTRACT_LICENSE_COVERAGE_END_DATE_IDX = 3;
    public static int CONTRACT_SUPPORT_LEVEL_IDX = 4;
    public static int CONTRACT_ELA_FLAG_IDX = 5;
}
