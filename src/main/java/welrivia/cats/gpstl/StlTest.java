/*
 * Parses a test definition into at most one configuration, testbed, testsuite and templatesuite
 * child, plus comment lines, by scanning the text one character at a time through a small state
 * machine. Each closed block body is cut out and handed to the matching element's own parse, whose
 * result must be "OK" for scanning to continue. Parsed children are kept in source order in
 * mChildren and in typed fields. Once the test has been parsed, getDictionary and
 * getConfigurationTemplate read the testbed and testsuite. toString rebuilds text from the
 * children.
 */
package welrivia.cats.gpstl;

import welrivia.cats.comm.LogUtil;
import welrivia.cats.te.ObjectType;
import welrivia.cats.te.PlatformObjects;

import java.util.Vector;

/**
 * Parses a test definition made of configuration, testbed, testsuite and
 * templatesuite blocks, each written as keyword, name and a { ... } body,
 * plus '#' comment lines.
 **/
public class StlTest extends StlBaseElement {
	/**
	 * These fields are set only when a block is closed by its own '}' and parses to "OK". They
	 * stay null when the block is absent or was left open at the end of the text.
	 */
	StlConfiguration mConfiguration = null;
	StlTestBed mTestBed = null;
    StlTestSuite mTestSuite = null;
    StlTemplateSuite mTemplateSuite = null;
	/**
	 * This is set only when the text ends inside an unclosed block. It then holds the element
	 * built from the rest of the text.
	 */
	StlBaseElement mLastOne = null; 
	
	public StlTest(String name, String content) {
		super("test", name);
		mContent = content;
	}

	public StlBaseElement getLastOne () {
		return this.mLastOne;
	}
	
