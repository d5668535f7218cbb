package com.vmware.license.myvmware.client.entitlementreport;

/**
 * A downloaded entitlement report: the CSV license inventory report as received.
 */
public class EntitlementReport {

    private final byte[] _data;

    public EntitlementReport(byte[] data) {
        _data = data;
    }

    public byte[] getData() {
        return _data;
    }
}
