/*
 * Models a wait step of a test script. parse reads the step text either as a fixed count of
 * milliseconds or, when that text is not a plain integer, as an arithmetic expression. run
 * evaluates the wait through getWait and puts the engine thread to sleep. parse must run first,
 * because it sets either mWait or mAE. getWait uses the expression whenever mAE is set.
 */
package welrivia.cats.gpstl;

import welrivia.cats.te.Function;
import welrivia.cats.te.IPlatformApi;
import welrivia.cats.te.PlatformObjects;
import welrivia.cats.te.Test;
import welrivia.cats.utils.ThreadUtil;

import java.util.TreeMap;
import java.util.Vector;

public class StlOpWait extends StlOp {
    int mWait = 0;
    ArithmeticElem mAE = null;

    public StlOpWait(String wait) {
        super("wait");
        mContent = wait;
    }

    public String parse(StlDictionary dic, PlatformObjects objs) {
        try {
            // A plain integer such as "500" is stored directly. Text that Integer.parseInt
            // rejects, such as "t*2", takes the expression path instead.
            mWait = Integer.parseInt(mContent);
        } catch (Exception e) {
            mAE = new ArithmeticElem(mContent);
            String ret;
            if (!(ret = mAE.parse(dic, objs)).equals("OK")) {
                return ret;
            }
        }

        return "OK";
    }

    public Integer getWait(int transID, IPlatformApi pApi, TreeMap<String, StlVar> map, TreeMap<String, Function> funcs, Vector<String> err) {
        if (mAE != null) {
            // A null value means evaluation failed; the reason is left in err for the caller.
            Double d = mAE.getValue(transID, pApi, map, funcs, err);
            if (d == null) {
                return null;
            }
            try {
                // The rounded value is clamped to 1..10000000. For example, 2.6 gives 3, -4 gives
                // 1 and 2.0E7 gives 10000000.
                long wait = Math.round(d.doubleValue());
                if (wait <= 0L) {
                    return 1;
                }
                if (wait > 10000000L) {
                    return 10000000;
                }
                return (int) wait;
            } catch (Exception e) {
                return 1;
            }
        }
        return mWait;
    }

    public String toString() {
        return "wait " + (mAE == null ? Integer.valueOf(mWait) : mContent);
    }

    public boolean run(Test.TEngineThread engine, String step, Long time, Test.RunResult result) {
        Vector<String> err = new Vector();
        Integer w = getWait(engine.getTransID(), engine.getLab(), engine.getVars(), engine.getObjs().getFunctions(), err);
        if (w == null) {
            // Failure is reported only through result with status 2 and the first error message.
            // The method returns true on both paths.
            result.setResult(2, err.firstElement());
            return true;
        }
        result.setResult(0, "OK");

        engine.logMsg(step, time, 0, -1, "Waiting " + w + "ms ... ");
        // The calling engine thread blocks for the whole wait.
        ThreadUtil.sleep_ms(w.intValue());
        return true;
    }
}
