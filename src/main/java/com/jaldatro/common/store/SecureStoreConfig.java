/*
 * Supplies the keystore file, type and password, plus the certificate chain that SecureDataStore
 * attaches to every entry it stores.
 */
package com.jaldatro.common.store;

import java.io.File;
import java.security.cert.Certificate;

import org.jetbrains.annotations.NotNull;

/**
 * Config holder for secured data store
 */
public interface SecureStoreConfig {

    @NotNull
    File getKeystoreFile();

    @NotNull
    Certificate[] getCertificates();

    @NotNull
    String getPassword();

    @NotNull
    String getKeystoreType();
}
