/*
 * Manages a named policer on a shelf by sending CLI commands through MplsTpCli. action and
 * unDoAction route action names to handlers, and a handler's return string is OK or an error
 * message. Commands that configure the policer are wrapped by setContext, which puts the policer
 * line in front of them and then lets the owning shelf add its own context. create and delete
 * instead wrap only the policer line itself. The show query is delegated to the Shelf.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class Policer extends BaseObject {
	
	public static final String ACTION_CREATE 										= "create";
	public static final String ACTION_DELETE 										= "delete";
	public static final String ACTION_SET_METER										= "set-meter";
	public static final String ACTION_REMOVE_METER									= "no_meter";
	public static final String ACTION_ENABLE_QOS_COLLECTION_STATS					= "qos_collection_stats";
	public static final String ACTION_DISABLE_QOS_COLLECTION_STATS					= "no_qos_collection_stats";
	public static final String ACTION_CLEAR_QOS_COLLECTION_STATS					= "clear_qos_collection_policer_stats";
	public static final String ACTION_GET 						                    = "get"; 

	/**
	 * For example, name p1 and 'no set-meter\n' become 'policer p1\nno set-meter\n' before the
	 * shelf wraps them. When no shelf is attached, this returns null.
	 */
	public String setContext(String cmds) {
		cmds = "policer " + mName + "\n" + cmds;
		BaseObject shelf = getShelf();
		if (shelf!=null) {
			return shelf.setContext(cmds);
		}
		return null;
	}
	
	public String action(MplsTpCli tc, String action, String[] params) {
		// Each check is written constant-first, so a null action matches nothing and gets the
		// unknown-action message.
		if (ACTION_CREATE.equals(action))
			return create(tc, params);
		if (ACTION_DELETE.equals(action))
			return delete(tc, params);
		if (ACTION_DISABLE_QOS_COLLECTION_STATS.equals(action))
			return disable_qos_collection_stats(tc, params);
		if (ACTION_ENABLE_QOS_COLLECTION_STATS.equals(action))
			return enable_qos_collection_stats(tc, params);
		if (ACTION_REMOVE_METER.equals(action))
			return remove_meter(tc, params);
		if (ACTION_GET.equals(action))
			return get(tc, params);
		if (ACTION_SET_METER.equals(action))
			return set_meter(tc, params);
		if (ACTION_CLEAR_QOS_COLLECTION_STATS.equals(action))
			return clear_qos_collection_policer_stats(tc, params);
	  	return "unknown action '"+action+"'";
	}

	public String unDoAction(MplsTpCli tc, String action, String[] params) {
		// Only create, the two stats toggles and set-meter have inverses. delete, get, no_meter
		// and the clear action return OK without sending anything.
		if (ACTION_CREATE.equals(action))
			return delete(tc, params);
		if (ACTION_DISABLE_QOS_COLLECTION_STATS.equals(action))
			return enable_qos_collection_stats(tc, params);
		if (ACTION_ENABLE_QOS_COLLECTION_STATS.equals(action))
			return disable_qos_collection_stats(tc, params);
		if (ACTION_SET_METER.equals(action))
			return remove_meter(tc, params);
		return "OK";
	}

	public String create(MplsTpCli cli, String[] params) {
		BaseObject shelf = getShelf();
		if (shelf==null) {
			return "No shelf for classmap " + toString(); 
		}
		// Calls the shelf context directly rather than this class's setContext, because the
		// policer line is itself the create command and should appear only once.
		String cmds = "policer " + mName;
		cmds = shelf.setContext(cmds+"\n");
		return cli.doCmds(cmds);
	}

	public String delete(MplsTpCli cli, String[] params) {
		BaseObject shelf = getShelf();
		if (shelf==null) {
			return "No shelf for classmap " + toString(); 
		}
		String cmds = "no policer " + mName;
		cmds = shelf.setContext(cmds+"\n");
		return cli.doCmds(cmds);
	}
	
	public String set_meter(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		// When getCliParams fails, its first reported error is returned in preference to the
		// generic message.
		if (args == null) {
			if (err.size()>0) {
				return err.firstElement();
			}
			return "insufficient params";
		}
		String cmds = setContext("set-meter " + args + "\n");
		return cli.doCmds(cmds);
	}

	public String remove_meter(MplsTpCli cli, String[] params) {
		return cli.doCmds(setContext("no set-meter\n"));		
	}

	public String enable_qos_collection_stats(MplsTpCli cli, String[] params) {
		return cli.doCmds(setContext("qos collection stats\n"));		
	}

	public String disable_qos_collection_stats(MplsTpCli cli, String[] params) {
		return cli.doCmds(setContext("no qos collection stats\n"));		
	}

	public String clear_qos_collection_policer_stats(MplsTpCli cli, String[] params) {
		// The clear command is sent inside policer mode but still names this policer explicitly.
		return cli.doCmds(setContext("clear qos collection policer stats " + mName + "\n"));		
	}

	public String get(MplsTpCli cli, String[] params) {
		BaseObject shelf = getShelf();
		if (shelf==null) {
			return getID() + " does not have a shelf";
		}
		// The shelf must be a Shelf for this cast to succeed. The pair policer=<name> is appended
		// to the caller's params to limit the show to this policer.
		return  ((Shelf)shelf).show_policer(cli, addParams(params, new String[]{"policer="+mName}));
	}
	
    public  String backout(MplsTpCli tc, String action, String[] params) {
    	// Clears the statistics first and deletes the policer only if that call returned exactly
    	// OK. Otherwise it returns the failure with a Backout prefix, and the policer is left in
    	// place.
    	String ret = clear_qos_collection_policer_stats(tc, params);
    	if (!ret.equals("OK"))
    		return "Backout: " + ret;
    	return delete(tc, params);
    }

}
