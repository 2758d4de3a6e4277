/*
 * Holds server, product, video-capture, frame-rate, bit-rate and echo-cancellation settings, read
 * from an XML configuration into one shared instance. initor walks the pull parser to the end of
 * the document, and for each entry element picks a branch by that element's first attribute value,
 * then copies the text of its child elements into fields by position. The getters return whatever
 * was parsed, or null for strings never found, and setters can replace values afterwards. Any
 * exception stops parsing silently, so fields after the failing point stay unset.
 */
package com.drabefen.fastmeeting.util;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class SystemInitor {
	
	/**
	 * Created in the static block when the class loads, so getInstance always returns this one
	 * object.
	 */
	private static final SystemInitor content;
	
	private String serverAddr;
	private String insideVersion;
	private String productId;
	private String aecValue;
	
	/**
	 * Both lists start empty and only grow; a repeated initor call appends only sizes not already
	 * present.
	 */
	private List<String> videosizeStandard = new ArrayList<String>();
	private List<String> videosizeComposite = new ArrayList<String>();
	
	private String frameRateMinStandard;
	private String frameRateMaxStandard;
	private String frameRateMinComposite;
	private String frameRateMaxComposite;
	
	private String bitRateMinStandard;
	private String bitRateMaxStandard;
	private String bitRateMinComposite;
	private String bitRateMaxComposite;

	static
	{
		content = new SystemInitor();
	}
	
	/**
	 * Protected rather than private, so subclasses or classes in this package can still create
	 * further instances.
	 */
	protected SystemInitor(){};
	
	public static SystemInitor getInstance()
	{	
		return content;
	}
	
	public void initor(XmlPullParser parser) {
		try {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser
					.next()) {
				switch (event) {
				case XmlPullParser.START_TAG:
					
					String attrm = null;
					if (parser.getName().equals("entry")) {
						// Only the attribute at index 0 is read, whatever its name; an entry
						// without attributes throws and ends parsing through the catch below.
						attrm = parser.getAttributeValue(0);
						if ("config".equals(attrm)) {
							
							// Each next() must land on a child start tag, because nextText() only
							// reads from a start tag; the three children are taken in order as
							// server address, inside version and product id, whatever they are
							// named.
							parser.next();
							serverAddr = parser.nextText();
							parser.next();
							insideVersion = parser.nextText();
							parser.next();
							productId = parser.nextText();
							
							
						} else if ("videoCaptureSizeStandard".equals(attrm)) {
							
							// nextText() leaves the parser on each child's end tag, so this loop
							// stops only at the entry's own closing tag.
							while (parser.next() != XmlPullParser.END_TAG) {
								
								if (parser.getEventType() == XmlPullParser.START_TAG) {
									String videoSizeSt = parser.nextText();
									if (!videosizeStandard.contains(videoSizeSt)) {
										videosizeStandard.add(videoSizeSt);
									}
								}
							}
							
						} else if ("videoCaptureSizeComposite".equals(attrm)) {
							
							while (parser.next() != XmlPullParser.END_TAG) {
								
								if (parser.getEventType() == XmlPullParser.START_TAG) {
									String videoSizeCp = parser.nextText();
									if (!videosizeComposite.contains(videoSizeCp)) {
										videosizeComposite.add(videoSizeCp);
									}
								}
							}
							
						} else if ("frameRateStandard".equals(attrm)) {
							
							// The first child is the minimum and the second the maximum frame
							// rate, both kept as strings.
							parser.next();
							frameRateMinStandard = parser.nextText();
							parser.next();
							frameRateMaxStandard = parser.nextText();
							
						} else if ("frameRateComposite".equals(attrm)) {
							
							parser.next();
							frameRateMinComposite = parser.nextText();
							parser.next();
							frameRateMaxComposite = parser.nextText();
							
						} else if ("bitRateStandard".equals(attrm)) {
							
							parser.next();
							bitRateMinStandard = parser.nextText();
							parser.next();
							bitRateMaxStandard = parser.nextText();
							
						} else if ("bitRateComposite".equals(attrm)) {
							
							parser.next();
							bitRateMinComposite = parser.nextText();
							parser.next();
							bitRateMaxComposite = parser.nextText();
							
						} else if ("aec".equals(attrm)) {
							
							// The aec entry holds one child whose text is stored as given.
							parser.next();
							aecValue = parser.nextText();
							
						} else {
							break;
						}
					}
					
					break;
				}/* End-switch-block */
			}/* End-for-block */

		} catch (Exception ex) {
			
		}/* End-try-catch-block */

	}

	/**
	 * Copies each element's toString() into a new array of the same length; an empty list gives an
	 * empty array.
	 */
	public static String[] toStringArray(List<String> list) {
		Object[] array = list.toArray();
		String[] results = new String[array.length];
		for (int i = 0; i < array.length; i++) {
			results[i] = array[i].toString();
		}
		return results;
	}
	
	public String getServerAddr() {
		return serverAddr;
	}

	public void setServerAddr(String serverAddr) {
		this.serverAddr = serverAddr;
	}

	public String getInsideVersion() {
		return insideVersion;
	}

	public void setInsideVersion(String insideVersion) {
		this.insideVersion = insideVersion;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	/**
	 * Returns the live list, so changes made by callers show up in later reads and in initor's
	 * duplicate checks.
	 */
	public List<String> getVideosizeStandard() {
		return videosizeStandard;
	}

	public void setVideosizeStandard(List<String> videosizeStandard) {
		this.videosizeStandard = videosizeStandard;
	}

	public List<String> getVideosizeComposite() {
		return videosizeComposite;
	}

	public void setVideosizeComposite(List<String> videosizeComposite) {
		this.videosizeComposite = videosizeComposite;
	}

	public String getFrameRateMinStandard() {
		return frameRateMinStandard;
	}

	public void setFrameRateMinStandard(String frameRateMinStandard) {
		this.frameRateMinStandard = frameRateMinStandard;
	}

	public String getFrameRateMaxStandard() {
		return frameRateMaxStandard;
	}

	public void setFrameRateMaxStandard(String frameRateMaxStandard) {
		this.frameRateMaxStandard = frameRateMaxStandard;
	}

	public String getFrameRateMinComposite() {
		return frameRateMinComposite;
	}

	public void setFrameRateMinComposite(String frameRateMinComposite) {
		this.frameRateMinComposite = frameRateMinComposite;
	}

	public String getFrameRateMaxComposite() {
		return frameRateMaxComposite;
	}

	public void setFrameRateMaxComposite(String frameRateMaxComposite) {
		this.frameRateMaxComposite = frameRateMaxComposite;
	}

	public String getBitRateMinStandard() {
		return bitRateMinStandard;
	}

	public void setBitRateMinStandard(String bitRateMinStandard) {
		this.bitRateMinStandard = bitRateMinStandard;
	}

	public String getBitRateMaxStandard() {
		return bitRateMaxStandard;
	}

	public void setBitRateMaxStandard(String bitRateMaxStandard) {
		this.bitRateMaxStandard = bitRateMaxStandard;
	}

	public String getBitRateMinComposite() {
		return bitRateMinComposite;
	}

	public void setBitRateMinComposite(String bitRateMinComposite) {
		this.bitRateMinComposite = bitRateMinComposite;
	}

	public String getBitRateMaxComposite() {
		return bitRateMaxComposite;
	}

	public void setBitRateMaxComposite(String bitRateMaxComposite) {
		this.bitRateMaxComposite = bitRateMaxComposite;
	}

	public String getAecValue() {
		return aecValue;
	}

	public void setAecValue(String aecValue) {
		this.aecValue = aecValue;
	}

}
