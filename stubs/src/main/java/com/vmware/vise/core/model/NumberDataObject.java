/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.core.model;

/**
 * A number as the host's data service passes it to the client.
 */
public class NumberDataObject {

   private final Number _value;

   public NumberDataObject(Number value) {
      _value = value;
   }

   public Number getValue() {
      return _value;
   }
}
