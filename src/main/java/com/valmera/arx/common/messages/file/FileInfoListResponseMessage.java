/*
 * Serializes a list of FileInfo entries, writing one item element per entry with the name, size
 * and last-modified value as attributes. constructItem writes an entry by its index, and xmlToItem
 * rebuilds an entry from an element and appends it to list.
 */
package com.valmera.arx.common.messages.file;

import com.valmera.arx.common.info.FileInfo;
import com.valmera.arx.common.messages.AbstractListResponseMessage;

import java.util.ArrayList;

import org.dom4j.Element;

public class FileInfoListResponseMessage extends AbstractListResponseMessage {

	private static final String FILE_NAME = "file.name";
	private static final String FILE_SIZE = "file.size";
	private static final String FILE_DATE = "file.date";

	public FileInfoListResponseMessage() {
		list = new ArrayList<>();
	}

	public String getMessageIdentifier() {
		return "InfoFileListResponseMessage";
	}
	
	protected void constructItem(Element itemElement, int itemIndex) {
		Object o = list.get(itemIndex);
		// Entries that are not FileInfo leave their item element without attributes.
		if (o instanceof FileInfo) {
			FileInfo f = (FileInfo) o;
			itemElement.addAttribute(FILE_NAME, f.getName());
			itemElement.addAttribute(FILE_SIZE, String.valueOf(f.getSize()));
			itemElement.addAttribute(FILE_DATE, f.getLastModified());
		}
	}

	protected void xmlToItem(Element itemElement) {
		// Only items that carry a name attribute become entries, and other items are skipped. The
		// size is parsed as a decimal long, so "512" gives 512.
		if (itemElement.attribute(FILE_NAME) != null) {
			FileInfo f = new FileInfo();
			f.setName(itemElement.attributeValue(FILE_NAME));
			f.setSize(new Long(itemElement.attributeValue(FILE_SIZE)).longValue());
			f.setLastModified(itemElement.attributeValue(FILE_DATE));
			list.add(f);
		}
	}

	public String getDTD() {
		return "./dtd/FileInfoListResponseMessage.dtd";
	}
}
