/*
 * Rewrites the text of one step by cutting it into words, brace blocks and parenthesised
 * expressions with a character-driven state machine, and swapping each token found in mNames for
 * the entry at the same index in mReplacements. preprocess walks mContent once and picks a handler
 * for each segment from its opening character and from the step's first word. Plain words go
 * through replace, and brace blocks through replaceManual, replaceNameValuePairs, replaceIfElse or
 * replaceSerial. Parenthesised text goes through replaceExpression or replaceVectorExpression.
 * Failures are pushed to the front of the err vector and signalled by returning null, and the
 * partial flag lets an unfinished trailing segment be kept instead of rejected.
 */
package welrivia.cats.gpstl;

import welrivia.cats.te.PlatformObjects;

import java.util.Vector;

public class StlOpStepVirtual extends StlTestStep {
	/**
	 * Parallel to mReplacements: replace maps mNames[i] to mReplacements[i], so the two arrays are
	 * indexed together.
	 */
	String[] mNames = null;
	String[] mReplacements = null;
	
	public StlOpStepVirtual(String content, String[] names, String[] replacements) {
		super (content);
		mNames = names;
		mReplacements = replacements;
	}

	/**
	 * Full mode: a segment still open at the end of the content is an error, unless it is a plain
	 * word.
	 */
	protected String[] preprocess(StlDictionary dic, PlatformObjects objs, Vector<String> err) {
		return preprocess (err,dic,objs,false);
	}
	
