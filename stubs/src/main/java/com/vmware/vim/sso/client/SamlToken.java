/*
 * Stand-in for the SSO client library (a sign-in service: plain stand-in fed by the data file).
 */
package com.vmware.vim.sso.client;

import com.vmware.vim.sso.PrincipalId;

import java.util.Date;
import java.util.List;

/**
 * A token the SSO stand-in issued: its subject, the subject's groups and its expiry.
 */
public class SamlToken {

   private final PrincipalId _subject;
   private final List<PrincipalId> _groupList;
   private final Date _expirationTime;

   public SamlToken(PrincipalId subject, List<PrincipalId> groupList, Date expirationTime) {
      _subject = subject;
      _groupList = groupList;
      _expirationTime = expirationTime;
   }

   public PrincipalId getSubject() {
      return _subject;
   }

   public List<PrincipalId> getGroupList() {
      return _groupList;
   }

   public Date getExpirationTime() {
      return _expirationTime;
   }
}
