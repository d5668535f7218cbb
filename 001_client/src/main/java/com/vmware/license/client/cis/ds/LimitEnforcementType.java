package com.vmware.license.client.cis.ds;

import com.vmware.vise.core.model.data;

/**
 * Enumeration of possible limit enforcement types.
 */
@data
public enum LimitEnforcementType {
   /**
    * Adding or reordering constants changes ordinal() and compareTo results.
    */
   NOT_ENFORCED,
   SOFT_ENFORCED,
   HARD_ENFORCED;
}
