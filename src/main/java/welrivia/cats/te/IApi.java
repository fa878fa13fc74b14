/*
 * Declares the test-engine contract: init loads three object input files, doTest starts a test
 * under a transaction id, and step, goTo, goOn, verify, stop, resume and terminate act on a
 * running test, each returning a String. The integer constants are the result codes shared with
 * callers.
 */
package welrivia.cats.te;

import welrivia.cats.utils.InputFile;

import java.util.TreeMap;

public interface IApi {
	final static int TE_TEST_RESULT_PASS = 0;
	final static int TE_TEST_RESULT_FAILED = 1;
	final static int TE_TEST_RESULT_BLOCKED = 2;
	final static int TE_TEST_RESULT_BREAK = 3;
	/**
	 * Negative codes are control signals with no entry in mResultNames; only 0 to 3 index that
	 * array, so 1 gives Failed.
	 */
	final static int TE_TEST_RESULT_MESSAGE = -1;
	final static int TE_TEST_RESULT_TOTAL_STEPS_IN_TESTCAST = -2;
	final static int TE_TEST_RESULT_NO_EXECUTED = -3;
	final static int TE_TEST_RESULT_STOP = -4;
	final static int TE_TEST_RESULT_TOTAL_CASES_IN_TEST = -5;
	final static int TE_TEST_RESULT_STOP_CASE = -6;
	final static String mResultNames[] = {"Pass", "Failed", "Blocked", "Break" };
	public String init(InputFile platformObjects, InputFile vzTl1Objs, InputFile tl1ObjsRelationship);
	public String doTest(int transID, String test, String breakpoint);
	public String step(int rid);
	public String goTo(int rid, String to);
	public String goOn(int transID, int result, String msg);
	public String verify(int transID, int result, String msg);
	public String stop(int rid);
	public String resume(int rid);
	public String terminate(int rid);
	public String getEnvironment(int rid, TreeMap<String, String> env); 
}
