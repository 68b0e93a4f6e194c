/*
 * The seed argument is never read, and a null text comes back as null.
 */
package com.lijun.cleanmaster.util;

/**
 * The app hides some of its strings behind this cipher. This build decodes nothing: decrypt hands
 * the given text back unchanged, so each hidden string stands for itself.
 */
public class AesCipher {
    public static String decrypt(String seed, String text) {
        return text;
    }
}
