/*
 * Runs StubServer's run command as a child JVM in a temporary folder on a generated script. Some
 * tests first start stubs/StandIn.java in one of several modes. Each test checks the printed step
 * results and the files the run leaves behind, such as cli_commands.txt and log.txt. start
 * launches the listener and returns the port it reports; run writes t.stl with a fixed testbed
 * whose node type and cases vary. platformOnPort rewrites the platform file's port 23 to a given
 * one. One test drives TestHandler directly to observe a lost connection.
 */
package welrivia.cats.te;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import welrivia.cats.utils.FileUtilImp;

/**
 * The device paths of "stl run" against the stand-ins of stubs/ on 127.0.0.1. The node drivers
 * have fixed ports (CLI 4083, TL1 3083), so those stand-ins bind them; the driver host takes the
 * platform's port, so it gets a free one.
 */
public class DevicePathsTest {
	/**
	 * Uses the JVM running the tests, so child processes need no java on PATH.
	 */
	static final String JAVA = System.getProperty("java.home") + "/bin/java";
	/**
	 * Absolute, because child processes run with the temporary folder as their working directory.
	 */
	static final String PLATFORM = new File("conf/platform.xml").getAbsolutePath();
	/**
	 * Logs n1 in as cats/cats; prepended to cases that talk to a listener.
	 */
	static final String LOGIN = "on n1 execute set_userid_password with {user-id=cats, password=cats};\n";

	@Rule
	public TemporaryFolder mDir = new TemporaryFolder();
	/**
	 * Null until start is called; stopStandIn checks this, so tests without a listener still pass
	 * teardown.
	 */
	Process mStandIn;

	/**
	 * Reads only the first output line, which must start with "StandIn <mode> listening", and
	 * returns whatever follows its last colon. Passing port 0 therefore yields the port the
	 * listener actually bound.
	 */
	String start(String mode, String port) throws Exception {
		mStandIn = new ProcessBuilder(JAVA, "stubs/StandIn.java", mode, port).redirectErrorStream(true).start();
		String line = new BufferedReader(new InputStreamReader(mStandIn.getInputStream())).readLine();
		assertTrue(line, line.startsWith("StandIn " + mode + " listening"));
		return line.substring(line.lastIndexOf(':') + 1);
	}

	@After
	public void stopStandIn() throws Exception {
		if (mStandIn != null) {
			mStandIn.destroy();
			mStandIn.waitFor();
		}
	}

	/** stl run of one test suite on node type `node`, in the scratch dir; env is name, value, ... */
	String run(String platform, String node, String cases, String... env) throws Exception {
		Files.writeString(new File(mDir.getRoot(), "t.stl").toPath(), "test t {\ntestbed bed {\ndefine n1 = {" + node
				+ "};\ndefine s1 = {mShelf, n1};\ndefine p1 = {gi, s1};\ndefine rt = {rt900};\ndefine lab = {labServer};\n"
				+ "define env = {environment};\n}\nconfiguration cfg {\nmap n1 to 127.0.0.1;\nmap s1 to 1;\nmap p1 to 3;\n"
				+ "map rt to 127.0.0.1;\nmap lab to lab1;\n}\ntestsuite suite1 {\n" + cases + "}\n}\n");
		ProcessBuilder pb = new ProcessBuilder(JAVA, "-cp", new File("target/classes").getAbsolutePath() + File.pathSeparator
				+ new File("target/lib").getAbsolutePath() + "/*", "welrivia.cats.te.StubServer", "run", platform, "t.stl");
		// env must have an even length: entry i is a variable name and i+1 its value, added on top
		// of the inherited environment.
		for (int i = 0; i < env.length; i += 2)
			pb.environment().put(env[i], env[i + 1]);
		Process p = pb.directory(mDir.getRoot()).redirectErrorStream(true).start();
		// Closing stdin at once means any prompt for operator input reads end of input.
		p.getOutputStream().close();
		String out = new String(p.getInputStream().readAllBytes());
		// Every run must exit with 0 and print OK as its last line, whatever the step results; the
		// full output is the failure message.
		assertEquals(out, 0, p.waitFor());
		assertTrue(out, out.endsWith("\nOK\n"));
		return out;
	}

