/*
 * Stand-in for a VC's licence manager: the VC of the data file answers with its licence
 * service's URL.
 */
package standin.vc;

import com.fasterxml.jackson.databind.JsonNode;
import com.vmware.vim.binding.vim.LicenseManager;

public class VcLicenseManager implements LicenseManager {

   private final JsonNode _vc;

   public VcLicenseManager(JsonNode vc) {
      _vc = vc;
   }

   @Override
   public String getLicensedEdition() {
      return _vc.path("licenseServiceUrl").asText(null);
   }
}
