/*
 * Describes one action an object type offers: a name, a type string such as cli or tl1, and an
 * ordered array of parameter attributes. The constructor derives a read-only flag from the
 * parameters, and the other methods query those parameters by name, by block number and naming for
 * the F5 and F6 attribute lists, and by position when two actions are compared. The _old methods
 * select by name patterns instead of block numbers.
 */
package welrivia.cats.te;

import java.util.Vector;

public class ObjectAction {
	public static final String ACTION_TYPE_CLI = "cli";
	public static final String ACTION_TYPE_TL1 = "tl1";
	public static final String ACTION_TYPE_TEQ = "teq";
	public static final String ACTION_TYPE_TC = "tc";
	String mActionName = null;
	String mActionType = null;
	ObjectAttribute[] mParam = null;
	/**
	 * True when at least one parameter reports isReadOnly; fixed by the constructor.
	 */
	boolean mReadOnly = false;

	public ObjectAction(String name, String type, ObjectAttribute[] params) {
		mActionName = name;
		mParam = params;
		// params may be null; the action then stays writable and every parameter query returns
		// null.
		if(params != null) {
			for(int i = 0; i < params.length; i++)
				if(params[i].isReadOnly()) {
					mReadOnly = true;
					break;
				}
		}
		mActionType = type;
		
	}
	public String getName() {
		return mActionName;
	}
	public String getType() {
		return mActionType;
	}
	public boolean isReadOnly() {
		return mReadOnly;
	}
	public ObjectAttribute[] getParams() {
		return mParam;
	}
	public String[] getParamNames() {
		if(mParam == null)
			return null;
		String n[] = new String[mParam.length];
		for(int i = 0; i < mParam.length; i++)
			n[i] = mParam[i].getName();
		return n;
	}
	/**
	 * Returns the first parameter whose name matches exactly, case included, or null.
	 */
	public ObjectAttribute getAttribute(String name) {
		if(mParam == null)
			return null;
		for(int i = 0; i < mParam.length; i++)
			if(mParam[i].getName().equals(name))
				return mParam[i];
		return null;
	}
	/**
	 * Collects unnamed parameters of block 2 in declaration order; returns null rather than an
	 * empty array when none match.
	 */
	public String[] getTl1F5Attributes() {
		if(mParam == null)
			return null;
		Vector<String> v = new Vector<String>();
		for(int i = 0; i < mParam.length; i++) {
			String name = mParam[i].getName();
			if(!mParam[i].isNamed() && mParam[i].getBlockNo() == 2)
				v.add(name);
		}
		if(v.size() > 0) {
			String w[] = new String[v.size()];
			for(int i = 0; i < v.size(); i++)
				w[i] = v.elementAt(i);
			return w;
		}
		return null;		
	}
	/**
	 * Keeps writable parameters whose names are not all upper case and are neither
	 * editablePrimaryState nor secondaryState (case ignored), dropping repeated names.
	 */
	public String[] getTl1F5Attributes_old() {
		if(mParam == null)
			return null;
		Vector<String> v = new Vector<String>();
		for(int i = 0; i < mParam.length; i++) {
			String name = mParam[i].getName();	
			
			if(!name.equalsIgnoreCase("editablePrimaryState") &&
				!name.equalsIgnoreCase("secondaryState") && !mParam[i].isReadOnly() && !name.equals(name.toUpperCase())) {
				boolean found = false;
				for(int j = 0; j < v.size() && !found; j++)
					found = v.elementAt(j).equals(name);
				if(!found)
					v.add(name);
			}
		}
		if(v.size() > 0) {
			String w[] = new String[v.size()];
			for(int i = 0; i < v.size(); i++)
				w[i] = v.elementAt(i);
			return w;
		}
		return null;
	}
	/**
	 * Collects named parameters of block 3 in order, keeping duplicates; null when none match.
	 */
	public String[] getTl1F6Attributes() {
		if(mParam == null)
			return null;
		Vector<String> v = new Vector<String>();
		for(int i = 0; i < mParam.length; i++) {
			String name = mParam[i].getName();	
			if(mParam[i].isNamed() && mParam[i].getBlockNo() == 3)
					v.add(name);
		}
		if(v.size() > 0) {
			String w[] = new String[v.size()];
			for(int i = 0; i < v.size(); i++)
				w[i] = v.elementAt(i);
			return w;
		}
		return null;
	}
	/**
	 * Keeps names equal to their own upper-case form, so AID is kept and aid is not, dropping
	 * repeats.
	 */
	public String[] getTl1F6Attributes_old() {
		if(mParam == null)
			return null;
		Vector<String> v = new Vector<String>();
		for(int i = 0; i < mParam.length; i++) {
			String name = mParam[i].getName();	
			if(name.equals(name.toUpperCase())) {
				boolean found = false;
				for(int j = 0; j < v.size() && !found; j++)
					found = v.elementAt(j).equals(name);
				if(!found)
					v.add(name);
			}
		}
		if(v.size() > 0) {
			String w[] = new String[v.size()];
			for(int i = 0; i < v.size(); i++)
				w[i] = v.elementAt(i);
			return w;
		}
		return null;		
	}
	/**
	 * Compares parameters pairwise by position, ignoring the action names; two null lists match,
	 * one null list does not, and lengths must agree.
	 */
	public boolean isSame(ObjectAction other) {
		if(mParam != null && other.getParams() != null && other.getParams().length == mParam.length) {
			boolean same = true;
			for(int i = 0; i < mParam.length && same; i++)
				same = mParam[i].isSame(other.getParams()[i]);
			return same;
		}
		else if(mParam == null && other.getParams() == null)
			return true;
		return false;
	}
	/**
	 * Same as isSame but first requires equal action names.
	 */
	public boolean isSame_old(ObjectAction other) {
		if(!getName().equals(other.getName()))
			return false;
		if(mParam != null && other.getParams() != null && other.getParams().length == mParam.length) {
			boolean same = true;
			for(int i = 0; i < mParam.length && same; i++)
				same = mParam[i].isSame(other.getParams()[i]);
			return same;
		}
		else if(mParam == null && other.getParams() == null)
			return true;
		return false;
	}
}
