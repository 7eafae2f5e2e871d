/*
 * Plain holder describing one orphan service, filled through setters; in AdmTest the service id
 * equals the id of the execution context that was left behind, and the agent id and service id are
 * the two values a reconnection call takes.
 */
package com.valmera.arx.common.info;

/**
 * A service left without its client (an orphan), to which a client can reconnect.
 */
public class OrphanInfo {

	private String agentId;

	private String serviceId;

	private String startDate;

	private String userName;

	private String serviceType;

	/**
	 * Starts as false until setActive runs; all the String fields start as null.
	 */
	private boolean active;

	public String getAgentId() {
		return agentId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
