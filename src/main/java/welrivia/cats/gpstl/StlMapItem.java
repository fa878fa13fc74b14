/*
 * Holds a "map name to content" entry. parse accepts any content and returns "OK", and toString
 * shows the mapping text.
 */
package welrivia.cats.gpstl;

import welrivia.cats.te.PlatformObjects;

public class StlMapItem extends StlBaseElement {

	public StlMapItem(String name, String content)
	{
		super("map", name);
		mContent = content;
	}
	
	/**
	 * (non-Javadoc)
	 * @see welrivia.cats.gpstl.StlBaseElement#parse(welrivia.cats.gpstl.StlDictionary, welrivia.cats.te.PlatformObjects)
	 */
	public String parse(StlDictionary dic, PlatformObjects objs)
	{
		return "OK";
	}
	
	public String toString()
	{
		return "map " + mName + " to " + mContent;
	}
}
