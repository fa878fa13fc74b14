/*
 * Parses a text condition into a binary tree of nodes and evaluates it against a map of named
 * variables and functions. The constructor decides whether the text is a compound expression or a
 * single name or literal leaf. parse then runs a character state machine. It splits at the first
 * top-level '|', records top-level '&' positions for process_factors, handles "!(...)" and outer
 * parentheses, and otherwise splits a comparison into operands that become arithmetic, function or
 * name leaves. isTrue, display and the formatters walk the mOper and children that parse fills in,
 * so parse must succeed first; leaves resolve through getValue and getStringValue, sharing one
 * error vector across the tree.
 */
package welrivia.cats.gpstl;

import welrivia.cats.te.Function;
import welrivia.cats.te.IPlatformApi;
import welrivia.cats.te.PlatformObjects;

import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each instance is either an operator node with children or an operand leaf holding a name, an
 * ArithmeticElem or a StlFunction.
 */
public class LogicElement
{
    /**
     * States of the scanner in parse. PARATHESIS follows a leading group until its depth returns
     * to zero, and VAR_NAME scans a plain term. VAR_NAME_SF skips a function's argument list, and
     * VAR_MID_NAME scans text after a closed group. The three NEGATE states handle "!(...)", and
     * QUOTE skips to the closing quote.
     */
    static final int ST_PARSE_INIT = 0;
    static final int ST_PARSE_PARATHESIS = 1;
    static final int ST_PARSE_PARATHESIS_CLOSE = 2;
    static final int ST_PARSE_VAR_NAME = 3;
    static final int ST_PARSE_TERM = 4;
    static final int ST_PARSE_VAR_MID_NAME = 5;
    static final int ST_PARSE_VAR_NAME_SF = 6;
    static final int ST_PARSE_PRE_NEGATE = 7;
    static final int ST_PARSE_NEGATE = 8;
    static final int ST_PARSE_NEGATE_CLOSED = 9;
    static final int ST_PARSE_QUOTE = 10;
    
    /**
     * Indexed by the state constants, so its order must match their values 0 through 10.
     */
    static final String [] mStateNames = { "Init",
        "(", ")", "VarName",
        "Term", "MidName", "SF",
        "Pre Neg", "Neg", "Neg Closed",
        "quote"
    };

    /**
     * Operator of this node: "|", "&", "!" or a comparison such as ">=" or "~". It stays null on
     * leaves, which isTrue reports as "No operator".
     */
    public String mOper = null;

    /**
     * For "!" nodes only the right child is set; comparison nodes hold their two operand leaves
     * here.
     */
    public LogicElement mLeftChild = null;
    public LogicElement mRightChild = null;
    /**
     * Leaf text, either a variable name or a literal with its surrounding quotes removed. parse
     * also sets it on arithmetic operand leaves, so they keep their source text.
     */
    public String mName = null;
    public StlFunction mFunction = null;
    /**
     * Raw text, kept only when the constructor classifies the input as compound.
     */
    public String mExpression = null;
    
    /**
     * When set, getValue delegates to it before trying any name lookup.
     */
    public ArithmeticElem mAE = null;