	@Override
	public String parse(StlDictionary dic, PlatformObjects objs) {
		boolean print = false;
	    if (print) System.out.println("StlTest.parse: ###########################");
		if (print) System.out.println("StlTest.parse: testcode=> " + '\n' + "'" + mContent + "'" + '\n');
		if (print) System.out.println("StlTest.parse: ###########################");
		LogUtil.debug("StlTest.parse: testcode=> " + '\n' + "'" + mContent + "'" + '\n');
		// The states are: 0 between blocks, 1 reading a keyword, 2 reading the name up to '{', 3 a
		// '#' line, 4 inside a block body, and 41 a '#' line inside a body.
		int i = 0, st = 0;
		mBuf.clean();
		int start = 0;
		int block_level = 0;
		// These locals only detect a repeated keyword within this call. They are set once a block
		// parses successfully.
		StlConfiguration config = null;
		StlTestBed bed = null;
		StlTestSuite suite = null;
		StlTemplateSuite template = null;
		int bedStart = 0, suiteStart=0, configStart=0,templateStart=0;
		for (; i < mContent.length(); i++) {
			char c = mContent.charAt(i);
			switch (st) {
			case 0:
				if (c == '#') {
					st = 3;
					start = i;
					continue;
				}// Stay in st no changed
				// Only space, tab and newline count as blanks here, so a carriage return would
				// begin a keyword.
				if (c != ' ' && c != '\t' && c != '\n') {
					st = 1;
					start = i;
				}
				continue;
			case 1:
				if (c != ' ' && c != '\t' && c != '\n') {
					continue;
				}// Stay in st no changed
				// The keyword ends at the first blank. For example, "testbed{" stays a single
				// keyword and is rejected below as invalid.
				this.mBuf.mKeyword = mContent.substring(start, i).trim();
				if (mBuf.mKeyword.equals("configuration")) {
					// A second block of a kind already parsed stops the whole parse. The message
					// is prefixed with the surrounding text.
					if (config == null ) {
					} else {
						return this.getSubContent(i)
								+ this.getErrorMsg(i, "Redundant Configuration in the test");
					}
				} else if (mBuf.mKeyword.equals("testbed")) {
					if (bed == null) {
					}
					else {
						return this.getSubContent(i)+
								this.getErrorMsg(i, "Redundant test bed in the test");
					}
				} else if (mBuf.mKeyword.equals("testsuite")) {
					if (suite == null) {
					} else {
						return this.getSubContent(i)+
								this.getErrorMsg(i, "Redundant test suite in the test");
					}
				}else if (mBuf.mKeyword.equals("templatesuite")) {
					if (template == null) {
					} else {
						return this.getSubContent(i)+
								this.getErrorMsg(i, "Redundant template suite in the test");
					}
				} else {
					return this.getSubContent(i)+ 
							this.getErrorMsg(i, "Invalid keyword '"+mBuf.mKeyword+"' in test");
				}
				start = i;
				st = 2;
				continue;
			case 2: // Got keyword, check name
				if (c == '{') {
					// The name is everything between the keyword and '{', trimmed. For example,
					// "testbed  lab1 {" gives the name "lab1".
					this.mBuf.mObjectName = mContent.substring(start, i).trim();
					start = i;
					block_level = 0;
					st = 4;
				}
				continue;
			case 3: //for # comment
				if (c == '\n') {
					// The stored comment keeps its trailing newline.
					StlComments elem = new StlComments(mContent.substring(start, i+1));
					this.mChildren.add(elem);
					st = 0;
					continue;
				}
			// Stay in st no changed
				continue;
			case 4: //for loop for { ... } 
				  // Braces on a comment line inside a body are skipped by state 41, so they do not
				  // change the nesting count.
				  if (c == '#' ) {
					st=41;
				    }
				else if (c == '{') {
					// block_level counts open inner braces. Only a '}' seen at level 0 closes the
					// block.
					block_level++;
				}
				else if (c == '}') {
					if (block_level == 0) {
						// The body excludes the outer braces and always ends with one newline. For
						// example, "testbed b { x }" gives "x\n".
						String content =  mContent.substring(start+1, i).trim();
						content=content+'\n';
						StlBaseElement elem = null;
						if (mBuf.mKeyword.equals("configuration")) {
							if (print) System.out.println("StlTest.parse: got configuration keyword");
							config = new StlConfiguration(this.mBuf.mObjectName,content);
							String ret = config.parse(dic,objs);
							// Any child result other than "OK" ends the parse, and the child's
							// message is wrapped with the current position.
							if (!ret.equals("OK")) {
								return getErrorMsg(i,ret);
							}
							elem = mConfiguration = config;
							configStart = start + 1;
						} else if (mBuf.mKeyword.equals("testbed")) {
							if (print) System.out.println("StlTest.parse: got testbed keyword");
							bed = new StlTestBed(this.mBuf.mObjectName, content);
							String ret = bed.parse(dic,objs);
							if (!ret.equals("OK")) {
								return getErrorMsg(i,ret);
							}
							elem = mTestBed = bed;
							bedStart = start + 1;
						} else if (mBuf.mKeyword.equals("testsuite")) {
							if (print) System.out.println("StlTest.parse: got testsuite keyword");
							suite = new StlTestSuite(this.mBuf.mObjectName,
									content);
							String ret = suite.parse(dic,objs);
							if (!ret.equals("OK")) {
								return getErrorMsg(i,ret);
							}
							elem = mTestSuite = suite;
							suiteStart = start + 1;
						}else if (mBuf.mKeyword.equals("templatesuite")) {
							if (print) System.out.println("StlTest.parse: got templatesuite keyword");
							template = new StlTemplateSuite(this.mBuf.mObjectName,
									 content);
							String ret = template.parse(dic,objs);
							if (print) System.out.println("StlTest.parse: parse suite result => " + ret); 
							if (!ret.equals("OK")) {
								return getErrorMsg(i,ret);
							}
							elem = mTemplateSuite = template;
							templateStart = start + 1;
							if (print) System.out.println("StlTest.parse: template suite exists.");
						}
						// Children are appended in source order, which toString relies on.
						this.mChildren.add(elem);
						st = 0;
					} else {
						block_level--;
					}
				}
				continue;
			case 41:
			    if (c == '\n') {
				    st=4;
				    }
				continue;
				}// End of states
		}// End of for

		if (st != 0) {
			// An unclosed block at the end of the text is still parsed from just after its '{'.
			// That child's result is returned as this method's result. The element is recorded
			// only in mLastOne, and is neither added to mChildren nor stored in the typed fields.
			if (st == 4 && mBuf.mKeyword.equals("testbed")) {
				String block=mContent.substring(start + 1);
				bed = new StlTestBed(this.mBuf.mObjectName, block);
				this.mLastOne = bed;
				return bed.parse(dic,objs);
			}
			if (st == 4 && mBuf.mKeyword.equals("testsuite")) {
				String block=mContent.substring(start + 1);
				suite = new StlTestSuite(this.mBuf.mObjectName, block);
				this.mLastOne = suite;
				return suite.parse(dic, objs);
			}
			if (st == 4 && mBuf.mKeyword.equals("templatesuite")) {
				String block=mContent.substring(start + 1);
				template = new StlTemplateSuite(this.mBuf.mObjectName, block);
				this.mLastOne = template;
				return template.parse(dic, objs);
			}
			if (st == 4 && mBuf.mKeyword.equals("configuration")) {
				String block=mContent.substring(start + 1);
				config = new StlConfiguration(this.mBuf.mObjectName, block);
				this.mLastOne = config;
				return config.parse(dic, objs);
			}
			// Any other unfinished state fails here. One example is a last '#' line with no
			// newline, which leaves state 3.
			return "Invalid ending of test definition: state= " + getStateName(st);
		}

		return "OK";
	}

