/*
 * Manages one call room: it starts outgoing calls by POSTing the room and callee list to the
 * server on a worker thread, and sends accept, reject and hangup over the WebSocket client using
 * the stored session initiate. Results and state changes go to a single CallManagerListener. The
 * volatile callState is written both by caller threads and by the worker. The constructor wires
 * this manager into the WebSocket client and builds a fresh peer connection, which reject and
 * hangup tear down and rebuild through initCallManager. status and rtcStatus report the current
 * call and WebRTC states as string maps.
 */
package com.priralio.wcp.call;

import com.priralio.wcp.common.util.CustomHttpUrlConnection;
import com.priralio.wcp.common.util.CustomHttpsUrlConnection;
import com.priralio.wcp.common.util.CustomUrlConnection;
import com.priralio.wcp.common.util.DaemonThreadFactory;
import com.priralio.wcp.common.util.WCPHandlerMessage;
import com.priralio.wcp.connection.ConnectionManager;
import com.priralio.wcp.connection.XmppWebSocketClient;
import com.priralio.wcp.message.WebSocketRequestMessageFactory;
import com.priralio.wcp.parser.CallAPI;
import com.priralio.wcp.parser.Candidate;
import com.priralio.wcp.parser.JSONParser;
import com.priralio.wcp.parser.RoomEntering;
import com.priralio.wcp.parser.SessionDescriptionProtocol;
import com.priralio.wcp.parser.SessionInitiate;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;

public class CallManager {
	/**
	 * call() treats START, INVITE, RINGING and ACCEPT as a call in progress; NONE, REJECT and
	 * HANGUP let a new call start.
	 */
	public static enum CallState {
		NONE, START, INVITE, RINGING, ACCEPT, REJECT, HANGUP
	};
	
	private static final Logger logger = LoggerFactory.getLogger(CallManager.class);
	
	// reference of WebSocketClient
	private XmppWebSocketClient webSocketClient = null;
	
	/**
	 * Volatile because CallingRunnable resets it to NONE on the worker thread, while call() and
	 * status() read it from other threads.
	 */
	private volatile CallState callState;
	
	// for call request thread
	private ExecutorService executor;
	
	/**
	 * Replaced with a new instance by initCallManager after reject or hangup, and handed to
	 * ConnectionManager each time.
	 */
	protected PeerConnectionClient peerConnectionClient = null;
	
	protected RoomEntering roomEntering;
	protected SessionInitiate sessionInitiate;
	protected Candidate candidate;
	protected SessionDescriptionProtocol sessionDescriptionProtocol;

	/**
	 * Null until assigned; rtcStatus reports a null state as "NONE".
	 */
	protected PeerConnection.SignalingState signalingState;
	protected PeerConnection.IceConnectionState iceConnectionState;
	protected PeerConnection.IceGatheringState iceGatheringState;
	
	/**
	 * Set only in the constructor, as "room_" plus the millisecond clock (e.g. "room_12345"), so
	 * every call from this instance reuses the same room id.
	 */
	protected String roomId;
	/**
	 * Reported by status() under "stream_received".
	 */
	protected boolean streamStatus = false;
	
	protected CallManagerListener callManagerListener;
			
	/**
	 * Sends one form-encoded POST and reports the JSON result to the listener; on any failure it
	 * sets callState back to NONE.
	 */
	private class CallingRunnable implements Runnable {
		private String callUrl;
		private String callParameters;
		
		public CallingRunnable(String callUrl, String callParameters) {
			this.callUrl = callUrl;
			this.callParameters = callParameters;
		}
		
