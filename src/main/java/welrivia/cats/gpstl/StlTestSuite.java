package welrivia.cats.gpstl;

import welrivia.cats.te.PlatformObjects;

import java.util.TreeMap;
import java.util.Vector;

/**
 * Test suite is the GPSTL representation of a test suite.
 * It is about parsing test suite and all its test cases. It uses StlTestCase
 * as the major data structure to hold test cases.
 *
 */
public class StlTestSuite extends StlBaseElement {
	/**
	 * Pseudo case holding the statements before the first 'testcase'. It stays null when that part
	 * is blank.
	 */
	StlTestCase mCommonCase = null;
	
	/**
	 * @param name	test suite name
	 * @param content to be parsed
	 */
	public StlTestSuite(String name, String content) {
		super("testsuite", name);
		mContent = content;
	}

	/**
	 * Ending all searching for the beginning of spaces. entering the real
	 * meat.
	 * @return offset to the beginning of the test cases.
	 */
	public int getStartOfCases(){
		// It need not be through a big parsing process.
		if(mContent.startsWith("testcase")){
			// 'testcase' counts only at offset 0 or right after a newline, so an indented one is
			// not found. For "x=1;\ntestcase a {" the newline is at 4 and the result is 5.
			return 0;
		}
		String k = "\n"+"testcase";
		int p = mContent.indexOf(k);
		// +1 skips the newline.
		if(p>=0) return p+1;
		
		return -1;
	}
	
	/**
	 * Searching for the place where test cases begin. Lots of complexities 
	 * needs to be handled: statements can be ended by comments. 
	 * Statements can be ended w/o ;.
	 * Statements can be ended by space difficult to determine if the next word
	 * is a key word, or a part of the current statement.
	 * Comments can be in any place, and must be skipped.
	 * The contents of the case should not be involved at all, otherwise
	 * chances for confusion on key words is high.
	 * In any cases, we are going to define this: testcase <name> { <content> },
	 * which means: anything not considered being allowded will expect a 
	 * {, } pair, and ; only allowd at 0 bracket level.
	 */

	public int getStartOfCases_old(){
		// Returns the start of the first line whose first word is "testcase". '#' lines and other
		// lines are skipped whole.
		int st = 0;
		int i = 0, start = 0;
		
		for(i = 0; i < mContent.length(); i++){
			char c = mContent.charAt(i);
			switch(st){
			case 0: // start of a statement
				if(c == '#'){
					st = 3;
					continue;
				}
				if (c != ' ' && c != '\t' && c != '\n') {
					st = 1;
					start = i;
				}
				break;
			case 1: // reading the keyword
				if(c == ' ' || c == '\n' || c == '\t'){
					mBuf.mKeyword = mContent.substring(start, i).trim();
					if(mBuf.mKeyword.equals("testcase")){
						return start;
					}
					st = 5;
					continue;
				}
				break;
			case 3: // comment line
				if(c == '\n'){
					st = 0;
					continue;
				}
				break;
			case 5: // rest of a non test case line
				if(c == '\n'){
					st = 0;
					continue;
				}
				break;
			}

		}
		return -1;


	}