	@Test
	public void stubNodeRecordsCliCommands() throws Exception {
		String out = run(PLATFORM, "7100Nano", "testcase c1 {\non n1 execute set_as_stub with {option=cli-only};\n"
				+ "on s1 execute set with {hostname=nano1};\n}\n");
		assertTrue(out, out.contains("Pass - execute=> OK\non s1 execute set with {hostname=nano1}"));
		// cli_commands.txt is written in the working directory; setting the hostname is wrapped in
		// c t and end.
		assertTrue(Files.readString(mDir.getRoot().toPath().resolve("cli_commands.txt")).contains("c t\nhostname nano1\nend\n"));
	}

	@Test
	public void nodeStubGivesItsObjectsAStubCli() throws Exception {
		// With node type NodeStub, no set_as_stub step is needed before the shelf's command is
		// recorded.
		String out = run(PLATFORM, "NodeStub", "testcase c1 {\non s1 execute set with {hostname=stubby};\non n1 execute reload;\n}\n");
		assertTrue(out, out.contains("Pass - execute=> OK\non s1 execute set with {hostname=stubby}"));
		assertTrue(out, out.contains("Pass - execute=> OK\non n1 execute reload") && out.contains("Pass - Test case completed!"));
		assertTrue(Files.readString(mDir.getRoot().toPath().resolve("cli_commands.txt")).contains("c t\nhostname stubby\nend\n"));
	}

	@Test
	public void excludedAndReadBackNamesKeepTheirUnderline() throws Exception {
		// The case starts with backout, and the file must contain both the enable line and a
		// matching disable line for the vlan swap.
		String out = run(PLATFORM, "7100Nano", "testcase c1 {\non env execute backout;\non n1 execute set_as_stub with {option=cli-only};\n"
				+ "on p1 execute set_switchport_service_vlan_swap with {vlan_swap=enable};\non s1 execute show_policer with {policer=pol1, list_name=pol1};\n}\n");
		assertTrue(out, out.contains("getShowResponse: started with listName= 'pol1'"));
		String cli = Files.readString(mDir.getRoot().toPath().resolve("cli_commands.txt"));
		// list_name reaches the show-response reader, as the log line shows, but does not appear
		// in the sent command.
		assertTrue(cli, cli.contains("\nshow policer pol1\n") && !cli.contains("list name"));
		assertTrue(cli, cli.contains("c t\ninterface gi 1/3\nset switchport service vlan swap enable\nend\n")
				&& cli.contains("c t\ninterface gi 1/3\nset switchport service vlan swap disable\nend\n"));
	}

	@Test
	public void realNanoOverTelnet() throws Exception {
		// 4083 is the node CLI port named in the class comment.
		start("gne", "4083");
		String out = run(PLATFORM, "7100Nano", "testcase c1 {\n" + LOGIN + "on p1 execute shutdown;\n}\n");
		assertTrue(out, out.contains("Pass - execute=> OK\non p1 execute shutdown"));
		assertTrue(out, out.contains("T7100-localhost(config-interface)# shutdown"));
	}

	@Test
	public void tl1CompldPassesDenyFails() throws Exception {
		start("tl1", "3083");
		String ent = "on n1 execute send_tl1_commands with {cmds=ENT-VLAN:NODE1:V10:c1::NAME=blue;}";
		// The same ENT-VLAN is sent twice. The first passes, the listener denies the second, and
		// the case ends Failed.
		String out = run(PLATFORM, "7100Nano", "testcase c1 {\n" + LOGIN + "on n1 execute set_tid with {tid=NODE1};\n" + ent + ";\n" + ent + ";\n}\n");
		assertTrue(out, out.contains("Pass - execute=> OK\n" + ent));
		assertTrue(out, out.contains("Tl1 error message:->Input, Entity Already Exists<-:error message"));
		assertTrue(out, out.contains("Failed - Test case completed!"));
	}

	@Test
	public void expectReadsValueFromMTera() throws Exception {
		start("cli", "4083");
		// The expect step reads node-id into nid, so only the first verify can match.
		String out = run(PLATFORM, "7100mTera", "testcase c1 {\n" + LOGIN + "on s1 execute mpls-tp_node-id with {node-id=10.1.1.1};\n"
				+ "on s1 expect show_node-id with {node-id} as {nid};\nverify (nid = 10.1.1.1);\nverify (nid = 10.2.2.2);\n}\n");
		assertTrue(out, out.contains("Pass\nverify (nid = 10.1.1.1)"));
		assertTrue(out, out.contains("Failed\nverify (nid = 10.2.2.2)"));
	}

