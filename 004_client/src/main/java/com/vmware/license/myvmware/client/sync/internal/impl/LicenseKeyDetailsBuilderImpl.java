/*
 * Collects inventory-report rows one at a time through build and keeps one mutable Builder per
 * license key in an insertion-ordered map. getResult then copies each Builder's lists into arrays
 * on its LicenseKeyDetails. A key's own columns are read only from the first row that names it;
 * later rows for that key add only orders, contracts or activities. A parse failure never stops
 * the run: parseLong falls back to 0 and parseDate to null, and setResultCode records only the
 * first failure code.
 */
package com.vmware.license.myvmware.client.sync.internal.impl;

import com.vmware.cis.license.common.misc.Util;
import com.vmware.license.myvmware.client.sync.internal.AccountDetails;
import com.vmware.license.myvmware.client.sync.internal.ActivityDetails;
import com.vmware.license.myvmware.client.sync.internal.ContractDetails;
import com.vmware.license.myvmware.client.sync.internal.LicenseKeyDetails;
import com.vmware.license.myvmware.client.sync.internal.LicenseKeyDetailsBuilder;
import com.vmware.license.myvmware.client.sync.internal.OrderDetails;
import com.vmware.license.myvmware.client.sync.internal.inventoryreport.LicenseInventoryReportParseResult;
import com.vmware.license.myvmware.client.sync.internal.inventoryreport.impl.LicenseInventoryReportSchema;
import com.vmware.license.myvmware.client.sync.internal.inventoryreport.impl.LicenseInventoryReportSchema.Columns;
import com.vmware.vim.binding.impl.vmodl.KeyAnyValueImpl;
import com.vmware.vim.binding.vmodl.KeyAnyValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Builds the license key details of a license inventory report from its rows. Every row names a
 * license key with the key's own columns; rows of the same key are merged into one
 * {@link LicenseKeyDetails}, in the order the keys first appear. The TYPE column tells what else a
 * row carries: an ORDER row an order, a CONTRACT row a support contract and, in a V2 report only, a
 * HISTORY row an activity of the key's history. Dates are read as yyyy-MM-dd in UTC; an empty date
 * or number stays unset. The result code tells the first date or number that could not be read.
 */
public class LicenseKeyDetailsBuilderImpl implements LicenseKeyDetailsBuilder {

   private static final String REPORT_DATE_FORMAT = "yyyy-MM-dd";
   /**
    * One or more commas, semicolons or whitespace characters in any mix, so "k1, k2;k3" splits
    * into three keys.
    */
   private static final String SOURCE_KEYS_SEPARATORS = "[,;\\s]+";

   /**
    * Set once in the constructor. Any version string other than exactly REPORT_VERSION_V2, null
    * included, counts as a V1 report.
    */
   private final boolean _isV2Report;
   /**
    * Keyed by the raw license key string, so keys that differ in case or surrounding spaces get
    * separate entries.
    */
   private final Map<String, Builder> _builders = new LinkedHashMap<String, Builder>();
   /**
    * Stays OK until the first parse failure and is never reset after that.
    */
   private int _resultCode = LicenseInventoryReportParseResult.RESULT_CODE_OK;

   public LicenseKeyDetailsBuilderImpl(String reportVersion) {
      _isV2Report = LicenseInventoryReportSchema.REPORT_VERSION_V2.equals(reportVersion);
   }

   @Override
   public void build(String[] recordValues) {
      String licenseKey = value(recordValues, Columns.LICENSE_KEY);
      // A row without a license key is dropped whole, along with any order or contract it carries.
      if (Util.isNullOrEmpty(licenseKey)) {
         return;
      }
      Builder builder = _builders.get(licenseKey);
      // Only the first row of a key builds its details; the account, product and label columns of
      // later rows are ignored.
      if (builder == null) {
         builder = new Builder(buildLicenseKeyDetails(recordValues));
         _builders.put(licenseKey, builder);
      }

      // The type is compared without case. A row of any other type, or a HISTORY row in a V1
      // report, only makes sure the key's entry exists.
      String type = value(recordValues, Columns.TYPE);
      if (LicenseInventoryReportSchema.ORDER_TYPE.equalsIgnoreCase(type)) {
         builder.orders.add(buildOrderDetails(recordValues));
      } else if (LicenseInventoryReportSchema.CONTRACT_TYPE.equalsIgnoreCase(type)) {
         builder.contracts.add(buildContractDetails(recordValues));
      } else if (_isV2Report && LicenseInventoryReportSchema.HISTORY_TYPE.equalsIgnoreCase(type)) {
         builder.activities.add(buildActivityDetails(recordValues));
      }
   }

