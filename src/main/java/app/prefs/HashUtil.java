/*
 * Produces hex MD5 digests, and a 32-character random id made by hashing a dash-free UUID joined
 * to the current time in milliseconds.
 */
package app.prefs;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * 生成全局唯一ID
 *
 * <li/>md5加密获得唯一token
 */

public class HashUtil {
    // 十六进制字符
    private final static char[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f'};

    // 将一个字节以两位十六进制字符追加到sb
    private static void appendHexPair(StringBuffer sb, byte bt) {
        // The mask removes the sign extension of negative bytes: byte -89 (0xA7) gives high nibble
        // 10 and low nibble 7, so 'a' then '7'.
        char c0 = DIGITS[(bt >> 4) & 0xf];
        char c1 = DIGITS[bt & 0xf];
        sb.append(c0);
        sb.append(c1);
    }

    //生成一个固定长度的唯一字符串
    public static String generateId() {
        // Stays an empty string if hashing throws.
        String id = "";
        try {
            //每次调用都是不一样的uuid
            String source = UUID.randomUUID().toString();
            if (!TextUtils.isEmpty(source)) {
                source = source.replaceAll("-", "");
            }

            id = md5(source + "-" + System.currentTimeMillis());  // 包含当前时间
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }


    /**
     * md5加密
     */
    public static String md5(String s) {
        if (s == null) return "";
        try {
            // Hashes the string's bytes in the platform default charset; an empty string is
            // returned when MD5 is unavailable.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(s.getBytes(), 0, s.getBytes().length);
            return bytesToHex(md5.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 将字节数组转换为十六进制字符串
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) return "";
        // Two hex characters per byte, so a 16-byte MD5 digest becomes 32 characters.
        StringBuffer md5str = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            appendHexPair(md5str, bytes[i]);
        }
        return md5str.toString();
    }
}
