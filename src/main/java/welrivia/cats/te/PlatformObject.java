/*
 * Models a physical entity as a name, a type, an optional address and a list of parent entities,
 * with each parent keeping its children. parse builds it from a brace-delimited string of
 * key=value pairs, reading type, name and address, then treating the remaining pairs as parents
 * parsed recursively; objects are cached in the session by name. getPhyEntity writes the same form
 * back, and the parent lookups walk the graph upward.
 */
package welrivia.cats.te;

import welrivia.cats.utils.ArgsHandler;

import java.util.Vector;

public class PlatformObject {
	public static final String PHY_ATTRIBUTE_NAME = "name";
	public static final String PHY_ATTRIBUTE_TYPE = "type";
	public static final String PHY_ATTRIBUTE_ADDRESS = "address";
	public static final String PHY_ATTRIBUTE_PARENT = "parent";
	public static final String EQUAL = "<=>";
	public static final String CAMA = "|,|";
	protected String mName = null;
	protected String mType = null;
	protected String mAddress = null;
	protected Vector<PlatformObject> mParents = new Vector<PlatformObject>();
	/**
	 * Created lazily by registerChild, so null means no children yet.
	 */
	Vector<PlatformObject> mChildren = null;
	ObjectType mOType = null;
	public PlatformObject(String name, String type) {
		mName = name;
		mType = type;
	}
	
	public void registerChild(PlatformObject c) {
		if(mChildren == null)
			mChildren = new Vector<PlatformObject>();
		mChildren.add(c);
	}
	
	public void deregisterChild(PlatformObject c) {
		if(mChildren == null)
			return;
		else {
			for(int i = 0; i < mChildren.size(); i++) {
				// Matches by identity and removes only the first occurrence.
				if(mChildren.elementAt(i) == c) {
					mChildren.remove(i);
					return;
				}
			}
		}
	}

	public PlatformObject getChildFirst() {
		if(mChildren != null && mChildren.size() > 0)
			return mChildren.firstElement();
		else
			return null;
	}
	
	public static PlatformObject parse(String phyEntity, TestHandler session, Vector<String> err) {
		if(phyEntity == null || phyEntity.trim().equals("")) {
			err.add(0, "PlatformObject.parse: null or empty phyEntity");
			return null;
		}
		
		Vector<String> phy = new Vector<String>();
		String ret = getArgv(phyEntity, phy);
		if(!ret.equals("OK")) {
			err.add(0, ret);
			return null;
		}
		
		String type = getPhyAttrValue(PHY_ATTRIBUTE_TYPE, phy, err);
		if(type == null)
			return null;
		type = type.trim();
		String name = getPhyAttrValue(PHY_ATTRIBUTE_NAME, phy, err);
		if(name == null)
			return null;
		// A cached object of the same name is returned as is; the type, address and parents in
		// this string are not read again.
		PlatformObject obj = session.getObject(name);
		if(obj != null) {
			return obj;
		}
		obj = new PlatformObject(name, type);
		if(obj == null)
			return null;
		// Registered before the parents are parsed, so it stays cached in the session even when a
		// parent fails and null is returned.
		session.putObject(name, obj);
		session.putCaseObject(name, obj);
		
		String addr = getPhyAttrValue(PHY_ATTRIBUTE_ADDRESS, phy, err);
		if(addr != null) {
			obj.mAddress = addr;
		}

		// getParents yields null both when no pairs remain and when a pair lacks '=' or is not a
		// parent; either way err gets a message and the object is returned without parents.
		String parents[] = getParents(phy, err);
		if(parents != null) {
			for(int i = 0; i < parents.length; i++) {
				PlatformObject p = parse(parents[i], session, err);
				if(p == null) {
					return null;
				}
				obj.mParents.add(p);
				p.registerChild(obj);
			}
			return obj;
		}
		return obj;
	}

