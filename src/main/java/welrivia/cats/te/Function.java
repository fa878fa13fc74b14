/*
 * A named action that carries parameters and a platform name, and passes null as ObjectAction's
 * middle argument. toString lists each parameter on its own line inside braces.
 */
package welrivia.cats.te;

public class Function extends ObjectAction {
	String mPlatform = null;
	public Function(String name, ObjectAttribute[] params, String platform) {
		super(name, null, params);
		mPlatform = platform;
	}
	public String toString() {
		String ret = "Function: " + mActionName;
		ObjectAttribute[] attr = this.getParams();
		if(attr != null){
			ret += "{";
			for(int j=0; j<attr.length; j++) {
				ret += "\n  Attribute: " + attr[j].toString();
			}
			ret += "\n}";
			return ret;
		}
		return ret;	
	}		
	public String getPlatform() {
		return mPlatform;
	}
}
