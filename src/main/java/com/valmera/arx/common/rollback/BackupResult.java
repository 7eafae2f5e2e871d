package com.valmera.arx.common.rollback;

/**
 * Outcome of a secured (transactional) action: where the backup lies, under which transaction,
 * whether the action succeeded and, if not, why.
 */
public class BackupResult {

	/**
	 * Backup directory and transaction id are fixed at construction; only outcome and error text
	 * change afterwards.
	 */
	private String backupDirectory;

	private String transactionId;

	/**
	 * True on success; SecuredActionManager then leaves the error message empty.
	 */
	private boolean executionResult;

	private String errorMessage;

	public BackupResult(String backupDirectory, String transactionId, boolean executionResult, String errorMessage) {
		this.backupDirectory = backupDirectory;
		this.transactionId = transactionId;
		this.executionResult = executionResult;
		this.errorMessage = errorMessage;
	}

	public String getBackupDirectory() {
		return backupDirectory;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public boolean isExecutionResult() {
		return executionResult;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setExecutionResult(boolean executionResult) {
		this.executionResult = executionResult;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
