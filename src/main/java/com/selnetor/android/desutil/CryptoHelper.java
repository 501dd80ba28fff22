/*
 * Provides DES and triple DES string encryption plus an RSA-protected setup payload through static
 * methods that rely on static fields set by the singleton constructor. getInstance must run first:
 * it reads the triple DES key text from a string resource and keeps the Context that loadInitData
 * hands to RsaDecryptor and uses for error messages. Single DES results travel as lowercase hex,
 * written by toHex and read back by hexToBytes, while triple DES results travel as Base64.
 */
package com.selnetor.android.desutil;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONArray;

public final class CryptoHelper {
	private static CryptoHelper instance;
	/**
	 * Shared triple DES key text; it is null until getInstance runs, and until then the triple DES
	 * methods fail with NullPointerException.
	 */
	private static String secretKey;
	private static Context appContext;
	
	private CryptoHelper(Context context) {
		secretKey = ResourceUtil.getString(context, "secretKey");
		appContext = context;
	}
	
	/**
	 * Only the first call's context is kept; later calls return the same instance and ignore their
	 * argument.
	 */
	public static CryptoHelper getInstance(Context context){
		if(instance == null){
			instance = new CryptoHelper(context);
		}
		
		return instance;
	}
	/**
	 * DESKeySpec needs at least 8 UTF-8 bytes of key and uses the first 8; a shorter key, like any
	 * other failure here, yields null, and so does empty data.
	 */
	public static String encryptDes(String data, String key){
		String result = null;
		if (!data.equals("")) {
			Cipher cipher;
			SecureRandom random;
			try {
				random = new SecureRandom();
				DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("UTF-8"));
				SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
				SecretKey secretKey = factory.generateSecret(desKeySpec);
				cipher = Cipher.getInstance("DES");
				cipher.init(Cipher.ENCRYPT_MODE, secretKey, random);
				byte encryptedData[] = cipher.doFinal(data.getBytes("UTF-8"));
				result = toHex(encryptedData);
				
			} catch (Exception ignored) {
				
			}
		}
		return result;
	}

	private static String toHex(byte[] buf) {
		StringBuffer stringBuffer = new StringBuffer();
		String hex = null;
		for (int i = 0; i < buf.length; i++) {
			// Masking with 0xff maps the signed byte to 0..255, and one-digit values get a leading
			// zero, e.g. -1 gives "ff" and 10 gives "0a", so each byte always takes two
			// characters.
			hex = Integer.toHexString(buf[i] & 0xff);
			if (hex.length() == 1) {
				stringBuffer.append("0" + hex);
			} else {
				stringBuffer.append(hex);
			}

		}
		return new String(stringBuffer).toLowerCase();
	}

	/**
	 * Builds a fresh RsaDecryptor on every call, reloading both keys; any failure, including a
	 * too-short element, surfaces as a plain Exception with the initdata_NInfo text.
	 */
	public static String[] loadInitData(String encryptedText) throws Exception {
		RsaDecryptor rsaDecryptor;
		String decryptedText;
		try {
			rsaDecryptor = new RsaDecryptor(appContext);
		} catch (Exception e) {
			throw new Exception(ResourceUtil.getString(appContext, "initdata_NInfo"));
		}
		try {
			decryptedText = rsaDecryptor.decryptBase64(encryptedText);
			JSONArray jsonArray = new JSONArray(decryptedText);
			// 两段结果各自按固定位置删掉三个字符
			StringBuilder builder = new StringBuilder(jsonArray.getString(0));
			// Each deletion acts on the already shortened text, so indexes 0, 2, 6 remove original
			// positions 0, 3 and 8: "abcdefghij" becomes "bcefghj", and fewer than 9 characters
			// throws.
			builder.deleteCharAt(0);
			builder.deleteCharAt(2);
			builder.deleteCharAt(6);
			
			String[] parts = new String[2];
			parts[0] = builder.toString();
			// The builder is cleared and reused; here indexes 0, 4, 6 remove original positions 0,
			// 5 and 8, so "abcdefghij" becomes "bcdeghj".
			builder.delete(0, builder.length());
			builder.append(jsonArray.getString(1));
			builder.deleteCharAt(0);
			builder.deleteCharAt(4);
			builder.deleteCharAt(6);
			parts[1] = builder.toString();
			return parts;
		} catch (Exception e) {
			throw new Exception(ResourceUtil.getString(appContext, "initdata_NInfo"));
		}
	}
	
	/**
	 * On any failure, including odd-length or non-hex input or a key under 8 bytes, returns the
	 * input unchanged rather than null; the plaintext is built with the platform default charset.
	 */
	public static String decryptDes(String data, String key){
		try
		{
			Cipher cipher;
			SecureRandom random = new SecureRandom();
			DESKeySpec desKey = new DESKeySpec(key.getBytes("UTF-8"));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secretKey = keyFactory.generateSecret(desKey);
			cipher= Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE,secretKey, random);
			return new String ( cipher.doFinal(CryptoHelper.hexToBytes(data)));
		} 
		catch (Exception ignored){
			
		}
		return data;
		
		
	}

	/**
	 * Parses two characters per byte, e.g. "0aff" gives 10 and -1; odd length throws
	 * IllegalArgumentException and a non-hex pair throws NumberFormatException.
	 */
	private static byte[] hexToBytes(String data) {
		byte[] dataBytes = null;
	    try {
			byte[] dataChar = data.getBytes("UTF-8");
			if (dataChar.length % 2 != 0){
				throw new IllegalArgumentException("Invalid hex string");
			}
			dataBytes =  new byte[dataChar.length/2];
			for(int i = 0; i < dataChar.length; i +=2){
				String byteStr = new String(dataChar, i, 2);
	            dataBytes[i/2] = (byte) Integer.parseInt(byteStr, 16);
	        }
		} catch (UnsupportedEncodingException ignored) {
			
		}
	    return dataBytes;		
	}

	public static String encryptTripleDes(String data, String key)
			throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// Here secretKey still names the static field, because the local of that name is declared
		// on the next line; DESedeKeySpec uses its first 24 bytes, and the key argument only
		// becomes the CBC IV, which must be 8 bytes.
		DESedeKeySpec desKey = new DESedeKeySpec(secretKey.getBytes());
		SecretKeyFactory skf = SecretKeyFactory.getInstance("desede");
		SecretKey secretKey = skf.generateSecret(desKey);

		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		IvParameterSpec ivSpec = new IvParameterSpec(key.getBytes());
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
		byte[] results = cipher.doFinal(data.getBytes("utf-8"));
		return Base64.encode(results);
	}

	/**
	 * Same steps and output as encryptTripleDes, including using the key argument as the IV.
	 */
	public static String encryptTripleDesWithKey(String data, String key)
			throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		DESedeKeySpec desKey = new DESedeKeySpec(secretKey.getBytes());
		SecretKeyFactory skf = SecretKeyFactory.getInstance("desede");
		SecretKey secretKey = skf.generateSecret(desKey);

		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		IvParameterSpec ivSpec = new IvParameterSpec(key.getBytes());
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
		byte[] results = cipher.doFinal(data.getBytes("utf-8"));
		return Base64.encode(results);
	}

	public static String decryptTripleDes(String data, String key)
			throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		DESedeKeySpec desKey = new DESedeKeySpec(secretKey.getBytes());
		SecretKeyFactory skf = SecretKeyFactory.getInstance("desede");
		SecretKey secretKey = skf.generateSecret(desKey);

		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		// Decryption must use the same IV as encryption; a different IV garbles only the first
		// 8-byte block of plaintext.
		IvParameterSpec ivSpec = new IvParameterSpec(key.getBytes());
		cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
		byte[] retByte = cipher.doFinal(Base64.decode(data));
		return new String(retByte, "utf-8");
	}

}
