/*
 * Runs an action on a named object and stores the values it returns into declared vars. parse
 * checks that the vars match the params without an equals sign, with one extra var for the error
 * text when mError is set, and registers the vars in the dictionary. run resolves the object and
 * parameters, sends the action to the lab, and reads the reply: Fatal gives -4, an OK reply's
 * first #!# segment goes to updateVars, and other replies pass only when mError is set and a
 * delimited error message can be stored. run returns true on every path.
 */
package welrivia.cats.gpstl;

import welrivia.cats.te.PlatformObjects;
import welrivia.cats.te.Test;

import java.util.TreeMap;
import java.util.Vector;

public class StlOpExpect extends StlOp
{
	String 		mObj = null;
	String 		mAction = null;
	String[] 	mParams = null;
	String[]	mVars = null;
	/**
	 * When set, the last var receives the platform's error text instead of a returned value.
	 */
	boolean		mError = false;

	public StlOpExpect( String obj, String action, String[] params, String[] vars, boolean error )
	{
		super( "expect" );
		mObj = obj;
		mAction = action;
		mParams = params;
		mVars = vars;
		mError = error;
	}

	public String parse( StlDictionary dic, PlatformObjects objs )
	{
		// Counts params with no equals sign; for params a, b=1 and c, n is 2, so two vars are
		// needed, or three with mError. In the check below && binds tighter than ||.
		int n = 0;
		for ( int i = 0; i < mParams.length; i++ )
			if ( mParams[ i ].indexOf( '=' ) < 0 )
				n++;

		// with an error var there is one var more than unassigned params
		if ( n != mVars.length && !mError || ( n + 1 ) != mVars.length && mError )
			return "Inconsistent parameters and vars";

		// Same registration rule as the execute op: missing names become StlVars with null values,
		// and names bound to other elements fail.
		for ( int i = 0; i < mVars.length; i++ )
		{
			StlBaseElement v = dic.get( mVars[ i ] );
			if ( v == null )
			{
				v = new StlVar( mVars[ i ], null );
				dic.put( mVars[ i ], v );
			}
			else
			{
				if ( v instanceof StlVar == false )
					return "var name " + mVars[ i ] + " already used";
			}
		}

		return "OK";
	}

	public String getObject()
	{
		return mObj;
	}

	public String getAction()
	{
		return mAction;
	}

	public String getParams( String objName, String action, StlConfiguration config, StlDictionary dic,
			PlatformObjects objs, TreeMap<String, StlVar> vars, Vector<String> err )
	{
		return getParams( mParams, objName, action, config, dic, objs, vars, err );
	}

	public String[] getParamArray()
	{
		return mParams;
	}

	public String[] getVars()
	{
		return mVars;
	}
	
	public TreeMap<String, String> getAttrToVarMap()
	{
		TreeMap<String, String> map = new TreeMap<String, String>();
		// Pairs unassigned params with vars in order, leaving out the last var when it holds the
		// error text.
		int j = 0;
		// For params a, b=1 and c with vars x, y and err and mError set, the limit is 2 vars,
		// giving a to x and c to y; keys and values are trimmed.
		for ( int i = 0; i < mParams.length && j < ( mError ? mVars.length - 1 : mVars.length ); i++ )
			if ( mParams[ i ].indexOf( '=' ) < 0 )
				map.put( mParams[ i ].trim(), mVars[ j++ ].trim() );
		return map;
	}

	/**
	 * Joins the raw params with commas inside braces, e.g. {a,b=1,c}; null params give {}.
	 */
	private String getParams()
	{
		String params = "";
		if ( mParams != null )
		{
			for ( int i = 0; i < mParams.length; i++ )
			{
				if ( i == 0 )
					params = mParams[ i ];
				else
					params += ( "," + mParams[ i ] );
			}
		}

		return "{" + params + "}";
	}

	public String toString()
	{
		// Gives, for example, on gw expect read with {a} as {x}.
		String ret = "on " + mObj + " expect " + mAction + " with " + getParams() + " as ";

		ret += "{";
		for ( int i = 0; i < mVars.length; i++ )
		{
			if ( i == 0 )
				ret += mVars[i];
			else
				ret += "," + mVars[i];
		}
		ret += "}";

		return ret;
	}

