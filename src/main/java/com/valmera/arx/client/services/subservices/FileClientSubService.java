package com.valmera.arx.client.services.subservices;

import com.valmera.ae.core.logger.MessageLogger;
import com.valmera.ae.core.utils.Utils;
import com.valmera.arx.client.factory.ClientCommunicationFactory;
import com.valmera.arx.client.services.ClientService;
import com.valmera.arx.client.services.IProgressListener;
import com.valmera.arx.common.file.FileSettings;
import com.valmera.arx.common.messages.IMessage;
import com.valmera.arx.common.messages.IMessageConstants;
import com.valmera.arx.common.messages.file.FileCopyRequestMessage;
import com.valmera.arx.common.messages.file.FileCopyResponseMessage;
import com.valmera.arx.common.messages.file.FileDeletionRequestMessage;
import com.valmera.arx.common.messages.file.FileDeletionResponseMessage;
import com.valmera.arx.common.messages.file.FileGetterFilePartResponseMessage;
import com.valmera.arx.common.messages.file.FileGetterRequestMessage;
import com.valmera.arx.common.messages.file.FileGetterResponseMessage;
import com.valmera.arx.common.messages.file.FileRemoverRequestMessage;
import com.valmera.arx.common.messages.file.FileRemoverResponseMessage;
import com.valmera.arx.common.messages.file.FileSetterRequestMessage;
import com.valmera.arx.common.messages.file.FileSetterResponseMessage;
import com.valmera.arx.common.messages.std.ValidationDetail;
import com.valmera.arx.common.misc.IConstants;
import com.valmera.arx.common.misc.IMessageListener;
import com.valmera.arx.common.misc.Labels;
import com.valmera.arx.common.rollback.BackupResult;
import com.valmera.arx.common.rollback.SecuredActionManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.Hashtable;

import org.apache.commons.io.IOUtils;
import org.apache.xerces.impl.dv.util.Base64;

/**
 * Client side of file transfers with the server. Uploads are split into numbered parts (numbered
 * from 1) that share one id from Utils.computeId(), followed by a final request that has the
 * server assemble them. Downloads arrive as numbered parts that are written to disk strictly in
 * order. The download state in list, expectedIndex and outputStream is per instance, so only one
 * getFile may run at a time on the same instance.
 */
public class FileClientSubService extends AbstractClientSubService {
	/** Timeout des messages d'envoi de fichier, en secondes. */
	private static int TIMEOUT = 10;

	/**
	 * Holds download parts that arrived ahead of expectedIndex, keyed by
	 * String.valueOf(partNumber). getFile recreates it for each download.
	 */
	private Hashtable list = null;
	/**
	 * This is the number of the next part that may be written to outputStream. getFile resets it
	 * to 1, because parts are numbered from 1.
	 */
	int expectedIndex = -1;
	FileOutputStream outputStream = null;
	
	/**
	 * These options are set through initRenameFileOptions and are copied into every copy request.
	 * They are not used by the send or get methods.
	 */
	private boolean rename = false;
	private String extensionSource = "";
	private String extensionTarget = "";
	private boolean usePrefix = false;

	public FileClientSubService(ClientService clientService) {
		super(clientService);
	}

