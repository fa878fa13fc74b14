package welrivia.cats.utils;

import java.io.File;

/**
 * A file that was found readable by FileUtil.getInputFile.
 */
public class InputFile {
	File mFile;

	public InputFile(File file) {
		mFile = file;
	}

	public File getFile() {
		return mFile;
	}
}
