/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.util.client.configuration;

/**
 * The host's configuration settings.
 */
public interface ConfigurationService {

   String getProperty(String key);
}
