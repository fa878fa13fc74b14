/*
 * Creates, deletes, fills and inspects a named class map on the shelf by sending CLI commands.
 * action maps each action name to a handler, and unDoAction reverses create with delete and match
 * with remove_match. Handlers that edit the map's contents wrap their command in setContext, which
 * prefixes "class-map <name>" and then applies the shelf's context. create, delete and backout
 * send the class-map line itself through the shelf's context. get reads the map back through the
 * shelf's show_class_map.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class Classmap extends BaseObject
{

    public final static String ACTION_CREATE        = "create";
    public final static String ACTION_DELETE        = "delete";
    public final static String ACTION_MATCH         = "match";
    public final static String ACTION_REMOVE_MATCH  = "remove_match";
    public final static String ACTION_PERMIT        = "permit";
    public final static String ACTION_DENY          = "deny";
    public final static String ACTION_GET           = "get";

	/**
	 * For name cm1 and "deny\n" the shelf receives "class-map cm1\ndeny\n"; returns null when
	 * there is no shelf.
	 */
	public String setContext(String cmds)
	{
		String commands = "class-map " + mName + "\n" + cmds;

		BaseObject deviceFamily = getShelf();
        if(deviceFamily != null)
			{
				return( deviceFamily.setContext(commands) );
			}
		return(null);
	}

	public String action(MplsTpCli tc, String action, String[] params)
    {
		if(action.equals(ACTION_CREATE))
			{
				return create(tc, params);
			}
		if(action.equals(ACTION_DELETE))
			{
				return delete(tc, params);
			}
		if(action.equals(ACTION_DENY))
			{
				return deny(tc, params);
			}
		if(action.equals(ACTION_GET))
			{
				return get(tc, params);
			}
		if(action.equals(ACTION_MATCH))
			{
				return match(tc, params);
			}
		if(action.equals(ACTION_PERMIT))
			{
				return permit(tc, params);
			}
		if(action.equals(ACTION_REMOVE_MATCH))
			{
				return remove_match(tc, params);
			}
        return("unknown action '" + action + "'");
    }

	public String unDoAction(MplsTpCli tc, String action, String[] params)
    {
		if(action.equals(ACTION_CREATE))
			{
				return delete(tc, params);
			}
		if(action.equals(ACTION_MATCH))
			{
				return remove_match(tc, params);
			}
        return("OK");
    }


    public String create(MplsTpCli cli, String[] params)
    {
        // Sent under the shelf's context only, not inside the map's own context, because this line
        // is the one that names the map.
        String cmds = "class-map " + mName;
        BaseObject shelf = getShelf();
        if(shelf == null)
            {
                return("No shelf for classmap " +  toString());
            }
        cmds = shelf.setContext(cmds+"\n");
        return(cli.doCmds(cmds));
    }

    public String delete(MplsTpCli cli, String[] params)
    {
        String cmds = "no class-map " + mName;
        BaseObject shelf = getShelf();
        if(shelf == null)
            {
                return("No shelf for classmap " +  toString());
            }
        cmds = shelf.setContext(cmds+"\n");
        return(cli.doCmds(cmds));
    }

    public String match(MplsTpCli cli, String[] params)
    {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if(args == null)
			{
				if(err.size() > 0)
					{
						return(err.firstElement());
					}
				return("insufficient params");
			}
        // The parsed params follow "match" word for word, so their format decides the match clause
        // that is sent.
        String cmds = "match " + args + "\n";
		cmds = setContext(cmds);
		return(cli.doCmds(cmds));
    }

    public String remove_match(MplsTpCli cli, String[] params)
    {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		// Unlike match, a parse failure here returns only the generic message.
		if(args == null)
			{
				return("insufficient params");
			}
        String item = getAttributeValue("item");
        if(isEmpty(item)) {return("missing item");}
        // Underscores stand for spaces in the item attribute, so item=vlan_100 sends "no match
        // vlan 100".
        item = item.replaceAll("_", " ");
        String cmds = "no match " + item + "\n";
		cmds = setContext(cmds);
		return(cli.doCmds(cmds));
    }

    public String permit(MplsTpCli cli, String[] params)
    {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if(args == null)
			{
				// A parse failure sends a bare "permit" line.
				args = "";
			}
        String cmds = "permit " + args + "\n";
		cmds = setContext(cmds);
		return(cli.doCmds(cmds));
    }

    public String deny(MplsTpCli cli, String[] params)
    {
        // Takes no parameters and always sends a bare deny inside the map's context.
        String cmds = setContext("deny\n");
		return(cli.doCmds(cmds));
    }

    public String mirror_to_port(MplsTpCli cli, String[] params)
    {
		Vector<String> err = new Vector<String>();

        String portName = getAttributeValue("port");
		BaseObject p = getObject(portName);
        if(p == null)
            {
                return("Can't find port by the name " + portName);
            }
        if(p instanceof PhyPort)
            {
                PhyPort pp = (PhyPort)p;
                String type = pp.getPhyPortType();
                if(type == null)
                    {
                        return("no type for port " + pp.toString());
                    }

                // Builds e.g. "mirror-to-port <type> 1/3" from the port's type and its parent's
                // and own addresses; the port attribute must name a PhyPort that has a type.
                String cmds = "mirror-to-port " + type +
                    " " + pp.getParents().firstElement().getAddress()+"/"+pp.getAddress();
                cmds = setContext(cmds + "\n");
                return(cli.doCmds(cmds));
            }
        return("Port " + portName + " is not a phy port");
    }

    public String get(MplsTpCli cli, String[] params)
    {
        BaseObject shelf = getShelf();
        if(shelf == null)
            {
                return(getID() + " does not have a shelf");
            }
        // Adds class-map=<name> to the caller's params so the shelf shows only this map.
        return(((Shelf)shelf).show_class_map(cli,addParams(params,
                                                           new String[]{"class-map="+mName})));
    }

    public String backout(MplsTpCli tc, String action, String[] params)
    {
        BaseObject shelf = getShelf();
        if(shelf == null)
            {
                return("No shelf for classmap " +  toString());
            }
        // Backout of any action removes the whole class map.
        String cmds = "no class-map " + mName;
        return(tc.doCmds(shelf.setContext(cmds) + "\n"));
    }

}
