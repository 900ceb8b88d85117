/*
 * DES in ECB mode with PKCS5 padding, where one method handles both directions and the cipher side
 * is always Base64 text.
 */
package app.dalravio.fxs.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES加解密, 密文为Base64文本
 */
public class DESUtils {

    public static final int MODE_DECRYPT = 1;

    /**
     * @param key  密钥, 取前8个字节
     * @param data 明文或Base64密文
     * @param mode 1解密, 其它加密
     */
    public static String getDES(String key, String data, int mode) throws Exception {
        // UTF-8 key bytes are cut or zero-padded to exactly 8, so only the first 8 bytes matter
        // and keys that share them act alike.
        byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // Any mode value other than 1 encrypts.
        if (mode == MODE_DECRYPT) {
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "DES"));
            // A wrong key or damaged text makes doFinal throw, usually for bad padding.
            byte[] plain = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(plain, StandardCharsets.UTF_8);
        }
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DES"));
        // PKCS5 always pads: 5 plaintext bytes make one 8-byte block (12 Base64 characters), and 8
        // bytes make two blocks (24 characters).
        byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
