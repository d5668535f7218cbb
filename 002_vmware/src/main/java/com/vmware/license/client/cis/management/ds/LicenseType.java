/*
 * Names two kinds of license; License stores the same choice as its boolean _subscription.
 */
package com.vmware.license.client.cis.management.ds;

public enum LicenseType {
   SERIAL_KEY,
   SUBSCRIPTION;
}
