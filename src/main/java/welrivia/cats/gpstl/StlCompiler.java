/*
 * Scans STL test text with one shared cursor (index, row and column) plus a single saved copy for
 * backtracking. replace resets the cursor and takes spans from getNextWordLocation in order. It
 * swaps each span that equals a name and copies the text between spans unchanged. Every scanner
 * starts at mIndex and leaves it where it stopped, so calls must follow reading order, and a new
 * string needs resetLocation first.
 */
package welrivia.cats.gpstl;

public class StlCompiler
{
    static final int ST_INIT = 0;
    static final int ST_ON = 1;
    static final int ST_EXECUTE = 2;
    static final int ST_EXPECT = 3;
    static final int ST_TERM = 4;
    static final int ST_VERIFY = 5;
    static final int ST_DO = 6;
    static final int ST_MANUAL_VERIFY = 7;
    static final int ST_SERIAL = 8;
    static final int ST_PARALLEL = 9;
    static final int ST_WAIT = 10;
    static final int ST_BREAK = 11;
    static final int ST_IF = 12;
    static final int ST_ELSE = 13;
    static final int ST_IFELSE = 14;
    static final int ST_DEFINE = 15;
    static final int ST_EXPECT_WITH = 16;
    static final int ST_EXECUTE_WITH = 17;
    static final int ST_EXPECT_ERROR = 18;
    static final int ST_EXECUTE_ERROR = 19;
    static final int ST_TERM_AS = 20;
    static final int ST_EXPECT_AS = 21;
    static final int ST_TIMEOUT = 22;
    static final int ST_CRITICAL = 23;
    static final int ST_FATAL = 24;
    static final int ST_DEPEND = 25;
    static final int ST_LABEL = 26;
    
    /**
     * mRow and mColumn count from zero and follow mIndex as increaseIndex moves it.
     */
    int mRow = 0;
    int mColumn = 0;
    int mIndex = 0;
    
    /**
     * There is only one slot, so a second saveLocation overwrites the first.
     */
    int mRowSaved = 0;
    int mColumnSaved = 0;
    int mIndexSaved = 0;
    
    public StlCompiler()
    {
    }
    
    public void resetLocation()
    {
        mRow = 0;
        mColumn = 0;
        mIndex = 0;
    }
    
    public void saveLocation()
    {
        mRowSaved = mRow;
        mColumnSaved = mColumn;
        mIndexSaved = mIndex;
    }
    
    public void restoreLocation()
    {
        mRow = mRowSaved;
        mColumn = mColumnSaved;
        mIndex = mIndexSaved;
    }
    
    /**
     * 'a+b' with names {"a"} and replacements {"x"} gives spans a and b, so the result is 'x+b'.
     * replacements needs an entry for each index of names that can match.
     */
    public String replace(String testcode, String [] names, String [] replacements)
    {
        resetLocation();
        
        int [] r = getNextWordLocation(testcode);
        String ret = "";
        int start = 0;
        
        while (r != null)
        {
            String word = testcode.substring(r[0], r[1]);
            word = replaceWord(word, names, replacements);
            
            ret += testcode.substring(start, r[0]) + word;
            
            start = r[1];
            r = getNextWordLocation(testcode);
        }
        
        if (start < testcode.length())
        {
            ret += testcode.substring(start);
        }
        return ret;  
    }
    
    /**
     * The first match wins, and the whole span is compared, so a name inside a quoted string or
     * comment line is left alone.
     */
    public String replaceWord(String word, String [] names, String [] replacements)
    {
        for (int i = 0; i < names.length; i++)
        {
            if (names[i].equals(word))
            {
                return replacements[i];
            }
        }
        return word;
    }
    
    private boolean end(String testcode)
    {
        if (mIndex >= testcode.length())
        {
            return true;
        }
        return false;
    }
    
    /**
     * Stops on c without consuming it, or at the text length if c does not occur.
     */
    private int getNextChar(String testcode, char c)
    {
        while (!end(testcode) && testcode.charAt(mIndex) != c)
        {
            increaseIndex(testcode);
        }
        
        return mIndex;
    }
    
    /**
     * Closing brackets are not boundaries here, unlike in mNonWordChars.
     */
    private int getNextWordBoundary(String testcode)
    {
        while (!end(testcode))
        {
            char c = testcode.charAt(mIndex);
            if (c == ' ' || c == '\t' || c == '\n' || c == ',' || c == ';' || c == '=' || 
                c == '(' || c == '{' || c == '[')
            {
                return mIndex;
            }
            
            increaseIndex(testcode);
        }
        
        return mIndex;
    }
    
