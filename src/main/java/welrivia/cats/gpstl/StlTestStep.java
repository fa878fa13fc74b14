/*
 * Turns the text of one test step into a list of child operation elements and later runs those
 * operations one by one. preprocess cuts the stored text into words, treating each {...} or (...)
 * block as a single word. parse then walks the words by keyword, builds an op for each clause,
 * lets that op parse itself against the shared dictionary and appends it to the inherited
 * mChildren, while fields record the label, dependencies and the kinds of clause seen. parse must
 * succeed before run, which gathers the StlOp children on its first call and advances through them
 * across repeated calls. retrieveObjects and retrieveMapItems collect elements nested inside
 * serial blocks.
 */
package welrivia.cats.gpstl;

import welrivia.cats.te.PlatformObjects;
import welrivia.cats.te.Test;

import java.util.Vector;

/**
 * One parsed step: after parse its clauses live as elements in the inherited mChildren, in the
 * order they appeared in the text, and the boolean fields record which kinds of clause were seen.
 */
public class StlTestStep extends StlBaseElement
{
	/**
	 * Name given by a "label" clause or by setLabel; stays null when the step has neither, and a
	 * label clause also stores this step in the dictionary under that name.
	 */
	String mLabel = null;
	/**
	 * Dependency expression from a "depend" clause, already parsed; null when the step has none,
	 * and a second "depend" in the same step replaces the first.
	 */
	StlDependants mDependants = null;
	int mTimeout = 0;
	
	/**
	 * mSerial and mParallel turn true once a serial block, respectively a parallel block, has
	 * parsed successfully; nothing in this class sets them back to false.
	 */
	boolean mSerial = false;	
	boolean mParallel = false;

	/**
	 * True once an if clause with its elseif/else chain has parsed.
	 */
	boolean mIf = false;

	/**
	 * mFatal and mCritical are set by the bare keywords "fatal" and "critical", which take no
	 * argument and may stand anywhere among the step's clauses.
	 */
	boolean mFatal = false;
	boolean mCritical = false;
	
	/**
	 * Set by a verify clause; in parse a manual_verify clause sets it too, in parse_in_progress it
	 * does not.
	 */
	boolean mVerify = false;
	
	/**
	 * Operations gathered by run on its first call; null until then, which is how run knows it
	 * still has to gather them.
	 */
	Vector<StlOp> mOps = null;
	StlOp mOp = null;
	/**
	 * Index into mOps of the op the next run call drives; it is set to 0 when the ops are gathered
	 * and otherwise only grows.
	 */
	int mNextOp = 0;

	/**
	 * Stores the raw step text only; no words or children exist until parse is called.
	 */
	public StlTestStep(String content)
	{
		super(";", null);
		mContent = content;
	}
	
	// splits the step content into words, keeping {...} and (...) blocks as single words
	protected String[] preprocess(StlDictionary dic, PlatformObjects objs, Vector<String> err)
	{
		// States: 0 between words, 1 inside a plain word, 4 inside a {} block, 10 inside a ()
		// block. A block opens only where a word would start, so a '{' inside a plain word such as
		// "a{b" stays part of that word. Example: "on dev execute run with (a, b)" gives on, dev,
		// execute, run, with and "(a, b)".
		int st = 0;		
		Vector<String> words = new Vector<String>();
		int start = 0;
		
		// Counts extra opening brackets of the block's own kind, so "{a {b} c}" stays one word;
		// the other bracket kind is not counted, and a word may follow a block directly, as in
		// "{a}b" giving "{a}" and "b".
		int block = 0;
		for (int i = 0; i < mContent.length(); ++i)
		{
			char c = mContent.charAt(i);
			
			switch (st)
			{
			case 0:		// initialized
				// Only space, tab and newline separate words; a carriage return stays inside the
				// word.
				if (c == ' ' || c == '\t' || c == '\n')
					continue;
				if (c == '{')
				{
					start = i;
					st = 4;
					block = 0;
				}
				else if (c == '(')
				{
					start = i;
					st = 10;
					block = 0;
				}
				else
				{
					start = i;
					st = 1;
				}
				break;
			case 1:		// start of a word
				if (c == ' ' || c == '\t' || c == '\n')
				{
					String word = mContent.substring(start, i).trim();
					words.add(word);
					st = 0;
				}
				break;
			case 4:		// start of a block {}
				if (c == '{')
				{
					block++;
				}
				else if (c == '}')
				{
					if (block == 0)
					{
						// The closing bracket is kept, so block words carry both brackets and the
						// parse methods strip them with substring(1, length-1).
						String word = mContent.substring(start, i+1);
						words.add(word);
						st = 0;
					}
					else
					{
						block--;
					}
				}
				break;
			case 10:	// start of a block ()
				if (c == '(')
				{
					block++;
				}
				else if (c == ')')
				{
					if (block == 0)
					{
						String word = mContent.substring(start, i+1);
						words.add(word);
						st = 0;
					}
					else
					{
						block--;
					}
				}
				break;
			}
		}

		// A plain word that runs to the end of the text has no trailing separator, so it is
		// flushed here. Ending inside a block means a bracket was never closed; the message names
		// the last complete word, or "null" when there is none.
		if (st == 1)
		{
			String word = mContent.substring(start).trim();
			words.add(word);
		}
		else if (st != 0)
		{
			// Inserted at the front because callers report err.firstElement().
			err.add(0, getErrorMsg(mContent.length(), "StlTestStep.parse: Invalid format in step: " + (words.isEmpty() ? "null" : words.lastElement()) + ": st= " + st));
			return null;
		}

		// Text made only of separators leaves no words, which is also an error.
		if (words.size() == 0)
		{
			err.add(0, getErrorMsg(mContent.length(), "Empty Step"));
			return null;
		}
		
		String[] ret = new String[words.size()];
		for (int i = 0; i < words.size(); ++i)
		{
			ret[i] = words.elementAt(i);
		}
		
		return ret;
	}
	
	/**
	 * Adds up the lengths of the words before index i to give an error position; separators are
	 * not counted, so for on, dev, execute the position for index 2 is 5 while "execute" starts at
	 * 7 in "on dev execute".
	 */
	private int pos(int i, String[] words)
	{
		int p = 0;
		for (int j = 0; j < i && j < words.length; ++j)
		{
			p += words[j].length();
		}
		return p;
	}
	
