/*
 * Defines a named object from the text "type, parent1, parent2, ...". parse checks that the type
 * is a known platform object type and that each listed parent is already in the dictionary. If no
 * parents are listed, the type must declare none. For a type whose platform is "template", parse
 * also builds an StlTemplateSuite from the suite text supplied by the platform's StlApiResponse.
 */
package welrivia.cats.gpstl;

import welrivia.cats.te.IStlApiResponse;
import welrivia.cats.te.ObjectType;
import welrivia.cats.te.PlatformObjects;

import java.util.Vector;

public class StlObject extends StlBaseElement {
	
	String mObjectType = null;
	String[] mParents = null;
	StlTemplateSuite mTemplateSuite = null;
	
	public StlObject(String name, String content) {
		super("define", name);
		mContent = content;
	}

	/**
	 * (non-Javadoc)
	 * @see welrivia.cats.gpstl.StlBaseElement#parse(welrivia.cats.gpstl.StlDictionary, welrivia.cats.te.PlatformObjects)
	 */
	public String parse(StlDictionary dic, PlatformObjects objs) {
		
		String[] w = mContent.split(",");
		String type = w[0].trim();
		
		ObjectType ot = objs.getObjectType(type);
		if ( ot == null)
			return getErrorMsg(0, "Unknow platform object type '" + type + "' in object " + mName);
		mObjectType = type;
		
		if ( w.length > 1)
		{
			int pos = 0;
			mParents = new String[w.length - 1];
			for (int i = 1; i < w.length; i++)
			{
				// pos adds up the lengths of the earlier comma-separated pieces, without the
				// commas; for "Link, p1, p2" the parent p2 gets 4 + 3 = 7.
				pos += w[i - 1].length();
				String name = w[i].trim();
				if (dic.get(name) == null)
					return getErrorMsg(pos, "Unknown parent '" + name + "' in object " + mName);
				mParents[i - 1] = name;
			}
		}
		else
		{
			String[] parents = ot.getParents();
			// Only a missing parent list is checked against the type; the number of parents listed
			// is not compared.
			if ( parents != null && parents.length > 0 )
				return getErrorMsg(0, "Missing parent in object definition for type '" + type + "' in object " + mName);
		}
		
		if ( ot.getPlatform().equals("template") )
		{
			IStlApiResponse resp = objs.getStlApiResponse();
			if ( resp == null )
				return "can't get StlApiResponse";
				
			String suite = resp.getTemplateSuite(type);
			if ( suite == null )
				return "can't get template suite '" + type + "'";
			Vector<String> err = new Vector<String>();
			// The suite is built over a clone of objs, and any failure returns the first message
			// in err.
			mTemplateSuite = StlTemplateSuite.createInstance(suite, objs.clone(), err);
			if ( mTemplateSuite == null )
				return err.firstElement();
		}
		
		return "OK";
	}

	public StlTemplateSuite getTemplateSuite() {
		return mTemplateSuite;
	}

	/**
	 * (non-Javadoc)
	 * @see welrivia.cats.gpstl.StlBaseElement#getType()
	 */
	public String getType() {
		// Null until parse has found a known type.
		return mObjectType;
	}

	/**
	 * @return the parents
	 */
	public String[] getParents() {
		return mParents;
	}

	public String toString()
	{
		return "define " + getName() + " = {" + mContent + "};";
	}
}
