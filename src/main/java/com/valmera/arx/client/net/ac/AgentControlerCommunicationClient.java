/*
 * Connects to a TPTP Agent Controller through a node, looks up one named agent, and exchanges
 * data, commands and files with it. OpenConnection chains connection, getAgent and
 * startMonitoring, then attaches a ClientDataHander to the agent so incoming bytes become strings
 * passed to fireMessage. The controller reference ac is the shared state: authenticate, getAgent,
 * closeConnection and both file methods check it, so connection must succeed first. sendData
 * instead relies on the agent set by OpenConnection. Caught library exceptions are turned into
 * false or null returns.
 */
package com.valmera.arx.client.net.ac;

import com.valmera.arx.client.net.AbstractCommunicationClient;
import com.valmera.arx.common.net.IInComingDataListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.security.auth.x500.X500Principal;

import org.eclipse.tptp.platform.execution.client.agent.IAgent;
import org.eclipse.tptp.platform.execution.client.core.ConnectionInfo;
import org.eclipse.tptp.platform.execution.client.core.IAgentController;
import org.eclipse.tptp.platform.execution.client.core.IFileTransferManager;
import org.eclipse.tptp.platform.execution.client.core.INode;
import org.eclipse.tptp.platform.execution.client.core.NodeFactory;
import org.eclipse.tptp.platform.execution.exceptions.AgentControllerUnavailableException;
import org.eclipse.tptp.platform.execution.exceptions.DataChannelConnectionException;
import org.eclipse.tptp.platform.execution.exceptions.InactiveAgentException;
import org.eclipse.tptp.platform.execution.exceptions.LoginFailedException;
import org.eclipse.tptp.platform.execution.exceptions.NotConnectedException;
import org.eclipse.tptp.platform.execution.exceptions.SecureConnectionRequiredException;
import org.eclipse.tptp.platform.execution.exceptions.UntrustedAgentControllerException;
import org.eclipse.tptp.platform.execution.security.User;
import org.eclipse.tptp.platform.execution.util.ICommandHandler;
import org.eclipse.tptp.platform.execution.util.TPTPDataPath;

public class AgentControlerCommunicationClient extends AbstractCommunicationClient implements IInComingDataListener 
{
    /**
     * Set by connection; it stays null until a node connect succeeds, and closeConnection does not
     * reset it.
     */
    private IAgentController ac = null; 
    /**
     * Agent found by OpenConnection; both sendData overloads need it to be set.
     */
    IAgent serverAgent = null;
    protected ClientDataHander dataHandler;
 
    
    /**
     * Receives raw data from the agent's data channel and hands each chunk, as a string, to this
     * client's listeners.
     */
    protected class ClientDataHander extends DataHandlerAdapter 
    {
        /**
         * Keeps only the bytes at even indices, each cast to a char: for length 6 it reads indices
         * 0, 2 and 4; for length 5 it reads only 0 and 2, so an odd trailing byte is dropped.
         */
        private String convertBuffer(byte[] buffer, int length) 
        {
            StringBuffer result = new StringBuffer();
            for (int i = 0; i < length - 1; i = i + 2) 
            {
                char c = (char) buffer[i];
                result.append(c);
            }
            return result.toString();
        }

        public void incomingData(byte[] buffer, int length, InetAddress address) 
        {
        	String data = convertBuffer(buffer, length);
            fireMessage ( data);
        }
    }

    @Override
    public boolean OpenConnection(String hostname, int port)
    {
    	// Only the controller connection is made here; no authentication is done before the agent
    	// lookup.
    	boolean result = this.connection(hostname, port);
    	if (result) {
            // Looked up with the default collector interface that the one-argument getAgent
            // supplies.
            serverAgent = this.getAgent("com.valmera.arx.server.agents.impl.arcadagent");
            // getAgent returns null when there is no controller, it is not connected or the agent
            // is not registered.
            if (serverAgent == null)
            	return false;
            try
            {
    			// An inactive agent is logged and the connection is reported as failed.
    			serverAgent.startMonitoring(TPTPDataPath.DATA_PATH_TWO_WAY);
    		}
            catch (InactiveAgentException e)
    		{
    			System.out.println ("Inactive Agent !");
    			e.printStackTrace();
    			return false;
    		}
            // A new handler is added on each successful open, and its incomingData is the path by
            // which agent data reaches fireMessage.
            serverAgent.addDataListener(new ClientDataHander());
		}
    	return result;
    }

