package welrivia.cats.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

public class FileUtilImp implements FileUtil {

	public InputFile getInputFile(String fileName) {
		if (fileName == null)
			return null;
		File f = new File(fileName);
		if (!f.isFile() || !f.canRead())
			return null;
		return new InputFile(f);
	}

	public OutputFile getOutputFile(String fileName) {
		try {
			return new OutputFile(new FileWriter(fileName));
		} catch (IOException e) {
			return null;
		}
	}

	public String readFile(String fileName, Vector<String> v) {
		try (BufferedReader r = new BufferedReader(new FileReader(fileName))) {
			String line;
			while ((line = r.readLine()) != null)
				v.add(line);
			return "OK";
		} catch (IOException e) {
			return "Can't read file " + fileName + ": " + e.getMessage();
		}
	}
}
