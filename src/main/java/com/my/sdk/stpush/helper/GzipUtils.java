/*
 * Converts strings to GZIP bytes and back, with UTF-8 wrappers over the methods that take a
 * charset, and checks a byte array for the GZIP header. compress and decompress both return null
 * for null or empty input. decompress also returns null when the data is not valid GZIP or the
 * charset is unsupported.
 */
package com.my.sdk.stpush.helper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {
	
	public static final String CHARSET_UTF8 = "UTF-8";
	
	/**
	 * gzip字符串压缩
	 */
	public static byte[] compress(String str , String charsetName) {
        if (str == null || str.length() == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
		try {
			gzip = new GZIPOutputStream(out);
			gzip.write(str.getBytes(charsetName));
	        // close finishes the deflater and writes the GZIP trailer into out, so it has to run
	        // before toByteArray or the bytes would be incomplete.
	        gzip.close();
		} catch (IOException e) {}
        return out.toByteArray();    
	}
	
	/**
	 * gzip字符串解压缩
	 */
	 public static String decompressUtf8(byte[] str){
		 return decompress(str, CHARSET_UTF8);
	 }
	
	 /**
	  * gzip字符串压缩
	  */
	public static byte[] compressUtf8(String str){
		return compress(str, CHARSET_UTF8);
	}
	
	public static String decompress(byte[] str,String charsetName){   
        if (str == null || str.length == 0) {  
            return null;  
        }
        
        ByteArrayOutputStream out = new ByteArrayOutputStream();  
        ByteArrayInputStream in = new ByteArrayInputStream(str);  
        
        GZIPInputStream gunzip = null;
		try {
			gunzip = new GZIPInputStream(in);
			
	        byte[] buffer = new byte[256];  
	        int n;  
	        // Reads in 256-byte chunks until read returns -1 at the end of the stream; a zero
	        // count writes nothing and the loop continues.
	        while ((n = gunzip.read(buffer)) >= 0) {  
	            out.write(buffer, 0, n);  
	        }  
	          
	        // toString()使用平台默认编码，也可以显式的指定如toString("GBK")  
	        return out.toString(charsetName);
		} catch (IOException e) {
			return null;
		} finally {
			if (gunzip != null) {
				try {
					gunzip.close();
				} catch (IOException e) {}
			}
		} 
    }  
	
	/**
	 * 检测数据是否被压缩
	 */
	public static boolean isGzip(byte[] input) {
		// Joins the first two bytes into a 16-bit value, masking the second so its sign does not
		// spread, e.g. 0x1F and 0x8B give 0x1F8B, the GZIP magic number. At least two bytes are
		// needed: a shorter array throws ArrayIndexOutOfBoundsException and null throws
		// NullPointerException.
		int head = ((input[0] << 8) | input[1] & 0xFF);
		return head == 0x1F8B;
	}
}
