/*
 * createConnection must run first, because every other method forwards to the connection field,
 * which is null until then. Request properties and doInput/doOutput must be set before
 * getOutputStream, getResponseCode or getInputStream, since HttpURLConnection refuses them once it
 * is connected.
 */
package com.priralio.wcp.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request of the SDK's API calls. Subclasses open the connection for their scheme; the
 * request steps are shared.
 */
public abstract class CustomUrlConnection {

	/**
	 * Assigned by a subclass's createConnection.
	 */
	protected HttpURLConnection connection;

	public abstract void createConnection(URL url, String method) throws IOException;

	public void setConnectTimeout(int timeout) {
		connection.setConnectTimeout(timeout);
	}

	public void setReadTimeout(int timeout) {
		connection.setReadTimeout(timeout);
	}

	public void setRequestProperty(String key, String value) {
		connection.setRequestProperty(key, value);
	}

	public void setDoInput(boolean doInput) {
		connection.setDoInput(doInput);
	}

	public void setDoOutput(boolean doOutput) {
		connection.setDoOutput(doOutput);
	}

	public OutputStream getOutputStream() throws IOException {
		return connection.getOutputStream();
	}

	/**
	 * Sends the request if it has not gone yet, and blocks until the status line is read.
	 */
	public int getResponseCode() throws IOException {
		return connection.getResponseCode();
	}

	public InputStream getInputStream() throws IOException {
		return connection.getInputStream();
	}

	public void disconnect() {
		connection.disconnect();
	}
}
