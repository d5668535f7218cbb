package com.vmware.license.client.cis.ds;

/**
 * Enum class to represent limit enforcement level enumerations.
 */
public enum LimitEnforcementType {
   /**
    * Declaration order fixes ordinal() and compareTo; reordering changes both.
    */
   NOT_ENFORCED,
   SOFT_ENFORCED,
   HARD_ENFORCED;
}