    /**
     * Expects mIndex on the opening character and leaves it on the matching close. For '(a(b))'
     * the level runs 1, 2, 1, 0 and 5 is returned; unbalanced text returns the length.
     */
    private int getClosingChar(String testcode, char open, char close)
    {
        int level = 0;
        
        while (!end(testcode))
        {
            char c = testcode.charAt(mIndex);
            if (c == open)
            {
                level++;
            }
            else if (c == close)
            {
                level--;
                if (level == 0)
                {
                    return mIndex;
                }
            }
            
            increaseIndex(testcode);
        }
        
        return mIndex;
    }
    
    /**
     * Row and column follow the character reached: landing on '\n' bumps the row and zeroes the
     * column, and any other character bumps the column. Reaching the end moves only the index.
     */
    private void increaseIndex(String testcode)
    {
        if (end(testcode))
        {
            return;
        }
        
        mIndex++;
        if (end(testcode))
        {
            return;
        }
        
        if (testcode.charAt(mIndex) == '\n')
        {
            mRow++;
            mColumn = 0;
        }
        else
        {
            mColumn++;
        }
    }
    
    /**
     * Characters such as '"', '#', ';' and '.' are absent, so they stay inside words.
     */
    public static final char [] mNonWordChars = {' ', '\n', '\t', '+', '-', '*', '/', 
        '(', ')', '{', '}', '[', ']', '&', '|', '=', ','};
    
    private boolean isNonWordChar(char c)
    {
        for (int i = 0; i < mNonWordChars.length; i++)
        {
            if (mNonWordChars[i] == c)
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * return the location of next word
     */
    public int[] getNextWordLocation(String testcode)
    {
        int [] r = new int[2];
        
        // 1. get a non-whitespace char
        while (!end(testcode))
        {
            char c = testcode.charAt(mIndex);
            if (!isNonWordChar(c))
            {
                break;
            }
            
            increaseIndex(testcode);
        }
        
        if (end(testcode))
        {
            return null;
        }
        
        r[0] = mIndex;
        
        // 2. if it's a comment line
        if ((mIndex == 0 || testcode.charAt(mIndex - 1) == '\n') && testcode.charAt(mIndex) == '#')
        {
            int n = getNextChar(testcode, '\n');
            r[1] = n;
            return r;
        }
        
        // 3. if its a quoated string
        if (testcode.charAt(mIndex) == '"')
        {
            // Saved so an unterminated quote can fall back to plain word scanning, where the quote
            // becomes the word's first character.
            saveLocation();
            increaseIndex(testcode);
            int n = getNextChar(testcode, '"');
            if (!end(testcode))
            {
                increaseIndex(testcode);
                
                // n is the closing quote, so n + 1 keeps both quotes, and '"a b"' stays one span
                // despite its space.
                r[1] = n + 1;
                return r;
            }
            
            // not correct syntax, it's not a string block
            restoreLocation();
        }
        
        // 4. get a word
        while (!end(testcode))
        {
            char c = testcode.charAt(mIndex);
            if (isNonWordChar(c))
            {
                break;
            }
            
            increaseIndex(testcode);
        }
        
        // The end is exclusive, and the cursor rests on the separator for the next call to skip.
        r[1] = mIndex;
        return r;
    }
    
    /**
     * Returns token text rather than a span: a bracketed group through its matching close, a
     * comment line, or a run up to getNextWordBoundary, and null at the end. Only whitespace is
     * skipped before the token.
     */
    private String getNextWord(String testcode)
    {
        // 1. get a non-whitespace char
        while (!end(testcode))
        {
            char c = testcode.charAt(mIndex);
            if (c != ' ' && c != '\t' && c != '\n')
            {
                break;
            }
            
            increaseIndex(testcode);
        }
        
        if (end(testcode))
        {
            return null;
        }
        
        char c = testcode.charAt(mIndex);
        
        if (c == '(')
        {
            int start = mIndex;
            int end = getClosingChar(testcode, '(', ')');
            
            if (end < testcode.length())
            {
                // end is the closing bracket, so end + 1 includes it, and mIndex stays on that
                // bracket; an unclosed group runs to the end of the text.
                return testcode.substring(start, end + 1);
            }
            
            return testcode.substring(start);
        }
        
        if (c == '{')
        {
            int start = mIndex;
            int end = getClosingChar(testcode, '{', '}');
            
            if (end < testcode.length())
            {
                return testcode.substring(start, end + 1);
            }
            
            return testcode.substring(start);
        }
        
        if (c == '[')
        {
            int start = mIndex;
            int end = getClosingChar(testcode, '[', ']');
            
            if (end < testcode.length())
            {
                return testcode.substring(start, end + 1);
            }
            
            return testcode.substring(start);
        }
        
        if ((mIndex == 0 || testcode.charAt(mIndex - 1) == '\n') && c == '#')
        {
            int start = mIndex;
            int end = getNextChar(testcode, '\n');
            
            return testcode.substring(start, end);
        }
        
        int start = mIndex;
        int end = getNextWordBoundary(testcode);
        
        return testcode.substring(start, end);
    }
}
