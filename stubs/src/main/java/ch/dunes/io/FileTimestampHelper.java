// Stand-in for the plug-in host's SDK: tells when a file's modification time changed.
package ch.dunes.io;

import java.io.File;

public class FileTimestampHelper {
	private final File file;
	private long lastModified;

	public FileTimestampHelper(File file) {
		this.file = file;
		this.lastModified = file.lastModified();
	}

	/** True once each time the modification time differs from the one seen at the last check. */
	public synchronized boolean checkModified() {
		long modified = file.lastModified();
		if (modified == lastModified)
			return false;
		lastModified = modified;
		return true;
	}
}