		@Override
		public void run() {
			// "https" is tested first because an https URL also starts with "http".
			CustomUrlConnection connection = null;
	        try {
	        	// create URL object
	            URL url = new URL(callUrl);
	            
	            // create UrlConnection object
	            if (callUrl.startsWith("https")) {
	            	// https
		            connection = new CustomHttpsUrlConnection();
	            } else if (callUrl.startsWith("http")) {
	            	// http
		            connection = new CustomHttpUrlConnection();
	            }
	            
	            // create connection
	            connection.createConnection(url, "POST");
	            
	            // set timeout
	            connection.setConnectTimeout(60 * 1000);
	            // A connect or read that exceeds 60 seconds throws and lands in the outer catch,
	            // which fails the call.
	            connection.setReadTimeout(60 * 1000);
	    		
	            // set content type
	    		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

	    		// set json per accept header
	    		connection.setRequestProperty("Accept", "application/json");

	    		// set custom value
	    		connection.setRequestProperty("AcceptKey", "ACCEPT_KEY_PLACEHOLDER");
	    		// These headers are sent with every call request.
	    		connection.setRequestProperty("sdktoken", "SDK_TOKEN_PLACEHOLDER");
	    		connection.setRequestProperty("resource", "pc");
	    		connection.setRequestProperty("requester", "REQUESTER_PLACEHOLDER");
	    		
	    		// setting send using output stream
	            connection.setDoInput(true);
	            // Output must be enabled before getOutputStream can send the form body.
	            connection.setDoOutput(true);
	            
	            // set parameters
	            OutputStream os = connection.getOutputStream();
	            // Encoded as UTF-8 to match the charset in the Content-Type header.
	            os.write(callParameters.getBytes("UTF-8"));
	            os.flush();
	            
	            // request and getting response
	            int httpStatus = connection.getResponseCode();
	            System.out.println(httpStatus);
	            ByteArrayOutputStream baos = null;
	            // The body is read only on HTTP 200; any other status is reported as a failed call
	            // and sets callState back to NONE.
	            if (HttpURLConnection.HTTP_OK == httpStatus) {
	                try {
	                    InputStream is = connection.getInputStream();
	                    baos = new ByteArrayOutputStream();
	                    // Reads in 1024-byte chunks until read returns -1, so a body of any length
	                    // collects in baos.
	                    byte byteBuffer[] = new byte[1024];
	                    byte byteData[] = null;
	                    int nLength = 0;
	                    while ((nLength = is.read(byteBuffer, 0, byteBuffer.length)) != -1) {
	                        baos.write(byteBuffer, 0, nLength);
	                    }
	                    byteData = baos.toByteArray();
	                    // Decoded as UTF-8, like the request.
	                    String responseString = new String(byteData, "UTF-8");
	                    
	                    // parsing json
	                    logger.info("Call connection result message\r\n" + responseString);
	                    
	                    // A response code of "0000" is success: the listener gets the room id and
	                    // callState stays START. Any other code reports an empty room id.
	                    CallAPI response = JSONParser.parseCallAPI(responseString);
	                    
	                    if ("0000".equals(response.getCode()))
		                    callManagerListener.resultCall("WCPApi", roomId, "success : " + response.getMessage());
	                    else {
	                    	callState = CallState.NONE;
		                    callManagerListener.resultCall("WCPApi", "", "fail : " + response.getMessage());
	                    }
	                } catch (Exception e) {
	                    e.printStackTrace();
	                	
	                	// set call status
	                    callManagerListener.resultCall("WCPApi", "", "fail : HTTP Error : " + httpStatus);
	                    callState = CallState.NONE;
	                } finally {
	                    // Runs on success and failure alike.
	                    if (baos != null) {
	                        baos.close();
	                        baos = null;
	                    }
	                }
	            } else {
	            	callState = CallState.NONE;
	                callManagerListener.resultCall("WCPApi", "", "fail : HTTP Error : " + httpStatus);
	            }
	        } catch (Exception e) {
	        	e.printStackTrace();
	            logger.error(e.getMessage());
	            // A request that could not be sent or answered fails the call too.
	            callState = CallState.NONE;
	            callManagerListener.resultCall("WCPApi", "", "fail : " + e.getMessage());
	        }	        
	        // Runs after both the success and failure paths.
	        connection.disconnect();
		}
	}
	
	/**
	 * webSocketClient must be assigned before initCallManager runs, because that method reads the
	 * ConnectionManager through it. The client also gets this manager so it can route call events
	 * back here.
	 */
	public CallManager(ConnectionManager connectionManager, CallManagerListener callManagerListener) {
		// get reference from connectionManager
		this.webSocketClient = connectionManager.getWebSocketClient();
		
		this.webSocketClient.setCallManager(this);
		
		this.roomId =  "room_" + System.currentTimeMillis();
		
		this.callManagerListener = callManagerListener;
		
		// initialize CallManage
		this.initCallManager();
	}
	
