/*
 * Manual action op that takes two run calls. The first sends the details to the server as an
 * action request, sets engine state 2 and returns false, unless manual steps are suppressed, in
 * which case it passes at once and finishes.
 */
package welrivia.cats.gpstl;

import welrivia.cats.te.PlatformObjects;
import welrivia.cats.te.Test;

public class StlOpDo extends StlOp
{
	String 	mDetails = null;
	boolean mInProgress = false;

	public StlOpDo( String details )
	{
		super( "do" );

		mDetails = details;
	}
	
	public String getDetails()
	{
		return mDetails;
	}
	
	public String parse( StlDictionary dic, PlatformObjects objs )
	{
		return "OK";
	}
	
	public String toString()
	{
		return "do {\n" + mDetails + "\n}";
	}	

	public boolean run( Test.TEngineThread engine, String step, Long time, Test.RunResult result )
    {
    	// Second call: mInProgress was set by the first, so the result is copied from the engine's
    	// manual result and the flag is cleared for the next use.
    	if ( mInProgress )
    	{
    		result.setResult( engine.getManualResult().getResult(), engine.getManualResult().getMsg() );
    		mInProgress = false;
    		return true;
    	}

    	if ( engine.getEnv().isManualSupporesed() )
		{
			result.setResult( 0, "execute=> manual suppressed" );
			engine.logMsg( step, getTime(), 0, 0, toString(), "manual supporessed" );
			return true;
		}
    	
    	engine.getServer().request_action( engine.getTransID(), getDetails() );

		engine.setState( 2 );
		result.setResult( 0, "do completed" );
		
		mInProgress = true;
		
		// waiting for the manual result
    	return false;
    }

}
