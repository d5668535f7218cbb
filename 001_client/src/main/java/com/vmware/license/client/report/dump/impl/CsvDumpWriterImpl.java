/*
 * Writes a license usage report as CSV in three stages: start prints the heading block, each
 * update call appends one row per dump entry, and writeSignature appends a signature row. Every
 * line is padded with commas to the same ten cells, so spreadsheet tools see a rectangular grid.
 * Dates go through the base class's getDateString, and server ids get their position labels from
 * getVcIdPositionString. Each row and the signature are written with a leading newline rather than
 * a trailing one. Because of that, start must run before update, and the output never ends with a
 * line break.
 */
package com.vmware.license.client.report.dump.impl;

import com.vmware.license.client.report.dump.DumpEntry;
import com.vmware.license.client.report.dump.DumpSigner;
import com.vmware.vim.binding.license.LicenseAssetPropertyManager;
import com.vmware.vim.binding.license.usage.LicenseAssignmentSnapshot;
import com.vmware.vise.util.StringUtil;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CsvDumpWriterImpl extends BaseDumpWriterImpl {
   /**
    * To add N commas to produce (N+1)-cell lines of csv
    */
   private final static int COMMAS_PER_CSV_LINE = 9; // 10 columns

   /**
    * Returns an empty string when the count is zero or negative, because the loop body never runs.
    */
   private static String generateCommasString(int numberOfCommas) {
      StringBuffer sb = new StringBuffer();
      for(int i=1; i<=numberOfCommas; i++) {
         sb.append(",");
      }
      return sb.toString();
   }

   /**
    * Must be declared above the format strings that concatenate it; a forward reference by simple
    * name inside a static initializer would not compile.
    */
   private final static String EMPTY_CSV_LINE = generateCommasString(COMMAS_PER_CSV_LINE);

   /**
    * Each padded line subtracts the commas it already contains. For example, "Generated at:,%1$s"
    * has one comma plus 8 padding commas, which makes 9. "Time period:,%2$s,-,%3$s" has 3 plus 6.
    * The server lines substituted for %4$s each end in a newline, so the EMPTY_CSV_LINE after them
    * forms a blank row. The final column header row has no newline, because each data row supplies
    * its own leading one.
    */
   private final static String HEADING_CSV_FORMAT = "VMware vCenter Server License Usage Report" + EMPTY_CSV_LINE + "\n" +
      EMPTY_CSV_LINE + "\n" +
      "Generated at:,%1$s" + generateCommasString(COMMAS_PER_CSV_LINE-1) + "\n" +
      "Time period:,%2$s,-,%3$s" + generateCommasString(COMMAS_PER_CSV_LINE-3) + "\n" +
      EMPTY_CSV_LINE + "\n" +
      "Generated for the following vCenter Servers:" + EMPTY_CSV_LINE + "\n" +
      "%4$s" + EMPTY_CSV_LINE + "\n" +
      "%5$s" +
      "License Key,Product Edition,Cost Unit,License Key Expiration,Asset ID,Asset Build Version,Usage,Capacity,vCenter Servers,Timestamp";

   private final static String OTHER_VC_SERVERS_CSV_FORMAT = "Other vCenter Servers included:" + EMPTY_CSV_LINE + "\n" +
      "%1$s" + EMPTY_CSV_LINE + "\n";

   /**
    * One row per server: the position label, the id, and 8 padding commas, ending in a newline, as
    * the heading layout expects.
    */
   private final static String VC_CSV_FORMAT = "%1$s,%2$s" + generateCommasString(COMMAS_PER_CSV_LINE-1) + "\n";

   private final static String SIGNATURE_CSV_FORMAT = "Signature:,%s" + generateCommasString(COMMAS_PER_CSV_LINE-1);

   public CsvDumpWriterImpl(Date periodStart, Date periodEnd,
         String[] dumpForVcIds, String[] allVcsInDump, DumpSigner dumpSigner, OutputStream dumpOutput) {
      super(periodStart, periodEnd, dumpForVcIds, allVcsInDump, dumpSigner, dumpOutput);
   }

   /**
    * The generation time is taken when start runs, not when the writer is constructed.
    */
   public void start() {
      Date generatedAt = new Date();
      String generatedForVcServersString = "";
      StringBuffer generatedForVcServersStringBuffer = new StringBuffer();
      Iterator<String> it = Arrays.asList(_selectedVcs).iterator();
      while(it.hasNext()) {
         String vcId = it.next();
         generatedForVcServersStringBuffer.append(String.format(VC_CSV_FORMAT, getVcIdPositionString(vcId), vcId));
      }
      generatedForVcServersString = generatedForVcServersStringBuffer.toString();
      String otherVcServersString = "";
      StringBuffer otherVcServersStringBuffer = new StringBuffer();
      it = Arrays.asList(_otherVcs).iterator();
      while(it.hasNext()) {
         String vcId = it.next();
         otherVcServersStringBuffer.append(String.format(VC_CSV_FORMAT, getVcIdPositionString(vcId), vcId));
      }
      // When there are no other servers, %5$s is replaced by an empty string, so the whole section
      // disappears and the column header follows the blank row directly.
      if(otherVcServersStringBuffer.length() > 0) {
         otherVcServersString = String.format(OTHER_VC_SERVERS_CSV_FORMAT, otherVcServersStringBuffer.toString());
      }
      String heading = String.format(HEADING_CSV_FORMAT,
            getDateString(generatedAt),
            getDateString(_periodStart),
            getDateString(_periodEnd),
            generatedForVcServersString,
            otherVcServersString);
      PrintWriter pw = getPrintWriter();
      pw.print(heading);
      pw.flush();
   }

   /**
    * Each row is preceded by a newline, which ends the previous line. This works because the
    * heading, and every earlier batch, ends without one. An empty list writes nothing but still
    * flushes.
    */
   public void update(List<DumpEntry> dumpEntries) {
      PrintWriter pw = getPrintWriter();
      Iterator<DumpEntry> it = dumpEntries.iterator();
      while(it.hasNext()) {
         DumpEntry dumpEntry = it.next();
         String line = getCsv(dumpEntry);
         pw.print("\n");
         pw.print(line);
      }
      pw.flush();
   }

   /**
    * The newline here ends the last data row, or the column header when no rows were written.
    */
   protected void writeSignature(String signature) {
      PrintWriter pw = getPrintWriter();
      pw.print("\n");
      pw.write(String.format(SIGNATURE_CSV_FORMAT, signature));
      pw.flush();
   }

   /**
    * The column order here must match the header row in HEADING_CSV_FORMAT: key, edition, cost
    * unit, expiration, asset id, build version, usage, capacity, servers, and timestamp.
    */
   private String getCsv(DumpEntry dumpEntry) {
      LicenseAssignmentSnapshot assignment = dumpEntry.getLicenseAssignmentSnapshot();
      LicenseAssetPropertyManager.AssetPropertyEntry assetPropertyEntry = dumpEntry.getAssetPropertyEntry();
      long expirationTimestamp = assignment.getExpirationTimestamp();
      // A zero expiration timestamp is passed to getDateString as null instead of being formatted
      // as the epoch date.
      Date expirationDate = expirationTimestamp != 0 ? new Date(expirationTimestamp) : null;
      StringBuffer result = new StringBuffer();
      // Only the edition name and the asset build version go through escapeCsv. A missing asset
      // property entry produces an empty cell, so the row still has ten cells.
      result
         .append(assignment.getLicenseKey()).append(",")
         .append(escapeCsv(assignment.getEditionName())).append(",")
         .append(assignment.getCostUnit()).append(",")
         .append(getDateString(expirationDate)).append(",")
         .append(assignment.getAssetId()).append(",")
         .append(assetPropertyEntry != null ? escapeCsv(assetPropertyEntry.getValue()) : "").append(",")
         .append(assignment.getUsage()).append(",")
         .append(assignment.getCapacity()).append(",")
         .append(getVcGroupString(assignment)).append(",")
         .append(getDateString(new Date(assignment.getTimestamp())));
      return result.toString();
   }

   /**
    * Commas are replaced with semicolons so that a value stays in one cell; for example,
    * "Enterprise, Plus" becomes "Enterprise; Plus". A comma has no special meaning to replaceAll.
    * Null and empty strings are returned as they are.
    */
   private String escapeCsv(String str) {
      if(!StringUtil.isNullOrEmpty(str)) {
         str = str.replaceAll(",", ";");
      }
      return str;
   }
}
