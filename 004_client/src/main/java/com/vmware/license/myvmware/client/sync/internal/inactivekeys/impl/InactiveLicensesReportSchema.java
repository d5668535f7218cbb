/*
 * Defines the report's fixed layout. It holds the activity-type names that count as upgrades, and
 * the ordered column list whose enum order sets both the column names and each cell's position in
 * a record.
 */
package com.vmware.license.myvmware.client.sync.internal.inactivekeys.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InactiveLicensesReportSchema {

	public static final String ACTIVITY_TYPE_MULTIPLE = "MULTIPLE";
	public static final String ACTIVITY_TYPE_UPGRADE = "UPGRADE";
	public static final String ACTIVITY_TYPE_UPGRADE_REMAINING = "UPGRADE_REMAINING";
	public static final String ACTIVITY_TYPE_RESTRICTED_UPGRADE = "RESTRICTED_UPGRADE";
	public static final String ACTIVITY_TYPE_SUBSCRIPTION_UPGRADE = "SUBSCRIPTION_UPGRADE";
	public static final String ACTIVITY_TYPE_SUBSCRIPTION_UPGRADE_REMAINING = "SUBSCRIPTION_UPGRADE_REMAINING";
	public static final String ACTIVITY_TYPE_REUPGRADE = "REUPGRADE";
	public static final String ACTIVITY_TYPE_REUPGRADE_REMAINING = "REUPGRADE_REMAINING";

	/**
	 * Membership is tested against the upper-cased activity string, so entries must stay upper
	 * case. MULTIPLE is not in the set, so an activity labelled MULTIPLE does not count as an
	 * upgrade.
	 */
	public static final Set<String> UPGRADE_ACTIVITIES = new HashSet<String>(Arrays.asList(
		ACTIVITY_TYPE_UPGRADE, ACTIVITY_TYPE_UPGRADE_REMAINING,
		ACTIVITY_TYPE_RESTRICTED_UPGRADE, ACTIVITY_TYPE_SUBSCRIPTION_UPGRADE,
		ACTIVITY_TYPE_SUBSCRIPTION_UPGRADE_REMAINING, ACTIVITY_TYPE_REUPGRADE,
		ACTIVITY_TYPE_REUPGRADE_REMAINING));

   /**
    * Constant order is column order, because getColumnIndex is the ordinal. Inserting or moving a
    * constant shifts the column names and every record cell together; for example ACCOUNT_NUMBER
    * is column 0 and UNIT_OF_MEASURE_REPLACEMENT_KEY is column 12.
    */
   public static enum Columns {
      ACCOUNT_NUMBER("Account Number"),
      ACCOUNT_NAME("Account Name"),
      PRODUCT_NAME("Product Name"),
      INACTIVE_KEY("Inactive Key in Use in vCenter"),
      LICENSE_QUANTITY("License Quantity"),
      UNIT_OF_MEASURE("Unit of Measure"),
      ACTIVITY_TYPE("Activity Type"),
      ACTIVITY_DATE("Activity Date"),
      PERFORMED_BY("Performed By"),
      REPLACEMENT_KEY("License Key to Replace Inactive Key With"),
      PRODUCT_NAME_REPLACEMENT_KEY("Product Name For Replacement Key"),
      LICENSE_QUANTITY_REPLACEMENT_KEY("License Quantity For Replacement Key"),
      UNIT_OF_MEASURE_REPLACEMENT_KEY("Unit of Measure For Replacement Key");

      private final String _columnName;

      Columns(String columnName) {
         _columnName = columnName;
      }

      public String getColumnName() {
         return _columnName;
      }

      public int getColumnIndex() {
         return ordinal();
      }

      /**
       * Returns a new array of the display names in declaration order, which generateReport passes
       * to the record writer factory.
       */
      public static String[] getColumnNames() {
         List<String> columnNames = new ArrayList<String>();
         for (Columns column : values()) {
            columnNames.add(column.getColumnName());
         }
         return columnNames.toArray(new String[columnNames.size()]);
      }
   }
}
