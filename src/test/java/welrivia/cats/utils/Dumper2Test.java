/*
 * Runs Dumper2 as a child JVM in a temporary folder and feeds it four lines on stdin. dumper.txt
 * must then hold only the lines before "exit now"; neither that line nor the one after it is
 * written.
 */
package welrivia.cats.utils;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Dumper2Test {
	@Rule
	public TemporaryFolder mDir = new TemporaryFolder();

	@Test
	public void copiesLinesUntilExit() throws Exception {
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", new File("target/classes").getAbsolutePath(), "welrivia.cats.utils.Dumper2")
				.directory(mDir.getRoot()).start();
		p.getOutputStream().write("one\ntwo words\nexit now\nthree\n".getBytes());
		p.getOutputStream().close();
		// Waits for the process to end before the file is read, so its contents are complete.
		p.waitFor();
		assertEquals("one\ntwo words\n", new String(Files.readAllBytes(new File(mDir.getRoot(), "dumper.txt").toPath())));
	}
}
