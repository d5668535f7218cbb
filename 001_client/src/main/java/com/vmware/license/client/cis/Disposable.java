package com.vmware.license.client.cis;

/**
 * Object that needs to be notified of disposal.
 *
 */
public interface Disposable {

   /**
    * Called to notify the object that it has been destroyed, for example, when a session has ended.
    */
   void dispose();
}
