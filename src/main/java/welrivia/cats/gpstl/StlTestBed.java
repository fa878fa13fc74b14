/*
 * Parses a testbed body with a character-driven state machine that reads three forms. '#' lines
 * become comment children. 'define' statements are split into a name and a scalar, "[...]" vector
 * or "{type, parent, ...}" value, and each is passed to parseDefine. 'serial' statements are cut
 * at the first ';' outside braces and parsed by StlTestStep, and the objects that step reports are
 * appended as children. After parsing, updateDictionary publishes the StlObject and StlVector
 * children by name.
 */
package welrivia.cats.gpstl;

import welrivia.cats.te.PlatformObjects;

import java.util.Vector;

/**
 * Test bed block. Accepts '#' comment lines, 'define' statements
 * (name = value, name = [ ... ], name = {type, parent, ...}) and
 * 'serial' steps whose objects are added as children.
 * */
public class StlTestBed extends StlBaseElement{

	public StlTestBed(String name, String content) {
		super("testbed", name);
		this.mContent = content;
	}

	@Override
	public String parse(StlDictionary dic, PlatformObjects objs) {
		// Main states: 0 expects a keyword, 1 is inside a keyword, then 5, 2, 45 and 15 read
		// "define name =". The value is read by 17 (scalar), 11 (vector) or 34, 35, 21 and 22
		// (braced). State 8 waits for ';', 9 reads a serial step, and 41 is a comment inside a
		// step.
		int i=0, st=0;
		int start=0, tmp_start=0;
		int block_level=0;
		mBuf.clean();

		for ( ; i<this.mContent.length(); i++) {
			char c = this.mContent.charAt(i);

			switch (st) {
			case 0: // Init state. Expecting keyword
				if (c == '#') {
					st = 3;
					start = i;
					continue;
				}
				else if (c == ' ' || c == '\t' || c == '\n') {
					continue;
				}
				else {
					//For simplification, just define keyword here
					st = 1;
					start = i;
					mBuf.mKeyword = this.mContent.substring(start, i+1);
					continue;
				}
			case 1: // In keyword, check keyword
				// Only a space ends a keyword. A tab or newline is absorbed into it, so
				// "define\tx" becomes the keyword "define\tx" and is rejected.
				if (c == ' ') {
					mBuf.mKeyword = this.mContent.substring(start, i).trim();
                    if (mBuf.mKeyword.equals("define") || mBuf.mKeyword.equals("serial") ) {}
                    else {
                        return getErrorMsg(i,"Invalid keyword '"+mBuf.mKeyword+"' in test bed");
                    }
					if (mBuf.mKeyword.equals("define")) {
						start = i;
						st = 5;
						mBuf.mKeyword = this.mContent.substring(start, i+1).trim();
						continue;
					}else {
						block_level = 0;
						st = 9;
						continue;
					}
				}
				mBuf.mKeyword = this.mContent.substring(start, i+1).trim();
				continue;

			case 3: //for # comment
				if (c == '\n') {
					// Unlike in the test parser, the stored comment excludes its newline.
					StlComments elem = new StlComments(this.mContent.substring(start, i));
					this.mChildren.add(elem);
					st = 0;
					mBuf.clean();
					continue;
				}
				// Stay in st no changed
				continue;

			case 5: // In keyword 'define'
				if ( c==' ' || c=='\n' || c == '\t') {
					continue;
				}
				else {
					start = i;
					this.mBuf.mObjectName = this.mContent.substring(start, i+1).trim();
					st = 2;
					continue;
				}

			case 8:
				if ( c==' ' || c=='\t' || c=='\n') {
					continue;
				}
				else if ( c == ';' ) {
					st = 0;
					mBuf.clean();
					continue;
				}
				// After a complete value, only blanks may come before ';'. Any other character
				// fails here, with the message built from getSubContent rather than getErrorMsg.
				return this.getSubContent(i)+"missing ';'";

			case 9: // serial step, read until ';' outside of braces
				// A ';' inside braces belongs to the step and does not end it.
				if (c == ';') {
					if ( block_level == 0 ) {
						String content = this.mContent.substring(start, i).trim();
						StlTestStep elem = new StlTestStep(content);
						String ret = elem.parse(dic, objs);
						if ( !ret.equals("OK") ) {
							return this.getErrorMsg(start, ret);
						}
						// These objects become children. updateDictionary and
						// StlTest.getConfigurationTemplate read them from there.
						Vector<StlObject> v = elem.retrieveObjects();
						if ( v != null ) {
							// Add objects defined in the step to the children
							for ( int k=0; k<v.size(); k++ ) {
								mChildren.add(v.elementAt(k));
							}
						}
						st = 0;
						// The buffer is cleared before the next statement so that fields from this
						// step do not leak into it.
						mBuf.clean();  /* important!!! */
						start = i+1;

					}
					continue;
				}
				else if (c == '{') {
					block_level++;
					continue;
				}
				else if (c == '}') {
					block_level--;
					continue;
				}
				else if (c == '#') {
					st = 41;
				}
				continue;

			case 11: // In vector data
				// The first ']' ends the vector, because nesting is not tracked. The text passed
				// on includes both brackets.
				if ( c == ']' ) {
					String str = this.mContent.substring(start, i+1).trim();
					String ret = this.parseDefine(this.mBuf.mObjectName, str, dic, objs);
					if ( !ret.equals("OK") ) {
						return getErrorMsg(i, ret);
					}
					st = 8; // accept white spaces and wait for ';'
					continue;
				}
				continue;

			case 34: // In object type
				if ( c==' ' || c=='\t' || c=='\n' ) {
					continue;
				}
				st = 35;
				tmp_start = i;
				mBuf.mObjectType = this.mContent.substring(tmp_start, i+1);
				continue;
				
			case 35: // In object type
				if ( c == ',' ) {
					mBuf.mObjectType = this.mContent.substring(tmp_start, i).trim();
					st = 21;
					continue;
				}
				else if ( c == '}' ) {
					// A braced value holding only a type is passed on whole. For example, "{Host}"
					// passes "{Host}" with the object type "Host".
					String str = this.mContent.substring(start, i+1).trim();
					mBuf.mObjectType = this.mContent.substring(tmp_start, i).trim();
					String ret = this.parseDefine(this.mBuf.mObjectName, str, dic, objs);
					if ( !ret.equals("OK") ) {
						return this.getErrorMsg(i, ret);
					}
					st = 8; // accept white spaces and wait for ';'
					continue;
				}
				
				mBuf.mObjectType = this.mContent.substring(tmp_start, i+1).trim();
				continue;

			case 17: //int. long, float, double, boolean, String
					 //UInt, UInt64, Int, Int64, Float, Double, String
				if ( c == ' ' || c == '\t' || c == '\n'
						|| c == ';') {
					// A scalar ends at a blank or ';'. For example, "define n = 5;" passes "5" and
					// goes straight back to state 0.
					String str = this.mContent.substring(start, i).trim();
					String ret = this.parseDefine(mBuf.mObjectName, str, dic, objs);
					if ( !ret.equals("OK") ) {
						return this.getErrorMsg(i, ret);
					}
					if ( c == ';' ) {
						st = 0;
						start = i+1;
						mBuf.clean();
						continue;
					}
					st = 8; //wait the char ';' to terminate
					continue;
				}
				continue;

			case 15: // value after '='
				if ( c==' ' || c=='\t' || c=='\n' ) {
					continue;
				}
				else if ( c == '{' ) {//means GPB or Enum define
					st = 34;
					start = i;
					continue;
				}
				else if ( c == '[' ) {
					//means vector start
					start = i;
					st = 11;
					continue;
				}
				start = i;
				st = 17;
				continue;

			case 45: //For keyword define
				if ( c==' ' || c=='\t' || c=='\n' ) {
					continue;
				}
				else if ( c == '=' ) {
					st = 15;
					start = i;
					continue;
				}
				return this.getErrorMsg(i, "expected '=' for define statement");

			case 21: //In GPB parent define statement
				if ( c==' ' || c=='\t' || c=='\n' ) {
					continue;
				}
				st = 22;
				tmp_start = i;
				this.mBuf.mParent = this.mContent.substring(tmp_start, i+1).trim();
				continue;
			case 22: //Finish parent define statement
				if ( c == ',' ) {
					// Each ',' restarts the parent name, so after '}' mParent holds only the last
					// parent. For example, "{Host, a, b}" gives type "Host" and mParent "b", while
					// the full braced text goes to parseDefine.
					mBuf.mParent = null;//to get the new parent name
					st = 21;
					continue;
				}
				else if ( c == '}' ) {
					mBuf.mParent = this.mContent.substring(tmp_start, i).trim();
					String str = this.mContent.substring(start, i+1).trim();
					String ret = this.parseDefine(this.mBuf.mObjectName, str, dic, objs);
					if ( !ret.equals("OK") ) {
						return this.getErrorMsg(i, ret);
					}
					st = 8; // accept white spaces and wait for ';'
					continue;
				}

				this.mBuf.mParent = this.mContent.substring(
						this.mContent.lastIndexOf(',', i)+1, i+1).trim();
				continue;

			case 2: // Got keyword, check name
				if ( c == ' ' || c == '\n' || c == '\t' ) {
					mBuf.mObjectName = this.mContent.substring(start, i).trim();
					st = 45;
					continue;
				}
				
				mBuf.mObjectName = this.mContent.substring(start, i+1).trim();
				continue;
			case 41:
			    if (c == '\n') {
				    st=9;
				    }
				continue;

			default:
				continue;
			}
		}

		if( st != 0 ) {
			// If the text ends inside a serial step, the rest of the text from the keyword is
			// handed to unexpectedStepEnding. Any other unfinished state goes to unexpectedEnding.
			if ( st == 9 ) {
				String step = this.mContent.substring(start);
				System.out.println("StlTestCase.parse: Unexpected step ending, step= '"+step+"'");
				return this.getErrorMsg(this.mContent.length()-1,
						this.unexpectedStepEnding(step,dic, objs));
			}
			return this.getErrorMsg(this.mContent.length()-1,
					this.unexpectedEnding(st));
		}

		return "OK";
	}

	public String updateDictionary( StlDictionary dic ) {
		// Only StlObject and StlVector children are published, each keyed by its own name.
		// Comments and any other children are ignored.
		if ( mChildren == null || mChildren.size() == 0 ) return "OK";
		for ( int i=0; i<mChildren.size(); i++ ) {
			StlBaseElement e = mChildren.elementAt(i);
			if ( e instanceof StlObject || e instanceof StlVector) {
				dic.put(e.getName(), e);
			}
		}
		return "OK";
	}
	public String toString() {
		String ret = "testbed " + this.mName + " {";
		for ( int i=0; i<this.mChildren.size(); i++ ) {
			ret += "\n" + this.mChildren.elementAt(i).toString();
		}
		ret += "\n}";
		return ret;
	}
}