	@Test
	public void refusedCliCommandFailsTheStep() throws Exception {
		start("cli", "4083");
		String out = run(PLATFORM, "7100mTera", "testcase c1 {\n" + LOGIN + "on s1 execute save_report with {report-id=1, file-name=r1};\n}\n");
		assertTrue(out, out.contains("Blocked - Blocked: ERROR: s1(mShelf/SH).save_report{{report-id=1,file-name=r1}}: "
				+ "Cli error message:->% Invalid input detected at '^' marker.<-:error message"));
	}

	@Test
	public void lostConnectionFailsTheNextAction() throws Exception {
		start("cli", "4083");
		// Builds the platform model and a TestHandler in process, without StubServer, so the
		// listener can be killed between two actions.
		PlatformObjects objs = new PlatformObjects(null);
		assertEquals("OK", objs.init(new FileUtilImp().getInputFile(PLATFORM)));
		TestHandler lab = new TestHandler(1, objs);
		// p1 is given as a nested object description whose parent chain ends at n1 on 127.0.0.1.
		String p1 = "{name=p1, type=gi, address=3, parent={name=s1, type=mShelf, address=1, parent={name=n1, type=7100mTera, address=127.0.0.1}}}";
		assertEquals("OK", lab.action("{name=n1, type=7100mTera, address=127.0.0.1}", "set_userid_password", "{user-id=cats,password=cats}"));
		assertTrue(lab.action(p1, "shutdown", null).startsWith("OK"));
		// Kills the listener mid-test; the teardown call later finds the process already ended.
		stopStandIn();
		String ret = lab.action(p1, "no_shutdown", null);
		assertTrue(ret, ret.startsWith("Fatal : Failed to connect to 127.0.0.1:4083"));
		lab.terminate();
	}

	@Test
	public void rt900ThroughShell() throws Exception {
		// ATS_ROOT points at stubs, and stubs/bin goes first on PATH, so the rt900 action finds
		// its programs there.
		String stubs = new File("stubs").getAbsolutePath();
		String out = run(PLATFORM, "7100Nano", "testcase c1 {\non rt execute start_test;\n}\n", "ATS_ROOT", stubs, "PATH",
				stubs + "/bin:" + System.getenv("PATH"));
		assertTrue(out, out.contains("Pass - execute=> OK\non rt execute start_test"));
	}

	/**
	 * Copies the platform file into the temporary folder with every port="23" attribute replaced,
	 * and returns the new file's path.
	 */
	Path platformOnPort(String port) throws Exception {
		return Files.writeString(mDir.getRoot().toPath().resolve("p.xml"),
				Files.readString(Path.of(PLATFORM)).replace("port=\"23\"", "port=\"" + port + "\""));
	}

	@Test
	public void driverHost() throws Exception {
		// Port 0 lets the listener pick a free port, which the rewritten platform then gives to
		// the driver host.
		String out = run(platformOnPort(start("driver", "0")).toString(), "7100Nano", "testcase c1 {\non lab execute run with {script=hello};\n}\n");
		assertTrue(out, out.contains("<##CATS##>OK<##CATS##>"));
		assertTrue(out, out.contains("Pass - execute=> OK\non lab execute run with {script=hello}"));
	}

	@Test
	public void environmentBackoutUndoesOnTheDevice() throws Exception {
		// Each case starts with a backout variant, and log.txt must show both lab runs undone with
		// result OK.
		String out = run(platformOnPort(start("driver", "0")).toString(), "7100Nano", "testcase c1 {\non env execute backout;\n"
				+ "on lab execute run with {script=one};\n}\ntestcase c2 {\non env execute backout_suite;\non lab execute run with {script=two};\n}\n");
		assertTrue(out, out.contains("Pass - execute=> OK\non env execute backout_suite"));
		String log = Files.readString(mDir.getRoot().toPath().resolve("log.txt"));
		assertTrue(log, log.contains("undo=> lab::run::{script=one} result=> OK") && log.contains("undo=> lab::run::{script=two} result=> OK"));
		assertFalse(out, out.contains("nothing to undo"));
	}
}
