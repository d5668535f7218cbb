/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.vim.security.sso;

import java.security.PrivateKey;

/**
 * The host's SSO service: the key that the session's holder-of-key tokens are bound to.
 */
public interface SsoService {

   PrivateKey getHokPrivateKey();
}
