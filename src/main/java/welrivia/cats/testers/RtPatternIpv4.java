/*
 * Builds IPv4 match commands for a named pattern: create and modify assemble add_pattern_ipv4 or
 * modify_pattern_ipv4 from optional address and type of service attributes, and delete sends
 * remove_pattern. Each command goes through the first parent's setContext to MplsTpCli.doCmds. A
 * command is sent only when the parameters validate and at least one field is present; otherwise a
 * message string is returned. Undo and backout do nothing.
 */
package welrivia.cats.testers;

import welrivia.cats.mplstp.BaseObject;
import welrivia.cats.mplstp.MplsTpCli;

import java.util.Vector;

public class RtPatternIpv4 extends BaseObject
{
	public static final String ACTION_CREATE						= "create";
	public static final String ACTION_DELETE						= "delete";
	public static final String ACTION_MODIFY						= "modify";
	
	public String setContext(String cmds)
	{
		BaseObject parent=getParents().firstElement();
		return parent.setContext(cmds);
	}
	
	public String action(MplsTpCli tc, String action,String[] params)
	{
		if (action.equals(ACTION_CREATE)) 				return create(tc, params);
		if (action.equals(ACTION_DELETE)) 				return delete(tc, params);
		if (action.equals(ACTION_MODIFY)) 				return modify(tc, params);		

		return "unknown action '"+action+"'";
	}	
	
	public String unDoAction(MplsTpCli cli, String action, String[] params)
    {
		return "OK";
    }
	
	public String create(MplsTpCli cli, String[] params)
	{	
		Vector<String> err=new Vector<String>();
		String args=null;

		// Uses the three argument getCliParams with true, unlike the header and analysis filter
		// classes; a failure returns the first collected error.
		args=getCliParams(params,err,true);
		if (args==null)
		{
			if (err.size()>0) return err.firstElement();
			return "insufficient params";
		}

		boolean bArgOk=false;
		// Unlike the layer 2 header, no tag number comes before the quoted field list.
		String cmd="add_pattern_ipv4 "+mName+" \"";
		String value=null;
		
		value=getAttributeValue("source-address");
		if (!isEmpty(value)) 	{ cmd+=(" source_address="+value); bArgOk=true; }
		value=getAttributeValue("destination-address");
		if (!isEmpty(value)) 	{ cmd+=(" destination_address="+value); bArgOk=true; }
		// The type of service attributes are looked up under underscore names that match the CLI
		// keys, while the addresses use hyphenated attribute names.
		value=getAttributeValue("tos_precedence");
		if (!isEmpty(value)) 	{ cmd+=(" tos_precedence="+value); bArgOk=true; }
		value=getAttributeValue("tos_delay");
		if (!isEmpty(value)) 	{ cmd+=(" tos_delay="+value); bArgOk=true; }
		value=getAttributeValue("tos_throughput");
		if (!isEmpty(value)) 	{ cmd+=(" tos_throughput="+value); bArgOk=true; }
		value=getAttributeValue("tos_reliability");
		if (!isEmpty(value)) 	{ cmd+=(" tos_reliability="+value); bArgOk=true; }
		value=getAttributeValue("tos_unused");
		if (!isEmpty(value)) 	{ cmd+=(" tos_unused="+value); bArgOk=true; }

		// With no field set, for example only a name, the method returns before anything is sent.
		if (!bArgOk) return "missing necessary arguments";

		cmd+="\"";
		
		return cli.doCmds(setContext(cmd));
	}
	
	public String delete(MplsTpCli cli, String[] params)
	{
		return cli.doCmds(setContext("remove_pattern "+mName));
	}
	
	public String modify(MplsTpCli cli, String[] params)
	{
		Vector<String> err=new Vector<String>();
		String args=null;

		// Mirrors create with the modify verb, including the three argument parameter check.
		args=getCliParams(params,err,true);
		if (args==null)
		{
			if (err.size()>0) return err.firstElement();
			return "insufficient params";
		}

		boolean bArgOk=false;
		String cmd="modify_pattern_ipv4 "+mName+" \"";
		String value=null;
		
		value=getAttributeValue("source-address");
		if (!isEmpty(value)) 	{ cmd+=(" source_address="+value); bArgOk=true; }
		value=getAttributeValue("destination-address");
		if (!isEmpty(value)) 	{ cmd+=(" destination_address="+value); bArgOk=true; }
		value=getAttributeValue("tos_precedence");
		if (!isEmpty(value)) 	{ cmd+=(" tos_precedence="+value); bArgOk=true; }
		value=getAttributeValue("tos_delay");
		if (!isEmpty(value)) 	{ cmd+=(" tos_delay="+value); bArgOk=true; }
		value=getAttributeValue("tos_throughput");
		if (!isEmpty(value)) 	{ cmd+=(" tos_throughput="+value); bArgOk=true; }
		value=getAttributeValue("tos_reliability");
		if (!isEmpty(value)) 	{ cmd+=(" tos_reliability="+value); bArgOk=true; }
		value=getAttributeValue("tos_unused");
		if (!isEmpty(value)) 	{ cmd+=(" tos_unused="+value); bArgOk=true; }

		if (!bArgOk) return "missing necessary arguments";

		cmd+="\"";
		
		return cli.doCmds(setContext(cmd));
	}
	
	public String backout(MplsTpCli tc, String action, String[] params)
	{
		return "OK";
	}
}