	/**
	 * Splits a parameter list on commas. Returns null with err empty for null or blank input, null
	 * with one message in err for malformed input, and otherwise the pieces. Callers tell the two
	 * null cases apart by err.size(), which is why err is cleared first.
	 */
	private String[] splitParams(String src, Vector<String> err)
	{
		int st;
		err.removeAllElements();
		
		if (src == null || src.trim().equals(""))
			return null;
		
		// Without any double quote a plain split is enough: pieces keep their spaces and trailing
		// empty pieces are dropped, so "a, b," gives "a" and " b".
		if (src.indexOf('"') < 0)
			return src.split(",");
		
		// With quotes, a state machine keeps a quoted value whole even when it holds commas.
		// States: 0 before a piece, 32 in a name, 45 in whitespace after a name, 36 after '=', 37
		// in an unquoted value, 85 inside quotes, 86 after the closing quote. Example: a="x,y",
		// b=2 gives a="x,y" and b=2.
		Vector<String> v = new Vector<String>();
		int start = 0;
		st = 0;
		for (int i = 0; i < src.length(); ++i)
		{
			char c = src.charAt(i);
			switch (st)
			{
			// Each piece starts at its first non-blank character, so leading whitespace is
			// dropped, while whitespace before the separating comma stays in the piece.
			case 0:
				if (c == ' ' || c == '\t' || c == '\n')
					continue;
				start = i;
				st = 32;
				break;
			case 32:
				if (c == ' ' || c == '\t' || c == '\n')
				{
					st = 45;
				}
				else if (c == '=')
				{
					st = 36;
				}
				else if (c == ',')
				{
					String s = src.substring(start, i);
					v.add(s);
					
					st = 0;
					start = i+1;
				}
				break;
			// After a name and whitespace only '=' or ',' may follow; any other character makes
			// the whole list invalid.
			case 45:
				if (c == ' ' || c == '\t' || c == '\n')
					continue;
				if (c == '=')
				{
					st = 36;
				}
				else if (c == ',')
				{
					String s = src.substring(start, i);
					v.add(s);
					
					st = 0;
					start = i+1;
				}
				else 
				{
					err.add(0, "Invalid param string '" + src + "' => ',' expected");
					return null;
				}
				break;
			// The first non-blank character after '=' decides the value form: a quote starts a
			// quoted value, anything else an unquoted one.
			case 36:
				if (c == ' ' || c == '\t' || c == '\n')
					continue;
				
				if (c == '"')
				{
					st = 85;
				}
				else
				{
					st = 37;
				}
				break;
				
			case 37:
				if (c == ' ' || c == '\t' || c == '\n')
				{
					st = 86;
				}
				else if (c == ',')
				{
					String s = src.substring(start, i);
					v.add(s);
					
					st = 0;
					start = i+1;
				}
				break;	
				
			// Inside quotes every character, commas included, is skipped until the next quote;
			// there is no escape for a quote inside the value.
			case 85:	// string start
				if (c == '"')
				{
					st = 86;
				}
				break;
				
			// After a closing quote only whitespace or a comma may follow.
			case 86:
				if (c == ' ' || c == '\t' || c == '\n')
				{
					st = 86;
				}
				else if (c == ',')
				{
					String s = src.substring(start, i);
					v.add(s);
					
					st = 0;
					start = i+1;
				}
				else 
				{
					err.add(0, "Invalid param string '" + src + "' => ',' expected");
					return null;
				}
				break;
			}
		}
		
		// The text may end after a finished value (86), inside an unquoted value (37), after a name
		// and whitespace (45), or right after a comma (0). In the first three cases the remaining
		// tail becomes the last piece.
		if (st != 86 && st != 45 && st != 37)
		{
			if (st == 0)
			{}
			else
			{
				err.add(0, "Invalid param string '" + src + "' => invalid ending");
				return null;
			}
		}
		else
		{
			if (start < src.length())
			{
				String s = src.substring(start);
				v.add(s);
			}
		}
		
		if (v.size() == 0)
		{
			err.add(0, "Invalid param string '" + src + "' => no content");
			return null;
		}
		
		String[] p = new String[v.size()];
		for (int i = 0; i < v.size(); ++i)
		{
			p[i] = v.elementAt(i);
		}
		
		return p;
	}
	
