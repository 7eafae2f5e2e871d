/*
 * Adds shared rename options to secured command messages: an allocate flag, source and target
 * extensions, and a use-prefix flag. Subclasses call buildBodyRenamePart while building their body
 * and xmlToMessageRenamePart while reading, so all four values travel as attributes of one
 * "rename_file" element.
 */
package com.valmera.arx.common.messages.file;

import com.valmera.arx.common.messages.cmd.AbstractCommandMessageSecured;
import com.valmera.arx.common.misc.ExecException;

import org.dom4j.Attribute;
import org.dom4j.Element;

abstract public class AbstractFileRequestMessage extends AbstractCommandMessageSecured {

	public static final String ELT_RENAME = "rename_file";
	public static final String ATTR_ALLOCATE = "rename_action";
	public static final String ATTR_SOURCE_EXTENSION = "extension_source";
	public static final String ATTR_TARGET_EXTENSION = "extension_target";
	public static final String ATTR_USE_PREFIX = "use_prefix";
	
	/**
	 * These defaults of false and empty text stay in place unless a setter or
	 * xmlToMessageRenamePart changes them.
	 */
	protected boolean allocate = false;
	protected String extensionSource = "";
	protected String extensionTarget = "";
	protected boolean usePrefix = false;
	
	public boolean isAllocate() {
		return allocate;
	}
	
	public void setAllocate(boolean allocate) {
		this.allocate = allocate;
	}
	
	public String getExtensionSource() {
		return extensionSource;
	}
	
	public void setExtensionSource(String extensionSource) {
		this.extensionSource = extensionSource;
	}
	
	public String getExtensionTarget() {
		return extensionTarget;
	}
	
	public void setExtensionTarget(String extensionTarget) {
		this.extensionTarget = extensionTarget;
	}
	
	public boolean isUsePrefix() {
		return usePrefix;
	}
	
	public void setUsePrefix(boolean usePrefit) {
		this.usePrefix = usePrefit;
	}
	
	/**
	 * Booleans are written as "true" or "false" through String.valueOf. The given root is returned
	 * unchanged, so callers can reassign or chain it.
	 */
	protected Element buildBodyRenamePart(Element root) {
		Element eRename = root.addElement(ELT_RENAME);
		eRename.addAttribute(ATTR_ALLOCATE, String.valueOf(allocate));
		eRename.addAttribute(ATTR_SOURCE_EXTENSION, extensionSource);
		eRename.addAttribute(ATTR_TARGET_EXTENSION, extensionTarget);
		eRename.addAttribute(ATTR_USE_PREFIX, String.valueOf(usePrefix));

		return root;
	}

	
	/**
	 * Fetches all four attributes before setting any field.
	 */
	protected void xmlToMessageRenamePart(Element root) throws ExecException {
		Element eRename = getElement(root, ELT_RENAME);
		Attribute aAllocate = getAttribute(eRename, ATTR_ALLOCATE);
		Attribute aExtensionSource = getAttribute(eRename, ATTR_SOURCE_EXTENSION);
		Attribute aExtensionTarget = getAttribute(eRename, ATTR_TARGET_EXTENSION);
		Attribute aUsePrefix = getAttribute(eRename, ATTR_USE_PREFIX);
		
		// Boolean.valueOf gives true only for "true", ignoring case, so any other text, for
		// example "yes", yields false.
		setAllocate(Boolean.valueOf(aAllocate.getStringValue()).booleanValue());
		setExtensionSource(aExtensionSource.getStringValue());
		setExtensionTarget(aExtensionTarget.getStringValue());
		setUsePrefix(Boolean.valueOf(aUsePrefix.getStringValue()).booleanValue());
	}
}
