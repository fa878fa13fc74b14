/*
 * Builds CLI command text for an MPLS-capable interface on top of a physical port or port-channel,
 * wraps it through the shelf's setContext, and sends it with MplsTpCli.doCmds, returning that
 * call's string. The action method dispatches action names to the create, delete, traffic-class
 * and get methods. unDoAction and backout reverse earlier work. backout relies on mTagMode, which
 * only a create call sets, so nothing is deleted unless a create ran first on this object.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class MplsPort extends BaseObject 
{

	/**
	 * Tag mode written by the last create call and read by backout. It stays null until a create
	 * runs, and the delete methods never clear it.
	 */
	String mTagMode = null;
	
	public static final String MPLS_PORT_TYPE_UNTAGGED = "untagged";
	public static final String MPLS_PORT_TYPE_SINGLE_TAGGED = "single-tag";
	public static final String MPLS_PORT_TYPE_DOUBLE_TAGGED = "double-tag";

	/**
	 * Context wrapping is delegated to the shelf. With no shelf this returns null, and callers
	 * pass that null straight on to doCmds.
	 */
	public String setContext(String cmds) 
	{
		BaseObject aShelf = getShelf();
		if (aShelf != null) 
		{
			return aShelf.setContext(cmds);
		}
		return null;
	}
	
	public static final String ACTION_CREATE_UNTAGGED = "create_untagged";
	public static final String ACTION_CREATE_SINGLE_TAG = "create_single-tag";
	public static final String ACTION_DELETE_UNTAGGED = "delete_untagged";
	public static final String ACTION_DELETE_SINGLE_TAG = "delete_single-tag";
	public static final String ACTION_TC_MODE = "tc_mode";
	public static final String ACTION_RECV_TC = "recv_tc";	
	public static final String ACTION_NO_RECV_TC = "no_recv_tc";		
	public static final String ACTION_GET = "get";


	/**
	 * Matches exact action strings. An unmatched or null action yields a message such as "unknown
	 * action 'null'" instead of an exception.
	 */
	public String action(MplsTpCli tc, String action, String[] params) 
	{
		if (ACTION_CREATE_SINGLE_TAG.equals(action)) 
		{
			return create_single_tag(tc, params);
		} 
		else if (ACTION_CREATE_UNTAGGED.equals(action)) 
		{
			return create_untagged(tc, params);
		} 
		else if (ACTION_DELETE_SINGLE_TAG.equals(action)) 
		{
			return delete_single_tag(tc, params);
		} 
		else if (ACTION_DELETE_UNTAGGED.equals(action)) 
		{
			return delete_untagged(tc, params);
		} 
		else if (ACTION_GET.equals(action)) 
		{
			return get(tc, params);
		} 		
		else if (ACTION_NO_RECV_TC.equals(action)) 
		{
			return no_recv_tc(tc, params);
		} 		
		else if (ACTION_RECV_TC.equals(action)) 
		{
			return recv_tc(tc, params);
		} 		
		else if (ACTION_TC_MODE.equals(action)) 
		{
			return tc_mode(tc, params);
		} 		
		return "unknown action '" + action + "'";
	}

	/**
	 * Only the two creates and recv_tc have an inverse. Every other action, including deletes and
	 * tc_mode, returns "OK" without sending anything.
	 */
	public String unDoAction(MplsTpCli cli, String action, String[] params) 
	{
		if (ACTION_CREATE_SINGLE_TAG.equals(action)) 
		{
			return delete_single_tag(cli, params); 
		} 
		else if (ACTION_CREATE_UNTAGGED.equals(action)) 
		{
			return delete_untagged(cli, params); 
		} 
		else if (ACTION_RECV_TC.equals(action))
		{
			return no_recv_tc(cli, params);		
		}
		return "OK";		
	}	
	
	public String create_untagged(MplsTpCli cli, String[] params) 
	{
		String cmds = null;

		// Only the first parent decides the server part of the command. Any parent that is neither
		// PhyPort nor PortChannel aborts with a message before anything is sent.
		BaseObject parent = getParents().firstElement();
		String server = null;

		if (parent instanceof PhyPort) 
		{
			server = ((PhyPort)parent).getPhyPortType() + " " + ((PhyPort)parent).getPortId();
		} 
		else if (parent instanceof PortChannel) 
		{
			server = "port-channel " + ((PortChannel)parent).getPortChannelId();
		} 
		else 
		{
			return "Invalid parent for mpls-capable " + parent.getID();
		}	    		

		// With name p1 on port-channel 3, this gives "interface mpls-capable untagged
		// mpls-capable-name p1 server port-channel 3" plus a newline.
		cmds = "interface mpls-capable untagged mpls-capable-name " + mName
		+ " server " + server + "\n";

		cmds = setContext(cmds);

		// The mode is recorded before the command is sent, so backout will attempt the untagged
		// delete even if doCmds reports a failure.
		mTagMode = MplsPort.MPLS_PORT_TYPE_UNTAGGED;	

		return cli.doCmds(cmds);		
	}

	public String create_single_tag(MplsTpCli cli, String[] params) 
	{
		String cmds = null;

		Vector<String> errors = new Vector<String>();
		// A null result rejects the call. The first collected error is preferred over the generic
		// "insufficient params" text.
		String s = getCliParams(params, errors);
		if (s == null) 
		{
			if (errors.size() > 0) 
			{
				return errors.firstElement();
			}
			return "insufficient params";
		}   	

		BaseObject parent = getParents().firstElement();

		String server = null;

		if (parent instanceof PhyPort) 
		{
			server = ((PhyPort)parent).getPhyPortType() + " " + ((PhyPort)parent).getPortId();
		} 
		else if (parent instanceof PortChannel) 
		{
			server = "port-channel " + ((PortChannel)parent).getPortChannelId();
		} 
		else 
		{
			return "Invalid parent for mpls-capable " + parent.getID();
		}

		// Unlike the untagged form, the parameter text from getCliParams is appended after the
		// server.
		cmds = "interface mpls-capable single-tag mpls-capable-name " + mName
		+ " server " + server + " " + s + "\n";

		cmds = setContext(cmds);

		mTagMode = MplsPort.MPLS_PORT_TYPE_SINGLE_TAGGED;

		return cli.doCmds(cmds);	
	}

	public String delete_untagged(MplsTpCli cli, String[] params) 
	{    	
		// Deletion needs only the name, so params are ignored.
		String cmds = setContext("no interface mpls-capable untagged mpls-capable-name "
				+ mName + "\n");
		return cli.doCmds(cmds);
	}

	public String delete_single_tag(MplsTpCli cli, String[] params) 
	{    	
		String cmds = setContext("no interface mpls-capable single-tag mpls-capable-name "
				+ mName + "\n");
		return cli.doCmds(cmds);
	}
	
	public String tc_mode(MplsTpCli cli, String[] params)
	{
		Vector<String> errors = new Vector<String>();
		String s = getCliParams(params, errors);
		if (s == null) 
		{
			if (errors.size() > 0) 
			{
				return errors.firstElement();
			}
			return "insufficient params";
		}		
		
		// The parameter text itself is the whole command line.
		return cli.doCmds(setContext( s + "\n"));		
	}
	
	public String recv_tc(MplsTpCli cli, String[] params)
	{
		String cmds = null;

		Vector<String> errors = new Vector<String>();
		String s = getCliParams(params, errors);
		if (s == null) 
		{
			if (errors.size() > 0) 
			{
				return errors.firstElement();
			}
			return "insufficient params";
		}		
		
		// The values come from this object's attributes, not from params. recv-tc is checked
		// before regen-priority, so when both are missing only "missing recv-tc" is reported.
		String recv_tc = getAttributeValue("recv-tc");
		if (isEmpty(recv_tc)) 
		{
			return "missing recv-tc";
		}
		cmds = "mpls-capable recv-tc " + recv_tc;
		
		String regen_priority = getAttributeValue("regen-priority");
		if (isEmpty(regen_priority)) 
		{
			return "missing regen-priority";
		}
		cmds = cmds + " regen-priority " + regen_priority;		
		
		return cli.doCmds(setContext( cmds + "\n"));		
	}
	
	public String no_recv_tc(MplsTpCli cli, String[] params)
	{
		String cmds = null;

		Vector<String> errors = new Vector<String>();
		String s = getCliParams(params, errors);
		if (s == null) 
		{
			if (errors.size() > 0) 
			{
				return errors.firstElement();
			}
			return "insufficient params";
		}		
		
		String recv_tc = getAttributeValue("recv-tc");
		if (isEmpty(recv_tc)) 
		{
			return "missing recv-tc";
		}
		// Removal names only the recv-tc value, without regen-priority.
		cmds = "no mpls-capable recv-tc " + recv_tc;
		
		
		return cli.doCmds(setContext( cmds + "\n"));		
	}
	
    public String get(MplsTpCli cli, String[] params) 
    {	
		String cmds = null;

		Vector<String> errors = new Vector<String>();
		String s = getCliParams(params, errors);
		// Unlike the other methods, get accepts missing params and uses an empty string.
		if (s == null) 
		{
			s = "";
		}   	

		BaseObject child_obj = getShelf();

		// This cast requires getShelf to return a Shelf; a null shelf fails at the show call
		// below. The original params, not s, are passed to show.
		Shelf aShelf = (Shelf) child_obj;

		cmds = "interface mpls-capable mpls-capable-name " + mName;

		String resp = aShelf.show(cli, cmds, params);

		
		return resp;
    }    
    
    /**
     * The action argument is ignored; only the recorded tag mode chooses the delete.
     */
    public String backout(MplsTpCli tc, String action, String[] params) 
    {
    	if (mTagMode == null)
    	{    		
    		return "OK";
    	}
    	else if (mTagMode.equals(MPLS_PORT_TYPE_SINGLE_TAGGED))
    	{
    		return delete_single_tag(tc, params);
    	}
    	else if (mTagMode.equals(MPLS_PORT_TYPE_UNTAGGED))
    	{
    		return delete_untagged(tc, params);
    	}
    	else
    	{
    		return "unknown tag mode for mpls port " +  mName;
    	}
    	
    }


	
	
}