	protected String[] preprocess(Vector<String> err, StlDictionary dic, PlatformObjects objs, boolean partial) {
		Vector<String> words = new Vector<String> ();
		
		/*
		 * 0 - waiting on first letter of a verb
		 * 1 - inside name-value field
		 * 10 - waiting on match )
		 * 11 - waiting on match ) for vector expressions
		 * 
		 *   -- manual section	 	 
		 * 4 - inside manual description
		 * 
		 *   -- if block section
		 * 83 - accepting if-else block
		 * 87 - accepting serial block
		 */
		int st = 0; // state
		// i scans mContent, start marks where the current segment began, and block_level counts
		// nesting inside brace blocks and parenthesised expressions.
		var i = 0;
		var start = 0;
		var block_level = 0;
		var manual = false;
		var first_key = true;
		var ifelse = false;
		var serial = false;
		
		var print = false;
		
		if (print) System.out.println("StlOpStepVirtual.preprocess: entering with partial is " + partial + " and content= '" 
					+ mContent + "'");
		
		// i is advanced after every character, so the opening character that moves state 0 into a
		// new state is never seen again by that new state.
		while (i < mContent.length()) {
			var c = mContent.charAt(i);
			switch (st) {
			case 0: 
				// Leading whitespace between segments is skipped; the first visible character
				// picks the next state.
				if (c == ' ' || c == '\t' || c == '\n');
				else if (c == '{') {
					start = i;
					if (ifelse == true)
						st = 83;
					else if (serial == true)
						st = 87;
					else
						st = 4;
					block_level = 1;
				}
				else if (c == '(') {
					// A '(' opens an expression, which is a vector expression after "serial".
					// block_level is 0 because the opening parenthesis is not recounted: for
					// "(a(b)c)" the inner '(' raises it to 1, the inner ')' lowers it to 0, and
					// the final ')' at level 0 closes the segment.
					start = i;
					if (serial == true)
						st = 11;
					else
						st = 10;
					block_level = 0;
				}
				else {
					// A word ends only at whitespace, so text such as "f(x)" or "a{b}" with no
					// blank before the bracket stays one word.
					start = i;
					st = 1;
				}
				break;
			case 1: 
				if (c == ' ' || c == '\t' || c == '\n') {
					var word = mContent.substring(start, i).trim();
					// Only the very first word is checked against the keywords. A keyword is kept
					// verbatim, while every other word, including a keyword spelling that appears
					// later, goes through replace.
					if (first_key == true) {
						first_key = false;
						// "do" or "manual_verify" makes the next brace block go through
						// replaceManual instead of being read as name-value pairs.
						if (word.equals("do") || word.equals("manual_verify"))
							manual = true;
						else if (word.equals("parallel")) {
							err.add(0, getErrorMsg(mContent.length(),"do not support nested paralles"));
							return null;
						}
						else if (word.equals("serial")) {
							serial = true;
						}
						else if (word.equals("if"))
							ifelse = true;
						else
							word = replace (word);
					}
					else
						word = replace (word);
					words.add(word);
					st = 0;
				}
				break;
				
			case 4:
				// A state-4 block may not contain another '{', so the first '}' always closes it,
				// and the segment includes both braces.
				if (c == '{') {
					err.add(0, getErrorMsg(mContent.length(),"nested block is not allowed"));
					return null;
				}
				else if (c == '}') {
					block_level --;
					var word = mContent.substring(start, i+1);
					// manual is cleared after its first block, so any further brace blocks in the
					// same step are read as name-value lists.
					if (manual == true) {
						manual = false;
						word = replaceManual (word);
						words.add(word);
					}
					else {
						word = replaceNameValuePairs(word, err);
						if (word == null)
							return null;
						words.add(word);
					}
					st = 0;
				}
				break;

			case 10:
				if (c == '(') 
					block_level ++;
				else if (c == ')') {
					if (block_level == 0) {
						var wd = mContent.substring(start, i+1);
						if (print) System.out.println("StlOpStepVirtual.preprocess: expression prior = '" + wd + "'");
						var word = replaceExpression(wd,dic,objs,err);
						if (print) System.out.println("StlOpStepVirtual.preprocess: expression after = '" + word + "'");
						if (word == null) 
							return null;
						words.add(word);
						st = 0;
					}
					else
						block_level --;			
				}
				break;
				
			case 11:
				if (c == '(') 
					block_level ++;
				else if (c == ')') {
					if (block_level == 0) {
						var wd = mContent.substring(start, i+1);
						if (print) System.out.println("StlOpStepVirtual.preprocess: vector expression prior = '" + wd + "'");
						var word = replaceVectorExpression(wd,dic,objs,err);
						if (print) System.out.println("StlOpStepVirtual.preprocess: vector expression after = '" + word + "'");
						if (word == null) 
							return null;
						words.add(word);
						st = 0;
					}
					else
						block_level --;			
				}
				break;
			
			// Nested braces are counted so that the whole if-else body, up to its matching '}',
			// becomes one segment: for "{ a { b } }" the level goes 1, 2, 1, 0.
			case 83: // inputting if-else block
				if (c == '{') 
					block_level ++;
				else if (c == '}') {
					block_level --;
					if (block_level == 0) {
						var word = mContent.substring(start, i+1);
						word = replaceIfElse (word,dic, objs, err);
						if (word == null) {
							return null;
						}
						words.add(word);
						st = 0;
					}
				}
				break;
			
			// Same brace counting as the if-else state, but the finished segment is rewritten by
			// replaceSerial.
			case 87: // inputting serial block
				if (c == '{') 
					block_level ++;
				else if (c == '}') {
					block_level --;
					if (block_level == 0) {
						var word = mContent.substring(start, i+1);
						word = replaceSerial (word,dic, objs, err);
						if (word == null) {
							return null;
						}
						words.add(word);
						st = 0;
					}
				}
				break;
			}
			i++;
		}
		
		// In full mode, a word that runs to the end of the content is finished here. It is kept
		// verbatim only when it is the first word and one of the five keywords; otherwise it is
		// replaced.
		if (partial == false) {
			if (st == 1) {
				var word = mContent.substring(start).trim();
				if (first_key == false || !(word.equals("do") || word.equals("manual_verify")
						|| word.equals("parallel") || word.equals("serial") || word.equals("if")))
					word = replace (word);
				words.add(word);
			}
			else if (st != 0) {
				err.add(0, getErrorMsg(mContent.length(), "Invalid format in step, st= " + 
						st + ", content= '" + mContent+ "'"));
				return null;
			}
			// Reached when the content is empty or only whitespace.
			if (words.size() == 0) {
				err.add(0, getErrorMsg(mContent.length(),"Empty Step"));
				return null;
			}
		}
		else {
			if (print) System.out.println("StlOpStepVirtual: words= " + words.size() + ", mContent= '" + mContent + "'");
			if (print) {
				for (var ii = 0; ii < words.size(); ii++) {
					System.out.println("StlOpStepVirtual.preprocess: words[" + ii + "]= '" + words.elementAt(ii));
				}
			}
			
			// In partial mode, an unfinished word, expression or plain block is added raw from its
			// start, untrimmed and without substitution.
			if (st == 1) {
				var word = mContent.substring(start);
				words.add(word);
			}
			else if (st == 10 || st == 11 || st == 4) {
				var word = mContent.substring(start);
				words.add(word);
			}
			
			else if (st == 83) {
				var word = mContent.substring(start);
				if (print) System.out.println("StlOpStepVirtual: if block word= '" + word + "'");
				word = replaceIfElse (word,dic, objs, err);
				if (word == null) {
					if (print) System.out.println("StlOpStepVirtual: replaceIfElse failed err = " + err.firstElement());
					return null;
				}
				if (print) System.out.println("StlOpStepVirtual: replaceIfElse successful word => '" + word + "'");
				words.add(word);
			}
			else if (st == 87 ) {
				var word = mContent.substring(start);
				if (print) System.out.println("StlOpStepVirtual: serial block word= '" + word + "'");
				word = replaceSerial (word,dic, objs, err);
				if (word == null) {
					if (print) System.out.println("StlOpStepVirtual: replaceSerial failed err = " + err.firstElement());
					return null;
				}
				if (print) System.out.println("StlOpStepVirtual: replaceSerial successful word => '" + word + "'");
				words.add(word);
			}
			if (words.size() == 0) {
				err.add(0, getErrorMsg(mContent.length(),"StlOpStepVirtual.preprocess Empty Step"));
				return null;
			}
			
			if (print) {
				for (var ii = 0; ii < words.size(); ii++) {
					System.out.println("StlOpStepVirtual.preprocess: pass 2 - words[" + ii + "]= '" + words.elementAt(ii));
				}
			}
		}
		// Copies the collected words into an array in scan order.
		var ret = new String[words.size()];
		for (i = 0; i < words.size(); i ++)
			ret[i] = words.elementAt(i);
		if (print) {
			String msg = ret[0];
			for (i = 1; i < ret.length; i++)
				msg += " " + ret[i];
			System.out.println("StlOpStepVirtual.preprocess: done! ret=> '" + msg + "'");
		}
		return ret;
	}

