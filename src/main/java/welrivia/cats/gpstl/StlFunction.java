/*
 * Represents one function call in test code. parse splits the argument text in parentheses and
 * turns each argument into a typed parameter. getValue later evaluates those parameters and passes
 * them to the platform API under the function's name. An argument written name(...) becomes a
 * nested StlFunction parsed the same way, a quoted argument becomes plain text and a number
 * becomes an Integer or a Double. A dictionary variable, object or vector becomes a reference to
 * that element, and any other argument stays raw text. getValue and getFormatedString both read
 * the list that parse fills.
 */
package welrivia.cats.gpstl;

import welrivia.cats.te.Function;
import welrivia.cats.te.IPlatformApi;
import welrivia.cats.te.ObjectAttribute;
import welrivia.cats.te.PlatformObjects;
import welrivia.cats.utils.ArgsHandler;

import java.util.TreeMap;
import java.util.Vector;

public class StlFunction extends StlBaseElement
{
	/**
	 * Parameters in argument order, filled by parse; each entry is an StlFunction, Integer,
	 * Double, StlVar, StlObject, StlVector or String.
	 */
	Vector mParams;
	
	public StlFunction(String name, String params)
	{
		super("define", name);
		mParams = null;
		// mContent holds the raw text between the parentheses, which parse splits into arguments.
		mContent = params;
		mParams = new Vector();
	}

	/**
	 * (non-Javadoc)
	 * @see welrivia.cats.gpstl.StlBaseElement#parse(welrivia.cats.gpstl.StlDictionary, welrivia.cats.te.PlatformObjects)
	 */
	public String parse(StlDictionary dic, PlatformObjects objs)
	{
		Vector<String> v = new Vector<String>();
		// Any result other than "OK" is taken as an error message and returned unchanged.
		String ret = ArgsHandler.getArgv(mContent, v, '(', ')');
		if ( !ret.equals("OK") )
			return ret;
			
		// With objs null, neither the function name nor the argument count is checked, but the
		// arguments are still converted.
		if ( objs != null )
		{
			Function f = objs.getFunctions().get(mName);
			if ( f == null )
				return "Unknown function '" + mName + "'";
			// check number of parameters
			ObjectAttribute[] a = f.getParams();
			// Only too many arguments is rejected: a function declaring two parameters fails with
			// three arguments and passes with one.
			if ( (a != null && a.length < v.size()) || ( a == null && v.size() > 0) )
				return "unmatched number of parameters for function " + mName;
			if ( v.size() == 0 )
				return "OK";
		}

		String param;
		for (int i = 0; i < v.size(); i++)
		{
			param = v.elementAt(i).trim();
			int p = param.indexOf('(');
			// p > 0 requires a name before '(', so "(x)" is not a call; "max(a, 3)" gives the name
			// "max" and the inner text "a, 3".
			if ( p > 0 && param.endsWith(")") )
			{
				String name = param.substring(0, p);
				String pm = param.substring(p + 1, param.length() - 1);
				StlFunction ff = new StlFunction(name.trim(), pm.trim());
				ret = ff.parse(dic, objs);
				if ( !ret.equals("OK") )
					return "function " + mName + "'s param '" + param + "' is an unparsable function " + ret;
				mParams.add(ff);
				continue;
			}
			else if ( param.startsWith("\"") && param.endsWith("\"") )
			{
				param = param.substring(1, param.length() - 1);
				mParams.add(param);
				continue;
			}
			try
			{
				// Integer is tried before Double, so "3" becomes Integer 3, while "3.5" fails here
				// and becomes Double 3.5.
				int num = Integer.parseInt(param);
				mParams.add(new Integer(num));
				continue;
			}
			catch (Exception e)
			{
				try
				{
					double d = Double.parseDouble(param);
					mParams.add(new Double(d));
					continue;
				}
				catch (Exception ex)
				{}
				// A name not in the dictionary, or any name when dic is null, falls through and is
				// kept as raw text.
				if ( dic != null )
				{
					StlBaseElement ee = dic.get(param);
					if ( ee != null )
					{
						// A name bound to any other kind of element is an error rather than text.
						if ( (ee instanceof StlVar) || (ee instanceof StlObject) || (ee instanceof StlVector) )
						{
							mParams.add(ee);
							continue;
						}
						else
							return "function " + mName + "'s param " + param + " is used by some other object " + ee.toString() + " of type " + ee.getClass().getName();
					}
				}
				mParams.add(param);
				continue;
			}
		}
		
		return "OK";
	}

