/*
 * Encrypts and decrypts text with AES in ECB mode with PKCS5 padding, carrying the ciphertext as
 * Base64 through Base64Util. encrypt and decrypt build a 128-bit key from the UTF-8 bytes of a
 * passphrase and return an empty string on any failure instead of throwing. decryptOne uses the
 * key bytes directly and lets errors propagate. getRawKey derives a 128-bit key from a seeded
 * SHA1PRNG and uses the CryptoProvider on SDK levels above 23.
 */
package com.sz.ndspadf.uitls;

import android.os.Build;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密
 * 
 */
public class AESUtil {
	private static final String AES = "AES";
	private static final String SHA1PRNG = "SHA1PRNG";
	private static final String HEX = "0123456789ABCDEF";
	private static final String CBC_PKCS5_PADDING = "AES/CBC/NoPadding";

	/**
	 * The key is the first 16 UTF-8 bytes of key, padded with zero bytes when it is shorter: "abc"
	 * gives 61 62 63 followed by 13 zeros, and a 20-byte key loses its last 4 bytes. The output is
	 * Base64 in Android's DEFAULT form, which adds line breaks.
	 */
	public static String encrypt(String src, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			byte[] raw = new byte[16];
			byte[] origin= key.getBytes("utf-8");
			int len=origin.length;
			System.arraycopy(origin,0,raw,0, len<=16?len:16);
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			byte[] encrypted = cipher.doFinal(src.getBytes("utf-8"));

			return Base64Util.encode(encrypted);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Builds its key exactly as encrypt does, so the same passphrase is needed. Blank input, and
	 * input that fails to decode or decrypt, both yield an empty string.
	 */
	public static String decrypt(String src, String key) {
		if (StringUtil.isBlank(src))return "";
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			byte[] raw = new byte[16];
			byte[] origin= key.getBytes("utf-8");
			int len=origin.length;
			System.arraycopy(origin,0,raw,0, len<=16?len:16);
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			byte[] encrypted = Base64Util.decode(src);// 先用bAES64解密
			byte[] original = cipher.doFinal(encrypted);
			String originalString = new String(original,"utf-8");
			return originalString;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	//aeskey 秘密key
    public static String decryptOne(String content, String aeskey) throws Exception {
        // 产生密钥
        KeyGenerator keyGen = KeyGenerator.getInstance(AES); //密钥生成
        keyGen.init(128);
        // Cipher完成加密或解密工作类

        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // Takes every byte of aeskey in the platform charset, so AES accepts it only at 16, 24 or
        // 32 bytes; any other length makes cipher.init throw.
        byte[] enCodeFormat = aeskey.getBytes();
        // 转换密钥
        Key key = new SecretKeySpec(enCodeFormat, AES);
        // 初始化为加密或解密
        cipher.init(Cipher.DECRYPT_MODE, key);
        // 加密或解密内容
        byte[] content1 = cipher.doFinal(Base64Util.decode(content));
		// Decodes with the platform default charset, unlike decrypt, which uses UTF-8.
		String de_content = new String(content1);
        // 返回解密内容
        return de_content;
    }

    /**
     * kgen.init draws the 128 key bits from sr, so the key is derived from seed through that
     * generator.
     */
    private static byte[] getRawKey(byte[] seed) throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance(AES);
        SecureRandom sr = null;
        if (Build.VERSION.SDK_INT > 23) {
            sr = SecureRandom.getInstance("SHA1PRNG", new CryptoProvider());
        } else {
            sr = SecureRandom.getInstance("SHA1PRNG");
        }

        sr.setSeed(seed);
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        byte[] raw = skey.getEncoded();
        return raw;
    }

    /**
     * Registers one SecureRandom entry that maps the name SHA1PRNG to the implementation class
     * named in the first put, and marks it as implemented in software.
     */
    public static class CryptoProvider extends Provider {
        public CryptoProvider() {
            super("Crypto", 1.0, "HARMONY (SHA1 digest; SecureRandom; SHA1withDSA signature)");
            put("SecureRandom.SHA1PRNG", "org.apache.harmony.security.provider.crypto.SHA1PRNG_SecureRandomImpl");
            put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
        }
    }
}
