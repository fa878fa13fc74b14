/*
 * Wraps a comment line as an element whose parse always returns "OK" and whose toString gives back
 * the stored text.
 */
package welrivia.cats.gpstl;

import welrivia.cats.te.PlatformObjects;

public class StlComments extends StlBaseElement
{
    public StlComments(String comments)
    {
        super("#", null);
        mContent = comments;
    }
    
    public String parse(StlDictionary dic, PlatformObjects objs)
    {
        return "OK";
    }
    
    public String toString()
    {
        return mContent;
    }
}
