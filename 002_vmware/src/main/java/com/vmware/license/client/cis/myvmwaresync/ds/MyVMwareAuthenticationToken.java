package com.vmware.license.client.cis.myvmwaresync.ds;

import java.util.Date;

/**
 * Data structure for MyVMware compatible user authentication token
 */
public class MyVMwareAuthenticationToken {
   /**
    * Nothing here checks expiry; callers compare getExpirationTime() themselves.
    */
   private String _tokenValue;
   /**
    * Date is mutable and stored by reference. Changing the Date passed to setExpirationTime
    * afterwards changes this token's expiry too.
    */
   private Date _expirationTime;

   /**
    * Gets the token string that can be used in the MyVMware server side authentication process
    * @return the token string that can be used in the MyVMware server side authentication
    *         process
    */
   public String getTokenValue() {
      return _tokenValue;
   }

   /**
    * Sets the token string that can be used in the MyVMware server side authentication process
    * @param tokenValue the token string that can be used in the MyVMware server side
    *                   authentication process
    */
   public void setTokenValue(String tokenValue) {
      _tokenValue = tokenValue;
   }

   /**
    * Gets the expiration time of the token
    * @return the expiration time of the token
    */
   public Date getExpirationTime() {
      return _expirationTime;
   }

   /**
    * Sets the expiration time of the token
    * @param expirationTime the expiration time of the token
    */
   public void setExpirationTime(Date expirationTime) {
      _expirationTime = expirationTime;
   }
}