	/**
	 * Same step grammar as parse, with these differences in the code below: parameter lists, and
	 * the variable lists of expect, go through splitParams so quoted values may contain commas;
	 * the named object only has to exist in the dictionary, not be an StlObject; execute and
	 * expect clauses build StlOpExecute or StlOpExpect, never StlOpTemplate; the keyword break is
	 * not accepted; and manual_verify does not set mVerify.
	 */
	public String parse_in_progress(StlDictionary dic, PlatformObjects objs)
	{
		int i = 0;
		int st = 0;
		mBuf.clean();
		Vector<String> err = new Vector<String>();
		
		String[] words = preprocess(dic, objs, err);
		if (words == null)
			return err.firstElement();
		
		boolean print = false;
		
		while (i < words.length)
		{
			String w = words[i];
			if (w.equals("on"))
			{
				if (i+3 >= words.length)
					return getErrorMsg(mContent.length()-1, "In sufficient arguments for 'on' operation");
				
				String obj = words[i+1];
				if (dic.get(obj) == null)
					return getErrorMsg(pos(i+1, words), "object name '" + obj + "' undefined!");
				String action = words[i+3];
				
				if (words[i+2].equals("execute"))
				{
					if (i+9 < words.length && words[i+4].equals("with") && words[i+6].equals("error") && words[i+8].equals("timeout"))
					{
						String str = words[i+5].substring(1, words[i+5].length()-1);
						if (print)
							System.out.println("StlTestStep.parse: >>>>> obj= " + obj + ", action= " + action + ", params= " + str);
						// A null result with an empty err means the block was blank; it is then
						// passed on as null rather than treated as an error.
						String[] params = splitParams(str, err);
						if (params == null && err.size() > 0)
							return getErrorMsg(pos(i+5, words), err.firstElement());

						str = words[i+7].substring(1, words[i+7].length()-1);
						// The error variables are still split on plain commas here, unlike the
						// parameters.
						String[] vars = str.split(",");
						
						int timeout = 0;
						try
						{
							timeout = Integer.parseInt(words[i+9].trim());
						}
						catch (Exception e)
						{
							return getErrorMsg(mContent.length()-1, "Integer expected for timeout");
						}
						
						StlOpExecute op = new StlOpExecute(obj, action, params, vars, timeout);
						String ret = op.parse(dic, objs);
						if (ret.equals("OK") == false)
							return getErrorMsg(pos(i+6, words), ret);

						mChildren.add(op);
						
						i+=10;
					}					
					else if (i+7 < words.length && words[i+4].equals("with") && words[i+6].equals("error"))
					{
						String str = words[i+5].substring(1, words[i+5].length()-1);
						if (print)
							System.out.println("StlTestStep.parse: >>>>> obj= " + obj + ", action= " + action + ", params= " + str);
						String[] params = splitParams(str, err);
						if (params == null && err.size() > 0)
							return getErrorMsg(pos(i+5, words), err.firstElement());

						str = words[i+7].substring(1, words[i+7].length()-1);
						String[] vars = str.split(",");
												
						StlOpExecute op = new StlOpExecute(obj, action, params, vars, 0);
						String ret = op.parse(dic, objs);
						if (ret.equals("OK") == false)
							return getErrorMsg(pos(i+6, words), ret);

						mChildren.add(op);
						
						i+=8;
					}
					else if (i+7 < words.length && words[i+4].equals("with") && words[i+6].equals("timeout"))
					{
						String str = words[i+5].substring(1, words[i+5].length()-1);
						if (print)
							System.out.println("StlTestStep.parse: >>>>> obj= " + obj + ", action= " + action + ", params= " + str);
						String[] params = splitParams(str, err);
						if (params == null && err.size() > 0)
							return getErrorMsg(pos(i+5, words), err.firstElement());

						int timeout = 0;
						try
						{
							timeout = Integer.parseInt(words[i+7].trim());
						}
						catch (Exception e)
						{
							return getErrorMsg(mContent.length()-1, "Integer expected for timeout");
						}
						
						StlOpExecute op = new StlOpExecute(obj, action, params, null, timeout);
						String ret = op.parse(dic, objs);
						if (ret.equals("OK") == false)
							return getErrorMsg(pos(i+6, words), ret);

						mChildren.add(op);
						
						i+=8;
					}
					else if (i+5 < words.length && words[i+4].equals("with"))
					{
						String str = words[i+5].substring(1, words[i+5].length()-1);
						String[] params = splitParams(str, err);
						if (params == null && err.size() > 0)
							return getErrorMsg(pos(i+5, words), err.firstElement());

						StlOpExecute op = new StlOpExecute(obj, action, params, null, 0);
						String ret = op.parse(dic, objs);
						if (ret.equals("OK") == false)
							return getErrorMsg(pos(i+5, words), ret);

						mChildren.add(op);
						i+=6;
					}
					else
					{
						StlOpExecute op = new StlOpExecute(obj, action, null, null, 0);
						String ret = op.parse(dic, objs);
						if (ret.equals("OK") == false)
							return getErrorMsg(pos(i+3, words), ret);

						mChildren.add(op);
						i+=4;
					}
				}
				else if (words[i+2].equals("expect"))
				{
					if (i+7 < words.length && words[i+4].equals("with") && words[i+6].equals("as"))
					{
						String str = words[i+5].substring(1, words[i+5].length()-1);
						System.out.println(">>>>>>>>>>>>> words[i+5]= " + words[i+5]);
						
						if (print)
							System.out.println(">>>>> obj= " + obj + ", action= " + action + ", params= " + str);
						String[] params = splitParams(str, err);
						System.out.println(">>>>>>>>>>>>> words[i+7]= " + words[i+7]);
						if (params == null && err.size() > 0)
							return getErrorMsg(pos(i+5, words), err.firstElement());

						str = words[i+7].substring(1, words[i+7].length()-1);						
						// Unlike the execute branches, the expect variable list also goes through
						// splitParams.
						String[] vars = splitParams(str, err);
						
						StlOpExpect op = new StlOpExpect(obj, action, params, vars, false);
						String ret = op.parse(dic, objs);
						if (ret.equals("OK") == false)
							return getErrorMsg(pos(i+7, words), ret);

						mChildren.add(op);						
						i+=8;
					}
					else if (i+5 < words.length && words[i+4].equals("as"))
					{
						String str = words[i+5].substring(1, words[i+5].length()-1);								
						String[] vars = splitParams(str, err);

						StlOpExpect op = new StlOpExpect(obj, action, null, vars, false);
						String ret = op.parse(dic, objs);
						if (ret.equals("OK") == false)
							return getErrorMsg(pos(i+5, words), ret);

						mChildren.add(op);
						i+=6;
					}
					else if (i+7 < words.length && words[i+4].equals("with") && words[i+6].equals("error"))
					{
						String str = words[i+5].substring(1, words[i+5].length()-1);
						System.out.println(">>>>>>>>>>>>> words[i+5]= " + words[i+5]);
						
						if (print)
							System.out.println(">>>>> obj= " + obj + ", action= " + action + ", params= " + str);
						String[] params = splitParams(str, err);
						System.out.println(">>>>>>>>>>>>> words[i+7]= " + words[i+7]);
						if (params == null && err.size() > 0)
							return getErrorMsg(pos(i+5, words), err.firstElement());

						str = words[i+7].substring(1, words[i+7].length()-1);						
						String[] vars = splitParams(str, err);
						
						StlOpExpect op = new StlOpExpect(obj, action, params, vars, true);
						String ret = op.parse(dic, objs);
						if (ret.equals("OK") == false)
							return getErrorMsg(pos(i+7, words), ret);

						mChildren.add(op);						
						i+=8;
					}
					else if (i+5 < words.length && words[i+4].equals("error"))
					{
						String str = words[i+5].substring(1, words[i+5].length()-1);								
						String[] vars = splitParams(str, err);
						
						StlOpExpect op = new StlOpExpect(obj, action, null, vars, true);
						String ret = op.parse(dic, objs);
						if (ret.equals("OK") == false)
							return getErrorMsg(pos(i+5, words), ret);

						mChildren.add(op);
						i+=6;
					}
					else 
						return getErrorMsg(mContent.length()-1, "Invalid expect statement: missing 'as' or 'error");
				}
				else if (words[i+2].equals("term"))
				{
					if (i+5 < words.length && words[i+4].equals("as"))
					{
						StlTerm term = new StlTerm(words[i+1], words[i+3], words[i+5]);
						String ret = term.parse(dic, objs);
						if (ret.equals("OK") == false)
							return getErrorMsg(pos(i+2, words), ret);

						mChildren.add(term);
						i+=6;
					}
					else
					{
						return getErrorMsg(mContent.length()-1, "Invalid term statement: missing commands or variable definition");
					}
				}
				else
				{
					return getErrorMsg(mContent.length()-1, "Invalid on statement: missing operation execute or expect");
				}
			}
			else if (w.equals("label"))
			{
				if (i+1 < words.length)
				{
					mLabel = words[i+1];

					if (dic.get(mLabel) != null)
						return getErrorMsg(pos(i+1, words), "Label " + mLabel + " already exists");
					
					dic.put(mLabel, this);
					i+=2;
				}
				else
					return getErrorMsg(mContent.length()-1, "Undefined label");
			}
			else if (w.equals("fatal"))
			{
				mFatal = true;
				i++;
			}
			else if (w.equals("critical"))
			{
				mCritical = true;
				i++;
			}
			
			else if (w.equals("wait"))
			{				
				if (i+1 < words.length)
				{
					StlOpWait ow = new StlOpWait(words[i+1].trim());
					String ret = ow.parse(dic, objs);
					if (ret.equals("OK") == false)
						return getErrorMsg(pos(i, words), "failed parse waiting time: " + ret);
					
					mChildren.add(ow);
					i += 2;
				}
				else 
					return getErrorMsg(mContent.length()-1, "Undefined wait");
			}
			else if (w.equals("depend"))
			{				
				if (i+1 < words.length)
				{
					String str = words[i+1].trim();
					if (str.startsWith("("))
						str = str.substring(1, str.length()-1).trim();
					
					mDependants = new StlDependants(str);
					String ret = mDependants.parse(dic, objs);
					if (ret.equals("OK") == false)
						return getErrorMsg(mContent.length()-1, "Incorrect dependancy expression: " + ret);
					
					i += 2;
				}
				else 
					return getErrorMsg(mContent.length()-1, "Undefined depend");
			}
			else if (w.equals("do"))
			{				
				if (i+1 < words.length)
				{
					String details = words[i+1].substring(1, words[i+1].length()-1);
					StlOpDo d = new StlOpDo(details);
					
					String ret = d.parse(dic, objs);
					if (ret.equals("OK") == false)
						return getErrorMsg(pos(i+1, words), ret);
					
					mChildren.add(d);
					
					i += 2;
				}
				else 
					return getErrorMsg(mContent.length()-1, "Undefined do");
			}
			else if (w.equals("verify"))
			{				
				if (i+1 < words.length)
				{
					String logicExp = words[i+1].substring(1, words[i+1].length()-1);
					StlOpVerify verify = new StlOpVerify(logicExp);
					
					String ret = verify.parse(dic, objs);
					if (ret.equals("OK") == false)
						return getErrorMsg(pos(i+1, words), ret);
					
					mChildren.add(verify);
					
					i += 2;
					mVerify = true;
				}
				else 
					return getErrorMsg(mContent.length()-1, "Undefined verify");
			}
			else if (w.equals("manual_verify"))
			{				
				if (i+1 < words.length)
				{
					String details = words[i+1].substring(1, words[i+1].length()-1);
					StlOpManualVerify d = new StlOpManualVerify(details);
					
					String ret = d.parse(dic, objs);
					if (ret.equals("OK") == false)
						return getErrorMsg(pos(i+1, words), ret);
					
					mChildren.add(d);
					
					i += 2;
				}
				else 
					return getErrorMsg(mContent.length()-1, "Undefined do");
			}
			else if (w.equals("parallel"))
			{
				if (i+2 < words.length && words[i+1].startsWith("(") && words[i+2].startsWith("{"))
				{
					String exp = words[i+1].substring(1, words[i+1].length()-1);
					String content = words[i+2].substring(1, words[i+2].length()-1);
					
					StlOpParallel parallel = new StlOpParallel(exp, content + "\n");
					
					String ret = parallel.parse(dic, objs);
					if (ret.equals("OK") == false)
						return getErrorMsg(pos(i+2, words), ret);
					
					mChildren.add(parallel);
					mParallel = true;
					
					i += 3;
				}
				else if (i+1 < words.length && words[i+1].startsWith("{"))
				{
					String content = words[i+1].substring(1, words[i+1].length()-1);
					
					StlOpParallel parallel = new StlOpParallel(null, content + "\n");
					
					String ret = parallel.parse(dic, objs);
					if (ret.equals("OK") == false)
						return getErrorMsg(pos(i+1, words), ret);
					
					mChildren.add(parallel);
					mParallel = true;
					
					i += 2;
				}
				else
					return "Undefined parallel";
			}
			else if (w.equals("serial"))
			{
				if (i+2 < words.length && words[i+2].startsWith("{"))
				{
					String exp = words[i+1].trim();
					if (exp.startsWith("("))
						exp = exp.substring(1, words[i+1].length()-1);
					
					String content = words[i+2].substring(1, words[i+2].length()-1);
					
					StlOpSerial serial = new StlOpSerial(exp, content + "\n");
					
					String ret = serial.parse(dic, objs);
					if (ret.equals("OK") == false)
						return getErrorMsg(pos(i+1, words), ret);
					
					mChildren.add(serial);
					mSerial = true;
					
					i += 3;
				}
				else
					return getErrorMsg(mContent.length(), "Undefined serial");
			}
			else if (w.equals("if"))
			{
				if (i+2 < words.length && words[i+2].startsWith("{"))
				{
					int n = i+3;
					while (n < words.length && words[n].equals("elseif"))
						n += 3;
					
					if (n+1 < words.length && words[n].equals("else"))
						n++;
					else if (n-1 < words.length)
						n--;
					else
						return getErrorMsg(mContent.length()-1, "Invalid if statement");
					
					String[] ww = new String[n-i+1];
					for (int kk = 0; kk < n-i+1; ++kk)
					{
						ww[kk] = words[i+kk];
					}
										
					StlOpIf oif = new StlOpIf(ww);
					String ret = oif.parse(dic, objs);
					if (ret.equals("OK") == false)
						return getErrorMsg(pos(i+1, words), ret);
					
					mChildren.add(oif);
					mIf = true;

					i = n+1;
				}
				else
					return getErrorMsg(mContent.length(), "Undefined if");
			}
			else
				return getErrorMsg(pos(i, words), "Unknown keyword '" + w + "' or missing ';' at '" + mContent + "'");
		}
		
		if (st != 0)
			return getErrorMsg(mContent.length()-1, "Unexpected end of test step definition");
		return "OK";		
	}

	
	