	/**
	 * permet d'envoyer un tableau de byte au serveur qui sera enregistre dans un fichier.
	 * Attention : ne pas utiliser cette methode avec les transactions.
	 */
	public int sendBytes(String fileName, String filePath, byte[] sourceData) {
		// recuperation de la configuration du service a partir de la factory
		FileSettings settings = (FileSettings) ClientCommunicationFactory.getInstance().getBean("file.settings");
		// The packet size drives the part count: nbOfPart is the ceiling of length / packetSize.
		// For example, 2500 bytes with packets of 1000 gives 2 full parts plus 1 part of 500, so
		// 3.
		int packetSize = settings.getPacketSize();
		
		// calcul d'un identifiant unique
		String id = Utils.computeId();

		// calcul du nombre de paquets à envoyer (taille du fichier/taille d'un paquet)
		int nbOfPart = sourceData.length / packetSize;
		// This rounds the part count up when a partial last packet remains. An empty array gives 0
		// parts, and only the assemble request is sent.
		if ((sourceData.length % packetSize) > 0) {
			nbOfPart = nbOfPart + 1;
		}
		int partNumber = 1;
		byte[] buffer = new byte[packetSize];
		
		// generation de l'evenement de debut d'envoi vers le serveur
		fireProgressEvent(nbOfPart + 1, IProgressListener.START_PROGRESS);
				
		try {
			int nbByteSent = 0;
			int nbByteToSend = sourceData.length;
			boolean error = false;
			
			// on lit le fichier tant qu'il y a des info a lire
			while (nbByteSent < nbByteToSend) {
				// le dernier paquet ne contient que les octets restants
				int length = Math.min(packetSize, nbByteToSend - nbByteSent);
				// Full packets reuse the same buffer. This works because each part is sent and
				// answered before the next copy overwrites it. Only the shorter last packet gets
				// its own array, so that no stale trailing bytes are sent.
				byte[] b = (length == packetSize) ? buffer : new byte[length];
				System.arraycopy(sourceData, nbByteSent, b, 0, length);
				// This advances by a whole packet even on the last, shorter part. nbByteSent then
				// goes past nbByteToSend and the loop ends.
				nbByteSent = nbByteSent + packetSize;
				// envoi d'un paquet au serveur
				FileSetterRequestMessage msg = new FileSetterRequestMessage(fileName, filePath, nbOfPart, partNumber, b, id);
				
				// envoi avec TIMEOUT
				FileSetterResponseMessage response = (FileSetterResponseMessage)clientService.getClientAgent().sendMessageAndWaitForReply(msg, "FileSetterResponseMessage", TIMEOUT * 1000);
				// A missing reply does not stop the loop: the remaining parts are still sent. Only
				// the assemble request is skipped afterwards.
				if (response == null) // gestion de l'erreur
					error = true;
				// generation de l'evenement de progression vers le serveur
				fireProgressEvent(partNumber, IProgressListener.IN_PROGRESS);
				partNumber = partNumber + 1;
			}

			// si tout s'est bien passé
			if (error == false) {
				// envoi d'un message demandant au serveur de rassembler les paquets
				FileSetterRequestMessage msg = new FileSetterRequestMessage(fileName, filePath, nbOfPart, nbOfPart, id, IMessageConstants.FILETFR_ACTION_MERGE);
				// envoi avec TIMEOUT
				FileSetterResponseMessage responseMessage = (FileSetterResponseMessage) clientService.getClientAgent().sendMessageAndWaitForReply(msg, "FileSetterResponseMessage", TIMEOUT * 1000);
				// The request created just above carries the last part number and the trailing
				// flag 1. This is the assemble request, so its reply carries the result of the
				// whole transfer.
				return processReturnMessage(responseMessage);
			} else {
				return processReturnMessage(null);
			}
		} catch (RuntimeException e) {
			// Any runtime failure during sending is recorded in the return message and logged at
			// level 3, and the method returns -1.
			getReturnMessage().addDetail(ValidationDetail.MSGTTYPE_ERROR, "", e.getMessage(), Utils.stackTrace(e));
			logMessage((e.getLocalizedMessage() + "\n" + Utils.stackTrace(e)), IConstants.LOGLVL_FATAL);
			return -1;
		} finally {
			// generation de l'evenement de fin d'envoi vers le serveur
			fireProgressEvent(nbOfPart, IProgressListener.IN_PROGRESS);
			// The finally block always reports full progress and then the end event (type 2),
			// whether the method returns normally or through the catch.
			fireProgressEvent(nbOfPart, IProgressListener.END_PROGRESS);
			
		}
	}
	

	
	/**
	 * 
	 * @param fileName est le nom du fichier sur le serveur
	 * @param filePath est la localisation du fichier sur le serveur
	 * @param sourceFile est le nom du fichier (avec le chemin complet) à envoyer au serveur
	 * @param transferType format de transfert des paquets (1 : chaine de caracteres)
	 */
	public int sendFile(String fileName, String filePath, String sourceFile, int transferType) {
		// recuperation de la configuration du service a partir de la factory
		FileSettings settings = (FileSettings) ClientCommunicationFactory.getInstance().getBean("file.settings");
		// The part size must match on every call for the same file, because the server's resume
		// count below is expressed in parts.
		int packetSize = settings.getPacketSize();
		// calcul d'un identifiant unique
		String id = Utils.computeId();
		
		// demande au serveur le nombre de paquets deja recus pour ce fichier,
		// afin de reprendre l'envoi a partir de ce paquet
		FileSetterRequestMessage initialMessage = new FileSetterRequestMessage(fileName, filePath, -1, -1, id, IMessageConstants.FILETFR_ACTION_PENDING);
		// The flag 2 with part numbers -1 asks the server how many parts it already holds for this
		// file. This call uses no explicit timeout. If there is no reply, startPart stays 0 and
		// everything is sent.
		FileSetterResponseMessage pendingResponse = (FileSetterResponseMessage) clientService.getClientAgent()
				.sendMessageAndWaitForReply(initialMessage, "FileSetterResponseMessage");
		// On recupere le nombre de paquets deja envoyes.
		int startPart = 0;
		if (pendingResponse != null) {
			startPart = pendingResponse.getPartCount();
		}

		// A missing local file raises FileNotFoundException, which is logged; the method then
		// returns -1 without sending any part.
		File file = new File(sourceFile);
		FileInputStream fis;
		try {
			fis = new FileInputStream(file);
			BufferedInputStream bis = new BufferedInputStream(fis);
			
			// calcul du nombre de paquets à envoyer (taille du fichier/taille d'un paquet)
			int nbOfPart = (int) (file.length() / packetSize);
			if ((file.length() % packetSize) > 0) {
				nbOfPart = nbOfPart + 1;
			}
			
			// generation de l'evenement de debut d'envoi vers le serveur
			fireProgressEvent(nbOfPart + 1, IProgressListener.START_PROGRESS);
			
			try {
				int partNumber = 1;
				byte[] buffer = new byte[packetSize];
				int readBytes = bis.read(buffer);

				// on lit le fichier tant qu'il y a des info a lire
				boolean error = false;
				// Transfer type 1 decodes with the platform default charset; the bytes of a
				// character cut by the end of a packet go with the next packet.
				CharsetDecoder textDecoder = Charset.defaultCharset().newDecoder()
						.onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
				ByteBuffer pendingBytes = ByteBuffer.allocate(0);
				// Every part is read, including the ones already on the server. This keeps
				// partNumber aligned with byte offsets, since part k always covers bytes
				// (k-1)*packetSize up to k*packetSize, less the bytes carried to the next part.
				while (readBytes != -1) {
					byte[] b;
					// A short read marks the last packet, which is copied to an exact-size array.
					// Full reads reuse buffer, which is safe because each send waits for its
					// reply.
					if (readBytes != packetSize) {
						// si c'est le dernier paquet on l'envoie avec le nombre d'octets qu'il a lu.
						b = new byte[readBytes];
						System.arraycopy(buffer, 0, b, 0, readBytes);
					} else {
						b = buffer;
					}
					CharBuffer s = null;
					if (transferType == IMessageConstants.FILETFR_EMBTYPE_TEXT) {
						ByteBuffer in = ByteBuffer.allocate(pendingBytes.remaining() + b.length);
						in.put(pendingBytes).put(b).flip();
						s = CharBuffer.allocate(in.remaining());
						textDecoder.decode(in, s, partNumber == nbOfPart);
						s.flip();
						pendingBytes = in;
					}
					//Si le numero de la partie n'est pas superieur à la partie de depart a envoyer.
					//on ne l'envoi pas.
					if (partNumber > startPart) {
						FileSetterRequestMessage msg = null;
						if (transferType == IMessageConstants.FILETFR_EMBTYPE_TEXT) {
							// Transfer type 1 sends the text decoded above. Any other value sends
							// the raw bytes.
							// envoi d'un paquet au serveur
							msg = new FileSetterRequestMessage(fileName, filePath, nbOfPart, partNumber, s.toString(), id);
						} else {
							// envoi d'un paquet au serveur
							msg = new FileSetterRequestMessage(fileName, filePath, nbOfPart, partNumber, b, id);
						}

						// The reply waits with -1L, meaning no time limit, so one slow part blocks
						// this loop indefinitely.
						// envoi du paquet en attendant la reponse sans limite de temps
						FileSetterResponseMessage message = (FileSetterResponseMessage) clientService.getClientAgent().sendMessageAndWaitForReply(msg, "FileSetterResponseMessage", -1L);
						if (message == null)
							// gestion de l'erreur
							error = true;
					}
					
					// generation de l'evenement de progression vers le serveur
					fireProgressEvent(partNumber, IProgressListener.IN_PROGRESS);
					partNumber = partNumber + 1;

					readBytes = bis.read(buffer);
				}
				// fermeture du flux de lecture
				bis.close();

				// si tout s'est bien passé
				if (!error) {
					// envoi d'un message demandant au serveur de rassembler les paquets
					FileSetterRequestMessage msg = new FileSetterRequestMessage(fileName, filePath, nbOfPart, nbOfPart, id, IMessageConstants.FILETFR_ACTION_MERGE);
					// on attent au max 2 minutes avant l'affichage d'un timeout
					FileSetterResponseMessage responseMessage = (FileSetterResponseMessage) clientService.getClientAgent()
							.sendMessageAndWaitForReply(msg, "FileSetterResponseMessage", 120000L);
					// The assemble request waits at most 120000 ms (2 minutes). A timeout yields a
					// null reply, which processReturnMessage receives.
					return processReturnMessage(responseMessage);
				} else {
					return processReturnMessage(null);
				}
			} catch (java.io.IOException e) {
				// I/O errors while reading are logged, and control falls through to return -1. The
				// progress end events still fire from the finally block.
				getReturnMessage().addDetail(ValidationDetail.MSGTTYPE_ERROR, "", e.getMessage(), Utils.stackTrace(e));
				logMessage((e.getLocalizedMessage() + "\n" + Utils.stackTrace(e)), IConstants.LOGLVL_FATAL);
			} finally {
				// generation de l'evenement de fin d'envoi vers le serveur
				fireProgressEvent(nbOfPart, IProgressListener.IN_PROGRESS);
				fireProgressEvent(nbOfPart, IProgressListener.END_PROGRESS);
				IOUtils.closeQuietly(bis);
							}
		} catch (FileNotFoundException e1) {
			getReturnMessage().addDetail(ValidationDetail.MSGTTYPE_ERROR, "", e1.getMessage(), Utils.stackTrace(e1));
			logMessage((e1.getLocalizedMessage() + "\n" + Utils.stackTrace(e1)), IConstants.LOGLVL_FATAL);
		}
		// The value -1 is the local failure code shared by every send path.
		return -1;
	}

