package com.vmware.license.client.cis.management.ds;

import com.vmware.vise.core.model.data;

/**
 * Indicates the type of suite license it belongs to if a product
 * is a component of a suite license
 */
@data
public enum SuiteLicenseType {
   // Constants --------------------------------------------------------------------

   /**
    * SuiteLicenseType: type1, if a license has a product of this type,
    * then this license can be assigned to any asset, but is not allowed
    * to assign any other license (even type1) to this asset from the same suite.
    */
   PRIMARY_EXENDED,

   /**
    * SuiteLicenseType: type2, if a license has a product of this type,
    * then this license can be assigned to any asset with only one
    * exception that a type1 license is already assigned to this asset
    * from the same suite, then this license cannot be assigned.
    */
   PRIMARY,

   /**
    * SuiteLicenseType: type3, if a license has a product of this type,
    * then this license can be assigned to any asset with only one
    * exception that another same type3 license is already assigned to
    * this asset, then this license cannot be assigned.
    */
   SECONDARY,

   /**
    * The license doesn't contain any product belonging to a suite license
    */
   NONE         // not belonging to a suite license

}
