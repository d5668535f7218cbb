/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.data.query.util;

import com.vmware.vise.data.query.ResultItem;
import com.vmware.vise.data.query.ResultSet;

public class ResultUtil {

   public static ResultSet newEmptyResultSet() {
      ResultSet resultSet = new ResultSet();
      resultSet.items = new ResultItem[0];
      return resultSet;
   }
}
