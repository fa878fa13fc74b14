/*
 * Implements a term statement that runs a braced block of commands on the physical entity behind a
 * named object and stores the reply in a variable. parse checks the object name against the
 * dictionary, strips the braces from the command block and from the variable name, and registers
 * the variable. run, called later by the test engine, resolves the object, sends the commands
 * through the lab's script call, and turns the reply into a step result.
 */
package welrivia.cats.gpstl;

import welrivia.cats.te.PlatformObjects;
import welrivia.cats.te.Test;

import java.util.Vector;

public class StlTerm extends StlOp {
	public StlTerm(String obj, String content, String var) {
		super("term");
		mContent = content;
		this.mVar = var;
		this.mObject = obj;
	}

	/**
	 * mCommands stays null until parse gets past the command-block check; mVar holds '{name}'
	 * before parse and the bare name after it.
	 */
	String mCommands = null;
	String mVar = null;
	String mObject = null;

	public String getObject() {return mObject;}
	public String getCommands() {return mCommands;}
	public String getVar() {return mVar;}

	@Override
	public String parse(StlDictionary dic, PlatformObjects objs) {
		if(mObject == null || mObject.trim().equals("")) {
			return getErrorMsg(0, "missing object name in term statement");
		}

		if (dic.get(mObject) == null) {
			return getErrorMsg(0, "object named '" + mObject + "' has not been defined");
		}

		String str = mContent.trim();
		if(!str.startsWith("{") || !str.endsWith("}")) {
			return getErrorMsg(0, "missing '{' or '}' in block of commands for term statement");
		}

		str = str.substring(1, str.length() - 1);
		mCommands = str.trim();

		if(mVar == null || mVar.trim().equals(""))
		{
			return getErrorMsg(0, "missing var definition in term statement");
		}

		str = mVar;
		// The variable text is not trimmed first, so ' {x}' is rejected, while '{x}' yields the
		// name 'x'.
		if(!str.startsWith("{") || !str.endsWith("}")) {
			return getErrorMsg(0, "missing '{' or '}' in var definition for term statement");
		}

		str = str.substring(1, str.length() - 1);
		mVar = str;

		// A name the dictionary does not know is registered as a variable with no value, and an
		// existing variable is reused. Any other element with that name is an error, returned as a
		// bare message rather than through getErrorMsg.
		StlBaseElement e = dic.get(mVar);
		if(e == null) {
			StlVar v = new StlVar(mVar, null);
			dic.put(mVar, v);
		} else if (e instanceof StlVar) {
			// already defined as a variable: reuse it
		} else {
			return "var name " + mVar + " already used";
		}

		return "OK";
	}


	@Override
	public boolean run(Test.TEngineThread engine, String step, Long time, Test.RunResult result) {
		boolean print = true;
		Vector<String> err = new Vector<String>();
		String phy = engine.getConfig().getPhysicalEntity(getObject(), engine.getDic(), engine.getObjs(), err);
		if (phy == null) {
			engine.report(step,
					time,
					2,
					"Error: null obj - '" + getObject() + "' for expect op "
							+ this.toString() + ": " + err.firstElement());
			engine.finish(time, 2,
					"testing interrupted due to fatal error");

			result.setResult(-4, "Error: null obj - '" + getObject() + "' for expect op "
					+ this.toString() + ": " + err.firstElement());
		} else {
		    String commands = this.getCommands();
		    if (commands == null) {
		    	if (print) {
		    		System.out.println("StlTerm.run: >>>>>> null commands: ");
		    	}
			engine.report(step,
				      time,
				      2,
				      ("testing interrupted due to fatal error" +
				       err.firstElement()));
			engine.finish(time, 2,
				      ("testing interrupted due to fatal error" +
				       err.firstElement()));
			result.setResult(-4, ("testing interrupted due to fatal error" +
							       err.firstElement()));
		    }
		    if (print) {
		    	System.out.println("StlTerm.run: before running commands: '" + commands + "'" );
		    }
		    String ret = engine.getLab().script(engine.getTransID(), phy,
						      commands);
		    if (print) {
		    System.out.println("StlTerm.run: after running commands, result=> '"  + ret + "'");
		    }
			if(ret.startsWith("Fatal")) {
				engine.report(step, time, 2, ret);
				engine.finish(time, 2,
						"testing interrupted due to fatal error: " + ret);
				result.setResult(-4, "testing interrupted due to fatal error: " + ret);
			} else {
				// A reply such as 'OK: 42' stores a variable holding '42' in the engine's
				// variables under the bare name. An 'OK' reply with no ':' is treated as fatal.
				if(ret.startsWith("OK")) {
					int q = ret.indexOf(':');
					if(q < 0) {
						result.setResult(-4, "doing " + getObject()
								+ "'s action 'term': "
								+ "invalid message format from platform: missing ':' in msg " + ret);
						engine.report(step, time, 2, "doing " + getObject()
								+ "'s action 'term': "
								+ "invalid message format from platform: missing ':' in msg " + ret);
						engine.finish(time, 2,
								"testing interrupted due to fatal error");
					} else {
                        StlVar v = new StlVar(getVar(), ret.substring(q + 1).trim()); 
						engine.getVars().put(this.getVar(), v);
						result.setResult(0, "term=> OK");	// OK
					}
				} else {
					result.setResult(2, "Blocked: " + ret); // BLOCKED
				}
			}
			// The log entry carries the final result code and the raw reply for every reply type;
			// it is skipped when the physical entity was not found.
			engine.logMsg(step, getTime(), 0, result.getResult(), this.toString(), ret);
		}

		return true;
	}

}
