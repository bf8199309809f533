package com.priralio.wcp.common.util;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Keeps the JDK's default trust store and host name check.
 */
public class CustomHttpsUrlConnection extends CustomUrlConnection {

	@Override
	public void createConnection(URL url, String method) throws IOException {
		connection = (HttpsURLConnection) url.openConnection();
		connection.setRequestMethod(method);
	}
}
