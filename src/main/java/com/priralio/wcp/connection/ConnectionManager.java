/*
 * Logs a user in over HTTP and then opens the XMPP WebSocket session used afterwards. login queues
 * three tasks on one single-thread executor. LoginRunnable opens and configures the shared
 * connection field, and LoginCallable posts the credentials on it and returns the response body.
 * After login parses that body into a token, WebSocketRunnable builds the STUN server list and
 * connects an XmppWebSocketClient. Results and failures reach the caller through the listener's
 * onChanged via dispatchMessage. The server fields are static, so every instance shares them.
 */
package com.priralio.wcp.connection;

import com.priralio.wcp.call.PeerConnectionClient;
import com.priralio.wcp.common.policy.AppPolicy;
import com.priralio.wcp.common.util.CustomHttpUrlConnection;
import com.priralio.wcp.common.util.CustomHttpsUrlConnection;
import com.priralio.wcp.common.util.CustomUrlConnection;
import com.priralio.wcp.common.util.DaemonThreadFactory;
import com.priralio.wcp.common.util.WCPHandlerMessage;
import com.priralio.wcp.parser.APITokenRtnVO;
import com.priralio.wcp.parser.JSONParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.SSLContext;

import org.java_websocket.client.DefaultSSLWebSocketClientFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.webrtc.PeerConnection;

public class ConnectionManager {
	private static final Logger logger = LoggerFactory.getLogger(ConnectionManager.class);

	public static String SERVER_PROTO = "https";
	public static String SERVER_ADDR = "203.0.113.71";
	public static int 	 SERVER_PORT = 443;
	/**
	 * Computed once from the three fields above when the class loads; assigning those fields
	 * directly leaves it stale, and only initConnectionManager rebuilds it.
	 */
	public static String SERVER_URLPREFIX = SERVER_PROTO + "://" + SERVER_ADDR + ":" + SERVER_PORT + "/dc/";

	public enum LoginState {
		NONE,
		START,
		PROCESSING,
		END,
		ERROR
	}

	/**
	 * Static, so every instance shares one state; the shown code sets it to ERROR only when the
	 * WebSocket URL cannot be built.
	 */
	private static LoginState loginState;

	private String userId;
	private String password;
	private String xmppUserId;
	private String xmppDomain;

	/**
	 * Replaced by each login's socket task and set to null by closeWebSocket, so
	 * getWebSocketClient returns null before the first connect and after a close.
	 */
	private XmppWebSocketClient webSocketClient = null;

	private List<PeerConnection.IceServer> iceServers = new LinkedList<>();

	private PeerConnectionClient peerConnectionClient;

	private ExecutorService executor;

	/**
	 * Written by LoginRunnable and read by LoginCallable; their order comes only from both running
	 * on the one-thread executor in submission order.
	 */
	private CustomUrlConnection connection = null;

	private ConnectionManagerListener connectionManagerListener;

	public void initConnectionManager() {
		initConnectionManager(SERVER_ADDR, SERVER_PORT + "");
	}

	public void initConnectionManager(String serverIp, String serverPort) {
		SERVER_ADDR = serverIp;
		SERVER_PORT = Integer.parseInt(serverPort);
		SERVER_URLPREFIX = SERVER_PROTO + "://" + SERVER_ADDR + ":" + SERVER_PORT + "/dc/";
	}

	public void login(String loginId, String loginPassword) throws Exception {
		// Created lazily and reused across logins; with one thread, queued tasks run strictly one
		// after another in queue order.
		if(executor == null) {
			executor = Executors.newFixedThreadPool(1, new DaemonThreadFactory());
		}
		this.userId = loginId;
		this.password = loginPassword;

		String connectUrl = SERVER_URLPREFIX + "dc/wcp/user/logining";	// dc/wcp/user/logining

		// Must be queued before the callable, which writes to the connection this task creates.
		executor.execute(new LoginRunnable(connectUrl));

		Future<String> identifyFuture = executor.submit(new LoginCallable(loginId, loginPassword));

		// Blocks the caller until the POST finishes; call() returns null instead of throwing on a
		// non-200 status or an I/O failure, so the else branch reports those as LOGIN_ERROR.
		String identifiedResponse = identifyFuture.get();

		logger.info("Login result message\r\n" + identifiedResponse);
		
		if(identifiedResponse != null) {
			APITokenRtnVO responseObject = JSONParser.parseAPIToken(identifiedResponse);

			this.xmppUserId = responseObject.getResultUserID();
			this.xmppDomain = responseObject.getResultXmppDomain();

			// Not awaited: login returns while the socket is still connecting, and the session
			// outcome arrives later through the client's callbacks.
			executor.execute(new WebSocketRunnable(responseObject));
		} else {
            dispatchMessage(WCPHandlerMessage.LOGIN_ERROR, "Login result is null");
        }

		logger.info("Login completed");
	}

