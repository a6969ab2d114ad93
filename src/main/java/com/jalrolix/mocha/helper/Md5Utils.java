/*
 * Computes a file's MD5 as a 32-character lowercase hex string and checks it against an expected
 * value, ignoring case.
 */
package com.jalrolix.mocha.helper;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * Returns null when MD5 is unavailable or the file cannot be opened. A read error is rethrown
     * as RuntimeException, and once opened the stream is closed in every case.
     */
    public static String computeMd5(File file) {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        InputStream is;
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }

        byte[] buffer = new byte[8192];
        int read;
        try {
            // read returns -1 at end of stream, which ends the loop. The 8 KB buffer keeps memory
            // use flat for large files.
            while ((read = is.read(buffer)) > 0) {
                md5.update(buffer, 0, read);
            }
            byte[] digest = md5.digest();
            BigInteger bi = new BigInteger(1, digest);
            String output = bi.toString(16);
            // BigInteger drops leading zeros, so a digest starting with byte 0x0a prints only 31
            // digits. Padding to 32 with '0' restores the lost zero.
            output = String.format("%32s", output).replace(' ', '0');
            return output;

        } catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns false for an empty expected value, a null file or a null computed hash. A
     * RuntimeException from a read error still propagates to the caller.
     */
    public static boolean verifyMd5(String providedMd5, File file) {
        if (TextUtils.isEmpty(providedMd5) || file == null) {
            return false;
        }
        String calculatedMd5 = computeMd5(file);
        if (calculatedMd5 == null) {
            return false;
        }

        String calculatedDigest = "Calculated digest: " + calculatedMd5;
        String providedDigest = "Provided digest: " + providedMd5;

        return calculatedMd5.equalsIgnoreCase(providedMd5);
    }

}
