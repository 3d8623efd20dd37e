package com.mellabex.utils;

import android.content.Context;
import android.util.Base64;

import com.mellabex.R;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding cipher of the server protocol. The 16-byte key is the aes_key setting and
 * serves as the IV too; the cipher text travels as standard Base64.
 */
public class AesCipher {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static SecretKeySpec keySpec;
    private static IvParameterSpec ivSpec;

    public AesCipher(Context context) {
        // getBytes uses the platform charset. The string must encode to exactly 16 bytes, as the
        // IV requires.
        byte[] key = context.getString(R.string.aes_key).getBytes();
        keySpec = new SecretKeySpec(key, "AES");
        ivSpec = new IvParameterSpec(key);
    }

    /**
     * At least one instance must be created first, because the static specs are set only in the
     * constructor.
     */
    public static String encrypt(String plainText) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        // NO_WRAP keeps the Base64 on one line.
        return Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt(String cipherText) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), "UTF-8");
    }
}
