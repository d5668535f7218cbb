/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.vim.commons.notifications;

import java.util.Map;

/**
 * A notification for the UI: its type and its properties.
 */
public class NotificationData {
   public String type;
   public Map<String, Object> notification;
}
