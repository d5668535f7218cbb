package com.vmware.license.client.cis.util;

import com.vmware.license.client.cis.management.util.ManagementUtil;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.lang.StringUtils;

/**
 * Collects one localized message per buildErrorGroup call, then joins them into a single localized
 * message in call order.
 */
public class ErrorMessageBuilder {
   private ArrayList<String> _errorGroupsMessages = new ArrayList<String>();

   /**
    * Builds single error message (error group) from the list of objects. Each object from the list
    * is formatted using Formatter.format() method.
    * <p>
    * Uses localizationKey to get localized error group message. This message contains list of
    * objects and description about what these objects are.
    * <p>
    * Example: List of Asset objects may be formatted in the following way:
    *
    * <pre>
    * <code>
    * buildErrorGroup("key.of.error.group.message",
    *                          assets,
    *                          new Formatter<Asset> {
    *                               public String format(Asset asset) {
    *                                   return asset.getInstanceId()
    *                             }
    *                          }
    * );
    * </code>
    * </pre>
    *
    * @param groupLocalizationKey
    *           the localization key of the error group message
    * @param objects
    *           the objects to list in the error group message
    * @param formatter
    *           formats each of the objects
    */
   public <T> void buildErrorGroup(String groupLocalizationKey, Collection<T> objects,
         Formatter<T> formatter) {
      // A null or empty collection adds no group, so getErrorMessage can still return null.
      if (ManagementUtil.isNullOrEmpty(objects)) {
         return;
      }
      StringBuilder errorGroupMessageBuilder = new StringBuilder();
      for (T object : objects) {
         String formattedObject = formatter.format(object);
         // Formatted objects are appended with no separator between them; the formatter must add
         // any delimiter it needs.
         errorGroupMessageBuilder.append(formattedObject);
      }

      // The concatenated objects fill the placeholder of the group message.
      String errorGroupMessage = ManagementUtil.getLocalizedString(groupLocalizationKey,
            errorGroupMessageBuilder.toString());
      _errorGroupsMessages.add(errorGroupMessage);
   }

   /**
    * Creates error message from the list of error group messages built earlier.
    * <p>
    * Formats message message represented by messageLocalizationKey using placeholder '{0}'
    * <p>
    * Uses default error group separator
    *
    * @param messageLocalizationKey
    * @return Null if no error groups were built earlier, error message otherwise.
    */
   public String getErrorMessage(String messageLocalizationKey) {
      // The separator itself comes from localization, so it can differ per locale.
      String defaultErrorGroupSeparator = ManagementUtil
            .getLocalizedString("errorMessageBuilder.defaultErrorGroupSeparator");
      return getErrorMessage(messageLocalizationKey, defaultErrorGroupSeparator);
   }

   /**
    * @see ErrorMessageBuilder#getErrorMessage(String)
    *
    * @param messageLocalizationKey
    * @param errorGroupSeparator
    * @return Null if no error groups were built earlier, error message otherwise.
    */
   public String getErrorMessage(String messageLocalizationKey, String errorGroupSeparator) {
      if (messageLocalizationKey == null || errorGroupSeparator == null) {
         throw new IllegalArgumentException(
               "messageLocalizationKey and errorGroupSeparator should not be null");
      }

      // The null check on the arguments runs first, so null arguments throw even when no groups
      // exist.
      if (_errorGroupsMessages.isEmpty()) {
         return null;
      }

      // Groups "A" and "B" with separator "; " give "A; B".
      String errorGroupsMessage = StringUtils.join(_errorGroupsMessages, errorGroupSeparator);

      return ManagementUtil.getLocalizedString(messageLocalizationKey, errorGroupsMessage);
   }

}
