package com.vmware.license.myvmware.client.sync.internal.misc;

import com.vmware.vim.binding.cis.license.Product;

/**
 * This class provides misc functionality for working with products
 */
public class ProductUtil {

   private static final String VSAN_PRODUCT_NAME = "VMware VSAN";

   /**
    * This is an exact, case-sensitive match on the family name. The product and its family must
    * not be null.
    */
   public static boolean isVsanProduct(Product product) {
      return VSAN_PRODUCT_NAME.equals(product.getFamily().getName());
   }
}