	/**
	 * Parses the common part of the suite and then each of its test cases.
	 */
	public String parse(StlDictionary dic, PlatformObjects objs) {
		boolean debug = false;
		int i = getStartOfCases();
		// common part before the first test case
		String content = null;
		int st;
		
		if(debug){
			System.out.println("StlTestSuite.parse: testsuite= '"+mContent+"'");
		}

		if(debug){
			System.out.println(
				"StlTestSuite.parse: testcase location: i= "+i);
		}

		// -1 means there are no test cases: the whole content is the common part and the case loop
		// is skipped.
		if(i < 0){
			content = mContent;
			i = mContent.length();
		}else if(i < mContent.length() && i >= 0){
			content = mContent.substring(0,i);  
		}     
		if(debug){
			System.out.println(
					"StlTestSuite.parse: testcase location: i= "+i);
		}


		if(content !=null && !content.trim().equals("")){
			if(debug){
				System.out.println("StlTestSuite.parse: parsing common part: "+content);
			}
			if(debug){
				System.out.println("============ the suite ===========>");
			}
			if(debug){
				System.out.println(content);
			}
			if(debug){
				System.out.println("============ the suite ===========>");
			}
			// The common part is parsed against the suite dictionary itself, before any test case,
			// so its definitions are visible to every case.
			mCommonCase = new StlTestCase("__suite_common_case_"+getName(), content);
			String ret = mCommonCase.parse(dic, objs);
			if(debug){
				System.out.println(
					"StlTestSuite.parse: parsing common part result: "+ret);
			}
			if(!ret.equals("OK")){
				return getErrorMsg(0, ret);
			}
			// The common case is the first child, so getTestCases returns it too.
			mChildren.add(mCommonCase);
		}
		st = 0;
		int start = 0, tmp_start = 0;
		int block_level = 0;
		mBuf.clean();
		// Case names already accepted in this suite, used to reject duplicates.
		TreeMap<String, String> map = new TreeMap<String, String>();
		for(; i < mContent.length(); i++){
			char c = mContent.charAt(i);
			// an unexpected terminal
			if(c== ';'){
				// A ';' is valid only inside a case body. Elsewhere the error names what was
				// expected.
				switch(st){
				case 0:
					return getErrorMsg(i, "statement ends with no contents");
				case 1:
					return getErrorMsg(i, "keyword expected");
				case 2:
				case 5:
					return getErrorMsg(i, "case name or object name expected");
				case 11:
					return getErrorMsg(i, "']' expected");
				case 15:
					return getErrorMsg(i, "'{', '[', or variable name expected");
				case 21:
				case 22:
					return getErrorMsg(i, "parent(s) or '}' expected");
				case 34:
				case 35:
					return getErrorMsg(i, "object type expected");
				case 45:
					return getErrorMsg(i, "= expected");
				}
			} 
			switch(st){
			case 0: // start of a statement
				if (c != ' ' && c != '\t' && c != '\n') {
					st = 1;
					start = i;
				}
				break;
			case 1: // reading the keyword
				if (c == ' ' || c == '\n' || c == '\t') {
					mBuf.mKeyword = mContent.substring(start, i).trim();
					if (!mBuf.mKeyword.equals("testcase")) {
						return getErrorMsg(i, "Invalid keyword '"+
							    mBuf.mKeyword + "' in test suite");
					}
					start = i;
					st = 5;
				} else {
					mBuf.mKeyword = mContent.substring(start, i+1);
				}
				break;
			case 5: // expecting the test case name
				if (c != ' ' && c != '\n' && c != '\t') {
					start = i;
					st = 2;
				}
				break;
			case 2: // reading the test case name
				if (c == '{') {
					mBuf.mObjectName = mContent.substring(start, i).trim();
					if(map.get(mBuf.mObjectName)!=null){
						return getErrorMsg(i, 
							"Test case '"+mBuf.mObjectName+"' already exists");
					}
					// The dictionary clash check runs here and in the whitespace path below.
					if(dic.get(mBuf.mObjectName)!=null){
						return getErrorMsg(i, "Test case '"+mBuf.mObjectName+
                        "' has duplicated name with some other object");
					}

					// start stays on '{', so the body taken later excludes both braces.
					start = i;
					block_level = 0;
					st = 4;
					continue;
				}
				if (c == ' ' || c == '\n' || c == '\t') {
					mBuf.mObjectName = mContent.substring(start, i).trim();
					if(map.get(mBuf.mObjectName)!=null){
						return getErrorMsg(i,
							"Test case '"+mBuf.mObjectName+"' already exists");
					}
					if(dic.get(mBuf.mObjectName)!=null){
						return getErrorMsg(i, "Test case '"+mBuf.mObjectName+
                        "' has duplicated name with some other object");
					}
					st = 7;
				} else {
					mBuf.mObjectName = mContent.substring(start, i+1);
				}
				break;
			case 7: // expecting '{'
				if (c != ' ' && c != '\t' && c != '\n') {
					if(c=='{'){
						st = 4;
						block_level = 0;
						start = i;
					}else{
						return getErrorMsg(i, 
							"Invalid test case definition: '}' expected.");
					}
				}
				break;
			case 4: // inside the test case body
				// Nested braces are counted so inner blocks stay in the body. Braces inside '#'
				// comments are not counted.
				if(c == '{'){
					block_level++;
				}else if(c == '}'){
					if(block_level==0){
							content = mContent.substring(start+1, i).trim();
							if(debug){
								System.out.println("============ the case ===========$$$$$$$>");
							}
							if(debug){
								System.out.println(content);
							}
							if(debug){
								System.out.println("============ the case ===========$$$$$$$>");
							}
							// The added "\n" closes a comment line or plain word at the very end
							// of the body.
							StlTestCase elem = new StlTestCase(mBuf.mObjectName, content + "\n");
							// Each case is parsed against a separate StlDictionary created from
							// dic, matching the per-case scope of StlTestCase.parse.
							StlDictionary d = new StlDictionary(dic);
							if(debug){
								System.out.println("<$$$$$$$$============ " +
									"before parsing test case " +
									"===========$$$$$$$>");
							}
							String ret = elem.parse(d, objs);
							if(debug){
								System.out.println("StlTestSuite.parse: case "+
									mBuf.mObjectName+" parse result: "+ret);
							}

							if(!ret.equals("OK")){
								return getErrorMsg(start, ret);
							}

							// The name is recorded only after the case parses. dic gets the suite
							// itself under the case name, which the clash check for later names
							// sees.
							map.put(mBuf.mObjectName, mBuf.mObjectName);
							dic.put(mBuf.mObjectName, this);
							mChildren.add(elem);
						st = 0;
						mBuf.clean();
						continue;
					}
					block_level--;
				}else if(c == '#'){
					st = 41;
				}
				continue;
			case 41: // comment inside the test case body
				if(c == '\n'){
					st = 4;
					continue;
				}
				break;
			}

		}
		if(debug){
			System.out.println(
				"StlTestSuite.parse: ================> ending state "+
				getStateName(st));
		}
		if(st==0){
			return "OK";
		}else if(st == 4){
			// A body without its closing '}' is parsed as a case and only that result is returned.
			// The case is not added to mChildren, map or dic.
			String ct = mContent.substring(start+1);
			StlTestCase cs= new StlTestCase(mBuf.mObjectName, ct);
			return cs.parse(dic, objs);
		}
		return unexpectedEnding(st);

	}
	
