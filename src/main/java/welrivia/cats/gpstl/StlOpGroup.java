/*
 * Parses the statement block held in mContent into child elements in mChildren, reading one
 * character at a time through a state machine. A '#' comment becomes a StlComments child and "map
 * NAME to ADDRESS;" becomes a StlMapItem. "define NAME = ..." is handed to parseDefine, and step
 * statements become StlOpStepVirtual children. Names listed in mNames are swapped for the matching
 * mReplacements entry in map items, brace definitions and serial/parallel expressions, and both
 * arrays are passed on to each step child. parse returns "OK" or an error string; mBuf gathers the
 * pieces of the statement being read and is cleaned after each one.
 */
package welrivia.cats.gpstl;

import welrivia.cats.te.PlatformObjects;
import welrivia.cats.te.Test;

import java.util.Vector;

public class StlOpGroup extends StlOp {
	/**
	 * Parallel arrays: the name at index k is replaced by mReplacements[k], so mReplacements needs
	 * at least as many entries as mNames.
	 */
	String[] mNames = null;
	String[] mReplacements = null;;
	public StlOpGroup(String content, String[] names, String[] replacements) {
		super("{}");
		mContent = content;
		mNames = names;
		mReplacements = replacements;
	}

	@Override
	public String parse(StlDictionary dic, PlatformObjects objs) {
		// st holds the current state; parse returns "OK" directly only when the loop ends in
		// ST_INIT, that is, after a complete statement, a finished comment or only whitespace.
		int st = 0;
		// parser states
		final int ST_INIT = 0;
		final int ST_KEYWORD = 1;
		final int ST_ASTERISK = 2;
		final int ST_COMMENT = 3;
		final int ST_AFTER_TO_KEYWORD = 4;
		final int ST_OBJECT = 5;
		final int ST_ASTERISK_SPACE = 6;
		final int ST_STEP_SPACE = 8;
		final int ST_STEP = 9;
		final int ST_DEFINE = 15;
		final int ST_TYPE = 17;
		final int ST_DEFINE_SPACE_AFTER_TYPE = 21;
		final int ST_PARENT = 22;
		final int ST_TYPE_WITHOUT_PARENT = 34;
		final int ST_TYPE_IN_BLOCK = 35;
		final int ST_DEFINE_SPACE = 45;

		// start marks where the current statement or token began; tmp_start marks the current name
		// inside a brace definition.
		int start = 0;
		int tmp_start = 0;

		// Cleared so nothing from an earlier call leaks into the first statement.
		mBuf.clean();

		boolean print = false;
		if(print) System.out.println("StlOpGroup.parse: entering with content= '"+ mContent+ "'");
		int i = 0;
		// Counts '{' minus '}' inside a step so a ';' within braces does not end that step.
		int block_level = 0;
		Vector<String> err = new Vector<String> ();
		while(i < mContent.length()){
			char c = mContent.charAt(i);
			switch(st){
				case ST_INIT:
					if(print) System.out.println("StlOpGroup.parse: st= "+ getStateName(st)+ ", upto=> '"+ mContent.substring(0, i+1).trim()+ "'");
					// A comment runs up to the next '\n'; one that reaches the end of mContent
					// without a newline leaves the loop in ST_COMMENT, so parse ends in
					// unexpectedEnding.
					if(c == '#'){
						st = ST_COMMENT;
						start = i;
					}else if(c == ' ' || c == '\t' || c == '\n'){

					}else{
						// Any other non-blank character begins a keyword, and start points at it
						// so the keyword can be cut out later.
						st = ST_KEYWORD;
						start = i;
						mBuf.mKeyword = mContent.substring(start, i+1);
					}
					break;
				case ST_KEYWORD:
					if(print) System.out.println("StlOpGroup.parse: st= "+ getStateName(st)+ ", upto=> '"+ mContent.substring(0, i+1).trim()+ "'");
					// A keyword ends at the first whitespace or ';', for example "define" in
					// "define x = T;".
					if(c == ' ' || c == '\t' || c == '\n' || c == ';'){
						mBuf.mKeyword = mContent.substring(start, i).trim();
						if(mBuf.mKeyword.equals("define") || mBuf.mKeyword.equals("map")){
							st = ST_OBJECT;
							start = i;
						}else if(isStepKeyword(mBuf.mKeyword)){
							block_level = 0;
							// A keyword that ends at ';' (such as "break") completes the step; any
							// other step keyword continues in ST_STEP.
							if(c == ';'){
								String content = mContent.substring(start, i);
								StlOpStepVirtual elem = new StlOpStepVirtual(content, mNames, mReplacements);
								String ret = elem.parse(dic, objs);
								if(!ret.equals("OK")){
									return getErrorMsg(i, ret);
								}
								mChildren.add(elem);
								st = ST_INIT;
								mBuf.clean();
							}else{
								st = ST_STEP;
							}
						}else{
							// Only define, map and words accepted by isStepKeyword may open a
							// statement.
							return getErrorMsg(i, "Invalid keyword '"+ mBuf.mKeyword+ "' in OpGroup");
						}
					}else{
						mBuf.mKeyword = mContent.substring(start, i+1).trim();
					}
					break;
				case ST_OBJECT:
					if(print) System.out.println("StlOpGroup.parse: st= "+ getStateName(st)+ ", upto=> '"+ mContent.substring(0, i+1).trim()+ "'");
					if(c == ' ' || c == '\n' || c == '\t'){

					}else{
						start = i;
						// The first non-blank character after define or map begins the object
						// name.
						mBuf.mObjectName = mContent.substring(start, i+1);
						st = ST_ASTERISK;
					}
					break;
				case ST_ASTERISK:
					if(print) System.out.println("StlOpGroup.parse: st= "+ getStateName(st)+ ", upto=> '"+ mContent.substring(0, i+1).trim()+ "'");
					// For define the name runs up to '=' or whitespace; for map it runs up to
					// whitespace and must already be in the dictionary.
					if(mBuf.mKeyword.equals("define")){
						if(c == '='){
							mBuf.mObjectName = mContent.substring(start, i).trim();
							st = ST_DEFINE;
						}else if(c == ' ' || c == '\n' || c == '\t'){
							mBuf.mObjectName = mContent.substring(start, i).trim();
							st = ST_DEFINE_SPACE;
						}else{
							mBuf.mObjectName = mContent.substring(start, i+1).trim();
						}
					}else{
						if(c == ' ' || c == '\t' || c == '\n'){
							mBuf.mObjectName = mContent.substring(start, i).trim();
							// The lookup uses the name after substitution from mNames, as the map
							// item does.
							if(dic.get(replace(mBuf.mObjectName)) == null){
								return getErrorMsg(i, "object "+ mBuf.mObjectName+ " is not previously defined");
							}
							start = i;
							st = ST_ASTERISK_SPACE;
						}else if(c == ';'){
							// A map name followed directly by ';' has no "to" target.
							return getErrorMsg(i, "map statement ended prematurally");
						}
					}
					break;
				case ST_COMMENT:
					if(print) System.out.println("StlOpGroup.parse: st= "+ getStateName(st)+ ", upto=> '"+ mContent.substring(0, i+1).trim()+ "'");
					if(c == '\n'){
						StlComments elem = new StlComments(mContent.substring(start, i));
						mChildren.add(elem);
						st = ST_INIT;
					}
					break;
				case ST_ASTERISK_SPACE:
					if(print) System.out.println("StlOpGroup.parse: st= "+ getStateName(st)+ ", upto=> '"+ mContent.substring(0, i+1).trim()+ "'");
					// start is the whitespace after the object name, so the trimmed slice through
					// i+1 is "to" when the next two characters are 't' and 'o'. For "map a to b;"
					// the slice (5,8) is " to", start becomes 8, the loop resumes at 'b', and the
					// later address slice (8,10) trims to "b".
					if(c == 't'){
						if(i+1 < mContent.length()){
							String tmp = mContent.substring(start, i+2).trim();
							if(tmp.equals("to")){
								start = i+2;
								st = ST_AFTER_TO_KEYWORD;
								// With the i++ at the bottom of the loop this also skips the
								// character after "to", which still falls inside the address slice
								// beginning at start.
								i += 2;
							}else{
								return getErrorMsg(i, "missing expected keyword 'to'");
							}
						}else{
							// A 't' as the last character leaves the loop outside ST_INIT, so
							// parse ends in unexpectedEnding.
							mBuf.mKeyword2 = "t";
						}
					}else if(c != ' ' && c != '\t' && c != '\n'){
						return getErrorMsg(i, "missing keyword 'to' in configuration");
					}else{

					}
					break;
				case ST_AFTER_TO_KEYWORD:
					if(print) System.out.println("StlOpGroup.parse: st= "+ getStateName(st)+ ", upto=> '"+ mContent.substring(0, i+1).trim()+ "'");
					if(c == ';'){
						// The address is everything after "to" up to ';', and both the name and
						// the address go through replace.
						String address = mContent.substring(start, i).trim();
						String on = mBuf.mObjectName;
						on = replace(on);
						address = replace(address);
						mChildren.add(new StlMapItem(on, address));
						st = ST_INIT;
						mBuf.clean();
					}
					break;
				case ST_STEP:
					if(print) System.out.println("StlOpGroup.parse: st= "+ getStateName(st)+ ", upto=> '"+ mContent.substring(0, i+1)+ "'");
					// ';' ends the step only at brace depth 0: in "serial v {a; b;};" the inner
					// ';' characters are at depth 1 and only the last one completes the step.
					if(c == ';'){
						if(block_level == 0){
							String content = mContent.substring(start, i);
							// For serial and parallel the text between the keyword and the first
							// '{' is a vector expression; it is rewritten by
							// replaceVectorExpression and spliced back with a space on each side
							// before the step is parsed.
							if(mBuf.mKeyword.equals("serial") || mBuf.mKeyword.equals("parallel")){
								int p = content.indexOf(mBuf.mKeyword) + mBuf.mKeyword.length();;
								int q = content.indexOf('{', p);
								if(q >= 0){
									String ve = content.substring(p, q);
									ve = replaceVectorExpression(ve);
									content = content.substring(0, p) + " "+ ve+ " "+ content.substring(q);
								}else{
									// This message is returned without getErrorMsg, so it carries
									// no position.
									return "missing '{' in serial or parallel";
								}
							}
							StlOpStepVirtual elem = new StlOpStepVirtual(content, mNames, mReplacements);
							String ret = elem.parse(dic, objs);
							if(!ret.equals("OK")){
								return getErrorMsg(i, ret);
							}
							mChildren.add(elem);
							st = ST_INIT;
							mBuf.clean();
						}
					}else{
						if(c == '{'){
							block_level ++;
						}else if(c == '}'){
							block_level --;
						}
					}
					break;
				case ST_STEP_SPACE:
					if(print) System.out.println("StlOpGroup.parse: st= "+ getStateName(st)+ ", upto=> '"+ mContent.substring(0, i+1).trim()+ "'");
					// Reached after a complete define whose text was followed by whitespace or
					// '}'; only whitespace may come before the closing ';'.
					if(c == ';'){
						st = ST_INIT;
						mBuf.clean();
					}else if(c == ' ' || c == '\t' || c == '\n'){

					}else{
						return "missing ';'";
					}
					break;
				case ST_DEFINE:
					if(print) System.out.println("StlOpGroup.parse: st= "+ getStateName(st)+ ", upto=> '"+ mContent.substring(0, i+1).trim()+ "'");
					// After '=', a '{' opens the brace form {TYPE, PARENT, ...}; any other
					// non-blank character begins a plain type.
					if(c == ' ' || c == '\t' || c == '\n'){

					}else if(c == '{'){
						st = ST_TYPE_WITHOUT_PARENT;
						start = i;
					}else{
						st = ST_TYPE;
						start = i;
					}
					break;
				case ST_TYPE:
					if(print) System.out.println("StlOpGroup.parse: st= "+ getStateName(st)+ ", upto=> '"+ mContent.substring(0, i+1).trim()+ "'");
					if(c == ' ' || c == '\t' || c == '\n' || c == ';'){
						String str = mContent.substring(start, i).trim();
						// In the plain form the object name reaches parseDefine as written,
						// without replace, and a ';' right after the type finishes the statement.
						String ret = parseDefine(mBuf.mObjectName, str, dic, objs);
						if(ret.equals("OK")){
							if(c == ';'){
								st = ST_INIT;
								mBuf.clean();
							}else{
								st = ST_STEP_SPACE;	
							}
						}else{
							return getErrorMsg(i, ret);
						}
					}else{

					}
					break;
				case ST_DEFINE_SPACE:
					if(print) System.out.println("StlOpGroup.parse: st= "+ getStateName(st)+ ", upto=> '"+ mContent.substring(0, i+1).trim()+ "'");
					if(c == ' ' || c == '\n' || c == '\t'){

					}else if(c == '='){
						st = ST_DEFINE;
						start = i;
					}else{
						return getErrorMsg(i, "expected '=' for define statement");
					}
					break;
				case ST_TYPE_WITHOUT_PARENT:
					if(print) System.out.println("StlOpGroup.parse: st= "+ getStateName(st)+ ", upto=> '"+ mContent.substring(0, i+1).trim()+ "'");
					if(c == ' ' || c == '\t' || c == '\n'){

					}else{
						st = ST_TYPE_IN_BLOCK;
						tmp_start = i;
					}
					break;
				case ST_TYPE_IN_BLOCK:
					if(print) System.out.println("StlOpGroup.parse: st= "+ getStateName(st)+ ", upto=> '"+ mContent.substring(0, i+1).trim()+ "'");
					// The first comma ends the type, which until then is rebuilt from tmp_start on
					// each character; only ST_PARENT reacts to '}', so the block needs at least
					// one comma to complete.
					if(c == ','){
						st = ST_DEFINE_SPACE_AFTER_TYPE;
						mBuf.mObjectType = mContent.substring(tmp_start, i).trim();
					}else{
						mBuf.mObjectType = mContent.substring(tmp_start, i+1).trim();
					}
					break;
				case ST_PARENT:
					if(print) System.out.println("StlOpGroup.parse: st= "+ getStateName(st)+ ", upto=> '"+ mContent.substring(0, i+1).trim()+ "'");
					// Each further comma moves on to the next name, so mParent ends up holding the
					// last name before '}'.
					if(c == ','){
						st = ST_DEFINE_SPACE_AFTER_TYPE;
						mBuf.mParent = mContent.substring(tmp_start, i).trim();
					}else if(c == '}'){
						String on = mBuf.mObjectName;
						// start still points at the '{', so start+1 drops it. With mNames {"p"}
						// and mReplacements {"q"}, "T, p" becomes "T,q" and is passed to
						// parseDefine as "{T,q}" under the replaced object name.
						String content = mContent.substring(start+1, i).trim();
						content = replaceDefinition(content, err);
						on = replace(on);
						if(content == null){
							// replaceDefinition puts its message at index 0 of err, which is why
							// firstElement is read here.
							return getErrorMsg(i, err.firstElement());
						}else{
							String ret = parseDefine(on, "{"+content + "}", dic, objs);
							if(ret.equals("OK")){
								st = ST_STEP_SPACE;
							}else{
								return getErrorMsg(i, ret);	
							}
						}
					}else{
						mBuf.mParent= mContent.substring(tmp_start, i+1).trim();
					}
					break;
				case ST_DEFINE_SPACE_AFTER_TYPE:
					if(print) System.out.println("StlOpGroup.parse: st= "+ getStateName(st)+ ", upto=> '"+ mContent.substring(0, i+1).trim()+ "'");
					if(c == ' ' || c == '\t' || c == '\n'){

					}else{
						st = ST_PARENT;
						tmp_start = i;
					}
					break;

				default:
					break;
			}
			i++;
		}

		if(st == ST_INIT){
			if(print) System.out.println("StlOpGroup.parse: reached to the end with st INIT");
			return "OK";
		}else{
			
			if(print) System.out.println("StlOpGroup: ending with st not equal to ST_INIT, st= "+ getStateName(st)+ " ("+ st+ ") with keyword= "+ mBuf.mKeyword+ ", name= "+ mBuf.mObjectName);
			if(print) System.out.println("StlOpGroup: mContent= '"+ mContent+ "'");
			// A last step with no closing ';' is still accepted: its text is preprocessed into
			// words, rejoined with single spaces, given back the trailing whitespace character of
			// mContent if any, and finished by unexpectedStepEnding.
			if(st == ST_STEP){
				if(print) System.out.println("StlOpGroup.parse: Unexpected step ending =>");
				String step = mContent.substring(start);
				if(print) System.out.println("StlOpGroup.parse: => step= '"+ step+ "'\nContent= '"+ mContent+ "'");
				StlOpStepVirtual elem = new StlOpStepVirtual(step, mNames, mReplacements);
				String[] w = elem.preprocess(err, dic, objs, true);
				if(w == null){
					if(print) System.out.println("StlOpGroup.parse: preprocess failed, err=> '"+ err.firstElement()+ "'");
					return err.firstElement();
				}else{
					String str = w[0];
					for(int ii = 1; ii < w.length; ii ++){
						str += " "+ w[ii];
					}
					if(print) System.out.println("StlOpGroup.parse: replaced step=> '"+ str+ "'");
					if(mContent.endsWith(" ")){
						str += " ";
					}else if(mContent.endsWith("\t")){
						str += "\t";
					}else if(mContent.endsWith("\n")){
						str += "\n";
					}
					if(print) System.out.println("StlOpGroup.parse: step for unexpected ending process=> '"+ str+ "'");
					return unexpectedStepEnding(str, dic, objs);
					
				}
			}else{
				return unexpectedEnding(st);
			}
		}
	}
	private boolean isVectorName(String name){
		for(int i = 0; i < mNames.length; i++){
			if(name.equals(mNames[i])){
				return true;
			}
		}
		return false;
	}
	/**
	 * Returns the replacement at the first index whose name equals word, or word unchanged when
	 * none matches.
	 */
	public String replace(String word){
		for(int i = 0; i < mNames.length; i++){
			if(mNames[i].equals(word)){
				return mReplacements[i];
			}
		}
		return word;
	}
	/**
	 * Splits on ',', trims and replaces each name, and rejoins them with ',' and no spaces.
	 * String.split drops trailing empty strings, so the zero-names error comes only from text made
	 * of commas alone, such as ",,"; an empty word splits into one empty name and yields "".
	 */
	public String replaceDefinition(String word, Vector<String> err){
		String[] w = word.split(",");
		if(w.length == 0){
			err.add(0, getErrorMsg(mContent.length() - 1, "Invalid definition - zero names: "+ word));
			return null;
		}else{
			String ret = null;
			for(int i = 0; i < w.length; i++){
				if(ret == null){
					ret = replace(w[i].trim());
				}else{
					ret += ","+ replace(w[i].trim());
				}
			}
			return ret;
		}
	}
	/**
	 * Returns null when there are no children; otherwise the children's texts joined by '\n'.
	 */
	public String toString(){
		String ret = null;
		for(int i = 0; i < mChildren.size(); i ++){
			if(i == 0){
				ret = mChildren.elementAt(i).toString();
			}else{
				ret += "\n"+ mChildren.elementAt(i).toString();
			}
		}
		return ret;
	}
	/**
	 * Like toString, but a non-blank child text lacking a trailing ';' gets one, and children
	 * whose toString is null are skipped.
	 */
	public String toStringWithCamma(){
		String ret = null;
		for(int i = 0; i < mChildren.size(); i ++){
			String step = mChildren.elementAt(i).toString();
			if(step != null){
				if(!step.trim().equals("") && !step.trim().endsWith(";")){
					step += ";";
				}
				if(i == 0){
					ret = step;
				}else{
					ret += "\n"+ step;
				}
			}
		}
		return ret;
	}
	/**
	 * Returns true at once and does no work of its own.
	 */
	@Override
	public boolean run(Test.TEngineThread engine, String step, Long time, Test.RunResult result) {
		return true;
	}
	/**
	 * Pads parentheses, '+' and '*' with spaces, then replaces each token. With mNames {"a"} and
	 * mReplacements {"x"}, "(a+b)*c" becomes " ( x + b ) * c"; the leading space comes from the
	 * empty first token that split leaves when the padded text starts with a space.
	 */
	public String replaceVectorExpression(String word){
		boolean print = false;
		String str = word;
		str = str.replaceAll("\\(", " ( ");
		str = str.replaceAll("\\)", " ) ");
		str = str.replaceAll("\\+", " + ");
		str = str.replaceAll("\\*", " * ");
		// Repeated until no double spaces remain, so the split yields no empty tokens between
		// words.
		while(str.indexOf("  ") >= 0){
			str = str.replaceAll("  ", " ");
		}
		String ret = null;
		String[] w = str.split(" ");
		for(int i = 0; i < w.length; i++){
			if(ret == null){
				ret = replace(w[i]);
			}else{
				ret += " "+ replace(w[i]);
			}
		}
		if(print) System.out.println("StlOpStepVirtual.replaceVectorExpression: exp= '"+ ret+ "'");
		return ret;
	}
}