	/**
	 * This behaves like sendFile with raw bytes. The difference is that the assemble request is
	 * flagged as a secured action, so that the server can back up within transactionId. The
	 * outcome is returned as a BackupResult. The method returns null when the local file cannot be
	 * opened or read.
	 */
	public BackupResult sendFileWithSecurity(String remotefileName, String remotefilepath, String localFileName, String backupDirectory, String transactionId) {
		// recuperation de la configuration du service a partir de la factory
		FileSettings settings = (FileSettings) ClientCommunicationFactory.getInstance().getBean("file.settings");
		int packetSize = settings.getPacketSize();
		// calcul d'un identifiant unique
		String id = Utils.computeId();
		
		// demande au serveur le nombre de paquets deja recus pour ce fichier,
		// afin de reprendre l'envoi a partir de ce paquet
		FileSetterRequestMessage initialMessage = new FileSetterRequestMessage(remotefileName, remotefilepath, -1, -1, id, IMessageConstants.FILETFR_ACTION_PENDING);
		FileSetterResponseMessage pendingResponse = (FileSetterResponseMessage) clientService.getClientAgent()
				.sendMessageAndWaitForReply(initialMessage, "FileSetterResponseMessage");
		// On recupere le nombre de paquets deja envoyes.
		int startPart = 0;
		if (pendingResponse != null) {
			startPart = pendingResponse.getPartCount();
		}

		File file = new File(localFileName);
		FileInputStream fis;
		try {
			fis = new FileInputStream(file);
			BufferedInputStream bis = new BufferedInputStream(fis);
			// calcul du nombre de paquets à envoyer (taille du fichier/taille d'un paquet)
			int nbOfPart = (int) (file.length() / packetSize);
			if ((file.length() % packetSize) > 0) {
				nbOfPart = nbOfPart + 1;
			}
			// generation de l'evenement de debut d'envoi vers le serveur
			fireProgressEvent(nbOfPart + 1, IProgressListener.START_PROGRESS);
			try {
				int partNumber = 1;
				byte[] buffer = new byte[packetSize];
				// The read loop is the same as in sendFile: already-received parts are skipped but
				// still counted, so that numbering follows the byte offsets.
				int readBytes = bis.read(buffer);

				// on lit le fichier tant qu'il y a des info a lire
				boolean error = false;
				while (readBytes != -1) {

					byte[] b;

					if (readBytes != packetSize) {
						// si c'est le dernier paquet on l'envoie avec le nombre d'octets qu'il a lu.
						b = new byte[readBytes];
						System.arraycopy(buffer, 0, b, 0, readBytes);
					} else {
						b = buffer;
					}
					//Si le numero de la partie n'est pas superieur à la partie de depart a envoyer.
					//on ne l'envoi pas.
					if (partNumber > startPart) {
						// envoi d'un paquet au serveur
						FileSetterRequestMessage msg = new FileSetterRequestMessage(remotefileName, remotefilepath, nbOfPart, partNumber, b, id);
						FileSetterResponseMessage response = (FileSetterResponseMessage) clientService.getClientAgent()
								.sendMessageAndWaitForReply(msg, "FileSetterResponseMessage");
						if (response == null)
							// gestion de l'erreur
							error = true;
					}
					// generation de l'evenement de progression vers le serveur
					fireProgressEvent(partNumber, IProgressListener.IN_PROGRESS);
					partNumber = partNumber + 1;

					readBytes = bis.read(buffer);
				}
				// fermeture du flux de lecture
				bis.close();

				// si tout s'est bien passé
				if (!error) {
					// envoi d'un message demandant au serveur de rassembler les paquets
					FileSetterRequestMessage msg = new FileSetterRequestMessage(remotefileName, remotefilepath, nbOfPart, nbOfPart, id, IMessageConstants.FILETFR_ACTION_MERGE);
	
					// Only the assemble request carries the secured-action, backup and transaction
					// fields; the data parts do not.
					msg.setSecuredAction(true);
					msg.setBackupDirectory(backupDirectory);
					msg.setTransactionId(transactionId);

					FileSetterResponseMessage responseMessage = (FileSetterResponseMessage) clientService.getClientAgent()
							.sendMessageAndWaitForReply(msg, "FileSetterResponseMessage", TIMEOUT * 1000);
					// A timeout on the assemble request, or a failed part, gives a BackupResult
					// with empty directory and transaction and a timeout message.
					if (responseMessage == null) {
						return new BackupResult("", "", false, Labels.resString("net.info.timeoutError"));
					}
					
					String errorMessage = "";
					// A result of 1 with details puts the first detail's text into the
					// BackupResult as its error message. Otherwise the message stays empty.
					if (responseMessage.getResult()==1 && responseMessage.detailCount()>0)
						errorMessage = responseMessage.getDetail(0).getMessageText();
					
					BackupResult result = new BackupResult(responseMessage.getBackupDirectory(), responseMessage.getTransactionId(), responseMessage.isExecutionOk(), errorMessage);
					return result;
					
				} else {
					BackupResult result = new BackupResult("", "", false, Labels.resString("net.info.timeoutError"));
					return result;
				}
				
			} catch (java.io.IOException e) {
				getReturnMessage().addDetail(ValidationDetail.MSGTTYPE_ERROR, "", e.getMessage(), Utils.stackTrace(e));
				logMessage((e.getLocalizedMessage() + "\n" + Utils.stackTrace(e)), IConstants.LOGLVL_FATAL);
			} finally {
				// generation de l'evenement de fin d'envoi vers le serveur
				fireProgressEvent(nbOfPart, IProgressListener.IN_PROGRESS);
				fireProgressEvent(nbOfPart, IProgressListener.END_PROGRESS);
				IOUtils.closeQuietly(bis);
			}
		} catch (FileNotFoundException e1) {
			getReturnMessage().addDetail(ValidationDetail.MSGTTYPE_ERROR, "", e1.getMessage(), Utils.stackTrace(e1));
			logMessage((e1.getLocalizedMessage() + "\n" + Utils.stackTrace(e1)), IConstants.LOGLVL_FATAL);
		}
		return null;
	}

