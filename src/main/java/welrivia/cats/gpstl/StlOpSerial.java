/*
 * Expands a serial block into one group per row of replacement values taken from its vector,
 * parses each group against the shared dictionary and platform objects, and later flattens the
 * groups' children into a single step list. parse must run first, because getAllSteps reads only
 * the groups that parse added to mChildren and casts each child to StlOpGroup. Parsing stops at
 * the first group that fails and returns its error wrapped by getErrorMsg; groups parsed before it
 * stay in mChildren.
 */
package welrivia.cats.gpstl;

import welrivia.cats.te.PlatformObjects;
import welrivia.cats.te.Test;
import welrivia.cats.utils.ThreadUtil;

import java.util.Vector;

public class StlOpSerial extends StlOpBlock
{
    /**
     * Vector expression given to both getVectorNames and getReplacements; each replacement row it
     * yields becomes one group.
     */
    String mVector = null;
    Vector<StlBaseElement> mSteps = null;
    StlTestStep mStep = null;
    int mNextStep = 0;


    public StlOpSerial(String vector, String content)
    {
        super("serial");

        mVector = vector;
        mContent = content;
    }

    @Override
    public String parse(StlDictionary dic, PlatformObjects objs)
    {
        // Debug tracing switch; when true, parse prints the content, the vector names and each
        // replacement row to standard output.
        boolean print = false;

        if (print)
            System.out.println("StlOpSerial.parse: content= '" + mContent + "'");

        Vector<String> err = new Vector<String>();

        // first, get all the vector names
        String[] names = getVectorNames(dic, mVector, err);
        // A null result means failure, with the reason added to err, so the first message becomes
        // parse's result.
        if (names == null) {
            return err.firstElement();
        }

        if (print) {
            System.out.print("StlOpSerial.parse: vector=>");
            for (int i = 0; i < names.length; i++) {
                System.out.print(" " + names[i]);
            }
            System.out.println();
        }

        // second, get all the replacement values for the vector variable now
        // we will have v = [ [t1, t2], [t3, t4] ]
        Vector<String[]> v = this.getReplacements(dic, mVector, err);

        if (v == null) {
            return err.firstElement();
        }

        // third, based on v, build a group and parse it

        for (int i = 0; i < v.size(); i++) {
            String[] replacements = v.elementAt(i);

            if (print) {
                System.out.print("StlSerial.parse: replby=>");
                for (int j = 0; j < replacements.length; j++) {
                    System.out.print(" " + replacements[j]);
                }
                System.out.println();
            }

            StlOpGroup step = new StlOpGroup(mContent, names, replacements);
            String ret = step.parse(dic, objs);
            if (ret.equals("OK")) {
                mChildren.add(step);
            } else {
                return this.getErrorMsg(0, ret);
            }
            // With i counted from zero, the pause comes after groups 20, 40, 60 and so on, so 45
            // groups give two 50 ms pauses.
            if ((i+1) % 20 == 0) {
                // short pause after every 20 groups
                ThreadUtil.sleep_ms(50L);
            }
        }

        return "OK";
    }


    // collects the steps of all groups of this serial into one vector
    @Override
    public Vector<StlBaseElement> getAllSteps(Test.TEngineThread engine, Vector<String> err)
    {
        Vector<StlBaseElement> v = new Vector<StlBaseElement>();

        // Steps appear in group order and keep their order within each group.
        for (int i = 0; i < mChildren.size(); i++) {
            StlOpGroup g = (StlOpGroup) (mChildren.elementAt(i));
            Vector<StlBaseElement> vv = g.getChildren();

            for (int j = 0; j < vv.size(); j++) {
                v.add(vv.elementAt(j));
            }
        }
        return v;
    }
}
