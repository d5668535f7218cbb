/*
 * Abstract base that shares UI scope, name and serial keys among license specs, so it cannot be
 * instantiated itself.
 */
package com.vmware.license.client.cis.management.ds.specs;

import com.vmware.license.client.cis.ds.LicenseUiScope;

public abstract class BaseLicenseSpec {
   public LicenseUiScope scope;
   public String         name;
   public String[]       serialKeys;
}
