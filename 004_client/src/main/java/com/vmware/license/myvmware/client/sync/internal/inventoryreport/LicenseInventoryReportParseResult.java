/*
 * Holds the outcome of one report parse, which is the license key details that were produced and
 * an integer result code. The parser implementation fills it from the builder's collected details
 * and the builder's result code.
 */
package com.vmware.license.myvmware.client.sync.internal.inventoryreport;

import com.vmware.license.myvmware.client.sync.internal.LicenseKeyDetails;

/**
 * A parsed report which is a result of the "parseCsvReport"
 * method call in {@link LicenseInventoryReportParser} 
 */
public class LicenseInventoryReportParseResult {

   /**
    * These codes come back inside the result rather than as an exception, so a caller must check
    * getResultCode even when parsing returned normally.
    */
   public static final int RESULT_CODE_OK = 0;
   public static final int RESULT_CODE_INVALID_DATE = 1;
   public static final int RESULT_CODE_INVALID_NUMBER = 2;

   /**
    * The array is stored as given, not copied, so later changes by the caller show through the
    * getter.
    */
   private final LicenseKeyDetails[] _licenseKeysDetails;
   private final int _resultCode;

   public LicenseInventoryReportParseResult(LicenseKeyDetails[] licenseKeysDetails,
                                            int resultCode)
   {
      _licenseKeysDetails = licenseKeysDetails;
      _resultCode = resultCode;
   }

   public LicenseKeyDetails[] getLicenseKeysDetails() {
      return _licenseKeysDetails;
   }

   public int getResultCode() {
      return _resultCode;
   }
}
