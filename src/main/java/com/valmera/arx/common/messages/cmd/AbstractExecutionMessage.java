/*
 * Base for execution messages that ties each message to an ExecutionContext and writes it as a
 * context element with id and path attributes ahead of the parent's body. Reading puts the id and
 * path into the existing context object before handing the root to the parent. As a result, a
 * context passed to the constructor is changed by parsing.
 */
package com.valmera.arx.common.messages.cmd;

import com.valmera.arx.common.ant.ExecutionContext;
import com.valmera.arx.common.misc.ExecException;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * Classe de base pour tous les messages d'exécution.
 * 
 * Cette classe impose à tous les messages d'exécution d'avoir un contexte d'exécution.
 * 
 * Par défaut, un nouveau contexte d'exécution, vide, est créé.
 */
public abstract class AbstractExecutionMessage extends AbstractCommandMessage {

	protected static final String ITEM_CONTEXT = "context",
					ATTR_CONTEXT_ID = "id",
					ATTR_CONTEXT_PATH = "path";

	private ExecutionContext context;

	public AbstractExecutionMessage() {
		super();
		// The no-argument constructor makes an empty context, so xmlToMessage has an object to
		// write into.
		this.context = new ExecutionContext();
	}

	public AbstractExecutionMessage(ExecutionContext context) {
		super();
		this.context = context;
	}

	public ExecutionContext getContext() {
		return context;
	}

	public void setContext(ExecutionContext context) {
		this.context = context;
	}

	/**
	 * <message>
	 * 	 <context id='...' path='...' />
	 *   ...
	 */
	protected void buildBody(Element root) {
		// The context element is added before the parent's body, so subclasses that call this
		// method first get the context element at the top.
		Element contextElement = root.addElement(ITEM_CONTEXT);
		contextElement.addAttribute(ATTR_CONTEXT_ID, this.context.getId());
		contextElement.addAttribute(ATTR_CONTEXT_PATH, this.context.getPath());
		super.buildBody(root);
	}

	public void xmlToMessage(Element root) throws ExecException {
		Element e = getElement(root, ITEM_CONTEXT);
		Attribute a = getAttribute(e, ATTR_CONTEXT_ID);
		// The context object is updated in place rather than replaced, so every holder of the same
		// object sees the parsed id and path.
		this.context.setId(a.getStringValue());
		a = getAttribute(e, ATTR_CONTEXT_PATH);
		this.context.setPath(a.getStringValue());
		super.xmlToMessage(root);
	}

	public String getDTD() {
		return "./dtd/AbstractExecutionMessage.dtd";
	}

	public String toString() {
		StringBuffer sb = new StringBuffer(super.toString());
		// Each context field gets its own line after the parent's text.
		if (this.context != null) {
				sb.append("-> Id  :").append(this.context.getId()).append("\n");
				sb.append("-> Path:").append(this.context.getPath()).append("\n");
		}
		return sb.toString();
	}
	
	public String print()
	{
		StringBuffer sb = new StringBuffer(super.print());
		sb.append("\n");
			sb.append("Id    : ").append(this.context.getId()).append("\n");
			sb.append("Path  : ").append(this.context.getPath()).append("\n");
		
		return sb.toString();
	}

}
