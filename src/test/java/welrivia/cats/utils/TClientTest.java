package welrivia.cats.utils;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.After;
import org.junit.Test;

import welrivia.cats.mplstp.MplsTpCliImp;

/**
 * Drivers against the node CLI stand-in (stubs/StandIn.java, run as a subprocess on a free
 * 127.0.0.1 port).
 */
public class TClientTest {
	Process mStandIn;

	String start(String mode) throws Exception {
		mStandIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/StandIn.java", mode, "0")
				.redirectErrorStream(true).start();
		String line = new BufferedReader(new InputStreamReader(mStandIn.getInputStream())).readLine();
		return line.substring(line.lastIndexOf(':') + 1);
	}

	@After
	public void stopStandIn() {
		mStandIn.destroy();
	}

	@Test
	public void nodeCliLoginCommandAndAnswer() throws Exception {
		MplsTpCliImp cli = new MplsTpCliImp();
		assertEquals("OK", cli.loginSession("127.0.0.1", start("cli"), "cats", "cats", "login:", "Password:", "incorrect", "#", null));
		assertTrue(cli.doCmds("end\nc t\nvlan 10\nname v10\nend\n").startsWith("OK: "));
		assertTrue(cli.doCmds("show running-config\n").contains("name v10"));
		assertTrue(cli.doCmds("end\nc t\nno vlan 20\nend\n").startsWith("Cli error message:->% vlan 20 does not exist"));
		cli.stop();
	}

	@Test
	public void expectTimesOutOnWrongPrompt() throws Exception {
		TClient tc = new TClient();
		assertEquals("OK", tc.login("127.0.0.1", start("cli")));
		long t0 = System.currentTimeMillis();
		assertFalse(tc.expect("Username:", 2));
		assertTrue(System.currentTimeMillis() - t0 >= 2000);
		assertTrue(tc.expect("login:", 5));
		tc.stop();
	}

	@Test
	public void isConnectedTurnsFalseWhenStandInCloses() throws Exception {
		TClient tc = new TClient();
		assertEquals("OK", tc.login("127.0.0.1", start("cli")));
		assertTrue(tc.isConnected());
		mStandIn.destroy();
		mStandIn.waitFor();
		for (int i = 0; i < 50 && tc.isConnected(); i++)
			ThreadUtil.sleep_ms(100);
		assertFalse(tc.isConnected());
	}
}
