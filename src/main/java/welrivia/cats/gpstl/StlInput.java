/*
 * Declares a test input and parses its declaration text. Content "= {A, B}" limits the input to
 * the listed object types. More than one type is registered as a synthetic type named after the
 * input plus "_synthetic". Content "= [ ... ]" reads an option list through StlVector. After
 * parse, createMirroredObjects defines dictionary objects for the input, with each parent object
 * defined before the object that names it. getXml describes the input as an attribute element.
 */
package welrivia.cats.gpstl;

import welrivia.cats.comm.LogUtil;
import welrivia.cats.te.ObjectType;
import welrivia.cats.te.PlatformObjects;

import java.util.Vector;

public class StlInput extends StlBaseElement
{
	/**
	 * Object type names from the braces; null until parse finds them.
	 */
	Vector<String> mObjects = null;
	Vector<String> mOptions = null;
	/**
	 * Set only from outside; getXml checks it before the object and option lists.
	 */
	boolean mVector = false;
	
	public StlInput(String name, String content)
	{
		super("input", name);
		mContent = content;
	}
	
	public void setVector(boolean yes)
	{
		mVector  = yes;
	}
	
	public boolean isVector()
	{
		return mVector;
	}
	
	public String parse(StlDictionary dic, PlatformObjects objs)
	{
		// Content not starting with "=" is accepted as is and leaves both lists null, so getXml
		// reports a string value.
		if ( mContent.startsWith("=") )
		{
			int p = mContent.indexOf('{');
			if ( p >= 0 )
			{
				// For "= {Port, Link}" the text between the braces yields the names Port and Link.
				int q = mContent.lastIndexOf('}');
				if ( q >= 0 && q >= p )
				{
					mObjects = new Vector<String>();
					String str = mContent.substring(p + 1, q).trim();
					String[] w = str.split(",");
					for (int i = 0; i < w.length; i++)
						mObjects.add(w[i].trim());
					
					/** Check parent objects and handle synthetic objects */
					if ( mObjects.size() > 1 )
					{
						Vector<String> err = new Vector<String>();
						String type = getSyntheticName();
						// Fails if a type with the synthetic name is already registered.
						if ( objs.getObjectType(type) != null )
							return "synthetic type '" + type + "' already exists";
						// On failure the first message collected in err is returned.
						ObjectType ot = objs.getSyntheticObject(type, mObjects, err);
						if ( ot == null )
							return err.firstElement();
						LogUtil.info("StlInput.parse: added synthetic type '" + ot.getName() + "'");
						System.out.println("StlInput.parse: added synthetic type '" + ot.getName() + "'");
						objs.addObjectType(ot);
					}
					
					return "OK";
				}
				return "missing '}' or '}' is placed before '{'";
			}
			
			// Brackets are examined only when there is no '{'.
			p = mContent.indexOf('[');
			if ( p < 0 )
				return "missing '{' for object input or '[' for option input";

			int q = mContent.lastIndexOf(']');
			if ( q < 0 || q < p )
				return "missing ']' or ']' is placed before '['";

			mOptions = new Vector<String>();
			StlVector elem = new StlVector("input-vector", mContent.substring(p + 1, q));
			String ret = elem.parse(dic, objs);
			if ( !ret.equals("OK"))
				return "StlInput: parse options vector failed: " + ret;
			
			String[] w = elem.getElements();
			// If no elements come back, "OK" is still returned with mOptions empty, so getXml
			// reports a string.
			if ( w != null )
			{
				for (int i = 0; i < w.length; i++)
					mOptions.add(w[i].trim());
				return "OK";
			}
		}

		return "OK";
	}
	
	public String getSyntheticName()
	{
		return mName + "_synthetic";
	}
	
	/**
	 * Does nothing unless parse stored object types. The type used is the synthetic one when
	 * several were listed, otherwise the single type. When the input's name is bound to an
	 * StlVector, each element name gets its own objects.
	 */
	public String createMirroredObjects(StlDictionary dic, PlatformObjects objs)
	{
		if ( mObjects == null || mObjects.size() == 0 )
			return "OK";

		StlBaseElement b = dic.get(mName);
		String type = null;
		if ( mObjects.size() > 1 )
			type = getSyntheticName();
		else
			type = mObjects.firstElement();
		if (b instanceof StlVector)
		{
			String[] names = ((StlVector)b).getElements();
			for (int i = 0; i < names.length; i++)
			{
				String ret = createMirroredObjects(names[i], type, dic, objs);
				if ( !ret.equals("OK"))
					return ret;
			}
			
			return "OK";
		}
		
		String ret = createMirroredObjects(mName, type, dic, objs);
		if ( !ret.equals("OK"))
			return ret;
		
		return "OK";
	}

	/**
	 * Defines name as an object of type. For each parent type, name_parent is created first by
	 * recursion, and then name is defined as "{type,name_parent,...}". For type Link with parent
	 * Port and name x, x_Port is defined before "{Link,x_Port}".
	 */
	public String createMirroredObjects(String name, String type, StlDictionary dic, PlatformObjects objs)
	{
		ObjectType ot = objs.getObjectType(type);
		if ( ot == null )
			return "missing object type " + type;
		
		String[] p = ot.getParents();
		String def = null;
		if ( p != null )
		{
			/** mirror each parent first, then define this object with them */
			def = "{" + type;
			for (int i = 0; i < p.length; i++)
			{
				// a slot with alternatives ("A:B") mirrors its first one
				String pt = p[i].split(":")[0].trim();
				String ret = createMirroredObjects(name + "_" + pt, pt, dic, objs);
				if ( !ret.equals("OK") )
					return ret;
				def += "," + name + "_" + pt;
			}
			def += "}";
			
			return parseDefine(name, def, dic, objs);
		}
		
		def = "{" + type + "}";
		return parseDefine(name, def, dic, objs);
	}
	
	/**
	 * A vector flag wins over object types, and object types win over options; anything else is
	 * described as a string.
	 */
	public String getXml(String prefix, Vector<String> err)
	{
		String xml = prefix + "<attribute name = \"" + mName + "\">\n";
		if ( isVector() )
			xml += prefix + "    <value type = \"vector\"/>\n";
		else if ( mObjects != null && mObjects.size() > 0)
		{
			xml += prefix + "    <value type = \"object-name\">\n";
			for (int i = 0; i < mObjects.size(); i++)
				xml += prefix + "        <option name = \"" + mObjects.elementAt(i) + "\"/>\n";
			xml += prefix + "    </value>\n";
		}
		else if (mOptions != null && mOptions.size() > 0) {
			xml += prefix + "    <value type = \"enum\">\n";
			for (int i = 0; i < mOptions.size(); i++)
				xml += prefix + "        <option name = \"" + mOptions.elementAt(i) + "\"/>\n";
			xml += prefix + "    </value>\n";
		} else
			/** assume it is a string */
			xml += prefix + "    <value type = \"string\"/>\n";
		xml += prefix + "</attribute>\n";
		
		return xml;
	}

}
