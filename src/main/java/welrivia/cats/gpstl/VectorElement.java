/*
 * Parses a vector expression that combines named vectors with '+' and '*' into a binary tree of
 * VectorElement nodes, then evaluates that tree to an array of strings. parse scans the text with
 * a small state machine: a top-level '+' splits the text into left and right children at once,
 * while top-level '*' positions are collected and handed to process_factors, which builds a
 * right-nested chain of products. A leaf holds only mVectorName, which parse checks against the
 * dictionary. getValue is meant to run after a successful parse; it fetches leaf elements from
 * StlVector entries in the dictionary and combines them bottom-up, joining each pair of elements
 * with SEPARATOR.
 */
package welrivia.cats.gpstl;

import welrivia.cats.te.PlatformObjects;

import java.util.Vector;

public class VectorElement extends StlBaseElement{
	/**
	 * Placed between the left and right element of every combined element, so "a" and "1" become
	 * "a::1".
	 */
	public static final String SEPARATOR="::";
	//State:
	static final int ST_PARSE_INIT=0;
	static final int ST_PARSE_PARATHESIS=1;
	static final int ST_PARSE_PARATHESIS_CLOSE=2;
	static final int ST_PARSE_VAR_NAME=3;
	static final int ST_PARSE_TERM=4;
	static final int ST_PARSE_OP=5;
	/**
	 * Indexed by the ST_PARSE_* values, so its order must follow their numbering.
	 */
	static final String mStateNames[]={"Init","(",")","VarName","Term","Op"};
	
	//operator "*" or "+"
	public String mOper = null; 
	
	//children
	public VectorElement mLeftChild =null;
	/**
	 * Set together with mLeftChild and mOper by parse or process_factors; both children stay null
	 * on a leaf.
	 */
	public VectorElement mRightChild=null;
	
	//name of vector
	public String mVectorName = null; 
	/**
	 * The text this node parses; parse overwrites it with the inner text when it strips one pair
	 * of outer parentheses.
	 */
	String mExpression = null;
	
