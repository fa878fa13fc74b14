/*
 * Starts stubs/StandIn.java in sim mode on port 23 as a separate JVM, then launches each console
 * main as another JVM against 127.0.0.1. Each console gets scripted stdin, and all of its merged
 * output is read back. standIn must run before console, because it blocks until the listener
 * prints its first line. stopStandIn kills that process after every test.
 */
package welrivia.cats.mplstp;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.After;
import org.junit.Test;

/**
 * The simulator console mains against the simulator-host stand-in. They log in on port 23 (TClient's
 * default), which only root may bind; CI runs as root.
 */
public class NanoSimuCliTest {
	Process mStandIn;

	void standIn(String user, String password) throws Exception {
		mStandIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/StandIn.java", "sim", "23", "T7100-localhost", user, password)
				.redirectErrorStream(true).start();
		// Blocks until the listener's first line, which ends with the bound address, so consoles
		// started afterwards find the port open.
		assertTrue(new BufferedReader(new InputStreamReader(mStandIn.getInputStream())).readLine().endsWith("127.0.0.1:23"));
	}

	static String console(String main, String input) throws Exception {
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes:target/lib/*", "welrivia.cats.mplstp." + main, "127.0.0.1")
				.redirectErrorStream(true).start();
		p.getOutputStream().write(input.getBytes());
		// Closing stdin gives the console end of input after the scripted lines. readAllBytes
		// returns only once the process closes its output.
		p.getOutputStream().close();
		return new String(p.getInputStream().readAllBytes());
	}

	@After
	public void stopStandIn() throws Exception {
		mStandIn.destroy();
		mStandIn.waitFor();
	}

	@Test
	public void logsInAnswersTwoCommandsAndExits() throws Exception {
		standIn("root", "<PASSWORD>");
		String out = console("NanoSimuCli", "foo\nc t\nexit\n");
		assertTrue(out, out.contains("log in ok"));
		assertTrue(out, out.contains("% Invalid input detected"));
		assertTrue(out, out.contains("T7100-localhost(config)# "));
	}

	@Test
	public void refusedLoginPrintsInitFailed() throws Exception {
		standIn("cats", "cats");
		// Each of the three mains runs with empty input and must begin its output with the same
		// init-failure text. The main's name is the assertion message.
		for (String main : new String[] {"NanoSimuCli", "MTeraSimuCli", "MplsTpmTeraCliImp"})
			assertTrue(main, console(main, "").startsWith("Init failed: Failed to log on to 127.0.0.1:23"));
	}
}
