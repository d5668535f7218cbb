/*
 * Status values held by SubscriptionService, which also keeps a separate formatted status string.
 */
package com.vmware.license.client.cis.management.ds;

import com.vmware.vise.core.model.data;

@data
public enum SubscriptionServiceStatus {
   ACTIVE,
   SUSPENDED,
   EXPIRED,
   UNKNOWN
}