   @Override
   public int getResultCode() {
      return _resultCode;
   }

   @Override
   public Collection<LicenseKeyDetails> getResult() {
      // Each call rebuilds the arrays from the lists and returns the same LicenseKeyDetails
      // objects, overwriting the arrays set by any earlier call.
      List<LicenseKeyDetails> result = new ArrayList<LicenseKeyDetails>();
      for (Builder builder : _builders.values()) {
         LicenseKeyDetails details = builder.details;
         details.orderDetails = builder.orders.toArray(new OrderDetails[builder.orders.size()]);
         details.contractDetails =
               builder.contracts.toArray(new ContractDetails[builder.contracts.size()]);
         details.activityDetails =
               builder.activities.toArray(new ActivityDetails[builder.activities.size()]);
         result.add(details);
      }
      return result;
   }

   private LicenseKeyDetails buildLicenseKeyDetails(String[] recordValues) {
      LicenseKeyDetails details = new LicenseKeyDetails();
      details.accountDetails = new AccountDetails();
      details.accountDetails.accountNumber = value(recordValues, Columns.ACCOUNT_NUMBER);
      details.accountDetails.accountName = value(recordValues, Columns.ACCOUNT_NAME);
      details.productName = value(recordValues, Columns.PRODUCT_NAME);
      details.licenseKey = value(recordValues, Columns.LICENSE_KEY);
      // An empty quantity gives 0 silently; an unreadable one gives 0 and sets
      // RESULT_CODE_INVALID_NUMBER.
      details.licenseQuantity = parseLong(value(recordValues, Columns.LICENSE_QUANTITY));
      details.unitOfMeasure = value(recordValues, Columns.UNIT_OF_MEASURE);
      details.folderLocation = value(recordValues, Columns.FOLDER_LOCATION);
      details.licenseKeyNotes = value(recordValues, Columns.LICENSE_KEY_NOTES);

      List<KeyAnyValue> customLabels = new ArrayList<KeyAnyValue>();
      // Unlike value(), this loop indexes the row directly, so every row must hold at least
      // CUSTOM_LABEL_IDX_LAST + 1 values.
      for (int i = LicenseInventoryReportSchema.CUSTOM_LABEL_IDX_FIRST;
            i <= LicenseInventoryReportSchema.CUSTOM_LABEL_IDX_LAST; i++) {
         if (!Util.isNullOrEmpty(recordValues[i])) {
            KeyAnyValue customLabel = new KeyAnyValueImpl();
            // The label key is the column name of the Columns constant whose ordinal is i, so
            // ordinals must line up with the column indexes in this range.
            customLabel.setKey(Columns.values()[i].getColumnName());
            customLabel.setValue(recordValues[i]);
            customLabels.add(customLabel);
         }
      }
      details.customLabels = customLabels.toArray(new KeyAnyValue[customLabels.size()]);
      return details;
   }

   private OrderDetails buildOrderDetails(String[] recordValues) {
      OrderDetails order = new OrderDetails();
      order.type = value(recordValues, Columns.TYPE);
      order.number = value(recordValues, Columns.NUMBER);
      order.orderQuantity = parseLong(value(recordValues, Columns.ORDER_QUANTITY));
      order.orderDate = parseDate(value(recordValues, Columns.ORDER_DATE));
      order.poNumber = value(recordValues, Columns.PO_NUMBER);
      return order;
   }

