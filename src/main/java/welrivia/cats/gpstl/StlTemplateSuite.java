/*
 * Parses the text of a template suite into child elements and renders them back as text or XML.
 * createInstance checks the outer 'templatesuite name { ... }' frame and hands the braced body to
 * parse. parse first parses any lines before the first 'template' keyword as one shared test case.
 * It then walks the rest with a character state machine, parsing each 'template name { ... }'
 * block as an StlTemplate child whose name must be unique in the suite and absent from the
 * dictionary. An unclosed last block is parsed separately and exposed through getLastOne.
 */
package welrivia.cats.gpstl;

import welrivia.cats.te.PlatformObjects;

import java.util.TreeMap;
import java.util.Vector;

public class StlTemplateSuite extends StlBaseElement {
	public StlTemplateSuite(String name, String content) {
		super("templatesuite", name);
		mContent = content;
	}

	/**
	 * Errors are inserted at index 0 of err, so the newest message comes first, and null is
	 * returned. The last '}' in the text closes the suite, so nested braces in the body are kept.
	 */
	public static StlTemplateSuite createInstance(String templateSuite,
			PlatformObjects objs, Vector<String> err) {
		int p = templateSuite.indexOf('{');
		if (p < 0) {
			err.add(0, "missing '{'");
			return null;
		}
		int q = templateSuite.lastIndexOf('}');
		if (q < p) {
			err.add(0, "missing '}' or misplaced '}'");
			return null;
		}
		int k = templateSuite.indexOf("templatesuite");
		// The keyword must occur before the first '{'. For 'templatesuite s1 { ... }' the name is
		// the trimmed text between keyword and '{', here 's1'.
		if (k < 0 || k > p) {
			err.add(0, "missing keyword 'templatesuite' or keyword misplaced");
			return null;
		}

		String name = templateSuite.substring(k + "templatesuite".length(), p)
				.trim();
		StlTemplateSuite suite = new StlTemplateSuite(name,
				templateSuite.substring(p + 1, q));
		// The suite is parsed against a freshly constructed dictionary rather than one supplied by
		// the caller.
		String ret = suite.parse(new StlDictionary(), objs);
		if (!ret.equals("OK")) {
			err.add(0, ret);
			return null;
		}
		return suite;
	}
	
	/**
	 * Finds where the first line led by the word 'template' starts. It skips blank space, lines
	 * beginning with '#' (state 3), and the rest of any line led by another word (state 5). For '
	 * #x\n  template t {' it returns 7, the index of the 't' that starts 'template'. It returns -1
	 * when there is no such line, and a word that reaches the end of the content with no trailing
	 * whitespace is not recognised.
	 */
	public int getStartOfTemplate() {
		// line = {lstespace} ( engine_defn | client_defn | template | macro_defn ) 
		// engine_defn | client_defn | macro_defn = {lstspace} '#' any-byte-no newline
		int st = 0;
		int start = 0;
		for(int i = 0; i < mContent.length(); i++) {
			char c = mContent.charAt(i);
			switch(st) {
				case 0: // start
					if( c == '\t' || c == ' ' || c == '\n')
					{
						// do nothing
					} else if( c == '#')
					{
						st = 3;
					} else {
						st = 1;
						start = i;
					}
					break;
				case 1: // after keyword begins
					if(c != '\t' && c != ' ' && c != '\n')
					{
						// nothing, just accumulate the keyword
					} else {
						// Leaves the last word seen in mBuf.mKeyword; parse clears mBuf before its
						// own scan.
						mBuf.mKeyword = mContent.substring(start, i).trim();
						if(mBuf.mKeyword.equals("template"))
						{
							return start;
						}
						st = 5;
					}
					break;
				case 3: // comment begins
					if(c == '\n')
					{
						st = 0;
					}
					break;
				case 5: // wating for \n
					if(c == '\n')
					{
						st = 0;
					}
					break;
				default:
					break;
			} // switch
		} // for
		
		return -1;
	}

	/**
	 * mCommonCase holds the parsed lines before the first template, or null when there are none;
	 * mLastOne holds a template whose closing brace was missing.
	 */
	StlTestCase mCommonCase = null;
	StlBaseElement mLastOne = null;
	
	/**
	 * Returns the innermost element still open: the suite itself when no unclosed template was
	 * recorded, otherwise whatever that unclosed template reports as its own last element.
	 */
	public StlBaseElement getLastOne()
	{
		if(mLastOne == null)
		{
			return this;
		}
		if(mLastOne instanceof StlTemplate)
			return ((StlTemplate) mLastOne).getLastOne();
		return mLastOne;
	}

