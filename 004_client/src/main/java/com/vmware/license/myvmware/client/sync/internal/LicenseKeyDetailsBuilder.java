/*
 * Builds LicenseKeyDetails from string records and exposes a result code and the collected
 * results.
 */
package com.vmware.license.myvmware.client.sync.internal;

import java.util.Collection;

public interface LicenseKeyDetailsBuilder {

   public void build(String[] recordValues);
   public int getResultCode();
   public Collection<LicenseKeyDetails> getResult();
}
