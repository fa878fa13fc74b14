/*
 * Executes one action on a named object and turns the platform's reply into a step result. run
 * resolves the object to a physical entity, builds the parameter string, and sends the action to
 * the engine environment when the object type is environment, or to the lab otherwise. The reply
 * is read by prefix: Fatal gives -4, OK passes unless error vars are declared, and any other reply
 * passes only when error vars exist and the reply carries a delimited error message, which is
 * stored into those vars. run returns true on every path, so the op finishes in one call.
 */
package welrivia.cats.gpstl;

import welrivia.cats.comm.LogUtil;
import welrivia.cats.te.PlatformObjects;
import welrivia.cats.te.Test;

import java.util.TreeMap;
import java.util.Vector;

/**
 * StlOpExecute class is for ExecuteOps in case
 *
 */
public class StlOpExecute extends StlOp
{
    String mObj = null;
    String mAction = null;
    String[] mParams = null;
    /**
     * Names of vars that receive the platform's error text; declaring any means the action is
     * expected to fail.
     */
    String[] mVars = null;
    /**
     * Shown by toString only when positive.
     */
    int mTimeout = 0;

    public StlOpExecute(String obj, String action, String[] params, String[] vars, int timeout)
    {
        super("execute");
        mObj = obj;
        mAction = action;
        mParams = params;
        mTimeout = timeout;
        mVars = vars;
    }

    public String getObject()
    {
        return mObj;
    }

    public String getAction()
    {
        return mAction;
    }

    /**
     * Hands the stored parameter array to the inherited getParams overload.
     */
    public String getParams(String objName, String action, StlConfiguration config, StlDictionary dic, PlatformObjects objs, TreeMap<String, StlVar> vars, Vector<String> err)
    {
        return getParams(mParams, objName, action, config, dic, objs, vars, err);
    }

    public String[] getVars()
    {
        return mVars;
    }

    public int getTimeout()
    {
        return mTimeout;
    }

    /**
     * Registers each error var name in the dictionary as an StlVar with a null value when absent;
     * a name already bound to any other kind of element makes parsing fail. Null or empty vars
     * need no work.
     */
    public String parse(StlDictionary dic, PlatformObjects objs)
    {
        if (mVars == null || mVars.length <= 0)
        {
            return "OK";
        }

        for (int i = 0; i < mVars.length; i++)
        {
            StlBaseElement v = dic.get(mVars[i]);
            if (v == null)
            {
                v = new StlVar(mVars[i], null);
                dic.put(mVars[i], v);
            }
            else
            {
                if (v instanceof StlVar == false)
                    return "var name " + mVars[i] + " already used";
            }
        }

        return "OK";
    }

    /**
     * Builds the string representation of the op, including the timeout if set.
     */
    public String toString()
    {
        // For object gw, action reset, params a=1 and b, var e and timeout 30 the text is on gw
        // execute reset with {a=1,b} error {e} timeout 30.
        String ret = "on " + mObj + " execute " + mAction;

        if (mParams != null)
        {
            ret += " with {";

            for (int i = 0; i < mParams.length; i++)
            {
                if (i == 0)
                    ret += mParams[i];
                else
                    ret += "," + mParams[i];
            }

            ret += "}";
        }


        if (mVars != null)
        {
            ret += " error {";

            for (int i = 0; i < mVars.length; i++)
            {
                if (i == 0)
                    ret += mVars[i];
                else
                    ret += "," + mVars[i];
            }

            ret += "}";
        }
        if (mTimeout > 0)
            ret += " timeout " + mTimeout;

        return ret;
    }

