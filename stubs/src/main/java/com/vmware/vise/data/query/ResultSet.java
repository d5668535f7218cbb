/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.data.query;

public class ResultSet {
   public ResultItem[] items;
   public int totalMatchedObjectCount;
   public String queryName;
   public Exception error;
}
