package com.valmera.arx.common.rollback;

import com.valmera.ae.core.utils.Utils;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Runs the secured (transactional) actions on this machine: a file about to be overwritten is
 * first saved under backupDirectory/transactionId, so that the action can be rolled back.
 */
public class SecuredActionManager {

	/**
	 * Created eagerly; the private constructor keeps it the only instance.
	 */
	private static SecuredActionManager instance = new SecuredActionManager();

	private SecuredActionManager() {
	}

	public static SecuredActionManager getInstance() {
		return instance;
	}

	/**
	 * Copies sourceFile over targetFile, after saving an existing target as
	 * backupDirectory/transactionId/&lt;absolute path of the target&gt;, unless the transaction
	 * already saved it: the backup keeps the version from before the transaction. An empty
	 * transaction id is replaced by a new one, an empty backup directory by the temporary folder.
	 * 
	 * @param moveSource true to delete the source once it is copied.
	 * @return the backup directory and transaction id used, and whether the copy succeeded.
	 */
	public BackupResult copyFile(String backupDirectory, String transactionId, String sourceFile, String targetFile,
			boolean moveSource) {
		if (transactionId == null || transactionId.equals("")) {
			transactionId = Utils.computeId();
		}
		if (backupDirectory == null || backupDirectory.equals("")) {
			// getTemporaryFolder may return null, and then the transaction folder resolves against
			// the working directory.
			backupDirectory = Utils.getTemporaryFolder();
		}
		BackupResult result = new BackupResult(backupDirectory, transactionId, true, "");
		File target = new File(targetFile);
		try {
			// The absolute target path nests under the transaction folder: /data/a.txt with /bk
			// and T1 gives /bk/T1/data/a.txt.
			File backup = new File(new File(backupDirectory, transactionId), target.getAbsolutePath());
			if (target.exists() && !backup.exists()) {
				FileUtils.copyFile(target, backup);
			}
			// The source is deleted only after this copy succeeds, so a failed copy leaves it in
			// place.
			FileUtils.copyFile(new File(sourceFile), target);
			if (moveSource) {
				FileUtils.delete(new File(sourceFile));
			}
		} catch (IOException e) {
			result.setExecutionResult(false);
			result.setErrorMessage(e.getMessage());
		}
		return result;
	}
}
