/*
 * Runs one audio-only WebRTC call: it builds a factory and a peer connection, creates an offer or
 * answer, applies session descriptions and buffers ICE candidates, reporting results to a
 * PeerConnectionEvents object. Most public calls and many observer callbacks post their work to
 * one single-thread executor, so they change the shared fields one at a time, in submission order.
 * The calls are expected in this order: setPeerConnectionFactoryOptions,
 * createPeerConnectionFactory, createPeerConnection, then createOffer or createAnswer along with
 * setRemoteDescription, and finally close. Remote candidates are held until drainRemoteCandidates
 * runs, and local ones until drainLocalCandidates runs. The two inner observers receive the
 * library's callbacks, and SDPObserver hands an answerer's local description to the events object
 * once it is set.
 */
package com.priralio.wcp.call;

import com.priralio.wcp.common.util.DaemonThreadFactory;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * WebRTC Peer Connection Client
 */
public class PeerConnectionClient {
    private static final Logger logger = LoggerFactory.getLogger(PeerConnectionClient.class);

    /**
     * Has one worker thread, so queued tasks never overlap and run in the order they were
     * submitted.
     */
    private final ScheduledExecutorService executor;
    private PeerConnectionFactory factory = null;
    private PeerConnectionEvents peerConnectionEvents;
    private PeerConnection peerConnection = null;
    private AudioSource audioSource = null;
    /**
     * Read when the factory task runs and cleared by close, so it must be set again before the
     * next factory is built.
     */
    private PeerConnectionFactory.Options options = null;

    private final PCObserver pcObserver = new PCObserver();
    private final SDPObserver sdpObserver = new SDPObserver();

    /**
     * Holds the first description created since the last factory reset, and later created
     * descriptions are dropped while it is set.
     */
    private SessionDescription localSdp;
    /**
     * While non-null, incoming remote candidates are buffered here; once null, they go straight to
     * the peer connection.
     */
    private LinkedList<IceCandidate> queuedRemoteCandidates;
    /**
     * Filled through addLocalIceCandidate and emptied by drainLocalCandidates.
     */
    private LinkedList<IceCandidate> queuedLocalCandidates;

    private MediaConstraints pcConstraints;
    private MediaConstraints audioConstraints;
    private MediaConstraints sdpMediaConstraints;

    private List<PeerConnection.IceServer> iceServers;

    /**
     * Set by createOffer or createAnswer and reset by createPeerConnectionInternal; it selects the
     * branch taken in onSetSuccess.
     */
    private boolean isInitiator;