	/**
	 * Returns silently unless the connection is authenticated. If callState is not an in-progress
	 * state, it dispatches CALL_START, sets START and queues the HTTP request. The method returns
	 * before that request completes.
	 */
	public void call(String []destUsers) {
		if (!webSocketClient.getConnectionManager().isAuthenticated()) return;

		// a call already in progress is left alone
		if (callState == CallState.START) {
        } else 	if (callState == CallState.INVITE) {
        } else 	if (callState == CallState.RINGING) {
        } else 	if (callState == CallState.ACCEPT) {
        } else {
        	dispatchMessage(WCPHandlerMessage.CALL_START, "XXX");
        	
        	// Set before the request is queued, so a call() that runs after this line sees START
        	// and is ignored.
        	callState = CallState.START;
                   	
        	// comma separated callee list
            StringBuilder strBuilderCallees = new StringBuilder();
            // Joins the users with commas, e.g. {"a","b","c"} becomes "a,b,c". An empty array
            // gives "".
            for (int i=0; i<destUsers.length; i++) {
            	strBuilderCallees.append(destUsers[i]);
            	if (i != destUsers.length-1)
            		strBuilderCallees.append(",");
            }
            final String strCallees = strBuilderCallees.toString();
            
            final String serverURL = ConnectionManager.SERVER_URLPREFIX + "dc/lcs/room/calling";			            
            // Each value is URL-encoded, so the comma in "a,b" is sent as "a%2Cb".
            String paramsURL = 	"roomid=" + URLEncoder.encode(roomId, StandardCharsets.UTF_8) + 
					            "&owner=" + URLEncoder.encode(webSocketClient.getConnectionManager().getUserId(), StandardCharsets.UTF_8) + 
					            "&roomname=" + URLEncoder.encode(roomId, StandardCharsets.UTF_8) +
					            "&callees=" + URLEncoder.encode(strCallees, StandardCharsets.UTF_8);
            
            // send the call request on a worker thread
			if (executor == null) {
				// Created on the first call and reused afterwards. Its single daemon thread runs
				// the requests one at a time in submission order and does not keep the JVM alive.
				executor = Executors.newFixedThreadPool(1, new DaemonThreadFactory());
			}            
			executor.execute(new CallingRunnable(serverURL, paramsURL));			
		}
	}
	
	/**
	 * Also used to reset after reject or hangup. It sets callState to NONE and builds a new
	 * factory and peer connection with the ICE servers from ConnectionManager.
	 */
	private void initCallManager() {
		this.callState = CallState.NONE;

        // create peer connection client      
        peerConnectionClient = new PeerConnectionClient();
        PeerConnectionFactory.initializeAndroidGlobals(new Object(), true, true, false);
        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        // A mask of 0 excludes no network adapter types from WebRTC.
        options.networkIgnoreMask = 0;
        peerConnectionClient.setPeerConnectionFactoryOptions(options);
        // The events object holds this manager, so peer connection callbacks are routed back to
        // it.
        peerConnectionClient.createPeerConnectionFactory(new PeerConnectionEvents(this));
        peerConnectionClient.createPeerConnection(webSocketClient.getConnectionManager().getIceServers());           
        
        webSocketClient.getConnectionManager().setPeerConnectionClient(peerConnectionClient);
	}
    	
	/**
	 * Builds the accept message from sessionInitiate, which must already have been set through
	 * setSessionInitiate.
	 */
	public void accept() {
        if (!webSocketClient.getConnectionManager().isAuthenticated()) return;
        
		webSocketClient.send(WebSocketRequestMessageFactory.createRequestMessage(sessionInitiate, WCPHandlerMessage.CALL_ACCEPT).createMessage());
		callState = CallState.ACCEPT;
	}

