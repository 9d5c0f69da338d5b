/*
 * Tests SecureDataStore on a JCEKS keystore file in a temporary folder. The config comes from an
 * anonymous SecureStoreConfig with no certificates and the given password. The tests check that
 * values round-trip without appearing in clear text in the file, and that a second store on the
 * same file sees writes and removals. They also cover replacing an empty file with a new store,
 * objects stored as JSON, and the exceptions raised for bad keys, empty values and an unwritable
 * path.
 */
package com.jaldatro.common.store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.Certificate;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SecureDataStoreTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SecureStoreConfig config(final File file, final String password) {
        return new SecureStoreConfig() {
            @Override
            public File getKeystoreFile() {
                return file;
            }

            @Override
            public Certificate[] getCertificates() {
                return null;
            }

            @Override
            public String getPassword() {
                return password;
            }

            @Override
            public String getKeystoreType() {
                // JCEKS is the Java keystore type that can hold secret-key entries, which the
                // plain JKS type cannot.
                return "JCEKS";
            }
        };
    }

    @Test
    public void storesReadsAndRemovesValuesEncrypted() throws Exception {
        File file = new File(folder.getRoot(), "store.jks");
        SecureDataStore store = new SecureDataStore(config(file, "secret"));

        store.storeKey("token", "access-token-123");
        assertEquals("access-token-123", store.retrieveKey("token"));
        // The value is not written in clear text.
        String raw = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        // ISO_8859_1 maps each byte to exactly one char, so a plain-text copy of the value
        // anywhere in the file would show up as a substring.
        assertFalse(raw.contains("access-token-123"));

        // A new store on the same file reads what the first one wrote.
        SecureDataStore reopened = new SecureDataStore(config(file, "secret"));
        assertEquals("access-token-123", reopened.retrieveKey("token"));

        reopened.clearKey("token");
        assertNull(reopened.retrieveKey("token"));
        // A value cleared through one store also reads as null through the other store, so neither
        // keeps its own copy of it.
        assertNull(store.retrieveKey("token"));

        assertTrue(store.deleteStore());
        assertFalse(file.exists());
        // A second delete finds no file and returns false instead of throwing.
        assertFalse(store.deleteStore());
    }

    @Test
    public void anEmptyStoreFileIsReplacedWithANewStore() throws Exception {
        // A write cut short leaves the file empty (storeKey truncates it before writing).
        File file = folder.newFile("empty.jks");

        SecureDataStore store = new SecureDataStore(config(file, "secret"));
        store.storeKey("token", "access-token-123");
        assertEquals("access-token-123", store.retrieveKey("token"));
    }

    @Test
    public void storesObjectsAsJson() {
        SecureDataStore store = new SecureDataStore(config(new File(folder.getRoot(), "objects.jks"), "pw"));
        Stored stored = new Stored();
        stored.name = "card";
        stored.count = 3;
        // A fixed millisecond timestamp makes Date.equals after the JSON round trip an exact
        // check.
        stored.when = new Date(1500000000000L);

        store.storeObject("obj", stored);
        Stored read = store.retrieveObject("obj", Stored.class);

        assertEquals("card", read.name);
        assertEquals(3, read.count);
        assertEquals(stored.when, read.when);
        // An absent key gives null, not an exception.
        assertNull(store.retrieveObject("missing", Stored.class));
    }

    @Test
    public void failsOnBadInput() {
        SecureDataStore store = new SecureDataStore(config(new File(folder.getRoot(), "bad.jks"), "pw"));
        try {
            store.storeKey(null, "value");
            fail("null key accepted");
        } catch (NullPointerException expected) {
            assertEquals("key must be not null.", expected.getMessage());
        }
        try {
            // An empty value gives no key material.
            store.storeKey("empty", "");
            fail("empty value accepted");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // The parent directory does not exist, so the constructor itself fails. The
            // RuntimeException it throws wraps a DataStoreException.
            new SecureDataStore(config(new File(folder.getRoot(), "no-such-dir/store.jks"), "pw"));
            fail("unwritable store accepted");
        } catch (RuntimeException expected) {
            assertTrue(expected.getCause() instanceof DataStoreException);
            assertEquals("Storage failed", expected.getCause().getMessage());
        }
    }

    static class Stored {
        String name;
        int count;
        Date when;
    }
}