    public PeerConnectionClient() {
        executor = Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory());
    }

    /**
     * Appends on the caller's thread without using the executor, so it relies on the list that
     * createPeerConnectionInternal created.
     */
    public void addLocalIceCandidate(final IceCandidate candidate) {
        queuedLocalCandidates.add(candidate);
    }

    public void close() {

        // Teardown runs on the executor, after any work queued earlier has finished.
        executor.execute(new Runnable() {
            @Override
            public void run()
            {
                if(factory != null)
                    factory.stopAecDump();

                logger.info("Closing peer connection.");

                if(peerConnection != null){

                    // The peer connection is disposed before the factory that created it; the
                    // audio source follows, then the factory.
                    peerConnection.dispose();
                    peerConnection = null;
                }

                logger.info("Closing audio source");
                if(audioSource != null){
                    audioSource.dispose();
                    audioSource = null;
                }

                logger.info("Closing peer connection factory.");
                if(factory != null){
                    factory.dispose();
                    factory = null;
                }

                // Clearing options means the next factory is built with whatever is set after this
                // task runs.
                options = null;
                // The events object is called only after every native object is released, so it
                // assumes createPeerConnectionFactory has set the events object.
                peerConnectionEvents.onPeerConnectionClosed();
                logger.info("Closing peer connection done.");
            }
        });
    }

    /**
     * Queued on the executor, which also adds to the list. The list is cleared even when no events
     * object is set, so a second call sends nothing.
     */
    public void drainLocalCandidates() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (queuedLocalCandidates != null) {
                    for (IceCandidate candidate : queuedLocalCandidates) {

                        if(peerConnectionEvents != null){
                            peerConnectionEvents.onDrainLocalCandidates(candidate);
                        }
                    }
                    queuedLocalCandidates = null;
                }
            }
        });
    }

    public void setRemoteDescription(final SessionDescription sdp) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // If the description arrives before createPeerConnection has run, or after close,
                // it is logged and dropped.
                if (peerConnection == null) {
                    logger.error("\t\t >>> Set remote-session-description is failed cause peer connection is null");
                    return;
                }
                // A fresh description with the same type and text is passed on, and its success
                // comes back through SDPObserver.onSetSuccess.
                SessionDescription sdpRemote = new SessionDescription(sdp.type, sdp.description);
                peerConnection.setRemoteDescription(sdpObserver, sdpRemote);
            }
        });
    }


    public void addRemoteIceCandidate(final IceCandidate candidate) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Candidates that arrive with no peer connection are dropped. For example, two
                // candidates sent before the drain land in the list, while a third sent after it
                // goes straight to addIceCandidate.
                if(peerConnection != null){
                    if (queuedRemoteCandidates != null) {
                        queuedRemoteCandidates.add(candidate);
                    } else {
                        peerConnection.addIceCandidate(candidate);
                    }
                }
            }
        });
    }

    public void createAnswer() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection != null) {
                    // Marking this side as the answerer makes onSetSuccess forward the answer to
                    // the events object once it is set locally.
                    isInitiator = false;

                    peerConnection.createAnswer(sdpObserver, sdpMediaConstraints);
                }
            }
        });
    }


    public void createOffer() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection != null) {
                    // On the initiator side, onSetSuccess only logs, so the offer is not passed to
                    // the events object by this class.
                    isInitiator = true;
                    peerConnection.createOffer(sdpObserver, sdpMediaConstraints);
                }
            }
        });
    }


    /**
     * Applies buffered candidates in arrival order, on the executor like addRemoteIceCandidate.
     * Nulling the list makes addRemoteIceCandidate apply later candidates directly.
     */
    public void drainRemoteCandidates() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (queuedRemoteCandidates != null) {
                    for (IceCandidate candidate : queuedRemoteCandidates) {
                        peerConnection.addIceCandidate(candidate);
                    }
                    queuedRemoteCandidates = null;
                }
            }
        });
    }


    public void setPeerConnectionFactoryOptions(PeerConnectionFactory.Options options) {
        // Stored on the caller's thread and read later by the factory task, so it must be called
        // before that task runs.
        this.options = options;
    }

    /**
     * The field resets and building the factory are queued on the executor, so a close queued
     * earlier still disposes the old factory and reports to the old events object.
     */
    public void createPeerConnectionFactory(final PeerConnectionEvents events){

        executor.execute(new Runnable(){
            @Override
            public void run()
            {
                // These resets run on the executor, in order, before the new factory exists, so
                // the next created description is accepted again.
                peerConnectionEvents = events;
                queuedRemoteCandidates = null;
                queuedLocalCandidates = null;
                localSdp = null;

                // Options may be null here if none were set.
                factory = new PeerConnectionFactory(options);
                logger.info("[PeerConnectionFactory] created");
            }
        });
    }

    public void createPeerConnection(List<PeerConnection.IceServer> iceServers)
    {
        // Stored before queuing so the task reads it; the task relies on a factory built by an
        // earlier queued createPeerConnectionFactory.
        this.iceServers = iceServers;
        executor.execute(new Runnable(){
            @Override
            public void run()
            {
                _createPeerConnection();
            }
        });


    }

    private void _createPeerConnection()
    {
        createMediaConstraintsInternal();

        createPeerConnectionInternal(iceServers);
    }

    private void createMediaConstraintsInternal()
    {
        // Create peer connection constraints.
        pcConstraints = new MediaConstraints();
        // The one peer-connection constraint is optional, not mandatory.
        pcConstraints.optional.add(
                new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));


        // Create audio constraints.
        audioConstraints = new MediaConstraints();
        // All seven audio entries are optional. The four plain keys are set to false and the three
        // keys ending in 2 are set to true.
        audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "false"));
        audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googAutoGainControl", "false"));
        audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googHighpassFilter", "false"));
        audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "false"));


        audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googNoisesuppression2", "true"));
        audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googEchoCancellation2", "true"));
        audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googAutoGainControl2", "true"));


        // Create SDP constraints.
        sdpMediaConstraints = new MediaConstraints();
        // Both entries are mandatory, so offers and answers ask to receive audio but not video.
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));


    }

    private void createPeerConnectionInternal(List<PeerConnection.IceServer> iceServers)
    {
        // Fresh lists make remote candidates buffer and local candidates collect until their drain
        // methods run.
        queuedRemoteCandidates = new LinkedList<>();
        queuedLocalCandidates = new LinkedList<>();

        // TCP candidates are only useful when connecting to a server that supports
        // ICE-TCP.
        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(iceServers);
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        // All media shares one transport with RTCP multiplexed onto it, candidates keep being
        // gathered, and the certificate uses ECDSA keys.
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        rtcConfig.keyType = PeerConnection.KeyType.ECDSA;

        // Needs the factory from createPeerConnectionFactory, and pcObserver receives this
        // connection's callbacks.
        peerConnection = factory.createPeerConnection(rtcConfig, pcConstraints, pcObserver);
        isInitiator = false;

        // The audio source is kept in a field so close can dispose it. The track and stream are
        // only reachable through the peer connection.
        audioSource = factory.createAudioSource(audioConstraints);
        AudioTrack localAudioTrack = factory.createAudioTrack("dki_audio_label", audioSource);

        MediaStream mediaStream = factory.createLocalMediaStream("dki_stream_label");
        mediaStream.addTrack(localAudioTrack);
        peerConnection.addStream(mediaStream);

    }

    /**
     * Handlers that touch shared state repost to the executor, but onIceGatheringChange and
     * onSignalingChange call the events object directly on the library's callback thread.
     */
    private class PCObserver implements PeerConnection.Observer{
        @Override
        public void onAddStream(final MediaStream stream) {

            executor.execute(new Runnable() {
                @Override
                public void run() {

                    // After close has nulled the connection, a stream callback still waiting in
                    // the queue is ignored.
                    if (peerConnection == null) {
                        logger.info("[onAddStream] PeerConnection is null");
                        return;
                    }

                    // Every remote stream reaches onAddStream; one with more than one audio track
                    // is logged first.
                    if (stream.audioTracks.size() > 1){
                        logger.info("[onAddStream] Weird-looking stream : " + stream);
                    }

                    // The events object receives the stream on the executor thread.
                    peerConnectionEvents.onAddStream(stream);
                }
            });
        }

        @Override
        public void onDataChannel(DataChannel dc) {
            logger.info("[onDataChannel] " + dc.label());
        }

        @Override
        public void onIceCandidate(final IceCandidate candidate) {

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    logger.info("[onIceCandidate] " + candidate.sdp);

                    // The shown PeerConnectionEvents stores the candidate through
                    // addLocalIceCandidate instead of sending it straight away.
                    peerConnectionEvents.onIceCandidate(candidate);
                }
            });
        }

        @Override
        public void onIceCandidatesRemoved(final IceCandidate[] candidates) {

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    logger.info("[onIceCandidatesRemoved] " + candidates.length);
                    peerConnectionEvents.onIceCandidatesRemoved(candidates);
                }
            });
        }

        @Override
        public void onIceConnectionChange(final PeerConnection.IceConnectionState newState) {

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    logger.info("[onIceConnectionChange] " + newState);
                    peerConnectionEvents.onIceConnectionChange(newState);

                    // CONNECTED and DISCONNECTED each get an extra callback after the general
                    // change notice, FAILED is only logged, and other states get only the general
                    // notice.
                    if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                        peerConnectionEvents.onIceConnected();
                    }
                    else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
                        peerConnectionEvents.onIceDisconnected();
                    }
                    else if (newState == PeerConnection.IceConnectionState.FAILED) {
                        logger.info("[onIceCandidatesRemoved] ice connection failed.");
                    }
                }
            });
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
            logger.info("[onIceConnectionReceivingChange] " + receiving);
        }

        @Override
        public void onIceGatheringChange(final PeerConnection.IceGatheringState newState) {
            logger.info("[onIceGatheringChange] " + newState);
            // Runs on the library's thread, not the executor.
            peerConnectionEvents.onIceGatheringChange(newState);
        }

        @Override
        public void onRemoveStream(final MediaStream stream) {

            logger.info("[onRemoveStream] " + stream);

            executor.execute(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onRenegotiationNeeded() {
            logger.info("[onRenegotiationNeeded] ");
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
            logger.info("[onSignalingChange] " + newState);
            // Also called directly, not queued on the executor.
            peerConnectionEvents.onSignalingChange(newState);
        }
    }

    /**
     * One instance serves both creating and setting descriptions, for the offer or answer and for
     * the remote description alike.
     */
    private class SDPObserver implements SdpObserver{
        @Override
        public void onCreateFailure(String error) {
            logger.error("\t\t\t >>> session-description-protocol creation is failed" + " \r\n" + error);
        }

        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            // localSdp is reset only by createPeerConnectionFactory, so a second createOffer or
            // createAnswer on the same factory produces a description that is logged and
            // discarded.
            if (localSdp != null) {
                logger.error("\t\t >>> session-description-protocol instance is created already.");
                return;
            }
            logger.info("\t\t >>> onCreateSuccess type [" + sessionDescription.type + "]");

            final SessionDescription sdp = new SessionDescription(sessionDescription.type, sessionDescription.description);
            localSdp = sdp;
            // The description is applied on the executor and skipped if close has already run. Its
            // success returns to onSetSuccess.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (peerConnection != null)
                        peerConnection.setLocalDescription(sdpObserver, sdp);
                }
            });
        }

        @Override
        public void onSetFailure(String error) {
            logger.error("\t\t >>> set session-description-protocol is failed" + " \r\n" + error);
        }

        /**
         * Runs after both local and remote sets, and tells them apart by which descriptions the
         * connection now holds.
         */
        @Override
        public void onSetSuccess() {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (peerConnection == null) {
                        return;
                    }
                    
                    // Both initiator branches only log: neither drains candidates nor calls the
                    // events object.
                    if(isInitiator) {
                        if (peerConnection.getRemoteDescription() == null)
                            logger.info("\t\t >>> We've just set our local SDP so time to send it.");
                        else {
                            logger.info("\t\t >>> We've just set remote description, so drain remote and send local ICE candidates.");
                        }
                    }
                    else{
                        // For an answerer, the remote offer is set first while the local
                        // description is still null, so that call only logs. Setting the answer
                        // then finds a local description and sends localSdp.
                        if(peerConnection.getLocalDescription() != null){
                            logger.info("\t\t >>> We've just set our local SDP so time to send it, drain remote and send local ICE candidates.");
                            peerConnectionEvents.onLocalDescription(localSdp);
                        }
                        else {
                            logger.info("\t\t >>> We've just set remote SDP - do nothing for now - answer will be created soon.");
                        }
                    }
                }
            });
        }
    }
}
