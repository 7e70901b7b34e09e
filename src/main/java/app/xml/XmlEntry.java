/*
 * Abstract base for XML-writable entries: holds title, text and sortOrder (defaulting to null,
 * null and 0) and leaves writeXml to subclasses, which emit themselves through an XmlSerializer
 * and may throw IOException.
 */
package app.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public abstract class XmlEntry {
	public String title = null;
	public int sortOrder = 0;
	public String text = null;
	

	public void setSortOrder(int order) {
		sortOrder = order;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}

	public abstract void writeXml(XmlSerializer xmlSerializer) throws IOException;
}
