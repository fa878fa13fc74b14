package welrivia.cats.gpstl;

/**
 * Holds the pieces of one parsed statement. A null field means that part was not present.
 */
public class StlBuffer
{
    public String mKeyword = null; // parsed keyword
    
    public String mObjectName = null; // name of parsed object
    
    public String mVarName = null; // name of variable
    
    // object type, like switch card type
    public String mObjectType = null; 
    
    public String mVectorName = null; 
    
    // parent is parent object instance
    public String mParent = null;
    
    public String mAttribute = null;
    
    public String mKeyword2 = null;
    
    public String mKeyword3 = null;
    
    public String mKeyword4 = null;
    
    public String mKeyword5 = null;
    
    public String mKeyword6 = null;
    
    public String mKeyword7 = null;
    
    public String mKeyword8 = null;
    
    public String mKeyword9 = null;
    
    public String mAction = null; // parsed action like "get", "set"
    
    public String mValue = null; // parsed value
    
    public String mBlockContent = null; // like content after "expect with", and content after "execute with".
    
    public String mTime = null; // time like "1 min"
    
    public String mTime2 = null; // second time like "1 min"
    
    public String mVarBlock = null; // var block of expect/execute line
    
    public String mErrorBlock = null;
    
    public String mGroupVector = null; // for group attr in define group statement
    
    public boolean mNameValueOnly = false; // if it's 'name="xxx"', or 'val="xxx", val is the value or name of variable'
    
    public String mDepend = null;
    
    public String mLabel = null;
    
    public String mVerify = null;
    
    public String mVerifyExp = null;
    
    public String mDependExp = null;
    
    public String mAddress = null; // dcn address
    
    public String mIfExp = null;
    
    public void clean()
    {
        // Resets every field so one buffer can be reused for the next statement. A field added to
        // the class must also be reset here, or its value carries into the next parse.
        mKeyword = mObjectName = mObjectType = mVarName = mVectorName = mParent = 
            mAttribute = mKeyword2 = mKeyword3 = mKeyword4 = mKeyword5 = mKeyword6 = 
                mKeyword7 = mKeyword8 = mKeyword9 = mAction = mValue = mBlockContent = 
                    mTime = mTime2 = mVarBlock = mDepend = mLabel = mVerify = mVerifyExp = mDependExp = mAddress = null;
        
        mNameValueOnly = false;
        
        mErrorBlock = null;
        mGroupVector = null;
        mIfExp = null;
    }
    
    /**
     * Builds keyword::object::keyword2::action::keyword3::attribute::keyword4 and stops at the
     * first null part, so later parts are left out even if set. "?*?" means no keyword was parsed.
     */
    public String toString()
    {
        if (mKeyword == null)
        {
            return "?*?";
        }
        
        String ret = mKeyword;
        if (mObjectName == null)
        {
            return ret;
        }
        
        ret += "::" + mObjectName;
        if (mKeyword2 == null)
        {
            return ret;
        }
        
        ret += "::" + mKeyword2;
        
        if (mAction == null)
        {
            return ret;
        }
        
        ret += "::" + mAction;
        if (mKeyword3 == null)
        {
            return ret;
        }
        
        ret += "::" + mKeyword3;
        if (mAttribute == null)
        {
            return ret;
        }
        
        ret += "::" + mAttribute;
        if (mKeyword4 == null)
        {
            return ret;
        }
        
        ret += "::" + mKeyword4;
        return ret;
    }
}
