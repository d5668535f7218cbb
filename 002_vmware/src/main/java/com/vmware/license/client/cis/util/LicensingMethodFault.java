/*
 * A MethodFault carrying a display message and the deepest cause of the original error, as
 * ExceptionUtil builds it. The cause is kept in its own field, and only the message goes to the
 * superclass.
 */
package com.vmware.license.client.cis.util;

import com.vmware.vim.binding.vmodl.MethodFault;

public class LicensingMethodFault extends MethodFault {

   private static final long serialVersionUID = 1L;

   private Throwable _mostInnerCause;

   public LicensingMethodFault(Throwable mostInnerCause) {
      this(mostInnerCause, null);
   }

   public LicensingMethodFault(Throwable mostInnerCause, String message) {
      super(message);
      setMostInnerCause(mostInnerCause);
   }

   public Throwable getMostInnerCause() {
      return _mostInnerCause;
   }

   public void setMostInnerCause(Throwable mostInnerCause) {
      this._mostInnerCause = mostInnerCause;
   }

}
