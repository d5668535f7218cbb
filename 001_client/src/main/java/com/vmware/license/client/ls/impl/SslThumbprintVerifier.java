/*
 * Checks a server certificate thumbprint against the one given at construction, using exact string
 * equality.
 */
package com.vmware.license.client.ls.impl;

import com.vmware.vim.vmomi.client.http.ThumbprintVerifier;

import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;

/**
 * Verifies a server thumbprint against the expected one.
 */
public class SslThumbprintVerifier implements ThumbprintVerifier {

  private String _thumbprint;

  public SslThumbprintVerifier(String thumbprint) {
    _thumbprint = thumbprint;
  }

  @Override
  public void onSuccess(X509Certificate[] chain, String thumbprint,
                        Result verifyResult,
                        boolean trustedChain, boolean verifiedAssertions)
      throws SSLException {
  }

  @Override
  public Result verify(String thumbprint) {
    // A missing thumbprint gives UNKNOWN rather than MISMATCH.
    if (thumbprint == null) {
      return Result.UNKNOWN;
    }

    // The comparison is case-sensitive, so an expected "AB:CD" against a presented "ab:cd" yields
    // MISMATCH.
    if (_thumbprint.equals(thumbprint)) {
      return Result.MATCH;
    } else {
      return Result.MISMATCH;
    }
  }
}
