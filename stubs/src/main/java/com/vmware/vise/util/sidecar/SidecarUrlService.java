/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.util.sidecar;

import java.net.URI;

/**
 * Makes the URL through which the host reaches a remote service over its local proxy.
 */
public interface SidecarUrlService {

   enum CertificateAuthority {
      VECS
   }

   URI createSidecarUrl(URI remoteUrl, CertificateAuthority certificateAuthority);
}
