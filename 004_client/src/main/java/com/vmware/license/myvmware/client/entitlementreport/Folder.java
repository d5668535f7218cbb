/*
 * Holds one folder of an entitlement account as an immutable value: its id, its name and the count
 * of its sub-folders, set once in the constructor and stored without checks.
 */
package com.vmware.license.myvmware.client.entitlementreport;

/**
 * A folder of an entitlement account.
 */
public class Folder {

    private final String _folderId;
    private final String _folderName;
    private final int _subFolderCount;

    public Folder(String folderId, String folderName, int subFolderCount) {
        _folderId = folderId;
        _folderName = folderName;
        _subFolderCount = subFolderCount;
    }

    public String getFolderId() {
        return _folderId;
    }

    public String getFolderName() {
        return _folderName;
    }

    public int getSubFolderCount() {
        return _subFolderCount;
    }
}