	/**
	 * Keeps the block's whitespace exactly and replaces each whitespace-separated token. Brace
	 * characters stay attached to the tokens, so with x mapped to 1, "{ x y}" splits into "{",
	 * "x", "y}" and becomes "{ 1 y}".
	 */
	private String replaceManual(String word) {
		var ret = (String) null;
		var s = 0;
		while (s < word.length()) {
			var p = s;
			while (p < word.length() && isInvisible (word.charAt(p)) == true) p ++;
			// Only whitespace remains, so it is appended as is. A block that is entirely
			// whitespace is returned unchanged.
			if (p >= word.length()) {
				if (ret == null)
					return word;	
				else
					return ret + word.substring(s);
			}
			
			var q = p+1;
			while (q < word.length() && isInvisible (word.charAt(q)) == false) q++;
			
			var w = word.substring(p, q);
			w = replace (w);
			if (ret == null) 
				ret = word.substring(s,  p) + w;
			else
				ret += word.substring(s,p) + w;
			s = q;
		}
		return ret;
	}

	/**
	 * Only space, newline and tab count as separators; a carriage return is treated as part of a
	 * token.
	 */
	private boolean isInvisible(char c) {
		if (c == ' ' || c == '\n' || c == '\t')
			return true;
		return false;
	}
	
	
	