	@Override
	public String parse(StlDictionary dic, PlatformObjects objs) {

		boolean print = false;
		
		int i = getStartOfTemplate();
		if (print) {
			System.out
					.println("StlTemplateSuite.parse: testsuite= '" + mContent + "'");
		}
		if (print) {
			System.out.println("StlTemplateSuite.parse: testcase location: i= " +
					i);
		}

		String content = null;
		// Without a template the whole body is the common part, and i is set to its length so the
		// scanning loop below does nothing.
		if (i < 0) {
			// No template found: the whole content is the common part.
			content = mContent;
			i = mContent.length();
		} else if(i < mContent.length() && i >= 0) {
			content = mContent.substring(0, i);
		}
		if (print) {
			System.out.println("StlTemplateSuite.parse: testcase location: i= " +
					i);
		}
		if (content != null && !content.trim().equals("")) {
			if (print) {
				System.out.println("StlTemplateSuite.parse: parsing common part: " +
						content);
			}
			if (print) {
				System.out.println("============ the template suite ===========>");
			}
			if (print) {
				System.out.println(content);
			}
			if (print) {
				System.out.println("============ the template suite ===========>");
			}
			// The common part becomes a test case named after the suite and is parsed with the
			// same dictionary the templates are later checked against.
			mCommonCase = new StlTestCase("__suite_common_case_" + getName(),
					content);
			String ret = mCommonCase.parse(dic, objs);
			if (print) {
				System.out.println("StlTestSuite.parse: parsing common part result: " +
						ret);
			}
			if (!ret.equals("OK")) {
				return getErrorMsg(0, ret);
			}
			mChildren.add(mCommonCase);
		}
		
		// States: 0 skips whitespace, 1 reads the keyword, 5 skips to the name, 2 reads the name,
		// 7 waits for '{' after whitespace, 4 scans the body, and 41 skips a '#' comment inside
		// it. start marks where the current keyword, name or body began.
		int st = 0; // start
		mBuf.clean();
		int start = 0;
		int tmp_start = 0;
		int block_level = 0;

		TreeMap<String, String> map = new TreeMap<String, String>();

		while(i < mContent.length()) {
			char c = mContent.charAt(i);
			// A ';' is rejected in the listed states with a message naming what was expected. In
			// states 4 and 41 it is ordinary body text, and in state 7 it falls through to the '{'
			// check.
			if(c == ';') {
				switch(st) {
				case 0: // start
					return getErrorMsg(i, "statement ends with no contents");
				case 1: // after keyword begins
					return getErrorMsg(i, "keyword expected");
				case 2: // after object name begins
					return getErrorMsg(i, "case name or object name expected");
				case 5: // waiting for template name
					return getErrorMsg(i, "case name or object name expected");
				case 11:
					return getErrorMsg(i, "']' expected");
				case 15:
					return getErrorMsg(i, "'{', '[', or variable name expected");
				case 21:
					return getErrorMsg(i, "parent(s) or '}' expected");
				case 22:
					return getErrorMsg(i, "parent(s) or '}' expected");
				case 34:
					return getErrorMsg(i, "object type expected");
				case 35:
					return getErrorMsg(i, "object type expected");
				case 45:
					return getErrorMsg(i, ("= expected"));
				default:
					break;
				}
			}

			switch(st) {
			case 0: // start
				if(c == '\t' || c == ' ' || c == '\n')
				{
					// do nothing
				} else {
					st = 1;
					start = i;
				}
				break;
			case 1: // after keyword begins
				if(c != '\t' && c != ' ' && c != '\n')
				{
					// nothing, just accumulate the keyword
					mBuf.mKeyword = mContent.substring(start, i + 1);
				} else {
					mBuf.mKeyword = mContent.substring(start, i).trim();

					if(!mBuf.mKeyword.equals("template"))
						return getErrorMsg(i, "Invalid keyword '" + mBuf.mKeyword + "' in template suite");

					start = i;
					st = 5;
				}
				break;
			case 2: // after object name begins
				if(c == '{') {
					mBuf.mObjectName = mContent.substring(start, i).trim(); // purpose to get all actual func name
					// The TreeMap records the names of templates already parsed in this suite.
					// Both checks repeat in the whitespace branch because the name may end at
					// either a '{' or whitespace.
					if(map.get(mBuf.mObjectName) != null)
					{
						return getErrorMsg(i, "Template '" + mBuf.mObjectName + "' already exists");
					}
					if (dic.get(mBuf.mObjectName) != null) {
						return getErrorMsg(i, "template '" + mBuf.mObjectName + "' has duplicated name with some other object");
					}

					start = i;
					block_level = 0;
					st = 4;
				} else if(c == '\t' || c == ' ' || c == '\n')
				{
					mBuf.mObjectName = mContent.substring(start, i).trim(); // purpose to get all actual func name

					if(map.get(mBuf.mObjectName) != null)
					{
						return getErrorMsg(i, "Template '" + mBuf.mObjectName + "' already exists");
					}
					if (dic.get(mBuf.mObjectName) != null) {
						return getErrorMsg(i, "template '" + mBuf.mObjectName + "' has duplicated name with some other object");
					}

					st = 7;
				} else {
					mBuf.mObjectName = mContent.substring(start, i + 1);
				}
				break;
			case 4: // spec beginning
				// block_level counts nested braces inside the body, so for 'a { b { c } }' only
				// the last '}' closes the template. Braces after a '#', up to the newline, are not
				// counted.
				if( c == '{') {
					block_level ++;
				} else if(c == '}')
				{
					if(block_level == 0) // the terminator of the running block
					{
						content = mContent.substring(start + 1, i).trim();
						if (print) {
							System.out.println("============ the template ===========$$$$$$$>");
						}
						if (print) {
							System.out.println(content);
						}
						if (print) {
							System.out.println("============ the template ===========$$$$$$$>");
						}
						StlTemplate elem = new StlTemplate(mBuf.mObjectName,
								content + "\n");
						// Each template is parsed against a new dictionary built from dic. An
						// error is reported at the offset of the template's opening brace.
						StlDictionary d = new StlDictionary(dic);
						if (print) {
							System.out.println("<$$$$$$$$============ before parsing template ===========$$$$$$$>");
						}
						String ret = elem.parse(d, objs);
						if (print) {
							System.out
									.println("StlTemplateSuite.parse: case " +
											mBuf.mObjectName + " parse result: " +
											ret);
						}
						if(!ret.equals("OK"))
							return getErrorMsg(start, ret);
						mChildren.add(elem);
						map.put(mBuf.mObjectName, mBuf.mObjectName);
						st = 0; // ready to process next case
						mBuf.clean();
					}  else {
						block_level --;
					}
				} else if(c == '#')
				{
					st = 41; // comment begins
				}
				break;
			case 5: // waiting for template name
				if(c == '\t' || c == ' ' || c == '\n')
				{
					// do nothing
				} else {
					start = i;
					st = 2;
				}
				break;
			case 7:
				if(c == '\t' || c == ' ' || c == '\n') {
				} else if(c == '{') {
					st = 4;
					block_level = 0;
					start = i;
				} else {
					return getErrorMsg(i, "Invalid template definition: '}' expected.");
				}
				break;
			case 41: // comment begins
				if(c == '\n') st = 4;
				break;
			default:
				break;
			}

			i ++;
		}

		if (print) {
			System.out
					.println("StlTemplateSuite.parse: ================> ending state " +
							getStateName(st));
		}
		// If the content ends inside a body, the text from after its '{' to the end is parsed with
		// the caller's dictionary and recorded as mLastOne. It is not added to mChildren, and its
		// parse result becomes the suite's result. Any other non-zero state yields
		// unexpectedEnding.
		if(st != 0)  // parsing ending in a wrong state
		{
			if(st == 4)
			{
				String ct = mContent.substring(start + 1);
				StlTemplate cs = new StlTemplate(mBuf.mObjectName, ct);
				this.mLastOne = cs;
				return cs.parse(dic, objs);
			} 
			return unexpectedEnding(st);
		}

		return "OK";
	}

