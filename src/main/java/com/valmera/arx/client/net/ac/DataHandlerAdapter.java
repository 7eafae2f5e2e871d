/*
 * No-op implementation of the TPTP IDataProcessor callbacks, so subclasses such as
 * ClientDataHander override only the ones they need.
 */
package com.valmera.arx.client.net.ac;

import java.net.InetAddress;

import org.eclipse.tptp.platform.execution.client.core.IDataProcessor;

public class DataHandlerAdapter implements IDataProcessor 
{
    public DataHandlerAdapter() 
	{
    }
	
	public void incomingData(byte[] buffer, int length, InetAddress address) 
	{
	}
	
	public void incomingData(char[] chars, int length, InetAddress address) 
	{
	}

	public void invalidDataType(byte[] buffer, int length, InetAddress address)
	{
	}
	
	public void waitingForData() 
	{
	}
}
