/*
 * Stand-in for the SSO client library (a sign-in service: plain stand-in fed by the data file).
 */
package com.vmware.vim.sso;

import java.util.Objects;

/**
 * A user or group: its name and the domain it belongs to.
 */
public class PrincipalId {

   private final String _name;
   private final String _domain;

   public PrincipalId(String name, String domain) {
      _name = name;
      _domain = domain;
   }

   public String getName() {
      return _name;
   }

   public String getDomain() {
      return _domain;
   }

   @Override
   public boolean equals(Object other) {
      return other instanceof PrincipalId && Objects.equals(_name, ((PrincipalId) other)._name)
            && Objects.equals(_domain, ((PrincipalId) other)._domain);
   }

   @Override
   public int hashCode() {
      return Objects.hash(_name, _domain);
   }

   @Override
   public String toString() {
      return _name + "@" + _domain;
   }
}
