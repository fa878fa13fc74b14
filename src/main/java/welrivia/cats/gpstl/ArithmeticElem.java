/*
 * Parses an arithmetic expression string into a binary tree of ArithmeticElem nodes and evaluates
 * that tree against runtime variables. parse first strips unquoted spaces, then either reads a
 * numeric literal or runs a character-level state machine. At the first top-level + or - it splits
 * the text into a left and a right child and parses each recursively. Top-level * and / positions
 * are collected and handed to process_factors, which builds a right-leaning chain of factor nodes.
 * Leaves are bound to dictionary variables, ArithmeticFunction or StlFunction calls; getValue
 * walks the finished tree and reports failures through the shared err vector.
 */
package welrivia.cats.gpstl;

import welrivia.cats.te.Function;
import welrivia.cats.te.IPlatformApi;
import welrivia.cats.te.PlatformObjects;

import java.util.TreeMap;
import java.util.Vector;

/**
 * A node is either a leaf (mVar, mValue, mFunc or mStlFunc set) or an operator node with mOper and
 * children; getValue checks the leaf fields in that order before treating the node as an operator.
 */
public class ArithmeticElem
{
	/**
	 * States of the scanner in parse: INIT expects the start of an operand, PARATHESIS skips a
	 * bracketed group, PARATHESIS_CLOSE follows its closing bracket, VAR_NAME is inside a name or
	 * number, and VAR_NAME_AF is inside a function's argument list.
	 */
	static final int ST_PARSE_INIT= 0;
	
	static final int ST_PARSE_PARATHESIS= 1;
	static final int ST_PARSE_PARATHESIS_CLOSE= 2;
	
	static final int ST_PARSE_VAR_NAME= 3;
	
	static final int ST_PARSE_TERM= 4;
	
	static final int ST_PARSE_VAR_NAME_AF= 5;
	
	/**
	 * Indexed by the ST_ constants above; used only to build debug text.
	 */
	static final String mStateNames[]= {	"Init", "(", ")", "VarName", "Term", "AF"
										};
		
	/**
	 * One of "+", "-", "*", "/" for binary nodes, "-" with no left child for unary minus, or "()"
	 * for a fully parenthesised expression held in mRightChild.
	 */
	public String mOper;
	
	public ArithmeticElem mLeftChild;
	public ArithmeticElem mRightChild;
	public StlVar mVar;
	
	public ArithmeticFunction mFunc;
	public StlFunction mStlFunc;
	
	Double mValue;
	
	/**
	 * Source text for parse; it stays null for nodes built from a variable, function or number.
	 */
	String mExpression;
	
	/**
	 * Debug tracing switch; parse resets it to false on every call.
	 */
	boolean print= false;
	public ArithmeticElem(String expr)
	{
		mOper= null;
		mLeftChild= null;
		mRightChild= null;
		mVar= null;
		mFunc= null;
		mStlFunc= null;
		mValue= null;
		mExpression= null;
		
		mExpression= expr;
	}
	
	public ArithmeticElem(StlVar var)
	{
		mVar= var;
	}
	
	public ArithmeticElem(ArithmeticFunction func)
	{
		mFunc= func;
	}
	
	public ArithmeticElem(double value)
	{
		mValue= new Double(value);
	}
	
	/**
	 * Cheap pre-check: true if any operator character appears anywhere, including inside quotes or
	 * names, or if ArithmeticFunction finds a function name.
	 */
	public static boolean couldBeArithmeticExpression(String expr)
	{
		if ( expr.indexOf("+") >= 0 ||
			 expr.indexOf("*") >= 0 ||
			 expr.indexOf("/") >= 0 ||
			 expr.indexOf("-") >= 0
			)
			return true;
		if (ArithmeticFunction.containsArithmeticFuncs(expr))
			return true;
		else
			return false;
	}
	
