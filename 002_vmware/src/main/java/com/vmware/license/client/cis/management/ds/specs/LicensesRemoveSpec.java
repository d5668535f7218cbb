package com.vmware.license.client.cis.management.ds.specs;

/**
 * Spec for removing licenses.
 */
public class LicensesRemoveSpec {
}
