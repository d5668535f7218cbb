/*
 * Names its license by URI plus a new name and keys, independent of the base spec.
 */
package com.vmware.license.client.cis.management.ds.specs;

import java.net.URI;

public class LicenseUpdateSpec {
   public URI uri;
   public String name;
   public String[] serialKeys;
}
