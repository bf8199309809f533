package com.priralio.wcp.parser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class JSONParser {
	/**
	 * Top-level key that wraps every server response; both parse methods drop it before
	 * flattening.
	 */
	public static final String JSON_PARSER_ROOT = "wcpdc";

	
	/**
	 * Server에서 전송받은 Login 정보를 String 형태의 JSON으로 받아서 APITokenRtnVO형태로 변환
	 * @param loginMessage Login 정보 String 형태
	 * @return APITokenRtnVO loginMessage VO 형태
	 * @throws Exception
	 */
	public static APITokenRtnVO parseAPIToken(String loginMessage) throws Exception {
		// Throws if the text is not JSON or has no object under "wcpdc".
		JSONObject jsonObj = new JSONObject(loginMessage);
		JSONObject jsonWCP = jsonObj.getJSONObject(JSON_PARSER_ROOT);
		Map<String, String> out = new HashMap<String, String>();
		parseJSON(jsonWCP, out);
		
		APITokenRtnVO apiTokenRtnVO = new APITokenRtnVO();
		return apiTokenRtnVO.from(out);
	}
	
	
	/**
	 * API 요청에 대한 응답 데이터를 CallAPI VO 형태로 변환
	 * @param callMessage API 요청 응답 정보 String 형태
	 * @return CallAPI API 요청 응답 정보 VO 형태
	 */
	public static CallAPI parseCallAPI(String callMessage) {
		JSONObject jsonObj = new JSONObject(callMessage);
		JSONObject jsonWCP = jsonObj.getJSONObject(JSON_PARSER_ROOT);
		Map<String, String> out = new HashMap<String, String>();
		parseJSON(jsonWCP, out);
		
		CallAPI callApi = new CallAPI();
		return callApi.from(out);
	}
	
	/**
	 * JSON Data를 평탄화하여 key/value Map으로 파싱 수행
	 * @param json json 형태 데이터
	 * @param out 파싱된 결과가 담길 Map
	 * @return 파싱된 결과 Data Map
	 */
	private static Map<String, String> parseJSON(JSONObject json, Map<String, String> out) {
		// Nested objects all write into one flat map, so a key seen at two depths keeps whichever
		// comes last, and JSONObject key order is not fixed.
		Iterator<String> keys = json.keys();
		while(keys.hasNext()) {  
			String key = keys.next();
			String val = null;
			try {
				// A non-object value makes this throw, which routes it to the string branch below.
				JSONObject value = json.getJSONObject(key);
				parseJSON(value, out);
			} catch (Exception e) {
				// Not a nested object: skip "uris" and "ttl", keep the rest as strings
				if (key.equals("uris") || key.equals("ttl")) {
					continue;
				}
				val = json.getString(key);
			} 
			if(val != null) {
				out.put(key, val);
			}
		}
		return out;
	}
}