	/**
	 * Constructor, the expression is set at the start. 
	 * @param expr
	 */
	public VectorElement(String expr){
		super("to",expr);
		mExpression = expr;
	}
	/**
	 * Get name of a given state
	 * @param st
	 */
	public String getStateName(int st){
		if( st >=0 && st <mStateNames.length)
			return mStateNames[st];
		return "Unknown State "+st;
	}
	/**
	 * Return true if c is an illegal character in the expression
	 * @param c
	 * @return
	 */
	private boolean illegalChar(char c){
		// Any of these makes parse fail at its position, inside parentheses too; letters, digits,
		// '_', '-', '+', '*', parentheses and whitespace pass.
		if( c=='{' ||
			c=='}' ||
			c=='[' ||
			c==']' ||
			c=='%' ||
			c=='&' ||
			c=='$' ||
			c=='#' ||
			c=='@' ||
			c=='!' ||
			c=='^' ||
			c=='=' ||
			c==':' ||
			c==';' ||
			c=='"' ||
			c=='\'' ||
			c==',' || //illegal in vector
			c=='.' ||	//illegal in vector 
			c=='/' ||	//illegal in vector
			c=='?' ||	//illegal in vector
			c=='~' ||
			c=='`')
			return true;
		return false;
	}
	private boolean skip(char c){
		// Only space, tab and newline are treated as blanks; '\r' is not.
		if( c==' ' ||
			c=='\t' ||
			c=='\n')
			return true;
		return false;
	}
	/**
	 * Parse a vector term in the format of:
	 * 
	 * A (A1+A2+..) ((B1*B2*..)+(C1*C2*C3+(D1++..)))...
	 * 
	 * Here, A, A1, A2, B1, etc. are existing vector defines, A, B, C and D 
	 * have been defined. '*' means cartesian production and '+' 
	 * is series catenation.
	 * 
	 * The return value if error message or "OK"
	 */
	public String parse(StlDictionary dic, PlatformObjects objs) {
		String expression = mExpression;
		if( expression ==null || expression.trim().equals(""))
			return "null or empty expression";
		
		//try name of the vector first
		String str = expression.trim();
		// Fast path: text with no operator, parenthesis or blank is taken as one vector name, so
		// "A" becomes a leaf only if the dictionary already holds "A".
		if( str.indexOf('+') >=0 ||
			str.indexOf('*') >=0 || 
			str.indexOf('(') >=0 || 
			str.indexOf(')') >=0 || 
			str.indexOf(' ') >=0 || 
			str.indexOf('\t') >=0|| 
			str.indexOf('\n') >=0 
			)
			;//not a simple vector name
		else{
			StlBaseElement v = dic.get(str);
			if( v== null)
				return getErrorMsg(0, "undefined vector '"+str+"'");
			mVectorName = str;
			return "OK";
		}
		// level tracks parenthesis depth, and factors records the index of each top-level '*' for
		// process_factors.
		char c[] = expression.toCharArray();
		int i = 0;
		int level = 0;
		int sf_level=0;
		int st=ST_PARSE_INIT;
		int op = -1;
		Vector<Integer> factors = new Vector<Integer>();
		for(i=0; i<c.length; i++){
		
			if( illegalChar(c[i])){
				return getErrorMsg(i,
						"Invalid character '"+c[i]+"'");
			}
			switch(st){
			case ST_PARSE_INIT:
				if( c[i] == '(' ){
					level++;
					st = ST_PARSE_PARATHESIS;
				}else if( skip(c[i])){
					;
				}else if( c[i] == '+' || c[i] == '*')
					return getErrorMsg(i, 
						"Misplaced character '"+c[i]+"' in vector expression '"
						   +mExpression+"'");
				else if(!(skip(c[i]))){
					// Any other non-blank character starts a vector name; the name itself is not
					// collected here, because a child node or the fast path reads it later.
					st = ST_PARSE_VAR_NAME;
				}
				break;
			// Everything inside a group is skipped until the depth returns to zero; its contents
			// are parsed later by a child node.
			case ST_PARSE_PARATHESIS:
				if( c[i] == '(' ){
					level++;
				}else if( c[i] == ')'){
					level--;
					if( level==0)
						st = ST_PARSE_PARATHESIS_CLOSE;
				}
				break;
			case ST_PARSE_PARATHESIS_CLOSE:
				// A '+' after a closed group splits here, so "(A*B)+C" yields left "(A*B)" and
				// right "C", each parsed recursively.
				if( c[i] == '+' ){
					mOper = (new Character(c[i])).toString();
					String e1 = expression.substring(0, i);
					mLeftChild = new VectorElement(e1);
					String ret = mLeftChild.parse(dic, objs);
					if(!ret.equals("OK"))
						return getErrorMsg(i, ret);
					mRightChild = 
										new VectorElement(
						expression.substring(i+1));
					ret = mRightChild.parse(dic, objs);
					if(!ret.equals("OK"))
						return getErrorMsg(i, ret);
					return "OK";
				}else if(c[i] == '*'){
					// '*' only records the position and goes back to reading an operand, so
					// products are built after the whole scan.
					st = ST_PARSE_INIT;
					factors.add(new Integer(i));
				}else if(skip(c[i]))
					;
				else
					return "Invalid expression: "+expression;
				break;
			case ST_PARSE_VAR_NAME:
				if( c[i] == '(' || c[i] == ')'){
					return getErrorMsg(i,
							"Invalid occurance of '"+c[i]+"'");
				}else if( c[i]== '+'){
					mOper = (new Character(c[i])).toString();
					String e1=null;
					// When a '*' was seen earlier, the whole prefix becomes the left child, so in
					// "A*B+C" the left child is "A*B" and '*' binds tighter than '+'.
					if( factors.size() > 0)
						mLeftChild = new VectorElement(
							expression.substring(0,i));
					else{	
						if( c[0] == '(')
							e1 = expression.substring(1, i-1);
						else
							e1 = expression.substring(0,i);
						mLeftChild = new VectorElement(e1);
					}
					String ret = mLeftChild.parse(dic, objs);
					if(!ret.equals("OK"))
						return getErrorMsg(i, ret);
					mRightChild = new VectorElement(
						expression.substring(i+1));
					ret = mRightChild.parse(dic, objs);
					if(!ret.equals("OK"))
						return getErrorMsg(i, ret);
					return "OK";
				}else if( c[i] == '*' ){
					st = ST_PARSE_INIT;
					factors.add(new Integer(i));
				}else if( skip(c[i]) ){
					// A blank after a name means the next non-blank character must be an operator.
					st = ST_PARSE_OP;
				}
				break;
			case ST_PARSE_OP:
				if( skip(c[i]))
					break;
				if( c[i]== '+'){
					mOper = (new Character(c[i])).toString();
					String e1=null;
					if( factors.size() > 0)
						mLeftChild = new VectorElement(
							expression.substring(0,i));
					else{	
						if( c[0] == '(')
							e1 = expression.substring(1, i-1);
						else
							e1 = expression.substring(0,i);
						mLeftChild = new VectorElement(e1);
					}
					String ret = mLeftChild.parse(dic, objs);
					if(!ret.equals("OK"))
						return getErrorMsg(i, ret);
					mRightChild = new VectorElement(
						expression.substring(i+1));
					ret = mRightChild.parse(dic, objs);
					if(!ret.equals("OK"))
						return getErrorMsg(i, ret);
					return "OK";
				}else if( c[i] == '*' ){
					st = ST_PARSE_INIT;
					factors.add(new Integer(i));
				}else{
					return getErrorMsg(i, 
							"Invalid occurance of '"+c[i]+"', oeprator '+' or '*' expected"); 
				}
				break;
			default:
				return "Invalid state "+st;
			}
			
		}
		// End of input: decide from the final state whether the text was a product, a wrapped
		// group or incomplete.
		switch(st){
		// Input ended while expecting an operand or with a parenthesis still open, as in "A*" or
		// "(A".
		case ST_PARSE_INIT: case ST_PARSE_PARATHESIS:
			return "Invalid expression "+expression;
		case ST_PARSE_PARATHESIS_CLOSE:
			if( factors.size() > 0){
				return process_factors( expression, factors, dic, objs);
			}else{
				//strip the outer parentheses and parse again
				mExpression = str.substring(1,str.length()-1);
				String ret=parse(dic,objs);
				if( !ret.equals("OK"))
					return getErrorMsg(0, ret);
				return "OK";
			}
		case ST_PARSE_VAR_NAME: case ST_PARSE_OP:
			if( factors.size() > 0){
				String ret = process_factors( expression, factors, dic, objs);
				if( !ret.equals("OK"))
					return getErrorMsg(0, ret);
			}else
				return getErrorMsg(0, 
						"unexpected ending of vector expression "+mExpression);
			return "OK";
		default:
			return getErrorMsg(0, "parsing expression '"+expression+"' "+
			       "ending in nvalid state '"+st+"'");
		}
	}
	/**
	 * Precondition: factors is non-empty and every entry is the index of a top-level '*' in expr.
	 * For "A*B*C" with factors [1,3], the left child is "A" and the right child is "B*C" with
	 * factors [1], which recurses, giving A*(B*C).
	 */
	public String process_factors(String expr, Vector<Integer> factors, 
			StlDictionary dic, PlatformObjects objs){
		
		VectorElement e;
		int n=0;
		int m= factors.remove(0).intValue();
		String factor = expr.substring(n,m);
		e = new VectorElement(factor);
		String ret = e.parse(dic,objs);
		if( !ret.equals("OK"))
			return getErrorMsg(n, "Invalid left factor "+expr.substring(n,m)
					+" in expression "+expr+": "+ret);
		char oper=expr.charAt(m);
		mOper = (new Character(oper)).toString();
		mLeftChild = e;
		String expr2 = expr.substring(m+1); //strip operator
		mRightChild = new VectorElement(expr2);
		if( factors.size() >0){
			//shift remaining operator positions relative to expr2
			for(int i=0; i<factors.size();i++){
				int k=factors.elementAt(i).intValue();
				k=k-m-1;
				factors.remove(i);
				factors.add(i,Integer.valueOf(k));
			}
			ret = mRightChild.process_factors( expr2, factors, dic, objs );
			if( !ret.equals("OK"))
				return getErrorMsg(m+1, ret);
			return "OK";
		}else{
			ret = mRightChild.parse( dic, objs );
			if( !ret.equals("OK"))
				return getErrorMsg(0, "Invalid right factor "+expr.substring(n,m)
						+" in expression "+expr+": "+ret);
		}
		return "OK";
	}
	
