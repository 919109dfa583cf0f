/*
 * Replacement for ftpserver-core 1.2.1's DirectoryLister, compiled ahead of the served jar: the
 * same public listFiles, plus the static show-hidden flag that the app sets. With the flag on,
 * hidden files are listed as they are with "LIST -a".
 */
package org.apache.ftpserver.command.impl.listing;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.ftplet.FileSystemView;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpFile;

public class DirectoryLister {
	private static boolean showHidden;

	public static void setShowHidden(boolean show) {
		showHidden = show;
	}

	/** Lists the folders first, then the files, that pass the filters of the argument. */
	public String listFiles(ListArgument argument, FileSystemView fileSystemView, FileFormater formater)
			throws IOException {
		StringBuilder sb = new StringBuilder();
		List<? extends FtpFile> files = listFiles(fileSystemView, argument.getFile());
		if (files != null) {
			FileFilter filter = null;
			if (!argument.hasOption('a') && !showHidden)
				filter = new VisibleFileFilter();
			if (argument.getPattern() != null)
				filter = new RegexFileFilter(argument.getPattern(), filter);
			for (boolean directories : new boolean[] { true, false }) {
				for (FtpFile file : files) {
					if (file != null && (filter == null || filter.accept(file)) && file.isDirectory() == directories)
						sb.append(formater.format(file));
				}
			}
		}
		return sb.toString();
	}

	private List<? extends FtpFile> listFiles(FileSystemView fileSystemView, String name) {
		try {
			FtpFile file = fileSystemView.getFile(name);
			if (file.isFile()) {
				List<FtpFile> files = new ArrayList<FtpFile>();
				files.add(file);
				return files;
			}
			return file.listFiles();
		} catch (FtpException e) {
			return null;
		}
	}
}
