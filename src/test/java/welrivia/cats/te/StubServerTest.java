/*
 * Runs StubServer's main as a child JVM in a temporary folder, with command-line arguments and
 * scripted stdin. It checks the merged output for the parse, run, step and ut commands and for
 * argument errors. stl builds the java command line, feeds the input and requires exit code 0,
 * even when the command reports an error. script writes a script file there and returns its path.
 * In SCRIPT, case1 runs a stubbed node, a manual step and a passing verify; case2 has a failing
 * verify, and case3 the passing verify again.
 */
package welrivia.cats.te;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The stl command (StubServer's main), run as the user runs it, in a scratch directory.
 */
public class StubServerTest {
	/**
	 * Defines a node, its shelf and an environment object, and maps the first two; shared by
	 * SCRIPT and the test of unfinished scripts.
	 */
	static final String BED = "testbed bed {\ndefine n1 = {7100Nano};\ndefine s1 = {mShelf, n1};\ndefine env = {environment};\n}\n"
			+ "configuration cfg {\nmap n1 to 127.0.0.1;\nmap s1 to 1;\n}\n";
	static final String SCRIPT = "test demo {\n" + BED + "testsuite suite1 {\ntestcase case1 {\n"
			+ "on env execute set with {stopping-criterion=none};\non n1 execute set_as_stub with {option=cli-only};\n"
			+ "on s1 execute set with {hostname=nano1};\ndo {connect the cable};\nverify (concat(a, b) = ab);\n}\n"
			+ "testcase case2 {\nverify (concat(a, b) = ba);\n}\ntestcase case3 {\nverify (concat(a, b) = ab);\n}\n}\n}\n";

	@Rule
	public TemporaryFolder mDir = new TemporaryFolder();

	/**
	 * args follow the class name, so args[0] is the command. input is written to stdin, which is
	 * then closed, so prompts read end of input after it.
	 */
	String stl(String input, String... args) throws Exception {
		// Four fixed slots come first: java, -cp, the classpath and the main class.
		String[] cmd = new String[args.length + 4];
		cmd[0] = System.getProperty("java.home") + "/bin/java";
		cmd[1] = "-cp";
		cmd[2] = new File("target/classes").getAbsolutePath() + File.pathSeparator + new File("target/lib").getAbsolutePath() + "/*";
		cmd[3] = "welrivia.cats.te.StubServer";
		System.arraycopy(args, 0, cmd, 4, args.length);
		Process p = new ProcessBuilder(cmd).directory(mDir.getRoot()).redirectErrorStream(true).start();
		p.getOutputStream().write(input.getBytes());
		p.getOutputStream().close();
		String out = new String(p.getInputStream().readAllBytes());
		// Exit status must be 0 for every call here, error paths included.
		assertEquals(out, 0, p.waitFor());
		return out;
	}

	/**
	 * Files.writeString returns the path it wrote, so the result can be passed straight on as a
	 * script argument.
	 */
	String script(String name, String text) throws Exception {
		return Files.writeString(new File(mDir.getRoot(), name).toPath(), text).toString();
	}

	static final String PLATFORM = new File("conf/platform.xml").getAbsolutePath();

	@Test
	public void parsePrintsOkOrTheFirstError() throws Exception {
		assertTrue(stl("", "parse", PLATFORM, script("a.stl", SCRIPT)).endsWith("\nOK\n"));
		String out = stl("", "parse", PLATFORM, script("b.stl", SCRIPT.replace("{mShelf, n1}", "{mShelf, n9}")));
		assertTrue(out, out.contains("Unknown parent 'n9' in object s1"));
	}

	@Test
	public void parseNamesWhatAnUnfinishedScriptLacks() throws Exception {
		// SCRIPT without its last two characters lacks the final "}" and newline, and parse must
		// end its output with this marker.
		assertTrue(stl("", "parse", PLATFORM, script("a.stl", SCRIPT.substring(0, SCRIPT.length() - 2))).endsWith("\n{}@Expected\n"));
		String head = "test demo {\n" + BED + "testsuite suite1 {\ntestcase case1 {\n";
		// The stray x after a depend clause must be reported together with the keyword expected
		// there.
		String out = stl("", "parse", PLATFORM, script("w.stl", head + "wait 5 depend (l1 | l2) x\n}\n}\n}\n"));
		assertTrue(out, out.contains("::invalid keyword 'x', 'label' expected::"));
		out = stl("", "parse", PLATFORM, script("v.stl", head + "on s1 expect show_node-id with {node-id} as {nid} wait 5 verify (nid = 1) x\n}\n}\n}\n"));
		assertTrue(out, out.contains("::invalid keyword 'x', depend or label expected::"));
	}

	@Test
	public void commandLineErrors() throws Exception {
		// No arguments print the synopsis and end with the insufficient-arguments message; run
		// with only a platform file ends with the same message.
		assertTrue(stl("").contains("SYNOPSIS: ") && stl("").endsWith("Insufficient arguments\n"));
		assertTrue(stl("", "run", PLATFORM).endsWith("Insufficient arguments\n"));
		assertEquals("Command go not supported\n", stl("", "go", PLATFORM, "x"));
		assertEquals("Can't open file none.xml\n", stl("", "parse", "none.xml", script("a.stl", SCRIPT)));
		// An empty script file is rejected with its own message.
		assertEquals("Empty file\n", stl("", "run", PLATFORM, script("e.stl", "")));
	}

	@Test
	public void runReportsEachStepAndEnds() throws Exception {
		// case3 gets a dependency on case2, and the single go line answers the manual step in
		// case1.
		String out = stl("go\n", "run", PLATFORM, script("a.stl", SCRIPT.replace("case3 {\n", "case3 {\ndepend case2;\n")));
		assertTrue(out, out.contains("Request4Action (1): connect the cable"));
		assertTrue(out, out.contains("): Pass - OK\ndo {"));
		assertTrue(out, out.contains("): Pass\nverify (concat(a, b) = ab)"));
		assertTrue(out, out.contains("): Failed\nverify (concat(a, b) = ba)"));
		assertTrue(out, out.contains("suite1::case2 (") && out.contains("): Failed - Test case completed!"));
		// case2 fails, so case3, which depends on it, must be reported Blocked. The regex allows
		// any text inside the parentheses, and (?s) lets .* cross line breaks.
		assertTrue(out, out.matches("(?s).*suite1::case3 \\([^)]*\\): Blocked - Test case completed!.*"));
		assertTrue(out, out.endsWith("End (1): test demo completed!\nOK\n"));
		// The run also leaves a non-empty log.txt in the working directory.
		assertTrue(new File(mDir.getRoot(), "log.txt").length() > 0);
	}

	@Test
	public void stepStopsGoesOnBreaksAndCancels() throws Exception {
		// The input lines in order are: go, break, the out-of-range 9, break, then 2 choosing
		// case3 from the two listed cases, go and cancel.
		String out = stl("go\nbreak\n9\nbreak\n2\ngo\ncancel\n", "step", PLATFORM, script("a.stl", SCRIPT));
		assertTrue(out, out.contains("Request4Continue (1): suite1::case1::on env execute set"));
		assertTrue(out, out.contains("    (1) case2\n    (2) case3\n"));
		assertTrue(out, out.contains("Invalid selection, must be an integer shown above"));
		assertTrue(out, out.contains("Request4Continue (1): suite1::case3::verify"));
		assertTrue(out, out.contains("End (1): terminated by user before completion"));
	}

	@Test
	public void stepAsksAgainAfterTheLastStep() throws Exception {
		String out = stl("go\ngo\ngo\ngo\ngo\ngo\ngo\n", "step", PLATFORM, script("a.stl", SCRIPT));
		// Besides the step prompts, the output must include a prompt for the end of case1.
		assertTrue(out, out.contains("Request4Continue (1): suite1::case1::end of test case"));
		assertTrue(out, out.contains("End (1): test demo completed!"));
	}

	@Test
	public void utParsesThenRunsAndCancelsAtEndOfInput() throws Exception {
		// With empty input, the ut prompt reads end of input and echoes it as cancel, which ends
		// the run early.
		String out = stl("", "ut", PLATFORM, script("a.stl", SCRIPT));
		assertTrue(out, out.contains("Enter 'go', 'blocked', 'cancel': cancel"));
		assertTrue(out, out.contains("End (1): terminated by user before completion"));
		// In SCRIPT only s1's definition contains "n1}", so ut must stop at the parse error for
		// that parent.
		assertTrue(stl("", "ut", PLATFORM, script("b.stl", SCRIPT.replace("n1}", "n9}"))).contains("Unknown parent 'n9'"));
	}

	@Test
	public void templateObjectRunsThroughTheTemplate() throws Exception {
		// t is an object of type test. Its test action gets s1, the port vector pv, the plain
		// value x and the vector mv naming m1. The run must show a step on m1 carried out through
		// the template.
		String out = stl("", "run", PLATFORM, script("t.stl", "test tmpl {\ntestbed bed {\ndefine n1 = {7100Nano};\n"
				+ "define s1 = {mShelf, n1};\ndefine p1 = {gi, s1};\ndefine t = {test};\n}\n"
				+ "configuration cfg {\nmap n1 to 127.0.0.1;\nmap s1 to 1;\nmap p1 to 3;\n}\n"
				+ "testsuite suite1 {\ntestcase case1 {\non n1 execute set_as_stub with {option=cli-only};\n"
				+ "define pv = [p1];\ndefine mv = [m1];\non t execute test with {a=s1, ports=pv, b=x, mcs=mv};\n}\n}\n}\n"));
		assertTrue(out, out.contains("): Pass - execute=> OK\non m1 execute create_untagged with {}"));
		assertTrue(out, out.endsWith("End (1): test tmpl completed!\nOK\n"));
	}

	@Test
	public void modelTypesRunOnAStubNode() throws Exception {
		// Every action follows set_as_stub with cli-only, so the commands land in cli_commands.txt
		// in the working directory.
		String out = stl("", "run", PLATFORM, script("m.stl", "test m {\ntestbed bed {\ndefine n1 = {7100Nano};\ndefine s1 = {mShelf, n1};\n"
				+ "define p1 = {gi, s1};\ndefine v1 = {vlan, s1};\ndefine mc = {mpls-capable, p1};\ndefine l1 = {tp-lsp, mc};\n"
				+ "define pm = {policy-map, s1};\n}\nconfiguration cfg {\nmap n1 to 127.0.0.1;\nmap s1 to 1;\nmap p1 to 3;\n}\n"
				+ "testsuite suite1 {\ntestcase c1 {\non n1 execute set_as_stub with {option=cli-only};\non p1 execute no_shutdown;\n"
				+ "on p1 execute speed with {speed=1000};\non s1 execute lacp with {system-priority=7};\n"
				+ "on v1 execute create with {vlan=30};\non v1 execute add_ports with {normal=p1};\non mc execute create_untagged;\n"
				+ "on l1 execute create with {destination-node-id=10.1.1.2, in-label=100, out-label=200, target-tunnel-num=1, local-tunnel-num=2};\n"
				+ "on pm execute set_class with {class=c1};\non s1 execute no_test_suite with {id=5};\n}\n}\n}\n"));
		assertTrue(out, out.contains("Pass - Test case completed!"));
		String cli = Files.readString(new File(mDir.getRoot(), "cli_commands.txt").toPath());
		assertTrue(cli, cli.contains("c t\ninterface gi 1/3\nspeed 1000\n") && cli.contains("c t\nlacp system-priority 7\n"));
		assertTrue(cli, cli.contains("c t\nvlan 30\nname v1\n") && cli.contains("c t\nvlan 30\nports add gi 1/3\n"));
		// The tp-lsp command is named after the object l1 and refers to its parent mpls-capable
		// object by the name mc.
		assertTrue(cli, cli.contains("c t\ninterface tp-lsp tp-lsp-name l1 destination-node-id 10.1.1.2 in-label 100 out-label 200 "
				+ "target-tunnel-num 1 local-tunnel-num 2 server mpls-capable-name mc\n"));
		assertTrue(cli, cli.contains("c t\npolicy-map pm\nclass c1\n") && cli.contains("c t\nno test-suite id 5\n"));
	}
}
