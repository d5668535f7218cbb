/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.data;

public class PropertySpec {
   public String type;
   public String[] propertyNames;
}