	/**
	 * An exact, case-sensitive linear search in which the first matching name wins when names
	 * repeat; a word with no match is returned unchanged.
	 */
	public String replace(String word) {
		for (var i = 0; i < mNames.length; i++)
			if (mNames[i].equals(word) == true)
				return mReplacements[i];

		return word;
	}

	/**
	 * Strips one pair of outer braces, splits on commas, and rebuilds the list with every name and
	 * value passed through replace. For "{a = x:y, b}" with a mapped to A and x to 1, the result
	 * is "{A=1:y, b}". Blanks around '=' and ':' are dropped, while an item without '=' is
	 * replaced untrimmed, so " b" keeps its blank and matches no name.
	 */
	public String replaceNameValuePairs(String wd, Vector<String> err) {
		var block = false;
		var word = wd;
		if (wd.startsWith("{")) {
			if (wd.endsWith("}") == false) {
				err.add(0, getErrorMsg(mContent.length(),
					"Invalid list - missing '}': " + wd));
				return null;
			}
			word = wd.substring(1, wd.length()-1);
			block = true;
		}
		var w = word.split(",");
		// split drops trailing empty strings, so this is reached only when the text consists of
		// commas alone, such as ",,".
		if (w.length == 0) {
			err.add(0, getErrorMsg(mContent.length(),
					"Invalid name-value pairs - zero pairs defined: " + word));
			return null;
		}
			
		var ret = (String) null;
		for (var i = 0; i < w.length; i++) {
			if (w[i].indexOf('=') >= 0) {
				var ww = w[i].split("=");
				// Both "a=b=c" (three parts) and "a=" (the empty trailing part is dropped, leaving
				// one) are rejected.
				if (ww.length != 2) {
					err.add(0, getErrorMsg(mContent.length(),
						"Invalid name-value pairs - illegal name value pair definition: " + word));
					return null;
				}
				// A value such as "x:y:z" is treated as a colon-separated list, and each element
				// is replaced on its own.
				if (ww[1].indexOf(":")  >= 0) {
					var www = ww[1].split(":");
					
					if (ret == null) {
						ret = replace(ww[0].trim()) + "=" + replace(www[0].trim());
						for (var j = 1; j < www.length; j++)
							ret += ":" + replace(www[j].trim());
					}
					else {
						ret += "," + replace(ww[0].trim()) + "=" + replace(www[0].trim());;
						for (var j = 1; j < www.length; j++)
							ret += ":" + replace(www[j].trim());
					}
				}
				else {
					if (ret == null) 
						ret = replace(ww[0].trim()) + "=" + replace(ww[1].trim());
					else
						ret += "," + replace(ww[0].trim()) + "=" + replace(ww[1].trim());
				}
			}
			else {
				if (ret == null) 
					ret = replace (w[i]);
				else
					ret += "," + replace (w[i]);
			}
		}
		if (block == false)
			return ret;
		else
			return "{" + ret + "}";
	}

	
	/**
	 * Removes at most one leading '{' and one trailing '}', parses the inner text as an StlOpGroup
	 * with the same substitution tables, and renders it back. A closing "\n}" is added only if one
	 * was removed, which keeps partial-mode blocks open; a null rendering leaves just "{\n".
	 */
	public String replaceIfElse(String word, StlDictionary dic, PlatformObjects objs, Vector<String> err) {
		var str = word;
		if (str.startsWith("{"))
			str = str.substring(1);
		var ending = false;
		if (str.endsWith("}")) {
			str = str.substring(0,str.length()-1);
			ending = true;
		}
		
		var grp = new StlOpGroup(str,mNames,mReplacements);
		var ret = grp.parse(dic,objs);
		if (ret.equals("OK") == false) {
			err.add(0,"StlOpStepVirtual.replaceIfElse: StlOpGroup.parse failed => " + ret);
			return null;
		}
		var steps = grp.toStringWithCamma();
		if (steps == null) steps = "";
		steps = "{\n" + steps;
		if (ending == true)
			steps += "\n}";
		return steps;	
	}
	
