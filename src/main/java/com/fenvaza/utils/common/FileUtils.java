/*
 * Small file helpers: create a directory, create or empty a file, and copy one file over another.
 */
package com.fenvaza.utils.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Operazioni sui file usate dal backup e dal ripristino dei database.
 */
public class FileUtils {

	public static void createDir(String dir) {
		// Missing parent directories are created too. The boolean result is ignored, so an
		// existing directory is not an error.
		new File(dir).mkdirs();
	}

	/**
	 * Crea il file vuoto se manca; con replace un file esistente viene svuotato.
	 */
	public static void createFile(String path, boolean replace) throws IOException {
		File f = new File(path);
		if (replace || !f.exists()) {
			// Opening the stream creates a missing file and truncates an existing one to zero
			// length; it is closed at once because no bytes are written.
			new FileOutputStream(f).close();
		}
	}

	/**
	 * Copia from su to, sovrascrivendolo. Un sorgente che non esiste non viene copiato
	 * e la destinazione viene rimossa, cosi' non resta un file che il sorgente non ha.
	 */
	public static void copy(String from, String to) throws IOException {
		File src = new File(from);
		if (src.exists()) {
			Files.copy(src.toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} else {
			// The result of delete is ignored, so a destination that does not exist is fine.
			new File(to).delete();
		}
	}
}