	public boolean run( Test.TEngineThread engine, String step, Long time, Test.RunResult result )
	{
		boolean print = false;

		Vector<String> err = new Vector<String>();

		if (print) System.out.println( "StlOpExpect.run: doing expect=> '" + toString() + "'" );

		String phy = engine.getConfig().getPhysicalEntity( getObject(), engine.getDic(), engine.getObjs(), err );
		if ( phy == null )
		{
			engine.report( step, time, 2, "Error: null obj - '" + getObject() + "' for expect op " + toString() + ": " + err.firstElement() );
			result.setResult( -4,
					"Error: null obj - '" + getObject() + "' for expect op " + toString() + ": " + err.firstElement() );
			return true;
		}

		err.removeAllElements();

		String params = getParams( getObject(), getAction(), engine.getConfig(), engine.getDic(), engine.getObjs(),
				engine.getVars(), err );
		// As in the execute op, a null parameter string without an error message is still sent to
		// the action.
		if ( params == null && err.size() > 0 )
		{
			if (print) System.out.println( "StlOpExpect.run: >>>>>> null params: " + err.firstElement() );
			engine.report( step, time, 2, err.firstElement() );
			result.setResult( -4, "internal error => " + err.firstElement() );
		}
		else
		{
			// Unlike the execute op, every object type goes to the lab.
			String ret = engine.getLab().action( engine.getTransID(), phy, getAction(), params );

			if ( ret.startsWith( "Fatal" ) )
			{
				engine.report( step, time, 2, ret );
				result.setResult( -4, "internal error => " + ret );
			}
			else if ( !ret.startsWith( "OK" ) )
			{
				if ( mError )
				{
					int q = ret.indexOf( "error message:->" );
					if ( getVars() != null && q >= 0 )
					{
						int qq = ret.indexOf( "<-:error message", q );
						if ( qq < 0 ) qq = ret.length();
						String error = ret.substring( q + "error message:->".length(), qq ).trim();

						String r = engine.updateError( engine.getVars(), this, error );
						if ( !r.equals( "OK" ) )
						{
							result.setResult( -4, "StlOpExpect.run: invalid error var '" + ret +
									"' from expect action " + getAction() + " of object " + getObject() + " - result=> " + r );
							engine.report( step, time, 2, "StlOpExpect.run: invalid error var '" + ret +
									"' from expect action " + getAction() + " of object " + getObject() + " - result=> " + r );
						}
						else
						{
							result.setResult( 0, "expect=> OK: received error: '" + error + "'" );
							engine.addLabel( engine.getCase().getName(), true );
						}
					}
					else
					{
						result.setResult( 2, "Blocked: " + ret );
					}
				}
				else
				{
					result.setResult( 2, "Blocked: " + ret );
				}
			}
			else
			{
				// save the returned values
				// -> MillionShares=> true#!#msg=<answer=>true>
				int q = ret.indexOf( ':' );
				// An OK reply with no colon anywhere is a fatal -4 format error.
				if ( q < 0 )
				{
					result.setResult( -4, "internal error => invalid message format from platform: missing ':' in msg " + ret );
					engine.report( step, time, 2, "doing " + getObject() + "'s action '" + 
							getAction() + "': invalid message format from platform: missing ':' in msg " + ret );
				}
				else
				{
					// get the returnval				
					String[] w = ret.split( "#!#" );
					String r = engine.updateVars( engine.getVars(), this, w[0].trim() );

					if ( r.equals( "OK" ) != true )
					{
						result.setResult( -4, "Test.run: invalid variables '" + ret +
								"' from expect action " + getAction() + " of object " + getObject() + " - result=> " + r );
						engine.report( step, time, 2, "invalid variables from action " + 
								getAction() + " of object " + getObject() + " - result=> " + r );
					}
					else
					{								
						result.setResult( 0, "expect=> OK" );
					}
				}
			}
			
			// Logged for every path that reached the lab action.
			engine.logMsg( step, getTime(), 0, result.getResult(), toString(), ret );
		}

		return true;
	}

}
