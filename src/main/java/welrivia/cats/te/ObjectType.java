package welrivia.cats.te;

import java.util.TreeMap;
import java.util.Vector;

/**
 * One object type of the platform model, read from an <object name=...> element of a <platform>.
 */
public class ObjectType {
	String mName = null;
	String mPlatform = null;
	String mAddress = null;
	String mCategory = null;
	String[] mParents = null;
	TreeMap<String, ObjectAction> mActions = new TreeMap<String, ObjectAction>();

	public ObjectType(String name, String platform) {
		mName = name;
		mPlatform = platform;
	}
	public String getName() {
		return mName;
	}
	/**
	 * The name of the enclosing <platform>.
	 */
	public String getPlatform() {
		return mPlatform;
	}
	/**
	 * The address format shown to users; null when objects of this type are not addressable.
	 */
	public String getAddress() {
		return mAddress;
	}
	/**
	 * The TL1 category (Node, shelf, card, port, logical...); null if none.
	 */
	public String getCategory() {
		return mCategory;
	}
	/**
	 * One entry per parent slot, alternative types joined with ':'; null when there are none.
	 */
	public String[] getParents() {
		return mParents;
	}
	public ObjectAction getAction(String name) {
		return mActions.get(name);
	}
	/**
	 * All action names, sorted.
	 */
	public String[] getActionNames() {
		return mActions.keySet().toArray(new String[mActions.size()]);
	}
	/**
	 * The sorted names of the actions that are read-only (true) or not (false).
	 */
	public String[] getActionNames(boolean readOnly) {
		Vector<String> v = new Vector<String>();
		for(ObjectAction a : mActions.values())
			if(a.isReadOnly() == readOnly)
				v.add(a.getName());
		return v.toArray(new String[v.size()]);
	}
}
