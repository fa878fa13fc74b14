/*
 * Parses "test <name> { ... }" with a state machine that reads one character at a time, then
 * passes the body to StlTest.parse with a new dictionary. State 0 skips to a 't', 1 reads the
 * keyword, 5 skips whitespace, 2 reads the name, 7 waits for '{', 4 tracks braces and 41 skips a
 * '#' line. Errors are put at the front of err, and null is returned.
 */
package welrivia.cats.gpstl;

import welrivia.cats.comm.LogUtil;
import welrivia.cats.te.PlatformObjects;

import java.util.Vector;

public class StlLang {
	
	StlTest mTest = null;
	StlDictionary mDic = null;
	
	/**
	 * Set only when the input ends inside the body, from the StlTest parsed there.
	 */
	StlBaseElement mLastOne = null;
	
	public StlBaseElement getLastOne()
	{
		return mLastOne;
	}
		
	public StlTest parse(String test, PlatformObjects objs, Vector<String> err)
	{
		// print is false here, so the println calls guarded by it never run.
		boolean print = false;
		if ( print)System.out.println("StlLang.parse: ###########################");
		if ( print )System.out.println("StlLang.parse: testcode=> \n'" + test + "'\n");
		if ( print)System.out.println("StlLang.parse: ###########################");
		LogUtil.debug("StlLang.parse: testcode=> \n'" + test + "'\n");
		int st = 0;
		int i = 0;
		int start = 0;
		int block_level = 0;
		String name = null;
		mDic = new StlDictionary();
		
		while ( i < test.length() )
		{
			char c = test.charAt(i);
			switch( st )
			{
				case 0:
					if ( c == 't' )
					{
						st = 1;
						start = i;
					}
					break;
				case 1:
					if ( c == ' ' || c == '\n' || c == '\t' )
					{
						String keyword = test.substring(start, i).trim();
						if ( keyword.equals("test") )
						{
							start = i;
							st = 5;
							break;
						}
						// Messages are prefixed with the character index where parsing stopped.
						err.add(0, i + "StlLang.parse: invalid keyword, 'test' expected.");
						return null;
					}
					break;
				case 2:
					if ( c == ' ' || c == '\n' || c == '\t')
					{
						name = test.substring(start,i).trim();
						if ( StlBaseElement.isValidName(name) )
						{
							start = i;
							st = 7;
							break;
						}
						else
						{
							err.add(0, i + ": invalid test name: " + name);
							return null;
						}
					}
					break;
				case 3:
					break;
				case 4:
					// Inner braces are counted so they don't end the body: in "{ a { b } }" the
					// inner pair takes the level to 1 and back to 0, and the last '}' closes the
					// test.
					if ( c == '{')
						block_level++;
					else if ( c == '}')
					{
						if ( block_level == 0 )
						{
							// Takes the text after '{', drops the last character, if any, before
							// the closing '}', and appends a newline.
							StlTest t = new StlTest(name, test.substring(start + 1, Math.max(start + 1, i - 1)) + "\n");
							String ret = t.parse(mDic, objs);
							if ( !ret.equals("OK") )
							{
								err.add(0, ret);
								return null;
							}
							return t;
						}
						else
							block_level--;
					}
					else if ( c == '#' )
						st = 41;
					break;
				case 5:
					if ( c == ' ' || c == '\n' || c == '\t' )
						break;
					else
					{
						st = 2;
						start = i;
					}
					break;
				case 6:
					break;
				case 7:
					if ( c == '{')
					{
						block_level = 0;
						st = 4;
						start = i;
					}
					else if ( c != ' ' && c != '\t' && c != '\n' )
					{
						err.add(0, i + ": syntax error");
						return null;
					}
					break;
				case 41:
					if ( c == '\n' )
						st = 4;
			}
			
			i++;
		}
		
		// Input ended inside the body: the text after '{' is parsed, its result message goes into
		// err, and the last element reached is kept in mLastOne.
		if ( st == 4  || st == 41)
		{
			String code = test.substring(start + 1);
			StlTest t = new StlTest(name, code);
			String ret = t.parse(mDic, objs);
			err.add(0, ret);
			mLastOne = t.getLastOne();
			return null;
		}
		
		// Any other end state, for example a name with no body.
		err.add(0, "0: fatal error - invalid test description. stopped at state " + st);
		return null;
	}

	public StlDictionary getDictionary()
	{
		return mDic;
	}
}
