package com.vmware.license.client.report.dump.impl;

import com.vmware.license.client.report.dump.DumpSigner;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * {@link DumpSigner} that computes a SHA-256 digest of the dump's bytes. The signature is the
 * digest as lowercase hex text (64 characters). No key is involved, so the signature shows that
 * the dump was not changed by accident but does not prove who made it.
 */
public class DumpSignerImpl implements DumpSigner {

   /** Digest algorithm; every Java platform must support it. */
   private static final String DIGEST_ALGORITHM = "SHA-256";

   /** Digest of the bytes seen so far. */
   private final MessageDigest _digest;

   /**
    * Constructor.
    *
    * @throws NoSuchAlgorithmException if the platform has no SHA-256 digest.
    */
   public DumpSignerImpl() throws NoSuchAlgorithmException {
      _digest = MessageDigest.getInstance(DIGEST_ALGORITHM);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void update(byte[] buf, int off, int len) {
      _digest.update(buf, off, len);
   }

   /**
    * {@inheritDoc}
    *
    * <p>The digest is reset afterwards, so bytes given to later updates start a new signature.
    */
   @Override
   public String finish() {
      return HexFormat.of().formatHex(_digest.digest());
   }
}