	/**
	 * Dumps the tree one node per line, indenting each child two spaces deeper than its parent.
	 */
	public String toString(String prefix){
		
		if( mOper == null ){
			if( mVectorName != null)
				return mVectorName;
			return prefix+"Emplty term";
		}else{
			String str = prefix+mOper;
			if( mLeftChild != null)
				str = str+"\n"+prefix+
							mLeftChild.toString(prefix+"  ") +
							 "\n"+prefix+
							mRightChild.toString(prefix+"  ");
			return str;
		}
	}
	private String getExpression(){
		return mExpression;
	}
	/**
	 * Get value of this parsed term. If error, return null
	 * and put error message to err.
	 * @return
	 */
	public String[] getValue(StlDictionary dic,
							 PlatformObjects objs, 
							 Vector<String> err){
		// A leaf returns the element array of the named StlVector as getElements gives it; a
		// missing name, or an entry that is not an StlVector, is an error.
		if( mVectorName != null){
			StlBaseElement o= dic.get(mVectorName);
			if( o == null || !(o instanceof StlVector)){
				err.add(0,"vector "+mVectorName+" from express "+mExpression+
						" is not found");
				return null;
			}
			String r[] = ((StlVector)o).getElements();
			return r;
		}
		// An inner node needs an operator and both children; otherwise evaluation stops with a
		// message.
		if( mOper == null || mOper.trim().equals("")){
			err.add(0,
					"null or empty operator in express "+mExpression);
			return null;
		}
		if( mLeftChild == null || mRightChild == null ){
			err.add(0,
			"either left operand or right operand of "+
			mOper+" in express "+mExpression + " is missing");
			return null;
		}
		String left[]=mLeftChild.getValue(dic, objs, err);
		if( left == null)
			return null;
		String right[] = mRightChild.getValue(dic, objs, err);
		if( right == null)
			return null;
		// '+' pairs elements by index and needs equal lengths, so ["a","b"] + ["1","2"] gives
		// ["a::1","b::2"].
		if( mOper.equals("+")){
			if( left.length!= right.length){
				err.add(0,"left vector "+mLeftChild.getExpression()+
						" and right vector "+mRightChild.getExpression()+
						" are not of same length ("+left.length+"!="+right.length+")");
				return null;
			}
			String r[] = new String[left.length];
			for(int i=0; i<r.length; i++){
				// A blank element on either side fails the whole evaluation instead of yielding a
				// half-empty pair.
				if( left[i].trim().equals("") || 
					right[i].trim().equals("")){
					err.add(0,
							"empty element in vector "+mLeftChild.getExpression()+
							" or "+mRightChild.getExpression());
					return null;
				}
				r[i] = left[i]+SEPARATOR+right[i];
			}
			return r;
		}else if( mOper.equals("*")){
			// '*' fills the result row by row: ["a","b"] * ["1","2","3"] gives six entries, and
			// r[1*3+1] = r[4] is "b::2".
			String r[] = new String[left.length*right.length];
			for(int i=0; i<left.length; i++){
				for(int j=0; j<right.length; j++){
					if( left[i].trim().equals("") || 
						right[j].trim().equals("")){
							err.add(0,
									"empty element in vector "+mLeftChild.getExpression()+
									" or "+mRightChild.getExpression());
							return null;
					}
					r[(i*right.length+j)]=left[i]+SEPARATOR+right[j];
				}
			}
			return r;
		}else{
			err.add(0,
			"unknown operator "+mOper+" in expression "+
			mExpression);
			return null;
		}
	}
	/**
	 * Return string format of the parsed vector in the 
	 * Lisp s-espression style
	 * @return
	 */
	public String getFormatedString(){
		// Builds a fully parenthesised infix form, for example "( A * B ) " for a product of two
		// leaves.
		if( mOper == null ){
			if( mVectorName != null)
				return mVectorName.trim();
			return "Empty";
		}else{
			String str=mOper;
			if( mLeftChild != null)
				str = "( "+		mLeftChild.getFormatedString()+
					   " "+mOper+
					           " "+mRightChild.getFormatedString()+
					     " ) ";
			else
				str = "( "+	mOper+" "+
						mRightChild.getFormatedString()+" )";
			return str;
		}
	}
	
	/**
	 * Parses against an empty dictionary, so any bare vector name is reported as undefined; the
	 * result is only printed, not evaluated.
	 */
	public static void main(String argv[]){
		VectorElement e = new VectorElement(argv[0]);
		StlDictionary dic = new StlDictionary();
		PlatformObjects objs = new PlatformObjects(null);
		String ret = e.parse(dic,objs);
		System.out.println("parsing '"+argv[0]+"': "+ret);
	}

}
