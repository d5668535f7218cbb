/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.vim.commons.notifications;

import java.util.List;

/**
 * Provides the notifications the host shows.
 */
public interface NotificationsDataProvider {

   List<NotificationData> getNotificationData();
}
