/*
 * Holds one public key per licence kind and checks a signature over licence data with DSA and
 * SHA-1. Each factory returns a new verifier over that kind's static key array. verify reports
 * every failure as false rather than throwing.
 */
package com.dravomex.dynamicpdf;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Verifies the signature of a licence key with the public key of a licence kind
 * (evaluation, subscription, developer). The key material is licence data and is not part of
 * these sources: without it no licence verifies.
 */
public class LicenseVerifier
{
    private static final byte[] evaluationKey = {};
    private static final byte[] subscriptionKey = {};
    private static final byte[] developerKey = {};

    private final byte[] publicKey;

    private LicenseVerifier(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    public static LicenseVerifier getEvaluationVerifier() {
        return new LicenseVerifier(evaluationKey);
    }

    public static LicenseVerifier getSubscriptionVerifier() {
        return new LicenseVerifier(subscriptionKey);
    }

    public static LicenseVerifier getDeveloperVerifier() {
        return new LicenseVerifier(developerKey);
    }

    /**
     * Verifies a DSA signature of the data.
     * @param data The signed part of the licence key.
     * @param signature The signature decoded from the licence key.
     * @return True when the signature is valid for the public key.
     */
    public boolean verify(byte[] data, byte[] signature) {
        // A null argument, or a key array of length zero, returns false at once without touching
        // any security provider.
        if (this.publicKey.length == 0 || data == null || signature == null) {
            return false;
        }
        try {
            // The key bytes are parsed as an X.509 SubjectPublicKeyInfo. A malformed key, an
            // unavailable algorithm or an ill-formed signature all raise GeneralSecurityException,
            // which is caught below and returned as false.
            PublicKey key = KeyFactory.getInstance("DSA").generatePublic(new X509EncodedKeySpec(this.publicKey));
            Signature verifier = Signature.getInstance("SHA1withDSA");
            verifier.initVerify(key);
            verifier.update(data);
            return verifier.verify(signature);
        } catch (GeneralSecurityException e) {
            return false;
        }
    }
}