	/**
	 * Builds the children of this step from mContent and returns "OK", or the first error
	 * formatted by getErrorMsg with a position from pos. The keyword at index i decides how many
	 * following words belong to its clause, and i jumps past them. On an error the method returns
	 * at once; ops added for earlier clauses stay in mChildren and earlier label registrations
	 * stay in the dictionary.
	 */
	@Override
	public String parse(StlDictionary dic, PlatformObjects objs)
	{
		int i = 0;
		int st = 0;
		mBuf.clean();
		Vector<String> err = new Vector<String>();
		
		// preprocess signals failure only by returning null, with its one message at the front of
		// err.
		String[] words = preprocess(dic, objs, err);
		if (words == null)
			return err.firstElement();
		
		boolean print = false;
		
		while (i < words.length)
		{
			String w = words[i];
			if (w.equals("on"))
			{
				// Every on clause needs at least four words from i: on, the object name, the
				// operation word and one more word.
				if (i+3 >= words.length)
					return getErrorMsg(mContent.length()-1, "In sufficient arguments for 'on' operation");
				
				String obj = words[i+1];
				StlBaseElement elem = dic.get(obj);
				if (elem == null)
					return getErrorMsg(pos(i+1, words), "object name '" + obj + "' undefined!");
				
				// The word after on must name an StlObject already entered in the dictionary; its
				// template suite decides below which op class is built.
				if ((elem instanceof StlObject) == false)
					return getErrorMsg(pos(i+1, words), "object name '" + obj + "' is not StlObject!");
				StlObject o = (StlObject)elem;
				
				String action = words[i+3];
				
				if (words[i+2].equals("execute"))
				{
					// Forms are tried longest first: with..error..timeout takes 10 words,
					// with..error and with..timeout take 8, with takes 6 and the bare form 4. An
					// error list is accepted only after a with list. Example: "on dev execute run
					// error (e)" matches no longer form, so only 4 words are taken and "error" is
					// then read as an unknown keyword.
					if (i+9 < words.length && words[i+4].equals("with") && words[i+6].equals("error") && words[i+8].equals("timeout"))
					{
						String str = words[i+5].substring(1, words[i+5].length()-1);
						if (print)
							System.out.println("StlTestStep.parse: >>>>> obj= " + obj + ", action= " + action + ", params= " + str);
						// substring(1, length-1) strips the block's brackets, so "(a,b)" becomes
						// "a,b"; the list is then split on every comma with spaces kept, so a
						// comma inside quotes still splits.
						String[] params = str.split(",");

						str = words[i+7].substring(1, words[i+7].length()-1);
						String[] vars = str.split(",");
						
						int timeout = 0;
						// A timeout that Integer.parseInt rejects ends parsing, with the position
						// set to the end of the text.
						try
						{
							timeout = Integer.parseInt(words[i+9].trim());
						}
						catch (Exception e)
						{
							return getErrorMsg(mContent.length()-1, "Integer expected for timeout");
						}

						// An object with a template suite gets an StlOpTemplate built from the
						// same values instead of an StlOpExecute.
						if (o.getTemplateSuite() == null)
						{
							StlOpExecute op = new StlOpExecute(obj, action, params, vars, timeout);
							String ret = op.parse(dic, objs);
							if (ret.equals("OK") == false)
								return getErrorMsg(pos(i+6, words), ret);
	
							mChildren.add(op);
						}
						else
						{
							StlOpTemplate op = new StlOpTemplate(obj, action, params, vars, timeout);
							String ret = op.parse(dic, objs);
							if (ret.equals("OK") == false)
								return getErrorMsg(pos(i+6, words), ret);

							mChildren.add(op);
						}
						
						i+=10;
					}					
					else if (i+7 < words.length && words[i+4].equals("with") && words[i+6].equals("error"))
					{
						String str = words[i+5].substring(1, words[i+5].length()-1);
						if (print)
							System.out.println("StlTestStep.parse: >>>>> obj= " + obj + ", action= " + action + ", params= " + str);
						String[] params = str.split(",");

						str = words[i+7].substring(1, words[i+7].length()-1);
						String[] vars = str.split(",");
												
						if (o.getTemplateSuite() == null)
						{
							StlOpExecute op = new StlOpExecute(obj, action, params, vars, 0);
							String ret = op.parse(dic, objs);
							if (ret.equals("OK") == false)
								return getErrorMsg(pos(i+6, words), ret);
	
							mChildren.add(op);
						}			
						else
						{
							StlOpTemplate op = new StlOpTemplate(obj, action, params, vars, 0);
							String ret = op.parse(dic, objs);
							if (ret.equals("OK") == false)
								return getErrorMsg(pos(i+6, words), ret);
	
							mChildren.add(op);

						}
							
						i+=8;
					}
					else if (i+7 < words.length && words[i+4].equals("with") && words[i+6].equals("timeout"))
					{
						String str = words[i+5].substring(1, words[i+5].length()-1);
						if (print)
							System.out.println("StlTestStep.parse: >>>>> obj= " + obj + ", action= " + action + ", params= " + str);
						String[] params = str.split(",");

						int timeout = 0;
						try
						{
							timeout = Integer.parseInt(words[i+7].trim());
						}
						catch (Exception e)
						{
							return getErrorMsg(mContent.length()-1, "Integer expected for timeout");
						}
						
						if (o.getTemplateSuite() == null)
						{
							StlOpExecute op = new StlOpExecute(obj, action, params, null, timeout);
							String ret = op.parse(dic, objs);
							if (ret.equals("OK") == false)
								return getErrorMsg(pos(i+6, words), ret);
	
							mChildren.add(op);
						}
						else
						{
							StlOpTemplate op = new StlOpTemplate(obj, action, params, null, timeout);
							String ret = op.parse(dic, objs);
							if (ret.equals("OK") == false)
								return getErrorMsg(pos(i+6, words), ret);
	
							mChildren.add(op);

						}
						
						i+=8;
					}
					else if (i+5 < words.length && words[i+4].equals("with"))
					{
						String str = words[i+5].substring(1, words[i+5].length()-1);
						String[] params = str.split(",");
						
						if (o.getTemplateSuite() == null)
						{
							StlOpExecute op = new StlOpExecute(obj, action, params, null, 0);
							String ret = op.parse(dic, objs);
							if (ret.equals("OK") == false)
								return getErrorMsg(pos(i+5, words), ret);

							mChildren.add(op);
						}
						else
						{
							StlOpTemplate op = new StlOpTemplate(obj, action, params, null, 0);
							String ret = op.parse(dic, objs);
							if (ret.equals("OK") == false)
								return getErrorMsg(pos(i+5, words), ret);

							mChildren.add(op);

						}

						i+=6;
					}
					else
					{
						if (o.getTemplateSuite() == null)
						{
							StlOpExecute op = new StlOpExecute(obj, action, null, null, 0);
							String ret = op.parse(dic, objs);
							if (ret.equals("OK") == false)
								return getErrorMsg(pos(i+3, words), ret);

							mChildren.add(op);
						}
						else
						{
							StlOpTemplate op = new StlOpTemplate(obj, action, null, null, 0);
							String ret = op.parse(dic, objs);
							if (ret.equals("OK") == false)
								return getErrorMsg(pos(i+3, words), ret);

							mChildren.add(op);

						}
						i+=4;
					}
				}
				else if (words[i+2].equals("expect"))
				{
					// expect forms: with..as and with..error take 8 words, as and error take 6;
					// with..as is tried before with..error, as before error. The last StlOpExpect
					// argument is true only for the error forms.
					if (i+7 < words.length && words[i+4].equals("with") && words[i+6].equals("as"))
					{
						String str = words[i+5].substring(1, words[i+5].length()-1);						
						if (print)
							System.out.println(">>>>> obj= " + obj + ", action= " + action + ", params= " + str);
						String[] params = str.split(",");

						str = words[i+7].substring(1, words[i+7].length()-1);
						String[] vars = str.split(",");
						
						if (o.getTemplateSuite() == null)
						{
							StlOpExpect op = new StlOpExpect(obj, action, params, vars, false);
							String ret = op.parse(dic, objs);
							if (ret.equals("OK") == false)
								return getErrorMsg(pos(i+7, words), ret);
	
							mChildren.add(op);						
						}
						else
						{
							// StlOpTemplate has no error flag and receives a zero timeout, so for
							// a template object the as and error forms of expect build the same
							// op.
							StlOpTemplate op = new StlOpTemplate(obj, action, params, vars, 0);
							String ret = op.parse(dic, objs);
							if (ret.equals("OK") == false)
								return getErrorMsg(pos(i+7, words), ret);
	
							mChildren.add(op);
						}
						
						i+=8;
					}
					else if (i+5 < words.length && words[i+4].equals("as"))
					{
						String str = words[i+5].substring(1, words[i+5].length()-1);								
						String[] vars = str.split(",");

						if (o.getTemplateSuite() == null)
						{
							StlOpExpect op = new StlOpExpect(obj, action, null, vars, false);
							String ret = op.parse(dic, objs);
							if (ret.equals("OK") == false)
								return getErrorMsg(pos(i+5, words), ret);

							mChildren.add(op);
						}
						else
						{
							StlOpTemplate op = new StlOpTemplate(obj, action, null, vars, 0);
							String ret = op.parse(dic, objs);
							if (ret.equals("OK") == false)
								return getErrorMsg(pos(i+5, words), ret);

							mChildren.add(op);
						}
						i+=6;
					}
					else if (i+7 < words.length && words[i+4].equals("with") && words[i+6].equals("error"))
					{
						String str = words[i+5].substring(1, words[i+5].length()-1);						
						if (print)
							System.out.println(">>>>> obj= " + obj + ", action= " + action + ", params= " + str);
						String[] params = str.split(",");

						str = words[i+7].substring(1, words[i+7].length()-1);
						String[] vars = str.split(",");
						
						if (o.getTemplateSuite() == null)
						{
							StlOpExpect op = new StlOpExpect(obj, action, params, vars, true);
							String ret = op.parse(dic, objs);
							if (ret.equals("OK") == false)
								return getErrorMsg(pos(i+7, words), ret);
	
							mChildren.add(op);						
						}
						else
						{
							StlOpTemplate op = new StlOpTemplate(obj, action, params, vars, 0);
							String ret = op.parse(dic, objs);
							if (ret.equals("OK") == false)
								return getErrorMsg(pos(i+7, words), ret);
	
							mChildren.add(op);
						}
						
						i+=8;
					}
					else if (i+5 < words.length && words[i+4].equals("error"))
					{
						String str = words[i+5].substring(1, words[i+5].length()-1);								
						String[] vars = str.split(",");

						if (o.getTemplateSuite() == null)
						{
							StlOpExpect op = new StlOpExpect(obj, action, null, vars, true);
							String ret = op.parse(dic, objs);
							if (ret.equals("OK") == false)
								return getErrorMsg(pos(i+5, words), ret);

							mChildren.add(op);
						}
						else
						{
							StlOpTemplate op = new StlOpTemplate(obj, action, null, vars, 0);
							String ret = op.parse(dic, objs);
							if (ret.equals("OK") == false)
								return getErrorMsg(pos(i+5, words), ret);

							mChildren.add(op);
						}

						i+=6;
					}
					else 
						return getErrorMsg(mContent.length()-1, "Invalid expect statement: missing 'as' or 'error'");
				}
				else if (words[i+2].equals("term"))
				{
					// A term clause reads on obj term X as Y; StlTerm gets the object name, the
					// word in the action slot and the word after as, and a missing as is an error.
					if (i+5 < words.length && words[i+4].equals("as"))
					{
						StlTerm term = new StlTerm(words[i+1], words[i+3], words[i+5]);
						String ret = term.parse(dic, objs);
						if (ret.equals("OK") == false)
							return getErrorMsg(pos(i+2, words), ret);

						mChildren.add(term);
						i+=6;
					}
					else
					{
						return getErrorMsg(mContent.length()-1, "Invalid term statement: missing commands or variable definition");
					}
				}
				else
				{
					return getErrorMsg(mContent.length()-1, "Invalid on statement: missing operation execute or expect");
				}
			}
			else if (w.equals("label"))
			{
				// The name must not already be a key in the dictionary, whatever kind of element
				// that key holds; the step then stores itself under that name.
				if (i+1 < words.length)
				{
					mLabel = words[i+1];

					if (dic.get(mLabel) != null)
						return getErrorMsg(pos(i+1, words), "Label " + mLabel + " already exists");
					
					dic.put(mLabel, this);
					i+=2;
				}
				else
					return getErrorMsg(mContent.length()-1, "Undefined label");
			}
			else if (w.equals("fatal"))
			{
				mFatal = true;
				i++;
			}
			else if (w.equals("critical"))
			{
				mCritical = true;
				i++;
			}
			
			else if (w.equals("wait"))
			{				
				// The next word, trimmed, is handed to StlOpWait; its own error message gets a
				// prefix, and the position is that of the wait keyword.
				if (i+1 < words.length)
				{
					StlOpWait ow = new StlOpWait(words[i+1].trim());
					String ret = ow.parse(dic, objs);
					if (ret.equals("OK") == false)
						return getErrorMsg(pos(i, words), "failed parse waiting time: " + ret);
					
					mChildren.add(ow);
					i += 2;
				}
				else 
					return getErrorMsg(mContent.length()-1, "Undefined wait");
			}
			else if (w.equals("depend"))
			{				
				if (i+1 < words.length)
				{
					// The expression may be written with or without surrounding parentheses; both
					// give the same text to StlDependants.
					String str = words[i+1].trim();
					if (str.startsWith("("))
						str = str.substring(1, str.length()-1).trim();
					
					mDependants = new StlDependants(str);
					String ret = mDependants.parse(dic, objs);
					if (ret.equals("OK") == false)
						return getErrorMsg(mContent.length()-1, "Incorrect dependancy expression: " + ret);
					
					i += 2;
				}
				else 
					return getErrorMsg(mContent.length()-1, "Undefined depend");
			}
			else if (w.equals("do"))
			{				
				if (i+1 < words.length)
				{
					// do, verify and manual_verify each take the next word as a block and pass its
					// contents, without the outer brackets, to their op.
					String details = words[i+1].substring(1, words[i+1].length()-1);
					StlOpDo d = new StlOpDo(details);
					
					String ret = d.parse(dic, objs);
					if (ret.equals("OK") == false)
						return getErrorMsg(pos(i+1, words), ret);
					
					mChildren.add(d);
					
					i += 2;
				}
				else 
					return getErrorMsg(mContent.length()-1, "Undefined do");
			}
			else if (w.equals("verify"))
			{				
				if (i+1 < words.length)
				{
					String logicExp = words[i+1].substring(1, words[i+1].length()-1);
					StlOpVerify verify = new StlOpVerify(logicExp);
					
					String ret = verify.parse(dic, objs);
					if (ret.equals("OK") == false)
						return getErrorMsg(pos(i+1, words), ret);
					
					mChildren.add(verify);
					
					i += 2;
					mVerify = true;
				}
				else 
					return getErrorMsg(mContent.length()-1, "Undefined verify");
			}
			else if (w.equals("manual_verify"))
			{				
				if (i+1 < words.length)
				{
					String details = words[i+1].substring(1, words[i+1].length()-1);
					StlOpManualVerify d = new StlOpManualVerify(details);
					
					String ret = d.parse(dic, objs);
					if (ret.equals("OK") == false)
						return getErrorMsg(pos(i+1, words), ret);
					
					mChildren.add(d);
					
					i += 2;
					mVerify = true;
				}
				else 
					return getErrorMsg(mContent.length()-1, "Undefined do");
			}
			else if (w.equals("parallel"))
			{
				// parallel takes either a (...) expression followed by a {...} body, or just a
				// body; the body gets a newline appended before StlOpParallel parses it. Any other
				// shape returns the bare text "Undefined parallel", without getErrorMsg.
				if (i+2 < words.length && words[i+1].startsWith("(") && words[i+2].startsWith("{"))
				{
					String exp = words[i+1].substring(1, words[i+1].length()-1);
					String content = words[i+2].substring(1, words[i+2].length()-1);
					
					StlOpParallel parallel = new StlOpParallel(exp, content + "\n");
					
					String ret = parallel.parse(dic, objs);
					if (ret.equals("OK") == false)
						return getErrorMsg(pos(i+2, words), ret);
					
					mChildren.add(parallel);
					mParallel = true;
					
					i += 3;
				}
				else if (i+1 < words.length && words[i+1].startsWith("{"))
				{
					String content = words[i+1].substring(1, words[i+1].length()-1);
					
					StlOpParallel parallel = new StlOpParallel(null, content + "\n");
					
					String ret = parallel.parse(dic, objs);
					if (ret.equals("OK") == false)
						return getErrorMsg(pos(i+1, words), ret);
					
					mChildren.add(parallel);
					mParallel = true;
					
					i += 2;
				}
				else
					return "Undefined parallel";
			}
			else if (w.equals("serial"))
			{
				if (i+2 < words.length && words[i+2].startsWith("{"))
				{
					// serial needs some word followed by a {...} body; the word loses its brackets
					// only when it starts with '(', otherwise it is passed unchanged.
					String exp = words[i+1].trim();
					if (exp.startsWith("("))
						exp = exp.substring(1, words[i+1].length()-1);
					
					String content = words[i+2].substring(1, words[i+2].length()-1);
					
					StlOpSerial serial = new StlOpSerial(exp, content + "\n");
					
					String ret = serial.parse(dic, objs);
					if (ret.equals("OK") == false)
						return getErrorMsg(pos(i+1, words), ret);
					
					mChildren.add(serial);
					mSerial = true;
					
					i += 3;
				}
				else
					return getErrorMsg(mContent.length(), "Undefined serial");
			}
			else if (w.equals("if"))
			{
				if (i+2 < words.length && words[i+2].startsWith("{"))
				{
					// Finds the last word of the if chain: if (c) {b}, then any number of elseif
					// (c) {b} of three words each, then an optional else {b}. Example: for if (a)
					// {x} else {y} label L, n starts at 3, sees else and becomes 4, so words 0 to
					// 4 go to StlOpIf and i becomes 5 at label.
					int n = i+3;
					while (n < words.length && words[n].equals("elseif"))
						n += 3;
					
					// Without an else, n steps back to the last body. If an elseif ran past the
					// end, n-1 lies beyond the words and the chain is rejected: for if (a) {x}
					// elseif, n becomes 6 with only 4 words. A trailing else without a body is
					// left out of the chain and then fails as an unknown keyword.
					if (n+1 < words.length && words[n].equals("else"))
						n++;
					else if (n-1 < words.length)
						n--;
					else
						return getErrorMsg(mContent.length()-1, "Invalid if statement");
					
					String[] ww = new String[n-i+1];
					for (int kk = 0; kk < n-i+1; ++kk)
					{
						ww[kk] = words[i+kk];
					}
										
					StlOpIf oif = new StlOpIf(ww);
					String ret = oif.parse(dic, objs);
					if (ret.equals("OK") == false)
						return getErrorMsg(pos(i+1, words), ret);
					
					mChildren.add(oif);
					mIf = true;

					i = n+1;
				}
				else
					return getErrorMsg(mContent.length(), "Undefined if");
			}
			else if (w.equals("break"))
			{
				// break takes no argument, and its op is added without a parse call.
				StlOpBreak brk = new StlOpBreak();
				mChildren.add(brk);
				i++;
			}
			else
				return getErrorMsg(pos(i, words), "Unknown keyword '" + w + "' or missing ';' at '" + mContent + "'");
		}
		
		if (st != 0)
			return getErrorMsg(mContent.length()-1, "Unexpected end of test step definition");
		return "OK";
	}

