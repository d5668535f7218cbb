/*
 * Status values a property provider reports for its result.
 */
package com.vmware.license.client.report.ds;

import com.vmware.vise.core.model.data;

/**
 * Property provider result status
 * 
 */
@data
public enum VirtualCenterPropertyResultStatus {
   OK,
   SESSION_ERROR,
   OTHER_ERROR;
}
