package com.vmware.license.client.h5.specs;

/** Encapsulates parameters for the total assets count retrieval. */
public class AssetsTotalCountSpec {
   /**
    * Public mutable field with no default, so it stays null until a caller sets it.
    */
   public String type;
}
