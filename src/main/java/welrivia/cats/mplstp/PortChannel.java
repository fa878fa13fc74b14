/*
 * Models a link-aggregation port channel and turns named actions into device CLI text. action
 * picks a handler by name and falls back to the Port superclass; unDoAction maps each configuring
 * action it knows to the handler that reverses it. Configuration handlers build a command, wrap it
 * through setContext, which hands it on to the shelf, and send it with doCmds on the given
 * MplsTpCli. Show handlers run an etherchannel command on the Shelf, and the table and per-port
 * variants trim the captured lines before formatting them. The port-channel id used in every
 * command is set only by create and delete, so one of them must run first.
 */
package welrivia.cats.mplstp;

import java.util.TreeMap;
import java.util.Vector;

public class PortChannel extends Port
{
    /**
     * Numeric port-channel id kept as text; assigned only after Integer.parseInt accepts it, and
     * read by setContext and by every show command.
     */
    String mPortChannelId = null;
    /**
     * Member physical port names, each stored as both key and value, so adding a name twice keeps
     * one entry and the names stay in sorted order.
     */
    TreeMap<String,String> mMemberPorts = new TreeMap<String,String>();

    public static final String ACTION_CREATE = "create";
    public static final String ACTION_DELETE = "delete";
    public static final String ACTION_PORT_CHANNLE_MAX_ACTIVE_PORTS = "max_active_ports";
    public static final String ACTION_LAG_FAILURE_THRESHOLD = "lag_failure_threshold";
    public static final String ACTION_NO_LAG_FAILURE_THRESHOLD = "no_lag_failure_threshold";
    public static final String ACTION_SNMP_TRAP = "snmp_trap";
    public static final String ACTION_NO_SNMP_TRAP = "no_snmp_trap";

    public static final String ACTION_GET_ETHERCHANNEL_SUMMARY = "get_etherchannel_summary";
    public static final String ACTION_GET_ETHERCHANNEL_SUMMARY_TABLE = "get_etherchannel_summary_table";
    public static final String ACTION_GET_ETHERCHANNEL_PORT_CHANNEL = "get_etherchannel_port_channel";
    public static final String ACTION_GET_ETHERCHANNEL_PORT = "get_etherchannel_port";
    public static final String ACTION_GET_ETHERCHANNEL_PORT_TABLE = "get_etherchannel_port_table";
    public static final String ACTION_GET_ETHERCHANNEL_DETAIL = "get_etherchannel_detail";

    public String getPortChannelId () { return mPortChannelId; }

    public void addPort (String phyPortName)
    {
        mMemberPorts.put(phyPortName, phyPortName);
    }

    public void removePort (String phyPortName)
    {
        mMemberPorts.remove(phyPortName);
    }

    /**
     * Prefixes cmds with the interface line and lets the shelf add its own outer context; with id
     * 5 and cmds "shutdown\n", the shelf receives "interface port-channel 5\nshutdown\n". Returns
     * null when no shelf is attached.
     */
    @Override
    public String setContext (String cmds)
    {
        BaseObject shelf = getShelf();
        if ( ! (shelf == null) ) {
            return shelf.setContext("interface port-channel "+mPortChannelId+"\n"+cmds);
        } else {
            return null;
        }
    }

