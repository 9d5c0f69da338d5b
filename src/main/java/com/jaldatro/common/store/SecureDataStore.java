/*
 * Keeps string values as AES secret-key entries in a password-protected Java KeyStore file, and
 * objects as JSON strings made by a Jackson mapper. Every key operation reloads the keystore from
 * the file, changes the in-memory copy, and writes the whole keystore back, so the file is the
 * only lasting state and the synchronized methods take turns on the one shared KeyStore instance.
 * The constructor creates an empty keystore file when none exists; for an existing file it runs a
 * round trip of a test entry and replaces the file with an empty store if that check fails.
 * Checked failures are thrown through Exceptions.propagate wrapped in a DataStoreException.
 */
package com.jaldatro.common.store;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.util.ISO8601DateFormat;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.Strings;
import com.jaldatro.common.base.io.IoUtils;
import com.jaldatro.common.timber.Timber;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.exceptions.Exceptions;

/**
 * DataStore implementation with additional security layer
 */
public final class SecureDataStore implements DataStore {

    private static final String ENCRYPTION_ALGORITHM = "AES";
    private static final String CHARSET_UTF_8 = "UTF-8";

    /**
     * Serializes fields of any visibility and ignores getters, so the stored JSON follows declared
     * fields; dates are ISO-8601 text, and unknown properties are skipped, so JSON holding fields
     * a class no longer has still reads.
     */
    private final ObjectMapper mMapper = new ObjectMapper()
            .setDateFormat(new ISO8601DateFormat())
            .setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);



    /**
     * Reused by every operation; each load replaces its contents, so entries live in memory only
     * between a load and the store that follows it.
     */
    private KeyStore mKeyStore = null;
    /**
     * The same config password protects both the keystore file and each entry in it.
     */
    private KeyStore.PasswordProtection mProtectionParam = null;

    private final SecureStoreConfig mSecureStoreConfig;

    @Inject
    public SecureDataStore(@NotNull SecureStoreConfig secureStoreConfig) {
        mSecureStoreConfig = Preconditions.checkNotNull(secureStoreConfig, "secureStoreConfig");

        OutputStream outputStream = null;

        try {
            mKeyStore = KeyStore.getInstance(Preconditions.checkNotNull(mSecureStoreConfig.getKeystoreType(), "keystoreType"));
            mProtectionParam = new KeyStore.PasswordProtection(Preconditions.checkNotNull(mSecureStoreConfig.getPassword(), "password").toCharArray());

            File keystoreFile = Preconditions.checkNotNull(mSecureStoreConfig.getKeystoreFile(), "keystoreFile");

            if (!keystoreFile.exists()) {
                outputStream = new FileOutputStream(keystoreFile);
                // Loading from null starts an empty keystore, which is then written out as the new
                // file.
                mKeyStore.load(null, mProtectionParam.getPassword());
                mKeyStore.store(outputStream, mProtectionParam.getPassword());
            } else {
                boolean validated;
                try {
                    validated = validateKeyStore();
                } catch (RuntimeException e) {
                    Timber.e(e, "Keystore could not be loaded");
                    validated = false;
                }
                if(!validated){
                    // Replacing the store discards every entry the old file held.
                    recreateStore();
                }
            }

        } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException e) {
            Exceptions.propagate(new DataStoreException(e, "Storage failed"));

        } finally {
            IoUtils.safeClose(outputStream);
        }
    }

    /**
     * Removes the entry for the given key from the key store
     *
     * @param key alias of the entry to remove
     */
    @Override
    public synchronized void clearKey(String key) {

        Preconditions.checkNotNull(key, "key");

        InputStream fis = null;
        OutputStream fos = null;

        try {

            fis = new FileInputStream(mSecureStoreConfig.getKeystoreFile());

            // Reloading first means entries that another instance wrote to the same file are kept
            // when the store is rewritten.
            mKeyStore.load(fis, mProtectionParam.getPassword());
            mKeyStore.deleteEntry(key);

            // Opened only after the load has finished, because FileOutputStream truncates the file
            // as soon as it opens.
            fos = new FileOutputStream(mSecureStoreConfig.getKeystoreFile());

            mKeyStore.store(fos, mProtectionParam.getPassword());

        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
            Exceptions.propagate(new DataStoreException(e, "Error while clearing key %s", key));
        } finally {
            IoUtils.safeClose(fis);
            IoUtils.safeClose(fos);
        }
    }

    /**
     * Returns the string storeKey saved under the alias, rebuilt by decoding the entry's raw key
     * bytes as UTF-8, or null when the alias is absent.
     */
    @Override
    public synchronized String retrieveKey(String key) {

        FileInputStream fis = null;

        Preconditions.checkNotNull(key, "key");

        try {
            fis = new FileInputStream(mSecureStoreConfig.getKeystoreFile());

            mKeyStore.load(fis, mProtectionParam.getPassword());

            if (mKeyStore.containsAlias(key)) {

                KeyStore.SecretKeyEntry skEntry = (KeyStore.SecretKeyEntry) mKeyStore.getEntry(
                        key,
                        mProtectionParam
                );
                return new String(skEntry.getSecretKey().getEncoded(), CHARSET_UTF_8);
            } else {
                Timber.e("Alias %s not found", key);
                return null;
            }
        } catch (KeyStoreException | UnrecoverableEntryException | NoSuchAlgorithmException | CertificateException | IOException e) {
            Exceptions.propagate(new DataStoreException(e, "Error while retrieve key %s", key));
        } finally {
            IoUtils.safeClose(fis);
        }
        return null;
    }

    /**
     * Saves the value's UTF-8 bytes as the raw material of an AES secret key under the alias,
     * replacing any entry already there; the configured keystore type therefore has to accept
     * secret-key entries.
     */
    @Override
    public synchronized void storeKey(String key, String value) {
        Preconditions.checkNotNull(key, "key");
        Preconditions.checkNotNull(value, "value");

        OutputStream fos = null;
        InputStream fis = null;

        try {
            fis = new FileInputStream(mSecureStoreConfig.getKeystoreFile());

            mKeyStore.load(fis, mProtectionParam.getPassword());

            byte[] b = value.getBytes(CHARSET_UTF_8);
            // The value is used as key material as it is: "hello" becomes a 5-byte key. An empty
            // value makes SecretKeySpec throw IllegalArgumentException, which this method does not
            // catch or wrap.
            SecretKey originalKey = new SecretKeySpec(b, 0, b.length, ENCRYPTION_ALGORITHM);

            mKeyStore.setKeyEntry(key, originalKey, mProtectionParam.getPassword(), mSecureStoreConfig.getCertificates());

            File file = mSecureStoreConfig.getKeystoreFile();

            // As in clearKey, the file is truncated here, after the load has already read it.
            fos = new FileOutputStream(file);

            mKeyStore.store(fos, mProtectionParam.getPassword());

        } catch (IOException | GeneralSecurityException e) {
            Exceptions.propagate(new DataStoreException(e, "Error while storing key %s", key));
        } finally {
            IoUtils.safeClose(fis);
            IoUtils.safeClose(fos);
        }

    }

    /**
     * Returns true only when the file existed and was deleted; the in-memory KeyStore is left as
     * it was, and later key operations fail while no file exists, because each one opens the file
     * for reading first.
     */
    @Override
    public synchronized boolean deleteStore() {

        File file = mSecureStoreConfig.getKeystoreFile();
        return mSecureStoreConfig.getKeystoreFile().exists()
                ? file.delete()
                : false;
    }

    /**
     * Needs no lock of its own, because storeKey takes the lock around the keystore work.
     */
    @Override
    public void storeObject(String key, Object object) {
        try {
            String s = mMapper.writeValueAsString(object);
            storeKey(key, s);
        } catch (IOException e) {
            Exceptions.propagate(new DataStoreException(e, "Error while converting object to string"));
        }
    }

    /**
     * Returns null when nothing is stored under the key or Strings.isEmpty reports the stored text
     * empty; otherwise the JSON is read into the given class.
     */
    @Override
    @Nullable
    public <T> T retrieveObject(String key, Class<T> clazz) {
        try {
            String s = retrieveKey(key);
            if (!Strings.isEmpty(s)) {
                return mMapper.readValue(s, clazz);
            }
        } catch (IOException e) {
            Exceptions.propagate(new DataStoreException(e, "Error while converting string to object"));
        }
        return null;
    }

    /**
     * A matching test entry passes at once; otherwise the entry is written and read back. The test
     * entry stays in the store, and exceptions from either call reach the constructor's catch.
     */
    private boolean validateKeyStore() {
        String retrieved = retrieveKey("TEST_DATA");

        if ("TEST_DATA".equals(retrieved)) {
            return true;
        } else {
            storeKey("TEST_DATA", "TEST_DATA");
            retrieved = retrieveKey("TEST_DATA");
            return "TEST_DATA".equals(retrieved);
        }
    }

    /**
     * Deletes the file and writes a fresh empty keystore in its place; when the file is already
     * absent, nothing is written.
     */
    private synchronized void recreateStore() {

        OutputStream outputStream = null;

        try {
            File file = mSecureStoreConfig.getKeystoreFile();

            if (mSecureStoreConfig.getKeystoreFile().exists()) {
                boolean deleteStatus = file.delete();

                if (!deleteStatus) {
                    // Caught by this method's own catch and thrown again wrapped in a second
                    // DataStoreException.
                    throw new DataStoreException("Failed to delete keystore %s", file.getAbsolutePath());
                }

                outputStream = new FileOutputStream(file);
                mKeyStore.load(null, mProtectionParam.getPassword());
                mKeyStore.store(outputStream, mProtectionParam.getPassword());
            }
        } catch (DataStoreException | IOException | CertificateException | NoSuchAlgorithmException | KeyStoreException e) {
            Exceptions.propagate(new DataStoreException(e, "Storage failed"));
        } finally {
            IoUtils.safeClose(outputStream);
        }
    }
}
