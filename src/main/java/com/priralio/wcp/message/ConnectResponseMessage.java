package com.priralio.wcp.message;

import com.priralio.wcp.common.util.ResultConstant;
import com.priralio.wcp.common.util.WCPHandlerMessage;
import com.priralio.wcp.connection.ConnectionManager;
import com.priralio.wcp.connection.ResponseMessageHandler;
import com.priralio.wcp.connection.XmppWebSocketClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Message Class to process connection packet
 * 
 * @see WebSocketResponseMessage
 */
public class ConnectResponseMessage extends WebSocketResponseMessage
{
	private static final Logger logger = LoggerFactory.getLogger(ConnectResponseMessage.class);

	protected ConnectResponseMessage(String message)
	{
		super(message);
	}

	/**
	 * Order on connect: the PRESENCE_SETTING message is sent, login state is set to END and the
	 * listener is told of success. Then the LOGIN_SUCCESS message is sent, and only after that does
	 * the ping timer start.
	 */
	@Override
	public void process(ResponseMessageHandler handler)
	{
		XmppWebSocketClient webSocketClient = (XmppWebSocketClient) handler;

		String presenceSetting = WebSocketRequestMessageFactory.createRequestMessage("", WCPHandlerMessage.PRESENCE_SETTING).createMessage();
		webSocketClient.send(presenceSetting);

		webSocketClient.getConnectionManager().setLoginState(ConnectionManager.LoginState.END);
		webSocketClient.getConnectionManager().getConnectionManagerListener().resultLogin(true, "Success", ResultConstant.ERRCODE_RESULT_OK, "");

		String loginSuccess = WebSocketRequestMessageFactory.createRequestMessage(webSocketClient, WCPHandlerMessage.LOGIN_SUCCESS).createMessage();
		webSocketClient.send(loginSuccess);

		webSocketClient.startPingTimer();
		logger.info("\t>>> ConnectionResponse processing ended");
	}
}
