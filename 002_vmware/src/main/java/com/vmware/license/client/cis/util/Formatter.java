/*
 * Turns one object into the text that ErrorMessageBuilder.buildErrorGroup appends.
 */
package com.vmware.license.client.cis.util;

public interface Formatter<T> {
   String format(T object);
}
