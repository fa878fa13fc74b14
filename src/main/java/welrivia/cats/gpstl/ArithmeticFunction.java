/*
 * Parses and evaluates one call to a built-in function (max, min, ceiling, floor, abs, exp, ln or
 * log), given its name and its argument text. parse splits the text at top-level commas and
 * requires exactly one argument for every function except max and min. It then parses each piece
 * as an ArithmeticElem. getValue evaluates those elements and either applies the matching Math
 * call or picks the largest or smallest value. Both methods report problems as strings rather than
 * exceptions, and parse returns "OK" on success.
 */
package welrivia.cats.gpstl;

import welrivia.cats.te.Function;
import welrivia.cats.te.IPlatformApi;
import welrivia.cats.te.PlatformObjects;

import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArithmeticFunction
{
    /**
     * Stays null until parse succeeds with at least one argument; getValue reports that case as an
     * error.
     */
    ArithmeticElem [] mArgv = null;
    /**
     * Not checked against the known names at parse time, so an unknown name only fails in
     * getValue.
     */
    String mName = null;
    String mExpression = null;

    public static final String AF_MAX = "max";
    public static final String AF_MIN = "min";
    public static final String AF_CEILING = "ceiling";
    public static final String AF_FLOOR = "floor";
    public static final String AF_ABS = "abs";
    public static final String AF_EXP = "exp";
    public static final String AF_LN = "ln";
    public static final String AF_LOG = "log";
    
    public ArithmeticFunction(String name)
    {
        mName = name;
    }
    
    /**
     * States of getArguments: ST_INIT is before an argument, ST_PRE_CAMA is inside one before its
     * comma, and ST_BLOCK is inside parentheses.
     */
    public static final int ST_INIT = 0;
    public static final int ST_BLOCK = 1;
    public static final int ST_PRE_CAMA = 2;
    
    private static final String [] mFuncs = 
    {AF_MAX, AF_MIN, AF_CEILING, AF_FLOOR, AF_ABS, AF_EXP, AF_LN, AF_LOG};
    
    /**
     * check if an expression contains arithmetic functions like max(...), min(...)
     */
    public static boolean containsArithmeticFuncs(String expr)
    {
        // Matches the name, optional whitespace and '(' anywhere in expr, so 'max (' counts, and
        // so does a name that ends a longer word.
        for (int i = 0; i < mFuncs.length; i++)
        {
            Pattern pattern = Pattern.compile(mFuncs[i] + "\\s*" + "\\(");
            Matcher matcher = pattern.matcher(expr);
            if (matcher.find())
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * expression is like max(a,b)
     */
    public String parse(String expr, StlDictionary dic, PlatformObjects objs)
    {
        mExpression = expr;
        
        Vector<String> argv = new Vector<String>();
        
        // Arguments keep their trailing whitespace, so 'a , b' gives 'a ' and 'b'; an error text
        // is passed straight up.
        String ret = getArguments(expr, argv);
        if (!ret.equals("OK"))
        {
            return ret;
        }

        // Only max and min may take several arguments or none.
        if ((mName.equals(ArithmeticFunction.AF_CEILING) ||
             mName.equals(ArithmeticFunction.AF_FLOOR) || 
             mName.equals(ArithmeticFunction.AF_ABS) ||
             mName.equals(ArithmeticFunction.AF_EXP) ||
             mName.equals(ArithmeticFunction.AF_LN) ||
             mName.equals(ArithmeticFunction.AF_LOG)) 
            && argv.size() != 1)
        {
            return "invalid number of arguments for function " + mName + 
                ": " + argv.size();
        }

        // Empty or blank argument text for max, min or an unknown name returns OK, but mArgv stays
        // null, so getValue fails later.
        if (argv.size() == 0)
        {
            return "OK";
        }
        
        mArgv = new ArithmeticElem[argv.size()];
        for (int i = 0; i < argv.size(); i++)
        {
            mArgv[i] = new ArithmeticElem(argv.elementAt(i));
            ret = mArgv[i].parse(dic, objs);
            // The first argument that fails to parse stops the loop and is named by its index.
            if (!ret.equals("OK"))
            {
                return "failed to parse argument " + i + " for function " + mName + ": " + ret;
            }
        }
        return "OK";
    }
    
    /**
     * For 'a, max(b,c)': 'a' enters ST_PRE_CAMA and the comma adds 'a'. 'm' starts the next
     * argument, '(' enters ST_BLOCK at level 1, the inner comma is ignored, ')' returns to
     * ST_PRE_CAMA, and the end of input adds 'max(b,c)'.
     */
    private String getArguments(String expr, Vector<String> argv)
    {
        int st = ST_INIT;
        int level = 0;
        int start = 0;
        
        for (int i = 0; i < expr.length(); i++)
        {
            char c = expr.charAt(i);
            
            switch (st)
            {
            case ST_INIT:
                if (c == ' ' || c == '\t' || c == '\n')
                {
                    break;
                }
                if (c == '(')
                {
                    st = ST_BLOCK;
                    level++;
                    start = i;
                    break;
                }
                if (c == ',')
                {
                    // A comma with nothing before it, as in ',a' or 'a,,b'.
                    return "Invalid character ',', not expected here";
                }

                // There is no break, so this first character also runs through ST_PRE_CAMA, which
                // simply breaks because the character is neither '(' nor ','.
                st = ST_PRE_CAMA;
                start = i;
            case ST_PRE_CAMA:
                // A '(' inside an argument keeps the argument's start and hides its commas until
                // the matching ')'.
                if (c == '(')
                {
                    st = ST_BLOCK;
                    level++;
                    break;
                }
                if (c == ',')
                {
                    argv.add(expr.substring(start, i));
                    st = ST_INIT;
                }
                break;
                
            case ST_BLOCK:
                if (c == '(')
                {
                    level++;
                    break;
                }
                if (c == ')')
                {
                    level--;
                    if (level == 0)
                    {
                        st = ST_PRE_CAMA;
                    }
                }
                break;
            }
        }
        
        // Ending in ST_INIT means nothing followed the last comma, which is accepted only for
        // empty text.
        if (st == ST_INIT)
        {
            if (argv.size() == 0)
            {
                return "OK";
            }
            return "Missing last argument in arguments expression '" + expr + "'";
        }
        
        // The last argument has no comma after it, so it runs to the end of expr.
        if (st == ST_PRE_CAMA)
        {
            argv.add(expr.substring(start));
            return "OK";
        }
        
        // unbalanced parenthesis
        return "Unbalanced parenthesis in arguments expression '" + expr + "'";
    }
    
    /**
     * if the given name is an arithmetic function
     */
    public static boolean isAF(String name)
    {
        // Exact, case-sensitive match; null and empty names are rejected first.
        if (name == null || name.equals(""))
        {
            return false;
        }
        
        for (int i = 0; i < mFuncs.length; i++)
        {
            if (name.equals(mFuncs[i]))
            {
                return true;
            }
        }
        return false;
    }

    public String toString(String prefix)
    {
        return prefix;
    }
    
    public String getExpression()
    {
        return mName + "(" + mExpression + ")";
    }
    
    /**
     * Its own errors go to the front of err, and a null from any argument is returned as null
     * without another message.
     */
    public Double getValue(int transID, IPlatformApi pApi, TreeMap<String, StlVar> map,
        TreeMap<String, Function> funcs, Vector<String> err)
    {
        if (mArgv == null)
        {
            err.add(0, "no arguments found for function " + mName);
            return null;
        }
        
        // The single-argument branches read only mArgv[0], which parse made the sole argument.
        if (mName.equals(AF_ABS))
        {
            Double d = mArgv[0].getValue(transID, pApi, map, funcs, err);
            if (d == null)
            {
                return null;
            }
            
            return Math.abs(d);
        }
        else if(mName.equals(AF_CEILING))
        {
            Double d = mArgv[0].getValue(transID, pApi, map, funcs, err);
            if (d == null)
            {
                return null;
            }
            
            return Math.ceil(d);
        }
        else if(mName.equals(AF_EXP))
        {
            Double d = mArgv[0].getValue(transID, pApi, map, funcs, err);
            if (d == null)
            {
                return null;
            }
            
            return Math.exp(d);
        }
        else if(mName.equals(AF_FLOOR))
        {
            Double d = mArgv[0].getValue(transID, pApi, map, funcs, err);
            if (d == null)
            {
                return null;
            }
            
            return Math.floor(d);
        }
        else if(mName.equals(AF_LN))
        {
            Double d = mArgv[0].getValue(transID, pApi, map, funcs, err);
            if (d == null)
            {
                return null;
            }
            
            // ln uses the natural logarithm and log the base-10 one.
            return Math.log(d);
        }
        else if(mName.equals(AF_LOG))
        {
            Double d = mArgv[0].getValue(transID, pApi, map, funcs, err);
            if (d == null)
            {
                return null;
            }
            
            return Math.log10(d);
        }
        else if (!mName.equals(AF_MAX) && !mName.equals(AF_MIN))
        {
            err.add(0, "unknown function name " + mName);
            return null;
        }
        
        Double d = mArgv[0].getValue(transID, pApi, map, funcs, err);
        if (d == null)
        {
            return null;
        }
        
        // One pass tracks both values: max(3, -1, 7) ends with max 7 and min -1, and the name
        // picks which is returned. The first null argument stops evaluation.
        double max = d;
        double min = d;
        
        for (int i = 1; i < mArgv.length; i++)
        {
            d = mArgv[i].getValue(transID, pApi, map, funcs, err);
            if (d == null)
            {
                return null;
            }
            
            if (d < min)
            {
                min = d;
            }
            if (d > max)
            {
                max = d;
            }
        }
        
        if (mName.equals(AF_MAX))
        {
            return max;
        }
        else
        {
            return min;
        }
    }
}
