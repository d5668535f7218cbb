/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.cis.data.query.util;

import com.vmware.cis.data.api.QueryService;

public interface QueryServiceFactory {

   QueryService getQueryService();
}
