package com.vmware.license.client.cis.management.ds;

import com.vmware.vise.core.model.data;

/**
 * Represents a restriction of assigning a license to an asset
 */
@data
public enum LicenseAssignRestriction {
   /**
    * Constants are declared in this order, which ordinal() and values() follow.
    */
   ExpiredLicense, EmbeddedOemLicense
}
