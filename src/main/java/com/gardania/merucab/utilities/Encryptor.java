/*
 * encrypt and decrypt share the cipher helper and one byte layout: a 16-byte IV, then the AES
 * output, all in Base64. decrypt splits the decoded bytes at offset 16 and needs the same key
 * string that encrypt used.
 */
package com.gardania.merucab.utilities;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible text encryption: AES-CBC under the SHA-256 of the key string, with a random IV
 * written in front of the cipher text, the whole given as Base64 text. Empty text stays empty.
 */
public class Encryptor {

    public String encrypt(String text, String key) throws Exception {
        byte[] iv = new byte[16];
        // A fresh random IV on each call makes equal texts encrypt to different strings.
        new SecureRandom().nextBytes(iv);
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes("UTF-8"));
        // copyOf zero-fills past the IV, then arraycopy writes the cipher text from offset 16. For
        // example, 5 bytes of text pad to one block, giving 32 bytes in all.
        byte[] all = Arrays.copyOf(iv, 16 + out.length);
        System.arraycopy(out, 0, all, 16, out.length);
        return Base64.encodeToString(all, Base64.DEFAULT);
    }

    public String decrypt(String text, String key) throws Exception {
        if (text.isEmpty()) {
            return "";
        }
        byte[] all = Base64.decode(text, Base64.DEFAULT);
        return new String(cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(all, 16)).doFinal(all, 16, all.length - 16), "UTF-8");
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The 32-byte digest gives an AES-256 key from a key string of any length.
        byte[] secret = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        cipher.init(mode, new SecretKeySpec(secret, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
