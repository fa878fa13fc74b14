package welrivia.cats.gpstl;

import welrivia.cats.te.PlatformObjects;

import java.util.Vector;

/**
 * This is the implementation of a test case. This class parse the content
 * of a test case and build all the data structures of a test case. The data
 * structure is a tree, StlTestStep is a leaf.
 * 
 */
public class StlTestCase extends StlBaseElement{

    /** Test case doesn't use this. */
	int mNextStep = 0;
	StlDependants mDependants = null;

	/**
	 * An instance will be created by an upper layer, e.g., test suite.
	 * @param name	test case name
	 * @param content content to be parsed.
	 */
	public StlTestCase(String name, String content){
		super("testcase", name);
		mContent = content;
	}
	
	/** retrieve what are the objects that this test case depends. */
	public StlDependants getDependants(){
		return mDependants;
	}
	
	/**
	 * It is all about parsing the content of the test case. For every test
	 * step, it creates an StlTestStep to store the test step. Each test step
	 * can be further parsed by itself.
	 * 
	 * @param dic -  dic may be updated in this process, but only within this
	 * test case.
	 * @param objs - parent objects.
	 */
	public String parse(StlDictionary dic, PlatformObjects objs) {
		// A character-level state machine over mContent. States: 0 statement start, 1 keyword, 3
		// comment, 9 step body, 5/2/45/15/11/17/34/35/21/22 define, 57/58/59 depend, 8 expecting
		// ';'. It stops at the first error, and children already added stay in mChildren.
		boolean debug = false;
		int i = 0;
		int st = 0;
		int start = 0, tmp_start = 0;
		// Counts '{' depth inside a step and '(' depth inside a depend expression.
		int block_level = 0;

		// mBuf holds the keyword, name, type and parent of the current statement only, so it is
		// cleared at every statement end.
		mBuf.clean();
		if(debug){
			System.out.println(">>>>>>>>> entered test case parsing ");
		}
		for(i = 0; i < mContent.length(); i++){
			char c = mContent.charAt(i);
			    
			// a ';' outside any block ends the current test step
			if(c== ';'){
				// A ';' ends a step only at brace level 0, so "x { a; b; }" stays one step. In
				// every other state a ';' falls through to the switch.
				if(st == 9){
					if(block_level == 0){
						// The step text runs from its keyword up to the ';', so the step parses
						// its own keyword.
						String content = mContent.substring(start, i).trim();
						StlTestStep elem = new StlTestStep(content);
						
						if(debug){
							System.out.println("before parsing step "+mBuf.mKeyword);
						}
						String ret = elem.parse(dic, objs);
						if(debug){
							System.out.println("after parsing step "+
									mBuf.mKeyword+" => "+ret);
						}
						if(!ret.equals("OK")){
							return getErrorMsg(start, ret);
						}
						mChildren.add(elem);
						st = 0;
						mBuf.clean();
						start = i+1;
						continue;
					}
				}
			}
			
			switch(st){
			case 9: // inside a test step
				if(c == '{'){
					block_level++;
					continue;
				}
				if(c == '}'){
					block_level--;
					continue;
				}
				break;
			case 0: // start of a statement
				// A '#' comment runs to the end of the line. It is kept as an StlComments child so
				// that toString reproduces it.
				if(c == '#'){
					st = 3;
					start = i;
					continue;
				}
				if (c != ' ' && c != '\t' && c != '\n') {
					st = 1;
					start = i;
					mBuf.mKeyword = mContent.substring(start, i+1);
					continue;
				}
				break;
			case 1: // reading the keyword
				if(c == ' ' || c == '\t' || c == '\n' || c==';'){
					mBuf.mKeyword = mContent.substring(start, i).trim();
					if(debug){
						System.out.println(
							">>>>>>>>> TestCase got keyword= "+mBuf.mKeyword);
					}
					if (mBuf.mKeyword.equals("define")) {
						start = i;
						st = 5;
					} else if(mBuf.mKeyword.equals("depend")) {
						st = 57;
					} else if (isStepKeyword(mBuf.mKeyword)) {
						// 'break' takes no body, so the step text is just the keyword and is
						// parsed as soon as the keyword ends.
						if(mBuf.mKeyword.equals("break") || c == ';'){
							// parse now
							String content = mContent.substring(start, i).trim(); 
							StlTestStep elem = new StlTestStep(content);
							if(debug){
								System.out.println(
								    "before parsing step "+mBuf.mKeyword);
							}
							String ret = elem.parse(dic, objs);
							if(debug){
								System.out.println("after parsing step "+
										mBuf.mKeyword+" => "+ret);
							}
							if(!ret.equals("OK")){
								return getErrorMsg(start, ret);
							}
							mChildren.add(elem);
							st = 0;
							mBuf.clean();
							start = i+1;
							continue;
						} else {
							// Any other step keyword reads up to a ';' at brace level 0.
							st = 9;
							block_level = 0;
						}
					} else {
						// An unknown keyword aborts the whole parse.
						return getErrorMsg(i, "Invalid keyword '" +
							mBuf.mKeyword + "' in test case");
					}
				} else {
					mBuf.mKeyword = mContent.substring(start, i+1);
				}
				break;
			case 57: // after 'depend'
			    // With '(' the dependency runs to the matching ')', counting nested parentheses.
			    // start stays on '(', so the text passed on begins with it.
			    if(c == '('){
			        start = i;
			        st = 59;
			        block_level = 0;
			        continue;
			    }
			    if(c != ' ' && c != '\n' && c != '\t'){
    			    start = i;
    			    st = 58;
			    }
			    continue;
			case 58: // dependency without parentheses
			    // A dependency without parentheses ends at the first whitespace or ';'.
			    if(c == ' ' || c == '\n' || c == '\t' || c == ';'){
			        StlDependants dep = new StlDependants(
			            mContent.substring(start, i));
			        String ret = dep.parse(dic, objs);
			        if(!ret.equals("OK")){
			            return getErrorMsg(i, ret);
			        }
			        mDependants = dep;
			        if(c == ';'){
			            st = 0;
			            mBuf.clean();
			            continue;
			        }
			        // After a dependency ended by whitespace, only blanks and then ';' may follow.
			        st = 8;
			    }
			    continue;
			case 59: // dependency expression in parentheses
			    if(c == ')'){
			        if(block_level == 0){
			            StlDependants dep = new StlDependants(
			                mContent.substring(start, i));
			            String ret = dep.parse(dic, objs);
			            if(!ret.equals("OK")){
			                return getErrorMsg(i, ret);
			            }
			            mDependants = dep;
			            st = 8;
			            continue;
			        }
			        block_level--;
			    } else if(c == '('){
			        block_level++;
			    }
			    continue;
			case 5: // after 'define'
				if (c == ' ' || c == '\n' || c == '\t') {
				} else {
					start = i;
					st = 2;
					mBuf.mObjectName = mContent.substring(start, i+1);
				}
				break;
			case 2: // reading the defined name
				if (c == ' ' || c == '\t' || c == '\n') {
					// A name ended by whitespace must be followed by '='. The '=' may also follow
					// the name directly.
					st = 45;
					mBuf.mObjectName = mContent.substring(start, i).trim();
				} else if (c == '=') {
					st = 15;
					mBuf.mObjectName = mContent.substring(start, i).trim();
				} else {
					mBuf.mObjectName = mContent.substring(start, i+1).trim();
				}
				break;
			case 45: // expecting '='
				if (c == ' ' || c == '\t' || c == '\n') {
				} else if (c == '=') {
					st = 15;
					start = i;
				} else {
					return getErrorMsg(i, "expected '=' for define statement");
				}
				break;
			case 15: // right side of '='
				if (c == ' ' || c == '\t' || c == '\n') {
				} else if (c == '{') {
					st = 34;
					start = i;
				} else if (c == '[') {
					start = i;
					st = 11;
				} else {
					start = i;
					st = 17;
				}
				break;
			case 11: // value in brackets
				if (c == ']') {
					// The brackets are included in the text given to parseDefine.
					String str = mContent.substring(start, i+1).trim();
					String ret = parseDefine(mBuf.mObjectName, str, dic, objs);
					if(!ret.equals("OK")){
						return getErrorMsg(i, ret);
					}
					st = 8;
				}
				break;
			case 17: // plain value
				if (c == ' ' || c == '\t' || c == '\n'||c==';') {
					String str = mContent.substring(start, i).trim();
					String ret = parseDefine(mBuf.mObjectName, str, dic, objs);
					if(!ret.equals("OK")){
						return getErrorMsg(i, ret);
					}
					if(c==';'){
						st = 0;
						start = i+1;
						mBuf.clean();
					}else{
						st = 8;
					}
				} 
				break;
			case 34: // after '{' of an object definition
				if (c == ' ' || c == '\t' || c == '\n') {
				} else {
					st = 35;
					// tmp_start tracks the type and parent words while start stays on '{'.
					// parseDefine therefore gets the whole braced text, e.g. "define a = {T, p1}"
					// passes "{T, p1}".
					tmp_start = i;
					mBuf.mObjectType = mContent.substring(tmp_start, i+1).trim();
				}
				break;
			case 35: // reading the object type
				if (c == ',') {
					st = 21;
					mBuf.mObjectType = mContent.substring(tmp_start, i).trim();
				} else if (c == '}') {
					st = 21;
					mBuf.mObjectType = mContent.substring(tmp_start, i).trim();
					// parse the definition
					String str = mContent.substring(start, i+1).trim();
					String ret = parseDefine(mBuf.mObjectName, str, dic, objs);
					if(!ret.equals("OK")){
						return getErrorMsg(i, ret);
					}
					st = 8;
				} else {
					mBuf.mObjectType = mContent.substring(tmp_start, i+1).trim();
				}
				break;
			case 21: // expecting a parent
				if (c == ' ' || c == '\t' || c == '\n') {
				} else {
					st = 22;
					tmp_start = i;
					mBuf.mParent = mContent.substring(tmp_start, i+1).trim();
				}
				break;
			case 22: // reading a parent
				if (c == ',') {
					st = 21;
					// mParent holds only the parent currently being read, and a ',' clears it.
					mBuf.mParent = null;
				} else if (c == '}') {
					// parse the definition
					String str = mContent.substring(start, i+1).trim();
					String ret = parseDefine(mBuf.mObjectName, str, dic, objs);
					if(!ret.equals("OK")){
						return getErrorMsg(i, ret);
					}
					st = 8;
				} else {
					mBuf.mParent = mContent.substring(tmp_start, i+1).trim();
				}
				break;
			case 3: // comment line
				// A comment must end with a newline. One at the very end leaves state 3, which
				// unexpectedEnding reports.
				if(c == '\n'){
					StlComments elem = 
						new StlComments(mContent.substring(start,i));
					mChildren.add(elem);
					st = 0;
					mBuf.clean();
					continue;
				}
				break;
			case 8: // expecting ';'
				if(c != ' ' && c != '\t' && c != '\n'){
					if(c == ';'){
						st = 0;
						start = i+1;
						mBuf.clean();
						continue;
					}
					// This error starts with getSubContent text instead of going through
					// getErrorMsg.
					return getSubContent(i)+"missing ';'";
				}
			    break;
			}

		}
		if(debug){
			System.out.println(
				"StlTestCase.parse: ending state=> "+getStateName(st));
		}
		if(st==0){
			return "OK";
		}
		// A last step without its closing ';' goes to unexpectedStepEnding, with the text from its
		// keyword to the end.
		if(st==9){
			String step = mContent.substring(start);
			if(debug){
				System.out.println("StlTestCase.parse: Unexpected step ending, "
					+"step= '"+step+"'");
			}
			return unexpectedStepEnding(step, dic, objs);
		}
		// Any other unfinished statement is an error.
		return unexpectedEnding(st);

	}
	