	private String getStateName(int st)
	{
		if (st >= 0 && st < mStateNames.length)
			return mStateNames[st];
		else
			return "Unknown State " + st;
	}
	/**
	 * Deletes blanks outside double-quoted sections and keeps quoted text verbatim, e.g. a + "x y"
	 * + b becomes a+"x y"+b. An unmatched quote puts a message at the front of err and returns
	 * null.
	 */
	private String removeSpace(String expr, Vector<String> err)
	{
		int p= expr.indexOf('\"');
		int q= 0;
		String ret= null, str= null;
		// p is the next opening quote at or after q; indexOf gives -1 once none remains, which
		// ends the loop.
		while (p >= q)
		{
			 int t= expr.indexOf('\"', p+1);
			 if (t < 0)
			 {
				err.add(0, "ArithmeticElem.removeSpace: unbalanced double quote in '" + expr + "'");
				return null;
			 }
			 
			 if (p > q)
				str= expr.substring(q,p).trim().replaceAll(" ", "").trim();
			 else
			 	str= "";
			 if (ret == null)
			 	ret= str + expr.substring(p, t+1);
			 else
			 	ret+= str + expr.substring(p, t+1);
			 q= t+1;
			 p= expr.indexOf('\"', q);
		}
	   if (q < expr.length())
	   {
		   if (ret == null)
			   ret= expr.substring(q).trim().replaceAll(" ","").trim();
		   else
			   ret+= expr.substring(q).trim().replaceAll(" ","").trim();
	   }
	   else
	   {
		   if (ret == null)
			   ret= "";
	   }
	   return ret;
	}
	/**
	 * Builds this node's subtree from mExpression and returns "OK" or an error message; callers
	 * compare the result with "OK" rather than catching exceptions.
	 */
	public String parse(StlDictionary dic,	PlatformObjects objs)
	{
		print= false;
		String expression= mExpression;
		if (print)
			System.out.println("ArithmeticElem.parse: parsing '" + expression + "'");
		if (expression == null || expression.trim().equals(""))
			return "null or empty expression";
		
		Vector<String> err= new Vector<String>();
		String expr= removeSpace(expression, err);
		if (expr == null)
			return err.firstElement();
		try
		{
			
			// A plain number becomes a constant leaf; any parse failure falls through to the
			// structural scan below.
			mValue= Double.parseDouble(expr);
			return "OK";
		}
		catch (Exception e)
		{
			char c[]= expr.toCharArray();
			// level counts brackets of a parenthesised group, sf_level counts brackets of a
			// function's argument list, and factors records the positions of top-level * and /
			// characters.
			int i= 0, level= 0, sf_level= 0, st= ST_PARSE_INIT, op= -1;
			Vector<Integer> factors= new Vector<Integer>();
			while(i < c.length)
			{
				if (print)
					System.out.println("ArithmeticElem.parse: Parsing expression '" + expr.substring(0,i+1) +"': i= " +
									i + ", st= " + getStateName(st));
				if (c[i] == ' ' ||  c[i] == '\t' || c[i] == '\n')
				{
					i++; continue;
				}
				
				switch (st)
				{
				case ST_PARSE_INIT:
					if (c[i] == '(' )
					{
						level++;
						st= ST_PARSE_PARATHESIS;
					}
					else if (c[i] == ' ')
					{
						;
					}
					else if (c[i] == '-')
					{
						// Unary minus: it is skipped here and applied after the scan to the
						// operand that follows it, which becomes the right child with no left
						// child; getValue evaluates it as 0 - right.
						;
					}
					else if (c[i] == '+' || c[i] == '*' || c[i] == '/' || c[i] == ')')
						return "Invalid expression: " + expr + " at position " +i;
					else
						st= ST_PARSE_VAR_NAME;
					i++; 
					break;
				case ST_PARSE_PARATHESIS:
					if (c[i] == '(')
						level++;
					else if (c[i] == ')')
					{
						level--;
						if (level == 0)
							st= ST_PARSE_PARATHESIS_CLOSE;
					}
					i++;
					break;
				// A top-level + or - after a bracketed group splits the whole string here: the
				// left child gets everything before it and the right child everything after it.
				case ST_PARSE_PARATHESIS_CLOSE:
					if (c[i] == '+' || c[i] == '-')
					{
						mOper= new String(""+c[i]);
						String e1= expr.substring(0, i);
						mLeftChild= new ArithmeticElem(e1);
						String ret= mLeftChild.parse(dic, objs);
						if (!ret.equals("OK"))
							return ret;
						mRightChild= new ArithmeticElem(expr.substring(i+1));
						ret= mRightChild.parse(dic, objs);
						if (!ret.equals("OK"))
							return ret;
						// Because the right side was parsed as one unit, its own top + or - is
						// flipped: for a-b-c the right child b-c becomes b+c, giving a-(b+c).
						if (c[i] == '-')
						{
							if (mRightChild.mOper != null && !mRightChild.mOper.trim().equals("") && mRightChild.mLeftChild != null)
							{
								if (mRightChild.mOper.trim().equals("-"))
									mRightChild.mOper= new String("+");
								else if (mRightChild.mOper.trim().equals("+"))
									mRightChild.mOper= new String("-");
							}
						}
						return "OK";
					}
					else if (c[i] == '*' || c[i] == '/')
					{
						st= ST_PARSE_INIT;
						factors.add(new Integer(i));
						i++; 
					}
					else if (c[i] == ' ' || c[i] == '\n' || c[i] == 't')
					{
						i++; 
					}
					else
						return "Invalid expression: " + expression;
					
					break;
				case ST_PARSE_VAR_NAME:
					// A bracket right after a name starts a function argument list, which is
					// skipped as a whole until its brackets balance again.
					if (c[i] == '(')
					{
						st= ST_PARSE_VAR_NAME_AF;
						sf_level= 1;
						i++; 
					}
					else if (c[i] == '+' || c[i] == '-')
					{
						mOper= new String(""+c[i]); 
						String ret= null, e1= null;
						// With pending factors the left side such as a*b keeps its operators and
						// is reparsed, so * and / bind tighter than the + or - split here.
						if (factors.size() > 0)
						{
							mLeftChild= new ArithmeticElem(expr.substring(0, i));
							ret= mLeftChild.parse(dic, objs);
						}
						else
						{
							if (c[0] == '(')
								e1= expr.substring(1, i-1);
							else
								e1= expr.substring(0, i);
							
							mLeftChild= new ArithmeticElem(e1);
							ret= mLeftChild.parse(dic, objs);
						}
						if (!ret.equals("OK"))
							return ret;
						mRightChild= new ArithmeticElem(expr.substring(i+1));
						ret= mRightChild.parse(dic, objs);
						if (!ret.equals("OK"))
							return ret;
						if (c[i] == '-')
						{
							if (mRightChild.mOper != null && !mRightChild.mOper.trim().equals("") && mRightChild.mLeftChild != null)
							{
								if (mRightChild.mOper.trim().equals("-"))
									mRightChild.mOper= new String("+");
								else if (mRightChild.mOper.trim().equals("+"))
									mRightChild.mOper= new String("-");
							}
						}
						return "OK";
					}
					else if (c[i] == '*' || c[i] == '/')
					{
						st= ST_PARSE_INIT;
						factors.add(new Integer(i));
						i++; 
					}	
					else if (c[i] == ')')
						return "Syntax error at position " + i + " when parsing " + expr;
					else
						i++; 
					break;
				case ST_PARSE_VAR_NAME_AF:
					if (c[i] == '(')
						sf_level++;
					else if (c[i] == ')')
					{
						sf_level--;
						if (sf_level == 0)
							st= ST_PARSE_VAR_NAME;
					}
					i++; 
					break;
				default:
					return "Invalid state " + st;
				}
			}
			if (print)
				System.out.println("ArithmeticElem.parse: Parsing expression '" + expr +"': end, st= " + getStateName(st));
			// A leading minus with no top-level factors becomes a unary node, e.g. -a gives mOper
			// "-" and right child a; with factors, the minus stays inside the first factor text.
			if (c[0] == '-' && factors.size() == 0)
			{
				mOper= new String("-");
				mRightChild= new ArithmeticElem(expr.substring(1));
				return mRightChild.parse(dic, objs);
			}
			// The final state decides the node kind; ending in INIT means a trailing operator,
			// PARATHESIS means unclosed brackets, and VAR_NAME_AF, an unclosed argument list,
			// falls to the default error.
			switch(st)
			{
			case ST_PARSE_INIT:
				return "Invalid expression " + expression;
			case ST_PARSE_PARATHESIS:
				return "Invalid expression " + expression;
			case ST_PARSE_PARATHESIS_CLOSE:
				if (factors.size() > 0)
					return process_factors(dic, objs, expr, factors);
				else
				{
					// The whole string is one bracketed group, so the brackets are dropped and the
					// inner text is parsed as the only child.
					mOper= "()";
					mRightChild= new ArithmeticElem(expr.substring(1, expr.length()-1));
					return mRightChild.parse(dic, objs);
				}
			case ST_PARSE_VAR_NAME:
				if (factors.size() > 0)
					return process_factors(dic, objs, expr, factors);
				String name;
				// A call is resolved first as a built-in ArithmeticFunction and then as a platform
				// function from objs; the argument text between the outer brackets is handed to
				// that function's own parser.
				if (expr.indexOf('(') >= 0)
				{
					int p= expr.indexOf('(');
					name= expr.substring(0, p).trim();
					if (ArithmeticFunction.isAF(name))
					{
						if (print)
							System.out.println("ArithmeticElem.parse: Parsing expression '" + expr +"': This is AF= " +
									name + ", p= "  +p);
						ArithmeticFunction sfv= new ArithmeticFunction(name);
						if (print)
							System.out.println("ArithmeticElem.parse: >>>>>> ArithmeticFunction parse, sfv= " + 
										sfv.getClass().getName());
						String args= expr.substring(p).trim();
						if (args.startsWith("(") && args.endsWith(")"))
						{
							String ret= sfv.parse(args.substring(1,args.length()-1),dic, objs);
							if (print)
								System.out.println("ArithmeticElem.parse: >>>>>> ArithmeticFunction parse, sfv.parse ret= " + 
										ret);
							if (!ret.equals("OK"))
							{
								return "Syntax error when parsing AF " + expr + ": " + ret;
							}
							else
							{
								mFunc= sfv;
								return "OK";
							}
						}
						return "args for function '" + name + "' does not have balanced (): " + expr;
					}
					else if (objs.getFunctions().get(name) != null)
					{
						if (print)
							System.out.println("ArithmeticElem.parse: Parsing expression '" + expr +"': This is StlFunction= " +
									name + ", p= "  +p);
						String args= expr.substring(p).trim();
						if (args.startsWith("(") && args.endsWith(")"))
						{
							StlFunction sfv= new StlFunction(name, args.substring(1, args.length()-1));
							if (print)
								System.out.println("ArithmeticElem.parse: >>>>>> parse StlFunction, sfv= " + 
										sfv.getClass().getName());
							String ret= sfv.parse(dic, objs);
							if (print)
								System.out.println("ArithmeticElem.parse: >>>>>> ArithmeticFunction parse, sfv.parse ret= " + 
										ret);
							if (!ret.equals("OK"))
							{
								return "Syntax error when parsing AF " + expr + ": " + ret;
							}
							else
							{
								mStlFunc= sfv;
								return "OK";
							}
						}
						return "args for function '" + name + "' does not have balanced (): " + expr;
					}
					return "ExpresseionElem.parse: Syntax error when parse AF '" + name + "': " + expr ;
				}
				else
				{
					// Without brackets the text must name an StlVar in the dictionary; other
					// dictionary entries are rejected.
					StlBaseElement b= dic.get(expr);
					if (b == null)
						return "unknown var or function name '" + expr + "'";
					else if (!(b instanceof StlVar))
						return "argument " + expr + " is not var or function";
					mVar= (StlVar)b;
					return "OK";
				}
			default:
				return "Invalid state " + st;
			}
		}
	}

