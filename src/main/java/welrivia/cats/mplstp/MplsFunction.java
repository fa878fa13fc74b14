/*
 * Evaluates named string functions: `function` splits a "|,|"-separated parameter string into an
 * array and passes it to one of fifteen private helpers, each of which returns its result as a
 * string. Every failure is reported by inserting a message at index 0 of the caller's err vector
 * and returning null, so the newest message comes first. The port and AID helpers look up objects
 * by name through getObject, so a TestSession or T7100CmdEngine must be set beforehand. The text
 * helpers work on lines split at "\n" or on words split at runs of whitespace.
 */
package welrivia.cats.mplstp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MplsFunction {
	/**
	 * Object source for getObject; when both this and mCmdEngine are set, this one wins.
	 */
	TestSession mSession = null;
	T7100CmdEngine mCmdEngine = null;
	
	public static final String FUNCTION_NAME_PHY_PORT_ID = "phyPortId";
	public static final String FUNCTION_NAME_PHY_PORT_ID_NO_SPACE = "phyPortId_no_space";
	public static final String FUNCTION_NAME_PHY_PORT_NUMBER = "phyPortNumber";
	public static final String FUNCTION_NAME_INDEX_OF = "indexOf";
	public static final String FUNCTION_NAME_INDEX_OF_WORD = "indexOfWord";
	public static final String FUNCTION_NAME_SUBSTRING = "substring";
	public static final String FUNCTION_NAME_CONCAT = "concat";
	public static final String FUNCTION_NAME_LINE = "line";
	public static final String FUNCTION_NAME_WORD = "word";
	public static final String FUNCTION_NAME_LINE_WITH_KEY = "lineWithKey";
	public static final String FUNCTION_NAME_REMOVE_INVISIBLE = "removeInvisible";
	public static final String FUNCTION_NAME_GET_TL1_ATTRIBUTE = "tl1Attr";
	public static final String FUNCTION_NAME_GET_CLI_ATTRIBUTE = "cliAttr";
	public static final String FUNCTION_NAME_TIME = "time";
	public static final String FUNCTION_NAME_TL1_AID = "tl1Aid";
	
	public MplsFunction(){
	}

	public void setSession(TestSession s){
		mSession = s;
	}
	
	/**
	 * Overload for the command engine; it does not clear mSession, so a session set earlier still
	 * takes priority in getObject.
	 */
	public void setSession(T7100CmdEngine s){
		mCmdEngine = s;
	}
	
	/**
	 * Returns null when neither source has been set, and each object-based helper reports that as
	 * "not found".
	 */
	public BaseObject getObject(String name){
		if(mSession != null){
			return mSession.getObject(name);
		}else if(mCmdEngine != null){
			return mCmdEngine.getObject(name);
		}else{
			return null;
		}
	}
	
	/**
	 * Entry point: params is parsed into w and the helper is chosen by an exact, case-sensitive
	 * match on functionName. A null or blank params leaves w null, and every helper checks for
	 * that first.
	 */
	public String function(String functionName,String params, 
			Vector<String> err){
		// Set to true to trace parameter parsing to stdout.
		boolean print = false;
		
		if(print) System.out.println("MplsFunction: params= "+params);
		String[] w = (String[])null;
		if(params != null && !params.trim().equals("")){
			// parameters are separated by "|,|"
			Vector<String> v = new Vector<String>();
			// q marks the start of the current field and p the next separator. For "a|,|b|,|c"
			// this gives p=1 → "a", q=4, p=5 → "b", q=8, p=-1, and then the tail "c" is added
			// below. Empty fields are kept ("|,|x" gives ["", "x"]), but a trailing separator adds
			// nothing ("a|,|" gives ["a"]). Fields are not trimmed.
			int q = 0;
			int p = params.indexOf("|,|");
			int n = "|,|".length();
			while (p>=0) {
				if(print) System.out.println("MplsFunction: "
						+ "funcName= '"+functionName+"'"
						+ ", q= "+q+", p= "+p);
				v.add(params.substring(q,p));
				q = p+n;
				// Stops when a separator ends the string, so no empty last field is created.
				if(q >= params.length()) break;
				p = params.indexOf("|,|",q);
			}			
			if(q < params.length()){
				v.add(params.substring(q));
			}
			if(v.size()>0){
				w = new String[v.size()];
				for(int i=0;i<v.size();i++){
					w[i] = v.elementAt(i);
				}
			}
		}		
		if(print) System.out.println("MplsFunction: <<< funcName= '"+functionName+"'"
				+", w= "+(w==null? "null" : w.length)
				+" params= '"+params+"' >>>");

		// Any name not matched here falls through to the "Unsupported function" error.
		if(functionName.equals(FUNCTION_NAME_PHY_PORT_ID)){
			return phyPortId(w,err);
		}else if(functionName.equals(FUNCTION_NAME_PHY_PORT_ID_NO_SPACE)){
			return phyPortId_no_space(w,err);
		}else if(functionName.equals(FUNCTION_NAME_PHY_PORT_NUMBER)){
			return phyPortNumber(w,err);
		}else if(functionName.equals(FUNCTION_NAME_INDEX_OF)){
			return indexOf(w,err);
		}else if(functionName.equals(FUNCTION_NAME_INDEX_OF_WORD)){
			return indexOfWord(w,err);
		}else if(functionName.equals(FUNCTION_NAME_SUBSTRING)){
			return substring(w,err);
		}else if(functionName.equals(FUNCTION_NAME_CONCAT)){
			return concat(w,err);
		}else if(functionName.equals(FUNCTION_NAME_LINE)){
			return line(w,err);
		}else if(functionName.equals(FUNCTION_NAME_WORD)){
			return word(w,err);
		}else if(functionName.equals(FUNCTION_NAME_LINE_WITH_KEY)){
			return lineWithKey(w,err);
		}else if(functionName.equals(FUNCTION_NAME_REMOVE_INVISIBLE)){
			return removeInvisible(w,err);
		}else if(functionName.equals(FUNCTION_NAME_TIME)){
			return time(w,err);
		}else if(functionName.equals(FUNCTION_NAME_GET_TL1_ATTRIBUTE)){
			return tl1Attr(w,err);
		}else if(functionName.equals(FUNCTION_NAME_GET_CLI_ATTRIBUTE)){
			return cliAttr(w,err);
		}else if(functionName.equals(FUNCTION_NAME_TL1_AID)){
			return tl1Aid(w,err);
		}else{
			err.add( 0,"Unsupported function "+functionName);
			return null;
		}
	}
	
	/**
	 * Only w[0], trimmed, is used as an object name; any extra parameters are ignored. The result
	 * is the port type and port id joined by one space.
	 */
	private String phyPortId(String[] w, Vector<String> err){
		if(w == null){
			err.add(0,"Insufficient parameters for function "
				+FUNCTION_NAME_PHY_PORT_ID);
			return null;
		}
		BaseObject o = getObject(w[0].trim());
		if(o == null){
			err.add(0,"Object "+w[0]+" not found for function "
				+FUNCTION_NAME_PHY_PORT_ID);
			return null;
		}
		BaseObject p = o.getPhyPort();
		if(p == null){
			err.add(0,"Object "+w[0]+" is not associated with any phy port");
			return null;
		}
		// getPhyPort is typed as BaseObject, and only a PhyPort carries the type and id needed
		// here.
		if(p instanceof PhyPort){
			return ((PhyPort)p).getPhyPortType()+" "
					+((PhyPort)p).getPortId();
		}else{
			err.add(0,"Object "+w[0]+" is not PhyPort "
					+"for function "+FUNCTION_NAME_PHY_PORT_ID);
			return null;
		}
	}
	
	/**
	 * Same lookup as phyPortId, but the type and id are joined with no separator.
	 */
	private String phyPortId_no_space(String[] w, Vector<String> err){
		if(w == null){
			err.add(0,"Insufficient parameters for function "
				+FUNCTION_NAME_PHY_PORT_ID_NO_SPACE);
			return null;
		}
		BaseObject o = getObject(w[0].trim());
		if(o == null){
			err.add(0,"Object "+w[0]+" not found for function "
				+FUNCTION_NAME_PHY_PORT_ID_NO_SPACE);
			return null;
		}
		BaseObject p = o.getPhyPort();
		if(p == null){
			err.add(0,"Object "+w[0]+" is not associated with any phy port");
			return null;
		}
		if(p instanceof PhyPort){
			return ((PhyPort)p).getPhyPortType()
					+((PhyPort)p).getPortId();
		}else{
			err.add(0,"Object "+w[0]+" is not PhyPort "
					+"for function "+FUNCTION_NAME_PHY_PORT_ID_NO_SPACE);
			return null;
		}
	}
	
	/**
	 * Same lookup as phyPortId, but only the port id is returned.
	 */
	private String phyPortNumber(String[] w, Vector<String> err){
		if(w == null){
			err.add(0,"Insufficient parameters for function "
				+FUNCTION_NAME_PHY_PORT_NUMBER);
			return null;
		}
		BaseObject o = getObject(w[0].trim());
		if(o == null){
			err.add(0,"Object "+w[0]+" not found for function "
				+FUNCTION_NAME_PHY_PORT_NUMBER);
			return null;
		}
		BaseObject p = o.getPhyPort();
		if(p == null){
			err.add(0,"Object "+w[0]+" is not associated with any phy port");
			return null;
		}
		if(p instanceof PhyPort){
			return ((PhyPort)p).getPortId();
		}else{
			err.add(0,"Object "+w[0]+" is not PhyPort "
					+"for function "+FUNCTION_NAME_PHY_PORT_NUMBER);
			return null;
		}
	}
	
	/**
	 * Case-insensitive search: both the source and the key are lowercased. The third and fourth
	 * parameters may each be "forward", "backward" or a start index, in either order, and a later
	 * one overrides an earlier one. For example, "abcabc" with key "BC" and "backward" gives 4,
	 * and with start 2 it gives 1. The position is returned as a string, "-1" when the key is
	 * absent.
	 */
	private String indexOf(String[] w, Vector<String> err){
		if(w == null){
			err.add( 0,"Insufficient parameters for function "
					+FUNCTION_NAME_INDEX_OF+": ");
			return null;
		}
		if(w.length < 2){
			err.add( 0,"less than 2 parameters for function "
				+FUNCTION_NAME_INDEX_OF+": ");
			return null;
		}
		String src = w[0];
		String key = w[1].toLowerCase();
		boolean forward = true;
		// -1 means no start was given; a negative start from the parameters behaves the same way
		// and searches the whole string.
		int pos = -1;
		if(w.length >= 3){
			if(w[2].trim().equals("backward")){
				forward = false;
			}else if(w[2].trim().equals("forward")){
				forward = true;
			}else{
				try{
					// The number is parsed untrimmed, so a value such as " 3" is rejected as
					// invalid.
					pos = Integer.parseInt(w[2]);
				}catch(Exception e){
					err.add(0,"invalid direction or start"+w[2]);
					return null;
				}
			}
		}
		if(w.length >= 4){
			if(w[3].trim().equals("backward")){
				forward = false;
			}else if(w[3].trim().equals("forward")){
				forward = true;
			}else{
				try{
					pos = Integer.parseInt(w[3]);
				}catch(Exception e){
					err.add(0,"invalid direction or start "+w[3]);
					return null;
				}
			}
		}
		
		if(forward){
			if(pos < 0){
				return Integer.toString(src.toLowerCase().indexOf(key));
			}else{
				return Integer.toString(src.toLowerCase().indexOf(key,pos));
			}
		}else{
			if(pos < 0){
				return Integer.toString(src.toLowerCase().lastIndexOf(key));
			}else{
				return Integer.toString(src.toLowerCase().lastIndexOf(key,pos));
			}				
		}
	}

	
	/**
	 * Returns the index of the first word whose lowercase form contains the key, comparing
	 * substrings rather than whole words. For "port 1 up" with key "UP" the result is "2". Leading
	 * whitespace makes split produce an empty first word, which shifts every index up by one.
	 */
	private String indexOfWord(String[] w, Vector<String> err){
		if(w == null){
			err.add( 0,"Insufficient parameters for function "
					+FUNCTION_NAME_INDEX_OF+": ");
			return null;
		}
		if(w.length < 2){
			err.add( 0,"less than 2 parameters for function "
				+FUNCTION_NAME_INDEX_OF+": ");
			return null;
		}
		String src = w[0];
		String[] words = src.split("\\s+");
		String key = w[1].toLowerCase();
		boolean forward = true;
		// With no start given, a forward scan begins at word 0, and a backward scan begins and
		// ends at word 0.
		int pos = 0;
		if(w.length >= 3){
			if(w[2].trim().equals("backward")){
				forward = false;
			}else if(w[2].trim().equals("forward")){
				forward = true;
			}else{
				try{
					pos = Integer.parseInt(w[2]);
				}catch(Exception e){
					err.add(0,"invalid direction or start"+w[2]);
					return null;
				}
			}
		}
		if(w.length >= 4){
			if(w[3].trim().equals("backward")){
				forward = false;
			}else if(w[3].trim().equals("forward")){
				forward = true;
			}else{
				try{
					pos = Integer.parseInt(w[3]);
				}catch(Exception e){
					err.add(0,"invalid direction or start "+w[3]);
					return null;
				}
			}
		}
		
		if(forward){
			// A negative start is clamped to 0 for forward scans.
			for(int i=Math.max(pos,0);i<words.length;i++){
				if(words[i].toLowerCase().indexOf(key)>=0){
					return Integer.toString(i);
				}
			}
			return Integer.toString(-1);
		}else{
			// The upper bound check makes a start past the last word return -1 without scanning.
			for(int i=pos;i>=0 && i<words.length;i--){
				if(words[i].toLowerCase().indexOf(key)>=0){
					return Integer.toString(i);
				}
			}
			return Integer.toString(-1);	
		}
	}
	
	/**
	 * The "from" index must lie in [0, length). A negative value is reported as "can't find key",
	 * which matches receiving indexOf's -1. "to" defaults to the length and is clamped to it, so
	 * "hello" with 1 and 10 gives "ello".
	 */
	private String substring(String[] w, Vector<String> err){
		if(w == null){
			err.add(0,"Insufficient parameters for function "
					+FUNCTION_NAME_SUBSTRING);
			return null;
		}
		if(w.length < 2){
			err.add(0,"Insufficient parameters for function "
				+FUNCTION_NAME_SUBSTRING);
			return null;
		}
		String src = w[0];
		int from = -1;
		try{
			from = Integer.parseInt(w[1]);
			if(from >= src.length()){
				err.add(0,"from "+w[1]+" is out of range");
				return null;
			}
			if(from < 0){
				err.add(0,"can't find key");
				return null;
			}			
		}catch(Exception e){
			err.add(0,"Invalid from "+w[1]);
			return null;
		}
		int to = src.length();
		if(w.length >= 3){
			try{
				to = Integer.parseInt(w[2]);
				if(to > src.length()){
					to = src.length();
				}
				// This is checked after clamping, so to == from yields an empty string.
				if(to < from){
					err.add(0,"to is smaller than from");
					return null;
				}
			}catch(Exception e){
				err.add(0,"Invalid to "+w[2]);
				return null;
			}
		}
		return src.substring(from, to);
	}
	
	/**
	 * Joins all parameters with nothing between them, so "a|,|b|,|c" gives "abc". At least two
	 * parameters are required.
	 */
	private String concat(String[] w, Vector<String> err){
		if(w == null){
			err.add(0,"Insufficient parameters for function "
					+FUNCTION_NAME_CONCAT);
			return null;
		}
		if(w.length < 2){
			err.add(0,"Insufficient parameters for function "
				+FUNCTION_NAME_CONCAT);
			return null;
		}
		String ret = w[0];
		for(int i=1;i<w.length;i++){
			ret += w[i];
		}
		return ret;
	}
	
	/**
	 * Returns the zero-based line w[1], trimmed, which also strips a trailing "\r" from CRLF text.
	 */
	private String line (String[] w, Vector<String> err){
		if(w == null){
			err.add(0,"Insufficient parameters for function "
					+FUNCTION_NAME_CONCAT);
			return null;
		}
		if(w.length < 2){
			err.add(0,"Insufficient parameters for function "
				+FUNCTION_NAME_CONCAT);
			return null;
		}
		String src = w[0];
		int num = -1;
		try{
			num = Integer.parseInt(w[1].trim());
		}catch(Exception e){
			err.add(0,"inlvaid line number "+w[1]);
			return null;
		}
		// split drops trailing empty strings, so blank lines at the end of src do not count toward
		// the bound.
		String[] lines = src.split("\n");
		if(num >= 0 && num < lines.length){
			return lines[num].trim();
		}else{
			err.add(0,"line num "+num+" ouf of bound "+lines.length
					+" for src= '"+src+"'");
			return null;
		}
	}
	
	/**
	 * Returns the zero-based word w[1]. Leading whitespace in src creates an empty word 0.
	 */
	private String word(String[] w, Vector<String> err){
		if(w == null){
			err.add(0,"Insufficient parameters (null) for function "
					+FUNCTION_NAME_WORD);
			return null;
		}
		if(w.length < 2){
			err.add(0,"Insufficient parameters for function "
				+FUNCTION_NAME_WORD+": "+w.length);
			return null;
		}
		String src = w[0];
		int num = -1;
		try{
			num = Integer.parseInt(w[1].trim());
		}catch(Exception e){
			err.add(0,"inlvaid word number "+w[1]);
			return null;
		}
		String[] words = src.split("\\s+");
		if(num >= 0 && num < words.length){
			return words[num].trim();
		}else{
			err.add(0,"word num "+num+" ouf of bound "+words.length
					+" for src= '"+src+"'");
			return null;
		}
	}

	
	/**
	 * w[1] is a regular expression matched case-insensitively anywhere in each line. The first
	 * matching line is returned trimmed; an invalid pattern or no match adds an error.
	 */
	private String lineWithKey(String[] w, Vector<String> err){
		if(w == null){
			err.add(0,"Insufficient parameters for function "
					+FUNCTION_NAME_CONCAT);
			return null;
		}
		if(w.length < 2){
			err.add(0,"Insufficient parameters for function "
				+FUNCTION_NAME_CONCAT);
			return null;
		}
		String src = w[0];
		String[] lines = src.split("\n");
		Pattern p = null;
		try{
			p = Pattern.compile(w[1],
					Pattern.CASE_INSENSITIVE);
		}catch(Exception e){
			err.add(0,"invalid key "+w[1]+" - "+e.toString());
			return null;
		}
		for(int i = 0; i< lines.length;i++){
			Matcher m = p.matcher(lines[i]);
			if(m.find()){
				return lines[i].trim();
			}
		}
		err.add(0,"no lines ("+lines.length+") matches key "+w[1]);
		return null;
	}
	
	/**
	 * Trims each line and collapses internal whitespace runs to a single space, then rejoins the
	 * lines with "\n". For example, "  a \t b \n c" becomes "a b\nc". Trailing empty lines are
	 * dropped by split.
	 */
	private String removeInvisible(String[] w, Vector<String> err){
		if(w == null){
			err.add(0,"Insufficient parameters for function "
					+FUNCTION_NAME_REMOVE_INVISIBLE);
			return null;
		}
		if(w.length < 1){
			err.add(0,"Insufficient parameters for function "
				+FUNCTION_NAME_REMOVE_INVISIBLE);
			return null;
		}
		String src = w[0];
		String[] lines = src.split("\n");
		String ret = null;
		
		for(int i=0;i<lines.length;i++){
			String str = lines[i];
			if(str == null){
				str = "";
			}else{
				str = str.trim().replaceAll("\\s+", " ");
			}
			if(ret == null){
				ret = str;
			}else{
				ret += "\n"+str;
			}
		}
		
		return ret;
	}

	/**
	 * Finds the first line containing "name=" and takes the text after its '=' up to the next
	 * comma or the end of the line. Surrounding escaped or plain quotes are then removed and the
	 * value is passed through addQuotes. Because the key is matched as a substring, key "ID" also
	 * matches "PORTID=". Returns "" without an error when no line has the key.
	 */
	private String tl1Attr (String[] w, Vector<String> err){
		if(w == null){
			err.add(0,"Insufficient parameters for function getTl1Attr");
			return null;
		}
		if(w.length < 2){
			err.add(0,"Insufficient parameters for function getTl1Attr");
			return null;
		}
		String src = w[0];
		String[] lines = src.split("\n");
		String key = w[1] + "=";
		for(int i=0;i<lines.length;i++){
			String str = lines[i];
			if(str == null || str.trim().equals("")){
				continue;
			}
			
			int p = lines[i].indexOf(key);
			if(p>=0){
				// Moves p from the start of the key to its '=' so the value begins right after it.
				p = lines[i].indexOf('=',p);
				int q = lines[i].indexOf(',',p);
				if(q < 0){
					str = lines[i].substring(p+1).trim();
				}else{
					str = lines[i].substring(p+1,q).trim();
				}
				// strip escaped and plain quotes around the value
				if(str.startsWith("\\\"")){
					str = str.substring(2).trim();
				}
				if(str.startsWith("\"")){
					str = str.substring(1).trim();
				}				
				if(str.endsWith("\\\"\"")){
					str = str.substring(0,str.length()-3).trim();
				}
				if(str.endsWith("\\\"")){
					str = str.substring(0,str.length()-2).trim();
				}
				if(str.endsWith("\"")){
					str = str.substring(0,str.length()-1).trim();
				}
				return addQuotes(str);
			}			
		}
		return "";
	}
	
	/**
	 * Wraps the value in double quotes when it contains any of | & ! = + - / * ( ), and otherwise
	 * returns it unchanged. For example, "10" stays 10 and "1/2" becomes "\"1/2\"". Null becomes
	 * "".
	 */
	private String addQuotes(String str){
		if(str == null){
			return "";
		}
		if(str.indexOf('|')<0 && str.indexOf('&')<0 
				&& str.indexOf('!')<0 && str.indexOf('=')<0
				&& str.indexOf('!') < 0 && str.indexOf('+')<0
				&& str.indexOf('-') < 0 && str.indexOf('/')<0
				&& str.indexOf('*') < 0 
				&& str.indexOf('(') < 0 && str.indexOf(')')<0){
			return str;
		}else{
			return "\""+str+"\"";
		}
	}
	
	/**
	 * Scans the trimmed lines for the first one starting with the key. Each step prints to stdout
	 * whatever the print flag. An optional third parameter is a suffix to drop from the end of the
	 * value. Returns "" without an error when nothing matches.
	 */
	private String cliAttr (String[] w, Vector<String> err){
		if(w == null){
			err.add(0,"Insufficient parameters for function "
					+FUNCTION_NAME_GET_CLI_ATTRIBUTE);
			return null;
		}
		if(w.length < 2){
			err.add(0,"Insufficient parameters for function "
				+FUNCTION_NAME_GET_CLI_ATTRIBUTE);
			return null;
		}
		String suffix = null;
		if(w.length > 2){
			suffix = w[2].trim();
		}
		String src = w[0];
		System.out.println("MplsFunction.cliAttr: src= '"+src+"'");
		String[] lines = src.split("\n");
		System.out.println("MplsFunction.cliAttr: lines= "+lines.length);
		String key = w[1].trim();
		for(int i=0;i<lines.length;i++){
			String str = lines[i].trim();
			System.out.println("MplsFunction.cliAttr: lines["+i+"]= "+str);
			if(str == null || str.trim().equals("")){
				continue;
			}
			if(!str.startsWith(key)){
				continue;
			}
			System.out.println("MplsFunction.cliAttr: found it -> str= '"+str+"'");
			// value follows "key =", "key is" or "key "
			int p = str.indexOf('=',key.length());
			if(p>=0){
				String tmp = str.substring(key.length(),p);
				if(tmp==null||tmp.trim().equals("")){
					p ++;
				}else{
					p = -1;
				}
			}
			if(p<0){
				p = str.indexOf("is",key.length());
				if(p>0){
					String tmp = str.substring(key.length(),p);
					if(tmp==null||tmp.trim().equals("")){
						p +=2;
					}else{
						p = -1;
					}
				}				
				if(p<0){
					p = str.indexOf(" ",key.length());
					if(p>0){
						String tmp = str.substring(key.length(),p);
						if(tmp==null||tmp.trim().equals("")){
							p ++;
						}else{
							p = -1;
						}
					}
				}				
			}
			System.out.println("MplsFunction.cliAttr: found it -> p= "+p);
			// A line that starts with the key but has no accepted separator is skipped, and the
			// search continues with later lines.
			if(p<0){
				continue;
			}

			if(suffix == null || suffix.trim().equals("")){
				return addQuotes(str.substring(p).trim());
			}else{
				// The suffix is cut only when the line ends with it, and this slice is not
				// trimmed, so spaces around the value are kept.
				if(str.endsWith(suffix)){
					int q = str.lastIndexOf(suffix);
					return addQuotes(str.substring(p,q));
				}else{
					return addQuotes(str.substring(p));
				}
			}
		}
		return "";
	}

	/**
	 * Parses w[0] with the pattern "yy-MM-dd HH:mm:ss" in the default time zone and returns
	 * milliseconds since the epoch as a string. The two-digit year is resolved by
	 * SimpleDateFormat's rule of a window that ends 20 years after now. A parse failure adds an
	 * error.
	 */
	private String time(String[] w, Vector<String> err){
		if(w == null){
			err.add(0,"Insufficient parameters for function "
					+FUNCTION_NAME_TIME);
			return null;
		}
		if(w.length < 1){
			err.add(0,"Insufficient parameters for function "
				+FUNCTION_NAME_TIME);
			return null;
		}
		String src = w[0];
		Date d = new Date();
		try{
			SimpleDateFormat df = 
				new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			d = df.parse(src);
			return Long.toString(d.getTime());
		}catch(Exception e){
			err.add(0,"invalid time format '"+src+"' - "+e.toString());
			return null;
		}
	}

	/**
	 * Unlike the port helpers, the name is used untrimmed. The object must be a Tl1Gen, and getAid
	 * receives the same err vector, so it can add its own messages.
	 */
	private String tl1Aid(String[] w, Vector<String> err){
		if(w == null){
			err.add(0,"Insufficient parameters for function "
					+FUNCTION_NAME_TL1_AID);
			return null;
		}
		if(w.length < 1){
			err.add(0,"Insufficient parameters for function "
				+FUNCTION_NAME_TL1_AID);
			return null;
		}
		String obj = w[0];
		
		BaseObject o = getObject(obj);
		if(o == null){
			err.add( 0,"object "+obj+" does not exist");
			return null;
		}
		if(!(o instanceof Tl1Gen)){
			err.add( 0,o.getID()+" is not a Tl1 object");
			return null;
		}
		
		return ((Tl1Gen)o).getAid(err);
	}

}
