/*
 * Carries a report as raw bytes together with a license count; the array is stored and returned as
 * is, and the count is 0 until set.
 */
package com.vmware.license.client.cis.management.ds;

public class InactiveLicensesReport {
   private byte[] _content;
   private int _licensesCount;

   public byte[] getContent() {
      return _content;
   }

   public void setContent(byte[] content) {
      _content = content;
   }

   public int getLicensesCount() {
      return _licensesCount;
   }

   public void setLicensesCount(int licensesCount) {
      _licensesCount = licensesCount;
   }
}