	public String getLabel()
	{
		return mLabel;
	}

	public StlDependants getDependants()
	{
		return mDependants;
	}

	public boolean isSerial()
	{
		return mSerial;
	}
	
	public boolean isVerify()
	{
		return mVerify;
	}

	public boolean isParallel()
	{
		return mParallel;
	}
	
	public boolean isIf()
	{
		return mIf;
	}
	
	/**
	 * Keeps the StlOp children in their order; null when there are no children at all, but an
	 * empty vector when children exist and none is an StlOp.
	 */
	public Vector<StlOp> getOps()
	{
		if (mChildren == null || mChildren.size() == 0)
			return null;
		
		Vector<StlOp> v = new Vector<StlOp>();
		for (int i = 0; i < mChildren.size(); ++i)
		{
			StlBaseElement elem = mChildren.elementAt(i);
			if (elem instanceof StlOp)
			{
				v.add((StlOp)elem);
			}
		}
		
		return v;
	}
	
	/**
	 * Only replaces the name; unlike a label clause it neither checks nor updates the dictionary.
	 */
	public void setLabel(String label)
	{
		mLabel = label;
	}
	
	/**
	 * Looks only into StlOpSerial children: each child of a serial is cast to StlOpGroup, so any
	 * other type there throws ClassCastException, and only direct StlObject children of those
	 * groups are collected. Returns null when the step has no children, else a possibly empty
	 * vector.
	 */
	public Vector<StlObject> retrieveObjects()
	{
		if (this.getChildren() == null)
			return null;
				
		Vector<StlObject> v = new Vector<StlObject>();

		for (int j = 0; j < this.getChildren().size(); ++j)
		{
			StlBaseElement ee = this.getChildren().elementAt(j);
			if ((ee instanceof StlOpSerial) == false)
				continue;
			
			StlOpSerial s = (StlOpSerial)ee;
			Vector<StlBaseElement> c = s.getChildren();
			if (c == null)
				continue;
			
			for (int k = 0; k < c.size(); ++k)
			{
				StlOpGroup grp = (StlOpGroup)c.elementAt(k);
				Vector<StlBaseElement> cc = grp.getChildren();
				if (cc == null)
					continue;
				
				for (int m = 0; m < cc.size(); ++m)
				{
					StlBaseElement eee = cc.elementAt(m);
					if ((eee instanceof StlObject) == false)
						continue;
					
					v.add((StlObject)eee);
				}
			}
		}

		return v; 
	}
	