	/**
	 * Turns a product or quotient into a right-leaning chain: the text before the first recorded
	 * operator becomes the left child, and the rest becomes the right child, which recurses until
	 * one factor remains and is parsed normally. For a/b*c the factors are [1,3]; the left is a,
	 * the operator is /, and the right text is b*c.
	 */
	public String process_factors(	StlDictionary dic,
	                              	PlatformObjects objs,
                            	 	String expr,
									Vector<Integer> factors)
	{
		if (print)
			System.out.println("ArithmeticElem.process_factors: ");
		int n= 0;
		int m= factors.remove(0).intValue();
		String factor= expr.substring(n, m);
		if (print)
			System.out.println("ArithmeticElem.process_factors: Parsing factor '" + expr +
									"' Getting factor '" + factor + "'");
		ArithmeticElem e= new ArithmeticElem(factor);
		String ret= e.parse(dic,objs);
		if (!ret.equals("OK"))
			return "Invalid left factor " + expr.substring(n,m) + " in expression " + expr + ": " + ret;
		char oper= expr.charAt(m);
		mOper= new String(""+oper);
		mLeftChild= e;
		String expr2= expr.substring(m+1).trim();
		mRightChild= new ArithmeticElem(expr2);
		if (factors.size() > 0)
		{
			// Positions are shifted into expr2 coordinates: for a/b*c, 3-1-1 gives 1, the * inside
			// b*c.
			for (int i= 0; i < factors.size(); i++)
			{
				int k= factors.elementAt(i).intValue() - m - 1;
				factors.remove(i);
				factors.add(i, new Integer(k));
			}
			ret= mRightChild.process_factors(dic, objs, expr2, factors);
			if (!ret.equals("OK"))
				return ret;
			// Division flips the right chain's top operator so that a/b*c evaluates as a/(b/c),
			// which equals a*c/b.
			if (oper == '/')
			{
				if (mRightChild.mOper != null && !mRightChild.mOper.trim().equals(""))
				{
					if (mRightChild.mOper.trim().equals("/"))
					{
						mRightChild.mOper= new String("*");
						return "OK";
					}
					else if (mRightChild.mOper.trim().equals("*"))
					{
						mRightChild.mOper= new String("/");
						return "OK";
					}
				}
			}
				
			return "OK";
		}
		else
		{
			ret= mRightChild.parse(dic, objs);
			if (!ret.equals("OK"))
				return "Invalid right factor " + expr.substring(n,m) + " in expression " + expr + ": " + ret;
			return "OK";
		}
	}
	
