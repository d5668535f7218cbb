package com.vmware.license.client.management.editor;

import com.vmware.vise.core.model.data;

/**
 * The kind of entity a license key or an assignment relates to, as derived from the product name
 * of the license.
 */
@data
public enum EntityType {

   /**
    * No product name was reported, so the entity kind is not known.
    */
   UNKNOWN,

   /**
    * A virtual center server.
    */
   VIRTUAL_CENTER,

   /**
    * A host.
    */
   HOST,

   /**
    * A cluster licensed for its storage.
    */
   CLUSTER,

   /**
    * A solution, i.e. any other licensed product.
    */
   SOLUTION

}