	/**
	 * Works exactly like replaceIfElse, differing only in the prefix of its error message.
	 */
	public String replaceSerial (String word, StlDictionary dic, PlatformObjects objs, Vector<String> err) {
		String str = word;
		if (str.startsWith("{"))
			str = str.substring(1);
		var ending = false;
		if (str.endsWith("}")) {
			str = str.substring(0,str.length()-1);
			ending = true;
		}
		
		var grp = new StlOpGroup(str,mNames,mReplacements);
		var ret = grp.parse(dic,objs);
		if (ret.equals("OK") == false) {
			err.add(0,"StlOpStepVirtual.replaceSerial: StlOpGroup.parse failed => " + ret);
			return null;
		}
		var steps = grp.toStringWithCamma();
		if (steps == null) steps = "";
		steps = "{\n" + steps;
		if (ending == true)
			steps += "\n}";
		return steps;
	}

	/**
	 * Surrounds each occurrence of c with single blanks and skips past the three inserted
	 * characters, so the same c is not expanded again: with c '+', "a+b" becomes "a + b".
	 */
	private String insertBlanks(String word, char c) {
		var str = word;
		var i = 0;
		while (i < str.length()) {
			if (c == str.charAt(i)) {
				str = str.substring(0,i) + " " + c + " " + str.substring(i+1);
				i += 3;
			}
			else
				i += 1;
		}
		return str;
	}

	/**
	 * LogicElement's parse message goes to err unchanged. The formatted string is split on single
	 * blanks, and each token is replaced and rejoined with one blank.
	 */
	public String replaceExpression_old(String word, StlDictionary dic, PlatformObjects objs, Vector<String> err) {
		var print = false;
		
		String str = word;

		var e = new LogicElement(str);
		var ret = e.parse(dic, objs);
		if (ret.equals("OK") == false) {
			err.add(0,ret);
			return null;
		}

		str = e.getFormatedString();
		var w = str.split(" ");	
		// expressions have been formated by the LogicElement class
		// so there is no need to remove extra blanks among the tokens

		ret = null;
		for (var i = 0; i < w.length; i++) {
			if (ret == null)
				ret = replace(w[i]);
			else
				ret += " " + replace(w[i]);	
		}
		if (print) System.out.println("StlOpStepVirtual.replaceExpression: exp= '" + ret + "'");

		return ret;
	}

	/**
	 * The whole parenthesised text is handed to StlCompiler.replace with this step's tables; dic,
	 * objs and err are not consulted here.
	 */
	public String replaceExpression(String word, StlDictionary dic, PlatformObjects objs, Vector<String> err) {
		var c = new StlCompiler();
		return c.replace(word, mNames, mReplacements);
	}
	
	/**
	 * Same token pass as replaceExpression_old, but the text is parsed and formatted by
	 * VectorElement.
	 */
	public String replaceVectorExpression(String word, StlDictionary dic, PlatformObjects objs, Vector<String> err) {
		var print = false;
		
		String str = word;

		var e = new VectorElement(str);
		var ret = e.parse(dic, objs);
		if (ret.equals("OK") == false) {
			err.add(0,ret);
			return null;
		}

		str = e.getFormatedString();
		var w = str.split(" ");	
		// expressions have been formated by the VectorElement class
		// so there is no need to remove extra blanks among the tokens

		ret = null;
		for (var i = 0; i < w.length; i++) {
			if (ret == null)
				ret = replace(w[i]);
			else
				ret += " " + replace(w[i]);	
		}
		if (print) System.out.println("StlOpStepVirtual.replaceVectorExpression: exp= '" + ret + "'");

		return ret;
	}
	

	/**
	 * Joins the children's text with newlines, and returns null when there are no children.
	 */
	public String toString() {
		String ret = null;
		for (int i = 0; i < mChildren.size(); i ++) {
			if (i == 0)
				ret = mChildren.elementAt(i).toString();
			else
				ret += "\n" + mChildren.elementAt(i).toString();
		}
		return ret;
	}
}
