/*
 * Builds layer 2 header match commands for a named pattern: create emits add_pattern_l2_header and
 * modify emits modify_pattern_l2_header, both from the same optional attributes, while delete
 * sends remove_pattern. Each command is wrapped by the first parent's setContext and run by
 * MplsTpCli.doCmds. Both builders need a tag-number and at least one header field; otherwise they
 * return a message string and send nothing. Undo and backout are no-ops that report OK.
 */
package welrivia.cats.testers;

import welrivia.cats.mplstp.BaseObject;
import welrivia.cats.mplstp.MplsTpCli;

import java.util.Vector;

public class RtPatternHeader extends BaseObject
{
	public static final String ACTION_CREATE						= "create";
	public static final String ACTION_DELETE						= "delete";
	public static final String ACTION_MODIFY						= "modify";
	
	/**
	 * The parent supplies the command context, so a parent must exist before any command is sent.
	 */
	public String setContext(String cmds)
	{
		BaseObject parent=getParents().firstElement();
		return parent.setContext(cmds);
	}
	
	/**
	 * Dispatch is an exact, case sensitive string match; anything else returns an error message.
	 */
	public String action(MplsTpCli tc, String action,String[] params)
	{
		if (action.equals(ACTION_CREATE)) 				return create(tc, params);
		if (action.equals(ACTION_DELETE)) 				return delete(tc, params);
		if (action.equals(ACTION_MODIFY)) 				return modify(tc, params);		

		return "unknown action '"+action+"'";
	}	
	
	/**
	 * No action is reversed here, so undoing create leaves the pattern in place.
	 */
	public String unDoAction(MplsTpCli cli, String action, String[] params)
    {
		return "OK";
    }
	
	public String create(MplsTpCli cli, String[] params)
	{
		Vector<String> err=new Vector<String>();
		String args=null;

		// Parameters are validated first; on failure the first collected error, or a generic
		// message, is returned before any attribute is read.
		args=getCliParams(params,err);
		if (args==null)
		{
			if (err.size()>0) return err.firstElement();
			return "insufficient params";
		}
		
		String cmd=null;
		String value=null;

		value=getAttributeValue("tag-number");
		// tag-number is positional: it sits between the name and the opening quote of the field
		// list.
		if (isEmpty(value)) return "missing tag-number";
		// Example: name hdr1, tag-number 1 and vlan-id-1=100 give add_pattern_l2_header hdr1 1 "
		// vlan_id_1=100" once the quote is closed.
		cmd="add_pattern_l2_header "+mName+" "+value+" \"";
		
		// bArgOk records whether any field was appended, because an empty quoted list is rejected
		// below.
		boolean bArgOk=false;
		// Attribute names use hyphens while the CLI keys use underscores. Fields are emitted in a
		// fixed order: the two addresses, then four VLAN tag blocks of id, tag type, user priority
		// and cfi, then ether type.
		value=getAttributeValue("source-address");
		if (!isEmpty(value)) 	{ cmd+=(" source_address="+value); bArgOk=true; }
		value=getAttributeValue("destination-address");
		if (!isEmpty(value)) 	{ cmd+=(" destination_address="+value); bArgOk=true; }
		value=getAttributeValue("vlan-id-1");
		if (!isEmpty(value)) 	{ cmd+=(" vlan_id_1="+value); bArgOk=true; }
		value=getAttributeValue("vlan-tag-type-1");
		if (!isEmpty(value)) 	{ cmd+=(" vlan_tag_type_1="+value); bArgOk=true; }
		value=getAttributeValue("vlan-user-priority-1");
		if (!isEmpty(value)) 	{ cmd+=(" vlan_user_priority_1="+value); bArgOk=true; }
		value=getAttributeValue("vlan-cfi-1");
		if (!isEmpty(value)) 	{ cmd+=(" vlan_cfi_1="+value); bArgOk=true; }
		value=getAttributeValue("vlan-id-2");
		if (!isEmpty(value)) 	{ cmd+=(" vlan_id_2="+value); bArgOk=true; }
		value=getAttributeValue("vlan-tag-type-2");
		if (!isEmpty(value)) 	{ cmd+=(" vlan_tag_type_2="+value); bArgOk=true; }
		value=getAttributeValue("vlan-user-priority-2");
		if (!isEmpty(value)) 	{ cmd+=(" vlan_user_priority_2="+value); bArgOk=true; }
		value=getAttributeValue("vlan-cfi-2");
		if (!isEmpty(value)) 	{ cmd+=(" vlan_cfi_2="+value); bArgOk=true; }
		value=getAttributeValue("vlan-id-3");
		if (!isEmpty(value)) 	{ cmd+=(" vlan_id_3="+value); bArgOk=true; }
		value=getAttributeValue("vlan-tag-type-3");
		if (!isEmpty(value)) 	{ cmd+=(" vlan_tag_type_3="+value); bArgOk=true; }
		value=getAttributeValue("vlan-user-priority-3");
		if (!isEmpty(value)) 	{ cmd+=(" vlan_user_priority_3="+value); bArgOk=true; }
		value=getAttributeValue("vlan-cfi-3");
		if (!isEmpty(value)) 	{ cmd+=(" vlan_cfi_3="+value); bArgOk=true; }
		value=getAttributeValue("vlan-id-4");
		if (!isEmpty(value)) 	{ cmd+=(" vlan_id_4="+value); bArgOk=true; }
		value=getAttributeValue("vlan-tag-type-4");
		if (!isEmpty(value)) 	{ cmd+=(" vlan_tag_type_4="+value); bArgOk=true; }
		value=getAttributeValue("vlan-user-priority-4");
		if (!isEmpty(value)) 	{ cmd+=(" vlan_user_priority_4="+value); bArgOk=true; }
		value=getAttributeValue("vlan-cfi-4");
		if (!isEmpty(value)) 	{ cmd+=(" vlan_cfi_4="+value); bArgOk=true; }
		value=getAttributeValue("ether-type");
		if (!isEmpty(value)) 	{ cmd+=(" ether_type="+value); bArgOk=true; }

		// The check runs before the quote is closed, so the partly built command is simply
		// discarded.
		if (!bArgOk) return "missing necessary arguments";
		
		cmd+="\"";
		
		// No newline is appended, unlike the analysis filter commands.
		return cli.doCmds(setContext(cmd));
	}
	