	/**
	 * Envoi le fichier dans le dossier temporaire du serveur.
	 * @param remoteFileName nom du fichier dans le dossier temporaire du serveur
	 * @param localFileName nom du fichier local a envoyer
	 * @param remoteFileSeparator separateur de chemin du serveur
	 */
	public int sendFileInTemporaryFolder(String remoteFileName, String localFileName, String remoteFileSeparator) {
		// The temporary path comes from the server's paths received at authentication and is joined
		// with the server's separator, not the local one. It is sent as the file name, with an empty
		// path.
		String tmp = clientService.getPathConfiguration().getTemporaryPath();
		remoteFileName = tmp + remoteFileSeparator + remoteFileName;
		return sendFile(remoteFileName, "", localFileName, IMessageConstants.FILETFR_EMBTYPE_BINARY);
	}

	/**
	 * 
	 * @param remoteFileName est le nom du fichier sur le serveur
	 * @param localFileName est le nom du fichier (avec le chemin complet) à envoyer au serveur
	 * @param transferType format de transfert des paquets
	 */
	public int sendFile(String remoteFileName, String localFileName, int transferType) {
		// An empty filePath is passed, so remoteFileName must carry the full server location.
		return sendFile(remoteFileName, "", localFileName, transferType);
	}

	/**
	 * Permet d'envoyer une chaine de caractere au serveur qui sera enregistre dans un fichier.
	 * Attention : ne pas utiliser cette methode avec les transactions.
	 */
	public int sendFile(String fileName, String filePath, String data) {
		// recuperation de la configuration du service a partir de la factory
		FileSettings settings = (FileSettings) ClientCommunicationFactory.getInstance().getBean("file.settings");
		int packetSize = settings.getPacketSize();
		// The part count is computed from characters, not bytes. For example, 2500 characters with
		// a packet size of 1000 gives 3 parts.
		int nbOfPart = data.length() / packetSize;
		if ((data.length() % packetSize) > 0) {
			nbOfPart = nbOfPart + 1;
		}
		int partNumber = 1;
		int offset = 0;
		String id = Utils.computeId();

		// Empty data sends nothing, fires no progress events, and returns -1.
		if (data.length() > 0) {
			try {
				// generation de l'evenement de debut d'envoi vers le serveur
				fireProgressEvent(nbOfPart + 1, IProgressListener.START_PROGRESS);

				boolean remaining = true;
				try {
					// A do-while is used so that at least one part is sent. The last slice is
					// taken when at most packetSize characters remain from offset.
					do {
						String s;
						if ((offset + packetSize) < data.length()) {
							s = data.substring(offset, offset + packetSize);
						} else {
							s = data.substring(offset, data.length());
							remaining = false;
						}
						offset += packetSize;
						// envoi d'un paquet au serveur
						FileSetterRequestMessage msg = new FileSetterRequestMessage(fileName, filePath, nbOfPart, partNumber, s, id);
						// Parts are sent without waiting for a reply. Only the final assemble
						// request is awaited, using the default timeout.
						clientService.getClientAgent().sendMessage(msg);
						// generation de l'evenement de progression vers le serveur
						fireProgressEvent(partNumber, IProgressListener.IN_PROGRESS);
						partNumber = partNumber + 1;
					} while (remaining);
					// demande de sauvegarde du fichier sur le serveur :
					FileSetterRequestMessage msg = new FileSetterRequestMessage(fileName, filePath, nbOfPart, nbOfPart, id, IMessageConstants.FILETFR_ACTION_MERGE);
					FileSetterResponseMessage responseMessage = (FileSetterResponseMessage) clientService.getClientAgent()
							.sendMessageAndWaitForReply(msg, "FileSetterResponseMessage");
					return processReturnMessage(responseMessage);

				} catch (RuntimeException e) {
					getReturnMessage().addDetail(ValidationDetail.MSGTTYPE_ERROR, "", e.getMessage(), Utils.stackTrace(e));
					logMessage((e.getLocalizedMessage() + "\n" + Utils.stackTrace(e)), IConstants.LOGLVL_FATAL);
				}
			} finally {
				// generation de l'evenement de fin d'envoi vers le serveur
				fireProgressEvent(nbOfPart, IProgressListener.IN_PROGRESS);
				fireProgressEvent(nbOfPart, IProgressListener.END_PROGRESS);
			}
		}

		return -1;
	}

