/*
 * Wraps one logical expression as a verify step. parse builds the LogicElement that run later
 * evaluates, so parse must come first. run evaluates it against the engine's transaction, lab,
 * variables and functions, and maps a null verdict to result 2 (blocked), true to 0 and false to
 * 1. It then logs the outcome through engine.logMsg and returns true whatever the verdict, which
 * travels in result.
 */
package welrivia.cats.gpstl;

import welrivia.cats.te.PlatformObjects;
import welrivia.cats.te.Test;

import java.util.Vector;

public class StlOpVerify extends StlOp {
	String mLogicalExpression = null;
	LogicElement mLogic = null;

	public StlOpVerify(String logicalExp) {
		super ("verify");
		mLogicalExpression = logicalExp;
	}

	public LogicElement getLogic() { return mLogic; }
	
	public String parse(StlDictionary dic, PlatformObjects objs) {
		mLogic = new LogicElement(mLogicalExpression);
		// Returns LogicElement's parse status unchanged; callers treat "OK" as success.
		return mLogic.parse(dic, objs);
	}

	public String toString() {
		return "verify (" + mLogicalExpression + ")";
	}

	public boolean run(Test.TEngineThread engine, String step, Long time, Test.RunResult result) {
		var print = true;
		
		var err = new Vector<String> ();
		var logic = getLogic();
		err.removeAllElements();
		
		var passed = logic.isTrue(engine.getTransID(),engine.getLab(),engine.getVars(),engine.getObjs().getFunctions(),err);
		var log = "";
		if (passed == null) {
			// A null verdict reports the first error collected during evaluation, or a fixed note
			// when none was recorded.
			result.setResult(2,
					"Blocked: " + logic.toString("") + 
						" returns null - " + (err.size() == 0 ? "no error reported" : err.firstElement()));
			log = result.getMsg();
		}	
		else if (passed == true) {
			result.setResult(0,null);
			// display evaluates the expression again to show its values next to the verdict.
			log = "verify " + logic.toString() + " => " + 
					logic.display(engine.getTransID(),engine.getLab(),engine.getVars(),engine.getObjs().getFunctions(), err);
		}
		else {
			result.setResult(1, null);
			log = "verify " + logic.toString() + " => " + 
					logic.display(engine.getTransID(),engine.getLab(),engine.getVars(),engine.getObjs().getFunctions(),err);
		}
		engine.logMsg(toString(), Long.valueOf(getTime()), 0, result.getResult(), log);
		
		if (print) {
			System.out.println("====================================");
			System.out.println(logic.toString(""));
			// Snapshots the variable keys and prints each variable's value.
			var keys = engine.getVars().keySet().toArray(new String[engine.getVars().size()]);
			for(var i = 0; i < engine.getVars().size(); i++) {
				System.out.println("mVars[" + i + "]= " + engine.getVars().get(keys[i]).toString());
			}
			
			return true;
		}
		else {
			return true;
		}
	}
}
