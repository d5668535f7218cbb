/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.vim.commons.i18n;

import com.vmware.vim.binding.vmodl.KeyAnyValue;

/**
 * Messages of the VMODL message catalogs. The stand-in host has no catalog, so it answers every
 * key with the key itself, which callers read as "not localized".
 */
public class LocalizationUtil {

   public static String getLocalizedMessage(String key, KeyAnyValue[] args) {
      return key;
   }
}
