/*
 * Configures a per-VLAN scheduler on a physical port, based on where the object sits in the model
 * tree. Every command needs two parents, a VlanCTP first and a Scheduler second, and the VlanCTP's
 * own first parent must be a PhyPort. The VLAN comes from the VlanCTP's vlan attribute, and all
 * commands are sent in that port's context. action and unDoAction dispatch by name, and backout
 * removes the VLAN group before removing the scheduler binding.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class PortVlanSchedulerGroup extends BaseObject
{
    static public final String ACTION_CREATE = "create";
    static public final String ACTION_DELETE = "delete";
    static public final String ACTION_ADD_TO_GROUP = "add_vlan_to_group";
    static public final String ACTION_REMOVE_FROM_GROUP = "remov_vlane_from_group";

    public static final String DELETE_GROUP = "delete_group";

    @Override
    public String action (MplsTpCli tc,
                          String    action,
                          String[]  params)
    {
        if ( action.equals(ACTION_ADD_TO_GROUP) ) { 
            return add_delete_vlan_to_group(tc, params, true);
        } else if ( action.equals(ACTION_CREATE) ) { 
            return create(tc, params);
        } else if ( action.equals(ACTION_DELETE) ) { 
            return delete(tc, params);
        } else if ( action.equals(ACTION_REMOVE_FROM_GROUP) ) { 
            return add_delete_vlan_to_group(tc, params, false);
        } else {
            return "unknown action '"+action+"'";
        }
    }

    /**
     * Adding a VLAN to the group is reversed by removing it, and create by delete; every other
     * action, removal included, has nothing to undo.
     */
    @Override
    public String unDoAction (MplsTpCli    tc,
                              String    action,
                              String[]   params)
    {
        if ( action.equals(ACTION_ADD_TO_GROUP) ) {
            return add_delete_vlan_to_group(tc, params, false);
        } else if ( action.equals(ACTION_CREATE) ) {
            return delete(tc, params);
        } else {
            return "OK";
        }
    }

    /**
     * Binds the VLAN to the scheduler template named by the second parent; vlan 100 and template
     * "gold" give "port-vlan-scheduler vlan 100 scheduler-template gold".
     */
    public String create (MplsTpCli cli, String[] params) 
    {
        Vector<String> err = new Vector<String>();
        if ( getParents().size() < 2 ) {
            return "port-vlan-scheduler "+mName+
                   " does not have sufficient number of parents";
        }
        BaseObject parent1 = getParents().firstElement();
        if ( ! (parent1 instanceof VlanCTP) ) {
            return "port-vlan-scheduler "+mName+" does not have vlan-ctp parent";
        }
        BaseObject parent2 = getParents().elementAt(1);
        if ( ! (parent2 instanceof Scheduler) ) {
            return "port-vlan-scheduler "+mName+
                   " does not have scheduler template parent";
        }
        String vlan = parent1.getAttributeValue("vlan");
        String scheduler = parent2.getName();
        BaseObject port = parent1.getParents().firstElement();
        if ( ! (port instanceof PhyPort) ) {
            return "port-vlan-scheduler "+mName+"'s vlan's parent is not a phy-port";
        }
        return cli.doCmds(port.setContext(
                 "port-vlan-scheduler vlan "+vlan+" scheduler-template "+scheduler+"\n"));
    }

    /**
     * Runs the same two-parent check as create even though it uses only the VlanCTP and its port,
     * and it removes the binding by primary VLAN.
     */
    public String delete (MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        if ( getParents().size() < 2 ) {
            return "port-vlan-scheduler "+mName+
                   " does not have sufficient number of parents";
        }
        BaseObject parent1 = getParents().firstElement();
        if ( ! (parent1 instanceof VlanCTP) ) {
            return "port-vlan-scheduler "+mName+" does not have vlan-ctp parent";
        }
        String vlan = parent1.getAttributeValue("vlan");
        BaseObject port = parent1.getParents().firstElement();
        if ( ! (port instanceof PhyPort) ) {
            return "port-vlan-scheduler "+mName+"'s vlan's parent is not a phy-port";
        }
        return cli.doCmds(port.setContext(
                          "no port-vlan-scheduler primary-vlan "+vlan+"\n"));
    }

    /**
     * One method serves both directions: add true sends "add" and false sends "delete", each
     * followed by the vlan-id taken from params, e.g. "port-vlan-scheduler group vlan 100 add
     * 200".
     */
    public String add_delete_vlan_to_group (MplsTpCli cli, String[] params, boolean add)
    {
        Vector<String> err = new Vector<String>();
        if ( getParents().size() < 2 ) {
            return "port-vlan-scheduler "+mName+
                   " does not have sufficient number of parents";
        }
        BaseObject parent1 = getParents().firstElement();
        if ( ! (parent1 instanceof VlanCTP) ) {
            return "port-vlan-scheduler "+mName+" does not have vlan-ctp parent";
        }
        String vlan = parent1.getAttributeValue("vlan");
        BaseObject port = parent1.getParents().firstElement();
        if ( ! (port instanceof PhyPort) ) {
            return "port-vlan-scheduler "+mName+"'s vlan's parent is not a phy-port";
        }
        String vlanId = getAttributeValue("vlan-id", params);
        String op = null;
        if ( add ) op = "add";
        else op = ACTION_DELETE;
        return cli.doCmds(port.setContext(
                 "port-vlan-scheduler group vlan "+vlan+" "+op+" "+vlanId+"\n"));
    }

    /**
     * Removes the whole VLAN group for the VlanCTP's VLAN, after the same parent checks as the
     * other handlers.
     */
    public String delete_group (MplsTpCli cli, String[] params)
    {
        Vector<String> err = new Vector<String>();
        if ( getParents().size() < 2 ) {
            return "port-vlan-scheduler "+mName+
                   " does not have sufficient number of parents";
        }
        BaseObject parent1 = getParents().firstElement();
        if ( ! (parent1 instanceof VlanCTP) ) {
            return "port-vlan-scheduler "+mName+" does not have vlan-ctp parent";
        }
        String vlan = parent1.getAttributeValue("vlan");
        BaseObject port = parent1.getParents().firstElement();
        if ( ! (port instanceof PhyPort) ) {
            return "port-vlan-scheduler "+mName+"'s vlan's parent is not a phy-port";
        }
        return cli.doCmds(port.setContext(
                     "no port-vlan-scheduler group vlan "+vlan+"\n"));
    }

    /**
     * Order matters: the group is removed first, and if that does not return exactly "OK" the
     * binding is left in place and the error comes back prefixed with "backout: ".
     */
    @Override
    public String backout (MplsTpCli tc, String action, String[] params)
    {
        String ret = delete_group(tc, params); if ( !ret.equals("OK") ) return "backout: "+ret;
        return delete(tc, params); 
    }
}
