package welrivia.cats.gpstl;

import welrivia.cats.te.PlatformObjects;

import java.util.Vector;

/**
 * Holds a named vector definition whose text is a comma-separated list of items, ranges or
 * parenthesised factor groups. It is expanded into a flat string array by parse().
 */
public class StlVector extends StlBaseElement{

	/**
	 * Stays null until parse() succeeds, so getElements() returns null before that or after a
	 * failed parse.
	 */
	String[] mElements = null;
	public static final int ST_INIT = 0;
	public static final int ST_PARATHESIS =1;
	
	/**
	 * Constructor
	 * @param name
	 * @param content
	 */
	public StlVector(String name , String content){
		super("define",name);
		mContent = content;
	}
	/**
	 * Get array of elemts after vector has been parsed
	 * @return
	 */
	public String[] getElements(){
		return mElements;
	}
	/**
	 * Get term separated by ','. Items can be
	 * '(nn..mm[:s])' or "A,B,..." or individual number
	 *  The terms are added to the given vector.
	 *  An error message is returned on failure, otherwise "OK"
	 * @param content
	 */
	private String getTerms(String content, Vector<String> terms) {
		int i;
		int state =0;
		//find first ','
		for(i=0; i<content.length(); i++){
			char c = content.charAt(i);
			if( c == ','){
				// A leading or trailing comma is rejected; an empty content string yields a single
				// empty term.
				if( i == 0 || i == content.length()-1)
					return "StlVector.getTerms: Invalid vector expression '"
				         +content+"', starting/ending with ','";
				if( state== 0){
					terms.add( content.substring(0,i) );
					return getTerms(content.substring(i+1), terms);
				}
			}else if( c == '('){	//open parathesis
				// Only one level of parentheses is allowed in a term.
				if( state != 0)
					return "StlVector.getTerms: Invalid vector expression '"
				          +content+"', too many '('";
				state++;
			}else if( c == ')'){
				if( state != 1)
					return "StlVector.getTerms: Invalid vector expression '"
					       +content+"', too many ')'";
				state--;
			}
		}
		if( state != 0)
			return "StlVector.getTerms: Invalid vector expression '"
			        +content+"', open '('";
		terms.add( content );
		return "OK";
		
	}
	/**
	 * Parse the vector. The format is
	 * vector_name = [(nn..mm),(aa..bb),...];
	 * In case of parsing error, the error message is return,
	 * otherwise, "OK" is retured 
	 */
	public String parse(StlDictionary dic, PlatformObjects objs) {
		
		Vector<String> w = new Vector<String>();
		String ret = getTerms(mContent, w);
		if( !ret.equals("OK"))
			return ret;
		Vector<String> items = new Vector<String>();
		
		int pos = 0;
		for(int i=0; i < w.size(); i++){
			if( i > 0)
				pos += w.elementAt(i-1).length()+1;
			ret = addItems(w.elementAt(i), items, pos,
					dic, objs);
			if( !ret.equals("OK"))
				return ret;
		}
		// A definition that expands to nothing is an error.
		if( items.size() == 0)
			return getErrorMsg(0, "there is no elements in vector definition");
		mElements = new String[items.size()];
		for(int i=0; i<items.size(); i++){
			mElements[i] = items.elementAt(i);
		}
		return "OK";
	}
	/**
	 * Add items to the items vector
	 * @param expr
	 * @param items
	 * @param pos  - position from beging line of the expr 
	 * @return
	 */
	public String addItems(	String expr, 
							Vector<String> items, 
							int pos,
							StlDictionary dic,
							PlatformObjects objs){
		String term = expr.trim();
		int p = term.indexOf('(');
		//no ()
		if( p < 0){
			items.add( term );
			return "OK";
		}

		//more than one (
		int q = term.indexOf('(', p+1);
		// A second '(' means several range groups whose items are combined.
		if( q>=0)
			return addItems2Plus(expr, items, pos, dic, objs);

		q = term.lastIndexOf(')');
		if( q <0 )
			return "there is no ')' in range specification "+
			       term+" in vector "+mName;
		if( p > q)
			return getErrorMsg(pos,
					"Invalid range definition "+term+" in vector "+mName);
		
		//the left
		String prefix="";
		// Text before '(' and after the last ')' is kept and glued onto every generated item.
		if( p>0) prefix = term.substring(0,p).trim();
		
		String suffix ="";
		if( q<(term.length()-1)) suffix=term.substring(q+1).trim();
		
		String ret = getItemsFromRange(term.substring(p+1,q), prefix, suffix, items);
		if( !ret.equals("OK"))
			return getErrorMsg(pos, ret);
		return "OK";
	}
	/**
	 * Parse range string in the format of nn..mm[:s]
	 * return "OK" if parsing succssfully, otherwise an error message
	 * prefix and suffix keeps type description. it is appended
	 * to the items 
	 */
	private String getItemsFromRange(String range, 
									      String prefix, 
									     String suffix, 
									     Vector<String> items){
		int p = range.indexOf("..");
		if( p<0){//no range, just itemised items
			// Without "..", each comma-separated item is wrapped in the prefix and suffix
			// untrimmed, e.g. "p(1,2)x" gives "p1x", "p2x".
			String w[] = range.split(",");
			for(int i=0; i< w.length; i++){
				items.add(prefix+w[i]+suffix);
			}
			return "OK";
		}
		// check conflict: mixing "," and "..".
		if( range.indexOf(',') >= 0){
			return "StlVector.getItemsFromRange: mixed range and item list are not supported: '"
			       +range+"'";
		}
		int q = range.indexOf(':');
		// A ':' is accepted only after "..", as the step.
		if( q >=0 && q < p){
			return "StlVector.getItemsFromRange: invalid range definition: '"
			       +range+"'";
		}
		String ww[] = new String[2];
		
		ww[0]= range.substring(0,p).trim();
		int step = 1;
		if( q >= 0){
			ww[1]=range.substring(p+2,q).trim();
			try{
				step = Integer.parseInt(range.substring(q+1).trim());
				if( step == 0)
					return "StlVector.getItemsFromRange: defined step is zero in range: '"
							+range+"'";
			}catch(Exception  e){
				return "StlVector.getItemsFromRange: invalid step definition in range: '"
					+range+"'";
			}
		}else{
			ww[1]=range.substring(p+2).trim();
		}
		//find out format
		try{
			int radix=10;
			int start=0;
			int end=0;
			if( ww[0].startsWith("0x") && ww[1].startsWith("0x")){
				radix = 16;
				start=Integer.parseInt(ww[0].substring(2), radix);
				end=Integer.parseInt(ww[1].substring(2), radix);
			}else if( ww[0].startsWith("o") && ww[1].startsWith("o")){
				radix=8;
				start=Integer.parseInt(ww[0].substring(1), radix);
				end=Integer.parseInt(ww[1].substring(1), radix);
			}else if( ww[0].startsWith("b") && ww[1].startsWith("b")){
				radix=2;
				start=Integer.parseInt(ww[0].substring(1), radix);
				end=Integer.parseInt(ww[1].substring(1), radix);
			}else{
				start=Integer.parseInt(ww[0],radix);
				end=Integer.parseInt(ww[1],radix);
			}
			// Counts upward for a positive step and downward for a negative one, so a step
			// pointing away from the end adds nothing. For example "1..10:3" gives 1, 4, 7, 10.
			// Hex and octal output has no "0x" or "o" marker: "0x0a..0x0c" gives a, b, c.
			for(int i=start;
			  i<=end&& step>0 || i>= end && step< 0;
			  i=i+step){
				items.add(
					prefix+Integer.toString(i, radix)+suffix);
			}
		}catch(Exception e){ //character
			if( ww[0].length() != 1 || ww[1].length()!=1)
				return "StlVector.getItemsFromRange: unknown range type '"
				       +range+"'";
			char start, end;
			start = ww[0].charAt(0);
			end = ww[1].charAt(0);
			for(char i=start;
			  i<=end && step>0 || i>= end && step<0;
			  i=(char) (i+step)){
				items.add(prefix+Character.toString(i)+suffix);
			}
		}
		return "OK";
	}
	/**
	 * Expression has two or more "(...)" factors
	 */
	public String addItems2Plus(String expr, 
								Vector<String> items, 
								int pos,
								StlDictionary dic,
								PlatformObjects objs){
		//split them to (v0)*(v1)*(v2)*...
		Vector<Integer> open = new Vector<Integer>();
		Vector<Integer> close = new Vector<Integer>();
		boolean range=false;
		for(int i=0; i<expr.length(); i++){
			char c = expr.charAt(i);
			if( c == '('){
				// Parentheses cannot nest here; each '(' must be closed before the next one.
				if( range)
					return getErrorMsg(pos+i, "illegal second '(' in "+
					                   "range specification");
				open.add(Integer.valueOf(i));
				range = true;
			}else if( c == ')'){
				if( !range)
					return getErrorMsg(pos+i, "illegal second ')' in "+
						"range specification");
				range = false;
				close.add(Integer.valueOf(i));
			}
		}
		//open and close match?
		if( open.size() != close.size()){
			return getErrorMsg(pos,
					"Unmatching paratheses in vector range specification '"+
					expr+"'");
		}
		//split them: create StlVectors and put them to a dictionary
		//build the vector expression "(v0*v1*...)"
		StlDictionary d = new StlDictionary();
		StlVector subs[] = new StlVector[close.size()];
		// The subvectors are named v0, v1 and so on in a local dictionary, and combined through
		// the expression "(v0 * v1 * ...)".
		String vexp="(";
		int p=0;
		for(int i=0; i<close.size(); i++){
			String name="v"+i;
			// Each subrange runs from the previous ')' up to and including this one, so its
			// leading text becomes that subvector's prefix. Trailing text after the last ')' is
			// attached to the last subrange.
			String rg = expr.substring(p,close.elementAt(i).intValue()+1);
			p = close.elementAt(i).intValue()+1;
			if( i == close.size()-1 && p<expr.length()){
				rg=rg+expr.substring(p).trim();
			}
			subs[i] = new StlVector(name, rg);
			String ret  = subs[i].parse(d, objs);
			if( !ret.equals("OK"))
				return getErrorMsg(pos+p,
						"parse subrange '"+
						rg+"' in term '"
						+expr+"': "+ret);
			d.put(name, subs[i]);
			if( i == 0)
				vexp = vexp+name;
			else
				vexp = vexp+" * "+name;
		}
		vexp=vexp+")";
		Vector<String> err = new Vector<String>();
		Vector<String[]>aa = getReplacements(d, vexp,err);
		if( aa == null)
			return getErrorMsg(pos, err.firstElement());
		
		//for every combination of the items, create the vector element 
		for(int i=0; i<aa.size(); i++){
			// The pieces of one combination are joined with no separator.
			String w[] = aa.elementAt(i);
			String str = w[0];
			for(int j=1; j<w.length; j++)
				str = str + w[j];
			items.add( str );
		}
		return "OK";
		
	}
	public String toString(){
		return "define "+getName()+" = ["+getContent()+"];";
	}
	public static void main(String argv[]){
		StlVector vec = new StlVector(argv[0], argv[1]);
		String ret = vec.parse(null,null);
		if( ret.equals("OK")){
			String w[]= vec.getElements();
			for(int i=0; i<w.length; i++){
				if( i == 0)
					System.out.print("{"+w[i]);
				else
					System.out.print(", "+w[i]);
			}
			System.out.println("}");
		}else{
			System.out.println("parsing=> "+ret);
		}
	}


}
