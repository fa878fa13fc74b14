/*
 * Parses one TL1 command-format line into its colon-separated fields, builds a Tl1Aid from the aid
 * field, and builds VzTl1Attribute objects from fields 5 and 6. Call parse first: until then
 * getField and the attribute getters return null, and the aid getters leave the list untouched.
 * Each parse call appends to mAttributes without clearing it. The aid getters either delegate to
 * the parsed Tl1Aid or scan the raw field text again.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class VzTl1CmdFormat {
	public static final int TL1_FIELD_0_CMD = 0;
	public static final int TL1_FIELD_1_TID = 1;
	public static final int TL1_FIELD_2_AID = 2;
	public static final int TL1_FIELD_3_CTAG = 3;
	public static final int TL1_FIELD_4 = 4;
	public static final int TL1_FIELD_5 = 5;
	public static final int TL1_FIELD_6_ATTR = 6;
	public static final int TL1_FIELD_7_ATTR = 7;
	public static final int TL1_FIELD_8 = 8;

	String [] mCmd = null;
	Tl1Aid mAid = null;

	Vector<VzTl1Attribute> mAttributes = null;
	
	public VzTl1CmdFormat() {}
	
	/**
	 * Splits on ':' and drops a '[' that sits right before a colon, so "ENT-X:T:[:C::A,[K=V];"
	 * gives ENT-X, T, "", C, "", "A,[K=V];". Blank tokens become "". A trailing ':' adds no empty
	 * last token. It returns "OK" or an error text, and it stops at the first failure, keeping any
	 * attributes already added.
	 */
	public String parse(String cmd) {
		Vector<String> tokens = new Vector<String>();

		cmd = cmd.replaceAll("\n", "");
		
		// first extract the command with the parameter syntax
		//    <command_word>:<tid>:<aid>:<ctag>[::<parameter_syntax>];
		int start = 0;
		int index =  cmd.indexOf(':');
		// The test is index > 0, so a ':' at position 0 ends the scan at once, and the whole line
		// becomes one token.
		while (index > 0) {
			String t = null;
			if (cmd.charAt(index-1) == '[') {
				t = cmd.substring(start, index-1);
			} else	
				t = cmd.substring(start, index);
			if (t == null || t.trim().equals(""))
				t = "";
			tokens.add(t);
			start = index + 1;
			if (start >= cmd.length())
				break;  // ends with :
			index = cmd.indexOf(':', start);
		}
		if (start < cmd.length()) {
			String t = cmd.substring(start);
			if (t == null || t.trim().equals(""))
				t = "";
			tokens.add(t);
		}
		
		// This happens only when the line is empty after newlines are removed; a line of just ":"
		// still yields one "" token.
		if (tokens.size() == 0)
			return "invalid format "+cmd;
		
		mCmd = new String[tokens.size()];
		for (int i = 0; i < tokens.size(); i++)
			mCmd[i] = tokens.elementAt(i);
		
		// process the aid field
		if (TL1_FIELD_2_AID < mCmd.length) {
			 String aid = mCmd[TL1_FIELD_2_AID];
			 if (aid == null || aid.trim().equals("")) {
				 mAid = new Tl1Aid();
				 String ret = mAid.parse("void_aid");
				 if (!ret.equals("OK")) {
					 mAid = null;
					 return ret;
				 }
			 } else {
				 mAid = new Tl1Aid();
				 String ret = mAid.parse(aid.trim());
				 if (!ret.equals("OK")) {
					 mAid = null;
					 return ret;
				 }
			 }
		} else {
			 mAid = new Tl1Aid();
			 String ret = mAid.parse("void_aid");
			 if (!ret.equals("OK")) {
				 mAid = null;
				 return ret;
			 }
		}
		
		// process the F5 field and create the attribute objects
		if (TL1_FIELD_5 < mCmd.length) {
			String s = mCmd[TL1_FIELD_5];
			if (s != null && !s.trim().equals("")) {
				s = s.trim();
				
				// check for attributes that have no keywork and no [..]
				start = s.indexOf('[');
				if (start != 0) {
					String t = (start > 0 ? s.substring(0,start) : s).trim();  // should be all attributes with no keyword's
					if (start < 0 && t.endsWith(";"))
						t = t.substring(0, t.length()-1).trim();
					if (t != null && !t.equals("")) {
						String [] list = t.split(",");
						for (int i = 0; i < list.length; i++) {
							if (list[i] == null || list[i].trim().equals(""))
								continue;
							VzTl1Attribute a = new VzTl1Attribute();
							// Items are passed untrimmed. A failure here returns the attribute's
							// own message, while bracket failures below are wrapped with the whole
							// field text.
							String ret = a.parse(list[i]);
							if (!ret.equals("OK"))
								return ret;
							addAttribute(a);
						}
					}
				}
				int end = 0;
				while (start >= 0) {
					// The closing bracket is the first ']' after the '[', so groups are not
					// nested: "[a[b]]" yields the group text "a[b".
					end = s.indexOf(']', start+1);
					if (end < 0)
						return "invalid optional attribute format in '"+s+"'";
					VzTl1Attribute a = new VzTl1Attribute();
					String ret = a.parse(s.substring(start+1, end));
					if (!ret.equals("OK"))
						return "parsing attributes '"+s+"' failed: " + ret;
					addAttribute(a);
					start = s.indexOf('[',end+1);
				}
					
			}
		}
		
		// process the F6 field and create the attribute objects
		if (TL1_FIELD_6_ATTR < mCmd.length) {
			String s = mCmd[TL1_FIELD_6_ATTR];
			if (s != null && !s.trim().equals("")) {
				s = s.trim();
				
				// check for attributes that have no keywork and no [..]
				start = s.indexOf('[');
				if (start != 0) {
					String t = (start > 0 ? s.substring(0,start) : s).trim();  // should be all attributes with no keyword's
					if (start < 0 && t.endsWith(";"))
						t = t.substring(0, t.length()-1).trim();
					if (t != null && !t.equals("")) {
						String [] list = t.split(",");
						for (int i = 0; i < list.length; i++) {
							if (list[i] == null || list[i].trim().equals(""))
								continue;
							VzTl1Attribute a = new VzTl1Attribute();
							String ret = a.parse(list[i]);
							if (!ret.equals("OK"))
								return ret;
							addAttribute(a);
						}
					}
				}
				int end = 0;
				while (start >= 0) {
					end = s.indexOf(']', start+1);
					if (end < 0)
						return "invalid optional attribute format in '"+s+"'";
					VzTl1Attribute a = new VzTl1Attribute();
					String ret = a.parse(s.substring(start+1, end));
					if (!ret.equals("OK"))
						return "parsing attributes '"+s+"' failed: " + ret;
					addAttribute(a);
					start = s.indexOf('[',end+1);
				}
					
			}
		}
		return "OK";
	}
	
	private void addAttribute(VzTl1Attribute a) {
		if (mAttributes == null)
			mAttributes = new Vector<VzTl1Attribute>();
		mAttributes.add(a);
	}
	
	public Vector<VzTl1Attribute> getAttributes() {
		return mAttributes;
	}

	/**
	 * Selects attribute names by a null keyword, not by the field they came from. It returns null,
	 * not an empty array, when nothing matches.
	 */
	public String[] getF5Attributes() {
		if (mAttributes == null)
			return null;
		Vector<String> result = new Vector<String>();
		for (int i = 0; i < mAttributes.size(); i++) {
			VzTl1Attribute a = mAttributes.elementAt(i);
			if (a.getKeyword() == null)
				result.add(a.getName());
		}
		if (result.size() > 0) {
			String [] list = new String[result.size()];
			for (int i = 0; i < result.size(); i++) 
				list[i] = result.elementAt(i);
			return list;
		}
		return null;
	}
	
	/**
	 * The complement of getF5Attributes: names of attributes that have a keyword, or null when
	 * there are none.
	 */
	public String[] getF6Attributes() {
		if (mAttributes == null)
			return null;
		Vector<String> result = new Vector<String>();
		for (int i = 0; i < mAttributes.size(); i++) {
			VzTl1Attribute a = mAttributes.elementAt(i);
			if (a.getKeyword() != null)
				result.add(a.getName());
		}
		if (result.size() > 0) {
			String [] list = new String[result.size()];
			for (int i = 0; i < result.size(); i++) 
				list[i] = result.elementAt(i);
			return list;
		}
		return null;
	}
	
	
	/**
	 * A negative index is not checked and throws ArrayIndexOutOfBoundsException.
	 */
	public String getField(int i) {
		if (mCmd == null)
			return null;
		if (i >= mCmd.length)
			return null;
		return mCmd[i];
	}
	
	/**
	 * Always returns "OK". The list is filled only when parse built an aid.
	 */
	public String getAids(Vector<String> list) {
		if (mAid != null)
			mAid.getAids(list);
		return "OK";
	}

	public String getCompoundAids(Vector<String> list) {
		if (mAid != null)
			mAid.getCompoundAids(list);
		return "OK";
	}
	
	/**
	 * Splits field 5 on commas, strips one '[' and one ']' from each item, and keeps items ending
	 * in "aid", case-sensitive and not lowercased. Example: "[from_aid],to_aid,x;" adds from_aid
	 * and to_aid.
	 */
	public String getParamAids(Vector<String> list) {
		
		// get the parameters aids
		String s = getField(TL1_FIELD_5);
		if (s == null || s.trim().equals(""))
			return "OK";
		s = s.trim();
		if (s.endsWith(";"))
			s = s.substring(0, s.length()-1);
		int start = 0;
		int index = s.indexOf(',');
		while (index > 0) {
			String t = s.substring(start, index).trim();
			if (t.startsWith("["))
				t = t.substring(1).trim();
			if (t.endsWith("]"))
				t = t.substring(0,t.length()-1).trim();
			if (t.endsWith("aid"))
				list.add(t);
			start = index+1;
			index = s.indexOf(',', start);
		}
		if (start < s.length()) {
			String t = s.substring(start).trim();
			if (t.startsWith("["))
				t = t.substring(1).trim();
			if (t.endsWith("]"))
				t = t.substring(0,t.length()-1).trim();
			if (t.endsWith("aid"))
				list.add(t);
		}
		
		return "OK";
	}
	
	
	/**
	 * Reads the aid field text directly. It strips ';', unwraps a [..] and {..} wrapper in either
	 * nesting order, splits on '|', and keeps the lowercased items ending in "aid". It then
	 * appends the field 5 aids the same way getParamAids does. An unbalanced wrapper returns an
	 * error before field 5 is read.
	 */
	public String getAids_old(Vector<String> list) {
		String s = getField(TL1_FIELD_2_AID);
		if (s != null && !s.trim().equals("")) {
			s = s.trim();
			if (s.endsWith(";"))
				s = s.substring(0, s.length()-1).trim();
			// now see if we have [ .. ]; get rid
			if (s.startsWith("[")) {
				if (!s.endsWith("]"))
					return "unbalaned [ in aid field";
				s = s.substring(1, s.length()-1).trim();
				if (!s.equals("")) {
					if (s.startsWith("{")) {
						if (!s.endsWith("}"))
							return "unbalanced { in aid field";
						s = s.substring(1,s.length()-1).trim();
					}
				}
			}
			if (s.startsWith("{")) {
				if (!s.endsWith("}"))
					return "unbalanced { in aid field";
				s = s.substring(1,s.length()-1).trim();
				if (s.startsWith("[")) {
					if (!s.endsWith("]"))
						return "unbalaned [ in aid field";
					s = s.substring(1, s.length()-1).trim();
				}
			}
			int start = 0;
			int index = s.indexOf('|');
			while (index > 0) {
				String t = s.substring(start, index).trim();
				if (!t.equals("")) {
					if (t.endsWith("aid"))  // accept only aid's
						list.add(t.toLowerCase());
				}
				start = index+1;
				index = s.indexOf('|', start);
			}
			if (start < s.length()) {
				String t = s.substring(start).trim();
				if (!t.equals("")) {
					if (t.endsWith("aid"))  // accept only aid's
						list.add(t.toLowerCase());
				}
			}
				
		}
		// get the parameters aids
		s = getField(TL1_FIELD_5);
		if (s == null || s.trim().equals(""))
			return "OK";
		s = s.trim();
		if (s.endsWith(";"))
			s = s.substring(0, s.length()-1);
		int start = 0;
		int index = s.indexOf(',');
		while (index > 0) {
			String t = s.substring(start, index).trim();
			if (t.startsWith("["))
				t = t.substring(1).trim();
			if (t.endsWith("]"))
				t = t.substring(0,t.length()-1).trim();
			if (t.endsWith("aid"))
				list.add(t);
			start = index+1;
			index = s.indexOf(',', start);
		}
		if (start < s.length()) {
			String t = s.substring(start).trim();
			if (t.startsWith("["))
				t = t.substring(1).trim();
			if (t.endsWith("]"))
				t = t.substring(0,t.length()-1).trim();
			if (t.endsWith("aid"))
				list.add(t);
		}
		
		return "OK";
	}
	
	/**
	 * Rejoins the fields with ':'. Since parse drops '[' before colons and a trailing colon, and
	 * blanks fields, the result can differ from the parsed text.
	 */
	@Override
	public String toString() {
		if (mCmd == null || mCmd.length == 0)
			return "empty tl1 cmd";
		String s = mCmd[0];
		for (int i = 1; i < mCmd.length; i++)
			s += ":"+mCmd[i];
		return s;
	}
}
