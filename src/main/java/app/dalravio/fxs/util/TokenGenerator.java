/*
 * Turns a parameter map into a token. It joins the keys and values, lowercases the text, sorts its
 * characters and takes the MD5 hex digest. Sorting means the token does not depend on the map's
 * iteration order, only on which characters appear. asc exposes the sorting step alone, and
 * encryptMD5 the hashing step alone.
 */
package app.dalravio.fxs.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class TokenGenerator {
    /**
     * 对map中的键和值进行组合排序生成token
     */
    public static String generate(Map<String, String> params) {
        StringBuilder sbf = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Keys and values are trimmed first. A null key or value throws NullPointerException.
            String key = entry.getKey().trim();
            String value = entry.getValue().trim();
            // Values of userKey and secret are added without their key name. Every other entry
            // adds its key followed by its value.
            if ("userKey".equals(key) || "secret".equals(key)) {
                sbf.append(value);
            } else {
                sbf.append(key).append(value);
            }
        }
        String lowerCase = sbf.toString().toLowerCase();
        char[] charArray = lowerCase.toCharArray();
        // Characters are sorted by char code, so digits come before lowercase letters. For
        // example, {a=1, secret=X} builds "a1X", which becomes "a1x" and then "1ax".
        Arrays.sort(charArray);
        StringBuilder temp = new StringBuilder();
        for (char ch : charArray) {
            temp.append(ch);
        }
        // Stays null, and generate returns null, when the platform has no MD5 digest.
        String md5Str = null;
        try {
            md5Str = encryptMD5(temp.toString().trim());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5Str;
    }

    /**
     * Sorts the characters of token in ascending char-code order, with no lowercasing or hashing.
     */
    public static String asc(String token) {
        char[] arr = token.toCharArray();
        Arrays.sort(arr);
        String strAsc = "";
        for (char s : arr) {
            strAsc = strAsc + s;
        }
        return strAsc;
    }

    public static String encryptMD5(final String val) throws NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder(32);
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        try {
            byte[] srcBytes = val.getBytes("UTF-8");
            byte[] destBytes = md5.digest(srcBytes);
            for (byte ch : destBytes) {
                // Masking with 0xFF maps each signed byte to 0–255, and leftPad keeps two digits
                // per byte (0x0a becomes "0a"). The 16-byte digest therefore gives 32 hex
                // characters.
                sb.append(StringUtils.leftPad(Integer.toHexString(ch & 0xFF), 2, '0'));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Returns an empty string if UTF-8 encoding fails.
        return sb.toString();
    }
}
