/*
 * Handles only the reset_module action, sending the action name itself as the command through the
 * ancestor's setContext; undo and backout do nothing and report OK.
 */
package welrivia.cats.testers;

import welrivia.cats.mplstp.BaseObject;
import welrivia.cats.mplstp.MplsTpCli;

public class RtModule extends BaseObject
{
	public static final String ACTION_RESET_MODULE			= "reset_module";
	
	public String action(MplsTpCli tc, String action, String[] params)
	{
		if (action.equals(ACTION_RESET_MODULE)) 					
		{
			BaseObject ancester=getAncester();
			// Without an ancestor there is no context to send the reset through, so a message
			// string is returned instead.
			if (ancester==null) return getID()+" does not have an ancester";
			
			return tc.doCmds(ancester.setContext(action));
		}
		else return "unknown action '"+action+"'";	
	}
	
	public String unDoAction(MplsTpCli cli, String action, String[] params)
	{
		return "OK";
	}
	
	
	public String backout(MplsTpCli tc, String action, String[] params)
	{
		return "OK";
	}
}
