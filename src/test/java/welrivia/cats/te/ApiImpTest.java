/*
 * Drives ApiImp with this class as the response callback, so reports, action requests and end
 * notices arrive here from the engine. Two latches let a test wait for the first action request
 * and for the end of a run. mReports collects one "result step" string per report. The first test
 * stops and resumes a running test around a manual step. The second loads TL1 command and
 * relationship files and runs commands against stubs/StandIn.java in tl1 mode on port 3083.
 */
package welrivia.cats.te;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import welrivia.cats.mplstp.MplsTpImp;
import welrivia.cats.utils.FileUtilImp;
import welrivia.cats.utils.ThreadUtil;

/**
 * The engine API as a front end drives it: stop, resume and getEnvironment on a running test;
 * init with TL1 definitions.
 */
public class ApiImpTest implements IResponseApi {
	/**
	 * Vector is synchronized, so reports added by engine threads can be read by the test thread.
	 * Entries put the numeric result first, as in "0 do {...}".
	 */
	Vector<String> mReports = new Vector<String>();
	/**
	 * Released by the first request_action, which shows the run has reached a step waiting for the
	 * operator.
	 */
	CountDownLatch mAsked = new CountDownLatch(1);
	CountDownLatch mEnded = new CountDownLatch(1);

	public String report(int rid, String suite, String cs, String step, long t, int result, String msg) {
		mReports.add(result + " " + step);
		return "OK";
	}
	public String request_action(int rid, String args) {
		mAsked.countDown();
		return "OK";
	}
	public String request_to_continue(int rid, String args) { return "OK"; }
	public String request_verification(int rid, String args) { return "OK"; }
	public String end(int rid, String args) {
		mEnded.countDown();
		return "OK";
	}
	public String log(int rid, String n, String f, String m, long t, int l, int r, String a) { return "OK"; }
	public String getTemplateSuite(int rid, String name) { return null; }

	@Test
	public void stopResumeAndGetEnvironmentOnARunningTest() throws Exception {
		IApi api = new ApiImp(this, new MplsTpImp(), null);
		assertEquals("OK", api.init(new FileUtilImp().getInputFile("conf/platform.xml"), null, null));
		assertEquals("OK", api.doTest(1, "test t {\ntestbed bed {\ndefine env = {environment};\n}\nconfiguration cfg {\n}\n"
				+ "testsuite s {\ntestcase c {\non env execute set_summary_variables with {variable_name=v, variable_value=7};\n"
				+ "do {wire it};\n}\n}\n}\n", null));
		assertTrue(mAsked.await(10, TimeUnit.SECONDS));
		assertEquals("OK", api.stop(1));
		// The sleeps give the engine time to act on stop before goOn is sent; goOn's return value
		// is not checked.
		ThreadUtil.sleep_ms(1500);
		api.goOn(1, 0, "done"); // dropped while stopped
		TreeMap<String, String> env = new TreeMap<String, String>();
		assertEquals("OK", api.getEnvironment(1, env));
		assertEquals("7", env.get("v"));
		ThreadUtil.sleep_ms(1500);
		// Because that go-on was dropped, the manual step must not have been reported yet.
		assertFalse(mReports.toString().contains("do {"));
		assertEquals("OK", api.resume(1));
		ThreadUtil.sleep_ms(1500);
		api.goOn(1, 0, "done");
		assertTrue(mEnded.await(10, TimeUnit.SECONDS));
		assertTrue(mReports.toString(), mReports.contains("0 do {\nwire it\n}"));
		// Only transaction 1 exists, so stopping 2 returns the engine's error text instead of OK.
		assertEquals("Transaction with 2 does not exists!", api.stop(2));
	}

	@Test
	public void tl1DefinitionsAddTypesWhoseActionsReachTheAgent() throws Exception {
		Process standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/StandIn.java", "tl1", "3083").start();
		try {
			// Waits for the listener's first line so the engine finds port 3083 open; the line's
			// content is not checked.
			new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
			IApi api = new ApiImp(this, new MplsTpImp(), null);
			FileUtilImp f = new FileUtilImp();
			assertEquals("OK", api.init(f.getInputFile("conf/platform.xml"), f.getInputFile("src/test/resources/tl1/eth-commands.txt"),
					f.getInputFile("src/test/resources/tl1/eth-relationships.txt")));
			String ent = "on e1 execute ENT-ETH with {NAME=blue}";
			assertEquals("OK", api.doTest(1, "test t {\ntestbed bed {\ndefine n1 = {7100Nano};\ndefine e1 = {ETH, n1};\n}\n"
					+ "configuration cfg {\nmap n1 to 127.0.0.1;\n}\ntestsuite s {\ntestcase c {\n"
					+ "on n1 execute set_userid_password with {user-id=cats, password=cats};\non n1 execute set_tid with {tid=NODE1};\n"
					+ "on e1 execute setLogicalId with {logicalId=1};\n" + ent + ";\n" + ent + ";\n}\n}\n}\n", null));
			assertTrue(mEnded.await(30, TimeUnit.SECONDS));
			// The first ENT-ETH reports result 0 and the repeated one reports 2. One report
			// carries result 1 with a null step.
			assertTrue(mReports.toString(), mReports.contains("0 " + ent) && mReports.contains("2 " + ent) && mReports.contains("1 null"));
		} finally {
			standIn.destroy();
			standIn.waitFor();
		}
	}
}
