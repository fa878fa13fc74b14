/*
 * Tests the CLI drivers against a StandIn subprocess started for each test, or against a socket
 * server run inside the test. start launches the subprocess with port 0 so the system picks a free
 * port, then returns the port that the subprocess prints on its first output line. stopStandIn
 * kills the subprocess after each test. Each test logs in, then checks reply text, wait time or
 * connection state.
 */
package welrivia.cats.utils;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Test;

import welrivia.cats.mplstp.MplsTpCliImp;
import welrivia.cats.testers.PerleTermImp;

/**
 * Drivers against the node CLI stand-in (stubs/StandIn.java, run as a subprocess on a free
 * 127.0.0.1 port).
 */
public class TClientTest {
	/**
	 * Set by start and used by stopStandIn and the disconnect test; it stays null in a test that
	 * never calls start.
	 */
	Process mStandIn;

	String start(String mode) throws Exception {
		mStandIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/StandIn.java", mode, "0")
				.redirectErrorStream(true).start();
		String line = new BufferedReader(new InputStreamReader(mStandIn.getInputStream())).readLine();
		return line.substring(line.lastIndexOf(':') + 1);
	}

	@After
	public void stopStandIn() {
		if (mStandIn != null)
			mStandIn.destroy();
	}

	@Test
	public void nodeCliLoginCommandAndAnswer() throws Exception {
		MplsTpCliImp cli = new MplsTpCliImp();
		assertEquals("OK", cli.loginSession("127.0.0.1", start("cli"), "cats", "cats", "login:", "Password:", "incorrect", "#", null));
		assertTrue(cli.doCmds("end\nc t\nvlan 10\nname v10\nend\n").startsWith("OK: "));
		assertTrue(cli.doCmds("show running-config\n").contains("name v10"));
		// The node answers "% vlan 20 does not exist" because vlan 20 was never created.
		assertTrue(cli.doCmds("end\nc t\nno vlan 20\nend\n").startsWith("Cli error message:->% vlan 20 does not exist"));
		cli.stop();
	}

	@Test
	public void expectTimesOutOnWrongPrompt() throws Exception {
		TClient tc = new TClient();
		assertEquals("OK", tc.login("127.0.0.1", start("cli")));
		long t0 = System.currentTimeMillis();
		// The first prompt is "login: ", so waiting for "Username:" fails only after the full 2 s.
		assertFalse(tc.expect("Username:", 2));
		assertTrue(System.currentTimeMillis() - t0 >= 2000);
		assertTrue(tc.expect("login:", 5));
		tc.stop();
	}

	@Test
	public void perlePromptSplitAcrossReads() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Thread host = new Thread(() -> {
				try (Socket s = server.accept()) {
					// Reads to the end of the sent command before answering.
					while (s.getInputStream().read() != '\n')
						;
					// The prompt "SCS-1#" is split over two writes 500 ms apart, so doCmds must
					// keep reading until the whole prompt has arrived.
					s.getOutputStream().write("port 1 reset\r\nSCS-1".getBytes());
					s.getOutputStream().flush();
					ThreadUtil.sleep_ms(500);
					s.getOutputStream().write("#".getBytes());
					s.getOutputStream().flush();
					ThreadUtil.sleep_ms(500);
				} catch (Exception e) {
				}
			});
			host.start();
			PerleTermImp ts = new PerleTermImp();
			assertEquals("OK", ts.login("127.0.0.1", "" + server.getLocalPort()));
			String ret = ts.doCmds("reset 1\r\n");
			assertTrue(ret, ret.startsWith("OK: ") && ret.endsWith("SCS-1#"));
			ts.stop();
		}
	}

	@Test
	public void isConnectedTurnsFalseWhenStandInCloses() throws Exception {
		TClient tc = new TClient();
		assertEquals("OK", tc.login("127.0.0.1", start("cli")));
		assertTrue(tc.isConnected());
		mStandIn.destroy();
		mStandIn.waitFor();
		// Polls up to 50 times at 100 ms, about 5 s, for the client to notice that the socket
		// closed.
		for (int i = 0; i < 50 && tc.isConnected(); i++)
			ThreadUtil.sleep_ms(100);
		assertFalse(tc.isConnected());
	}
}
