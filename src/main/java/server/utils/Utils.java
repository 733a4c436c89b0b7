package server.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Utils {

	/**
	 * Prints the formatted message to stderr and ends the program with status 1.
	 */
	public static void die(String format, Object... args) {
		System.err.println(String.format(format, args));
		// Never returns, so code after a call to die does not run.
		System.exit(1);
	}

	/**
	 * Writes a zip file of the given name that holds each of the files under its own name.
	 */
	public static void zipFiles(File[] files, String name) throws IOException {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(name))) {
			for (File file : files) {
				// Entries are named by file name alone, so two files of one name in different
				// folders make ZipOutputStream throw.
				zip.putNextEntry(new ZipEntry(file.getName()));
				Files.copy(file.toPath(), zip);
				zip.closeEntry();
			}
		}
	}

	/**
	 * Prints the message to stderr when the debug system property is set.
	 */
	public static void printDebug(String message) {
		if (System.getProperty("debug") != null)
			System.err.println(message);
	}
}
