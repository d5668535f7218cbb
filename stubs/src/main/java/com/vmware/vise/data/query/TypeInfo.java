/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.data.query;

/**
 * A type and the properties of it a provider provides.
 */
public class TypeInfo {
   public String type;
   public String[] properties;
}