	public String delete(MplsTpCli cli, String[] params)
	{
		// Deletion needs no parameters or attributes, only the pattern name.
		return cli.doCmds(setContext("remove_pattern "+mName));
	}
	
	public String modify(MplsTpCli cli, String[] params)
	{
		Vector<String> err=new Vector<String>();
		String args=null;

		// Same validation and field mapping as create, so a change to the field list has to be
		// made in both methods.
		args=getCliParams(params,err);
		if (args==null)
		{
			if (err.size()>0) return err.firstElement();
			return "insufficient params";
		}
		
		String cmd=null;
		String value=null;

		value=getAttributeValue("tag-number");
		if (isEmpty(value)) return "missing tag-number";
		// Only the verb differs from create; tag-number is still required and positional.
		cmd="modify_pattern_l2_header "+mName+" "+value+" \"";
		
		boolean bArgOk=false;
		value=getAttributeValue("source-address");
		if (!isEmpty(value)) 	{ cmd+=(" source_address="+value); bArgOk=true; }
		value=getAttributeValue("destination-address");
		if (!isEmpty(value)) 	{ cmd+=(" destination_address="+value); bArgOk=true; }
		value=getAttributeValue("vlan-id-1");
		if (!isEmpty(value)) 	{ cmd+=(" vlan_id_1="+value); bArgOk=true; }
		value=getAttributeValue("vlan-tag-type-1");
		if (!isEmpty(value)) 	{ cmd+=(" vlan_tag_type_1="+value); bArgOk=true; }
		value=getAttributeValue("vlan-user-priority-1");
		if (!isEmpty(value)) 	{ cmd+=(" vlan_user_priority_1="+value); bArgOk=true; }
		value=getAttributeValue("vlan-cfi-1");
		if (!isEmpty(value)) 	{ cmd+=(" vlan_cfi_1="+value); bArgOk=true; }
		value=getAttributeValue("vlan-id-2");
		if (!isEmpty(value)) 	{ cmd+=(" vlan_id_2="+value); bArgOk=true; }
		value=getAttributeValue("vlan-tag-type-2");
		if (!isEmpty(value)) 	{ cmd+=(" vlan_tag_type_2="+value); bArgOk=true; }
		value=getAttributeValue("vlan-user-priority-2");
		if (!isEmpty(value)) 	{ cmd+=(" vlan_user_priority_2="+value); bArgOk=true; }
		value=getAttributeValue("vlan-cfi-2");
		if (!isEmpty(value)) 	{ cmd+=(" vlan_cfi_2="+value); bArgOk=true; }
		value=getAttributeValue("vlan-id-3");
		if (!isEmpty(value)) 	{ cmd+=(" vlan_id_3="+value); bArgOk=true; }
		value=getAttributeValue("vlan-tag-type-3");
		if (!isEmpty(value)) 	{ cmd+=(" vlan_tag_type_3="+value); bArgOk=true; }
		value=getAttributeValue("vlan-user-priority-3");
		if (!isEmpty(value)) 	{ cmd+=(" vlan_user_priority_3="+value); bArgOk=true; }
		value=getAttributeValue("vlan-cfi-3");
		if (!isEmpty(value)) 	{ cmd+=(" vlan_cfi_3="+value); bArgOk=true; }
		value=getAttributeValue("vlan-id-4");
		if (!isEmpty(value)) 	{ cmd+=(" vlan_id_4="+value); bArgOk=true; }
		value=getAttributeValue("vlan-tag-type-4");
		if (!isEmpty(value)) 	{ cmd+=(" vlan_tag_type_4="+value); bArgOk=true; }
		value=getAttributeValue("vlan-user-priority-4");
		if (!isEmpty(value)) 	{ cmd+=(" vlan_user_priority_4="+value); bArgOk=true; }
		value=getAttributeValue("vlan-cfi-4");
		if (!isEmpty(value)) 	{ cmd+=(" vlan_cfi_4="+value); bArgOk=true; }
		value=getAttributeValue("ether-type");
		if (!isEmpty(value)) 	{ cmd+=(" ether_type="+value); bArgOk=true; }

		// As in create, a modify with no field set returns before anything is sent.
		if (!bArgOk) return "missing necessary arguments";
		
		cmd+="\"";
		
		return cli.doCmds(setContext(cmd));
	}
	
	/**
	 * Backout sends nothing and always reports OK.
	 */
	public String backout(MplsTpCli tc, String action, String[] params)
	{
		return "OK";
	}
}
