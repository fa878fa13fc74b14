/*
 * Checks StlImp's editor services against conf/platform.xml: hints at a cursor, parse results,
 * configuration templates, test case names and configuration lines. It also covers template-suite
 * XML and loading that XML into the object model. JUnit builds a new instance per test method, so
 * each test gets a fresh StlImp and error vector. Scripts are built from constants: BED opens the
 * test and its testbed, and CASE1 opens a suite and its first case. SCRIPT is a full two-case
 * script, and SUITE a template suite.
 */
package welrivia.cats.te;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import welrivia.cats.utils.InputFile;

/**
 * The lang tool (StlImp's main and the STL editor services) and the other IStlApi calls against
 * conf/platform.xml.
 */
public class StlImpTest {
	/**
	 * BED leaves the test block open; callers append the rest and the closing brace.
	 */
	static final String BED = "test t {\ntestbed bed {\ndefine n1 = {7100Nano};\ndefine s1 = {mShelf, n1};\n"
			+ "define p1 = {gi, s1};\n}\n";
	static final String CASE1 = "testsuite suite1 {\ntestcase case1 {\n";
	/**
	 * case1 marks n1 as a stub and then shuts p1; case2 runs no_shutdown on p1.
	 */
	static final String SCRIPT = BED + "configuration cfg {\nmap n1 to 127.0.0.1;\nmap s1 to 1;\nmap p1 to 3;\n}\n"
			+ CASE1 + "on n1 execute set_as_stub with {option=cli-only};\non p1 execute shutdown;\n}\n"
			+ "testcase case2 {\non p1 execute no_shutdown;\n}\n}\n}\n";
	static final String SUITE = "templatesuite nodeops {\ntemplate settid {\ninput node = {7100Nano};\ninput tid;\n"
			+ "output result;\non node execute set_tid with {tid=tid};\n}\n}\n";
	/**
	 * Receives error texts from the service calls; tests read its first element.
	 */
	Vector<String> err = new Vector<String>();
	StlImp stl;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	public StlImpTest() throws Exception {
		stl = new StlImp(new InputFile(new File("conf/platform.xml")), null);
	}

	@Test
	public void hintsOnCompleteScriptAreKeywords() {
		List<String> h = Arrays.asList(stl.getHints(SCRIPT, -1, err));
		assertTrue(h.containsAll(Arrays.asList("on", "verify", "wait")));
	}

	@Test
	public void hintsAfterExecuteAreActions() {
		List<String> h = Arrays.asList(stl.getHints(BED + CASE1 + "on n1 execute ", -1, err));
		assertTrue(h.containsAll(Arrays.asList("set_as_stub", "set_tid", "send_tl1_commands")));
	}

	@Test
	public void hintsInsideWithAreParameters() {
		String[] h = stl.getHints(BED + CASE1 + "on n1 execute set_as_stub with {", -1, err);
		// The result starts with an empty string, then lists set_as_stub's two parameters in this
		// order.
		assertArrayEquals(new String[] { "", "option", "suppress-manual" }, h);
	}

	@Test
	public void hintsReportAnUndefinedGroupVector() {
		// A serial block over an undefined vector makes getHints return null and put the reason in
		// err.
		assertNull(stl.getHints(BED + CASE1 + "serial zz{ wait 5;", -1, err));
		assertTrue(err.firstElement(), err.firstElement().startsWith("Undefined vector 'zz'"));
	}

	@Test
	public void parseScript() {
		assertEquals("OK", stl.parse(SCRIPT));
	}

	@Test
	public void parseBrokenScript() {
		// The error text joins block kind, block name, two numbers and the message with "::".
		assertEquals("TestCase::c1::0::2::object name 'zz' undefined!",
				stl.parse(BED + "testsuite s {\ntestcase c1 {\non zz execute shutdown;\n}\n}\n}\n"));
		// BED contains "}\n" only at its end, so the replace adds s2 as the testbed's last
		// definition; the appended brace closes the test.
		String ret = stl.parse(BED.replace("}\n", "define s2 = {mShelf, n9};\n}\n") + "}\n");
		assertTrue(ret, ret.startsWith("TestBed::bed::") && ret.endsWith("::Unknown parent 'n9' in object s2"));
	}

	@Test
	public void configTemplate() {
		String[] c = stl.getConfigurationTemplate(SCRIPT, err);
		// Entry 2 is the comment line for s1, and entry 5 the map line for p1 with a question mark
		// to fill in.
		assertEquals("# map object s1 (parent: n1) to format shelf number", c[2]);
		assertEquals("map p1 to ?;", c[5]);
		// A script with no testbed yields null, and the reason goes into err.
		assertNull(stl.getConfigurationTemplate("test t {\ntestsuite s {\ntestcase c1 {\n}\n}\n}\n", err));
		assertEquals("No test bed defined", err.firstElement());
	}

	@Test
	public void objsWithTwoArguments() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out));
		StlImp.main(new String[] { "objs", "conf/platform.xml" });
		System.setOut(old);
		// The objs command prints an HTML table in which set_as_stub spans two rows.
		assertTrue(out.toString().contains("<td rowspan=\"2\">set_as_stub (cli)</td>"));
	}

	@Test
	public void testCaseNames() {
		assertArrayEquals(new String[] { "case1", "case2" }, stl.getTestCaseNames(SCRIPT, err));
	}

	@Test
	public void configuration() {
		assertEquals("map n1 to 127.0.0.1\nmap s1 to 1\nmap p1 to 3", stl.getConfiguration(SCRIPT, err));
	}

	@Test
	public void templateSuiteXml() {
		String xml = stl.getTemplateSuiteXml(SUITE, err);
		assertTrue(xml.contains("<object name = \"nodeops\">"));
		assertTrue(xml.contains("<action type = \"template\" name = \"settid\">"));
		// a shelf's parent slot has alternatives (7100Nano:7100mTera); the mirror takes the first
		xml = stl.getTemplateSuiteXml("templatesuite shops {\ntemplate host {\ninput s = {mShelf};\ninput h;\n"
				+ "on s execute set with {hostname=h};\n}\n}\n", err);
		assertNotNull(err.toString(), xml);
		assertTrue(xml.contains("<option name = \"mShelf\"/>"));
	}

	@Test
	public void updateObjectModelWithTemplateSuite() throws Exception {
		// The XML generated from SUITE is written to a temporary file and loaded. Before loading
		// the model has no nodeops type; afterwards it has one whose only action is settid.
		File f = tmp.newFile("nodeops.xml");
		Files.write(f.toPath(), stl.getTemplateSuiteXml(SUITE, err).getBytes());
		assertNull(stl.getObjects().getObjectType("nodeops"));
		assertEquals("OK", stl.updateObjectModel(new InputFile(f)));
		assertArrayEquals(new String[] { "settid" }, stl.getObjects().getObjectType("nodeops").getActionNames());
	}
}
