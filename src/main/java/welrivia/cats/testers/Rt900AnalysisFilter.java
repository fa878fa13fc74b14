/*
 * Drives an analysis filter through a CLI session: action maps an action string to create, delete,
 * add_pattern or remove_pattern. Each of these builds one command naming the filter by mName,
 * wraps it with the first parent's setContext, and runs it with MplsTpCli.doCmds. The three
 * pattern commands read the colon separated pattern-list attribute and return a message string,
 * sending nothing, when it is empty. unDoAction reverses only create, by deleting the filter.
 */
package welrivia.cats.testers;

import welrivia.cats.mplstp.BaseObject;
import welrivia.cats.mplstp.MplsTpCli;

import java.util.Vector;

public class Rt900AnalysisFilter extends BaseObject
{
	public static final String ACTION_CREATE					= "create";
	public static final String ACTION_DELETE					= "delete";
	public static final String ACTION_ADD_PATTERN				= "add_pattern";
	public static final String ACTION_REMOVE_PATTERN			= "remove_pattern";

	/**
	 * Context wrapping is delegated to the first parent returned by getParents, so a parent must
	 * be attached before any command is built.
	 */
	public String setContext(String cmds)
	{
		BaseObject parent=getParents().firstElement();
		return parent.setContext(cmds);
	}

	/**
	 * The match is exact and case sensitive; an unrecognised action comes back as a message string
	 * rather than an exception.
	 */
	public String action(MplsTpCli tc, String action, String[] params)
	{
		if (action.equals(ACTION_CREATE)) 				return create(tc, params);
		if (action.equals(ACTION_DELETE)) 				return delete(tc, params);
		if (action.equals(ACTION_ADD_PATTERN)) 			return add_pattern(tc, params);
		if (action.equals(ACTION_REMOVE_PATTERN)) 		return remove_pattern(tc, params);
		
		return "unknown action '" + action + "'";
	}
	
	public String unDoAction(MplsTpCli tc, String action, String[] params)
	{
		// Only create has an inverse here; every other action undoes as a no-op that reports OK.
		if (action.equals(ACTION_CREATE)) 				return delete(tc, params);
		return "OK";
	}
	
	public String create(MplsTpCli cli, String[] params)
	{
		Vector<String> err=new Vector<String>();
		String args=null;

		// args itself is not used afterwards, but a failed parameter check stops the command: the
		// first collected error, or a generic message, is returned instead.
		args=getCliParams(params,err);
		if (args==null)
		{
			if (err.size()>0) return err.firstElement();
			return "insufficient params";
		}
		
		String cmd="add_analysis_filter "+mName;
		
		String value=null;

		value =getAttributeValue("pattern-list"); 
		if (isEmpty(value)) return "missing pattern-list";
		else
		{
			// colon separated pattern names become one quoted, space separated list
			String[] plist=value.split(":");
			String p=null;
			// Example: a pattern-list of p1:p2:p3 yields the suffix " "p1 p2 p3"", so the command
			// becomes add_analysis_filter NAME "p1 p2 p3".
			for (int i=0;i<plist.length;i++)
			{
				if (p==null) p=" \""+plist[i];
				else p+=(" "+plist[i]);
			}
			if (p!=null) p+="\"";
			cmd+=p;
		}
		
		// The trailing newline ends the command line before the parent adds its context.
		return cli.doCmds(setContext(cmd+"\n"));
	}
	
	public String delete(MplsTpCli cli, String[] params)
	{
		// Deletion needs no attributes, only the filter name held in mName.
		return cli.doCmds(setContext("remove_analysis_filter "+mName+"\n"));
	}
	
	public String add_pattern(MplsTpCli cli, String[] params)
	{
		Vector<String> err=new Vector<String>();
		String args=null;

		args=getCliParams(params,err);
		if (args==null)
		{
			if (err.size()>0) return err.firstElement();
			return "insufficient params";
		}
		
		// Same pattern-list handling as create; only the command verb differs.
		String cmd="add_pattern_analysis_filter "+mName;
		
		String value=null;

		value =getAttributeValue("pattern-list"); 
		if (isEmpty(value)) return "missing pattern-list";
		else
		{
			String[] plist=value.split(":");
			String p=null;
			for (int i=0;i<plist.length;i++)
			{
				if (p==null) p=" \""+plist[i];
				else p+=(" "+plist[i]);
			}
			if (p!=null) p+="\"";
			cmd+=p;
		}
		
		return cli.doCmds(setContext(cmd+"\n"));
	}
	
	public String remove_pattern(MplsTpCli cli, String[] params)
	{
		Vector<String> err=new Vector<String>();
		String args=null;

		args=getCliParams(params,err);
		if (args==null)
		{
			if (err.size()>0) return err.firstElement();
			return "insufficient params";
		}
		
		// Same pattern-list handling as create, with the remove verb.
		String cmd="remove_pattern_analysis_filter "+mName;
		
		String value=null;

		value =getAttributeValue("pattern-list"); 
		if (isEmpty(value)) return "missing pattern-list";
		else
		{
			String[] plist=value.split(":");
			String p=null;
			for (int i=0;i<plist.length;i++)
			{
				if (p==null) p=" \""+plist[i];
				else p+=(" "+plist[i]);
			}
			if (p!=null) p+="\"";
			cmd+=p;
		}
		
		return cli.doCmds(setContext(cmd+"\n"));
	}
	
	/**
	 * Backout sends nothing and always reports OK.
	 */
	public String backout(MplsTpCli tc, String action, String[] params)
	{
		return "OK";
	}
}
