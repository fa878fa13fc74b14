package welrivia.cats.mplstp;

import java.util.Vector;

/**
 * Holds one TL1 command attribute and renders it as an XML attribute element.
 */
public class VzTl1Attribute 
{
	String mName    = null;
	String mKeyword = null;
	int    mBlockNum = 0;
	boolean mOptional = true;
	int mPosition    = 0;
	boolean mInput   = true;
	boolean mNamed = true;

	public VzTl1Attribute() 
	{
	}

  /**
   * <p>Constructor for VzTl1Attribute.</p>
   *
   * @param name a {@link java.lang.String} object.
   * @param keyword a {@link java.lang.String} object.
   * @param named a boolean.
   * @param optional a boolean.
   * @param blockNo a int.
   * @param pos a int.
   * @param input a boolean.
   */
  public VzTl1Attribute(String name, String keyword, boolean named, boolean optional, int blockNo, int pos, boolean input)
	{
		this.mName = name;
		this.mKeyword = keyword;
		this.mNamed = named;
		this.mOptional = optional;
		this.mInput = input;
		this.mBlockNum = blockNo;
		this.mPosition = pos;
	}

  /**
   * <p>parse.</p>
   *
   * @param str a {@link java.lang.String} object.
   * @return a {@link java.lang.String} object.
   */
  public String parse(String str)
	{
		// Returns "OK" on success, otherwise an error message. Blank input changes no field.
		if(str == null || str.trim().equals(""))
			return "Invalid attribute name '" + str + "'";

		String name = str.trim();
		mOptional = true;
		// Square brackets mark the attribute optional. For example, "[,AID=x]" gives optional
		// true, keyword "AID" and name "x".
		if(name.startsWith("[") && name.endsWith("]"))
		{
			name = name.substring(1, name.length() - 1).trim();
		}
		else
			mOptional = false;
		if(name.startsWith(","))
			name = name.substring(1).trim();

		int p = name.indexOf('=');
		if(p == 0)
			return "attribute name starts with '=': '" + str + "'";
		// With no '=', only the name is replaced, and mKeyword keeps whatever it held before.
		if(p > 0)
		{
			mKeyword = name.substring(0, p).trim();
			name = name.substring(p + 1).trim();
		}
		this.mName = name;
		return "OK";
	}

  /**
   * <p>Getter for the field <code>mName</code>.</p>
   *
   * @return a {@link java.lang.String} object.
   */
  public String getName()
	{
		return mName;
	}

  /**
   * <p>Getter for the field <code>mKeyword</code>.</p>
   *
   * @return a {@link java.lang.String} object.
   */
  public String getKeyword()
	{
		return mKeyword;
	}

  /**
   * <p>isOptional.</p>
   *
   * @return a boolean.
   */
  public boolean isOptional()
	{
		return mOptional;
	}

	public String toXmlFormat(String prefix, Vector<String> options, boolean isObjectName)
	{
		String aName = mName;
		// A non-blank keyword is written as the name in place of mName.
		if(mKeyword != null && !mKeyword.trim().equals(""))
			aName = mKeyword;
		String xml = prefix + "<attribute " + 
					(!mOptional ?  "optional=\"false\" name= \"" : "name = \"") + aName + "\"";
		xml += " named=\"" + (mNamed ? "true" : "false") + "\"";
		xml += " blockNo=\"" + mBlockNum + "\"";
		if(!mNamed)
			xml += " position=\"" + mPosition + "\"";
		xml += ">";
		
		if(options != null && options.size() > 0)
		{
			xml += "\n" + prefix + "    <value type = \"" + (isObjectName ? "object-name" : "enum") + "\">";
			for(int j = 0; j < options.size(); j++)
			{
				String option = options.elementAt(j);
				// Double quotes become single quotes so an option value cannot end the quoted name
				// early.
				xml += "\n" + prefix + "        <option name = \"" + option.replaceAll("\"", "'") + "\"/>";
			}
			xml += "\n" + prefix + "    </value>";
		}
		else
		{
			// Null or empty options fall back to a free string value.
			xml += "\n" + prefix + "    <value type = \"string\"/>";
		}
		xml += "\n" + prefix + "</attribute>";
		return xml;
	}
}
