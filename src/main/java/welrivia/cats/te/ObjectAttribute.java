package welrivia.cats.te;

import welrivia.cats.gpstl.StlDictionary;

/**
 * One parameter of an action or function of the platform model, read from an
 * <attribute name=...> element. Its value type is the type of its <value> element (string, enum,
 * integer, format, vector, object or object-name); an attribute written without a <value> is an
 * output, so it is read-only.
 */
public class ObjectAttribute {
	String mName = null;
	String mType = null;
	String mValue = null;
	String[] mOptions = null;
	boolean mReadOnly = false;
	boolean mNamed = true;
	int mBlockNo = 0;
	int mPosition = 0;

	public ObjectAttribute(String name) {
		mName = name;
	}
	public String getName() {
		return mName;
	}
	public boolean isReadOnly() {
		return mReadOnly;
	}
	/**
	 * TL1 only: named (keyword=value, block 3) or positional (block 2, at getPosition, 1-based).
	 */
	public boolean isNamed() {
		return mNamed;
	}
	public int getBlockNo() {
		return mBlockNo;
	}
	public int getPosition() {
		return mPosition;
	}
	/**
	 * The value names objects whose physical entities are passed on.
	 */
	public boolean isObject() {
		return "object".equals(mType);
	}
	/**
	 * The value names objects; the names themselves are passed on.
	 */
	public boolean isObjectName() {
		return "object-name".equals(mType);
	}
	public boolean isInteger() {
		return "integer".equals(mType);
	}
	public boolean isVector() {
		return "vector".equals(mType);
	}
	public boolean isFormat() {
		return "format".equals(mType);
	}
	/**
	 * The format text of the value, e.g. "6 to 20 alphanumeric characters"; null if none.
	 */
	public String getValue() {
		return mValue;
	}
	/**
	 * The option names of the value (enum values, or object types for object values); null if
	 * none.
	 */
	public String[] getOptions() {
		return mOptions;
	}
	/**
	 * For object and object-name values, the names in dic of objects of the option types;
	 * otherwise the options.
	 */
	public String[] getValueOptions(StlDictionary dic) {
		if(isObject() || isObjectName())
			return dic.getObjectNames(mOptions);
		return mOptions;
	}
	/**
	 * Same name, value type and read-only flag.
	 */
	public boolean isSame(ObjectAttribute other) {
		return mName.equals(other.mName) && String.valueOf(mType).equals(String.valueOf(other.mType))
				&& mReadOnly == other.mReadOnly;
	}
	public String toString() {
		String ret = mName + (mReadOnly ? " (R)" : " (" + mType + ")");
		if(mValue != null)
			ret += " " + mValue;
		if(mOptions != null)
			ret += " " + String.join(":", mOptions);
		return ret;
	}
}