   private ContractDetails buildContractDetails(String[] recordValues) {
      ContractDetails contract = new ContractDetails();
      contract.type = value(recordValues, Columns.TYPE);
      contract.number = value(recordValues, Columns.NUMBER);
      contract.licenseCoverageStartDate =
            parseDate(value(recordValues, Columns.LICENSE_COVERAGE_START_DATE));
      contract.licenseCoverageEndDate =
            parseDate(value(recordValues, Columns.LICENSE_COVERAGE_END_DATE));
      contract.supportLevel = value(recordValues, Columns.SUPPORT_LEVEL);
      contract.ELAFlag = value(recordValues, Columns.ELA_FLAG);
      return contract;
   }

   private ActivityDetails buildActivityDetails(String[] recordValues) {
      ActivityDetails activity = new ActivityDetails();
      // An empty level becomes 0. The cast keeps only the low 32 bits of a value outside the int
      // range.
      activity.level = (int) parseLong(value(recordValues, Columns.LEVEL));
      activity.activity = value(recordValues, Columns.ACTIVITY);
      activity.activityDate = parseDate(value(recordValues, Columns.ACTIVITY_DATE));
      activity.performedBy = value(recordValues, Columns.PERFORMED_BY);
      String sourceKeys = value(recordValues, Columns.SOURCE_KEYS);
      // Trimming first stops leading or trailing whitespace from producing an empty element, so "
      // k1; k2 " gives ["k1", "k2"].
      activity.sourceKeysMasked = Util.isNullOrEmpty(sourceKeys)
            ? new String[0] : sourceKeys.trim().split(SOURCE_KEYS_SEPARATORS);
      return activity;
   }

   /**
    * @return the value of the column, or null for a column the row does not have (the V2 columns
    *    of a V1 report)
    */
   private static String value(String[] recordValues, Columns column) {
      int index = column.getColumnIndex();
      // A V1 row is shorter than the V2 column indexes; returning null here leaves those fields
      // unset instead of throwing.
      return index < recordValues.length ? recordValues[index] : null;
   }

   private long parseLong(String value) {
      if (Util.isNullOrEmpty(value)) {
         return 0;
      }
      try {
         // Surrounding spaces are trimmed, so " 5 " reads as 5; a sign is accepted, but a decimal
         // point such as "5.0" is not.
         return Long.parseLong(value.trim());
      } catch (NumberFormatException e) {
         setResultCode(LicenseInventoryReportParseResult.RESULT_CODE_INVALID_NUMBER);
         return 0;
      }
   }

   private Date parseDate(String value) {
      if (Util.isNullOrEmpty(value)) {
         return null;
      }
      // A new SimpleDateFormat is made on each call because the class keeps parse state and is not
      // thread-safe.
      SimpleDateFormat format = new SimpleDateFormat(REPORT_DATE_FORMAT);
      format.setTimeZone(TimeZone.getTimeZone("UTC"));
      // Strict parsing rejects out-of-range fields, such as month 13, instead of rolling them into
      // the next year.
      format.setLenient(false);
      try {
         return format.parse(value.trim());
      } catch (ParseException e) {
         setResultCode(LicenseInventoryReportParseResult.RESULT_CODE_INVALID_DATE);
         return null;
      }
   }

   private void setResultCode(int resultCode) {
      // Only the first failure is kept, so a bad date followed by a bad number still reports
      // RESULT_CODE_INVALID_DATE.
      if (_resultCode == LicenseInventoryReportParseResult.RESULT_CODE_OK) {
         _resultCode = resultCode;
      }
   }

   /**
    * The details of one license key and the orders, contracts and activities of its rows so far.
    */
   private static class Builder {
      final LicenseKeyDetails details;
      final List<OrderDetails> orders = new ArrayList<OrderDetails>();
      final List<ContractDetails> contracts = new ArrayList<ContractDetails>();
      final List<ActivityDetails> activities = new ArrayList<ActivityDetails>();

      Builder(LicenseKeyDetails details) {
         this.details = details;
      }
   }
}