	/**
	 * Converts test case's return code to test step's results.
	 */
	public int convertToResult(String ret){
		// 0 for an "OK" or "Pass" prefix and 1 only for exactly "Failed". Everything else gives 2,
		// so "Failed: timeout" gives 2.
		if(ret.startsWith("OK") || ret.startsWith("Pass")){
			return 0;
		}
		if(ret.startsWith("Blocked")){
			return 2;
		}
		if(ret.equals("Failed")){
			return 1;
		}
		return 2;
	}
	
	/** It always returns the tese steps from the beginning. */
	public Vector<StlBaseElement> getAllSteps(){
		// Resets the step cursor. The Vector is new, so changing it leaves mChildren alone, but
		// the elements are shared, and comments and objects are included.
		mNextStep = 0;
		Vector<StlBaseElement> v = new Vector<StlBaseElement>();
		for(int i = 0; i < mChildren.size(); i++){
			StlBaseElement elem = mChildren.elementAt(i);
				v.add(elem);
		}
		return v;
	}
	/**
	 * It always adds a test step to the last.
	 * @param step test setp to be added
	 */
	public void addTestStep(StlTestStep step){
		mChildren.add(step);
	}
	/**
	 * Sets the content.
	 * @param content to be set
	 */
	public void setContent(String content){
		mContent = content;
	}
	
	/** 
	 * Gets back the steps contained in this test case for display.
	 */
	public String toString(){
		String ret = "testcase "+mName+" {";
		for(int i = 0 ; i< mChildren.size(); i++){
			ret = ret + "\n" + mChildren.elementAt(i).toString();
		}
		ret = ret + "\n" + "}";
		return ret;
	}
	
	public String updateDictionary(StlDictionary dic){
		// Puts objects defined directly or returned by steps into dic, in child order. Always
		// returns "OK".
		if(mChildren==null||mChildren.size()==0) return "OK";
		for(int i= 0; i < mChildren.size(); i++){
			StlBaseElement elem = mChildren.elementAt(i);
			if(elem instanceof StlObject){
				StlObject obj = (StlObject)mChildren.elementAt(i);
				dic.put(obj.getName(), obj);
			}else if(elem instanceof StlTestStep){
				Vector<StlObject> v = ((StlTestStep)elem).retrieveObjects();
				if(v!=null){
					for(int k = 0; k < v.size(); k++){
						StlObject obj = v.elementAt(k);
						dic.put(obj.getName(), obj);
					}
				}
			}
		}
		return "OK";
	}
}
