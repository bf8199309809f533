/*
 * Opens the connection through URL.openConnection and sets the HTTP method; a URL whose connection
 * is not an HttpURLConnection fails the cast.
 */
package com.priralio.wcp.common.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class CustomHttpUrlConnection extends CustomUrlConnection {

	@Override
	public void createConnection(URL url, String method) throws IOException {
		connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod(method);
	}
}
