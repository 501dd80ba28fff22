/*
 * Signs text with a PKCS#8 private key, given either as a Base64 string or as a key file, under
 * DSA, SHA1withDSA, MD5withRSA or SHA1withRSA. Each named wrapper fixes the signature and key
 * algorithm names and calls sign, returning null when an algorithm is unavailable and rethrowing
 * any other failure. File keys go through KeyFileReader, which strips '-' lines, and then take the
 * same string path. The string-based sign raises checked exceptions unchecked through sneakyThrow.
 */
package com.selnetor.android.desutil;

import Decoder.BASE64Decoder;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class SignatureUtil {

	/**
	 * DSA
	 * @param data	待签名数据
	 * @param privateKeyFile	PKCS#8格式的私钥文件
	 * @return	byte[]	签名
	 * @throws IOException
	 */
	public static byte[] dsaSign(String data, File privateKeyFile) throws IOException{
		// The catch tests the runtime type because sign can throw NoSuchAlgorithmException
		// undeclared; precise rethrow lets throw e compile, since the try block's only checked
		// exception is IOException.
		try {
			return sign("DSA", data, privateKeyFile, "DSA");
		} catch (Exception e) {
			if (e instanceof NoSuchAlgorithmException) {
				return null;
			}
			throw e;
		}
	}
	
	/**
	 * DSA
	 * @param data 待签名数据
	 * @param pkcs8PrivateKeyString pkcs8PrivateKeyString为pkcs#8格式的base64编码格式的DSA私钥
	 * @return byte[] 签名
	 */
	public static byte[] dsaSign(String data, String pkcs8PrivateKeyString){
		// Same pattern as the file variant; other failures, such as InvalidKeySpecException for a
		// malformed key, propagate although undeclared.
		try {
			return sign("DSA", data, pkcs8PrivateKeyString, "DSA");
		} catch (Exception e) {
			if (e instanceof NoSuchAlgorithmException) {
				return null;
			}
			throw e;
		}
	}
	
	
	/**
	 * MD5WithRSA
	 * @param data	待签名数据
	 * @param privateKeyFile	PKCS#8格式的私钥文件
	 * @return byte[] 签名
	 * @throws IOException
	 */
	public static byte[] md5WithRSASign(String data, File privateKeyFile) throws IOException{
		try {
			return sign("MD5withRSA", data, privateKeyFile, "RSA");
		} catch (Exception e) {
			if (e instanceof NoSuchAlgorithmException) {
				return null;
			}
			throw e;
		}
	}
	
	/**
	 * MD5WithRSA
	 * @param data	待签名数据
	 * @param pkcs8PrivateKeyString pkcs8PrivateKeyString为pkcs#8格式的base64编码格式的RSA私钥
	 * @return byte[] 签名
	 */
	public static byte[] md5WithRSASign(String data, String pkcs8PrivateKeyString){
		try {
			return sign("MD5withRSA", data, pkcs8PrivateKeyString, "RSA");
		} catch (Exception e) {
			if (e instanceof NoSuchAlgorithmException) {
				return null;
			}
			throw e;
		}
	}
	
	
	/**
	 * SHA1WithDSA
	 * @param data	待签名数据
	 * @param privateKeyFile	PKCS#8格式的私钥文件
	 * @return byte[] 签名
	 * @throws IOException
	 */
	public static byte[] sha1WithDSASign(String data, File privateKeyFile) throws IOException{
		try {
			return sign("SHA1withDSA", data, privateKeyFile, "DSA");
		} catch (Exception e) {
			if (e instanceof NoSuchAlgorithmException) {
				return null;
			}
			throw e;
		}
	}
	
	/**
	 * SHA1WithDSA
	 * @param data 待签名数据
	 * @param pkcs8PrivateKeyString pkcs8PrivateKeyString为pkcs#8格式的base64编码格式的DSA私钥
	 * @return byte[] 签名
	 */
	public static byte[] sha1WithDSASign(String data, String pkcs8PrivateKeyString){
		try {
			return sign("SHA1withDSA", data, pkcs8PrivateKeyString, "DSA");
		} catch (Exception e) {
			if (e instanceof NoSuchAlgorithmException) {
				return null;
			}
			throw e;
		}
	}
	
	/**
	 * SHA1WithRSA
	 * @param data	待签名数据
	 * @param privateKeyFile	PKCS#8格式的私钥文件
	 * @return byte[] 签名
	 * @throws IOException
	 */
	public static byte[] sha1WithRSASign(String data, File privateKeyFile) throws IOException{
		try {
			return sign("SHA1withRSA", data, privateKeyFile, "RSA");
		} catch (Exception e) {
			if (e instanceof NoSuchAlgorithmException) {
				return null;
			}
			throw e;
		}
	}
	
	/**
	 * SHA1WithRSA
	 * @param data 待签名数据
	 * @param pkcs8PrivateKeyString pkcs8PrivateKeyString为pkcs#8格式的base64编码格式的RSA私钥
	 * @return byte[] 签名
	 */
	public static byte[] sha1WithRSASign(String data, String pkcs8PrivateKeyString){
		try {
			return sign("SHA1withRSA", data, pkcs8PrivateKeyString, "RSA");
		} catch (Exception e) {
			if (e instanceof NoSuchAlgorithmException) {
				return null;
			}
			throw e;
		}
	}
	
	/**
	 * This check fires before KeyFileReader's own null check, so a null file gives
	 * IllegalArgumentException rather than IOException.
	 */
	public static byte[] sign(String signAlgorithm, String data, File privateKeyFile, String keyAlgorithm) throws IOException{
		if(privateKeyFile == null){
			throw new IllegalArgumentException("privateKeyFile is null");
		}
		
		return sign(signAlgorithm, data, KeyFileReader.readKeyFile(privateKeyFile), keyAlgorithm);
	}
	
	/**
	 * 用base64编码的PKCS#8私钥对数据签名，data为空时返回空数组；
	 * 出错时原样抛出异常
	 */
	public static byte[] sign(String signAlgorithm, String data, String pkcs8PrivateKeyString, String keyAlgorithm){
		// Null or empty data returns an empty array before any other argument is checked, so it
		// succeeds even with a null key or algorithm.
		if(StringUtil.isEmpty(data)){
			return new byte[0];
		}
		
		if(StringUtil.isEmpty(signAlgorithm)){
			// An empty algorithm name is reported as NoSuchAlgorithmException, which the wrappers
			// turn into null; names are trimmed after the check, so " SHA1withRSA " is accepted.
			throw SignatureUtil.<RuntimeException>sneakyThrow(new NoSuchAlgorithmException("signAlgorithm is empty"));
		}
		
		signAlgorithm = signAlgorithm.trim();
		
		if(StringUtil.isEmpty(pkcs8PrivateKeyString)){
			// InvalidKeyException is not a NoSuchAlgorithmException, so the wrappers rethrow it
			// instead of returning null.
			throw SignatureUtil.<RuntimeException>sneakyThrow(new InvalidKeyException("pkcs8PrivateKeyString is empty"));
		}
		
		if(StringUtil.isEmpty(keyAlgorithm)){
			throw SignatureUtil.<RuntimeException>sneakyThrow(new NoSuchAlgorithmException("keyAlgorithm is empty"));
		}
		
		keyAlgorithm = keyAlgorithm.trim();
		try {
			Signature signature = Signature.getInstance(signAlgorithm);
			BASE64Decoder decoder = new BASE64Decoder();
			byte[] pkcs8PrivateKeyBase64Decoded = decoder.decodeBuffer(pkcs8PrivateKeyString);
			PKCS8EncodedKeySpec pKCS8EncodedKeySpec = new PKCS8EncodedKeySpec(pkcs8PrivateKeyBase64Decoded);
			KeyFactory keyFactory = KeyFactory.getInstance(keyAlgorithm);
			PrivateKey privateKey = keyFactory.generatePrivate(pKCS8EncodedKeySpec);
			signature.initSign(privateKey);
			// Data bytes come from the platform default charset, so a verifier must encode the
			// text the same way.
			signature.update(data.getBytes());
			return signature.sign();
		} catch (Exception e) {
			throw SignatureUtil.<RuntimeException>sneakyThrow(e);
		}
	}

	/**
	 * 抛出异常而无需在方法签名中声明受检异常
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
