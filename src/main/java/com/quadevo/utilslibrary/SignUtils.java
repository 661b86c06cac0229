/*
 * Signs request parameters with SHA1WithRSA, encrypts and decrypts with RSA PKCS#1 in blocks, and
 * offers MD5 and Base64 helpers. The two static key strings have to be set before any signing or
 * RSA call; while they are null, key parsing throws, and each method catches that and returns null
 * or "". Parameter maps go through getSignContent, which sorts keys and joins them into the text
 * that sign hashes. Encryption and decryption both split data through doFinal with block sizes
 * that fit a 1024-bit key.
 */
package com.quadevo.utilslibrary;

import android.util.Base64;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * 请求签名、RSA 加解密、MD5 和本地存储的编码
 * <p>
 * 密钥由服务器下发(getFrontRsaKeyVo)：PUBLIC_KEY_FRONT 用于加密，PRIVATE_KEY_BACK 用于签名和解密。
 * 密钥均为 Base64 文本(公钥 X.509，私钥 PKCS#8)，其中的换行会被忽略。
 */
public class SignUtils {

    private static final String KEY_ALGORITHM = "RSA";
    private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";
    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
    /** RSA 1024 位密钥一次最多加密 117 字节、解密 128 字节 */
    private static final int MAX_ENCRYPT_BLOCK = 117;
    /**
     * 128 bytes is the ciphertext size of a 1024-bit key, and 117 leaves the 11 bytes PKCS#1
     * padding needs; a different key length needs both values changed.
     */
    private static final int MAX_DECRYPT_BLOCK = 128;

    /** 服务器下发的公钥 */
    public static String PUBLIC_KEY_FRONT;
    /** 服务器下发的私钥 */
    public static String PRIVATE_KEY_BACK;

    /**
     * 给表单参数签名：除 sign 外的参数按键名排序拼成 k1=v1&k2=v2，用私钥签名后放入 "sign"
     */
    public static void getSignRSA(Map<String, String> maps) {
        // If signing fails, the map is left without a sign entry rather than holding a null value.
        String sign = sign(getSignContent(maps), PRIVATE_KEY_BACK);
        if (sign != null) {
            maps.put("sign", sign);
        }
    }

    /**
     * 给 JSON 参数签名，返回带 "sign" 字段的 JSON 文本
     */
    public static String getSignStr(Map<String, Object> maps) {
        // A sign key already in maps is copied into the JSON but skipped in the signed text, and
        // put then overwrites it with the new signature.
        JSONObject jsonObject = new JSONObject(maps);
        String sign = sign(getSignContent(maps), PRIVATE_KEY_BACK);
        if (sign != null) {
            try {
                // put only throws for an invalid name or value; on failure the JSON is returned
                // without a signature.
                jsonObject.put("sign", sign);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    private static String getSignContent(Map<String, ?> maps) {
        // Keys sort in String natural order, which is case-sensitive with uppercase first.
        // Example: {b=2, a=1, sign=x, c=null} gives "a=1&b=2".
        List<String> keys = new ArrayList<>(maps.keySet());
        Collections.sort(keys);
        StringBuilder content = new StringBuilder();
        for (String key : keys) {
            Object value = maps.get(key);
            // Null values are left out entirely, while empty strings still produce "key=".
            if ("sign".equals(key) || value == null) {
                continue;
            }
            if (content.length() > 0) {
                content.append("&");
            }
            // Values are appended in their toString form, without URL encoding.
            content.append(key).append("=").append(value);
        }
        return content.toString();
    }

    /**
     * SHA1WithRSA 签名
     *
     * @param content    待签名文本
     * @param privateKey Base64 的 PKCS#8 私钥
     * @return Base64 的签名，失败时为 null
     */
    public static String sign(String content, String privateKey) {
        try {
            // Any failure, such as a null key, bad Base64 or a wrong key format, is printed and
            // turns into null.
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(getPrivateKey(privateKey));
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the signature on one line with no trailing newline.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 用公钥加密
     *
     * @param publicKey Base64 的 X.509 公钥
     * @param data      明文
     * @return 密文，失败时为 null
     */
    public static byte[] encryptByPublicKey(String publicKey, String data) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKey(publicKey));
            // Example with a 1024-bit key: 300 UTF-8 bytes are encrypted as 117 + 117 + 66, giving
            // 3 x 128 = 384 bytes of ciphertext.
            return doFinal(cipher, data.getBytes(StandardCharsets.UTF_8), MAX_ENCRYPT_BLOCK);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 用服务器下发的公钥加密，返回 Base64 文本，失败时为 ""
     */
    public static String strEncryptByPublicKey(String data) {
        // Null data is treated as empty text; a failed encryption gives "" rather than null.
        byte[] bytes = encryptByPublicKey(PUBLIC_KEY_FRONT, data == null ? "" : data);
        return bytes == null ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * 密码的密文形式(用服务器下发的公钥加密)
     */
    public static String getCipher(String password) {
        return strEncryptByPublicKey(password);
    }

    /**
     * 用服务器下发的私钥解密 Base64 密文
     *
     * @return 明文，失败时为 null
     */
    public static String decryptByPrivateKey2(String data) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            // Uses PRIVATE_KEY_BACK, so it only reverses data encrypted with the matching public
            // key.
            cipher.init(Cipher.DECRYPT_MODE, getPrivateKey(PRIVATE_KEY_BACK));
            // Base64.DEFAULT decoding tolerates line breaks; a trailing block shorter than 128
            // bytes makes doFinal throw, and the method returns null.
            byte[] bytes = doFinal(cipher, Base64.decode(data, Base64.DEFAULT), MAX_DECRYPT_BLOCK);
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static byte[] doFinal(Cipher cipher, byte[] data, int block) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each chunk is a separate doFinal call, so every block is padded or unpadded on its own
        // and the outputs are joined; empty input yields an empty array.
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return out.toByteArray();
    }

    private static PublicKey getPublicKey(String key) throws Exception {
        // \\s strips spaces, tabs and line breaks, so PEM-style text split over several lines
        // still decodes.
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(key.replaceAll("\\s", ""), Base64.DEFAULT));
        return KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(keySpec);
    }

    private static PrivateKey getPrivateKey(String key) throws Exception {
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(key.replaceAll("\\s", ""), Base64.DEFAULT));
        return KeyFactory.getInstance(KEY_ALGORITHM).generatePrivate(keySpec);
    }

    /**
     * 本地存储的值编码后保存
     */
    public static String encodeToString(String value) {
        // Reversible Base64 of the UTF-8 bytes; a null value throws NullPointerException.
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * 还原 encodeToString 编码的值，不是编码过的文本时抛出异常
     */
    public static String decryptToString(String value) {
        // Decodes with NO_WRAP to match encodeToString; Base64.decode throws
        // IllegalArgumentException on text that is not valid Base64.
        return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /**
     * 32 位小写 MD5
     */
    public static String MD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255 so %02x prints two hex digits, e.g.
                // -1 becomes ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty string when MD5 is unavailable or str is null.
        return "";
    }

    /**
     * MD5，length 为 16 时取 32 位结果的中间 16 位
     */
    public static String md5(String str, int length) {
        String md5 = MD5(str);
        if (length == 16 && md5.length() == 32) {
            // Takes characters 8 to 23 of the 32-character result; any other length returns the
            // full 32 characters.
            return md5.substring(8, 24);
        }
        return md5;
    }
}
