package com.vmware.license.myvmware.client.entitlementreport;

import java.util.Date;

/**
 * What an entitlement report covers: the accounts with the folders chosen in each, and the period
 * of the license history; a null date leaves that end of the period open.
 */
public class EntitlementReportGenerationSpec {

    private final EntitlementReportAccountFolderSpec[] _entitlementReportAccountFolderSpecs;
    private final Date _fromDate;
    private final Date _toDate;

    public EntitlementReportGenerationSpec(
        EntitlementReportAccountFolderSpec[] entitlementReportAccountFolderSpecs,
        Date fromDate, Date toDate) {
        _entitlementReportAccountFolderSpecs = entitlementReportAccountFolderSpecs;
        _fromDate = fromDate;
        _toDate = toDate;
    }

    public EntitlementReportAccountFolderSpec[] getEntitlementReportAccountFolderSpecs() {
        return _entitlementReportAccountFolderSpecs;
    }

    public Date getFromDate() {
        return _fromDate;
    }

    public Date getToDate() {
        return _toDate;
    }

    /**
     * One entitlement account and the ids of the folders chosen in it.
     */
    public static class EntitlementReportAccountFolderSpec {

        private final String _eaNumber;
        private final String[] _folderIds;

        public EntitlementReportAccountFolderSpec(String eaNumber, String[] folderIds) {
            _eaNumber = eaNumber;
            _folderIds = folderIds;
        }

        public String getEaNumber() {
            return _eaNumber;
        }

        public String[] getFolderIds() {
            return _folderIds;
        }
    }
}
