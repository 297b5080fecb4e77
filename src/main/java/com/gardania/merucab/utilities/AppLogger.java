/*
 * Writes debug messages to Logcat and appends records to text files in a "Ridelane" folder on
 * external storage, with two public static flags switching each kind of output. The three file
 * writers follow the same steps: create the folder and the file if they are missing, open the file
 * for appending, write one record followed by a blank line, then close it. Their exceptions are
 * passed to log, so they never reach the caller and appear only when Logcat output is on.
 * readStream and copyFile are stream helpers that do not check either flag.
 */
package com.gardania.merucab.utilities;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class AppLogger {
	private static final String TAG = AppLogger.class.getSimpleName();
	/**
	 * Both flags start false, so nothing is logged or written until a caller sets them; enabled
	 * controls Logcat output and fileLogging controls the files.
	 */
	public static boolean enabled, fileLogging;
	public static final String SERVICE_LOG_TAG = "RidelaneServiceLog";
	public static final String PROJECT_TAG = "RidelaneProject";

	/**
	 * Reads the whole stream into a String in 1024-char chunks, decoding UTF-8. A null stream
	 * returns an empty string and does not throw. The finally block closes the input stream even
	 * when reading throws.
	 */
	public static String readStream(InputStream is) throws IOException {
		if (is != null) {
			Writer writer = new StringWriter();

			char[] buffer = new char[1024];
			Reader reader;
			try {
				// Both branches decode UTF-8: the charset name string is used at or below KitKat,
				// and the StandardCharsets constant on newer releases.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
					reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				else
					reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));

				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
				// The text is taken before the writer is closed; closing a StringWriter has no
				// effect on its contents.
				String stringWriter = writer.toString();
				writer.close();
				return stringWriter;
			} finally {
				is.close();
			}
		} else {
			return "";
		}
	}

	/**
	 * copy file
	 */
	public static void copyFile(String sourceFilePath, String destinationFilePath) throws IOException {
		// Copies raw bytes in 8192-byte chunks; FileOutputStream creates the destination or
		// truncates an existing one. The streams are closed only when the copy finishes normally.
		BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(sourceFilePath));
		FileOutputStream fileOutputStream = new FileOutputStream(destinationFilePath);
		BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
		byte[] buf = new byte[8192];
		int len;
		while ((len = bufferedInputStream.read(buf)) != -1) {
			bufferedOutputStream.write(buf, 0, len);
		}
		bufferedOutputStream.flush();
		bufferedOutputStream.close();
		fileOutputStream.close();
		bufferedInputStream.close();
	}


	/**
	 * Every message goes out at error level whatever its kind, and a null message is logged as the
	 * text "null" so Log.e always gets a string.
	 */
	public static void log(String TAG, String message) {
		if (enabled) {
			if (message != null)
				Log.e(TAG, message);
			else
				Log.e(TAG, "null");
		}
	}

	// Intentionally a no-op.
	public static void logVerbose(String TAG, String message) {
	}

	// Intentionally a no-op.
	public static void logDebug(String TAG, String message) {
	}

	// Intentionally a no-op.
	public static void logWarning(String TAG, String message) {
	}

	public static boolean isEnabled() {
		return enabled;
	}

	/**
	 * Appends the message to RidelaneLogs.txt, followed by an empty line that separates records.
	 */
	public static void writeLogFile(String message) {
		if (fileLogging) {
			try {
				File dirMeru = new File(Environment.getExternalStorageDirectory().toString() + "/Ridelane");
				// mkdir creates only the last folder, and its result is not checked; any failure
				// shows up as an exception at file creation and is caught below.
				if (!dirMeru.exists())
					dirMeru.mkdir();

				File logFile = new File(dirMeru, "RidelaneLogs.txt");
				if (!logFile.exists())
					logFile.createNewFile();

				// The true argument opens the file in append mode, so earlier records are kept.
				FileWriter fileWriter = new FileWriter(logFile, true);
				PrintWriter printWriter = new PrintWriter(fileWriter);

				printWriter.println(message);
				printWriter.println();
				printWriter.flush();
				printWriter.close();

			} catch (IOException e) {
				// These errors are visible only when enabled is also true.
				log(TAG, e.getMessage());
			} catch (Exception e) {
				log(TAG, e.getMessage());
			}
		}
	}

	/**
	 * Writes only records whose state equals "exception" in any case or contains "Exception":
	 * "NullPointerException" passes and "error" does not. state is read before the try block, so
	 * it must not be null.
	 */
	public static void writeFormattedLog(String stack_trace_message, String state, String exception_message, String timeStamp) {
		if (fileLogging && (state.equalsIgnoreCase("exception") || state.contains("Exception"))) {
			try {
				File dirMeru = new File(Environment.getExternalStorageDirectory().toString() + "/Ridelane");
				if (!dirMeru.exists())
					dirMeru.mkdir();

				File logFile = new File(dirMeru, "RidelaneLogsFormatted.txt");
				if (!logFile.exists())
					logFile.createNewFile();

				FileWriter fileWriter = new FileWriter(logFile, true);
				PrintWriter printWriter = new PrintWriter(fileWriter);

				// Fields are joined with "~" in the order timestamp, stack trace, state, message,
				// for example "t~trace~exception~msg".
				printWriter.println(timeStamp + "~" + stack_trace_message + "~" + state + "~" + exception_message);
				printWriter.println();
				printWriter.flush();
				printWriter.close();

			} catch (IOException e) {
				log(TAG, e.getMessage());
			} catch (Exception e) {
				log(TAG, e.getMessage());
			}
		}
	}

	/**
	 * Appends one line per request to RidelaneLogsRequest.txt as timestamp~suffix~ URL : url~
	 * REQUEST : body~HEADERS : headers.
	 */
	public static void writeRequestLog(String URLSUFFIX, String url, String jsonReq, String headers, String timeStamp) {
		if (fileLogging) {
			try {
				File dirMeru = new File(Environment.getExternalStorageDirectory().toString() + "/Ridelane");
				if (!dirMeru.exists())
					dirMeru.mkdir();

				File logFile = new File(dirMeru, "RidelaneLogsRequest.txt");
				if (!logFile.exists())
					logFile.createNewFile();

				FileWriter fileWriter = new FileWriter(logFile, true);
				PrintWriter printWriter = new PrintWriter(fileWriter);

				printWriter.println(timeStamp + "~" + URLSUFFIX + "~ URL : " + url + "~ REQUEST : " + jsonReq + "~HEADERS : " + headers);
				printWriter.println();
				printWriter.flush();
				printWriter.close();

			} catch (IOException e) {
				log(TAG, e.getMessage());
			} catch (Exception e) {
				log(TAG, e.getMessage());
			}
		}
	}
}