    /**
     * This class's action names are checked first; any other name goes to Port.action, and only a
     * null result from it produces the unknown-action message.
     */
    @Override
    public String action (MplsTpCli tc,
                          String    action,
                          String[]  params)
    {
        if ( action.equals(ACTION_CREATE) ) { 
            return create(tc, params);
        } else if ( action.equals(ACTION_DELETE) ) { 
            return delete(tc, params);
        } else if ( action.equals(ACTION_LAG_FAILURE_THRESHOLD) ) { 
            return lag_failure_threshold(tc, params);
        } else if ( action.equals(ACTION_NO_LAG_FAILURE_THRESHOLD) ) { 
            return no_lag_failure_threshold(tc, params);
        } else if ( action.equals(ACTION_NO_SNMP_TRAP) ) { 
            return no_snmp_trap(tc, params);
        } else if ( action.equals(ACTION_PORT_CHANNLE_MAX_ACTIVE_PORTS) ) { 
            return max_active_ports(tc, params);
        } else if ( action.equals(ACTION_SNMP_TRAP) ) { 
            return snmp_trap(tc, params);
        } else if ( action.equals(ACTION_GET_ETHERCHANNEL_DETAIL) ) { 
            return get_etherchannel_detail(tc, params);
        } else if ( action.equals(ACTION_GET_ETHERCHANNEL_SUMMARY) ) { 
            return get_etherchannel_summary(tc, params);
        } else if ( action.equals(ACTION_GET_ETHERCHANNEL_SUMMARY_TABLE) ) { 
            return get_etherchannel_summary_table(tc, params);
        } else if ( action.equals(ACTION_GET_ETHERCHANNEL_PORT) ) { 
            return get_etherchannel_port(tc, params);
        } else if ( action.equals(ACTION_GET_ETHERCHANNEL_PORT_CHANNEL) ) { 
            return get_etherchannel_port_channel(tc, params);
        } else if ( action.equals(ACTION_GET_ETHERCHANNEL_PORT_TABLE) ) { 
            return get_etherchannel_port_table(tc, params);
        }
        String ret = super.action(tc, action, params);
        if ( ! (ret == null) ) {
            return ret;
        }
        return "unknown action '"+action+"'";
    }

    /**
     * Reverses create, snmp_trap and lag_failure_threshold with their opposite handlers; other
     * actions go to Port.unDoAction, and a null from it counts as nothing to undo, giving "OK".
     */
    @Override
    public String unDoAction (MplsTpCli tc,
                            String   action,
                            String[] params)
    {
        if ( action.equals(ACTION_CREATE) ) { 
            return delete(tc, params);
        }
        else if ( action.equals(ACTION_SNMP_TRAP) ) { 
            return no_snmp_trap(tc, params);
        }
        else if ( action.equals(ACTION_LAG_FAILURE_THRESHOLD) ) { 
            return no_lag_failure_threshold(tc, params);
        }
        String ret = super.unDoAction(tc, action, params);
        if ( ! (ret == null) ) return ret;
        return "OK";
    }

    /**
     * getCliParams must accept params before port-channel-id is read from the stored attributes; a
     * value Integer.parseInt rejects, such as "5a", returns an error before any command is sent.
     */
    public String create (MplsTpCli cli, String[] params) 
    {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if ( args == null ) {
            return "insufficient arguments: "+err.firstElement();
        }
        String pcid = getAttributeValue("port-channel-id");
        int id = 0;
        try {
            id = Integer.parseInt(pcid);
            mPortChannelId = pcid.trim();
        } catch (Exception e) {
            return "invalid port-channel-id '"+pcid+"'";
        }
        // The command body is a bare newline, so the text sent is the interface line inside the
        // shelf context and nothing more.
        return cli.doCmds(setContext("\n"));
    }

    /**
     * Validates port-channel-id the same way create does, but does not call getCliParams, so it
     * works only from attributes already stored.
     */
    public String delete (MplsTpCli cli, String[] params)
    {
        String pcid = getAttributeValue("port-channel-id");
        int id = 0;
        try {
            id = Integer.parseInt(pcid);
            mPortChannelId = pcid.trim();
        } catch (Exception e) {
            return "invalid port-channel-id '"+pcid+"'";
        }
        // The shelf is checked here because both the shutdown line and the removal line are built
        // through it.
        BaseObject p = getShelf();
        if ( p == null ) {
            return "port-channel "+getID()+" does not have shelf";
        }
        // Shutdown goes first inside the interface context, then the interface is removed in the
        // shelf context, and both are sent in one doCmds call.
        String shutdown = setContext("shutdown\n");
        return cli.doCmds(shutdown+p.setContext("no interface port-channel "+pcid+"\n"));
    }

