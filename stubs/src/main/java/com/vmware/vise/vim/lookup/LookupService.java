/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.vim.lookup;

import com.vmware.vim.binding.lookup.ServiceRegistration;

/**
 * The lookup service's search of service registrations.
 */
public interface LookupService {

   ServiceRegistration.Info[] getServiceRegistrationInfos(ServiceRegistration.Filter filter);
}