	/**
	 * Returns null when there are no children; otherwise returns only the StlTestCase children.
	 */
	public Vector<StlTestCase> getTestCases() {
		if(mChildren == null || mChildren.size() == 0) return null;
		Vector<StlTestCase> v = new Vector<StlTestCase>();
		for(int i = 0; i < mChildren.size(); i ++) {
			if(mChildren.elementAt(i) instanceof StlTestCase)
				v.add((StlTestCase) mChildren.elementAt(i));
		}
		return v;
	}

	/**
	 * Puts every StlObject child into dic under its own name; the result is always "OK".
	 */
	public String updateDictionary(StlDictionary dic) {
		if(mChildren == null || mChildren.size() == 0) return "OK";
		for(int i = 0; i < mChildren.size(); i ++) {
			if(mChildren.elementAt(i) instanceof StlObject) {
				StlObject var = (StlObject) mChildren.elementAt(i);
				dic.put(var.getName(), var);
			}
		}

		return "OK";
	}

	@Override
	public String toString() {
		String ret = "templatesuite " + mName + " {";
		for(int i = 0; i < mChildren.size(); i ++) {
			ret += "\n" + mChildren.elementAt(i).toString();
		}

		ret += "\n}";
		return ret;
	}

	/**
	 * Linear search that returns the first StlTemplate child with the given name, or null.
	 */
	public StlTemplate getTemplate(String name) {
		for(int i= 0; i < mChildren.size(); i ++) {
			StlBaseElement elem = mChildren.elementAt(i);
			if(elem instanceof StlTemplate && elem.getName().equals(name)) {
				return (StlTemplate) elem;
			}
		}

		return null;
	}

	/**
	 * Wraps each template's XML, indented four spaces deeper, inside platform and object elements
	 * named after the suite. A null from any template makes the whole result null, and
	 * non-template children are skipped.
	 */
	public String getXml(Vector<String> err) {
		String prefix = "    ";
		String xml = "<platform name = \"template\">\n";
		xml += prefix + "<object name = \"" + mName + "\">\n";
		for(int i = 0; i < mChildren.size(); i ++)
		{
			StlBaseElement e = mChildren.elementAt(i);
			if( e instanceof StlTemplate )
			{
			    String str =  ((StlTemplate) e).getXml(prefix + "    ", err);
			    if(str == null) return null;
				xml += str;
			}
		}
		xml += prefix + "</object>\n";
		xml += "</platform>\n";
		return xml;
	}

}