    /**
     * The accepted CLI arguments are appended after "port-channel" inside the interface context;
     * snmp_trap builds the same text, while lag_failure_threshold sends the arguments with no
     * prefix.
     */
    public String max_active_ports (MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if ( args == null ) {
            return "insufficient params";
        }
        return cli.doCmds(setContext("port-channel "+args+"\n"));
    }

    public String lag_failure_threshold (MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if ( args == null ) {
            return "insufficient params";
        }
        return cli.doCmds(setContext(args+"\n"));
    }

    /**
     * Takes no arguments and always sends the fixed negated threshold line.
     */
    public String no_lag_failure_threshold (MplsTpCli cli, String[] params)
    {
        return cli.doCmds(setContext("no lag failure threshold\n"));
    }

    public String snmp_trap (MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if ( args == null ) {
            return "insufficient params";
        }
        return cli.doCmds(setContext("port-channel "+args+"\n"));
    }

    /**
     * Sends the same "port-channel" arguments as snmp_trap with "no" in front; unDoAction calls it
     * with the params of the snmp_trap being reversed.
     */
    public String no_snmp_trap (MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if ( args == null ) {
            return "insufficient params";
        }
        return cli.doCmds(setContext("no port-channel "+args+"\n"));
    }

    /**
     * The getCliParams result is ignored; the Shelf runs "etherchannel <id> summary" and receives
     * the raw params.
     */
    public String get_etherchannel_summary (MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        getCliParams(params, err);
        String cmd = "etherchannel "+getPortChannelId() + " summary";
        BaseObject shelf = getShelf();
        if ( shelf == null || !(shelf instanceof Shelf) ) {
            return "can't get shelf for object "+getID();
        }
        return ((Shelf)shelf).show(cli, cmd, params);
    }

    public String get_etherchannel_summary_table (MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        getCliParams(params, err);
        String cmd = "etherchannel "+getPortChannelId();
        cmd += " summary";
        BaseObject shelf = getShelf();
        if ( shelf == null || !(shelf instanceof Shelf) ) {
            return "can't get shelf for object "+getID();
        }
        Vector<String> buf = new Vector<String>();
        // This overload of show collects the output lines in buf; a result not starting with "OK"
        // is returned unchanged, and on success the lines are laid out under four fixed column
        // names.
        String ret = ((Shelf)shelf).show(cli, cmd, buf);
        if ( !ret.startsWith("OK") ) return ret;
        String[] header = new String[] { "Port-channel","IfIndex","Protocol","Ports" };
        return makeResp(getShowResponseFromTable(null, null, header, buf), ret);
    }

    public String get_etherchannel_port_channel (MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        getCliParams(params, err);
        String cmd = "etherchannel "+getPortChannelId();
        cmd += " port-channel";
        BaseObject shelf = getShelf();
        if ( shelf == null || !(shelf instanceof Shelf) ) {
            return "can't get shelf for object "+getID();
        }
        return ((Shelf)shelf).show(cli, cmd, params);
    }

