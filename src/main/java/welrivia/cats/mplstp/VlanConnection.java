/*
 * Manages a named VLAN cross-connection between two VLAN endpoints, sending its commands inside
 * the shelf's vlan-xc context. create turns each endpoint, taken from the object's first and
 * second parents and their own parents, into CLI point text and then sends one vlan-connection
 * command. delete and get refer only to the connection name in mName. action dispatches the verbs,
 * and unDoAction and backout reverse a create by deleting the connection.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class VlanConnection extends BaseObject
{
    public static final String ACTION_CREATE = "create";
    public static final String ACTION_DELETE = "delete";
    public static final String ACTION_GET = "get";

    /**
     * Puts the vlan-xc mode line before the commands and passes them to the shelf; with no shelf
     * the result is null.
     */
    public String setContext(String cmds)
    {
        BaseObject p = getShelf();
        if( p != null )
            return p.setContext("vlan-xc\n"+cmds);
        return null;
    }

    public String action(MplsTpCli tc, String action, String[] params)
    {
        if( action.equals(ACTION_CREATE) )
            return( create(tc,params) );
        else if( action.equals(ACTION_DELETE) )
            return( delete(tc,params) );
        else if( action.equals(ACTION_GET) )
            return( get(tc,params) );

        return( "Unknown action '"+action+"'" );
    }

    public String unDoAction(MplsTpCli tc, String action, String[] params)
    {
        if( action.equals(ACTION_CREATE) )
            return( delete(tc,params) );
        else
            return( "OK" );
    }

    public String create(MplsTpCli cli, String[] params)
    {
        String vlan_id = null;
        Vector<String> err = new Vector<String>();
        String args = getCliParams( params, err );
        if( args != null )
            vlan_id = getAttributeValue("vlan");

        // The from point comes from parent 0 and the to point from parent 1, so the parents must
        // be in that order; on failure the method returns the message that getXcPoint put at the
        // front of err.
        String from = getXcPoint(true, err);
        if( from == null )
            return( err.firstElement() );

        String to = getXcPoint(false, err);
        if( to == null )
            return( err.firstElement() );

        // With from "port-channel 2 vlan 10" and to "tp-pw-name pw vlan 20" the command reads
        // "vlan-connection vlan-connection-name <mName> from port-channel 2 vlan 10 to tp-pw-name
        // pw vlan 20".
        String cmds = "vlan-connection vlan-connection-name "+mName
                                + " from "+ from + " to "+to;
        return cli.doCmds( setContext( cmds+"\n") );
    }
        
    public String delete(MplsTpCli cli, String[] params)
    {
        return cli.doCmds( setContext("no vlan-connection vlan-connection-name "+mName+"\n"));
    }

    public  String get( MplsTpCli cli, String params[] )
    {
        BaseObject shelf = getShelf();
        if( shelf==null )
            return( getID()+" does not have a shelf");
        else
            return( ((Shelf)shelf).show_vlan_connection(cli,
                    addParams(params,
                            new String[]{"vlan-connection-name="+mName})) );
    }

    /**
     * Turns one parent endpoint into text of the form "<location> vlan <id>", taking the id from
     * the endpoint and the location from the endpoint's own parent. Errors are inserted at index
     * 0, so the newest message is the first one the caller reads.
     */
    private String getXcPoint( boolean from, Vector<String> err )
    {
        final int f = from ? 0: 1;
        BaseObject p = getParents().elementAt(f);
        String vlan_id = null;
        if( p instanceof VlanAccess )
        {
            // For a VlanAccess the access-port-id takes precedence, and the vlan attribute is used
            // only when it is empty.
            vlan_id = p.getAttributeValue("access-port-id");
            if( isEmpty(vlan_id) )
                vlan_id = p.getAttributeValue("vlan");
        }
        else if( p instanceof VlanCTP )
        {
            vlan_id = p.getAttributeValue("vlan");
        }
        else
        {
            err.add(0,getID()+"'s parent "+p.getID()+" is not vlan access nor vlan switch: "+p.getClass().getName());
            return null;
        }

        // Only a null id is rejected at this point.
        if( vlan_id == null )
        {
            err.add(0,"VlanXC.getXcPoint: "+getID()+"'s parent "+p.getID()+" has no vlan-id");
            return null;
        }

        BaseObject pp = p.getParents().firstElement();
        if( pp == null )
        {
            err.add(0,"VlanXC.getXcPoint: "+getID()+"'s parent "+p.getID()+" has no parent");
            return null;
        }

        String xcPoint = null;
        if( pp instanceof PhyPort )
        {
            xcPoint = ((PhyPort)pp).getPhyPortType()+" "+ ((PhyPort)pp).getPortId()+" vlan "+vlan_id;
        }
        else if( pp instanceof TpPw )
        {
            xcPoint = "tp-pw-name "+pp.getName()+" vlan "+vlan_id;
        }
        else if( pp instanceof VlanTunnel )
        {
            // A tunnel owned by a PGRVT is named after that PGRVT, which matches the name
            // VlanTunnel itself uses in its context.
            BaseObject ppp = pp.getParents().firstElement();
            if( ppp instanceof PGRVT )
                xcPoint = "vlan-tunnel-name "+ppp.getName()+" vlan "+vlan_id;
            else
                xcPoint = "vlan-tunnel-name "+pp.getName()+" vlan "+vlan_id;
        }
        else if( pp instanceof PortChannel )
        {
            // The port-channel id is read as an attribute and returned at once, without reaching
            // the final null check below.
            String ci = pp.getAttributeValue("port-channel-id");
            if( ci != null && !ci.trim().equals("") )
                return( "port-channel "+ci+" vlan "+vlan_id );
            else
            {
                err.add(0,"VlanXC.getXcPoint: "+getID()+"'s grantparent "+pp.getID()+" does not have port-channel-id");
                return null;
            }
        }

        // xcPoint is still null here only when the grandparent matched none of the handled types.
        if( xcPoint == null )
        {
            err.add(0,"VlanXC.getXcPoint: "+getID()+"'s grandparent "+pp.getID()+" is not the right type for vlan-connection");
        }
        return xcPoint;
    }
    /**
     * Deletes by name regardless of the verb.
     */
    public String backout( MplsTpCli tc, String action, String[] params )
    {
        return delete( tc, params );
    }
}
