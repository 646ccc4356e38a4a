/*
 * Turns a Base64 ciphertext into a password and a hash that changes each minute. _getHashedInfo
 * calls decrypt, which runs AES/CBC with a key and IV read as byte arrays from the shared JNITest
 * instance. It then splits the plaintext on commas and '=' and hashes the company and system
 * fields with the current minute through getSha256Hash and bin2hex. A failure at any of these
 * steps ends in a null return rather than a thrown exception.
 */
package Helpers;

import android.util.Base64;

import com.example.so.JNITest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCryptoHash {

    private static JNITest sharedPreferences = new JNITest();
    /**
     * Returns {Pass, hashedKey}, or null if decryption or any indexOf lookup fails. For plaintext
     * "C1,S2,k=pw,z", CompanyID is "C1", SystemID is "S2" and Pass is "pw", which is the text
     * between the first '=' after the second comma and the next comma.
     */
    public static String[] _getHashedInfo(String input) throws Exception {

        try{
        String[] arr = new String[2];

        // Decrypted text: "<company>,<system>,...=<pass>,..."
        String decryptData = decrypt(input);
        String CompanyID = decryptData.substring(0, decryptData.indexOf(","));
        String temp2 = decryptData.substring(decryptData.indexOf(",")).substring(1);
        String SystemID = temp2.substring(0, temp2.indexOf(","));
        String temp3 = temp2.substring(temp2.indexOf(",")).substring(1);
        String temp4 = temp3.substring(temp3.indexOf("=")).substring(1);
        String Pass = temp4.substring(0, temp4.indexOf(","));

        // Hash includes the current time in whole minutes
        String dataToHash = CompanyID + "," + SystemID + ",t=" + Math.abs(new Date().getTime() / 1000 / 60);
        // Because the minute count is part of the input, two calls give the same hash only within
        // the same clock minute. At 120000 ms since the epoch, the input ends in ",t=2".
        String hashedKey = getSha256Hash(dataToHash);

        arr[0] = Pass;
        arr[1] = hashedKey;

        return arr;
        }
        catch (Exception e){
            return null;
        }
    }

    public static String decrypt(String cipherText) throws Exception {
        try
        {
        byte[] k = sharedPreferences._getInfo_k();
        byte[] v = sharedPreferences._getInfo_v();
        final SecretKeySpec key = new SecretKeySpec(k,"AES");
        final IvParameterSpec iv = new IvParameterSpec(v);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        final byte[] decodedCipherText = Base64.decode(cipherText, Base64.DEFAULT);
        final byte[] decryptedBytes = cipher.doFinal(decodedCipherText);
        final String decryptedString = new String(decryptedBytes);
        return decryptedString;
        }
        catch (Exception e)
        {
            return null;
        }
    }
    public static String getSha256Hash(String data) {

        try
        {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        digest.reset();
        return bin2hex(digest.digest(data.getBytes()));
        }
        catch (Exception e)
        {
            return null;

        }
    }

    /**
     * Masking with 0xFF keeps negative bytes to two hex digits, so -1 becomes "ff" and a SHA-256
     * digest becomes 64 characters.
     */
    public static String bin2hex(byte[] data) {
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data)
            hex.append(String.format("%02x", b & 0xFF));
        return hex.toString();
    }
}