    /**
     * Shows one member's section: the port attribute must name a PhyPort object, and its type and
     * id are joined into the label searched for, e.g. type "x" and id "1" give "x1".
     */
    public String get_etherchannel_port (MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if ( isEmpty(args) ) return "insufficient argument";
        String prt = getAttributeValue("port");
        if ( isEmpty(prt) ) return "missing port";
        BaseObject p = getObject(prt);
        if ( p == null || !(p instanceof PhyPort) ){
            return "invalid port object "+prt+", required phy port";
        }
        String port = ""+((PhyPort)p).getPhyPortType()+((PhyPort)p).getPortId();
        String cmd = "etherchannel "+getPortChannelId();
        cmd += " port";
        BaseObject shelf = getShelf();
        if ( shelf == null || !(shelf instanceof Shelf) ) {
            return "can't get shelf for object "+getID();
        }
        Vector<String> buf = new Vector<String>();
        String ret = ((Shelf)shelf).show(cli, cmd, buf);
        if ( !ret.startsWith("OK") ) return ret;

        // keep only the output section of the requested port
        String key = "Port :";
        splitLines(buf);
        // Finds the section whose "Port :" line matches the port label, then the next "Port :"
        // line after it.
        int i = getLineIndex(0, key, port, buf, true);
        if ( i >= 0 ) {
            int j = getLineIndex(i+1, key, null, buf, true);
            if ( j > 0 ) {
                while ( buf.size() > j ) buf.remove(j);
            }
            for (int n = 0; n < i; n++) buf.remove(0);
        } else buf.removeAllElements();

        return makeResp(getShowResponse(null,buf), ret);
    }

    /**
     * Uses the same port lookup and show command as get_etherchannel_port, but parses the whole
     * port table instead of cutting out one section.
     */
    public String get_etherchannel_port_table (MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if ( isEmpty(args) ) return "insufficient argument";
        String prt = getAttributeValue("port");
        if ( isEmpty(prt) ) return "missing port";
        BaseObject p = getObject(prt);
        if ( p == null || !(p instanceof PhyPort) ){
            return "invalid port object "+prt+", required phy port";
        }
        String port = ""+((PhyPort)p).getPhyPortType()+((PhyPort)p).getPortId();
        String cmd = "etherchannel "+getPortChannelId();
        cmd += " port";
        BaseObject shelf = getShelf();
        if ( shelf == null || !(shelf instanceof Shelf) ) {
            return "can't get shelf for object "+getID();
        }
        Vector<String> buf = new Vector<String>();
        String ret = ((Shelf)shelf).show(cli, cmd, buf);
        if ( !ret.startsWith("OK") ) return ret;

        // replace the table header with a single-line one and drop everything before it
        String key = "Port ";
        splitLines(buf);
        // Locates the header row, a line matching "Port " together with "Priority", and swaps it
        // for a fixed one-line header; lines above it are dropped, and if no row matches the
        // output is emptied.
        int i = getLineIndex(0, key, "Priority", buf, false);
        if ( i >= 0 ) {
            buf.remove(i);
            buf.add(i, "Port  State  LACP Port Priority  Admin Key  Oper Key  Port Number  Port State");
            for (int n = 0; n < i; n++) buf.remove(0);
        } else buf.removeAllElements();

        String[] header = new String[] {"Port","State","LACP Port Priority",
                                  "Admin Key","Oper Key","Port Number","Port State"};
        // Column index 0 is paired with the port label as the selection key passed to
        // getShowResponseFromTable.
        Vector<String> k = new Vector<String>();
        Vector<Integer> c = new Vector<Integer>();
        k.add(port);
        c.add(0);
        return makeResp(getShowResponseFromTable(c, k, header, buf), ret);
    }

    /**
     * Like the summary show, but runs "etherchannel <id> detail" and returns the Shelf output as
     * it comes back.
     */
    public String get_etherchannel_detail (MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        getCliParams(params, err);
        String cmd = "etherchannel "+getPortChannelId();
        cmd += " detail";
        BaseObject shelf = getShelf();
        if ( shelf == null || !(shelf instanceof Shelf) ) {
            return "can't get shelf for object "+getID();
        }
        return ((Shelf)shelf).show(cli, cmd, params);
    }

    /**
     * Facility type and AID are empty, and both backout forms do nothing and report "OK".
     */
    @Override
    public String getFacType() { return ""; }
    @Override
    public String getAid() { return ""; }
    @Override
    public String backout (MplsTpCli tc, String action, String[] params) { return "OK"; }
    public String backout (int stage, MplsTpCli cli, String[] params) { return "OK"; }
}