	/**
	 * Permet de re-constituer le fichier en local à partir des paquets.
	 * 
	 * @param data la partie de fichier recue, encodee en base 64
	 */
	private void writeFilePart(String data) throws IOException {
		// On decode la partie
		byte[] buffer = Base64.decode(data);
		// puis l'ecrit dans le fichier
		outputStream.write(buffer, 0, buffer.length);
		// aide le gc a sacheminer les objets
		buffer = null;
		// forcage du GC (devrait s'excuter de lui meme)
		System.gc();
	}

	/**
	 * Permet de re-constituer le fichier en local à partir des paquets.
	 * Ecrit les paquets suivants deja recus et stockes dans la liste, dans l'ordre attendu.
	 */
	private void processFilePartList() {
		// This drains consecutive buffered parts starting at expectedIndex and stops at the first
		// gap. A write failure is logged, but the part is still removed and the index still
		// advances, so the drain continues.
		String m, data;
		// On lit le premier dans la liste
		Object o = list.get(String.valueOf(expectedIndex));
		while (o != null) {
			data = (String) o;
			try {
				// On ecrit le paquet stocke dans la liste
				writeFilePart(data);
			} catch (IOException e) {
				m = Labels.resString("file.getFile.IOError");
				m = Utils.substitute(m, "$1", "ccurentfile");
				MessageLogger.sendErrorMessage("ARX", m + "\n" + Utils.stackTrace(e));
				getReturnMessage().addDetail(ValidationDetail.MSGTTYPE_ERROR, "", e.getMessage(), Utils.stackTrace(e));
			}
			// On supprime le paquet de la liste
			list.remove(String.valueOf(expectedIndex));
			// On incremente le porchain index attendu
			expectedIndex++;
			// On lit le paquet suivant dans la liste
			o = list.get(String.valueOf(expectedIndex));
		}
	}

