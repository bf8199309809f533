/*
 * Turns XML stanza strings into value objects or short strings, with one static method per message
 * kind. Each method builds its own namespace-aware pull parser over the input. It steps through
 * every event until the end of the document and acts only on start tags whose names match
 * case-insensitively, so when a tag repeats, the last occurrence wins. No state is shared between
 * calls. Parse and string errors are printed and swallowed, and the caller gets the object or
 * default as filled so far instead of an exception.
 */
package com.priralio.wcp.parser;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParser {
	
	/**
	 * Collects the from, id and to attributes of iq and the to-occupants and occupants attributes
	 * of an x element; an absent attribute is stored as null, since getAttributeValue returns null
	 * for it.
	 */
	public static RoomEntering parseRoomEnteringMessage(String strXML) {
		RoomEntering roomEntering = new RoomEntering();
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(strXML));
						
			// getEventType gives START_DOCUMENT first; next() then moves through each later event
			// until END_DOCUMENT ends the loop.
			for(int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()){
				switch(eventType){
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.END_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
	                    if(parser.getName().equalsIgnoreCase("iq")){
	                    	String from = parser.getAttributeValue(null, "from");
	                    	roomEntering.setFrom(from);
	                    	String id = parser.getAttributeValue(null, "id");
	                    	roomEntering.setId(id);
	                    	String to = parser.getAttributeValue(null, "to");
	                    	roomEntering.setTo(to);
	                    } else if(parser.getName().equalsIgnoreCase("x")) {
	                		String toOccupants = parser.getAttributeValue(null, "to-occupants");
	                		roomEntering.setToOccupants(toOccupants);
	                		String occupantStatus = parser.getAttributeValue(null, "occupants");
	                		roomEntering.setOccupantStatus(occupantStatus);
	                    }
	                    break;
					case XmlPullParser.END_TAG:
						break;
					case XmlPullParser.TEXT:
						break;
				}
			}
		} catch(Exception ex) {
			// A malformed document stops parsing here; fields set before the error stay in the
			// returned object.
			ex.printStackTrace();
		}
		return roomEntering;
	}
	
	/**
	 * Same walk as parseRoomEnteringMessage, but the second tag is jingle, from which the sid and
	 * busy attributes are taken.
	 */
	public static SessionInitiate parseSessionInitiateMessage(String strXML) {
		SessionInitiate sessionInitiate = new SessionInitiate();
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(strXML));
						
			for(int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()){
				switch(eventType){
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.END_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
	                    if(parser.getName().equalsIgnoreCase("iq")){
	                    	String from = parser.getAttributeValue(null, "from");
	                    	sessionInitiate.setFrom(from);
	                    	String id = parser.getAttributeValue(null, "id");
	                    	sessionInitiate.setId(id);
	                    	String to = parser.getAttributeValue(null, "to");
	                    	sessionInitiate.setTo(to);
	                    } else if(parser.getName().equalsIgnoreCase("jingle")) {
	                		String sid = parser.getAttributeValue(null, "sid");
	                		sessionInitiate.setSid(sid);
	                		String busy = parser.getAttributeValue(null, "busy");
	                		sessionInitiate.setBusy(busy);
	                    }
	                    break;
					case XmlPullParser.END_TAG:
						break;
					case XmlPullParser.TEXT:
						break;
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return sessionInitiate;
	}

	
	/**
	 * Fills addressing from iq, initiator and sid from jingle, and the body text of the sdp
	 * element.
	 */
	public static SessionDescriptionProtocol parseSDPMessage(String strXML) {
		SessionDescriptionProtocol sdp = new SessionDescriptionProtocol();
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(strXML));
						
			for(int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()){
				switch(eventType){
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.END_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
	                    if(parser.getName().equalsIgnoreCase("iq")){
	                    	String from = parser.getAttributeValue(null, "from");
	                    	sdp.setFrom(from);
	                    	String id = parser.getAttributeValue(null, "id");
	                    	sdp.setId(id);
	                    	String to = parser.getAttributeValue(null, "to");
	                    	sdp.setTo(to);
	                    } else if(parser.getName().equalsIgnoreCase("jingle")) {
	                		String initiator = parser.getAttributeValue(null, "initiator");
	                		sdp.setInitiator(initiator);
	                		String sid = parser.getAttributeValue(null, "sid");
	                		sdp.setSid(sid);
	                    } else if(parser.getName().equalsIgnoreCase("sdp")) {
	                		// nextText returns the element's text and leaves the parser on its end
	                		// tag, so the loop's following next() carries on after the sdp
	                		// element; the call throws if sdp contains child elements.
	                		String _sdp = parser.nextText();
	                		sdp.setSdp(_sdp);
	                    }
	                    break;
					case XmlPullParser.END_TAG:
						break;
					case XmlPullParser.TEXT:
						break;
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return sdp;
	}
	
	/**
	 * Walks like parseSDPMessage but returns at the first candidate element, so only one candidate
	 * is read even if several are present, and later tags are not examined.
	 */
	public static Candidate parseCandidateResponse(String strXML) {
		Candidate candidate = new Candidate();
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(strXML));
						
			for(int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()){
				switch(eventType){
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.END_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
	                    if(parser.getName().equalsIgnoreCase("iq")){
	                    	String from = parser.getAttributeValue(null, "from");
	                    	candidate.setFrom(from);
	                    	String id = parser.getAttributeValue(null, "id");
	                    	candidate.setId(id);
	                    	String to = parser.getAttributeValue(null, "to");
	                    	candidate.setTo(to);
	                    } else if(parser.getName().equalsIgnoreCase("jingle")) {
	                		String initiator = parser.getAttributeValue(null, "initiator");
	                		candidate.setInitiator(initiator);
	                		String sid = parser.getAttributeValue(null, "sid");
	                		candidate.setSid(sid);
	                    } else if(parser.getName().equalsIgnoreCase("candidate")) {
	                		String sdpMLineIndex = parser.getAttributeValue(null, "sdpMLineIndex");
	                		candidate.setSdpMLineIndex(sdpMLineIndex);
	                		String sdpMid = parser.getAttributeValue(null, "sdpMid");
	                		candidate.setSdpMid(sdpMid);
	                		// Read last because nextText moves the parser past the element; the
	                		// attributes must be fetched while still on the start tag.
	                		String _candidate = parser.nextText();
	                		candidate.setCandidate(_candidate);
	                		return candidate;
	                    }
	                    break;
					case XmlPullParser.END_TAG:
						break;
					case XmlPullParser.TEXT:
						break;
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return candidate;
	}
	
	/**
	 * Returns the part of the presence from attribute between the first slash and the first dollar
	 * sign: "room@host/abc$1" gives "abc". With no presence tag, no from attribute or no dollar
	 * sign, the substring call throws, and the result stays the empty string.
	 */
	public static String presenceUnavailableFrom(String strXML) {
		String result = "";
		String strFrom = "";
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(strXML));
						
			for(int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()){
				switch(eventType){
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.END_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
	                    if(parser.getName().equalsIgnoreCase("presence")){
	                    	strFrom = parser.getAttributeValue(null, "from");
	                    } 
	                    break;
					case XmlPullParser.END_TAG:
						break;
					case XmlPullParser.TEXT:
						break;
				}
			}
			
			// If the dollar sign comes before the first slash, as in "a$b/c", begin exceeds end,
			// substring throws, and the empty string is returned.
			result = strFrom.substring(strFrom.indexOf("/")+1, strFrom.indexOf("$"));
			
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns the presence to attribute up to its first dollar sign: "user$x@host" gives "user". A
	 * missing tag, attribute or dollar sign makes substring throw, and the empty string is
	 * returned.
	 */
	public static String presenceUnavailableTo(String strXML) {
		String result = "";
		String strTo = "";
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(strXML));
						
			for(int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()){
				switch(eventType){
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.END_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
	                    if(parser.getName().equalsIgnoreCase("presence")){
	                    	strTo = parser.getAttributeValue(null, "to");
	                    } 
	                    break;
					case XmlPullParser.END_TAG:
						break;
					case XmlPullParser.TEXT:
						break;
				}
			}
			
			result = strTo.substring(0, strTo.indexOf("$"));
			
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns the action attribute of the last jingle element. It returns the empty string when
	 * there is no jingle element, or null when that element has no action attribute.
	 */
	public static String mixerConnected(String strXML) {
		String result = "";
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(strXML));
						
			for(int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()){
				switch(eventType){
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.END_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
	                    if(parser.getName().equalsIgnoreCase("jingle")){
	                    	result = parser.getAttributeValue(null, "action");
	                    } 
	                    break;
					case XmlPullParser.END_TAG:
						break;
					case XmlPullParser.TEXT:
						break;
				}
			}
			
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns a two-element array: index 0 holds the code attribute of the last error element, and
	 * index 1 the name read from the event right after its start tag. With no error element, both
	 * are empty strings; if parsing fails first, both stay null.
	 */
	public static String[] errorCode(String strXML) {
		String[] result = new String[2];
		String strCode = "";
		String strDescription = "";
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(strXML));
						
			for(int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()){
				switch(eventType){
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.END_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
	                    if(parser.getName().equalsIgnoreCase("error")){
	                    	strCode = parser.getAttributeValue(null, "code");
	                    	// next() steps one event past the error start tag. For "<error
	                    	// code="404"><item-not-found/></error>", the next event is the child's
	                    	// start tag and the description is "item-not-found". Whitespace before
	                    	// the child makes it a text event, whose name is null.
	                    	parser.next();
	                    	strDescription = parser.getName();
	                    } 
	                    break;
					case XmlPullParser.END_TAG:
						break;
					case XmlPullParser.TEXT:
						break;
				}
			}
			
			result[0] = strCode;
			result[1] = strDescription;
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
}
