/*
 * Computes the lowercase hex MD5 of a file through a lazily created singleton. One MessageDigest
 * is shared by all calls, so fileMd5 holds a lock for the whole read and hash, and computeDigest
 * leaves the digest empty for the next file either through digest() or an explicit reset.
 */
package com.vellania.socket.pushmodel;

import com.vellania.util.VellaniaUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileMd5Helper {

	private static FileMd5Helper instance = null;
	
	private Object lock = new Object();
	private MessageDigest digest = null;
	private char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
	
	private FileMd5Helper() {
		try {
			this.digest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static FileMd5Helper getInstance() {
		if (instance == null) {
			instance = new FileMd5Helper();
		}
		
		return instance;
	}
	
	private String computeDigest(InputStream fis) {
		String result = null;
		
		byte[] buffer = new byte[1024];
		int read;
		BufferedInputStream bis = null;

		try {
			bis = new BufferedInputStream(fis);
			
			// read returns -1 at end of stream, which ends the loop.
			while ((read = bis.read(buffer)) > 0) {
				this.digest.update(buffer, 0, read);
			}

			bis.close();

			// digest() also resets the MessageDigest, so the next file starts clean.
			result = toHex(digest.digest());
		} catch (Exception ex) {
			// On a read error the partial data is discarded and null is returned.
			this.digest.reset();
			try {
				if (bis != null) {
					bis.close();
				}					
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			ex.printStackTrace();
		} 
	
		return result;
	}
	
	/**
	 * Each byte becomes two hex characters, high nibble first: 0xA7 gives "a7", and a 16-byte MD5
	 * gives 32 characters. Masking with 0xf0 before shifting keeps sign extension out of the
	 * index.
	 */
	private String toHex(byte[] digest) {
        StringBuilder ret = new StringBuilder(digest.length * 2);
        
        for (int i = 0; i < digest.length; i++) {
            ret.append(hexDigits[(digest[i] & 0xf0) >>> 4]);
            ret.append(hexDigits[digest[i] & 0x0f]);
        }
        
        return ret.toString();
    }
	
	/**
	 * Return MD5 value of file.
	 * @param path Stored path of file.
	 * @return MD5 value of file.
	 */
	public String fileMd5(String path) {
		synchronized (lock) {
			FileInputStream fis = null;
			String md5 = null;

			try {
				// The path goes through VellaniaUtils.stripSdcardPrefix first; if opening or
				// hashing fails, null is returned.
				fis = new FileInputStream(VellaniaUtils.stripSdcardPrefix(path)); // 打开文件
				md5 = this.computeDigest(fis); // 计算MD5值
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return md5;
		}
	}
}
