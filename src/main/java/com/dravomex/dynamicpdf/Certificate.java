package com.dravomex.dynamicpdf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;

/**
 * Contains certificate data and utility functions.
 */
public class Certificate {
    private static String[] strings = {decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))
    };


    private X509Certificate certificate;
    private PrivateKey privateKey;
    String cachedSubjectName = null;
    boolean signSilently = true;
    String timestampServerUrl = "";

    /**
     * Loads a certificate and its private key from a keystore file.
     *
     * @param pfxFileName Path to the keystore file.
     * @param password    Keystore password.
     */
    public Certificate(String pfxFileName, String password)
            throws FileNotFoundException {
        String alias = null;
        char[] passwordChars = password.toCharArray();
        try {
            // Certificates are contained in a "Keystore"
            KeyStore keyStore = KeyStore.getInstance(strings[3]);

            // Open the keystore with the given password
            keyStore.load(new FileInputStream(new File(pfxFileName)),
                    passwordChars);

            // The last alias in the keystore is used
            Enumeration es = keyStore.aliases();
            while (es.hasMoreElements()) {
                alias = es.nextElement().toString();
            }

            // Get our private key
            privateKey = (PrivateKey) keyStore.getKey(alias, passwordChars);

            // Get our certificate
            certificate = (X509Certificate) keyStore.getCertificate(alias);

        } catch (KeyStoreException kse) {
            throw new GeneratorCertificateException(strings[7] + kse);
        } catch (UnrecoverableKeyException uke) {
            throw new GeneratorCertificateException(strings[5] + uke);
        } catch (NoSuchAlgorithmException nsae) {
            throw new GeneratorCertificateException(strings[2] + nsae);
        } catch (CertificateException ce) {
            throw new GeneratorCertificateException(strings[4] + ce);
        } catch (FileNotFoundException fnfe) {
            throw fnfe;
        } catch (IOException ioe) {
            throw new GeneratorException(strings[6] + ioe);
        }
    }


    /**
     * Extracts the value of a component of the certificate subject.
     */
    private String getCommonName() {
        String fullSubject = certificate.getSubjectX500Principal().getName();
        String[] parts = fullSubject.split("");
        boolean sentinel = Enums.defaultFlag;
        int i = 0;
        if (sentinel || i < parts.length) {
            do {
                if (parts[i].trim().startsWith(strings[9])) {
                    String[] commonName = parts[i].split("");
                    return (commonName.length > 1) ? commonName[1] : strings[8];
                }
            } while (++i < parts.length);
        }
        return strings[8];
    }

    /**
     * Reads an optional timestamp server URL from the certificate.
     *
     * @return The timestamp server URL if found in certificate.
     */
    private String readTimestampServerUrl() {
        boolean sentinel = Enums.defaultFlag;
        Set<String> nonCriticalOids = this.certificate.getNonCriticalExtensionOIDs();
        if (nonCriticalOids != null) {
            Iterator<String> it = nonCriticalOids.iterator();
            int l = sentinel ? 1 : 0;
            while (true) {
                if (l != 0) {
                    String oid = it.next();
                    if (oid.equalsIgnoreCase(strings[0])) {
                        byte[] octets = this.certificate.getExtensionValue(oid);

                        // move to the length byte following the first 0x86 tag
                        int i = 0;
                        int found = sentinel ? 1 : 0;
                        while (true) {
                            if (found != 0) {
                                if ((octets[i] & 0xff) == 0x86) {
                                    i++;
                                    if (!sentinel) {
                                        break;
                                    }
                                }
                                i++;
                                found = 0;
                                continue;
                            }
                            if (i >= octets.length) {
                                break;
                            }
                            found = 1;
                        }
                        int pos = i + 1;
                        byte len = octets[i];
                        byte[] urlData = new byte[len];
                        System.arraycopy(octets, pos, urlData, 0, len);

                        try {
                            timestampServerUrl = new String(urlData, strings[1]);
                            break;
                        } catch (UnsupportedEncodingException e) {
                            if (sentinel) {
                                l = 0;
                                continue;
                            }
                            break;
                        }
                    }
                    l = 0;
                } else {
                    if (!it.hasNext()) {
                        break;
                    }
                    l = 1;
                }
            }
        }
        return timestampServerUrl;
    }

    /**
     * Convenience method for building strings from obfuscated character arrays.
     */
    private static String decodeString(char[] chars) {
        int size = chars.length;
        for (int i = 0; size > i; i++) {
            int keyForChar;
            switch (i % 5) {
                case 0:
                    keyForChar = 86;
                    break;
                case 1:
                    keyForChar = 88;
                    break;
                case 2:
                    keyForChar = 124;
                    break;
                case 3:
                    keyForChar = 10;
                    break;
                default:
                    keyForChar = 60;
                    break;
            }
            chars[i] =
                    (char) (chars[i] ^ ((char) keyForChar));
        }
        return new String(chars).intern();
    }

    /**
     * Converts an obfuscated string to characters, pre-applying the key to
     * single-character strings.
     */
    private static char[] prepareChars(String inputString) {
        char[] chars = inputString.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= (char) (int) 60;
        }
        return chars;
    }

    /**
     * Gets the {@link java.security.cert.X509Certificate} backing this object.
     *
     * @return The certificate.
     */
    public X509Certificate getCertificate() {
        return this.certificate;
    }

    /**
     * Gets the string representing the certificate issuer.
     *
     * @return The issuer.
     */
    public String getIssuer() {
        return this.certificate.getIssuerDN().getName();
    }

    /**
     * Gets the {@link java.security.PrivateKey} of this certificate.
     *
     * @return The private key.
     */
    public PrivateKey getPrivateKey() {
        return this.privateKey;
    }

    /**
     * Gets whether signing is done silently.
     *
     * @return The sign silently setting.
     */
    public boolean getSignSilently() {
        return this.signSilently;
    }


    /**
     * Gets the string representing the certificate Subject.
     *
     * @return The subject.
     */
    public String getSubject() {
        return this.certificate.getSubjectX500Principal().getName();
    }

    /**
     * Gets the url for the certificate timestamp service.
     *
     * @return The timestamp service url.
     */
    public String getTimestampServerUrl() {
        if (timestampServerUrl == "") this.readTimestampServerUrl();
        return timestampServerUrl;
    }

    /**
     * Sets whether signing is done silently.
     *
     * @param value The sign silently setting.
     */
    public void setSignSilently(boolean value) {
        this.signSilently = value;
    }

    /**
     * Gets the name extracted from the certificate subject, caching it.
     *
     * @return The certificate subject name.
     */
    public String subjectName() {
        if (this.cachedSubjectName == null) {
            this.cachedSubjectName = this.getCommonName();
        }
        return this.cachedSubjectName;
    }
}
