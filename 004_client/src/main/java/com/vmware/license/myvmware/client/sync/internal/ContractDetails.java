/*
 * One contract of a license key; LicenseMetadataUtil decides active support only from its coverage
 * end date.
 */
package com.vmware.license.myvmware.client.sync.internal;

import java.util.Date;

public class ContractDetails {
   public String type;
   public String number;
   public Date licenseCoverageStartDate;
   public Date licenseCoverageEndDate;
   public String supportLevel;
   public String ELAFlag;
}
