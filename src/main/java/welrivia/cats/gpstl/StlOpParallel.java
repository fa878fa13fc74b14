package welrivia.cats.gpstl;

import welrivia.cats.te.PlatformObjects;
import welrivia.cats.te.Test;

import java.util.Vector;

/**
 * A parallel either repeats its content once per vector row as a group, or, with no vector, parses
 * its content once as a test case.
 */
public class StlOpParallel extends StlOp
{
    String mVector = null;


    public StlOpParallel(String vector, String content)
    {
        super("parallel");
        mVector = vector;
        mContent = content;
    }


    public String run()
    {
        return "OK";
    }


    @Override
    public String parse(StlDictionary dic, PlatformObjects objs)
    {
        // if parallel has a vector, this is a loop of many groups
        // if parallel has no vector, the content is parsed like a test case.
        if (mVector == null)
            return parse_as_case(dic, objs);

        // The vector helpers must put a message here before returning null, since firstElement
        // throws on an empty Vector.
        Vector<String> err = new Vector<String>();

        // first, get all the vector names

        String[] names = getVectorNames(dic, mVector, err);
        if (names == null)
            return err.firstElement();

        // second, get all the replacement values for the vector variable now
        // we will have v = [ [t1, t2], [t3, t4] ]
        Vector<String[]> v = this.getReplacements(dic, mVector, err);
        if (v == null)
            return err.firstElement();

        // third, based on v, build a group and parse it
        for (int i = 0; i < v.size(); i++) {
            String[] replacements = v.elementAt(i);

            // One group per replacement row, pairing names[k] with replacements[k] inside the
            // content.
            StlOpGroup step = new StlOpGroup(mContent, names, replacements);
            String ret = step.parse(dic, objs);
            if (ret.equals("OK")) {
                mChildren.add(step);
            } else {
                // The first failing group stops parsing; groups added before it stay in mChildren.
                return this.getErrorMsg(0, ret);
            }
        }
        return "OK";
    }


    /**
     * The case's children are copied into this parallel one by one, so elements before a rejected
     * serial or parallel are already added when the error returns.
     */
    public String parse_as_case(StlDictionary dic, PlatformObjects objs)
    {
        StlTestCase c = new StlTestCase("Parallel", mContent);
        String ret = c.parse(dic, objs);
        if (ret.equals("OK") == false)
            return this.getErrorMsg(0, ret);

        // serials and parallels are not allowed inside a parallel
        Vector<StlBaseElement> vc = c.getChildren();
        for (int i = 0; i < vc.size(); i++) {
            StlBaseElement elem = vc.elementAt(i);
            if (elem instanceof StlOpSerial || elem instanceof StlOpParallel) {
                return this.getErrorMsg(mContent.length(), "No serials or parallels allowed inside a parallel");
            }
            mChildren.add(elem);
        }

        return "OK";
    }

    /**
     * State machine over mContent: 0 skips whitespace, 1 reads a keyword, 2 an object name, 3 a
     * comment, 7 waits for '{', 4 object body, 8 waits for ';', 9 step body. The text must end
     * back in state 0.
     */
    public String parse_as_case_old(StlDictionary dic, PlatformObjects objs)
    {
        int i;

        int st = 0;
        int start = 0;
        mBuf.clean();

        // bnf:
        // validate 'parallel' { ... }
        // steps
        // serial
        // objects
        // objs ::= 'define'  name = { contents } ;

        String keyword = null;
        String name = null;

        int block_level = 0;

        for (i = 0; i < mContent.length(); i++) {
            char c = mContent.charAt(i);


            switch (st) {
            case 0: // first state, skip the space
                if (c == '#') {
                    st = 3;
                    start = i;
                } else if (c == ' ' || c == '\t' || c == '\n') {
                    continue;
                } else {
                    st = 1; // find out next keyword
                    start = i;
                }
                break;

            case 1: // find out next keyword
                // A keyword ends only at a space; a tab or newline right after it stays part of
                // the keyword.
                if (c == ' ') {
                    keyword = mContent.substring(start, i).trim();
                    if (keyword.equals("define")) {
                        start = i;
                        st = 2;
                    } else if (this.isStepKeyword(keyword) == true) {  // if it's a step keyword
                        // start is left at the keyword, so the step text passed on includes its
                        // keyword.
                        block_level = 0;
                        st = 9;
                    } else {
                        return "Invalid keyword '" + keyword + "' in test case at position " + i;
                    }
                }
                break;

            case 2: // find out the name for the object
                if (c == '=') {
                    name = mContent.substring(start, i).trim();
                    if (this.isValidName(name) == false) {
                        return "Invalid name '" + name + "' in test case at position " + i;
                    }
                    // start is moved again at '{' in state 7, so only the name uses this value.
                    start = i;
                    st = 7;
                }
                break;

            case 3: // a comment line
                if (c == '\n') {
                    StlComments elem = new StlComments(mContent.substring(start, i));
                    mChildren.add(elem);
                    st = 0;
                }
                break;

            case 4: // object content
                // The body ends at the first '}', so an object body cannot hold nested braces.
                if (c == '}') {
                    String content = mContent.substring(start + 1, i).trim();
                    StlObject elem = new StlObject(name, content);
                    String ret = elem.parse(dic, objs);
                    if (ret.equals("OK")) {
                        mChildren.add(elem);
                        // Registering the object lets steps parsed later in this content refer to
                        // it by name.
                        dic.put(name, elem);
                        st = 8;
                    } else {
                        return ret;
                    }
                }
                break;

            case 7: // find out the object's start {
                if (c == '{') {
                    start = i;
                    st = 4;
                } else if (c == ' ' || c == '\t' || c == '\n') {
                    continue;
                } else {
                    return "missing '{' in test case at position " + i;
                }
                break;

            case 8: // find out the object's end ;
                if (c == ' ' || c == '\t' || c == '\n') {
                    continue;
                } else if (c == ';') {
                    st = 0;
                } else {
                    return "missing ';'";
                }
                // the ';' closes only the object definition
                break;

            case 9: // step content, ends at ';' outside of any block
                if (c == ';') {
                    if (block_level == 0) {
                        String content = mContent.substring(start, i).trim();
                        StlTestStep elem = new StlTestStep(content);
                        String ret = elem.parse(dic, objs);
                        if (ret.equals("OK")) {
                            mChildren.add(elem);
                            st = 0;
                        } else {
                            return ret;
                        }
                    }
                } else if (c == '{') {
                    // Braces are counted so a ';' inside a block does not end the step.
                    block_level++;
                } else if (c == '}') {
                    block_level--;
                }
                break;
            }
        }
        // A last comment line with no trailing newline also ends here in state 3 and fails.
        if (st != 0) {
            return "Unexpected end of parallel definition";
        }
        return "OK";
    }

    @Override
    public boolean run(Test.TEngineThread engine, String step, Long time, Test.RunResult result)
    {
        return true;
    }
}
