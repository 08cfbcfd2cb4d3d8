/*
 * Hashes a string with MD5 and renders the 16-byte digest as 32 lowercase hex characters.
 */
package com.ft.consult.upload;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * MD5 Util
 */
public class Md5Util {

    public static String md5(String plain) {
        // Returned as a single space if the MD5 algorithm is unavailable.
        String hex = " ";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            // getBytes uses the platform default charset, so the hash of non-ASCII input depends
            // on it.
            md.update(plain.getBytes());
            byte[] md5 = md.digest();
            hex = toHex(md5);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hex;
    }

    public static String toHex(byte[] buffer) {
        StringBuilder sb = new StringBuilder(buffer.length * 2);
        for (byte b : buffer) {
            // Each byte becomes two digits, high nibble first; for example, 0x0a gives 0 then a,
            // keeping the leading zero that a single toHexString call would drop.
            sb.append(Integer.toHexString((b & 0xf0) >>> 4));
            sb.append(Integer.toHexString(b & 0xf));
        }
        return sb.toString().toLowerCase(Locale.US);
    }
}