	/**
	 * Returns false when the data channel reports a connection problem; serverAgent must already
	 * be set by a successful OpenConnection.
	 */
	public boolean sendData(byte[] datatoSend) 
	{
        try 
        {
			serverAgent.sendData (datatoSend);
			return true;
		} 
        catch (DataChannelConnectionException e) 
		{
			e.printStackTrace();
		}
        return false;
	}

    
    /**
     * The default target is localhost on port 10006, reached through the two overloads below.
     */
    public boolean connection() 
    {
    	return connection("localhost");
    }
    
    public boolean connection(String hostname) 
    {
    	return connection(hostname,10006);
    }
    
    public boolean connection(String hostname, int port) 
    {
        ConnectionInfo connInfo = new ConnectionInfo();

        try 
        {
            // Resolves the host name; an unknown host lands in the outer catch and returns false.
            INode node = NodeFactory.createNode(hostname);

            connInfo.setHostName(hostname);
            connInfo.setPort(port);

            if(node == null)
                return false;
            try 
            {
                // On success ac is kept for every later call; each caught connect failure returns
                // false and leaves ac as it was.
                ac = node.connect(connInfo);
                if (ac != null)
                	return true;
                else
                	return false;    
            }

            catch (SecureConnectionRequiredException e) 
            {
                return false;
            }
            catch (UntrustedAgentControllerException e1) 
            {
            	return false;
            }
            catch (LoginFailedException e2) 
            {
            	return false;
            }
            catch (AgentControllerUnavailableException e3) 
            {
            	return false;
            }
        }
        catch (UnknownHostException e1) 
        {
            return false;
        }
    }

    /**
     * Builds a User from an X500 principal name plus login and password; returns false when there
     * is no controller, the controller rejects the user, or it reports not connected.
     */
    public boolean authenticate(String principal, String login, String password)
    {
        try 
 		{
 			if ((ac != null) && (ac.authenticateUser(new User(new X500Principal(principal), login, password))))
 	    		return true;
 	    		else
 	    			return false;
 		} 
 		catch (NotConnectedException e) 
 		{
 			return false;
 		} 
    }
    
	@Override
	public boolean closeConnection()
	{
	    // Always reports success, even when there was nothing to disconnect.
	    if (ac != null)
	    {
	    	ac.disconnect();
	    }
	    return true;
	}

	
	
	public IAgent getAgent(String agentName)
	{
		return this.getAgent(agentName,"org.eclipse.tptp.platform.execution.client.agent.ICollector");
	}
	
	/**
	 * Returns null when there is no controller or it reports not connected; otherwise the
	 * controller's answer is returned unchanged.
	 */
	public IAgent getAgent(String agentName, String agentClassName)
	{
		if (ac != null)
		{
			try 
			{
				return ac.getAgent(agentName,agentClassName);
			} 
			catch (NotConnectedException e) 
			{
				return null;
			}		
		}
		return null;
	}
	
	public IAgentController getAgentController()
	{
		return ac;
	}
	
    public boolean sendCommand (IAgent agent, String commandName, String interfaceID, String commandBody, 
    		ICommandHandler responseHandler)  	    	
    {
        // commandBody is sent as the content of the command element.
        String cmd = "<" + commandName + " iid=\"" + interfaceID + "\">" + commandBody + "</" +  commandName + ">";
        // With commandName ping, interfaceID a and an empty body, cmd is <ping iid="a"></ping>; an
        // inactive agent or a lost connection makes the method return false with nothing logged.
        try 
        {
			agent.sendCommand(cmd,responseHandler);
			return true;
		} 
        catch (InactiveAgentException e) 
		{
		} 
        catch (NotConnectedException e) 
		{
		}
		return false;
    }   	
	
    public boolean sendFile(String fileName, String remoteFileName)
    {
    	if (ac == null)
    		return false;
    	// Both file methods need a connected controller that offers a file transfer manager; an
    	// IOException during the transfer becomes false.
    	IFileTransferManager fileTransferManager = ac.getFileTransferManager();
    	if (fileTransferManager == null)
    		return false;
        try
        {
        	fileTransferManager.putFile(fileName, remoteFileName);
        	return true;
        }
        catch(IOException ioe)
        {
        }
        return false;
    }

    public boolean receiveFile(String fileName, String remoteFileName)
    {
    	if (ac == null)
    		return false;
    	IFileTransferManager fileTransferManager = ac.getFileTransferManager();
    	if (fileTransferManager == null)
    		return false;
        try
        {
        	fileTransferManager.getFile(fileName, remoteFileName);
        	return true;
        }
        catch(IOException ioe)
        {
        }
        return false;
    }
    
	@Override
	public boolean sendData( String data ) 
	{
		// Encodes with the platform default charset before sending the bytes.
		return this.sendData(data.getBytes());
	}

	/**
	 * Left empty because agent data reaches listeners through ClientDataHander instead.
	 */
	public void onInComingData(String data)
	{
	}
}
