/*
 * Script object whose run action only reports that it is no longer supported; unDoAction and
 * backout always report OK.
 */
package welrivia.cats.mplstp;

public class CliScript extends BaseObject
{
    public final static String ACTION_RUN = "run";

	public String action(MplsTpCli tc, String action, String[] params)
	{
		if(action.equals(ACTION_RUN))
			{
				return run(tc, params);
			}
        return("unknown action '" + action + "'");
	}

	public String unDoAction(MplsTpCli tc, String action, String[] params)
    {
        return("OK");
    }

    public String run(MplsTpCli cli, String[] params)
    {
        return("No longer supported");
    }

    /**
     * Appends stuff on a new line, or returns stuff alone when resp is null: null then "a" gives
     * "a", and adding "b" gives "a\nb".
     */
    public String packResp(String resp, String stuff)
    {
        if(resp == null) return stuff;
        resp += "\n" + stuff;
        return resp;        
    }
    
    public CliScript()
    {
    }

    public String backout(MplsTpCli tc, String action, String[] params)
    {
        return("OK");
    }    

}