	/**
	 * Retrieves the test cases under this test suite.
	 */
	public Vector<StlTestCase> getTestCases(){ 
		// Returns null, not an empty Vector, when there are no children.
		if(mChildren==null||mChildren.size()==0) return null;
		Vector<StlTestCase> v = new Vector<StlTestCase>();
		for(int i = 0; i < mChildren.size(); i++){
			if(mChildren.elementAt(i) instanceof StlTestCase){
				v.add((StlTestCase)mChildren.elementAt(i));
			}
		}
		return v;
	}
	
	public String updateDictionary(StlDictionary dic){
		if(mChildren==null||mChildren.size()==0) return "OK";
		for(int i= 0; i < mChildren.size(); i++){
			StlBaseElement elem = mChildren.elementAt(i);
			if(elem instanceof StlObject){
				StlObject obj = (StlObject)mChildren.elementAt(i);
				dic.put(obj.getName(), obj);
			}
		}
		// Besides direct objects, only the common case's definitions are added. Objects inside the
		// test cases are not.
		if(mCommonCase!=null){
			return mCommonCase.updateDictionary(dic);
		}
		return "OK";
	}
	/** 
	 * Gets back the test cases contained in this test suite for display.
	 */
	public String toString(){
		String ret = "testsuite "+mName+" {";
		for(int i = 0 ; i< mChildren.size(); i++){
			ret = ret + "\n" + mChildren.elementAt(i).toString();
		}
		ret = ret + "\n" + "}";
		return ret;
	}
}
