/*
 * Answers per-URI property requests for License objects, each getter fetching the License through
 * the base class's getDataObject and deriving one value from it.
 */
package com.vmware.license.client.cis.management.adapter;

import com.vmware.license.client.cis.management.ds.License;
import com.vmware.vise.data.query.type;

import java.net.URI;

/**
 * This class utilizes a License object to set the properties of objects
 * of the type License.
 */
public class LicensePropertyProviderBean extends BasePropertyProviderBean<License> {

   @type("License")
   public License getLicense(URI licenseUri) {
      License license = getDataObject(licenseUri);
      return license;
   }

   @type("License")
   public String getName(URI licenseUri) {
      License license = getDataObject(licenseUri);
      return license.getName();
   }

   @type("License")
   public boolean getIsRemovable(URI licenseUri) {
      License license = getDataObject(licenseUri);
      // A license is removable only when it is neither assigned nor an evaluation license.
      return (!license.isAssigned() && !license.getIsEvaluation());
   }

   @type("License")
   public boolean getIsMyVMwareLicense(URI licenseUri) {
      License license = getDataObject(licenseUri);
      // True whenever MyVMware info is attached, whatever its content.
      return (license.getMyVMwareInfo() != null);
   }

}
