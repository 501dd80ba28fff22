/*
 * Reads a key file as text, dropping lines that start with '-' and ending each kept line with a
 * carriage return.
 */
package com.selnetor.android.desutil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public final class KeyFileReader {

	/**
	 * 读取key文件，跳过以'-'开头的行
	 * @param keyFile	待读取的key文件
	 * @return	key内容
	 * @throws IOException
	 */
	public static String readKeyFile(File keyFile) throws IOException {
		if(keyFile == null){
			throw new IOException("keyFile is null");
		}
		
		StringBuffer keyBuffer = new StringBuffer();
		FileReader reader = new FileReader(keyFile);
		BufferedReader br = new BufferedReader(reader);
		String line = null;
		while((line = br.readLine()) != null){
			// Every line must be non-empty, since charAt(0) on an empty line throws
			// StringIndexOutOfBoundsException.
			if(line.charAt(0) == '-'){
				continue;
			}
			keyBuffer.append(line).append("\r");
		}
		reader.close();
		
		return keyBuffer.toString();
	}
	
}
