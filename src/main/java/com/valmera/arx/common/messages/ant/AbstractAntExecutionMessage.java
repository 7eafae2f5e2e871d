/*
 * Base for command messages tied to an execution context. buildBody writes the context id and path
 * as attributes of a context element ahead of the parent body, and xmlToMessage reads them back
 * into the context already held. The default constructor creates an empty context, so a message
 * created empty can be read straight away.
 */
package com.valmera.arx.common.messages.ant;

import com.valmera.arx.common.ant.ExecutionContext;
import com.valmera.arx.common.messages.cmd.AbstractCommandMessage;
import com.valmera.arx.common.misc.ExecException;

import org.dom4j.Attribute;
import org.dom4j.Element;

public abstract class AbstractAntExecutionMessage extends AbstractCommandMessage
{
	protected static final String ITEM_CONTEXT = "context"; //$NON-NLS-1$
	protected static final String ATTR_CONTEXT_ID = "id"; //$NON-NLS-1$
	protected static final String ATTR_CONTEXT_PATH = "path"; //$NON-NLS-1$
	
	private ExecutionContext context;

	/**
	 * Constructeur par défaut.
	 */
	public AbstractAntExecutionMessage()
	{
		super();
		context = new ExecutionContext();
	}
	
	/**
	 * Constructeur par valeur.
	 *
	 * @param context le context associé au message.
	 */
	public AbstractAntExecutionMessage(ExecutionContext context)
	{
		super();
		// The given context is kept by reference, not copied. A later xmlToMessage call therefore
		// writes the new id and path into the caller's object.
		this.context = context;
	}
	
	public ExecutionContext getContext()
	{
		return context;
	}

	public void setContext(ExecutionContext context)
	{
		this.context = context;
	}

	@Override
	protected void buildBody(Element root)
	{
		Element contextElement = root.addElement(ITEM_CONTEXT);
		
		contextElement.addAttribute(ATTR_CONTEXT_ID,context.getId());
		contextElement.addAttribute(ATTR_CONTEXT_PATH,context.getPath());
		super.buildBody(root);
	}

	@Override
	public void xmlToMessage(Element root) throws ExecException
	{
		Attribute a;
		Element e = getElement(root, ITEM_CONTEXT);
		a = getAttribute(e,ATTR_CONTEXT_ID);
		context.setId(a.getStringValue());
		a = getAttribute(e,ATTR_CONTEXT_PATH);
		context.setPath(a.getStringValue());
		super.xmlToMessage(root);
	}
	
	@Override
	public String getDTD()
	{
		return  "./dtd/AbstractExecutionMessage.dtd"; //$NON-NLS-1$
	}

}
