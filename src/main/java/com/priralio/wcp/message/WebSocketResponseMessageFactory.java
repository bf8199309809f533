/*
 * Picks the WebSocketResponseMessage subclass for one raw incoming message. It tests the base
 * class predicates in a fixed order and returns the first match, which the caller then processes.
 * Because markers overlap, the branch order decides the routing, and reordering the branches
 * changes which type a message receives.
 */
package com.priralio.wcp.message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebSocketResponseMessageFactory {
	
	private static final Logger logger = LoggerFactory.getLogger(WebSocketResponseMessageFactory.class);
	
	public static WebSocketResponseMessage createResponseMessage(String message) {
		
		// Error iqs are tested first, so any text containing the error marker becomes an
		// IqErrorResponseMessage even if it also contains other markers.
		if (WebSocketResponseMessage.isIqErrorStanza(message)) {
			logger.info("\t>>> IqErrorResponseMessage processing started");
			return new IqErrorResponseMessage(message);
		} else if (WebSocketResponseMessage.isStreamConnected(message)) {
			logger.info("\t>>> ConnectionResponse processing started");
			return new ConnectResponseMessage(message);
		} else if (WebSocketResponseMessage.isPingResponse(message)) {
			logger.info("\t>>> PingResponse processing started");
			return new PingResponseMessage(message);
		} else if (WebSocketResponseMessage.isRoomEntering(message)) {
			logger.info("\t>>> RoomEnteringResponse processing started");
			return new RoomEnteringResponseMessage(message);
		} else if (WebSocketResponseMessage.isRoomLeaving(message)) {
			logger.info("\t>>> RoomLeavingResponse processing started");
			return new RoomLeavingResponseMessage(message);
		} else if (WebSocketResponseMessage.isCallInviteResponse(message)) {
			logger.info("\t>>> CallInviteResponse processing started");
			return new CallInviteResponseMessage(message);
		} else if (WebSocketResponseMessage.isCallRingResponse(message)) {
			logger.info("\t>>> CallRingResponse processing started");
			return new CallRingResponseMessage(message);
		} else if (WebSocketResponseMessage.isCallAcceptResponse(message)) {
			logger.info("\t>>> CallAcceptResponse processing started");
			return new CallAcceptResponseMessage(message);
		} else if (WebSocketResponseMessage.isSdpResponse(message)) {
			logger.info("\t>>> SdpResponse processing started");
			return new SdpResponseMessage(message);
		} else if (WebSocketResponseMessage.isSDPCompleteResponse(message)) {
			logger.info("\t>>> SDPCompleteResponse processing started");
			return new SDPCompleteResponseMessage(message);
		} else if (WebSocketResponseMessage.isCandidateResponse(message)) {
			logger.info("\t>>> CandidateResponse processing started");
			return new CandidateResponseMessage(message);
		} else if (WebSocketResponseMessage.isTerminateResponse(message)) {
			logger.info("\t>>> TerminateResponse processing started");
			return new TerminateResponseMessage(message);
		} else if (WebSocketResponseMessage.isPresenceUnavailable(message)) {
			logger.info("\t>>> PresenceUnavailableResponse processing started");
			return new PresenceUnavailableResponseMessage(message);
		} else if (WebSocketResponseMessage.isPresenceResponse(message)) {
			logger.info("\t>>> PresenceResponse processing started");
			return new PresenceResponseMessage(message);
		} else if (WebSocketResponseMessage.isResultResponse(message)) {
			logger.info("\t>>> ResultResponse processing started");
			return new ResultResponseMessage(message);
		} else if (WebSocketResponseMessage.isMixerConnectStanza(message)) {
			logger.info("\t>>> MixerConnectResponseMessage processing started");
			return new MixerConnectResponseMessage(message);
		} else {
			logger.error("\t>>> Message can't be resolved.");
		}
		// A null message matches no predicate, and neither does unknown text; both log an error
		// and return null, which the caller must check before calling process.
		return null;
	}
}