	/**
	 * Permet de re-constituer le fichier en local à partir des paquets.
	 * verifie si le paquet recu est le suivant, si oui alors le processFilePartList est appele, sinon le paquet est mis dans la list.
	 * @param message la partie de fichier recue
	 */
	private void processFilePart(FileGetterFilePartResponseMessage message) {
		// Parts may arrive out of order. An early part is stored in list until every lower index
		// has been written. For example, receiving 2, 3 and then 1 writes 1, 2, 3 when 1 arrives.
		int index = message.getPartNumber();
		String data = message.getPart();
		// Si c'est le paquet suivant
		if (index == expectedIndex) {
			// The index only advances after a successful write. A failed in-order part is
			// therefore never written, and later parts then stay in list.
			try {
				// On ecrit le paquet
				writeFilePart(data);
				// On incremente le prochain index attendu
				expectedIndex++;
				// On traite tous les paquets suivants dans la liste
				processFilePartList();

			} catch (IOException e) {
				String m = Labels.resString("file.getFile.IOError");
				m = Utils.substitute(m, "$1", "ccurentfile");
				MessageLogger.sendErrorMessage("ARX", m + "\n" + Utils.stackTrace(e));
				getReturnMessage().addDetail(ValidationDetail.MSGTTYPE_ERROR, "", e.getMessage(), Utils.stackTrace(e));
			}
		} else {
			// On ajoute le paquet recu a la liste
			list.put(String.valueOf(index), data);
		}

	}

	/**
	 * Permet d'interroge le serveur pour recuperer le fichier et de le stocker en locala ladresse et au nom specifie.
	 * @param remoteFile chemin du fichier sur le serveur
	 * @param filePath dossier local ou stocker le fichier
	 * @param fileName nom du fichier local
	 * @return le resultat du transfert
	 */
	public int getFile(String remoteFile, String filePath, String fileName) {
		// This joins the folder and name with the local File.separator.
		return getFile(remoteFile, filePath + File.separator + fileName);
	}

