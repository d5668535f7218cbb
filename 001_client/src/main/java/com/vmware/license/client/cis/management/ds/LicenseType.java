/*
 * Lists the two kinds a license can be: SERIAL_KEY or SUBSCRIPTION.
 */
package com.vmware.license.client.cis.management.ds;

import com.vmware.vise.core.model.data;

@data
public enum LicenseType {
   SERIAL_KEY,
   SUBSCRIPTION
}
