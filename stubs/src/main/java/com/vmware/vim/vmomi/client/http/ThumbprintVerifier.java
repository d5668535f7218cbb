/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.vmomi.client.http;

import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;

/**
 * Decides whether a server's certificate thumbprint is the expected one.
 */
public interface ThumbprintVerifier {

   enum Result {
      MATCH, MISMATCH, UNKNOWN
   }

   Result verify(String thumbprint);

   void onSuccess(X509Certificate[] chain, String thumbprint, Result verifyResult, boolean trustedChain,
         boolean verifiedAssertions) throws SSLException;
}
