/*
 * Computes MD5 digests of files and byte data. File digests come back as lowercase 32-character
 * hex strings and data digests as raw byte arrays. The file variant streams the file in 1024-byte
 * chunks into the digest and returns null for a missing file, a directory or a read failure. The
 * comparison methods treat that null as a mismatch.
 */
package com.quadevo.utilslibrary;

import com.quadevo.xmpp.xmpp.util.Mylog;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * 功能介绍：md5加密算法
 */
public class FileMD5 {

    public static String getFileMD5(File file) {
        if (!file.exists() || !file.isFile()) {
            Mylog.i("md5===========1");
            return null;
        }

        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // read returns -1 only at end of stream, and only the first len bytes of the buffer
            // are valid on each pass.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            Mylog.i("md5===========2" + e.getMessage());
            e.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (byte d : digest.digest()) {
            String str = Integer.toHexString(d & 0xff);
            // toHexString drops leading zeros, so byte 0x0a becomes "a" and is padded to "0a",
            // keeping two characters per byte.
            if (str.length() == 1) {
                str = "0" + str;
            }
            builder.append(str);
        }
        return builder.toString();
    }

    public static String getFileMD5(String filepath) {
        return getFileMD5(new File(filepath));
    }

    //md5 加密后二进制字节数组
    public static byte[] encryptMD5(byte[] data) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(data);
        return md5.digest();
    }

    public static byte[] encryptMD5(String data) throws Exception {
        // ISO8859-1 turns each char up to U+00FF into exactly one byte.
        return encryptMD5(data.getBytes("ISO8859-1"));
    }

    public static boolean isSameMd5(File file1, File file2) {
        String md51 = getFileMD5(file1);
        String md52 = getFileMD5(file2);
        // Checking the first digest for null means two unreadable files never compare equal.
        return md51 != null && md51.equals(md52);
    }

    public static boolean isSameMd5(String filepath1, String filepath2) {
        return isSameMd5(new File(filepath1), new File(filepath2));
    }
}
