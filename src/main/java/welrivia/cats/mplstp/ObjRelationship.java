/*
 * Parses one tab-separated relationship line into a type, a category, a list of parent names and,
 * depending on the category, either one address or a set of ids. parse reports problems by
 * returning a message instead of throwing, and returns "OK" on success. The getters return
 * whatever the latest parse stored, and they stay null until parse has set them. toParentsXml
 * renders the parsed parent names as an XML fragment.
 */
package welrivia.cats.mplstp;

import java.util.TreeMap;
import java.util.Vector;

public class ObjRelationship
{
    String mType = null;
    String[] mParents = null;
    String mAddress = null;
    String mCategory = null;
    String mId = null;
    
    public ObjRelationship()
    {
    }// end ObjRelationship ()
    
    /*
     * get the last id from the string like "[address] - [xx]" or "xx"
     */
    public String getLastId(String a, Vector<String> err)
    {
        String b = a.trim();
        int i = b.lastIndexOf(']');
        int l = b.lastIndexOf('-');
        if (i < 0 && l < 0) return b;
        else if (i < 0) return b.substring(l + 1).trim();
        else if (l > i) return b.substring(l + 1).trim();
        else
        {
            l = b.lastIndexOf('[');
            if (l >= 0 && l<=i) return b.substring(l + 1, i);
        }
        err.add(0, "unbalanced or disordered []");
        return null;
    }// end getLastId()
    
    public String parse(String line)
    {
        // Fields 0, 1 and 2 are the type, the category and the parents, and any later fields carry
        // addresses or ids.
        String[] a = line.split("\t");
        if (a.length < 3) return "less than 3 fields for parent relationship " +line;
        mType = a[0].trim();
        mCategory = a[1].trim();
        String p = a[2].trim();
        // Strips one pair of surrounding quotes, so "\"a, b\"" yields the parents "a" and "b".
        if (p.startsWith("\"") && p.endsWith("\"")) p = p.substring(1, p.length()-1).trim();
        mParents = p.split(",");
        for (int i = 0; i < mParents.length; i++)
            mParents[i] = mParents[i].trim();
        Vector<String> err = new Vector<String>();
        // The categories node, shelf, card and any category starting with "port" need field 3, and
        // only its last id is kept as the address.
        if (mCategory.equals("node") || mCategory.equals("shelf") || mCategory.startsWith("port") || mCategory.equals("card"))
        {
            if (a.length <= 3 || a[3] == null || a[3].trim().equals("")) return "missing address in parent relationship '" + line + "'";
            mAddress = getLastId(a[3], err);
            // getLastId inserts its message at index 0, so firstElement is the message just
            // produced.
            if (mAddress == null) return err.firstElement();
        }else if (mCategory.startsWith("logical"))
        {
            // For logical categories, every field from 3 on is reduced to its last id and blank
            // fields are skipped. The map only detects duplicates, and mId joins the distinct ids
            // in first-seen order with "#!#". For example, "[x] - [5]", "5", "6" gives "5#!#6".
            // Other categories set neither an address nor ids and still return "OK".
            TreeMap<String, String> ids = new TreeMap<String, String>();
            for (int i = 3; i < a.length; i++)
            {
                if (a[i] == null || a[i].trim().equals("")) continue;
                String t = getLastId(a[i], err);
                if (t == null) return err.firstElement();
                if (ids.get(t) == null)
                {
                    ids.put(t, t);
                    if (mId == null) mId = t;
                    else mId += "#!#" + t;
                }
          } //end of for
        }//end else if
        return "OK";
    }// end parse()
    
    public String getType()
    {
        return mType;
    }// getType()
    
    public String getAddress()
    {
        return mAddress;
    }// end getAddress()
    
    public String getCategory()
    {
        return mCategory;
    }// getCategory()
    
    public String[] getParents()
    {
        return mParents;
    }// getParents()
    
    public String getIds()
    {
        return mId;
    }// getIds()
    
    /**
     * Returns null before parse has run. For example, parents ["a"] with tab "" give "<parent>\n
     * <option name = \"a\"/>\n</parent>".
     */
    public String toParentsXml(String tab)
    {
        if (mParents == null) return null;
        String b = tab + "<parent>";
        String p = tab + "    ";
        for (int i = 0; i < mParents.length; i++)
            b += "\n" + p + "<option name = \"" + mParents[i] + "\"/>";
        b += "\n" + tab + "</parent>";
        return b;
    }
}
