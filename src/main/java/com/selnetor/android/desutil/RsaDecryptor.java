/*
 * Loads an RSA key pair from two raw resources and decrypts Base64 text with the private key. Key
 * files are read line by line, lines starting with '-' are dropped, and the rest is Base64-decoded
 * into X.509 form for the public key or PKCS#8 form for the private key. Failures are rethrown
 * with messages taken from string resources. The constructor and decryptBase64 pass checked
 * exceptions on unchecked through sneakyThrow.
 */
package com.selnetor.android.desutil;

import Decoder.BASE64Decoder;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class RsaDecryptor {
	
	public static RsaDecryptor instance = null;
	private Context context;
	private RSAPrivateKey privateKey; 
	private RSAPublicKey publicKey;
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
		'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	
	/**
	 * Both keys load eagerly, public first, so a bad resource fails construction; the checked
	 * exception escapes undeclared, which is why callers catch Exception.
	 */
	public RsaDecryptor(Context context) {
		this.context = context;
		try {
			loadPublicKey();
			loadPrivateKey();
		} catch (Exception e) {
			throw RsaDecryptor.<RuntimeException>sneakyThrow(e);
		}
	}
	/**
	 * Returns the same private key body that loadPrivateKey decodes, still as Base64 text with
	 * '\r' separators; read errors are replaced by exceptions carrying resource text, without the
	 * original cause.
	 */
	public static String readPrivateKeyText(Context context) throws IOException {
    	String keyText;
    	BufferedReader br = null;
    	InputStream inputStream;
		try{
			inputStream = ResourceUtil.openRawStream(context, "pkcs_private_androidkey");
			br = new BufferedReader(new InputStreamReader(inputStream));
	    	StringBuilder keyTextBuffer = new StringBuilder();
			String line = null;
			
			while ((line = br.readLine()) != null) {  
			    if (line.charAt(0) == '-') {  
			        continue;  
			    }  
			    keyTextBuffer.append(line).append('\r');  
			} 
	    	keyText = keyTextBuffer.toString();
		}
		catch(IOException e){
			throw new IOException(ResourceUtil.getString(context, "RSA_EXCEPTION012"));
		}
		catch(NullPointerException e){
			throw new NullPointerException(ResourceUtil.getString(context, "RSA_EXCEPTION011"));
		}
		finally{
			if (br != null) {
				br.close();
			}
		}
		
        return keyText;
	}
	
	private void loadPublicKey() throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
		String keyText;
		BufferedReader br = null;
		InputStream inputStream;
		try{
			inputStream = ResourceUtil.openRawStream(context, "rsa_public_androidkey");
			br = new BufferedReader(new InputStreamReader(inputStream));
	    	StringBuilder keyTextBuffer = new StringBuilder();
			String line = null;
			
			while ((line = br.readLine()) != null) {  
			    if (line.charAt(0) == '-') {  
			        continue;  
			    }  
			    keyTextBuffer.append(line).append('\r');  
			} 
	    	keyText = keyTextBuffer.toString();
			BASE64Decoder base64Decoder = new BASE64Decoder();
			byte[] buffer = base64Decoder.decodeBuffer(keyText);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			// The decoded bytes must form an X.509 SubjectPublicKeyInfo structure, or
			// generatePublic throws InvalidKeySpecException, reported with the RSA_EXCEPTION018
			// text.
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
			publicKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);
		}
		catch(NoSuchAlgorithmException e){
			throw new NoSuchAlgorithmException(ResourceUtil.getString(context, "RSA_EXCEPTION014"));
		}
		catch(InvalidKeySpecException e){
			throw new InvalidKeySpecException(ResourceUtil.getString(context, "RSA_EXCEPTION018"));
		}
		catch(IOException e){
			throw new IOException(ResourceUtil.getString(context, "RSA_EXCEPTION017"));
		}
		catch(NullPointerException e){
			throw new NullPointerException(ResourceUtil.getString(context, "RSA_EXCEPTION019"));
		}
		finally{
			if (br != null) {
				br.close();
			}
		}
		
	}
	/**
	 * Decrypts one block with PKCS#1 v1.5 padding; each library failure is swapped for one
	 * carrying resource text, an InvalidKeyException becomes a plain Exception, and an unavailable
	 * padding scheme leaves the result null.
	 */
	private byte[] rsaDecrypt(RSAPrivateKey privateKey, byte[] bytes) throws Exception {
		if (privateKey == null) {
			throw new Exception(
					ResourceUtil.getString(context, "RSA_EXCEPTION005"));
		}
		byte[] resultBytes = null;
		Cipher cipher;
		try {
			cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			resultBytes = cipher.doFinal(bytes);
		}
		catch(NoSuchAlgorithmException e){
			throw new NoSuchAlgorithmException(
					ResourceUtil.getString(context, "RSA_EXCEPTION004"));
		}
		catch(NoSuchPaddingException ignored){
			
		}
		catch(InvalidKeyException e){
			throw new Exception(
					ResourceUtil.getString(context, "RSA_EXCEPTION003"));
		}
		catch(IllegalBlockSizeException e){
			throw new IllegalBlockSizeException(
					ResourceUtil.getString(context, "RSA_EXCEPTION002"));
		}
		catch(BadPaddingException e){
			throw new BadPaddingException(
					ResourceUtil.getString(context, "RSA_EXCEPTION001"));
		}
		return resultBytes;
	}

	private void loadPrivateKey() throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
		String privateKeyText;
		BufferedReader br = null;
		InputStream inputStream;
		try{
			inputStream = ResourceUtil.openRawStream(context, "pkcs_private_androidkey");
			br = new BufferedReader(new InputStreamReader(inputStream));
	    	StringBuilder keyTextBuffer = new StringBuilder();
			String line = null;
			
			while ((line = br.readLine()) != null) {  
			    if (line.charAt(0) == '-') {  
			        continue;  
			    }  
			    keyTextBuffer.append(line).append('\r');  
			} 
	    	privateKeyText = keyTextBuffer.toString();  
			BASE64Decoder base64Decoder = new BASE64Decoder();
			byte[] buffer = base64Decoder.decodeBuffer(privateKeyText);
			PKCS8EncodedKeySpec pKCS8EncodedKeySpec = new PKCS8EncodedKeySpec(buffer);
			KeyFactory factory = KeyFactory.getInstance("RSA");
			privateKey = (RSAPrivateKey) factory.generatePrivate(pKCS8EncodedKeySpec);
		}
		catch(NoSuchAlgorithmException e){
			throw new NoSuchAlgorithmException(ResourceUtil.getString(context, "RSA_EXCEPTION014"));
		}
		catch(InvalidKeySpecException e){
			// Private key spec errors use RSA_EXCEPTION013, unlike the public key's
			// RSA_EXCEPTION018, so the message shows which key failed to parse.
			throw new InvalidKeySpecException(ResourceUtil.getString(context, "RSA_EXCEPTION013"));
		}
		catch(IOException e){
			throw new IOException(ResourceUtil.getString(context, "RSA_EXCEPTION012"));
		}
		catch(NullPointerException e){
			throw new NullPointerException(ResourceUtil.getString(context, "RSA_EXCEPTION011"));
		}
		finally{
			if (br != null) {
				br.close();
			}
		}
	}

	/**
	 * Decodes Base64, decrypts with the private key and builds text with the platform default
	 * charset; any failure is rethrown unchanged but unchecked.
	 */
	public final String decryptBase64(String content){
		try {
			BASE64Decoder base64Decoder = new BASE64Decoder();
			byte[] plainBytes;
			plainBytes = rsaDecrypt(privateKey, base64Decoder.decodeBuffer(content));
			return new String(plainBytes);
		} catch (Exception e) {
			throw RsaDecryptor.<RuntimeException>sneakyThrow(e);
		}
	}

	/**
	 * 抛出异常而无需在方法签名中声明受检异常
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Erasure makes the cast to T a no-op at run time, so the original exception is thrown as
		// is; callers bind T to RuntimeException so the compiler sees it as unchecked, and the
		// RuntimeException return type lets them write throw sneakyThrow(e).
		throw (T) thrown;
	}
}
