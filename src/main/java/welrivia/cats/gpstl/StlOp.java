package welrivia.cats.gpstl;

import welrivia.cats.te.Test;

import java.util.Date;

/**
 * This is the base class for all operations need to be processed by the test engine.
 * Each sub-class represents an action recognized by the engine.
 *
 */
public abstract class StlOp extends StlBaseElement
{
	/**
	 * Instantiates the base operation object with specified action type. 
	 * @param type Type of action.
	 */
	public StlOp(String type) 
	{
		// Operations have no name; only the action type is stored.
		super(type, null);
	}
	
	/**
	 * The current wall-clock time in milliseconds since the epoch.
	 */
	public long getTime()
	{
	  Date d = new Date();
	  return d.getTime();
	}
	
	/**
	 * Processing an action.
	 * @param engine Test engine thread executing the action.
	 * @param step Text of the test step the action belongs to.
	 * @param time Time stamp of the step, used in its reports.
	 * @param result Receives the result of the action.
	 * @return True if the operation succeeded, false otherwise.
	 */
	public abstract boolean run(Test.TEngineThread engine, String step, Long time, Test.RunResult result);
};