	/**
	 * Evaluates the subtree recursively; any failure returns null with a message inserted at the
	 * front of err, so err's first element is the most recently added one.
	 */
	public Double getValue(int transID, IPlatformApi pApi, TreeMap<String, StlVar> map, TreeMap<String, Function> funcs, Vector<String> err)
	{
		if (mVar != null)
		{
			// The parsed StlVar only supplies a name; the value comes from the runtime map, whose
			// string must parse as a double.
			StlVar v= map.get(mVar.getName());
			if (v == null)
			{
				err.add(0, "variable " + mVar.getName() + " does not exist");
				return null;
			}
			String str= v.getValue();
			try
			{
				double d= Double.parseDouble(str);
				return new Double(d);
			}
			catch (Exception e)
			{
				err.add(0, "ArithmeticElem.getValue: variable " + mVar.getName() + "'s value '" + str + "' is not a number");
				return null;
			}
		}
		else if (mValue != null)
			return mValue;
		else if (mFunc != null)
			return mFunc.getValue(transID, pApi, map, funcs, err);
		else if (mStlFunc != null)
		{
			String v= mStlFunc.getValue(transID, pApi, map, funcs, err);
			try
			{
				return Double.parseDouble(v);
			}
			catch (Exception e)
			{
				err.add(0, "ArithmeticElem.getValue: StlFunction " + mStlFunc.getName() + "'s value '" + v +
								"' is not a number");
				return null;
			}
		}
		else
		{
			Double lv= null, rv= null;
			lv= mLeftChild == null ? null : mLeftChild.getValue(transID, pApi, map, funcs, err);
			rv= mRightChild.getValue(transID, pApi, map, funcs, err);
			if (rv == null)
				return null;
			// Unary nodes have no left child: "-" negates the right value and "()" returns it; any
			// other operator without a left child is an error.
			if (mLeftChild == null)
			{
				if (mOper.equals("-"))
					return 0d-rv;
				else if (mOper.equals("()"))
					return mRightChild.getValue(transID, pApi, map, funcs, err);
				else
				{
					err.add(0, "left child does not exist for operator '" + mOper + "'");
					return null;
				}
			}
			if (lv == null)
				return null;
			double ret= java.lang.Double.NaN;
			if (mOper.equals("+"))
				ret= lv.doubleValue() + rv.doubleValue();
			else if (mOper.equals("-"))
				ret= lv.doubleValue() - rv.doubleValue();
			else if (mOper.equals("*"))
				ret= lv.doubleValue() * rv.doubleValue();
			else if (mOper.equals("/"))
			{
				// A zero numerator yields 0 even when the divisor is also 0; otherwise ordinary
				// double division applies, so a nonzero value over 0 gives an infinity.
				if (lv.doubleValue() == 0d)
					ret= 0d;
				else
					ret= lv.doubleValue() / rv.doubleValue();
			}
			else if (mOper.equals("()"))
				ret= rv;
			else
			{
				err.add(0, "Expression " + mExpression + " has invalid operation " + mOper);
				return null;
			}
			return ret;
		}
	}

 	/**
 	 * Command-line check with var bound to 12: var*2-1 splits at - into var*2 and 1, giving 24
 	 * minus 1, which prints 23.0.
 	 */
 	public static void main(String argv[])
	{
		ArithmeticElem ae= new ArithmeticElem(argv[0]);
		StlDictionary dic= new StlDictionary();
		StlVar var= new StlVar("var", "12");
		dic.put("var", var);
		String ret= ae.parse(dic, null);
		if (!ret.equals("OK"))
			System.out.println(ret);
		else
		{
			TreeMap<String, StlVar> map= new TreeMap<String, StlVar>();
			map.put("var", var);
			Vector<String> err= new Vector<String>();
			Double r= ae.getValue(0, null, map, null, err);
			if (r == null)
				System.out.println(err.firstElement());
			else
				System.out.println(r);
		}
	}
}
