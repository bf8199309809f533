/*
 * Holds the wcpdc object of a login answer: its code, its message and the nested Result, each set
 * and read through plain accessors with no checks.
 */
package com.priralio.wcp.parser;

public class Wcpdc {
	private String code;
	private String message;
	/**
	 * APITokenRtnVO.from(LoginInfo) reads this without a null check.
	 */
	private Result result;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public Result getResult() {
		return result;
	}
	public void setResult(Result result) {
		this.result = result;
	}
}
