/*
 * Stand-in for the native WebRTC library (org.webrtc), not the real engine: it makes no media and
 * opens no sockets. The offer/answer and ICE state machine runs on the SDP text it is given, and
 * every observer is called on the calling thread.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Imitates a peer connection from the SDP text alone. The set methods store each description and
 * report signaling changes, and the remote a=msid lines become streams passed to onAddStream. The
 * first candidate added once both descriptions are set moves ICE straight through CHECKING to
 * CONNECTED.
 */
public class PeerConnection {
	public enum SignalingState {
		STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER, CLOSED
	}

	public enum IceConnectionState {
		NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
	}

	public enum IceGatheringState {
		NEW, GATHERING, COMPLETE
	}

	public enum TcpCandidatePolicy {
		DISABLED
	}

	public enum BundlePolicy {
		MAXBUNDLE
	}

	public enum RtcpMuxPolicy {
		REQUIRE
	}

	public enum ContinualGatheringPolicy {
		GATHER_CONTINUALLY
	}

	public enum KeyType {
		ECDSA
	}

	public static class IceServer {
		public final String uri;
		public final String username;
		public final String password;

		public IceServer(String uri, String username, String password) {
			this.uri = uri;
			this.username = username;
			this.password = password;
		}
	}

	public static class RTCConfiguration {
		public List<IceServer> iceServers;
		public TcpCandidatePolicy tcpCandidatePolicy;
		public BundlePolicy bundlePolicy;
		public RtcpMuxPolicy rtcpMuxPolicy;
		public ContinualGatheringPolicy continualGatheringPolicy;
		public KeyType keyType;

		public RTCConfiguration(List<IceServer> iceServers) {
			this.iceServers = iceServers;
		}
	}

	public interface Observer {
		void onSignalingChange(SignalingState newState);

		void onIceConnectionChange(IceConnectionState newState);

		void onIceConnectionReceivingChange(boolean receiving);

		void onIceGatheringChange(IceGatheringState newState);

		void onIceCandidate(IceCandidate candidate);

		void onIceCandidatesRemoved(IceCandidate[] candidates);

		void onAddStream(MediaStream stream);

		void onRemoveStream(MediaStream stream);

		void onDataChannel(DataChannel dataChannel);

		void onRenegotiationNeeded();
	}

	private final Observer observer;
	private final List<MediaStream> localStreams = new LinkedList<>();
	private SessionDescription localDescription;
	private SessionDescription remoteDescription;
	private IceConnectionState iceConnectionState = IceConnectionState.NEW;

	PeerConnection(Observer observer) {
		this.observer = observer;
	}

	public boolean addStream(MediaStream stream) {
		return localStreams.add(stream);
	}

	public SessionDescription getLocalDescription() {
		return localDescription;
	}

	public SessionDescription getRemoteDescription() {
		return remoteDescription;
	}

	/**
	 * The constraints are ignored, and the offer always has exactly one audio section. The real
	 * library builds its offer from the added tracks and the constraints.
	 */
	public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
		List<String[]> media = new ArrayList<>();
		media.add(new String[] { "m=audio 9 UDP/TLS/RTP/SAVPF 111", "audio" });
		sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, describe(media)));
	}

	/**
	 * Answers each m-line of the remote offer with the same m-line and a=mid.
	 */
	public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
		if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
			sdpObserver.onCreateFailure("createAnswer: no remote offer");
			return;
		}
		sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER,
				describe(mediaSections(remoteDescription.description))));
	}

	/**
	 * The SDP is never checked, so onSetFailure is never called. The real library reports a
	 * failure for a description it cannot parse.
	 */
	public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
		remoteDescription = sdp;
		observer.onSignalingChange(sdp.type == SessionDescription.Type.OFFER
				? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);

		// One remote stream for each stream id of the a=msid lines, one track for each of its lines.
		Map<String, MediaStream> streams = new LinkedHashMap<>();
		for (String line : sdp.description.split("\r?\n")) {
			if (line.startsWith("a=msid:")) {
				String[] ids = line.substring("a=msid:".length()).trim().split(" ");
				MediaStream stream = streams.computeIfAbsent(ids[0], MediaStream::new);
				stream.addTrack(new AudioTrack(ids.length > 1 ? ids[1] : ids[0]));
			}
		}
		for (MediaStream stream : streams.values()) {
			observer.onAddStream(stream);
		}
		sdpObserver.onSetSuccess();
	}

	/**
	 * Gathers one host candidate on 127.0.0.1 for each m-line before it reports success.
	 */
	public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
		localDescription = sdp;
		observer.onSignalingChange(sdp.type == SessionDescription.Type.OFFER
				? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);

		observer.onIceGatheringChange(IceGatheringState.GATHERING);
		List<String[]> media = mediaSections(sdp.description);
		for (int index = 0; index < media.size(); index++) {
			observer.onIceCandidate(new IceCandidate(media.get(index)[1], index,
					"candidate:" + (index + 1) + " 1 udp 2122260223 127.0.0.1 " + (50000 + index) + " typ host"));
		}
		observer.onIceGatheringChange(IceGatheringState.COMPLETE);
		sdpObserver.onSetSuccess();
	}

	/**
	 * Refused until both descriptions are set. The first accepted candidate connects.
	 */
	public boolean addIceCandidate(IceCandidate candidate) {
		if (localDescription == null || remoteDescription == null) {
			return false;
		}
		if (iceConnectionState == IceConnectionState.NEW) {
			changeIceConnectionState(IceConnectionState.CHECKING);
			changeIceConnectionState(IceConnectionState.CONNECTED);
		}
		return true;
	}

	public void dispose() {
		observer.onSignalingChange(SignalingState.CLOSED);
		changeIceConnectionState(IceConnectionState.CLOSED);
	}

	private void changeIceConnectionState(IceConnectionState newState) {
		iceConnectionState = newState;
		observer.onIceConnectionChange(newState);
	}

	/**
	 * A session with the given media sections ({m-line, mid}), each sending the local audio
	 * tracks.
	 */
	private String describe(List<String[]> media) {
		StringBuilder sdp = new StringBuilder("v=0\r\no=- ").append(System.identityHashCode(this))
				.append(" 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
		for (String[] section : media) {
			sdp.append(section[0]).append("\r\nc=IN IP4 0.0.0.0\r\na=mid:").append(section[1]).append("\r\na=sendrecv\r\n");
			for (MediaStream stream : localStreams) {
				for (AudioTrack track : stream.audioTracks) {
					sdp.append("a=msid:").append(stream.label).append(' ').append(track.id).append("\r\n");
				}
			}
		}
		return sdp.toString();
	}

	/**
	 * The m-line and a=mid of each media section; the mid defaults to the section's index.
	 */
	private static List<String[]> mediaSections(String description) {
		List<String[]> media = new ArrayList<>();
		for (String line : description.split("\r?\n")) {
			if (line.startsWith("m=")) {
				media.add(new String[] { line, String.valueOf(media.size()) });
			} else if (line.startsWith("a=mid:") && !media.isEmpty()) {
				media.get(media.size() - 1)[1] = line.substring("a=mid:".length()).trim();
			}
		}
		return media;
	}
}
