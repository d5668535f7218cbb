/*
 * Describes the license inventory report columns and its two versions. Each enum constant holds
 * its column's header text, and its position in the enum is its column index. The constants below
 * derive each version's last index and column count from those positions. Version 1 ends at the
 * ELA flag column, and version 2 runs through every constant up to the source keys column.
 */
package com.vmware.license.myvmware.client.sync.internal.inventoryreport.impl;

/**
 * The column names & indexes, report versions
 */
public class LicenseInventoryReportSchema {
   public static enum Columns {
      ACCOUNT_NUMBER("Account Number"),
      ACCOUNT_NAME("Account Name"),
      PRODUCT_NAME("Product Name"),
      LICENSE_KEY("License Key"),
      LICENSE_QUANTITY("License Quantity"),
      UNIT_OF_MEASURE("Unit of Measure"),
      FOLDER_LOCATION("Folder Location"),
      LICENSE_KEY_NOTES("License Key Notes"),
      CUSTOM_LABEL_1("Custom Label 1"),
      CUSTOM_LABEL_2("Custom Label 2"),
      CUSTOM_LABEL_3("Custom Label 3"),
      CUSTOM_LABEL_4("Custom Label 4"),
      CUSTOM_LABEL_5("Custom Label 5"),
      CUSTOM_LABEL_6("Custom Label 6"),
      CUSTOM_LABEL_7("Custom Label 7"),
      CUSTOM_LABEL_8("Custom Label 8"),
      CUSTOM_LABEL_9("Custom Label 9"),
      CUSTOM_LABEL_10("Custom Label 10"),
      TYPE("Type"),
      NUMBER("Number"),
      ORDER_QUANTITY("Order Quantity"),
      ORDER_DATE("Order Date"),
      LICENSE_COVERAGE_START_DATE("License Coverage Start Date"),
      LICENSE_COVERAGE_END_DATE("License Coverage End Date"),
      SUPPORT_LEVEL("Support Level"),
      ELA_FLAG("ELA Flag"),
      PO_NUMBER("PO Number"),
      PERFORMED_BY("Performed By"),
      LEVEL("Level"),
      ACTIVITY_DATE("Activity Date"),
      ACTIVITY("Activity"),
      SOURCE_KEYS("Source Keys"); // V2 report specific column

      private final String _columnName;

      Columns(String columnName) {
         _columnName = columnName;
      }

      public String getColumnName() {
         return _columnName;
      }

      /**
       * The index is the declaration order, so inserting, removing or reordering a constant shifts
       * every later column's index and the counts derived below.
       */
      public int getColumnIndex() {
         return this.ordinal();
      }
   }

   public static final String REPORT_VERSION_V1 = "V1";
   public static final String REPORT_VERSION_V2 = "V2";

   public static final int LAST_COLUMN_IDX_V1_REPORT = Columns.ELA_FLAG.getColumnIndex();
   public static final int LAST_COLUMN_IDX_V2_REPORT = Columns.SOURCE_KEYS.getColumnIndex();

   /**
    * With zero-based ordinals, ELA_FLAG sits at 25, giving 26 columns for V1, and SOURCE_KEYS sits
    * at 31, giving 32 columns for V2.
    */
   public static final int COLUMNS_COUNT_V1_REPORT = LAST_COLUMN_IDX_V1_REPORT + 1;
   public static final int COLUMNS_COUNT_V2_REPORT = LAST_COLUMN_IDX_V2_REPORT + 1;

   /**
    * These are inclusive bounds, 8 to 17, covering the ten custom label columns.
    */
   public static final int CUSTOM_LABEL_IDX_FIRST = Columns.CUSTOM_LABEL_1.getColumnIndex();
   public static final int CUSTOM_LABEL_IDX_LAST = Columns.CUSTOM_LABEL_10.getColumnIndex();

   public static final String ORDER_TYPE = "ORDER";
   public static final String CONTRACT_TYPE = "CONTRACT";
   public static final String HISTORY_TYPE = "HISTORY";
}
