/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.vmomi.core.types;

/**
 * Maps VMODL type names to their types, over the packages of the VMODL context.
 */
public class VmodlTypeMap {

   /**
    * @return the type of that name in a loaded package, or null when none holds it
    */
   public VmodlType getVmodlType(String typeName, VmomiService service) {
      for (String vmodlPackage : VmodlContext.getPackages()) {
         try {
            Class<?> typeClass = Class.forName(vmodlPackage + "." + typeName);
            return new VmodlType() {
               @SuppressWarnings("unchecked")
               @Override
               public <T> Class<T> getTypeClass() {
                  return (Class<T>) typeClass;
               }
            };
         } catch (ClassNotFoundException e) {
            // Not in this package.
         }
      }
      return null;
   }

   public static class Factory {

      private static final VmodlTypeMap _typeMap = new VmodlTypeMap();

      public static VmodlTypeMap getTypeMap() {
         return _typeMap;
      }
   }
}
