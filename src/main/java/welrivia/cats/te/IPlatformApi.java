/*
 * Declares what a test platform offers the engine: setObjects and updateObjectModel load object
 * definitions, action, unDoAction, function and script do work on physical entities under a
 * transaction id, and the trace getters return action traces for an execution id. The delimiter
 * and platform-name constants form the shared string vocabulary.
 */
package welrivia.cats.te;

import welrivia.cats.utils.InputFile;

import java.util.Vector;

public interface IPlatformApi {
	/**
	 * Built-in action names, each starting with an underscore.
	 */
	public final static String ACTION_START_TEST_SUITE = "_start_testsuite";
	public final static String ACTION_START_TEST_CASE = "_start_testcase";
	public final static String ACTION_END_TEST_CASE = "_end_testcase";
	/**
	 * Multi-character delimiters; EQUAL and CAMA hold the same values as the constants of the same
	 * names in PlatformObject.
	 */
	public final static String SEPARATOR = "#!#";
	public final static String EQUAL = "<=>";
	public final static String CAMA = "|,|";
	public final static String CATS_MARKER = "<##CATS##>";
	public final static String PLATFORM_MPLS_TP = "MPLS-TP";
	public final static String PLATFORM_7100TL1 = "tl1";
	public final static String PLATFORM_RT900 = "rt900";
	public final static String PLATFORM_ONT5XX = "ont5xx";
	public final static String PLATFORM_CTB = "ctb";
	public final static String PLATFORM_TC = "tc";
	public final static String PLATFORM_SSH = "ssh";
	public final static String PLATFORM_TEMPLATE = "template";
	public InputFile getPlatformObjects();
	public String action(int transID, String phyEntity, String actionName, String params);
	public String define(int eid, String defName);
	public String updateObjectModel(InputFile objectFile);
	public String unDoAction(int transID, String objName, String actionName, String params);
	public String function(int transID, String functionName, String params, Vector<String> err);
	public Vector<String> getCaseActionTrace(int eid);
	public Vector<String> getActionTrace(int eid);
	public void setObjects(InputFile platformFile, InputFile tl1CommandsFile, InputFile tl1RelationshipsFile, IStlApiResponse callback);
	public String script(int transID, String phyEntity, String commands);
	public String terminate(int rid);
}
