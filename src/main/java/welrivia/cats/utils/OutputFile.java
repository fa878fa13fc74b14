package welrivia.cats.utils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * A text file written line by line. Each line is flushed, since some owners never close it.
 */
public class OutputFile {
	PrintWriter mOut;

	public OutputFile(Writer out) {
		mOut = new PrintWriter(out);
	}

	public synchronized void writelf(String text) {
		mOut.print(text);
		mOut.print('\n');
		mOut.flush();
	}

	public synchronized void close() {
		mOut.close();
	}
}
