/*
 * Holds the settings that steer one test run and a table of named summary values. action() splits
 * its parameter text into tokens with BaseObject.getArgv, then dispatches by action name to set,
 * backout, backout_suite or set_summary_variables. set and set_summary_variables read "name=value"
 * tokens through getAttributeValue. The backout actions go to the TestHandler given by setHandler,
 * and getEnvironment copies the current state into a caller's map.
 */
package welrivia.cats.te;

import welrivia.cats.mplstp.BaseObject;

import java.util.TreeMap;
import java.util.Vector;

public class Environment 	
{
	/**
	 * Defaults: both kinds of backout are on, manual suppression and CLI display are off, and
	 * there is no stopping criterion.
	 */
	boolean mBackoutOnFailure = true;
	boolean mBackoutSuiteOnFailure = true;
	boolean mSuppressManual = false;
	boolean mDisplayCli = false;
	String mStoppingCriterion = "none";
	TestHandler mHandler = null;	
	TreeMap<String, String> mEnvVars = null; 
	
	public static final String ENV_STOPPING_CRITERION_TEST_UPON_FAILURE = "stop-test-upon-failure";
	public static final String ENV_STOPPING_CRITERION_CASE_UPON_FAILURE = "stop-case-upon-failure";
	public static final String ENV_STOPPING_CRITERION_TEST_UPON_VERIFY_FAILURE = "stop-test-upon-verify-failure";
	public static final String ENV_STOPPING_CRITERION_CASE_UPON_VERIFY_FAILURE = "stop-case-upon-verify-failure";
	public static final String ENV_STOPPING_CRITERION_NONE = "none";
	
	public static final String ACTION_SET = "set";
	public static final String ACTION_BACKOUT = "backout";
	public static final String ACTION_BACKOUT_SUITE = "backout_suite";
	public static final String ACTION_SET_SUMMARY_VARIABLES = "set_summary_variables";
	
	public String action(String action, String params) {
		Vector<String> err = new Vector<String>();
		String[] p = getParams(params, err);
		// Empty or blank params give a null array with no error, so the action still runs. In that
		// case set changes nothing and set_summary_variables reports a missing name.
		if(p == null && err.size() > 0) 
			return err.firstElement();
		if(action.equals(ACTION_SET))
			return set(p);
		if(action.equals(ACTION_BACKOUT))
			return backout();
		if(action.equals(ACTION_BACKOUT_SUITE))
			return backout_suite();
		if(action.equals(ACTION_SET_SUMMARY_VARIABLES))
			return set_summary_variables(p);
		return "unknow action '" + action + "'";
	}		
	/**
	 * The four checks compare exact strings, so a stopping criterion outside the listed constants
	 * makes all of them false.
	 */
	public boolean terminateTestUponFailure() {
		return (mStoppingCriterion.equals(ENV_STOPPING_CRITERION_TEST_UPON_FAILURE));
	}
	public boolean terminateCaseUponFailure() {
		return (mStoppingCriterion.equals(ENV_STOPPING_CRITERION_CASE_UPON_FAILURE));
	}
	public boolean terminateTestUponVerifyFailure() {
		return (mStoppingCriterion.equals(ENV_STOPPING_CRITERION_TEST_UPON_VERIFY_FAILURE));
	}
	public boolean terminateCaseUponVerifyFailure() {
		return (mStoppingCriterion.equals(ENV_STOPPING_CRITERION_CASE_UPON_VERIFY_FAILURE));
	}
	public void setHandler(TestHandler s) {
		mHandler = s;
	}
	public boolean isBackoutSuiteOnFailure() {
		return mBackoutSuiteOnFailure;
	}
	public boolean isBackoutOnFailure() {
		return mBackoutOnFailure;
	}
	public boolean isManualSupporesed() {
		return mSuppressManual;
	}
	public boolean isCliDisplay() {
		return mDisplayCli;
	}
	public String getAttributeValue(String attrName, String[] params) {
		if(params==null)
			return null;
		for(int i=0; i<params.length; i++) {
			// Only tokens that split into exactly two parts count, and the first matching name
			// wins. For example, "stopping-criterion = none" yields "none", while "a=b=c" or "a="
			// is skipped.
			String[] parts = params[i].split("=");
			if(parts.length==2)
				if(parts[0].trim().equals(attrName))
					return parts[1].trim();
		}
		return null;
	}
	private String[] getParams(String params, Vector<String> err) {
		Vector<String> values = new Vector<String>();
		if(params!=null && !params.trim().equals("")) {
			String ret = BaseObject.getArgv(params, values);
			if(!ret.equals("OK")) {
				err.add(0, ret);
				return null;
			}
		}
		String[] result = null;
		if(values.size()>0) {
			result = new String[values.size()];
			for(int i=0; i<values.size(); i++)
				result[i] = values.elementAt(i);
			return result;
		}
		return result;		
	}	
	protected boolean isEmpty(String str) {
		if(str==null || str.trim().equals(""))
			return true;
		return false;
	}
	public String set(String[] params) {
		String value = getAttributeValue("suppress-manual", params);
		// Only the value "yes" turns a flag on. Any other non-blank value, including "Yes", turns
		// it off, and a missing or blank value leaves it as it was.
		if(!isEmpty(value))
			mSuppressManual = value.trim().equals("yes");
		value = getAttributeValue("backout-upon-failure", params);
		if(!isEmpty(value))
			mBackoutOnFailure = value.trim().equals("yes");
		value = getAttributeValue("backout-suite-upon-failure", params);
		if(!isEmpty(value))
			mBackoutSuiteOnFailure = value.trim().equals("yes");
		value = getAttributeValue("cli-display-mode", params);
		if(!isEmpty(value))
			mDisplayCli = value.trim().equals("yes");
		value = getAttributeValue("stopping-criterion", params);
		// The value is stored as given after trimming, without being checked against the constants
		// above.
		if(!isEmpty(value))
			mStoppingCriterion = value.trim();
		return "OK";
	}
	public String backout() {
		// setHandler must have been called first.
		mHandler.backoutCase();
		return "OK: ";
	}
	public String backout_suite() {
		mHandler.backoutSuite();
		return "OK: ";
	}
	
	public String set_summary_variables(String[] params) { // param is "variable_name=AAA variable_value=BBB"
		String name = getAttributeValue("variable_name", params);
		if(isEmpty(name))
			return "missing variable name";
		String value = getAttributeValue("variable_value", params);
		if(isEmpty(value) )
			return "missing variable value";	
		// The map is created on first use, and a repeated name replaces its earlier value.
		if(mEnvVars == null)
			mEnvVars = new TreeMap<String,String>();
		mEnvVars.put(name, value);
		return "OK: ";
	}
	
	public String getEnvironment(TreeMap<String,String> env) {
		if(mEnvVars != null)
			env.putAll(mEnvVars);
		// Summary variables are copied in first, so one that shares a setting's key, such as
		// "cli-display-mode", is replaced by that setting's own value.
		env.put("suppress-manual", mSuppressManual?"yes":"no"); 
		env.put("backout-upon-failure", mBackoutOnFailure?"yes":"no"); 
		env.put("backout-suite-upon-failure", mBackoutSuiteOnFailure?"yes":"no");
		env.put("cli-display-mode", mDisplayCli?"yes":"no");
		env.put("stopping-criterion", mStoppingCriterion);
		return "OK";
	}
}
