/*
 * Implements XmlPullParser by forwarding every method unchanged to a platform parser, adding no
 * behaviour of its own. The usual pull order applies: set features, then call setInput, then
 * advance with next, nextTag or nextText while reading names, attributes and text at the current
 * event. Each instance owns its own inner parser, so two instances never share a parse position.
 */
package app.keyboard;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Pull parser for the add-on compatibility matrix, over the platform's parser.
 */
public class CompatibilityXmlParser implements XmlPullParser {

	/**
	 * Created with the instance, so the wrapper is usable at once; features such as namespace
	 * processing must be set before parsing starts.
	 */
	private final XmlPullParser parser = Xml.newPullParser();

	/**
	 * Throws XmlPullParserException for a feature the platform parser does not support.
	 */
	public void setFeature(String name, boolean state) throws XmlPullParserException { parser.setFeature(name, state); }
	public boolean getFeature(String name) { return parser.getFeature(name); }
	public void setProperty(String name, Object value) throws XmlPullParserException { parser.setProperty(name, value); }
	public Object getProperty(String name) { return parser.getProperty(name); }
	public void setInput(Reader in) throws XmlPullParserException { parser.setInput(in); }
	/**
	 * A null encoding lets the parser detect it from the stream.
	 */
	public void setInput(InputStream in, String encoding) throws XmlPullParserException { parser.setInput(in, encoding); }
	public String getInputEncoding() { return parser.getInputEncoding(); }
	public void defineEntityReplacementText(String entityName, String replacementText) throws XmlPullParserException { parser.defineEntityReplacementText(entityName, replacementText); }
	public int getNamespaceCount(int depth) throws XmlPullParserException { return parser.getNamespaceCount(depth); }
	public String getNamespacePrefix(int pos) throws XmlPullParserException { return parser.getNamespacePrefix(pos); }
	public String getNamespaceUri(int pos) throws XmlPullParserException { return parser.getNamespaceUri(pos); }
	public String getNamespace(String prefix) { return parser.getNamespace(prefix); }
	public int getDepth() { return parser.getDepth(); }
	public String getPositionDescription() { return parser.getPositionDescription(); }
	public int getLineNumber() { return parser.getLineNumber(); }
	public int getColumnNumber() { return parser.getColumnNumber(); }
	public boolean isWhitespace() throws XmlPullParserException { return parser.isWhitespace(); }
	public String getText() { return parser.getText(); }
	/**
	 * Returns a buffer, and the two-element holder receives the start and length of the text
	 * within it; only that slice is the text, and it may change at the next event.
	 */
	public char[] getTextCharacters(int[] holderForStartAndLength) { return parser.getTextCharacters(holderForStartAndLength); }
	public String getNamespace() { return parser.getNamespace(); }
	public String getName() { return parser.getName(); }
	public String getPrefix() { return parser.getPrefix(); }
	public boolean isEmptyElementTag() throws XmlPullParserException { return parser.isEmptyElementTag(); }
	public int getAttributeCount() { return parser.getAttributeCount(); }
	public String getAttributeNamespace(int index) { return parser.getAttributeNamespace(index); }
	public String getAttributeName(int index) { return parser.getAttributeName(index); }
	public String getAttributePrefix(int index) { return parser.getAttributePrefix(index); }
	public String getAttributeType(int index) { return parser.getAttributeType(index); }
	public boolean isAttributeDefault(int index) { return parser.isAttributeDefault(index); }
	public String getAttributeValue(int index) { return parser.getAttributeValue(index); }
	/**
	 * Returns null when the attribute is absent.
	 */
	public String getAttributeValue(String namespace, String name) { return parser.getAttributeValue(namespace, name); }
	public int getEventType() throws XmlPullParserException { return parser.getEventType(); }
	/**
	 * next reports only start tag, end tag, text and document events, merging adjacent text,
	 * whereas nextToken below also reports comments, entity references and other tokens.
	 */
	public int next() throws XmlPullParserException, IOException { return parser.next(); }
	public int nextToken() throws XmlPullParserException, IOException { return parser.nextToken(); }
	/**
	 * Throws if the current event does not match; a null namespace or name matches any.
	 */
	public void require(int type, String namespace, String name) throws XmlPullParserException, IOException { parser.require(type, namespace, name); }
	/**
	 * Must be called on a start tag; it returns the element's text and leaves the parser on its
	 * end tag.
	 */
	public String nextText() throws XmlPullParserException, IOException { return parser.nextText(); }
	/**
	 * Skips whitespace text and throws unless the next event is a start or end tag.
	 */
	public int nextTag() throws XmlPullParserException, IOException { return parser.nextTag(); }
}