	public StlTestSuite getTestSuite() {
		return mTestSuite;
	}
	
	public StlConfiguration getConfig() {
		return mConfiguration;
	}
	
	
	/**
	 * Both the testbed and the testsuite must have been parsed, or this call dereferences null.
	 * The testbed's entries are put first, then the suite's.
	 */
	public StlDictionary getDictionary(){
		StlDictionary dic = new StlDictionary();
		mTestBed.updateDictionary(dic);
		mTestSuite.updateDictionary(dic);
		return dic;
	}
	
	public String toString() {
		String ret = "test " + this.mName + " {";
		for ( int i=0; i<this.mChildren.size(); i++ ) {
			ret += "\n" + this.mChildren.elementAt(i).toString();
		}
		ret += "\n}";
		return ret;
	}

	
	/**
	 * This builds two lines for each testbed object whose type has an address. The first is a '#'
	 * line naming the object, its parents and the address format. The second is "map <name> to
	 * ?;". On failure it returns null and inserts the reason at index 0 of err.
	 */
	public String[] getConfigurationTemplate (PlatformObjects objs, Vector<String> err ) {
		boolean print = false;
		if (mTestBed == null) {
			err.add(0,"No test bed defined");
			return null;
		}
		
		Vector<StlBaseElement> lo = mTestBed.getChildren();
		if (lo.size() == 0) {
			err.add(0, "testbed has no content");
			return null;
		}
		
		Vector<String> v = new Vector<String> ();
		for (int i=0; i<lo.size(); i++) {
			StlBaseElement o = lo.elementAt(i);
			if (o instanceof StlObject) {

				StlObject obj = (StlObject)o;
				// One object of an unknown type aborts the whole template.
				ObjectType ot = objs.getObjectType(obj.getType());
				if (ot  == null) {
					err.add(0,"unknown object type " + obj.getType() + " named by " + obj.getName());
					return null;
				}
				String addr = ot.getAddress();
				// Objects whose type has no address are skipped without an error.
				if (addr != null) {
					String[] parents = obj.getParents();
					String parent = null;
					if (parents != null) {
						// The parents are joined with ", ". For example, {"a","b"} gives "a, b",
						// which renders as "(parent: a, b)".
						for (int j=0; j<parents.length; j++) {
							if (j==0) {
								parent = parents[j];
							}
							else {
								parent = parent + ", " + parents[j];
							}
						}
					}
					v.add("# map object " + obj.getName() + (parent == null? " to format ": (" (parent: "+parent+") to format ")) + addr);
					v.add("map " + obj.getName() + " to ?;");				
				}
			}
		}
		
		// Failure is also reported when objects exist but none has an addressable type.
		if (v.size() == 0) {
			err.add(0,"testbed has no addressable object defined");
			return null;
		}
		
		String[] w = new String[v.size()];
		for (int i=0; i<w.length; i++) {
			w[i] = v.elementAt(i);
		}
		return w;
	}

}
