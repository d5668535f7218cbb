package com.vmware.license.client.cis.management;

import com.vmware.vise.core.model.data;

/**
 * Enumeration of types for {@link Asset} objects
 */
@data
public enum AssetType {
   /**
    * To retrieve assets of type {@link Host}
    */
   HOST,

   /**
    * To retrieve assets of type {@link Vc}
    */
   VC,

   /**
    * To retrieve assets of type {@link Cluster}
    */
   CLUSTER,

   /**
    * To retrieve assets of type {@link Solution}
    */
   SOLUTION,

   /**
    * Unknown type, considered of invalid value
    */
   UNKNOWN,
}
