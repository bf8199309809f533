/*
 * Shared constants for result reporting and server traffic: readable result messages, numeric
 * error codes, HTTP error texts, timeout values, encoding and content-type strings, and the key
 * names of a JSON reply. It holds no state and is read only through its static fields.
 */
package com.priralio.wcp.common.util;

public class ResultConstant {

	/**
	 * In these message strings only RESULT_SUCCESS marks success, and every other entry names a
	 * failure or an unexpected state, mostly around login, profile, buddy and presence requests.
	 */
	public static final String	RESULT_SUCCESS								= "SUCCESS";

	public static final String	RESULT_LOGIN_PARAMETER						= "Invalid Login Parameter";

	public static final String	RESULT_NOT_CONNECTED_TO_SERVER				= "Not connected to server";

	public static final String	RESULT_NOT_RESPONSE_FROM_SERVER				= "Not Response from Server";

	public static final String	RESULT_INVALID_ID_OR_PASSWORD				= "Invalid ID or Password";

	public static final String	RESULT_ALREADY_LOGGED_SERVER				= "Already logged in to server";

	public static final String	RESULT_ALREADY_LOGGED_OUT_SERVER			= "Already logged out to Server";

	public static final String	RESULT_UNKNOWN_ERROR_FROM_SERVER			= "Unknown error from Server";

	public static final String	RESULT_UNKNOWN_ERROR						= "Unknown error occurred while processing login";

	public static final String	RESULT_RELOGIN_IQ_ERROR						= "Reconnection_IQ_TYPE_ERROR";

	public static final String	RESULT_NOT_RESPONSE_FROM_SERVER_ON_STATUS_SET = "No response from server on status set";

	public static final String	RESULT_PROFILE_PARSE_ERROR					= "Result Profile Parse Error";

	public static final String	RESULT_PROFILE_TIMEOUT						= "Timeout getting Profile information";

	public static final String	RESULT_PROFILE_IQ_ERROR						= "Profile IQ Type Error";

	public static final String	RESULT_TYPE_ERROR							= "Profile Type Error";

	public static final String	RESULT_NOT_LOGGED_IN_TO_SERVER				= "Not logged in to server";

	public static final String	RESULT_BUDDY_IQ_ERROR						= "Buddy IQ Type Error";

	public static final String	RESULT_PRESENCE_TIMEOUT						= "Timeout sending Presence";

	/**
	 * Numeric codes, where ERRCODE_RESULT_OK (1000000) is the good-result code and
	 * ERRCODE_ETC_STACK_ERR (5599999) is the largest value.
	 */
	public static final int		ERRCODE_RESULT_OK							= 1000000;

	public static final int		ERRCODE_ALREADY_LOGGED_SERVER				= 1500301;

	public static final int		ERRCODE_NOT_CONNECT_TO_SERVER				= 3500101;

	public static final int		ERRCODE_NOT_RESPONSE_FROM_SERVER			= 3500102;

	public static final int		ERRCODE_ERROR_LOAD_BALENCE					= 3500200;

	public static final int		ERRCODE_NO_ERROR_CODE						= 5500100;

	public static final int		ERRCODE_SERVER_DOES_NOT_SUPPORT_CREATION	= 5500300;

	public static final int		ERRCODE_ETC_STACK_ERR						= 5599999;

	/**
	 * Each HTTP error text ends with a readable bracketed tag holding its status number, so the
	 * status can still be found in the message, and HTTP_ERROR_UNKNOWN carries -1 there.
	 */
	public static final String HTTP_ERROR_CODE_400							= "\ufffd\u07f8\ufffd\ufffd\ufffd \ufffd\ufffd\u00fb \ufffd\ufffd\ufffd\ufffd \ufffd\u0534\u03f4\ufffd.[HTTP_ERROR_CODE:400]";
	
	public static final String HTTP_ERROR_CODE_401							= "\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\u0534\u03f4\ufffd.[HTTP_ERROR_CODE:401]";
	
	public static final String HTTP_ERROR_CODE_405							= "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\u02b4\ufffd \ufffd\u07bc\u04b5\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\u0534\u03f4\ufffd.[HTTP_ERROR_CODE:405]";
	
	public static final String HTTP_ERROR_CODE_415							= "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\u02b4\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\u0534\u03f4\ufffd.[HTTP_ERROR_CODE:415]";
	
	public static final String HTTP_ERROR_CODE_500							= "\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\u0534\u03f4\ufffd.[HTTP_ERROR_CODE:500]";
	
	public static final String HTTP_ERROR_CODE_503							= "\ufffd\ufffd\ufffd\ufffd \ufffd\u033f\ufffd \ufffd\u04b0\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\u0534\u03f4\ufffd.[HTTP_ERROR_CODE:503]";
	
	public static final String HTTP_ERROR_UNKNOWN							= "\ufffd\u02fc\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\u0534\u03f4\ufffd.[HTTP_ERROR_CODE:-1]";
	
	
	/**
	 * 1000 * 72 evaluates to 72000, and the connection and socket timeouts share this value.
	 */
	public static final int SERVER_CONNECTION_TIMEOUT = 1000 * 72;
	
	public static final int SERVER_SOCKET_TIMEOUT = 1000 * 72;

	/**
	 * The charset name UTF-8 and the form-urlencoded media type, held as strings ready for
	 * encoding calls and a Content-Type header.
	 */
	public static final String TYPE_ENCODING = "UTF-8";
	
	public static final String HTTP_HEADERS_CONTENT_TYPE = "application/x-www-form-urlencoded";

	/**
	 * Key names for a JSON reply: JSON_RTN_API_ROOT holds the root key wcpdc, and the others name
	 * its code, message, token, username, password, stun, xmpp and domain fields.
	 */
	public static final String JSON_RTN_API_ROOT		= "wcpdc";
	public static final String JSON_RTN_API_CODE		= "code";
	public static final String	JSON_RTN_API_MSG				= "message";
	public static final String	JSON_RTN_API_APITOKEN			= "token";
	public static final String	JSON_RTN_API_USERNAME			= "username";
	public static final String	JSON_RTN_API_PASSWORD			= "password";
	/**
	 * These three keys are typed Object rather than String, so a caller that needs a String must
	 * convert them.
	 */
	public static final Object	JSON_RTN_API_STUN				= "stun";
	public static final Object	JSON_RTN_API_XMPP				= "xmpp";
	public static final Object	JSON_RTN_API_DOMAIN				= "domain";
}