	/**
	 * Needs a client from a completed socket task; it only sends the LOGOUT request.
	 */
	public void logout() {
		webSocketClient.logout();
	}

	public void closeWebSocket() {
		if(webSocketClient != null) {
			webSocketClient.close();
			// Clearing the field makes isConnected report false and lets the next login create a
			// fresh client.
			webSocketClient = null;
		}
	}

	public boolean isConnected() {

		// Checks only that the client and its connection object exist, not the socket's ready
		// state.
		if(webSocketClient != null && webSocketClient.getConnection() != null)
			return true;
		else
			return false;
	}

	public boolean isAuthenticated() {

		return isConnected();
	}

	/**
	 * The listener must be registered before login, since error paths here and in the socket task
	 * dispatch through it.
	 */
	public void dispatchMessage(int type, Object content) {
		logger.info("\t>>> [Dispatch to client] " + type);
		connectionManagerListener.onChanged(type,content);
    }

	private void trustAllHosts() {

		// Install an SSL context backed by the platform's default trust managers

		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new SecureRandom());

			// Must run after webSocketClient is assigned and before connect, because the factory
			// is set on the current client.
			// The factory's own executor gets daemon threads too, as it is never shut down either.
			webSocketClient.setWebSocketFactory(new DefaultSSLWebSocketClientFactory(sc, Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory())));
		} catch (Exception e) {
			// A failure is only printed; the caller still goes on to connect.
			e.printStackTrace();
		}
	}

	public String getUserId() {
		return userId;
	}

	public XmppWebSocketClient getWebSocketClient() {
		return webSocketClient;
	}

	/**
	 * Returns the live list; each socket task assigns a new list, so a reference taken earlier
	 * keeps the old entries.
	 */
	public List<PeerConnection.IceServer> getIceServers() {
		return iceServers;
	}

	/**
	 * Holds one listener; a second call replaces the first.
	 */
	public void addConnectionManagerListener (ConnectionManagerListener connectionManagerListener) {
		this.connectionManagerListener = connectionManagerListener;
	}

	public ConnectionManagerListener getConnectionManagerListener() {
		return connectionManagerListener;
	}

	public PeerConnectionClient getPeerConnectionClient() { 	return peerConnectionClient; }

	public void setPeerConnectionClient(PeerConnectionClient peerConnectionClient) {
		this.peerConnectionClient = peerConnectionClient;
	}

	public void setLoginState (LoginState loginState) {
		ConnectionManager.loginState = loginState;
	}

	public String getXmppUserId() {
		return xmppUserId;
	}

	public String getXmppDomain() {
		return xmppDomain;
	}

	private class LoginCallable implements Callable<String> {

		private String loginId;
		private String loginPassword;

		public LoginCallable(String loginId, String loginPassword) {
			this.loginId = loginId;
			this.loginPassword = loginPassword;
		}

		@Override
		public String call() throws Exception {
			try {
				OutputStream os = connection.getOutputStream();

				// Example: loginId "a b" encodes to "userid=a+b"; a null id becomes the text
				// "null" through String.valueOf.
				String message = "userid=" + URLEncoder.encode(String.valueOf(loginId), "UTF-8")
						+ "&password=" + URLEncoder.encode(String.valueOf(loginPassword), "UTF-8");
				os.write(message.getBytes("UTF-8"));
				os.flush();

				ByteArrayOutputStream baos = null;

				int httpStatus = connection.getResponseCode();

				// Any status other than 200 skips the body and ends with null.
				if (httpStatus == HttpURLConnection.HTTP_OK) {
					try {
						InputStream is = connection.getInputStream();
						baos = new ByteArrayOutputStream();

						byte[] byteBuffer = new byte[1024];
						byte[] byteData = null;
						int nLength = 0;
						// Reads until end of stream in 1024-byte chunks, so a body of any length
						// is collected whole before decoding.
						while((nLength = is.read(byteBuffer, 0, byteBuffer.length)) != -1) {
							baos.write(byteBuffer, 0, nLength);
						}
						byteData = baos.toByteArray();

						// Decoded as UTF-8, the charset used for the request.
						return new String(byteData, "UTF-8");
					} catch(Exception e) {
						e.printStackTrace();
					} finally {
						if(baos != null) {
							try {
								baos.close();
							} catch(IOException ioe) {
								ioe.printStackTrace();
							}
							baos = null;
						}
						// The return above skips the disconnect below.
						connection.disconnect();
					}

				}
				connection.disconnect();
			} catch(Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	private class LoginRunnable implements Runnable {
		private String connectUrl;

		public LoginRunnable(String connectUrl) {
			this.connectUrl = connectUrl;
		}

		@Override
		public void run() {
			try {
				URL url = new URL(connectUrl);

				// https is tested first because "https" also starts with "http".
				if (connectUrl.startsWith("https")) {
					connection = new CustomHttpsUrlConnection();
				} else if (connectUrl.startsWith("http")) {
					connection = new CustomHttpUrlConnection();
				}

				connection.createConnection(url, "POST");

				// Both limits are 60000 ms, that is 60 seconds for connecting and for each read.
				connection.setConnectTimeout(60000);
				connection.setReadTimeout(60000);
				// Matches the form-encoded UTF-8 body that LoginCallable writes.
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				connection.setRequestProperty("Accept", "application/json");
				connection.setRequestProperty("AcceptKey", "YOUR_ACCEPT_KEY");
				connection.setRequestProperty("sdktoken", "YOUR_SDK_TOKEN");
				connection.setRequestProperty("resource", "pc");
				connection.setRequestProperty("requester", "YOUR_APP_ID$YOUR_APP_PASSWORD");

				connection.setDoInput(true);
				// Output must be enabled so LoginCallable can obtain the output stream and send
				// the credentials as the POST body.
				connection.setDoOutput(true);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class WebSocketRunnable implements Runnable {

		private APITokenRtnVO config;

		public WebSocketRunnable(APITokenRtnVO config) {
			this.config = config;
		}

		@Override
		public void run() {
			// A new list rather than clearing the old one, so each login's servers replace the
			// previous login's.
			iceServers = new LinkedList<>();
			// Example: a STUN server port of 3478 yields "stun:IP:3478", where IP is the STUN
			// server IP from the token, with empty username and password.
			iceServers.add(new PeerConnection.IceServer("stun:" + config.getResultStunServerIP() + ":" + config.getResultStunServerPort(), "", ""));

			// The port is fixed at 8443 whatever the token holds; only the host comes from the
			// response.
			String strServiceUrl = AppPolicy.URI_WEBSOCKET_PROTOCOL + config.getResultXmppServerIP() + ":" + "8443" + AppPolicy.URI_WEBSOCKET_SERVER_PATH;

			logger.info("WebSocket Service URL: " + strServiceUrl);

			URI serviceUrl = null;

			try {
				serviceUrl = new URI(strServiceUrl);
			} catch (URISyntaxException e) {
				logger.error(e.getMessage());
				loginState = LoginState.ERROR;
				// There is no socket to open, so the login ends here as failed.
				dispatchMessage(WCPHandlerMessage.LOGIN_ERROR, e.getMessage());
				return;
			}

			// A still-connected client from an earlier login is closed before the field is
			// overwritten.
			if(isConnected())
				closeWebSocket();

			webSocketClient = new XmppWebSocketClient(serviceUrl, config);
			// Set before connect because the client's close handling calls back into this manager.
			webSocketClient.setConnectionManager(ConnectionManager.this);

			if(serviceUrl.toString().startsWith("wss")) {
				trustAllHosts();
			}
			// Connect starts the library's own thread and returns at once; the handshake result
			// comes back through onOpen or onClose.
			webSocketClient.connect();
		}
	}
}