	/**
	 * Walks serial blocks exactly as retrieveObjects does, collecting StlMapItem children of their
	 * groups, but returns null instead of an empty vector when none is found.
	 */
	public Vector<StlMapItem> retrieveMapItems()
	{
		if (this.getChildren() == null)
			return null;
				
		Vector<StlMapItem> v = new Vector<StlMapItem>();

		for (int j = 0; j < this.getChildren().size(); ++j)
		{
			StlBaseElement ee = this.getChildren().elementAt(j);
			if ((ee instanceof StlOpSerial) == false)
				continue;
			
			StlOpSerial s = (StlOpSerial)ee;
			Vector<StlBaseElement> c = s.getChildren();
			if (c == null)
				continue;
			
			for (int k = 0; k < c.size(); ++k)
			{
				StlOpGroup grp = (StlOpGroup)c.elementAt(k);
				Vector<StlBaseElement> cc = grp.getChildren();
				if (cc == null)
					continue;
							
				for (int m = 0; m < cc.size(); ++m)
				{
					StlBaseElement eee = cc.elementAt(m);
					if ((eee instanceof StlMapItem) == false)
						continue;
								
					v.add((StlMapItem)eee);
				}
			}
		}

		if (v.size() > 0)
			return v; 
		else
			return null;
	}
	
