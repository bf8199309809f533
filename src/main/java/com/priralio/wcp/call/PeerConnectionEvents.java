package com.priralio.wcp.call;

import com.priralio.wcp.common.util.WCPHandlerMessage;
import com.priralio.wcp.message.WebSocketRequestMessageFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;

/**
 * Peer connection events.
 */
public class PeerConnectionEvents {
    private static final Logger logger = LoggerFactory.getLogger(PeerConnectionEvents.class);

    /**
     * Relays client callbacks to the CallManager and keeps no state of its own.
     */
    private CallManager callManager;


    public PeerConnectionEvents(CallManager callManager) {
        this.callManager = callManager;
    }

    /**
     * Callback fired once local SDP is created and set.
     */
    public void onLocalDescription(SessionDescription sdp){
        // Stored before the message is built, so the LOCAL_DESCRIPTION_SDP_COMPLETE message carries
        // this description.
        callManager.sessionDescriptionProtocol.setDescription(sdp.description);

        callManager.getWebSocketClient().send(
                WebSocketRequestMessageFactory.createRequestMessage(callManager.sessionDescriptionProtocol, WCPHandlerMessage.LOCAL_DESCRIPTION_SDP_COMPLETE).createMessage());
    }

    /**
     * Callback fired once local Ice candidate is generated.
     */
    public void onIceCandidate(final IceCandidate iceCandidate){


        if(iceCandidate == null)
            return;


        // Nothing is sent here. The candidate waits in the client until drainLocalCandidates
        // reaches onDrainLocalCandidates.
        callManager.peerConnectionClient.addLocalIceCandidate(iceCandidate);

    }

    /**
     * Callback fired once local ICE candidates are removed.
     */
    public void onIceCandidatesRemoved(final IceCandidate[] candidates){
        logger.info("onIceCandidatesRemoved");
    }

    public void onIceGatheringChange(PeerConnection.IceGatheringState newState){
        // The state is stored before dispatch, so handlers see the new value on callManager.
        callManager.iceGatheringState = newState;
        callManager.dispatchMessage(WCPHandlerMessage.ON_ICEGATHERING_CHANGE, newState.name());
    }

    /**
     * Sends a queued local ICE candidate over the web socket.
     */
    public void onDrainLocalCandidates(IceCandidate candidate){

        // Either check returns before the candidate is stored, so that candidate is skipped, not
        // kept for later.
        if(callManager.sessionDescriptionProtocol == null){
            logger.info("Session Description Model is null.");
            return;
        }

        if(callManager.getWebSocketClient() == null){
            logger.info("Web Socket Client is null.");
            return;
        }

        // The shared candidate object is overwritten on each call. Each message is built right
        // away, so it carries exactly one candidate.
        callManager.candidate.setIceCandidate(candidate);

        callManager.getWebSocketClient().send(
                WebSocketRequestMessageFactory.createRequestMessage(callManager.candidate, WCPHandlerMessage.ON_ICECANDIDATE).createMessage());
    }

    /**
     * Callback fired once peer connection closed.
     */
    public void onPeerConnectionClosed(){
        logger.info("onPeerConnectionClosed");
    }


    /**
    * Callback fired once peer connection error happened.
    */
    public void onPeerConnectionError(String description){
        logger.info("onPeerConnectionError");


    }



    /**
     * Callback fired once connection is established (IceConnectionState is
     * CONNECTED).
     */
    public void onIceConnected()
    {
        logger.info("onIceConnected");
    }

    /**
     * Callback fired once connection is closed (IceConnectionState is
     * DISCONNECTED).
     */
    public void onIceDisconnected()
    {
        logger.info("onIceDisconnected");
    }



    /**
     * Callback fired once peer connection statistics is ready.
     */
    public void onPeerConnectionStatsReady(StatsReport[] reports){
        logger.info("onPeerConnectionStatsReady");
    }

    public void onSignalingChange(PeerConnection.SignalingState newState){

        callManager.signalingState = newState;
        callManager.dispatchMessage(WCPHandlerMessage.ON_SIGNALING_CHANGE, newState.name());
    }

    public void onAddStream(final MediaStream stream){

        callManager.callManagerListener.resultStream("success", callManager.roomId, stream);
        // resultStream fires even for a null stream. Only a non-null stream sets streamStatus, and
        // nothing here clears it.
        if (stream != null)
            callManager.streamStatus = true;
    }



    public void onIceConnectionChange(PeerConnection.IceConnectionState newState){

        callManager.iceConnectionState = newState;
        callManager.dispatchMessage(WCPHandlerMessage.ON_ICECONNECTION_CHANGE, newState.name());

        // CONNECTED, FAILED, DISCONNECTED and CLOSED all report through resultCall under the same
        // "IceConnected" label. The other states are only stored and dispatched.
        switch (newState){

            case CONNECTED:
            case FAILED:
            case DISCONNECTED:
            case CLOSED:
            {
                callManager.callManagerListener.resultCall("IceConnected", callManager.roomId,"CALL : " + newState.name());
            }
            break;
            case NEW:
            case CHECKING:
            case COMPLETED:
            default:


                break;
        }
    }


}
