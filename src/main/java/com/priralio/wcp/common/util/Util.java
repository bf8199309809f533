/*
 * Decodes a Base64 string into UTF-8 text and then URL-decodes it, so %XX escapes and plus signs
 * become characters again.
 */
package com.priralio.wcp.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.commons.codec.binary.Base64;

public class Util {
	
	public static String toBase64Dec(String encStr){
		byte[] authEnc = Base64.decodeBase64(encStr);
		String authStr = null;
		try {
			authStr = new String(authEnc,"UTF-8");
			authStr = URLDecoder.decode(authStr,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		return authStr;
	}
}