	public static String getArgv(String argvs, Vector<String> v) {
		return ArgsHandler.getArgv(argvs, v, '{', '}', true);
	}
	/**
	 * Scans pairs in order and removes the matched one from phy, so later lookups and getParents
	 * see only what is left; an earlier pair without '=' stops the search with an error.
	 */
	public static String getPhyAttrValue(String attrName, Vector<String> phy, Vector<String> err) {
		for(int i = 0; i < phy.size(); i++) {
			String str = phy.elementAt(i);
			int p = str.indexOf('=');
			if(p < 0) {
				err.add("PlatformObject.getPhyAttrValue: Invalid PhyEntitiy name_value_pair " + str);
				return null;
			}
			String attr = str.substring(0, p).trim();
			if(attr.equals(attrName)) {
				phy.remove(i);
				return str.substring(p + 1).trim();
			}
		}
		err.add(0, "PlatformObject.getPhyAttrValue: No value found for attr " + attrName);
		return null;
	}

	private static String[] getParents(Vector<String> phy, Vector<String> err) {
		Vector<String> parents = new Vector<String>();
		while(phy.size() > 0) {
			String str = phy.firstElement();
			int p = str.indexOf('=');
			if(p < 0) {
				err.add("PlatformObject.getParents: Invalid parent name_value_pair " + str);
				return null;
			}
			String attr = str.substring(0, p).trim();
			if(!attr.equals("parent")) {
				err.add(0, "PlatformObject.getParents: Unrecoganized attribute in PhyEntity string " + str);
				return null;
			}
			parents.add(str.substring(p + 1).trim());
			phy.remove(0);
		}
		if(parents.size() == 0) {
			err.add(0, "PlatformObject.getParents: No parents found");
			return null;
		}
		String r[] = new String[parents.size()];
		for(int i = 0; i < parents.size(); i++)
			r[i] = parents.elementAt(i);
		return r;
	}
	/**
	 * Example: name n1, type card, no address and one parent s1 of type shelf give {name=n1,
	 * type=card, parent={name=s1, type=shelf}}.
	 */
	public String getPhyEntity() {
		String ret = "{" + PHY_ATTRIBUTE_NAME + "=" + getName() + ", " + PHY_ATTRIBUTE_TYPE + "=" + getType();
		String str = getAddress();
		if(!isEmpty(str)) {
			ret += ", " + PHY_ATTRIBUTE_ADDRESS + "=" + str;
		}
		if(mParents != null && mParents.size() > 0) {
			for(int i = 0; i < mParents.size(); i++) {
				str = mParents.elementAt(i).getPhyEntity();
				ret += ", " + PHY_ATTRIBUTE_PARENT + "=" + str;
			}
		}
		ret += "}";
		return ret;
	}
	public Vector<PlatformObject> getParents() { return mParents; }
	public String getType() { return mType; }
	public String getName() { return mName; }
	public String getAddress() { return mAddress; }

	/**
	 * Depth first: each parent is checked, then its own ancestors, before the next parent.
	 */
	public PlatformObject getParentByType(String type) {
		for(int i = 0; i < mParents.size(); i++) {
			PlatformObject p = mParents.elementAt(i);
			if(type.equals(p.getType()))
				return p;
			else {
				p = p.getParentByType(type);
				if(p != null)
					return p;
			}
		}
		return null;
	}
	/**
	 * Follows the first parent upward until an object without parents.
	 */
	public PlatformObject getAncester() {
		if(mParents == null || mParents.size() == 0)
			return this;
		else
			return mParents.firstElement().getAncester();
	}
	
	/**
	 * Name x with type t gives x(t); if mOType is set with another name u, the result is x(t/u).
	 */
	public String getID() {
		if(mOType == null || mOType.getName().equals(mType))
			return mName + "(" + mType + ")";
		else 
			return mName + "(" + mType + "/" + mOType.getName() + ")";
	}
	protected boolean isEmpty(String str) {
		if(str == null || str.trim().equals(""))
			return true;
		else
			return false;
	}

}