	/**
	 * Sends CALL_REJECT and marks REJECT. If a peer connection exists, it is closed and
	 * initCallManager resets callState to NONE, so REJECT is visible only until then.
	 */
	public void reject() {
        if (!webSocketClient.getConnectionManager().isAuthenticated()) return;

		webSocketClient.send(WebSocketRequestMessageFactory.createRequestMessage(sessionInitiate, WCPHandlerMessage.CALL_REJECT).createMessage());
		callState = CallState.REJECT;
		
        if (peerConnectionClient != null) {
        	// close 
        	peerConnectionClient.close();
        	peerConnectionClient = null;
        	
        	initCallManager();
        }
	}

	/**
	 * Does nothing without a peer connection or authentication. With no session initiate, it only
	 * logs an error and sends nothing. After a hangup is sent, initCallManager rebuilds the peer
	 * connection and callState ends at NONE.
	 */
	public void hangup() {
		if (peerConnectionClient != null && webSocketClient.getConnectionManager().isAuthenticated()) {
			if (sessionInitiate != null) {
				webSocketClient.send(WebSocketRequestMessageFactory.createRequestMessage(sessionInitiate, WCPHandlerMessage.CALL_HANGUP).createMessage());
				callState = CallState.HANGUP;
				
		        if (peerConnectionClient != null) {
		        	// close 
		        	peerConnectionClient.close();
		        	peerConnectionClient = null;
		        	
		        	initCallManager();
		        }
			} else {
		        logger.error("hangup is failed cause session initiate is null.");
			}
		}
	}

	/**
	 * For example, an idle manager returns {"stream_received":"false","calling_status":"NONE"}.
	 */
	public Map<String, String> status() {
        final Map<String, String> status = new HashMap<>();
        status.put("stream_received", String.valueOf(streamStatus));
        status.put("calling_status", callState.name());
        return status;
	}
	
	/**
	 * Each of the three states maps to its enum name, or to "NONE" when it is null.
	 */
	public Map<String, String> rtcStatus() {
        final Map<String, String> status = new HashMap<>();
        
        if (signalingState == null) {
        	status.put("SignalingState", "NONE");
        } else {
        	status.put("SignalingState", signalingState.name());
        }
        
        if (iceConnectionState == null) {
        	status.put("IceConnectionState", "NONE");
        } else {
        	status.put("IceConnectionState", iceConnectionState.name());
        }
        
        if (iceGatheringState == null) {
        	status.put("IceGatheringState", "NONE");
        } else {
        	status.put("IceGatheringState", iceGatheringState.name());
        }        

        return status;
	}

	/**
	 * Replaces the single listener rather than adding another.
	 */
	public void addCallManagerListener(CallManagerListener callManagerListener) {
		this.callManagerListener = callManagerListener;
	}
	
	/**
	 * Clears the listener set by the constructor or addCallManagerListener.
	 */
	public void removeCallManagerListener() {
		this.callManagerListener = null;
	}
		
	/**
	 * Logs the result code, then forwards the code and payload to the listener's onChanged.
	 */
	protected void dispatchMessage(int result, Object msg) {
        logger.info("\t>>> [Dispatch to client] " + result);     
    	callManagerListener.onChanged(result, msg);
	}
	
	public XmppWebSocketClient getWebSocketClient() {
		return webSocketClient;
	}

	public CallState getCallState() {
		return callState;
	}

	/**
	 * Sets the state directly, without the checks used by call().
	 */
	public void setCallState(CallState callState) {
		this.callState = callState;
	}
	
	public void setSessionInitiate(SessionInitiate sessionInitiate) {
		this.sessionInitiate = sessionInitiate;
	}

	public void setSessionDescriptionProtocol(SessionDescriptionProtocol sessionDescriptionProtocol) {
		this.sessionDescriptionProtocol = sessionDescriptionProtocol;
	}

	public RoomEntering getRoomEntering() {
		return roomEntering;
	}

	public void setRoomEntering(RoomEntering roomEntering) {
		this.roomEntering = roomEntering;
	}

	public Candidate getCandidate() {
		return candidate;
	}

	public void setCandidate(Candidate candidate) {
		this.candidate = candidate;
	}

	public String getRoomId() {
		return roomId;
	}

	public CallManagerListener getCallManagerListener() {
		return this.callManagerListener;
	}
	
	
}
