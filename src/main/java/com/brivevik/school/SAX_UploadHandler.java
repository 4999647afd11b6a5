/*
 * SAX callbacks gather element text. text is cleared at every start tag, so at an end tag it holds
 * the characters since the latest start tag. Result keeps that text trimmed and Msg keeps it as
 * is. Either stays "" when its element is absent, so the getters are meant to be read after
 * parsing ends.
 */
package com.brivevik.school;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the server's XML answer to an upload: &lt;Upload&gt;&lt;Result&gt;0&lt;/Result&gt;&lt;Msg&gt;...&lt;/Msg&gt;&lt;/Upload&gt;.
 */
public class SAX_UploadHandler extends DefaultHandler {
	private String result = "";
	private String msg = "";
	private StringBuilder text = new StringBuilder();

	public String getResult() {
		return result;
	}

	public String getMSG() {
		return msg;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (qName.equals("Result"))
			result = text.toString().trim();
		else if (qName.equals("Msg"))
			msg = text.toString();
	}
}
