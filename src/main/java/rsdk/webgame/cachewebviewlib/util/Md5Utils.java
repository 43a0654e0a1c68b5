/*
 * Hashes strings with MD5 and turns digest bytes into hex text in the requested case.
 */
package rsdk.webgame.cachewebviewlib.util;

import java.security.MessageDigest;

public class Md5Utils {

	public static String md5(String src,boolean upperCase) {
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset; on any failure an empty string is
			// returned.
			result = bytesToHex(md.digest(src.getBytes()),upperCase);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 字节转16进制
	 *
	 * @param bytes     字节数组
	 * @param upperCase 是否转为大写
	 * @return 16进制字符串
	 */
	public static String bytesToHex(byte[] bytes,boolean upperCase) {
		StringBuffer md5str = new StringBuffer();
		// 把数组每一字节换成16进制连成md5字符串
		int digital;
		for (int i = 0; i < bytes.length; i++) {
			digital = bytes[i];
			// Bytes are signed, so -1 becomes 255 and prints as ff; values below 16 get a leading
			// 0 so every byte takes exactly two digits.
			if (digital < 0) {
				digital += 256;
			}
			if (digital < 16) {
				md5str.append("0");
			}
			md5str.append(Integer.toHexString(digital));
		}
		if(upperCase){
			return md5str.toString().toUpperCase();
		}
		return md5str.toString().toLowerCase();
	} 
	
	
}
