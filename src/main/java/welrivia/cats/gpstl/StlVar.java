package welrivia.cats.gpstl;

import welrivia.cats.te.PlatformObjects;

/**
 * A named variable holding a string value.
 * 
 */
public class StlVar extends StlBaseElement {
	/** Value of a variable. */
    String mValue = null;
    
    /** Creates a variable. */
	public StlVar(String name, String value) {
		// "define" is the keyword of the statement that creates variables.
		super("define", name);
		mValue = value;
	}
	/** Nothing to parse for a variable. */
	public String parse(StlDictionary dic, PlatformObjects objs) {
		// The value is fixed at construction, so there is nothing to check.
		return "OK";
	}
	/** Retrieves value of a variable. */
	public String getValue(){
		return mValue;
	}
	/** Sets value of a variable. */
	public void setValue(String value){
		mValue = value;
	}
	/** Return the name of a variable and its current value. */
	public String toString(){
		return getName()+" = "+mValue;
	}
}
