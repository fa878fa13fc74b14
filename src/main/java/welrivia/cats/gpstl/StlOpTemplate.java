/*
 * Expands a named template from an object's template suite into a parsed test case. parse looks up
 * mObj in the dictionary, takes the template named mAction, and resolves each declared input from
 * mParams. It adds pairs that map mParams[i] to mVars[i], substitutes all pairs in the template
 * text with StlCompiler.replace, and parses the result as an StlTestCase kept as a child.
 * getAllSteps then flattens the steps of those children, so parse has to run first.
 */
package welrivia.cats.gpstl;

import welrivia.cats.te.PlatformObjects;
import welrivia.cats.te.Test;

import java.util.Vector;

public class StlOpTemplate extends StlOpBlock {
	String mVector = null;
	Vector<StlBaseElement> mSteps = null;
	StlTestStep mStep = null;
	int mNextStep = 0;
	String mObj = null;
	String mAction = null;
	String[] mParams = null;
	String[] mVars = null;
	int mTimeout = 0;

	public StlOpTemplate(String obj, String action, String[] params, String[] vars, int timeout) {
		super ("template");
		mObj = obj;
		mAction = action;
		mParams = params;
		mTimeout = timeout;
		mVars = vars;
	}

	public String parse(StlDictionary dic, PlatformObjects objs) {
		var print = true;
		
		var elem = dic.get(mObj);
		if (elem instanceof StlObject == false)
			return "element " + mObj + " is not an object";
		var suite = ((StlObject) elem).getTemplateSuite();
		if (suite == null)
			return "object " + mObj + " does not have template suite";
		var template = suite.getTemplate(mAction);
		if (template == null)
			return "no template named '" + mAction + "' in template suite '" + mObj + "'";
		mContent = template.mContent;
		var names = template.getInputNames();
		var replacements = (String[]) null;
		if (names != null) {
			replacements = new String[names.length];
			for (var i = 0; i < names.length; i++) {
				// The first input with no value aborts the expansion, and no child is added.
				replacements[i] = getParamValue (names[i],mParams);
				if (replacements[i] == null)
					return "missing value of parameter '" + names[i] + "' in template '" + mAction + "' of template suite '" + mObj + "'";
			}
		}
		
		var v_n = new Vector<String> ();
		var v_r = new Vector<String> ();
		
		if (names != null) {
			for (int i = 0; i < names.length; i ++) {
				v_n.add (names[i]);
				v_r.add(replacements[i]);
			}
		}
		
		if (mVars != null && mVars.length > 0) {
			for (int i = 0; i < mVars.length; i ++) {
				// mVars is paired with mParams by index, so mParams must be at least as long as
				// mVars. These pairs come after the template inputs in the combined arrays.
				v_n.add (mParams[i]);
				v_r.add (mVars[i]);
			}
		}
		
		// With no inputs and no vars, names and replacements keep whatever came from the template,
		// which may be null.
		if (v_n.size() > 0) {
			names = new String[v_n.size()];
			replacements = new String[v_n.size()];
			for (var i = 0; i < names.length; i++) {
				names[i] = v_n.elementAt(i);
				replacements[i] = v_r.elementAt(i);
			}
		}
		
		if (print && names != null) {
			System.out.print("StlOpTemplate.parse: names=>");
			for (int i = 0; i < names.length; i++)
				System.out.print(" " + names[i]);
			System.out.println();
		}
		
		if (print && replacements != null) {
			System.out.print("StlSerial.parse: replby=>");
			for (int j = 0; j < replacements.length; j++)
				System.out.print(" " + replacements[j]);
			System.out.println();
		}
		
		var cp = new StlCompiler();
		var content = cp.replace(mContent, names, replacements);

		var step = new StlTestCase ("__template_case_"+mObj,content);
		var ret = step.parse(dic, objs);
		if (ret.equals("OK") == false)
			return getErrorMsg(0, ret);
		mChildren.add(step);

		return "OK";
	}

	public Vector<StlBaseElement> getAllSteps(Test.TEngineThread engine, Vector<String> err) {
		var v = new Vector<StlBaseElement>();
		for (int i = 0; i < mChildren.size(); i++) {
			// parse adds only StlTestCase children, so the cast holds. Their steps are copied in
			// order, and engine and err are not used.
			var g = (StlTestCase) mChildren.elementAt(i);
			var vv = g.getChildren();
			for (int j = 0; j < vv.size(); j++)
				v.add(vv.elementAt(j));
		}
		return v;
	}

}