	/**
	 * Evaluates the parameters in order and joins them with attach into a single string for
	 * pApi.function. A nested function is called first, and a null result from it makes this call
	 * return null. With no parameters, null is passed as the argument string.
	 */
	public String getValue(int transID, IPlatformApi pApi, TreeMap<String, StlVar> map,  TreeMap<String, Function> funcs, Vector<String> err)
	{
		String params = null;
		for (int i = 0; i < mParams.size(); i++)
		{
			if ( mParams.elementAt(i)  instanceof StlFunction)
			{
				StlFunction func = (StlFunction)mParams.elementAt(i);
				String value = func.getValue(transID, pApi, map, funcs, err);
				if ( value == null )
					return null;
				params = attach(params, value);
			}
			else if ( mParams.elementAt(i)  instanceof Integer)
			{
				params = attach(params, ((Integer)mParams.elementAt(i)).toString());
			}
			else if ( mParams.elementAt(i)  instanceof Double)
			{
				params = attach(params, ((Double)mParams.elementAt(i)).toString());
			}
			else if (mParams.elementAt(i)  instanceof StlVar)
			{
				// The variable is looked up by name in map at run time, so its current value is
				// used, not anything held from parse.
				StlVar v = map.get(((StlVar)mParams.elementAt(i)).getName());
				if ( v == null )
				{
					err.add(0, "StlFunction.getValue: Can't find var named " + ((StlVar)mParams.elementAt(i)).getName());
					return null;
				}
				params = attach(params, v.getValue());
			}
			else if (mParams.elementAt(i)  instanceof StlObject)
			{
				params = attach(params, ((StlObject)mParams.elementAt(i)).getName());
			}
			else if (mParams.elementAt(i)  instanceof StlVector)
			{
				params = attach(params, ((StlVector)mParams.elementAt(i)).getName());
			}
			else
			{
				// Only strings are left at this point, because parse stores no other type.
				params = attach(params, (String)mParams.elementAt(i));
			}
		}
		
		return pApi.function(transID, mName, params, err);
	}
	
	/**
	 * Builds "name ( a , b )": each parameter is followed by a space and, after the first,
	 * preceded by ", ". For an Integer 1 and the text x this gives "f ( 1 , x )".
	 */
	public String getFormatedString()
	{
		String ret = getName() + " ( ";
		String params = null;
		for (int i = 0; i < mParams.size(); i++)
		{
			System.out.println("StlFunction.getFormatedString: mParams[" + i + "] class = '" + mParams.elementAt(i) .getClass().getName());
			if ( mParams.elementAt(i)  instanceof StlFunction)
			{
				StlFunction func = (StlFunction)mParams.elementAt(i);
				if ( i == 0 )
					ret += func.getFormatedString() + " " ;
				else
					ret += ", " + func.getFormatedString() + " ";
			}
			else if ( mParams.elementAt(i)  instanceof Double)
			{
				if ( i == 0 )
					ret += ((Double)mParams.elementAt(i)).toString() + " ";
				else
					ret += ", " + ((Double)mParams.elementAt(i)).toString() + " ";
			}
			else if ( mParams.elementAt(i)  instanceof Integer)
			{
				if ( i == 0 )
					ret += ((Integer)mParams.elementAt(i)).toString() + " ";
				else
					ret += ", " + ((Integer)mParams.elementAt(i)).toString() + " ";
			}
			else if (mParams.elementAt(i)  instanceof StlVar)
			{
				if ( i == 0 )
					ret += ((StlVar)mParams.elementAt(i)).getName() + " ";
				else
					ret += ", " + ((StlVar)mParams.elementAt(i)).getName() + " ";
			}
			else if (mParams.elementAt(i)  instanceof StlObject)
			{
				if ( i == 0 )
					ret += ((StlObject)mParams.elementAt(i)).getName() + " ";
				else
					ret += ", " + ((StlObject)mParams.elementAt(i)).getName() + " ";
			}
			else if (mParams.elementAt(i)  instanceof StlVector)
			{
				if ( i == 0 )
					ret += ((StlVector)mParams.elementAt(i)).getName() + " ";
				else
					ret += ", " + ((StlVector)mParams.elementAt(i)).getName() + " ";
			}
			else
			{
				if ( i == 0 )
					ret += ((String)mParams.elementAt(i)) + " ";
				else
					ret += ", " + ((String)mParams.elementAt(i)) + " ";
			}
		}
		
		ret += ")";
		
		return ret;	
	}

	/**
	 * Joins values with the separator "|,|", so "a" and then "b" give "a|,|b"; the first value is
	 * returned as it is.
	 */
	private String attach(String params, String value)
	{
		if ( params == null )
			return value;
		else
			return params += "|,|" + value;
	}
	
	/**
	 * Shows the raw argument text, not the parsed parameters.
	 */
	public String toString()
	{
		return getName() + "(" + mContent + ")";
	}
}
