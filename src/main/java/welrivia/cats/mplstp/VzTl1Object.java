/*
 * Models one object type with its distinct ids, at most one TL1 command per command word, and two
 * lists of distinct parent options. It renders the parent lists and two fixed actions as XML
 * fragments. The commands must have parsed formats, because lookups compare field 0 with equals.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class VzTl1Object {
	String mType = null;
	Vector<String> mIds = null;
	Vector<VzTl1Cmd> mCmds = null;
	Vector<String> mParents0 = null;
	Vector<String> mParents1 = null;
	
	public VzTl1Object(String type) {
		mType = type;
	}
	
	public String getType() {
		return mType;
	}
	
	/**
	 * Trims the id, ignores blanks and skips exact, case-sensitive duplicates. It always returns
	 * "OK".
	 */
	public String addId(String id) {
		if (id == null || id.trim().equals(""))
			return "OK";
		id = id.trim();
		if (mIds == null)
			mIds = new Vector<String> ();
		for (int i = 0; i < mIds.size(); i++)
			if (id.equals(mIds.elementAt(i)))
				return "OK";
		mIds.add(id);
		return "OK";
	}
	
	public Vector<String> getIds() {
		return mIds;
	}
	
	public String getIdsString() {
		if (mIds == null || mIds.size() == 0)
			return "";
		String result = mIds.elementAt(0);
		for (int i = 1; i < mIds.size(); i++)
			result += "\t" + mIds.elementAt(i);
		return result;
	}
	
	public String getCategory() {
		if (mIds == null || mIds.size() == 0)
			return "Node";
		int min = 10;
		for (int i = 0; i < mIds.size(); i++) {
			String id = mIds.elementAt(i);
			if (id == null || id.trim().equals(""))
				continue;
			String[] tokens = id.split("-");
		}
		return "";
	}
	
	/**
	 * Skips the same instance or any command with the same command word. Field 0 of the new
	 * command must be non-null, or equals throws.
	 */
	public void addCmd(VzTl1Cmd c) {
		if (mCmds == null)
			mCmds = new Vector<VzTl1Cmd>();
		// no dups
		for (int i = 0; i < mCmds.size(); i++) {
			if (c == mCmds.elementAt(i))
				return;
			// only one cmd per tl1 command name
			String ci = c.getFormat().getField(VzTl1CmdFormat.TL1_FIELD_0_CMD);
			String ci2 = mCmds.elementAt(i).getFormat().getField(VzTl1CmdFormat.TL1_FIELD_0_CMD);
			if (ci.equals(ci2))
				return;
		}
		mCmds.add(c);
	}
	
	/**
	 * Returns the first command whose command word matches. Otherwise it inserts a message at the
	 * front of errors, which must be non-null, so the newest message comes first.
	 */
	public VzTl1Cmd getCmd(String name, Vector<String> errors) {
		if (mCmds == null) {
			errors.add(0, "VzTl1Object "+getType()+" does not have any cmds");
			return null;
		}
		for (int i = 0; i < mCmds.size(); i++) {
			VzTl1Cmd c = mCmds.elementAt(i);
			if (c.getFormat().getField(VzTl1CmdFormat.TL1_FIELD_0_CMD).equals(name))
				return c;
		}
		errors.add(0, "VzTl1Object "+getType()+" does not have any cmd named "+name);
		return null;
	}
	
	
	/**
	 * Only index 0 or 1 stores anything. Other indexes are ignored, and trimmed duplicates are
	 * skipped.
	 */
	public void addParents(int index, String option) {
		if (option == null || option.trim().equals(""))
			return;
		if (index == 0) {
			if (mParents0 == null)
				mParents0 = new Vector<String>();
			String opt = option.trim();
			for (int i = 0; i < mParents0.size(); i++)
				if (mParents0.elementAt(i).equals(opt))
					return;
			mParents0.add(opt);
		} else if (index == 1) {
			if (mParents1 == null)
				mParents1 = new Vector<String>();
			String opt = option.trim();
			for (int i = 0; i < mParents1.size(); i++)
				if (mParents1.elementAt(i).equals(opt))
					return;
			mParents1.add(opt);
		} 
	}
	
	/**
	 * Returns "" unless both lists exist. It writes list 0 and then list 1 as two <parent>
	 * elements, with each option indented four more spaces.
	 */
	public String toParentsXml(String indent) {
		if (mParents0 == null || mParents1 == null)
			return "";
		String ret = indent+"<parent>";
		String x = indent + "    ";
		for (int i = 0; i < mParents0.size(); i++) 
			ret += "\n" + x + "<option name = \""+mParents0.elementAt(i) +"\"/>";
		ret += "\n"+indent+"</parent>";
		ret += "\n"+indent+"<parent>";
		for (int i = 0; i < mParents1.size(); i++) 
			ret += "\n" + x + "<option name = \""+mParents1.elementAt(i) +"\"/>";
		ret += "\n"+indent+"</parent>";
		
		return ret;
		
	}
	
	/**
	 * Splits name on "#!#" into one option each, so "a#!#b" gives options a and b. A blank or null
	 * name yields one option holding that raw value, and null prints as "null".
	 */
	public static String getSetLogicalActionXml(String indent, String name) {
		String ret = indent+"<action type =\"tl1\" name = \"setLogicalId\">";
		ret += "\n"+indent+"    <attribute name = \"logicalId\">";
		ret += "\n"+indent+"        <value type = \"enum\">";
		if (name != null && !name.trim().equals("")) {
			String[] items = name.split("#!#");
			for (int i = 0; i < items.length; i++)
				ret += "\n"+indent+"            <option name = \""+items[i]+"\"/>";
		} else {
			ret += "\n"+indent+"            <option name = \""+name+"\"/>";
		}
		ret += "\n"+indent+"        </value>";
		ret += "\n"+indent+"    </attribute>";
		ret += "\n"+indent+"</action>";
		return ret;
	}
	
	public static String getSetUserIdActionXml(String indent) {
		String ret = indent+"<action type =\"tl1\" name = \"setUserId\">";
		ret += "\n"+indent+"    <attribute name = \"userId\">";
		ret += "\n"+indent+"        <value type = \"format\" format = \"6 to 20 alphanumeric characters\"/>";
		ret += "\n"+indent+"    </attribute>";
		ret += "\n"+indent+"</action>";
		return ret;
	}
	
	public Vector<VzTl1Cmd> getCmds() {
		return mCmds;
	}
}