    /**
     * Executes the action, parses the result and also picks up the error
     * reported by the platform into the error vars.
     */
    public boolean run(Test.TEngineThread engine, String step, Long time, Test.RunResult result)
    {
        boolean print = false;

        Vector<String> err = new Vector<String>();
        //get base object, the string
        String obj = engine.getConfig().getPhysicalEntity(getObject(), engine.getDic(), engine.getObjs(), err);

        // An unresolved object gives a fatal -4 result and a report, and no action is sent or
        // logged.
        if (obj == null)
        {
            result.setResult(-4, "testing interrupted due to fatal error: null obj - '" + getObject() + "' for execute op " + toString() + ": " + err.firstElement());
            engine.report(step, time, 2, "Error: null obj - '" + getObject() + "' for execute op " + toString() + ": " + err.firstElement());
        }
        else
        {


            //okay, make actual actions, err will be reset by the callees
            err.removeAllElements();

            // A separate vector keeps object-type errors apart from the parameter errors gathered
            // in err.
            Vector<String> err2 = new Vector<String>();
            String params = getParams(getObject(), getAction(), engine.getConfig(), engine.getDic(), engine.getObjs(), engine.getVars(), err);
            String ot = getObjectType(getObject(), engine.getDic(), engine.getObjs(), err2);

            // A null parameter string with no error message is not a failure and is passed on to
            // the action as it is.
            if (params == null && err.size() > 0)
            {
                //if either is null, there is an error
                if (print) System.out.println("StlOpExecute.run: >>>>>> null params: " + err.firstElement());
                engine.report(step, time, 2, err.firstElement());
                result.setResult(-4, "testing interrupted due to fatal error: " + err.firstElement());
            }
            else if (ot == null)
            {
                if (print) System.out.println("StlOpExecute.run: >>>>>> null ot: " + err2.firstElement());
                engine.report(step, time, 2, "null ot - " + err2.firstElement());
                result.setResult(-4, "testing interrupted due to fatal error: null ot" + err2.firstElement());
            }
            else
            {
                //not null
                String ret = null;

                LogUtil.debug("StlOpExecute.run: before doing the action");
                if (ot.equals("environment"))
                {
                    ret = engine.getEnv().action(getAction(), params);
                }
                else
                {
                    ret = engine.getLab().action(engine.getTransID(), obj, getAction(), params);
                }
                LogUtil.debug("StlOpExecute.run: done doing the action: " + ret);


                // Fatal is checked before OK, so a reply starting with Fatal is never read as
                // success.
                if (ret.startsWith("Fatal"))
                {
                    engine.report(step, time, 2, ret);
                    result.setResult(-4, "testing interrupted due to fatal error: " + ret);
                }
                else if (!ret.startsWith("OK"))
                {
                    // The error text lies between the two markers and is trimmed: a reply of x
                    // error message:-> timeout <-:error message yields timeout, and without the
                    // closing marker the text runs to the end of the reply.
                    int q = ret.indexOf("error message:->");
                    if (getVars() != null && q >= 0)
                    {
                        int qq = ret.indexOf("<-:error message", q);
                        if (qq < 0) qq = ret.length();
                        String error = ret.substring(q + "error message:->".length(), qq).trim();

                        String r = engine.updateError(engine.getVars(), this, error);
                        if (!r.equals("OK"))
                        {
                            result.setResult(-4, "Test.run: invalid error var '" + ret + "' from execute action " + getAction() + " of object " + getObject() + " - result=> " + r);
                            engine.report(step, time, 2, "Test.run: invalid error var '" + ret + "' from execute action " + getAction() + " of object " + getObject() + " - result=> " + r);
                        }
                        else
                        {
                            // A received error that fits the declared vars counts as a pass.
                            result.setResult(0, "execute=> OK: received error: '" + error + "'");
                            engine.addLabel(engine.getCase().getName(), true);
                        }
                    }
                    else
                    {
                        // Reached when no error vars are declared or the reply lacks the opening
                        // marker.
                        result.setResult(2, "Blocked: " + ret);
                    }
                }
                else
                {
                    // With error vars declared, a plain OK reply means the expected failure did
                    // not happen.
                    if (getVars() != null && getVars().length != 0)
                    {
                        //expecting error but execution went ok.
                        result.setResult(2, "Blocked: expecting error but execution went ok.");
                    }
                    else
                    {
                        result.setResult(0, "execute=> OK");
                        engine.addLabel(engine.getCase().getName(), true);
                    }
                }// end of process the returned msg from action execution

                // Logged for every path that reached the action, with the raw reply beside the
                // result code.
                engine.logMsg(step, getTime(), 0, result.getResult(), toString(), ret);
            }//null !=

        } // getObject()!=null

        return true;
    }

}
