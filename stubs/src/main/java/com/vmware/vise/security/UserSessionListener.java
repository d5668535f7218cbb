/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.security;

import java.util.Locale;

import javax.servlet.http.HttpSessionEvent;

/**
 * Told when a user session starts and ends.
 */
public interface UserSessionListener {

   void sessionStarted(HttpSessionEvent event, Locale locale) throws Exception;

   void sessionEnded(HttpSessionEvent event) throws Exception;
}