	/**
	 * Permet d'interroge le serveur pour recuperer le fichier et de le stocker en locala ladresse et au nom specifie.
	 * @param remoteFile chemin du fichier sur le serveur
	 * @param localFileName : adresse (avec le nom du fichier) ou stocker localment le fichier.
	 * @return le resultat du transfert
	 */
	public int getFile(String remoteFile, String localFileName) {
		// demarrage du compteur de reception des messages
		list = new Hashtable();
		expectedIndex = 1;

		// recuperation de la configuration du service a partir de la factory
		FileSettings settings = (FileSettings) ClientCommunicationFactory.getInstance().getBean("file.settings");
		int packetSize = settings.getPacketSize();

		String m;
		File localFile = new File(localFileName);
		// Missing parent folders are created first, so that FileOutputStream can create the file.
		File parentFolder = localFile.getParentFile();
		if (parentFolder != null && !parentFolder.exists())
			parentFolder.mkdirs();
		try {
			// initialisation du flux d'ecriture
			outputStream = new FileOutputStream(localFile);
			try {
				// envoi d'une requet au serveur
				FileGetterRequestMessage requestMessage = new FileGetterRequestMessage(remoteFile);
				// initialisation de la taille des paquets d'octet envoyes par le serveur.
				requestMessage.setPacketSize(packetSize);

				// puis envoi une requet au serveur et attend la confirmation finale.
				IMessageListener filePartListener = new IMessageListener() {
					// The listener receives messages while this thread waits. Only
					// FileGetterFilePartResponseMessage parts are acted on; other messages are
					// ignored.
					public void onMessageRecieved(IMessage message) {
						if (message.getMessageIdentifier().equals("FileGetterFilePartResponseMessage"))
							processFilePart((FileGetterFilePartResponseMessage) message);
					}
				};

				FileGetterResponseMessage responseMessage = (FileGetterResponseMessage) clientService.getClientAgent()
						.sendMessageAndWaitForReply(requestMessage, "FileGetterResponseMessage", filePartListener);
				// The final FileGetterResponseMessage decides the result. Buffered parts that
				// never became consecutive are not written.
				return processReturnMessage(responseMessage);
			} finally {
				// fermeture du flux d'ecriture
				outputStream.close();
			}
		} catch (FileNotFoundException e) {
			m = Labels.resString("file.getFile.fileNotFound");
			m = Utils.substitute(m, "$1", localFileName);
			logMessage(m + "\n" + Utils.stackTrace(e), IConstants.LOGLVL_FATAL);
			getReturnMessage().addDetail(ValidationDetail.MSGTTYPE_ERROR, "", e.getMessage(), Utils.stackTrace(e));

		} catch (IOException e) {
			m = Labels.resString("file.getFile.IOError");
			m = Utils.substitute(m, "$1", localFileName);
			logMessage(m + "\n" + Utils.stackTrace(e), IConstants.LOGLVL_FATAL);
			getReturnMessage().addDetail(ValidationDetail.MSGTTYPE_ERROR, "", e.getMessage(), Utils.stackTrace(e));
		}
		return -1;
	}

	/**
	 * Permet d'interroge le serveur pour recuperer le fichier et de le stocker en locala ladresse et au nom specifie.
	 * @param remoteFile
	 * @param localFileName
	 * @param backupDirectory
	 * @param transactionId
	 * @return
	 */
	public BackupResult getFileWithSecurity(String remoteFile, String localFileName, String backupDirectory, String transactionId) {
		// The download goes first to a local temporary file with a unique tf<id>.arc name.
		// SecuredActionManager then copies it to localFileName under the transaction, with a final
		// argument of true.
		String tempFolder = Utils.getTemporaryFolder();
		if (tempFolder != null) {
			String temporaryFile = tempFolder + File.separator + "tf" + Utils.computeId() + ".arc";

			//On recupere le ficher sur le temporaire local.
			int res = getFile(remoteFile, temporaryFile);
			// A failed download returns an unsuccessful BackupResult carrying the return message
			// text. localFileName is not touched in that case.
			if (res == -1) {
				BackupResult br = new BackupResult(backupDirectory, transactionId, false, getReturnMessage().toString());
				return br;
			}

			SecuredActionManager sam = SecuredActionManager.getInstance();
			return sam.copyFile(backupDirectory, transactionId, temporaryFile, localFileName, true);
		} else {
			BackupResult br = new BackupResult(backupDirectory, transactionId, false, "Unable to locate a valid temporary Folder!");
			return br;
		}
	}

	/**
	 * Permet d'interroge le serveur pour supprimer un fichier.
	 * @param libraryFile est le nom complet (avec le chemin) du fichier a supprimer
	 * @return
	 */
	public int removeFile(File libraryFile) {
		FileRemoverRequestMessage requestMessage = new FileRemoverRequestMessage();
		// The absolute local path is sent, so a relative File is resolved against the client's
		// working directory.
		requestMessage.setLibraryToRemove(libraryFile.getAbsolutePath());
		FileRemoverResponseMessage responseMessage = (FileRemoverResponseMessage) clientService.getClientAgent()
				.sendMessageAndWaitForReply(requestMessage, "FileRemoverResponseMessage");
		if (responseMessage != null) {
			// Server details are copied into this service's return message. The server result is
			// returned as is, and -1 means a timeout.
			getReturnMessage().fillDetails(responseMessage);
			return responseMessage.getResult();
		} else {
			getReturnMessage().addDetail(ValidationDetail.MSGTTYPE_ERROR, Labels.resString("net.info.timeoutError"));
		}
		return -1;
	}

	/**
	 * demande de la supression d'un fichier au serveur.
	 * @param remoteFileToDelete
	 */
	public int deleteFile(String remoteFileToDelete) {
		FileDeletionRequestMessage requestMessage = new FileDeletionRequestMessage();
		requestMessage.setFileToDelete(remoteFileToDelete);
		FileDeletionResponseMessage responseMessage = (FileDeletionResponseMessage) clientService.getClientAgent()
				.sendMessageAndWaitForReply(requestMessage, "FileDeletionResponseMessage");
		if (responseMessage != null) {
			getReturnMessage().fillDetails(responseMessage);
			return responseMessage.getResult();
		} else {
			getReturnMessage().addDetail(ValidationDetail.MSGTTYPE_ERROR, Labels.resString("net.info.timeoutError"));
		}
		return -1;
	}

