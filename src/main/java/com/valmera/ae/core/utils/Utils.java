package com.valmera.ae.core.utils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Static helpers shared by the client and the messages.
 */
public class Utils {

	/**
	 * Sequence appended to the generated ids, so two ids of the same millisecond differ.
	 */
	private static final AtomicLong sequence = new AtomicLong();

	/**
	 * @return the home folder (the one holding exec_agent/), read from the ARCAD_HOME environment
	 * variable; null when it is not set.
	 */
	public static String getHomeDirectory() {
		return System.getenv("ARCAD_HOME");
	}

	/**
	 * Replaces every literal occurrence of pattern (no regular expression).
	 * 
	 * @return the new string; the source itself when it is null or when there is no replacement.
	 */
	public static String substitute(String source, String pattern, String replacement) {
		// Only source and replacement are checked; pattern must not be null, or replace throws.
		if (source == null || replacement == null) {
			return source;
		}
		// An empty pattern inserts the replacement around every character: "ab", "", "-" gives
		// "-a-b-".
		return source.replace(pattern, replacement);
	}

	/**
	 * @return the stack trace of the throwable, as printStackTrace prints it.
	 */
	public static String stackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	/**
	 * Sleeps for the given number of milliseconds; an interruption ends the pause early.
	 */
	public static void sleepForAWhile(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Thread.sleep clears the interrupt flag; setting it again lets callers still see the
			// interruption.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * @return a new unique id ("ID" + yyyyMMddHHmmssSSS + sequence), usable in a file name.
	 */
	public static String computeId() {
		// The counter is never reset, so an id is "ID", 17 timestamp digits, then one or more
		// counter digits.
		return "ID" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + sequence.incrementAndGet();
	}

	/**
	 * @return the local temporary folder, or null when none is usable.
	 */
	public static String getTemporaryFolder() {
		String tmp = System.getProperty("java.io.tmpdir");
		// Only an existing, writable directory qualifies; otherwise callers get null and must
		// handle it.
		if (tmp != null && new File(tmp).isDirectory() && new File(tmp).canWrite()) {
			return tmp;
		}
		return null;
	}
}
