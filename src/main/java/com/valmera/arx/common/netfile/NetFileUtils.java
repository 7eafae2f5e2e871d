package com.valmera.arx.common.netfile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestInputStream;
import java.security.DigestOutputStream;
import java.security.MessageDigest;

public class NetFileUtils {

	protected final static String DIGEST_ALGORITHM = "MD5"; //$NON-NLS-1$

	/**
	 * 512 KiB, used for each transfer buffer.
	 */
	protected final static int BUFFER_SIZE = 524288;

	public static byte[] sendFile(final OutputStream oStream, final FileInputStream fis) throws Exception {
		byte[] buf = new byte[BUFFER_SIZE];
		byte[] result = null;
		final BufferedInputStream bis = new BufferedInputStream(fis);
		MessageDigest md = null;
		// send over
		md = MessageDigest.getInstance(DIGEST_ALGORITHM);
		final DigestOutputStream lDos = new DigestOutputStream(new BufferedOutputStream(oStream), md);
		int bytesRead = bis.read(buf);
		while (bytesRead != -1) {
			lDos.write(buf, 0, bytesRead);
			bytesRead = fis.read(buf);
		}
		lDos.flush();
		// This is the MD5 of every byte written through the digest stream.
		result = lDos.getMessageDigest().digest();
		return result;
	}

	public static byte[] receiveFile(final InputStream iStream, final FileOutputStream fos, final long size) throws Exception {
		byte[] buf = new byte[BUFFER_SIZE];
		byte[] result = null;
		final BufferedOutputStream bos = new BufferedOutputStream(fos);
		long received = 0L;
		MessageDigest md = null;
		int bytesRead;
		// get file on other side
		md = MessageDigest.getInstance(DIGEST_ALGORITHM);
		final DigestInputStream lDis = new DigestInputStream(new BufferedInputStream(iStream), md);
		// Loops until size bytes have arrived. With size 0 or less nothing is read and
		// the digest of no data is returned.
		while (received < size) {
			// Never more than the bytes still due, so data that follows the file stays in the stream.
			bytesRead = lDis.read(buf, 0, (int) Math.min(buf.length, size - received));
			if (bytesRead > -1) {
				bos.write(buf, 0, bytesRead);
				received += bytesRead;
			} else {
				throw new Exception("Premature end of stream!"); //$NON-NLS-1$
			}
		}
		// Neither stream is closed here, so the caller keeps ownership of both and must close
		// them.
		bos.flush();
		result = lDis.getMessageDigest().digest();
		return result;
	}
}
