/*
 * Break op: parsing accepts it without checks, and run sets result code 3 with message OK, logs
 * the break and finishes in one call.
 */
package welrivia.cats.gpstl;

import welrivia.cats.te.PlatformObjects;
import welrivia.cats.te.Test;

public class StlOpBreak extends StlOp
{
	public StlOpBreak()
	{
		super( "break" );
	}

	public String parse( StlDictionary dic, PlatformObjects objs )
	{			
		return "OK";
	}

	public String toString()
	{
		return "break";
	}	

    public boolean run( Test.TEngineThread engine, String step, Long time, Test.RunResult result )
    {
    	result.setResult( 3, "OK" );
		engine.logMsg( step, time, 0, -1, "break ... " );
    	return true;
    }
}
