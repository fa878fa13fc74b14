/*
 * Drives a VLAN sub-interface on a port through CLI text. action maps a verb to one method, and
 * each method builds a command line from the object's vlan attribute and the call's params, wraps
 * it in a context prefix, and returns the reply from MplsTpCli.doCmds or an error message. Most
 * commands take their context from the first parent's setContext; clearing statistics uses the
 * shelf's context instead, and get hands a show command to the shelf. unDoAction and backout map a
 * forward step onto its reversing command so that a sequence can be rolled back.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class VlanCTP extends BaseObject
{
    public  static final String ACTION_CREATE = "create";
    public  static final String ACTION_DELETE = "delete";
    public  static final String ACTION_PORT_VLAN_SCHEDULER = "port_vlan_scheduler";
    public  static final String ACTION_NO_PORT_VLAN_SCHEDULER = "no_port_vlan_scheduler";
    public  static final String ACTION_SET_VLAN_PORT_STATISTICS = "set_vlan_port_statistics";
    public  static final String ACTION_CLEAR_VLAN_PORT_STATISTICS = "clear_vlan_port_statistics";
            public  static final String ACTION_GET = "get";

    /**
     * Relies on the first parent to put its own context in front of the commands; getParents must
     * not be empty, since Vector.firstElement throws on an empty vector.
     */
    public  String setContext( String cmds )
     {
        return getParents().firstElement().setContext(cmds);
     }

    /**
     * Matches the verb by exact, case-sensitive equality with the ACTION_ constants; the constant
     * is the receiver of equals, so a null or unmatched verb reaches the error text instead of
     * throwing.
     */
    public  String action(MplsTpCli tc, String action, String[] params )
    {
        if( ACTION_CREATE.equals(action) )
            return create(tc, params);
        else if( ACTION_DELETE.equals(action) )
            return delete(tc, params);
        else if( ACTION_CLEAR_VLAN_PORT_STATISTICS.equals(action) )
            return clear_vlan_port_statistics(tc, params);
        else if( ACTION_NO_PORT_VLAN_SCHEDULER.equals(action) )
            return no_port_vlan_scheduler(tc, params);
        else if( ACTION_PORT_VLAN_SCHEDULER.equals(action) )
            return port_vlan_scheduler(tc, params);
        else if( ACTION_SET_VLAN_PORT_STATISTICS.equals(action) )
            return set_vlan_port_statistics(tc, params);
        else if( ACTION_GET.equals(action) )
            return get(tc, params);

        return "unknown action '"+action+"'";
    }

    /**
     * Only the three creating or enabling verbs have an inverse: create becomes delete,
     * port_vlan_scheduler becomes no_port_vlan_scheduler, and set_vlan_port_statistics becomes
     * clear_vlan_port_statistics; any other verb, including delete and get, sends nothing and
     * reports "OK".
     */
    public  String unDoAction( MplsTpCli tc, String action, String[] params)
    {
        if( ACTION_CREATE.equals(action) )
            return( delete(tc, params) );
        else if( ACTION_PORT_VLAN_SCHEDULER.equals(action) )
            return( no_port_vlan_scheduler(tc, params) );
        else if( ACTION_SET_VLAN_PORT_STATISTICS.equals(action) )
            return( clear_vlan_port_statistics(tc, params) );
        else
            return( "OK" );
    }

    public  String create( MplsTpCli cli, String[] params )
    {
        Vector<String> err = new Vector<String>();
        // Unlike the other methods, this call passes a one-element array naming vlan; a null
        // result is not an error here and becomes an empty argument suffix.
        String args = getCliParams( params, new String[]{"vlan"}, err );
        if( args == null )  args = "";

        // The id comes from the object's stored attribute, not from params; a null or blank value
        // stops the method before any command is sent.
        String vlanId = getAttributeValue("vlan");
        if( vlanId == null || vlanId.trim().equals("") )
            return "missing vlan id";

        // For vlan 100 and args "x", the parent's context receives "sub-interface switch vlan 100
        // x" plus a newline; with no args a trailing space remains before the newline.
        String cmds = setContext( "sub-interface switch vlan "+vlanId+" "+args+"\n");
        return( cli.doCmds(cmds) );
    }

    public  String delete( MplsTpCli cli, String[] params )
    {
        // The lookup that takes params is tried before the object's own attribute; the deletion is
        // refused only when every lookup gives an empty value.
        String vlan = getAttributeValue("vlan", params);
        if( isEmpty(vlan) )
        {
            vlan = getAttributeValue("vlan", params);
            if( isEmpty(vlan) )
                vlan = getAttributeValue("vlan");
        }
        if( isEmpty(vlan) )
            return "no vlan given.";

        String  cmds = setContext("no sub-interface switch vlan "+vlan+"\n");
        return( cli.doCmds(cmds));
        }

    public  String port_vlan_scheduler( MplsTpCli cli, String[] params )
    {
        Vector<String> err = new Vector<String>();
        // Here a null argument string is a hard failure, unlike in create, so the scheduler
        // command is never sent without arguments.
        String args = getCliParams( params, err );
        if( args == null )
        {
            return "insufficient params";
        }

        String vlanId = getAttributeValue("vlan");
        String vlan = getAttributeValue("vlan", params);
        if( isEmpty(vlan) )
            vlan = getAttributeValue("vlan");

        if( vlanId == null || vlanId.trim().equals("") )
            return "vlan-scwitch "+getID()+" does not have vlan id";

        // The vlan id comes before the arguments: vlan 100 with args "a b" gives
        // "port-vlan-scheduler vlan 100 a b".
        String cmds = setContext("port-vlan-scheduler vlan "+vlanId+" "+args+"\n");
        return( cli.doCmds(cmds) );
    }

    public  String no_port_vlan_scheduler( MplsTpCli cli, String[] params )
    {
        String vlanId = getAttributeValue("vlan");
        if( vlanId == null || vlanId.trim().equals("") )
            return "vlan-scwitch "+getID()+" does not have vlan id";

        // Takes nothing from params; the stored vlan id alone names the scheduler entry to remove.
        String cmds = setContext("no port-vlan-scheduler vlan "+vlanId+"\n");
        return( cli.doCmds(cmds) );
    }

    public  String set_vlan_port_statistics( MplsTpCli cli, String[] params )
    {
        Vector<String> err = new Vector<String>();
        String args = getCliParams( params, err );
        if( args == null )
        {
            return "insufficient params";
        }

        String vlanId = getAttributeValue("vlan");
        if( vlanId == null || vlanId.trim().equals("") )
            return "vlan-scwitch "+getID()+" does not have vlan id";

        // The arguments come before the vlan keyword, the reverse of port_vlan_scheduler: args "a"
        // and vlan 100 give "set vlan-port a vlan 100".
        String cmds = setContext("set vlan-port "+args+" vlan "+vlanId+"\n");
        return( cli.doCmds(cmds) );
    }

    public  String clear_vlan_port_statistics( MplsTpCli cli, String[] params )
    {
        String vlanId = getAttributeValue("vlan");
        if( vlanId == null || vlanId.trim().equals("") )
            return "vlan-scwitch "+getID()+" does not have vlan id";

        BaseObject p = getParents().firstElement();
        if( p == null )
            return( "object "+getID()+" does not have parent" );

        // The port part depends on the parent type: a PhyPort adds its type and id, and a
        // PortChannel adds "port-channel" and its id; any other parent returns an error before the
        // shelf is looked up.
        String cmd = "clear vlan-port vlan "+vlanId;
        if( p instanceof PhyPort )
        {
            cmd += " "+((PhyPort)p).getPhyPortType() + " " + ((PhyPort)p).getPortId();
        }
        else if ( p instanceof PortChannel )
        {
            cmd += " port-channel "+ ((PortChannel)p).getPortChannelId();
        }
        else
            return( "object "+getID()+" has invalid parent "+p.getID() );

        // This command runs in the shelf's context rather than the parent's, and the shelf must be
        // a Shelf for the cast below.
        BaseObject shelf = getShelf();
        if( shelf == null || !(shelf instanceof Shelf) )
            return( getID()+" does not have proper shelf");

        // For vlan 100 on port-channel 3 the text passed on is "clear vlan-port vlan 100
        // port-channel 3 statistics".
        String cmds = ((Shelf)shelf).setContext(cmd+" statistics\n");
        return( cli.doCmds(cmds) );
    }

    public  String get( MplsTpCli cli, String params[] )
    {
        String vlanId = getAttributeValue("vlan");
        if( isEmpty(vlanId) )
            return "missing vlan id";

        Vector<String> err = new Vector<>();
        String args = getCliParams( params, err );
        if( args == null )  args = "";

        BaseObject s = getShelf();
        Shelf shelf = (Shelf)s;

        BaseObject p = getParents().firstElement();
        if( p == null )
            return( "object "+getID()+" does not have parent" );

        // Builds the sub-interface name for the show command; besides ports and port channels,
        // VlanTunnel and TpPw parents are accepted and named by getName, e.g. "sub-interface
        // tp-pw-name pw vlan 100".
        String cmd = "sub-interface";
        if( p instanceof PhyPort )
        {
            cmd += " "+((PhyPort)p).getPhyPortType()+" "+((PhyPort)p).getPortId()+" vlan "+vlanId;
        }
        else if( p instanceof PortChannel )
        {
            cmd +=" port-channel "+((PortChannel)p).getPortChannelId()+" vlan "+vlanId;
        }
        else if( p instanceof VlanTunnel )
        {
            cmd +=" vlan-tunnel-name "+((VlanTunnel)p).getName()+" vlan "+vlanId;
        }
        else if( p instanceof TpPw )
        {
            cmd +=" tp-pw-name "+((TpPw)p).getName()+" vlan "+vlanId;
        }
        else
            return( "object "+getID()+" has invalid parent "+p.getID() );

        // The shelf receives the caller's original params, and its reply is returned unchanged.
        return( shelf.show(cli, cmd,params) );
    }
    /**
     * Always deletes, whatever verb is given, unlike unDoAction, which depends on the verb.
     */
    public  String backout( MplsTpCli tc, String action, String[] params )
    {
        return delete( tc, params );
    }
}
