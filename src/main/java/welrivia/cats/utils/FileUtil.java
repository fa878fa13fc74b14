package welrivia.cats.utils;

import java.util.Vector;

/**
 * File access used by the engine, the platforms and the tools.
 */
public interface FileUtil {

	/**
	 * Returns the file for reading, or null when it can't be opened.
	 */
	public InputFile getInputFile(String fileName);

	/**
	 * Creates (or empties) the file for writing, or returns null when it can't be created.
	 */
	public OutputFile getOutputFile(String fileName);

	/**
	 * Appends the lines of the file to v, without line terminators. Returns "OK" or the error.
	 */
	public String readFile(String fileName, Vector<String> v);
}
