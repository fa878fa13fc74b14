/*
 * Accepts no actions: action and unDoAction reject every name with an unknown-action message, and
 * backout always reports OK.
 */
package welrivia.cats.mplstp;

public class Bridge extends BaseObject
{

    public String action(MplsTpCli tc, String action, String[] params)
    {
        return("unknown action '" + action + "'");
    }

    public String unDoAction(MplsTpCli tc, String action, String[] params)
    {
        return("unknown action '" + action + "'");
    }

    public String backout(MplsTpCli tc, String action, String[] params)
    {
        return("OK");
    }

}
