/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.extensionfw;

/**
 * A property a filter needs: its name, type and whether it may be missing.
 */
public class PropertyInfo {
   public String name;
   public String type;
   public boolean optional;
}
