package com.priralio.wcp.parser;

import java.util.Map;

/**
 * Answer of the calling API. "0000" is the code of a created room.
 */
public class CallAPI {
	private String code;
	private String message;

	/**
	 * Reads the map made by JSONParser.parseJSON and, like APITokenRtnVO.from, overwrites a field
	 * only when its value is present.
	 */
	public CallAPI from(Map<String, String> raw) {
		String strCode = raw.get("code");
		if(null!=strCode) {
			code = strCode;
		}

		String strMsg = raw.get("message");
		if(null!=strMsg) {
			message = strMsg;
		}

		return this;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