	/**
	 * copie d'un fichier sur le serveur
	 * @param sourceFile
	 * @param destinationFile
	 * @return
	 */
	public int copyFile(String sourceFile, String destinationFile) {
		FileCopyRequestMessage requestMessage = new FileCopyRequestMessage();
		requestMessage.setSourceFile(sourceFile);
		requestMessage.setDestinationFile(destinationFile);
		// The rename flag is sent as the allocate option, together with the extensions and the
		// prefix flag from initRenameFileOptions.
		requestMessage.setAllocate(rename);
		requestMessage.setExtensionSource(extensionSource);
		requestMessage.setExtensionTarget(extensionTarget);
		requestMessage.setUsePrefix(usePrefix);
		FileCopyResponseMessage responseMessage = (FileCopyResponseMessage) clientService.getClientAgent()
				.sendMessageAndWaitForReply(requestMessage, "FileCopyResponseMessage");

		if (responseMessage != null) {
			getReturnMessage().fillDetails(responseMessage);
			return responseMessage.getResult();
		} else {
			getReturnMessage().addDetail(ValidationDetail.MSGTTYPE_ERROR, Labels.resString("net.info.timeoutError"));
		}
		return -1;
	}

	/**
	 * copie d'un fichier sur le serveur avec securisation de l'action.
	 * @param sourceFile
	 * @param destinationFile
	 * @param backupDirectory
	 * @param transactionId
	 * @return les resultats de la copie.
	 */
	public BackupResult copyFileWithSecurity(String sourceFile, String destinationFile, String backupDirectory, String transactionId) {
		FileCopyRequestMessage requestMessage = new FileCopyRequestMessage();
		requestMessage.setSourceFile(sourceFile);
		requestMessage.setDestinationFile(destinationFile);

		requestMessage.setSecuredAction(true);
		requestMessage.setBackupDirectory(backupDirectory);
		requestMessage.setTransactionId(transactionId);
		requestMessage.setAllocate(rename);
		requestMessage.setExtensionSource(extensionSource);
		requestMessage.setExtensionTarget(extensionTarget);
		requestMessage.setUsePrefix(usePrefix);

		FileCopyResponseMessage responseMessage = (FileCopyResponseMessage) clientService.getClientAgent()
				.sendMessageAndWaitForReply(requestMessage, "FileCopyResponseMessage");
		if (responseMessage != null) {
			getReturnMessage().fillDetails(responseMessage);
			String errorMessage = "";
			if (responseMessage.getResult() == 1 && responseMessage.detailCount() > 0)
				errorMessage = responseMessage.getDetail(0).getMessageText();
			BackupResult result = new BackupResult(responseMessage.getBackupDirectory(), responseMessage.getTransactionId(),
					responseMessage.isExecutionOk(), errorMessage);
			return result;
		} else {
			getReturnMessage().addDetail(ValidationDetail.MSGTTYPE_ERROR, Labels.resString("net.info.timeoutError"));
		}
		// The method returns null on timeout, and the reason is left in the return message.
		return null;
	}

	/**
	 * demande de la supression d'un fichier au serveur. Les actions sont sauvegardees.
	 * @param remoteFileToDelete
	 * @param backupDirectory
	 * @param transactionId
	 */
	public BackupResult deleteFileWithSecurity(String remoteFileToDelete, String backupDirectory, String transactionId) {
		FileDeletionRequestMessage requestMessage = new FileDeletionRequestMessage();
		requestMessage.setFileToDelete(remoteFileToDelete);

		requestMessage.setSecuredAction(true);
		requestMessage.setBackupDirectory(backupDirectory);
		requestMessage.setTransactionId(transactionId);

		FileDeletionResponseMessage responseMessage = (FileDeletionResponseMessage) clientService.getClientAgent().sendMessageAndWaitForReply(requestMessage, "FileDeletionResponseMessage");
		if (responseMessage != null) {
			getReturnMessage().fillDetails(responseMessage);

			String errorMessage = "";
			if (responseMessage.getResult() == 1 && responseMessage.detailCount() > 0)
				errorMessage = responseMessage.getDetail(0).getMessageText();
			BackupResult result = new BackupResult(responseMessage.getBackupDirectory(), responseMessage.getTransactionId(),
					responseMessage.isExecutionOk(), errorMessage);
			return result;
		} else {
			getReturnMessage().addDetail(ValidationDetail.MSGTTYPE_ERROR, Labels.resString("net.info.timeoutError"));
		}
		return null;
	}

	/**
	 * The stored values apply to all later copyFile and copyFileWithSecurity calls on this
	 * instance until they are changed.
	 */
	public void initRenameFileOptions(boolean rename, String extensionSource, String extensionTarget, boolean usePrefix) {
		this.rename = rename ;
		this.extensionSource = extensionSource;
		this.extensionTarget = extensionTarget;
		this.usePrefix = usePrefix;
	}
}