    /**
     * "x>3" is stored as an expression to parse later. A fully quoted text such as "\"a|b\""
     * becomes a leaf named a|b with the operator kept as plain text.
     */
    public LogicElement(String logicExpression)
    {
        if ( isExpression(logicExpression) ) {
            mExpression = logicExpression;
        } else {
            String str = logicExpression.trim();
            if ( str.startsWith("\"") && str.endsWith("\"")  )
            {
                str = str.substring(1, str.length()-1);
            }
            mName = str;
        }
    }
    /**
     * Quoted text is never compound, so quotes protect operator characters. Otherwise one operator
     * or parenthesis character anywhere is enough, so "count" is false and "f(x)" is true.
     */
    static boolean isExpression(String expr)
    {
        String str = expr.trim();
        if ( str.startsWith("\"") && str.endsWith("\"") ) return false;
        
        if ( (expr.indexOf('|') >= 0) ||
             (expr.indexOf('&') >= 0) || (expr.indexOf('=') >=0) ||
             (expr.indexOf('<') >= 0) || (expr.indexOf('>') >= 0) ||
             (expr.indexOf(')') >= 0) || (expr.indexOf('(') >= 0) ||
             (expr.indexOf('~') >= 0) || (expr.indexOf("!(") >=0) ||
             (expr.indexOf("!~") >= 0) || (expr.indexOf("!=")>=0)
        )
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    public LogicElement(ArithmeticElem ae)
    {
        mAE = ae;
    }
    public LogicElement(StlFunction func)
    {
        mFunction = func;
    }
    /**
     * Maps a state constant to its label for messages, with a fallback text for values outside the
     * table.
     */
    private String getStateName(int st)
    {
        if ( st >= 0 && st < mStateNames.length )
            return mStateNames[st];
        else
            return ("Unknown State " + st);
    }
    /**
     * Only space, tab and newline are ignorable here; a carriage return counts as a term
     * character.
     */
    boolean skip(char c) {
        if ( c == ' ' || c == '\t' || c == '\n')
            return true;
        else
            return false;
    }
    /**
     * Fills this node's operator and children from mExpression and returns "OK" or an error
     * message. Children are parsed recursively on substrings, and the first child error is
     * returned unchanged. A node built from an ArithmeticElem or a StlFunction has neither name
     * nor expression, so it gets the empty-expression message.
     */
    public String parse(StlDictionary dic, PlatformObjects objs)
    {
        String expression = mExpression;
        if ( mName != null && expression == null )
            return "OK";
        
        if ( (expression == null || expression.trim().equals("")) & (mName == null) )
        {
            return "null or empty expression";
        }

        // level counts parentheses of a leading group, sf_level those of a function argument list,
        // and neg_level those of a negated group. factors keeps the index of every top-level '&'
        // for process_factors.
        int i = 0;
        int level = 0;
        int sf_level = 0;
        int neg_level = 0;
        int st = ST_PARSE_INIT;
        String l = null;
        String r = null;
        String e1 = null;
        int op = -1;

        expression = expression.trim();
        char[] c = expression.toCharArray();
        Vector<Integer> factors = new Vector<Integer>();
        // Trace of "a>1 | b<2": 'a' moves INIT to VAR_NAME and the comparison characters are
        // passed over. The '|' at index 6 then splits the text into "a>1" and "b<2", each parsed
        // on its own.
        while ( i < c.length )
        {
            switch ( st )
            {
            case ST_PARSE_INIT:
                // A term may not begin with an operator, so "a&|b" fails at the '|' right after
                // the '&' returned the scan to INIT.
                if ( c[i] == '(' )
                {
                    level++;
                    st = ST_PARSE_PARATHESIS;
                }
                else if ( c[i] != ' ' )
                    if ( c[i] == '>' || c[i] == '<' ||
                            c[i] == '|' || c[i] == '&' || c[i] == ')' || c[i] == '=' || c[i] == '~'
                            )
                        return ("Invalid expression: " + expression + " at position " + i);
                    else if ( c[i] == '!' )
                    {
                        // A '!' must be followed, after optional whitespace, by a parenthesised
                        // group; PRE_NEGATE rejects anything else.
                        neg_level = 0;
                        st = ST_PARSE_PRE_NEGATE;
                    }
                    else
                    {
                    	if ( !skip(c[i]) )
                    	{
                    		if ( c[i] == '"' )
                    		{
                    			st = ST_PARSE_QUOTE;
                    		}
                    		else
                    		{
                    		    st = ST_PARSE_VAR_NAME;
                    		}
                    	}
                    }
                i++;
                break;
                
            // Everything inside quotes is skipped, so operators there never split the expression.
            // After the closing quote the term continues in VAR_NAME.
            case ST_PARSE_QUOTE:
            	if ( c[i] == '"' )
            	{
            		st = ST_PARSE_VAR_NAME;
            	}
            	i++;
            	break;
            // Counts nesting until the leading group closes; for "((a>1)|b)" depth zero is reached
            // only at the final ')'.
            case ST_PARSE_PARATHESIS:
                if ( c[i] == '(' )
                {
                    level++;
                }
                else if ( c[i] == ')' )
                {
                    level--;
                    if ( level == 0 )
                        st = ST_PARSE_PARATHESIS_CLOSE;
                }
                i++;
                break;
            // After a closed group, '|' splits with the group on the left and '&' records a
            // factor. Any other non-blank character, as in "(x+1) > 2", means the group was only
            // part of a comparison term.
            case ST_PARSE_PARATHESIS_CLOSE:
                if ( c[i] == '|' )
                {
                    mOper = c[i] + "";
                    e1 = expression.substring(0, i).trim();
                    // The left text keeps its parentheses; the child strips them when its own scan
                    // ends in PARATHESIS_CLOSE.
                    mLeftChild = new LogicElement(e1);
                    String ret = mLeftChild.parse(dic, objs);
                    if ( !ret.equals("OK") )
                    {
                        return ret;
                    }
                    mRightChild = new LogicElement(expression.substring(i+1).trim());
                    ret = mRightChild.parse(dic, objs);
                    if ( !ret.equals("OK") )
                    {
                        return ret;
                    }
                    else
                    {
                        return "OK";
                    }
                }
                else if ( c[i] == '&' )
                {
                    st = ST_PARSE_INIT;
                    factors.add(new Integer(i));
                }
                else if ( (c[i] != ' ') && (!skip(c[i])) )
                    st = ST_PARSE_VAR_MID_NAME;
                i++;
                break;
            // A '(' inside a term opens a function argument list. A ')' with no open group is a
            // syntax error.
            case ST_PARSE_VAR_NAME:
                if ( c[i] == '(' )
                {
                    sf_level ++;
                    st = ST_PARSE_VAR_NAME_SF;
                }
                else if ( c[i] == '"' )
                {
                    st = ST_PARSE_QUOTE;
                }
                else if ( c[i] == '|' )
                {
                    // '|' splits at its first top-level occurrence while '&' only records
                    // positions, so "a&b|c" becomes "a&b" OR "c". In effect '&' binds tighter than
                    // '|'.
                    mOper = c[i] + "";
                    String ret;
                    // With factors pending, the left text keeps its '&' characters so the child
                    // builds the AND chain itself.
                    if ( factors.size() > 0 )
                    {
                        mLeftChild = new LogicElement(expression.substring(0, i));
                        ret = mLeftChild.parse(dic, objs);
                        if ( !ret.equals("OK") )
                        {
                            return ret;
                        }
                    }
                    else
                    {
                        if ( c[0] == '(' )
                            e1 = expression.substring(1, i-1).trim();
                        else
                            e1 = expression.substring(0, i).trim();
                        mLeftChild = new LogicElement(e1);
                        ret = mLeftChild.parse(dic, objs);
                        if ( !ret.equals("OK") )
                        {
                            return ret;
                        }
                    }
                    mRightChild = new LogicElement(expression.substring(i+1).trim());
                    ret = mRightChild.parse(dic, objs);
                    if ( !ret.equals("OK") )
                    {
                        return ret;
                    }
                    else
                    {
                        return "OK";
                    }
                }
                else if ( c[i] == '&' )
                {
                    st = ST_PARSE_INIT;
                    factors.add(new Integer(i));
                }
                else if ( c[i] == ')' )
                {
                    return "Syntax error in expression " + mExpression;
                }
                i++;
                break;
            // Nested parentheses within the arguments are counted so that an inner ')' does not
            // end the call.
            case ST_PARSE_VAR_NAME_SF:
                if ( c[i] == '(' )
                    sf_level ++;
                else if ( c[i] == ')' )
                {
                    sf_level --;
                    if ( sf_level == 0 )
                        st = ST_PARSE_VAR_NAME;
                }
                i++;
                break;
            // A quote with a matching closing quote later moves i to that closing quote, which the
            // i++ below then passes. A lone quote is scanned as an ordinary character.
            case ST_PARSE_VAR_MID_NAME:
                if ( c[i] == '"' && expression.indexOf('"', i+1) > i )
                    i = expression.indexOf('"', i+1);
                else if ( c[i] == '|' )
                {
                    mOper = c[i] + "";
                    String ret;
                    if ( factors.size() > 0 )
                    {
                        mLeftChild = new LogicElement(expression.substring(0, i));
                        ret = mLeftChild.parse(dic, objs);
                        if ( !ret.equals("OK") )
                        {
                            return ret;
                        }
                    }
                    else
                    {
                        e1 = expression.substring(0, i);
                        mLeftChild = new LogicElement(e1);
                        ret = mLeftChild.parse(dic, objs);
                        if ( !ret.equals("OK") )
                        {
                            return ret;
                        }
                    }
                    mRightChild = new LogicElement(expression.substring(i+1));
                    ret = mRightChild.parse(dic, objs);
                    if ( !ret.equals("OK") )
                    {
                        return ret;
                    }
                    else
                    {
                        return "OK";
                    }
                }
                else if ( c[i] == '&' )
                {
                    st = ST_PARSE_INIT;
                    factors.add(new Integer(i));
                }
                i++;
                break;
            case ST_PARSE_PRE_NEGATE:
                if ( c[i] == '(' )
                {
                    neg_level++;
                    st = ST_PARSE_NEGATE;
                }
                else if ( !skip(c[i]) )
                    return "Invalid expression : " + expression + " at position " + i;
                i++;
                break;
            case ST_PARSE_NEGATE:
                if ( c[i] == '(' )
                    neg_level++;
                else if ( c[i] == ')' )
                {
                    neg_level --;
                    if ( neg_level == 0 )
                        st = ST_PARSE_NEGATE_CLOSED;
                }
                i++;
                break;
            // After a closed "!(...)" only whitespace, '|' or '&' may follow, so "!(a>1)x" fails
            // here.
            case ST_PARSE_NEGATE_CLOSED:
                if ( c[i] == '|' )
                {
                    mOper = c[i] + "";
                    e1 = expression.substring(0, i);
                    mLeftChild = new LogicElement(e1);
                    String ret = mLeftChild.parse(dic, objs);
                    if ( !ret.equals("OK") )
                    {
                        return ret;
                    }
                    mRightChild = new LogicElement(expression.substring(i+1));
                    ret = mRightChild.parse(dic, objs);
                    if ( !ret.equals("OK") )
                    {
                        return ret;
                    }
                    else
                    {
                        return "OK";
                    }
                }
                else if ( c[i] == '&' )
                {
                    st = ST_PARSE_INIT;
                    factors.add(new Integer(i));
                }
                else if ( !skip(c[i]) )
                {
                    return "Invalid logical expression " + expression + " after negate at position " + i;
                }
                i++;
                break;
            default:
                return "Invalid state " + st;
            }
        }
        // INIT and PARATHESIS mean the text ended before a term or group was complete. Ending
        // inside a quote, a negation or a function argument list gives the invalid ending state
        // message.
        switch ( st )
        {
        case ST_PARSE_INIT:
        case ST_PARSE_PARATHESIS:
            return "expecting  " + mExpression;
        case ST_PARSE_VAR_NAME:
        case ST_PARSE_VAR_MID_NAME:
            if ( factors.size() > 0 )
            {
                return process_factors(expression, factors, dic, objs);
            }
            
            // comparing operator
            l=null;r = null;
            // Splits at the first unquoted comparison character, so for "x >= 5" l is "x" and r
            // starts with ">=". Two-character operators are tested before their one-character
            // prefixes, so ">=" is not read as ">" followed by "= 5".
            int p = getComparingOp(expression);
            if ( p < 0 )
            {
                return "expecting comparing operator: " + expression;
            }
            else
            {
                l = expression.substring(0, p).trim();
                r = expression.substring(p).trim();
                
                if ( r.startsWith(">=") )
                {
                    mOper = ">=";
                    r = r.substring(2).trim();
                }
                else if ( r.startsWith(">") )
                {
                    mOper = ">";
                    r = r.substring(1).trim();
                }
                else if ( r.startsWith("<=") )
                {
                    mOper = "<=";
                    r = r.substring(2).trim();
                }
                else if ( r.startsWith("<") )
                {
                    mOper = "<";
                    r = r.substring(1).trim();
                }
                else if ( r.startsWith("!=") )
                {
                    mOper = "!=";
                    r = r.substring(2).trim();
                }
                else if ( r.startsWith("=") )
                {
                    mOper = "=";
                    r = r.substring(1).trim();
                }
                else if ( r.startsWith("!~") )
                {
                    mOper = "!~";
                    r = r.substring(2).trim();
                }
                else if ( r.startsWith("~") )
                {
                    mOper = "~";
                    r = r.substring(1).trim();
                }
                else
                {
                    return "Invalid comparing operator in term '" + expression + "'";
                }

                // parse left child

                String ret = "";
                ArithmeticElem ae = null;
                // Each operand is tried as arithmetic first, and a failed arithmetic parse is
                // discarded rather than reported. Next, text with '(' after its first character
                // and ending in ')' is parsed as a function call, whose error is returned.
                // Anything else becomes a name or literal leaf.
                if ( ArithmeticElem.couldBeArithmeticExpression(l) )
                {
                	ae = new ArithmeticElem(l);
                	if ( dic == null ) System.out.println(">>>>>>>>>> dic = null =======>");
                	ret = ae.parse(dic, objs);
                	if ( !ret.equals("OK") )
                		ae = null;
                }
                if ( ae != null )
                {
                	mLeftChild = new LogicElement(ae);
                	// Keeps the source text on the arithmetic leaf, which getStringValue and the
                	// formatters read.
                	mLeftChild.mName = l;
                }
                else if ( l.indexOf('(') > 0 && l.endsWith(")") )
                {
                	p = l.indexOf('(');
                	String fn = l.substring(0, p).trim();
                	String params = l.substring(p+1, l.length()-1);
                	StlFunction func = new StlFunction(fn, params);
                	ret = func.parse(dic, objs);
                	if ( !ret.equals("OK") )
                	{
                		return ret;
                	}
                	mLeftChild = new LogicElement(func);
                }
                else
                {
                	mLeftChild = new LogicElement(l);
                }
                
                // parse right child
                
                ae = null;
                if ( ArithmeticElem.couldBeArithmeticExpression(r) )
                {
                	ae = new ArithmeticElem(r);
                	ret = ae.parse(dic, objs);
                	if ( !ret.equals("OK") )
                	{
                		ae = null;
                	}
                }
                if ( ae != null )
                {
                	mRightChild = new LogicElement(ae);
                	mRightChild.mName = r;
                }
                else if ( r.indexOf('(') > 0 && r.endsWith(")")  )
                {
                	p = r.indexOf('(');
                	String fn = r.substring(0, p).trim();
                	String params = r.substring(p+1, r.length()-1);
                	StlFunction func = new StlFunction(fn, params);
                	ret = func.parse(dic, objs);
                	if ( !ret.equals("OK") )
                	{
                		return ret;
                	}
                	mRightChild = new LogicElement(func);
                }
                else
                {
                	mRightChild = new LogicElement(r);
                }
                return "OK";
            }
        // A whole-expression group such as "(a>1)" is stripped to "a>1", stored as mExpression and
        // parsed again on this same node.
        case ST_PARSE_PARATHESIS_CLOSE:
            if ( factors.size() > 0 )
            {
                return process_factors(expression, factors, dic, objs);
            }
            else
            {
                expression = expression.substring(1,  expression.length()-1);
                mExpression = expression;
                return parse(dic, objs);
            }
        // For "!(a|b)" the text between the first '(' and the last ')' becomes the only child.
        // mOper is set only after that child parses.
        case ST_PARSE_NEGATE_CLOSED:
            if ( factors.size() > 0 )
                return process_factors(expression, factors, dic, objs);
            int ss = expression.indexOf('(');
            int ee = expression.lastIndexOf(')');
            mRightChild = new LogicElement(expression.substring(ss+1, ee));
            String ret = mRightChild.parse(dic, objs);
            if ( !ret.equals("OK") )
                return ret;
            mOper = "!";
            return "OK";
        default:
            return "Invalid ending state: " + st;
        }
    }
    /**
     * Returns the index of the first '<', '>', '!', '~' or '=' outside double quotes, or -1 when
     * there is none. For name = "a<b" it returns the '=' index because the '<' is quoted. '!'
     * counts too, so "a!=b" yields 1 and the caller then sees "!=".
     */
    private int getComparingOp(String expr)
    {
        boolean quote = false;
        
        for(int i=0; i<expr.length(); i++)
        {
            char c = expr.charAt(i);
            if ( c == '"' )
            {
                if ( quote )
                    quote = false;
                else
                    quote = true;
            }
            else
            {
                if ( (c == '<'||c == '>'||c=='!'||c=='~'||c=='=') && (!quote ) )
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Builds an AND tree from the recorded '&' positions. The text is cut into terms between the
     * positions and each term is parsed as its own node. Neighbours are then joined pairwise, pass
     * after pass, until two remain and become this node's children. Operators are read from expr
     * at the stored positions, so those positions must index the same string that parse scanned.
     */
    public String process_factors (String expr, Vector<Integer> factors, StlDictionary dic, PlatformObjects objs)
    {
        // process factors
        Vector<LogicElement> exp = new Vector<LogicElement>();
        int n = 0;
        for (int i=0; i<factors.size(); i++)
        {
            int m = factors.elementAt(i).intValue();
            String factor = expr.substring(n, m);
            LogicElement e = new LogicElement(factor);
            String ret = e.parse(dic, objs);
            if ( !ret.equals("OK") )
                return "Invalid factor " + expr.substring(n, m) + " in expression " + expr + " - " + ret;
            else
                exp.add(e);
            n = m+1;
        }
        LogicElement e = new LogicElement(expr.substring(n));
        String ret = e.parse(dic, objs);
        if ( !ret.equals("OK") )
            return "Invalid factor " + expr.substring(n) + " in expression " + expr + " - " + ret;
        else
            exp.add(e);
        Vector<LogicElement> ex = new Vector<LogicElement> ();
        Vector<Integer> f = new Vector<Integer>();
        // With terms A, B, C and positions p1, p2, one pass joins A and B with p1 and carries C,
        // leaving [AB, C] and [p2]. Four terms give [AB, CD] and [p2], so each pass keeps exactly
        // one position per join still needed.
        while ( exp.size() > 2 )
        {
            while ( exp.size() >= 2)
            {
                LogicElement  L = exp.remove(0);
                LogicElement R = exp.remove(0);
                char oper = expr.charAt(factors.remove(0).intValue());
                // The joined node's text is built from its children's mExpression and is used only
                // for printing; its structure comes from the fields set below.
                e = new LogicElement(L.mExpression + oper + R.mExpression);
                e.mLeftChild = L;
                e.mRightChild = R;
                e.mOper = oper + "";
                ex.add(e);
                if ( factors.size() > 0 )
                {
                    f.add(factors.remove(0));
                }
            }
            if ( exp.size() > 0 )
            {
                ex.add(exp.remove(0));
                if ( factors.size() > 0 )
                {
                    f.add(factors.remove(0));
                }
            }
            while ( ex.size() > 0 )
            {
                exp.add(ex.remove(0));
            }
            while ( f.size() > 0 )
            {
                factors.add(f.remove(0));
            }
        }
        if ( exp.size() == 2 )
        {
            mLeftChild = exp.remove(0);
            mRightChild = exp.remove(0);
            mOper = expr.charAt(factors.remove(0).intValue()) + ""; 
        }
        else
        {
            // Copies the children and operator of the sole remaining element into this node.
            mLeftChild = exp.firstElement().mLeftChild;
            mRightChild = exp.firstElement().mRightChild;
            mOper = exp.firstElement().mOper;
        }
        return "OK";
    }
    /**
     * Indented tree dump in which each level adds two spaces. An operator node prints its
     * operator, then each child on a new line; a "!" node has no left child, so only its operator
     * line prints.
     */
    public String toString (String prefix)
    {
        if ( mOper == null )
        {
	        if ( mName != null )
	            return prefix + mName;
	        else if ( mAE != null )
	        	return prefix + mName;
	        else
	            return prefix + "Empty term";
        }
        String str = prefix + mOper;
        if ( mLeftChild != null )
        {
            str += "\n" + mLeftChild.toString(prefix + "  ");
            str += "\n" + mRightChild.toString(prefix + "  ");
        }
	return str;
    }
    /**
     * One-line, fully parenthesised form; a comparison x>3 prints as "( x > 3 ) " with a trailing
     * space, and a negation prints as "( ! ... )".
     */
    public String getFormatedString()
    {
    	if ( mFunction != null )
    	{
    		return mFunction.getFormatedString();
    	}
    	else if ( mOper == null )
        {
	        if ( mName != null )
	            return mName.trim();
	        else
	            return "Empty";
        }
    	String str = mOper;
        if ( mLeftChild != null )
        {
            str = "( " + mLeftChild.getFormatedString() + " " + mOper + " " + mRightChild.getFormatedString() + " ) ";
        }
        else
        {
        	str = "( " + mOper + " " + mRightChild.getFormatedString() + " )";
        }
        return str;
    }

    /**
     * Wraps only the raw text, so a node built from a name, function or arithmetic element prints
     * "(null)".
     */
    public String toString()
    {
        return "(" + mExpression + ")";
    }
    /**
     * Numeric value of an operand leaf: an arithmetic element first, then a variable looked up by
     * mName whose text must parse as a double, then a function result. err is cleared on entry, so
     * each call drops messages earlier calls left in it. On failure one message goes to index 0
     * and null is returned.
     */
    public Double getValue(int transID, IPlatformApi pApi, TreeMap<String, StlVar> map, TreeMap<String, Function> funcs, Vector<String> err)
    {
        err.removeAllElements();
    	if (mAE != null )
    	{
    		return mAE.getValue(transID, pApi, map, funcs, err);
    	}
    	// A literal such as "10" finds no variable here and yields null with an error; isTrue and
    	// display recover it through getStringValue.
    	if ( mName != null )
        {
            StlVar var = map.get(mName);
            if ( var != null )
            {
                String value = var.getValue();
                try {
                    double d = Double.parseDouble(value);
                    return new Double(d);
                } catch (Exception e ) {
                    err.add(0, "value of var " + mName + " is not double " + e.toString());
                    return null;
                }
            }
            else
            {
                err.add(0, "can't find var named as " + mName);
                return null;
            }
        }
        else if ( mFunction != null )
        {
            String value = mFunction.getValue(transID, pApi, map, funcs, err);
            if ( value == null ) 
            {
                return null;
            }
            else
            {
                try {
                    double d = Double.parseDouble(value);
                    return new Double(d);
                } catch (Exception e )
                {
                    err.add(0, "value returned by function " + mFunction + " is not double");
                    return null;
                }
            }
        }
        else
        {
            err.add(0, "mValue, mName, and mFunction are all null in expression '" + mExpression + "'");
            return null;
        }
    }
    
    /**
     * Text value of an operand leaf: the variable's value when mName is in the map, otherwise
     * mName itself, so unquoted literals pass through. A leaf holding only a function returns that
     * function's value.
     */
    public String getStringValue (int transID, IPlatformApi pApi, TreeMap<String, StlVar> map, TreeMap<String, Function> funcs, Vector<String> err)
    {
    	if ( mName == null && mFunction == null && mAE == null ) return null;
        if ( mName != null )
        {
            StlVar v = map.get(mName);
            if ( v == null)
            {
                return mName;
            }
            else
            {
                return v.getValue();
            }
        }
        else
        {
            return mFunction.getValue(transID, pApi, map, funcs, err);
        }
    }
    /**
     * Evaluates the tree to true, false or null, where null means some operand or subtree could
     * not be evaluated and the reason sits at the head of err.
     */
    public Boolean isTrue(int transID, IPlatformApi pApi, TreeMap<String, StlVar> map, TreeMap<String, Function> funcs, Vector<String> err)
    {
        if ( mOper == null ) 
        {
            err.add(0, "No operator");
            return null;
        }
        if ( mOper.equals("!") )
        {
            if ( mRightChild == null ) 
            {
                err.add(0, "operator '!' does not have a right operand");
                return null;
            }
            Boolean ret = mRightChild.isTrue(transID, pApi, map, funcs, err);
            if ( ret == null ) return null;
            else return !ret;
        }
        // Both sides are always evaluated, right first, with no short-circuit. If either yields
        // null the result is null, even when the other side alone would decide it. The right
        // side's messages are copied before the left runs because the left's getValue calls can
        // clear err; they are restored when only the right failed.
        if ( mOper.equals("|") )
        {
            Boolean R = mRightChild.isTrue(transID, pApi, map, funcs, err);
            Vector<String> rErr = new Vector<String>(err);
            Boolean L = mLeftChild.isTrue(transID, pApi, map, funcs, err);
            if ( R == null && L != null )
            {
                err.addAll(0, rErr);
            }
            if ( L != null && R != null )
            {
                if ( (L.booleanValue() == false) && (R.booleanValue() == false) ) return false;
                else    return true;
            }
            else
            {
                return null;
            }
        }
        if ( mOper.equals("&") )
        {
            Boolean R = mRightChild.isTrue(transID, pApi, map, funcs, err);
            Vector<String> rErr = new Vector<String>(err);
            Boolean L = mLeftChild.isTrue(transID, pApi, map, funcs, err);
            if ( R == null && L != null )
            {
                err.addAll(0, rErr);
            }
            if ( L != null && R != null )
            {
                if ( (L.booleanValue() == true) && (R.booleanValue() == true) ) return true;
                else    return false;
            }
            else
            {
                return null;
            }
        }
        // Each operand gets both a numeric and a text value. Text that parses as a number supplies
        // a missing numeric value, so a literal leaf "10" gives 10.0.
        Double lv = mLeftChild.getValue(transID, pApi, map, funcs, err); 
        String  ls = mLeftChild.getStringValue(transID, pApi, map, funcs, err);
        if ( ls != null && lv == null )
        {
            try 
            {
                lv = Double.parseDouble(ls);
            }
            catch (Exception e )
            {
                
            }
        }
        // Only a left operand with neither value returns null; a right operand in that state ends
        // in false below.
        if ( lv == null && ls == null) return null;

    	Double rv = mRightChild.getValue(transID, pApi, map, funcs, err);
        String rs = mRightChild.getStringValue(transID, pApi, map, funcs, err);
    	if ( rs != null && rv == null )
    	{
    	    try {
    	        rv = Double.parseDouble(rs);
    	    } 
    	    catch (Exception e )
    	    {
    	    }
    	}
    	// Numeric comparison needs numbers on both sides. "=" uses Double.compareTo, which, unlike
    	// the primitive tests, treats NaN as equal to NaN and 0.0 as greater than -0.0.
    	if ( rv != null && lv != null )
    	{
    		if ( mOper.equals(">") )
    		{
    			if ( lv.doubleValue() > rv.doubleValue() )
    				return true;
    			else
    				return false;
    		}
    		else if ( mOper.equals("<") )
    		{
    			if ( lv.doubleValue() < rv.doubleValue() )
    				return true;
    			else
    				return false;
    		}
    		else if ( mOper.equals("=") )
    		{
    			System.out.println("LogElement.isTrue: " + lv + "==" + rv + " => " + lv.compareTo(rv));
    			if ( lv.compareTo(rv) == 0 ) 
    				return true;
    			else
    				return false;
    		}
    		else if ( mOper.equals(">=") )
    		{
    			if ( lv.doubleValue() >= rv.doubleValue() )
    				return true;
    			else
    				return false;
    		}
    		else if ( mOper.equals("<=") )
    		{
                if ( lv.doubleValue() <= rv.doubleValue() )
                    return true;
                else
                    return false;
    		}
    		else if ( mOper.equals("!=") )
    		{
    		    if ( lv.doubleValue() != rv.doubleValue() )
    		        return true;
    		    else
    		        return false;
    		}
    		// try to convert value into string to compare
    		if ( rs == null )
    		{
    			rs = Double.toString(rv.doubleValue());
    		}
    		if ( ls == null )
    		{
    			ls = Double.toString(lv.doubleValue());
    		}
    	}
    	// Strings are compared after removing one pair of surrounding quotes. "=" ignores case
    	// while "!=" compares exactly, so for "Abc" against "abc" both operators return true.
    	if ( rs != null && ls != null )
    	{
    		if ( rs.startsWith("\"") && rs.endsWith("\"") )
    		{
    			rs = rs.substring(1, rs.length()-1);
    			if ( rs == null ) rs = "";
    		}
    		if ( ls.startsWith("\"") && ls.endsWith("\"") )
    		{
    			ls = ls.substring(1, ls.length()-1);
    			if ( ls == null ) ls = "";
    		}
    		if ( mOper.equals("=") )
    		{
    			return rs.equalsIgnoreCase(ls);
    		}
    		if ( mOper.equals("!=") )
    		{
    			return !rs.equals(ls);
    		}
    		// The left operand is the regular expression and the right is the subject text. find
    		// accepts a match anywhere, ignoring case, and a pattern that fails to compile yields
    		// false.
    		if ( mOper.equals("~") )
	    	{
    		    try 
    		    {
	    		    Pattern p = Pattern.compile(ls, Pattern.CASE_INSENSITIVE);
	    		    Matcher m = p.matcher(rs);
	    		    return m.find();
    		    }
    		    catch (Exception e )
    		    {
    		        return false;
    		    }
	    	}
    		// Compiled without the case-insensitive flag, so letter case matters here. A pattern
    		// that fails to compile also yields false.
    		if ( mOper.equals("!~") )
	    	{
    		    try {
		    		Pattern p = Pattern.compile(ls);
		    		Matcher m = p.matcher(rs);
		    		return !m.find();
    		    } catch (Exception e ) {
    		        return false;
    		    }
	    	}
    	}
		// Any other pairing, such as ">" on non-numeric text or a missing text side, is false.
		return false;
    }
    
    /**
     * Renders the condition with resolved operand values, such as "12.0>10.0", resolving operands
     * the same way isTrue does. "|" groups are parenthesised while "&" chains are not. A
     * comparison whose operands do not resolve gives an "invalid:" line showing both the numeric
     * and text values.
     */
    public String display(int transID, IPlatformApi pApi, TreeMap<String, StlVar> map, TreeMap<String, Function> funcs, Vector<String> err)
    {
        if ( mOper == null )
        {
            return "";
        }
        if ( mOper.equals("!") )
        {
            if ( mRightChild != null )
                return "!(" + mRightChild.display(transID, pApi, map, funcs, err) + ")";
        }
        if ( mOper.equals("|") )
        {
            return "(" + mLeftChild.display(transID, pApi, map, funcs, err) + 
                "|" + mRightChild.display(transID, pApi, map, funcs, err) + ")";
        }
        if ( mOper.equals("&") )
        {
            return mLeftChild.display(transID, pApi, map, funcs, err) + 
                "&" + mRightChild.display(transID, pApi, map, funcs, err);
        }
        Double lv = mLeftChild.getValue(transID, pApi, map, funcs, err);
        String  ls = mLeftChild.getStringValue(transID, pApi, map, funcs, err);
        if ( ls != null && lv == null )
        {
            try 
            {
                lv = Double.parseDouble(ls);
            }
            catch (Exception e )
            {
                
            }
        }
        Double rv = mRightChild.getValue(transID, pApi, map, funcs, err);
        String rs = mRightChild.getStringValue(transID, pApi, map, funcs, err);
        if ( rs != null && rv == null )
        {
            try {
                rv = Double.parseDouble(rs);
            } 
            catch (Exception e )
            {
            }
        }
        if ( lv != null && rv != null )
        {
            if ( mOper.equals(">") )
            {
                return lv + ">" + rv;
            }
            else if ( mOper.equals("<") )
            {
                return lv+"<"+rv;
            }
            else if ( mOper.equals("=") )
            {
                return lv + "==" + rv;
            }
            else if ( mOper.equals(">=") )
            {
                    return lv+">=" + rv;
            }
            else if ( mOper.equals("<=") )
            {
                    return lv+"<="+rv;
            }
            else if ( mOper.equals("!=") )
            {
                return lv+"!=" + rv;
            }
            // try to convert value into string to compare
            if ( rs == null )
            {
                rs = Double.toString(rv.doubleValue());
            }
            if ( ls == null )
            {
                ls = Double.toString(lv.doubleValue());
            }
        }
        if ( ls != null && rs != null )
        {
        		if ( mOper.equals("=") )
        		{
        		    return ls+"="+rs;
        		}
        		if ( mOper.equals("!=") )
        		{
        		    return ls+"!="+rs;
        		}
        		if ( mOper.equals("~") )
        		{
        	        return ls+"~"+rs;
        		}
        		if ( mOper.equals("!~") )
        		{
        	        return ls+"!~"+rs;
        		}
        }
        return "invalid: " + lv+"/" + ls + " " + mOper + " " + rv+"/" + rs;
    }

    /**
     * Command-line check: the first argument is parsed with one variable "var" set to "12", held
     * both in the dictionary used while parsing and in the map used at evaluation. It prints the
     * result or the first error.
     */
    public static void main(String[] argv)
    {
        String expr = argv[0];
        LogicElement logic = new LogicElement(expr);
        StlDictionary dic = new StlDictionary();
        StlVar var = new StlVar("var", "12");
        PlatformObjects objs = new PlatformObjects(null);
        dic.put("var", var);
        String ret = logic.parse(dic, objs);
        if ( ret.equals("OK") )
        {
            Vector<String> err = new Vector<String>();
            TreeMap<String, StlVar> map = new TreeMap<String, StlVar>();
            map.put("var", var);
            Boolean b = logic.isTrue(0, null, map, objs.getFunctions(), err);
            if ( b == null )
            {
                System.out.println(err.firstElement());
            }
            else
            {
                System.out.println(b);
            }
        }
        else
        {
            System.out.println(ret);
        }
        
    }

    /**
     * Prints whether the pattern finds a match in a multi-line sample. The explicit \n in the
     * pattern lets a match span the "Server interface" line and the following "Sub-interface type"
     * line, since '.' alone stops at line ends.
     */
    public static void main_old(String[] argv)
    {
    	String ls = "Ser.*\\n.*type";
    	String rs = "VLAN Id : 100\n" +
    			"Server interface : Gi 3/9\n" +
    			"Sub-interface type : switch\n" +
    			"Untagged : True\n" +
    			"Stats Collection State : Disable";
    	Pattern p = Pattern.compile(ls);
    	Matcher m = p.matcher(rs);
    	System.out.println(ls + " ~ " + rs + " is " + m.find());
    }
}
