/*
 * Generic pattern object: reset_module goes to the ancestor's context, and delete sends
 * remove_pattern with the name through the first parent's context. create issues no command and
 * just reports OK, and undo and backout do nothing.
 */
package welrivia.cats.testers;

import welrivia.cats.mplstp.BaseObject;
import welrivia.cats.mplstp.MplsTpCli;

public class RtPattern extends BaseObject
{
	public static final String ACTION_CREATE						= "create";
	public static final String ACTION_DELETE						= "delete";
	public static final String ACTION_RESET_MODULE					= "reset_module";
	
	public String setContext(String cmds)
	{
		BaseObject parent=getParents().firstElement();
		return parent.setContext(cmds);
	}
		
	public String action(MplsTpCli tc, String action, String[] params)
	{
		// reset_module is checked first and uses getAncester rather than the first parent, so it
		// reaches a different context than create and delete.
		if (action.equals(ACTION_RESET_MODULE)) 					
		{
			BaseObject ancester=getAncester();
			if (ancester==null) return getID()+" does not have an ancester";
			
			return tc.doCmds(ancester.setContext(action));
		}
	
		if (action.equals(ACTION_CREATE)) return create(tc, params);
		if (action.equals(ACTION_DELETE)) return delete(tc, params);
		return "unknown action '"+action+"'";
	}
	
	public String create(MplsTpCli cli, String[] params)
	{	
		return "OK";
	}
	
	public String delete(MplsTpCli cli, String[] params)
	{
		// No trailing newline is added here, unlike the analysis filter commands.
		return cli.doCmds(setContext("remove_pattern "+mName));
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
