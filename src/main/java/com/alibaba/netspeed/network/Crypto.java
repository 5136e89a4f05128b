/*
 * Checks a Base64-encoded JSON secret with a native signature check, and encrypts and decrypts
 * strings with AES-256-CBC using hex-encoded keys and IVs. refreshSecretKey clears the stored
 * policy and resets the policy pull time only when verifySDKSecretKey succeeds. The two AES
 * methods share getKey and toByte to turn hex strings into bytes, and they pass ciphertext as
 * Base64 text.
 */
package com.alibaba.netspeed.network;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class Crypto {
    private static final String TAG = "ns-crypto";

    static native String getPolicyKey();

    // Native signature check; returns 0 when the signature is valid.
    static native int verify(String data, String secKey, String sign);

    /**
     * Deletion runs first and always, so a secret that fails the check still leaves no policy
     * behind.
     */
    static void refreshSecretKey(String secretKey) {
        Policy.deletePolicy();
        if (verifySDKSecretKey(secretKey)) {
            Policy.resetPolicyPullTime();
        }
    }

    static boolean verifySDKSecretKey(String secret) {
        try {
            // Flag 0 is Base64.DEFAULT, and the decoded bytes become a string in the platform
            // default charset. A null or malformed secret, or any missing JSON key, throws and
            // ends in the catch below, which returns false.
            String json = new String(Base64.decode(secret.getBytes(StandardCharsets.UTF_8), 0));
            JSONObject object = new JSONObject(json);
            String aliyunUid = object.getString("aliyun_uid");
            String appId = object.getString("ipa_app_id");
            String secKey = object.getString("sec_key");
            String sign = object.getString("sign");
            // The signed message is the uid followed directly by the app id; user info is saved
            // only when the check passes.
            if (verify(aliyunUid + appId, secKey, sign) == 0) {
                Log.d(TAG, "verify secret success");
                Utils.saveAliyunUserInfo(aliyunUid, appId);
                return true;
            }
        } catch (Throwable e) {
            Log.e(TAG, "exception: " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds a 32-byte key from hex: 20 hex characters fill 10 bytes and the other 22 stay zero,
     * while more than 64 characters are cut to the first 32 bytes.
     */
    private static SecretKeySpec getKey(String keyString) throws UnsupportedEncodingException {
        byte[] finalKey = new byte[32];
        Arrays.fill(finalKey, (byte) 0);
        byte[] tmpArray = toByte(keyString);
        System.arraycopy(tmpArray, 0, finalKey, 0, tmpArray.length < finalKey.length ? tmpArray.length : finalKey.length);
        return new SecretKeySpec(finalKey, "AES");
    }

    /**
     * Reads two hex digits per byte, so "0aff" gives {10, -1}. A trailing odd character is
     * ignored, and a non-hex pair throws NumberFormatException, which neither AES method catches.
     */
    private static byte[] toByte(String hexString) {
        byte[] result = new byte[(hexString.length() / 2)];
        for (int i = 0; i < result.length; i++) {
            result[i] = Integer.valueOf(hexString.substring(i * 2, (i * 2) + 2), 16).byteValue();
        }
        return result;
    }

    public static String bytes2Hex(byte[] bts) {
        String des = "";
        for (byte b : bts) {
            // b & 255 maps byte -1 to 255, giving "ff"; byte 5 gives "5", which is padded to "05".
            String tmp = Integer.toHexString(b & 255);
            if (tmp.length() == 1) {
                des = des + "0";
            }
            des = des + tmp;
        }
        return des;
    }

    /**
     * Returns null when the key or plaintext is null or empty, Base64 ciphertext on success, and
     * "" when a caught crypto or encoding exception occurs.
     */
    public static String AES256Encode(String stringToEncode, String keyString, String saltString) throws NullPointerException {
        if (keyString == null || keyString.length() == 0) {
            return null;
        }
        if (stringToEncode == null || stringToEncode.length() == 0) {
            return null;
        }
        try {
            SecretKeySpec key = getKey(keyString);
            byte[] result = stringToEncode.getBytes("UTF8");
            // The salt is the IV in hex and must decode to 16 bytes; any other length fails init
            // and returns "", while a null salt throws to the caller.
            byte[] iv = toByte(saltString);
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE; flag 0 inserts line breaks into long Base64 output.
            c.init(1, key, ivSpec);
            return Base64.encodeToString(c.doFinal(result), 0);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            return "";
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            return "";
        } catch (NoSuchAlgorithmException e3) {
            e3.printStackTrace();
            return "";
        } catch (BadPaddingException e4) {
            e4.printStackTrace();
            return "";
        } catch (NoSuchPaddingException e5) {
            e5.printStackTrace();
            return "";
        } catch (IllegalBlockSizeException e6) {
            e6.printStackTrace();
            return "";
        } catch (InvalidAlgorithmParameterException e7) {
            e7.printStackTrace();
            return "";
        }
    }

    /**
     * Mirrors AES256Encode: null for an empty key or text, plaintext on success, and "" when a
     * wrong key or salt breaks the padding.
     */
    public static String AES256Decrypt(String text, String keyString, String saltString) {
        if (keyString == null || keyString.length() == 0) {
            return null;
        }
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            SecretKeySpec key = getKey(keyString);
            IvParameterSpec ivSpec = new IvParameterSpec(toByte(saltString));
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(2, key, ivSpec);
            return new String(c.doFinal(Base64.decode(text, 0)), "UTF-8");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e1) {
            e1.printStackTrace();
        } catch (InvalidKeyException e2) {
            e2.printStackTrace();
        } catch (IllegalBlockSizeException e3) {
            e3.printStackTrace();
        } catch (BadPaddingException e4) {
            e4.printStackTrace();
        } catch (UnsupportedEncodingException e5) {
            e5.printStackTrace();
        } catch (InvalidAlgorithmParameterException e6) {
            e6.printStackTrace();
        }
        return "";
    }
}
