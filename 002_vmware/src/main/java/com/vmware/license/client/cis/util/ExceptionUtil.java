/*
 * Turns any error into a LicensingMethodFault. It walks the cause chain to the deepest cause and
 * takes the first localizable message of a vmodl fault. It then looks that message's key up in the
 * catalog with its arguments, falling back to the message's own text and then to the throwable's
 * localized message.
 */
package com.vmware.license.client.cis.util;

import com.vmware.license.client.cis.management.util.ManagementUtil;
import com.vmware.vim.binding.vmodl.LocalizableMessage;
import com.vmware.vim.binding.vmodl.MethodFault;
import com.vmware.vim.binding.vmodl.RuntimeFault;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Creates licensing faults with localized messages from arbitrary errors.
 */
public class ExceptionUtil {

   public static Exception createLocalizedException(Throwable error) {
      if (error == null) {
         return null;
      }

      Throwable mostInnerCause = getMostInnerCause(error);

      String localizedMessage = getLocalizedMessage(mostInnerCause);

      return new LicensingMethodFault(mostInnerCause, localizedMessage);
   }

   /**
    * Recursive: a throwable with no cause is returned as is, and null returns null.
    */
   public static Throwable getMostInnerCause(Throwable error) {
      if (error != null && error.getCause() != null) {
         return getMostInnerCause(error.getCause());
      }

      return error;
   }

   private static String getLocalizedMessage(Throwable t) {
      LocalizableMessage[] localizableMessages = getLocalizableMessages(t);
      String localizedMessage = getLocalizedMessage(localizableMessages);

      // Non-fault throwables, and faults without a usable message, fall back to the throwable's
      // own localized message.
      return localizedMessage != null ? localizedMessage : t.getLocalizedMessage();
   }

   private static LocalizableMessage[] getLocalizableMessages(Throwable t) {
      if (t instanceof RuntimeFault) {
         RuntimeFault fault = (RuntimeFault) t;
         return fault.getFaultMessage();
      }
      if (t instanceof MethodFault) {
         MethodFault fault = (MethodFault) t;
         return fault.getFaultMessage();
      }
      return null;
   }

   private static String getLocalizedMessage(LocalizableMessage[] localizableMessages) {
      if (ArrayUtils.isEmpty(localizableMessages)) {
         return null;
      }
      // Only the first message is used, and any others are ignored.
      LocalizableMessage localizableMessage = localizableMessages[0];
      if (localizableMessage == null) {
         return null;
      }

      String localizableMessageKey = localizableMessage.getKey();
      String result = ManagementUtil.getCatalogLocalizedString(localizableMessageKey,
            localizableMessage.getArg());
      // A key missing from the catalog falls back to the message's default text.
      if (result == null) {
         result = localizableMessage.getMessage();
      }
      return result;
   }

}