	public boolean isFatal()
	{
		return mFatal;
	}
	
	public boolean isCritical()
	{
		return mCritical;
	}
	
	/**
	 * Meant to be called repeatedly; each call drives only the current op once. Returns true when
	 * the step is finished or the result asks to stop, false while ops remain. Example with three
	 * ops that each finish on their first call: the calls return false, false, then true.
	 */
	public boolean run(Test.TEngineThread engine, Long time, Test.RunResult result)
	{
		// Nothing in this class resets mOps or mNextOp. After the last op finishes, further calls
		// run nothing and return false; a step without ops is done at once.
		if (mOps == null)
		{
			mOps = this.getOps();
			if (mOps == null)
				mOps = new Vector<StlOp>();
			mNextOp = 0;
		}
		if (mOps.isEmpty())
		{
			result.setResult(0, "OK: no ops");
			return true;
		}
		
		if (mNextOp < mOps.size())
		{
			StlOp op = mOps.elementAt(mNextOp);
			
			// The op receives the step's text from toString(true) together with the same time and
			// result objects; its return value tells whether it has finished.
			boolean done = op.run(engine, this.toString(true), time, result);
			// A stop request ends the step at once, and mNextOp is not advanced even when the op
			// reported done.
			if (result.isStop())
				return true;
			
			// An op that is not done is run again on the next call, so one op may span several
			// calls.
			if (done)
			{
				mNextOp++;
				if (mNextOp >= mOps.size())
					return true;
			}
		}
		
		return false;
	}
}
