package garverel.android.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The two hashes used to sign requests: MD5 of the sorted parameters and the HMAC-SHA1 of the
 * path plus that MD5.
 */
public class MyEncoders {

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex digits, e.g. "" gives
     * "d41d8cd98f00b204e9800998ecf8427e".
     */
    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime provides MD5.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The value of the "sign" header: the hex HMAC-SHA1 with key "phone", Base64-encoded as
     * LoginActivity.getHMACSha1 does, but without its trailing line break. Null if the MAC cannot
     * be computed.
     */
    public static String getHMACSha1(String stringToSha1WithKey) {
        try {
            String hmacSha1 = HmacSha1Signature.calculateRFC2104HMAC(stringToSha1WithKey, "phone");
            return Base64.encodeToString(hmacSha1.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (Exception e) {
            MyLog.e("! Error:", "getHMACSha1: " + e.getMessage());
            return null;
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
            sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
