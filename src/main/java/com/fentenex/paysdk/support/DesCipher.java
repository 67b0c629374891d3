/*
 * Static DES helpers in CBC mode with PKCS5 padding, where the key bytes also serve as the IV.
 * encrypt returns Base64 text and decryptDefault reverses it with the built-in key. decryptBytes
 * pairs with hexToBytes to read hex ciphertext, as ProductStore does with its config asset. On
 * failure the methods rethrow a wrapped exception, return null, or return an empty string,
 * depending on the method.
 */
package com.fentenex.paysdk.support;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {

    public static String encryptDefault(String cleartext)throws Exception {
        return encrypt("asdfwef5", cleartext.getBytes());
    }

	/**
	 * Encrypts plaintext using DES Algorithm.
	 * @param keyString DES key (must be 8 bytes Long)
	 * @param cleartext Clear Text Byte Array To Be Encrypted
	 * @return Base64 encoded cipher text
	 */
	public static String encrypt(String keyString, byte[] cleartext) throws Exception {

		try {
			// The key string must encode to at least 8 bytes for DESKeySpec. Because the same
			// bytes form the IV, init also requires exactly 8 bytes.
			DESKeySpec desKeySpec = new DESKeySpec(keyString.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(desKeySpec);
			
			Cipher desCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			desCipher.init(Cipher.ENCRYPT_MODE, key,new IvParameterSpec(keyString.getBytes()));

            byte[] encrypted_bytes = desCipher.doFinal(cleartext);
            // Base64.DEFAULT adds line breaks every 76 characters and a trailing newline.
            // decryptDefault decodes with the same flag, which accepts them.
            return new String(Base64.encode(encrypted_bytes,Base64.DEFAULT));
		}
		catch (Exception e) {
			throw new Exception(e); 
		}
	}
	

	public static byte[] decrypt(String keyString,byte[] cleartext) throws Exception {

		try {
			DESKeySpec dks = new DESKeySpec(keyString.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(dks);
			
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key,new IvParameterSpec(keyString.getBytes()));
			return cipher.doFinal(cleartext);
		}
		catch (Exception e) {
			throw new Exception(e); 
		}
	}
	
	/**
	 * Decrypts Base64 encoded ciphertext using DES Algorithm and the default key.
	 * @param cleartext Base64 encoded cipher text
	 * @return decrypted text, or an empty string on failure
	 */
	public static String decryptDefault(String cleartext){
		try {
            byte[] bytes = decrypt("asdfwef5",Base64.decode(cleartext.getBytes(),Base64.DEFAULT));
            return new String(bytes);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

    /**
     * Returns null on any failure instead of throwing, so callers must check the result before
     * using it.
     */
    public static byte[] decryptBytes(byte[] encrypted,byte[] key){
        byte[] original;
        try {
            DESKeySpec dks = new DESKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey,new IvParameterSpec(key));

             original = cipher.doFinal(encrypted);  //这里原文是明文的byte[]
        } catch (Exception e) {
            System.out.println("exception:"+e.toString());
            return null;
        }
        return original;
    }

    public static byte[] hexToBytes(String hex){
	    byte[] b = null;
        // An empty string gives null, not an empty array. An odd trailing digit is dropped because
        // length/2 truncates, so "1A3" yields the single byte 0x1A.
        if(hex.length()<1)return null;
        else {
            b=new byte[hex.length()/2];
            for (int i=0;i<hex.length()/2;i++){
                // Each pair is the high digit times 16 plus the low digit, so "7F" gives 127. The
                // cast wraps larger values, so "FF" gives -1. A non-hex character throws
                // NumberFormatException.
                b[i]=(byte) (Integer.parseInt(hex.substring(i*2, i*2+1),16)*16+Integer.parseInt(hex.substring(i*2+1, i*2+2),16));
            }
        }
        return b;
    }
	
}
