/*
 * Holds six fixed timeouts in milliseconds: five read timeouts, one named for each call of the
 * entitlement report client, and a separate connect timeout. All are set once in the constructor
 * and only read afterwards. The static factory supplies the default values, so callers need not
 * pass all six themselves.
 */
package com.vmware.license.myvmware.client.entitlementreport;

/**
 * HTTP timeout settings for {@link MyVMwareEntitlementReportClient}
 */
public class MyVMwareEntitlementReportClientHttpConfig {

    private final int _timeoutGetEntitlementAccountsInMs;
    private final int _timeoutGetEntitlementAccountsFoldersInMs;
    private final int _timeoutGenerateEntitlementReportInMs;
    private final int _timeoutGetEntitlementReportStatusInMs;
    private final int _timeoutGetEntitlementReportInMs;
    /**
     * This bounds only the opening of a connection, kept apart from the five read timeouts that
     * each bound one kind of request.
     */
    private final int _connectTimeoutInMs;

    /**
     * All values are in milliseconds and stored without range checks.
     */
    public MyVMwareEntitlementReportClientHttpConfig(int timeoutGetEntitlementAccountsInMs,
        int timeoutGetEntitlementAccountsFoldersInMs,
        int timeoutGenerateEntitlementReportInMs,
        int timeoutGetEntitlementReportStatusInMs,
        int timeoutGetEntitlementReportInMs,
        int connectTimeoutInMs) {
        _timeoutGetEntitlementAccountsInMs = timeoutGetEntitlementAccountsInMs;
        _timeoutGetEntitlementAccountsFoldersInMs = timeoutGetEntitlementAccountsFoldersInMs;
        _timeoutGenerateEntitlementReportInMs = timeoutGenerateEntitlementReportInMs;
        _timeoutGetEntitlementReportStatusInMs = timeoutGetEntitlementReportStatusInMs;
        _timeoutGetEntitlementReportInMs = timeoutGetEntitlementReportInMs;
        _connectTimeoutInMs = connectTimeoutInMs;
    }

    public int getTimeoutGetEntitlementAccountsInMs() {
        return _timeoutGetEntitlementAccountsInMs;
    }

    public int getTimeoutGetEntitlementAccountsFoldersInMs() {
        return _timeoutGetEntitlementAccountsFoldersInMs;
    }

    public int getTimeoutGenerateEntitlementReportInMs() {
        return _timeoutGenerateEntitlementReportInMs;
    }

    public int getTimeoutGetEntitlementReportStatusInMs() {
        return _timeoutGetEntitlementReportStatusInMs;
    }

    public int getTimeoutGetEntitlementReportInMs() {
        return _timeoutGetEntitlementReportInMs;
    }

    public int getConnectTimeoutInMs() {
        return _connectTimeoutInMs;
    }

    /**
     * Creates a default HTTP timeout settings
     */
    public static MyVMwareEntitlementReportClientHttpConfig createDefaultHttpConfig() {
        // The defaults are 30 s for accounts, folders and status, 60 s for starting a generation,
        // 120 s for the report download and 20 s to connect. The argument order must match the
        // constructor, since all six are ints and a swap would still compile.
        return new MyVMwareEntitlementReportClientHttpConfig(
            30000, // TimeoutGetEntitlementAccounts
            30000, // TimeoutGetEntitlementAccountsFolders
            60000, // TimeoutGenerateEntitlementReport
            30000, // TimeoutGetEntitlementReportStatus
            120000, // TimeoutGetEntitlementReport
            20000); // ConnectTimeout
    }
}
