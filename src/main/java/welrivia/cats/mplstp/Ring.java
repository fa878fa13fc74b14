/*
 * Turns named ring-protection actions into device CLI command text for one ring group and sends
 * that text through an MplsTpCli. The action method maps an action string to a handler, and
 * unDoAction maps it to the handler that reverses it. Each handler reads the ring's attributes,
 * checks the ones it needs, builds newline-terminated command lines and passes them to cli.doCmds.
 * Configuration lines are wrapped by setContext, which prepends the ring group line and lets the
 * first parent prepend its own context; create and delete instead go straight to the parent's
 * context. Show actions go to the shelf's show method rather than doCmds.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

/**
 * Helpers called without qualification here (getAttributeValue, getCliParams, getObject, getShelf,
 * getParents, isEmpty, addParams, getID) are inherited, because the only import is Vector.
 */
public class Ring extends BaseObject
{
    /**
     * Action names accepted by action; the same strings pick the reversing handler in unDoAction.
     * Matching uses String.equals, so it is exact and case-sensitive.
     */
    public static final String  ACTION_CREATE                     = "create";
    public static final String  ACTION_DELETE                     = "delete";
    public static final String  ACTION_ACTIVE                     = "active";
    public static final String  ACTION_NO_ACTIVE                  = "no_active";
    public static final String  ACTION_ADD_RING_PORT              = "add_ring_port";
    public static final String  ACTION_REMOVE_RING_PORT           = "remove_ring_port";
    public static final String  ACTION_CONTROL_VLAN               = "control_vlan";
    public static final String  ACTION_NO_CONTROL_VLAN            = "no_control_vlan";
    public static final String  ACTION_ADD_PROTECT_RPL_PORT       = "add_protect_rpl_port";
    public static final String  ACTION_REMOVE_PROTECT_RPL_PORT    = "remove_protect_rpl_port";
    public static final String  ACTION_ADD_NEIGHBOR_PORT          = "add_neighbor_port";
    public static final String  ACTION_REMOVE_NEIGHBOR_PORT       = "remove_neighbor_port";
    public static final String  ACTION_SET_MAIN_RING_ID           = "set_main_ring_id";
    public static final String  ACTION_CLEAR_MAIN_RING_ID         = "clear_main_ring_id";
    public static final String  ACTION_SUB_RING_RAPS_VC           = "sub_ring_raps_vc";
    public static final String  ACTION_NO_SUB_RING_RAPS_VC        = "no_sub_ring_raps_vc";
    public static final String  ACTION_SET_INTERCONNECTION_NODE   = "set_interconnection_node";
    public static final String  ACTION_CLEAR_INTERCONNECTION_NODE = "clear_interconnection_node";
    public static final String  ACTION_SET_MULTIPLE_FAILURE       = "set_multiple_failure";
    public static final String  ACTION_CLEAR_MULTIPLE_FAILURE     = "clear_multiple_failure";
    public static final String  ACTION_ADD_MAINTENABCE_ENTITY     = "add_maintenance_entity";
    public static final String  ACTION_REMOVE_MAINTENABCE_ENTITY  = "remove_maintenance_entity";
    public static final String  ACTION_ADD_PROTECTED_VLAN         = "add_protected_vlan";
    public static final String  ACTION_REMOVE_PROTECTED_VLAN      = "remove_protected_vlan";
    public static final String  ACTION_NO_PROTECTED_VLAN          = "no_protected_vlan";
    public static final String  ACTION_SNMP_TRAP                  = "snmp_trap";
    public static final String  ACTION_NO_SNMP_TRAP               = "no_snmp_trap";
    public static final String  ACTION_SWITCHOVER                 = "switchover";
    public static final String  ACTION_REVERT                     = "revert";
    public static final String  ACTION_NO_REVERT                  = "no_revert";
    public static final String  ACTION_CLEAR                      = "clear";
    public static final String  ACTION_WAIT_TO_RESTORE            = "wait_to_restore";
    public static final String  ACTION_NO_WAIT_TO_RESTORE         = "no_wait_to_restore";
    public static final String  ACTION_HOLD_OFF                   = "hold_off";
    public static final String  ACTION_NO_HOLD_OFF                = "no_hold_off";
    public static final String  ACTION_GUARD                      = "guard";
    public static final String  ACTION_NO_GUARD                   = "no_guard";
    public static final String  ACTION_WAIT_TO_BLOCK              = "wait_to_block";
    public static final String  ACTION_NO_WAIT_TO_BLOCK           = "no_wait_to_block";
    public static final String  ACTION_ENABLE_PROPAGATE_TC        = "enable_propagate_tc";
    public static final String  ACTION_DISABLE_PROPAGATE_TC       = "disable_propagate_tc";
    public static final String  ACTION_TCN_PORT_ID                = "tcn_port_id";
    public static final String  ACTION_NO_TCN_PORT_ID             = "no_tcn_port_id";
    public static final String  ACTION_SET_COMPATIBLE_VERSION     = "set_compatible_version";
    /**
     * The four get_ actions only read state through the shelf, so unDoAction runs them again
     * instead of reversing anything.
     */
    public static final String  ACTION_GET_CONFIGURATION          = "get_configuration";
    public static final String  ACTION_GET_ECFM_MAINTENANCE_ENTITIES   = "get_ecfm_maintenance_entities";
    public static final String  ACTION_GET_STATUS                 = "get_status";
    public static final String  ACTION_GET_TIMERS                 = "get_timers";
                                    
    /**
     * Wraps command lines so they run inside this ring group: "aps ring group <group-id>" goes
     * first, then the first parent's setContext adds its own prefix. For example, group-id 3 and
     * cmds "aps clear\n" become "aps ring group 3\naps clear\n" before the parent adds its prefix.
     * It returns null when the first parent is null, and handlers pass that result straight to
     * cli.doCmds.
     */
    public String setContext( String cmds ) {
        BaseObject parent = getParents().firstElement();
        if ( parent != null ) {
            cmds = "aps ring group "+getAttributeValue("group-id")+"\n" + cmds;
            return parent.setContext(cmds);
        }
        return null;
    }
    
    /**
     * Linear dispatch with one equals test per action; the first match returns that handler's
     * result string. Because equals is called on act, act must not be null.
     */
    public String action( MplsTpCli cli, String act, String[] parms ) {
        if ( act.equals(ACTION_ACTIVE) ) {
            return active( cli, parms );
        }
        if ( act.equals(ACTION_ADD_MAINTENABCE_ENTITY) ) {
            return add_maintenance_entity( cli, parms );
        }
        if ( act.equals(ACTION_ADD_NEIGHBOR_PORT) ) {
            return add_neighbor_port( cli, parms );
        }
        if ( act.equals(ACTION_ADD_PROTECT_RPL_PORT) ) {
            return add_protect_rpl_port( cli, parms );
        }
        if ( act.equals(ACTION_ADD_PROTECTED_VLAN) ) {
            return add_protected_vlan( cli, parms );
        }
        if ( act.equals(ACTION_ADD_RING_PORT) ) {
            return add_ring_port( cli, parms );
        }
        if ( act.equals( ACTION_CLEAR ) ) {
            return clear( cli, parms );
        }
        if ( act.equals(ACTION_CLEAR_INTERCONNECTION_NODE) ) {
            return clear_interconnection_node( cli, parms );
        }
        if ( act.equals(ACTION_CLEAR_MAIN_RING_ID) ) {
            return clear_main_ring_id( cli, parms );
        }
        if ( act.equals(ACTION_CLEAR_MULTIPLE_FAILURE) ) {
            return clear_multiple_failure( cli, parms );
        }
        if ( act.equals(ACTION_CONTROL_VLAN) ) {
            return control_vlan( cli, parms );
        }
        if ( act.equals(ACTION_CREATE) ) {
            return create( cli, parms );
        }
        if ( act.equals(ACTION_DELETE) ) {
            return delete( cli, parms );
        }
        if ( act.equals(ACTION_DISABLE_PROPAGATE_TC) ) {
            return disable_propagate_tc( cli, parms );
        }
        if ( act.equals(ACTION_ENABLE_PROPAGATE_TC) ) {
            return enable_propagate_tc( cli, parms );
        }
        if ( act.equals(ACTION_GET_CONFIGURATION) ) {
            return get_configuration( cli, parms );
        }
        if ( act.equals(ACTION_GET_ECFM_MAINTENANCE_ENTITIES) ) {
            return get_ecfm_maintenance_entities( cli, parms );
        }
        if ( act.equals(ACTION_GET_STATUS) ) {
            return get_status( cli, parms );
        }
        if ( act.equals(ACTION_GET_TIMERS) ) {
            return get_timers( cli, parms );
        }
        if ( act.equals(ACTION_GUARD) ) {
            return guard( cli, parms );
        }
        if ( act.equals(ACTION_HOLD_OFF) ) {
            return hold_off( cli, parms );
        }
        if ( act.equals(ACTION_NO_ACTIVE) ) {
            return no_active( cli, parms );
        }
        if ( act.equals(ACTION_NO_CONTROL_VLAN) ) {
            return no_control_vlan( cli, parms );
        }
        if ( act.equals(ACTION_NO_GUARD) ) {
            return no_guard( cli, parms );
        }
        if ( act.equals(ACTION_NO_HOLD_OFF) ) {
            return no_hold_off( cli, parms );
        }
        if ( act.equals(ACTION_NO_PROTECTED_VLAN) ) {
            return no_protected_vlan( cli, parms );
        }
        if ( act.equals(ACTION_NO_REVERT) ) {
            return no_revert( cli, parms );
        }
        if ( act.equals(ACTION_NO_SNMP_TRAP) ) {
            return no_snmp_trap( cli, parms );
        }
        if ( act.equals(ACTION_NO_SUB_RING_RAPS_VC) ) {
            return no_sub_ring_raps_vc( cli, parms );
        }
        if ( act.equals(ACTION_NO_TCN_PORT_ID) ) {
            return no_tcn_port_id( cli, parms );
        }
        if ( act.equals(ACTION_NO_WAIT_TO_BLOCK) ) {
            return no_wait_to_block( cli, parms );
        }
        if ( act.equals(ACTION_NO_WAIT_TO_RESTORE) ) {
            return no_wait_to_restore( cli, parms );
        }
        if ( act.equals(ACTION_REMOVE_MAINTENABCE_ENTITY) ) {
            return remove_maintenance_entity( cli, parms );
        }
        if ( act.equals(ACTION_REMOVE_NEIGHBOR_PORT) ) {
            return remove_neighbor_port( cli, parms );
        }
        if ( act.equals(ACTION_REMOVE_PROTECT_RPL_PORT) ) {
            return remove_protect_rpl_port( cli, parms );
        }
        if ( act.equals(ACTION_REMOVE_PROTECTED_VLAN) ) {
            return remove_protected_vlan( cli, parms );
        }
        if ( act.equals(ACTION_REMOVE_RING_PORT) ) {
            return remove_ring_port( cli, parms );
        }
        if ( act.equals(ACTION_REVERT) ) {
            return revert( cli, parms );
        }
        if ( act.equals(ACTION_SET_COMPATIBLE_VERSION) ) {
            return set_compatible_version( cli, parms );
        }
        if ( act.equals(ACTION_SET_INTERCONNECTION_NODE) ) {
            return set_interconnection_node( cli, parms );
        }
        if ( act.equals(ACTION_SET_MAIN_RING_ID) ) {
            return set_main_ring_id( cli, parms );
        }
        if ( act.equals(ACTION_SET_MULTIPLE_FAILURE) ) {
            return set_multiple_failure( cli, parms );
        }
        if ( act.equals(ACTION_SNMP_TRAP) ) {
            return snmp_trap( cli, parms );
        }
        if ( act.equals(ACTION_SUB_RING_RAPS_VC) ) {
            return sub_ring_raps_vc( cli, parms );
        }
        if ( act.equals(ACTION_SWITCHOVER) ) {
            return switchover( cli, parms );
        }
        if ( act.equals(ACTION_TCN_PORT_ID) ) {
            return tcn_port_id( cli, parms );
        }
        if ( act.equals(ACTION_WAIT_TO_BLOCK) ) {
            return wait_to_block( cli, parms );
        }
        if ( act.equals(ACTION_WAIT_TO_RESTORE) ) {
            return wait_to_restore( cli, parms );
        }
        // Unrecognised actions are reported back as text rather than thrown, so callers must
        // inspect the returned string.
        return "Unknown action '"+act+"'";
    }
    
    /**
     * Runs the inverse of act with the same parms, so the inverse handler reads the same
     * attributes. For example, undoing add_ring_port with orientation "west" removes only the west
     * ring port, and undoing create calls delete.
     */
    public String unDoAction( MplsTpCli cli, String act, String[] parms ) {
        if ( act.equals(ACTION_ACTIVE) ) {
            return no_active( cli, parms );
        }
        if ( act.equals(ACTION_ADD_MAINTENABCE_ENTITY) ) {
            return remove_maintenance_entity( cli, parms );
        }
        if ( act.equals(ACTION_ADD_NEIGHBOR_PORT) ) {
            return remove_neighbor_port( cli, parms );
        }
        if ( act.equals(ACTION_ADD_PROTECT_RPL_PORT) ) {
            return remove_protect_rpl_port( cli, parms );
        }
        if ( act.equals(ACTION_ADD_PROTECTED_VLAN) ) {
            return remove_protected_vlan( cli, parms );
        }
        if ( act.equals(ACTION_ADD_RING_PORT) ) {
            return remove_ring_port( cli, parms );
        }
        if ( act.equals(ACTION_CONTROL_VLAN) ) {
            return no_control_vlan( cli, parms );
        }
        if ( act.equals(ACTION_CREATE) ) {
            return delete( cli, parms );
        }
        // Enable and disable of topology-change propagation are each other's inverse, so these two
        // entries swap.
        if ( act.equals(ACTION_DISABLE_PROPAGATE_TC) ) {
            return enable_propagate_tc( cli, parms );
        }
        if ( act.equals(ACTION_ENABLE_PROPAGATE_TC) ) {
            return disable_propagate_tc( cli, parms );
        }
        if ( act.equals(ACTION_GET_CONFIGURATION) ) {
            return get_configuration( cli, parms );
        }
        if ( act.equals(ACTION_GET_ECFM_MAINTENANCE_ENTITIES) ) {
            return get_ecfm_maintenance_entities( cli, parms );
        }
        if ( act.equals(ACTION_GET_STATUS) ) {
            return get_status( cli, parms );
        }
        if ( act.equals(ACTION_GET_TIMERS) ) {
            return get_timers( cli, parms );
        }
        if ( act.equals(ACTION_GUARD) ) {
            return no_guard( cli, parms );
        }
        if ( act.equals(ACTION_HOLD_OFF) ) {
            return no_hold_off( cli, parms );
        }
        if ( act.equals(ACTION_REVERT) ) {
            return no_revert( cli, parms );
        }
        if ( act.equals(ACTION_SET_INTERCONNECTION_NODE) ) {
            return clear_interconnection_node( cli, parms );
        }
        if ( act.equals(ACTION_SET_MAIN_RING_ID) ) {
            return clear_main_ring_id( cli, parms );
        }
        if ( act.equals(ACTION_SET_MULTIPLE_FAILURE) ) {
            return clear_multiple_failure( cli, parms );
        }
        if ( act.equals(ACTION_SNMP_TRAP) ) {
            return no_snmp_trap( cli, parms );
        }
        if ( act.equals(ACTION_SUB_RING_RAPS_VC) ) {
            return no_sub_ring_raps_vc( cli, parms );
        }
        // A switchover is undone by issuing "aps clear" rather than a "no" form of the switchover
        // command.
        if ( act.equals(ACTION_SWITCHOVER) ) {
            return clear( cli, parms );
        }
        if ( act.equals(ACTION_TCN_PORT_ID) ) {
            return no_tcn_port_id( cli, parms );
        }
        if ( act.equals(ACTION_WAIT_TO_BLOCK) ) {
            return no_wait_to_block( cli, parms );
        }
        if ( act.equals(ACTION_WAIT_TO_RESTORE) ) {
            return no_wait_to_restore( cli, parms );
        }
        // Actions with no entry above, including delete, the remove_, no_ and clear_ actions,
        // clear, set_compatible_version and unknown names, return "OK" without sending anything.
        return "OK";
    }
    
    /**
     * Creates the ring group on the device. The check order is parent present, then a non-empty
     * result from getCliParams, then a group-id attribute; the first failing check returns its
     * message and sends nothing.
     */
    public String create( MplsTpCli cli, String[] parms ) {
        Vector<String> errMsgs = new Vector<String>();
        BaseObject parent = getParents().firstElement();
        if ( parent == null ) {
            return "ring "+getID()+" does not have a parent";
        }
        String cmdParms = getCliParams(parms, errMsgs);
        if ( isEmpty(cmdParms )) {
            return "Insufficient arguments";
        }
        String id = getAttributeValue("group-id");
        if ( isEmpty(id) ) {
            return "missing group-id";
        }
        // The group line is built here and sent through the parent's context, not this.setContext,
        // so it appears only once. With group-id 7, the text is "aps ring group 7\naps group name
        // <mName>\n" plus the parent's prefix.
        String cmds = "aps ring group "+id+"\n";
        cmds += "aps group name "+mName+"\n";
        return cli.doCmds(parent.setContext(cmds));
    }
    
    /**
     * Removes the whole ring group at the parent's level. Unlike create, it does not call
     * getCliParams or check its result; only a parent and a group-id are required.
     */
    public String delete( MplsTpCli cli, String[] parms ) {
        BaseObject parent = getParents().firstElement();
        if ( parent == null ) {
            return "ring "+getID()+" does not have a parent";
        }
        String id = getAttributeValue("group-id");
        if ( isEmpty(id) ) {
            return "missing group-id";
        }
        String cmds = "no aps ring group "+id+"\n";
        return cli.doCmds(parent.setContext(cmds));
    }
    
    /**
     * Sent inside the ring group context; no attributes are read, so parms is ignored.
     */
    public String active( MplsTpCli cli, String[] parms ) {
        String cmds = "aps group active\n";
        return cli.doCmds(setContext(cmds));
    }
    
    /**
     * Inverse of active; it also ignores parms.
     */
    public String no_active( MplsTpCli cli, String[] parms ) {
        String cmds = "no aps group active\n";
        return cli.doCmds(setContext(cmds));
    }
    
    /**
     * Assigns a physical port to one side of the ring. The port attribute must name an object that
     * getObject can find and that is a PhyPort; orientation is checked only after the lookup
     * succeeds, so a missing port is reported first.
     */
    public String add_ring_port( MplsTpCli cli, String[] parms ) {
        Vector<String> errMsgs = new Vector<String>();
        String cmdParms = getCliParams(parms, errMsgs);
        if ( isEmpty(cmdParms )) {
            return "Insufficient arguments";
        }
        String val = getAttributeValue("port");
        if ( isEmpty(val) ) {
            return "missing port name";
        }
        BaseObject o = getObject(val);
        if ( o == null ) {
            return "port object named "+val+" does not exist";
        }
        val = getAttributeValue("orientation");
        if ( isEmpty(val) ) {
            return "missing orientation";
        }
        // The orientation text goes in unchecked between "aps" and "ring port". With orientation
        // "east", this gives "aps east ring port <type> <id>".
        String cmds = "aps "+val+" ring port";
        // The port type and id come from the PhyPort; any other object type stops the command
        // before it is sent.
        if ( o instanceof PhyPort ) {
            cmds += " "+(((PhyPort)o).getPhyPortType())+" "+(((PhyPort)o).getPortId());
            cmds += "\n";
            return cli.doCmds(setContext(cmds));
        } else {
            return "object "+o.getID()+" is not of type PhyPort";
        }
    }
    
    /**
     * Needs only orientation, not the port, because the device command names just the side.
     */
    public String remove_ring_port( MplsTpCli cli, String[] parms ) {
        Vector<String> errMsgs = new Vector<String>();
        String cmdParms = getCliParams(parms, errMsgs);
        if ( isEmpty(cmdParms )) {
            return "Insufficient arguments";
        }
        String val = getAttributeValue("orientation");
        if ( isEmpty(val) ) {
            return "missing orientation";
        }
        String cmds = null;
        // "both" expands into two lines, west then east, so a single call clears both sides. Any
        // other value is inserted as given.
        if (val.equals("both")) {
            cmds = "no aps west ring port\nno aps east ring port";
        } else {
            cmds = "no aps "+val+" ring port";
        }
        cmds += "\n";
        return cli.doCmds(setContext(cmds));
    }
    
    /**
     * Requires the vlan attribute, which is inserted as given after "aps control-vlan".
     */
    public String control_vlan( MplsTpCli cli, String[] parms ) {
        Vector<String> errMsgs = new Vector<String>();
        String cmdParms = getCliParams(parms, errMsgs);
        if ( isEmpty(cmdParms )) {
            return "Insufficient arguments";
        }
        String val = getAttributeValue("vlan");
        if ( isEmpty(val) ) {
            return "missing vlan";
        }
        String cmds = "aps control-vlan "+val;
        cmds += "\n";
        return cli.doCmds(setContext(cmds));
    }
    
    /**
     * Clears the control VLAN without reading any attribute.
     */
    public String no_control_vlan( MplsTpCli cli, String[] parms ) {
        String cmds = "no aps control-vlan";
        cmds += "\n";
        return cli.doCmds(setContext(cmds));
    }
    
    /**
     * Same port lookup and PhyPort check as add_ring_port, but with no orientation; it emits "aps
     * protect <type> <id>".
     */
    public String add_protect_rpl_port( MplsTpCli cli, String[] parms ) {
        Vector<String> errMsgs = new Vector<String>();
        String cmdParms = getCliParams(parms, errMsgs);
        if ( isEmpty(cmdParms )) {
            return "Insufficient arguments";
        }
        String val = getAttributeValue("port");
        if ( isEmpty(val) ) {
            return "missing port name";
        }
        BaseObject o = getObject(val);
        if ( o == null ) {
            return "port object named "+val+" does not exist";
        }
        String cmds = null;
        if ( o instanceof PhyPort ) {
            cmds = "aps protect "+(((PhyPort)o).getPhyPortType())+" "+(((PhyPort)o).getPortId());
            cmds += "\n";
            return cli.doCmds(setContext(cmds));
        } else {
            return "object "+o.getID()+" is not of type PhyPort";
        }
    }
    
    /**
     * Removes the protected RPL port without naming it, so no port attribute or lookup is needed.
     */
    public String remove_protect_rpl_port( MplsTpCli cli, String[] parms ) {
        String cmds = "no aps protect\n";
        return cli.doCmds(setContext(cmds));
    }
    
    /**
     * Same port lookup and PhyPort check as add_protect_rpl_port; it emits "aps neighbor <type>
     * <id>".
     */
    public String add_neighbor_port( MplsTpCli cli, String[] parms ) {
        Vector<String> errMsgs = new Vector<String>();
        String cmdParms = getCliParams(parms, errMsgs);
        if ( isEmpty(cmdParms )) {
            return "Insufficient arguments";
        }
        String val = getAttributeValue("port");
        if ( isEmpty(val) ) {
            return "missing port name";
        }
        BaseObject o = getObject(val);
        if ( o == null ) {
            return "port object named "+val+" does not exist";
        }
        String cmds = null;
        if ( o instanceof PhyPort ) {
            cmds = "aps neighbor "+(((PhyPort)o).getPhyPortType())+" "+(((PhyPort)o).getPortId());
            cmds += "\n";
            return cli.doCmds(setContext(cmds));
        } else {
            return "object "+o.getID()+" is not of type PhyPort";
        }
    }
    
    /**
     * Removes the neighbor port without naming it.
     */
    public String remove_neighbor_port( MplsTpCli cli, String[] parms ) {
        String cmds = "no aps neighbor\n";
        return cli.doCmds(setContext(cmds));
    }
           
    /**
     * Requires main-ring-id, inserted as given; for example, 2 gives "aps main ring id 2".
     */
    public String set_main_ring_id( MplsTpCli cli, String[] parms ) {
        Vector<String> errMsgs = new Vector<String>();
        String cmdParms = getCliParams(parms, errMsgs);
        if ( isEmpty(cmdParms )) {
            return "Insufficient arguments";
        }
        String val = getAttributeValue("main-ring-id");
        if ( isEmpty(val) ) {
            return "missing main-ring-id";
        }
        String cmds = "aps main ring id "+val;
        cmds += "\n";
        return cli.doCmds(setContext(cmds));
    }
    
    /**
     * Clears the main ring id without reading any attribute.
     */
    public String clear_main_ring_id( MplsTpCli cli, String[] parms ) {
        String cmds = "no aps main ring id\n";
        return cli.doCmds(setContext(cmds));
    }
     
    /**
     * Takes no attributes; unDoAction reverses it with no_sub_ring_raps_vc.
     */
    public String sub_ring_raps_vc( MplsTpCli cli, String[] parms ) {
        String cmds = "aps sub-ring raps-vc\n";
        return cli.doCmds(setContext(cmds));
    }
   
    public String no_sub_ring_raps_vc( MplsTpCli cli, String[] parms ) {
        String cmds = "no aps sub-ring raps-vc\n";
        return cli.doCmds(setContext(cmds));
    }
   
    /**
     * Reads the role attribute and places it after "aps interconnection-node" without validating
     * it.
     */
    public String set_interconnection_node( MplsTpCli cli, String[] parms ) {
        Vector<String> errMsgs = new Vector<String>();
        String cmdParms = getCliParams(parms, errMsgs);
        if ( isEmpty(cmdParms )) {
            return "Insufficient arguments";
        }
        String val = getAttributeValue("role");
        if ( isEmpty(val) ) {
            return "missing role";
        }
        String cmds;
        cmds = cmds = "aps interconnection-node "+val;
        cmds += "\n";
        return cli.doCmds(setContext(cmds));
    }
     
    /**
     * Clearing sets the role to "none" rather than sending a "no" form of the command.
     */
    public String clear_interconnection_node( MplsTpCli cli, String[] parms ) {
        String cmds = "aps interconnection-node none\n";
        return cli.doCmds(setContext(cmds));
    }
   
    /**
     * Reads the same role attribute key as set_interconnection_node, so one role value on the ring
     * feeds both commands.
     */
    public String set_multiple_failure( MplsTpCli cli, String[] parms ) {
        Vector<String> errMsgs = new Vector<String>();
        String cmdParms = getCliParams(parms, errMsgs);
        if ( isEmpty(cmdParms )) {
            return "Insufficient arguments";
        }
        String val = getAttributeValue("role");
        if ( isEmpty(val) ) {
            return "missing role";
        }
        String cmds;
        cmds = cmds = "aps multiple-failure "+val;
        cmds += "\n";
        return cli.doCmds(setContext(cmds));
    }
     
    /**
     * Clearing sets the value "disabled" rather than sending a "no" form of the command.
     */
    public String clear_multiple_failure( MplsTpCli cli, String[] parms ) {
        String cmds = "aps multiple-failure disabled\n";
        return cli.doCmds(setContext(cmds));
    }
    
    /**
     * Binds a maintenance entity to one side of the ring. The required attributes are checked in
     * the same order they are appended (orientation, domain, service, mep), so the first missing
     * one is the one reported.
     */
    public String add_maintenance_entity( MplsTpCli cli, String[] parms ) {
        Vector<String> errMsgs = new Vector<String>();
        String cmdParms = getCliParams(parms, errMsgs);
        if ( isEmpty(cmdParms )) {
            return "Insufficient arguments";
        }
        String cmds = null;
        String val = getAttributeValue("orientation");
        if ( isEmpty(val) ) {
            return "missing orientation";
        }
        // Example: orientation west, domain D1, service S1 and mep 4 build "aps west maintenance
        // entity domain D1 service S1 mep 4".
        cmds = "aps "+val+" maintenance entity";   
                        
        val = getAttributeValue("domain");
        if ( isEmpty(val) ) {
            return "missing domain name";
        }
        cmds += " domain "+val;
        
        val = getAttributeValue("service");
        if ( isEmpty(val) ) {
            return "missing service name";
        }
        cmds += " service "+val;
        
        val = getAttributeValue("mep");
        if ( isEmpty(val) ) {
            return "missing mep id";
        }
        cmds += " mep "+val;
        cmds += "\n";
        return cli.doCmds(setContext(cmds));
    }
    
    /**
     * Needs only orientation; domain, service and mep are not read when removing.
     */
    public String remove_maintenance_entity( MplsTpCli cli, String[] parms ) {
        Vector<String> errMsgs = new Vector<String>();
        String cmdParms = getCliParams(parms, errMsgs);
        if ( isEmpty(cmdParms )) {
            return "Insufficient arguments";
        }
        String val = getAttributeValue("orientation");
        if ( isEmpty(val) ) {
            return "missing orientation";
        }
        String cmds = null;
        // As in remove_ring_port, "both" produces a west line and then an east line.
        if (val.equals("both")) {
            cmds = "no aps west maintenance entity\nno aps east maintenance entity";
        } else {
            cmds = "no aps "+val+" maintenance entity";
        }
        cmds += "\n";
        return cli.doCmds(setContext(cmds));
    }
           
    /**
     * Adds one VLAN to the protected set; vlan is inserted as given after "aps protected-vlan
     * add".
     */
    public String add_protected_vlan( MplsTpCli cli, String[] parms ) {
        Vector<String> errMsgs = new Vector<String>();
        String cmdParms = getCliParams(parms, errMsgs);
        if ( isEmpty(cmdParms )) {
            return "Insufficient arguments";
        }
        String val = getAttributeValue("vlan");
        if ( isEmpty(val) ) {
            return "missing vlan";
        }
        String cmds =  "aps protected-vlan add "+val;
        cmds += "\n";
        return cli.doCmds(setContext(cmds));
    }
    
    /**
     * Removes only the named VLAN. unDoAction uses it to reverse add_protected_vlan with the same
     * vlan attribute.
     */
    public String remove_protected_vlan( MplsTpCli cli, String[] parms ) {
        Vector<String> errMsgs = new Vector<String>();
        String cmdParms = getCliParams(parms, errMsgs);
        if ( isEmpty(cmdParms )) {
            return "Insufficient arguments";
        }
        String val = getAttributeValue("vlan");
        if ( isEmpty(val) ) {
            return "missing vlan";
        }
        String cmds =  "aps protected-vlan remove "+val;
        cmds += "\n";
        return cli.doCmds(setContext(cmds));
    }
    
    /**
     * Drops the whole protected-VLAN setting with no attribute, unlike remove_protected_vlan.
     */
    public String no_protected_vlan( MplsTpCli cli, String[] parms ) {
        String cmds = "no aps protected-vlan\n";
        return cli.doCmds(setContext(cmds));
    }
    
    /**
     * Requires the trap attribute, inserted as given after "aps ring snmp trap".
     */
    public String snmp_trap( MplsTpCli cli, String[] parms ) {
        Vector<String> errMsgs = new Vector<String>();
        String cmdParms = getCliParams(parms, errMsgs);
        if ( isEmpty(cmdParms )) {
            return "Insufficient arguments";
        }
        String val = getAttributeValue("trap");
        if ( isEmpty(val) ) {
            return "missing trap";
        }
        String cmds =  "aps ring snmp trap "+val;
        cmds += "\n";
        return cli.doCmds(setContext(cmds));
    }
    
    /**
     * Needs the same trap attribute as snmp_trap, so an undo with the same parms turns off exactly
     * that trap.
     */
    public String no_snmp_trap( MplsTpCli cli, String[] parms ) {
        Vector<String> errMsgs = new Vector<String>();
        String cmdParms = getCliParams(parms, errMsgs);
        if ( isEmpty(cmdParms )) {
            return "Insufficient arguments";
        }
        String val = getAttributeValue("trap");
        if ( isEmpty(val) ) {
            return "missing trap";
        }
        String cmds =  "no aps ring snmp trap "+val;
        cmds += "\n";
        return cli.doCmds(setContext(cmds));
    }
   
    /**
     * Requests a switchover toward a port. Port lookup and the PhyPort check work as in
     * add_ring_port, and mode is read after the lookup.
     */
    public String switchover( MplsTpCli cli, String[] parms ) {
        Vector<String> errMsgs = new Vector<String>();
        String cmdParms = getCliParams(parms, errMsgs);
        if ( isEmpty(cmdParms )) {
            return "Insufficient arguments";
        }
        String val = getAttributeValue("port");
        if ( isEmpty(val) ) {
            return "missing port name";
        }
        BaseObject o = getObject(val);
        if ( o == null ) {
            return "port object named "+val+" does not exist";
        }
        val = getAttributeValue("mode");
        if ( isEmpty(val) ) {
            return "missing mode";
        }
        // The mode text becomes the verb after "aps" unchecked; for example, mode "force" gives
        // "aps force <type> <id>".
        String cmds = "aps "+val;
        if ( o instanceof PhyPort ) {
            cmds += " "+(((PhyPort)o).getPhyPortType())+" "+(((PhyPort)o).getPortId());
            cmds += "\n";
            return cli.doCmds(setContext(cmds));
        } else {
            return "object "+o.getID()+" is not of type PhyPort";
        }
    }

    /**
     * Takes no attributes; unDoAction reverses it with no_revert.
     */
    public String revert( MplsTpCli cli, String[] parms ) {
        String cmds = "aps revert\n";
        return cli.doCmds(setContext(cmds));
    }
    
    /**
     * No "Insufficient arguments" check here, so it runs even when getCliParams returns nothing.
     */
    public String no_revert( MplsTpCli cli, String[] parms ) {
        Vector<String> errMsgs = new Vector<String>();
        String cmdParms = getCliParams(parms, errMsgs);
        String val = getAttributeValue("manual");
        String cmds = "no aps revert";
        // Only the exact value "yes" adds " manual"; an empty, absent or any other value sends
        // plain "no aps revert". isEmpty is tested first so equals runs only on a non-empty value.
        if ( ! isEmpty(val) && val.equals("yes")) {
            cmds += " manual";
        }
        cmds += "\n";
        return cli.doCmds(setContext(cmds));
    }
    
    /**
     * Also serves as the undo of switchover in unDoAction.
     */
    public String clear( MplsTpCli cli, String[] parms ) {
        String cmds = "aps clear\n";
        return cli.doCmds(setContext(cmds));
    }

    /**
     * Clears the wait-to-restore timer without reading any attribute.
     */
    public String no_wait_to_restore( MplsTpCli cli, String[] parms ) {
        String cmds = "no aps wait-to-restore\n";
        return cli.doCmds(setContext(cmds));
    }
  
    /**
     * Only the time attribute is required; getCliParams is called but its result is not checked.
     */
    public String wait_to_restore( MplsTpCli cli, String[] parms ) {
        Vector<String> errMsgs = new Vector<String>();
        String cmdParms = getCliParams(parms, errMsgs);
        String cmds = null;
        String val = getAttributeValue("time");
        if ( isEmpty(val) ) {
            return "missing time";
        }
        // The time is taken in minutes; for example, 5 gives "aps wait-to-restore 5 minutes".
        cmds = "aps wait-to-restore "+val+" minutes";
        cmds += "\n";
        return cli.doCmds(setContext(cmds));
    }
 
    /**
     * Clears the hold-off timer without reading any attribute.
     */
    public String no_hold_off( MplsTpCli cli, String[] parms ) {
        String cmds = "no aps hold-off\n";
        return cli.doCmds(setContext(cmds));
    }
   
    /**
     * Reads the same time attribute as the other timer handlers, so each timer takes its value
     * from one shared key.
     */
    public String hold_off( MplsTpCli cli, String[] parms ) {
        Vector<String> errMsgs = new Vector<String>();
        String cmdParms = getCliParams(parms, errMsgs);
        String cmds = null;
        String val = getAttributeValue("time");
        if ( isEmpty(val) ) {
            return "missing time";
        }
        // Units are hundreds of milliseconds: a time of 5 sends "aps hold-off 5 hundred-ms", which
        // is 500 ms.
        cmds = "aps hold-off "+val+" hundred-ms";
        cmds += "\n";
        return cli.doCmds(setContext(cmds));
    }
  
    /**
     * Clears the guard timer without reading any attribute.
     */
    public String no_guard( MplsTpCli cli, String[] parms ) {
        String cmds = "no aps guard\n";
        return cli.doCmds(setContext(cmds));
    }
    
    /**
     * Needs only the time attribute; getCliParams is called but its result is not checked.
     */
    public String guard( MplsTpCli cli, String[] parms ) {
        Vector<String> errMsgs = new Vector<String>();
        String cmdParms = getCliParams(parms, errMsgs);
        String cmds = null;
        String val = getAttributeValue("time");
        if ( isEmpty(val) ) {
            return "missing time";
        }
        // Units are tens of milliseconds: a time of 50 sends "aps guard 50 ten-ms", which is 500
        // ms.
        cmds = "aps guard "+val+" ten-ms";
        cmds += "\n";
        return cli.doCmds(setContext(cmds));
    }
    
    /**
     * Clears the wait-to-block timer without reading any attribute.
     */
    public String no_wait_to_block( MplsTpCli cli, String[] parms ) {
        String cmds = "no aps wait-to-block\n";
        return cli.doCmds(setContext(cmds));
    }
    
    /**
     * Same shape as guard, also counted in tens of milliseconds.
     */
    public String wait_to_block( MplsTpCli cli, String[] parms ) {
        Vector<String> errMsgs = new Vector<String>();
        String cmdParms = getCliParams(parms, errMsgs);
        String cmds = null;
        String val = getAttributeValue("time");
        if ( isEmpty(val) ) {
            return "missing time";
        }
        // Example: a time of 30 gives "aps wait-to-block 30 ten-ms", which is 300 ms.
        cmds = "aps wait-to-block "+val+" ten-ms";
        cmds += "\n";
        return cli.doCmds(setContext(cmds));
    } 
    
    /**
     * Takes no attributes; this handler and disable_propagate_tc are each other's inverse in
     * unDoAction.
     */
    public String enable_propagate_tc( MplsTpCli cli, String[] parms ) {
        String cmds = "aps propagate-tc status enable\n";
        return cli.doCmds(setContext(cmds));
    }
    
    public String disable_propagate_tc( MplsTpCli cli, String[] parms ) {
        String cmds = "aps propagate-tc status disable\n";
        return cli.doCmds(setContext(cmds));
    }
    
    /**
     * Port lookup and the PhyPort check work as in add_ring_port; it emits "aps tcn port id <type>
     * <id>".
     */
    public String tcn_port_id( MplsTpCli cli, String[] parms ) {
        Vector<String> errMsgs = new Vector<String>();
        String cmdParms = getCliParams(parms, errMsgs);
        if ( isEmpty(cmdParms )) {
            return "Insufficient arguments";
        }
        String val = getAttributeValue("port");
        if ( isEmpty(val) ) {
            return "missing port name";
        }
        BaseObject o = getObject(val);
        if ( o == null ) {
            return "port object named "+val+" does not exist";
        }
        String cmds = "aps tcn port id";
        if ( o instanceof PhyPort ) {
            cmds += " "+(((PhyPort)o).getPhyPortType())+" "+(((PhyPort)o).getPortId());
            cmds += "\n";
            return cli.doCmds(setContext(cmds));
        } else {
            return "object "+o.getID()+" is not of type PhyPort";
        }
    }
  
    /**
     * Clears the TCN port without naming it, so no lookup is needed.
     */
    public String no_tcn_port_id( MplsTpCli cli, String[] parms ) {
        String cmds = "no aps tcn port id\n";
        return cli.doCmds(setContext(cmds));
    }
    
    /**
     * Requires only the version attribute, which is inserted as given; unDoAction has no inverse
     * for it.
     */
    public String set_compatible_version( MplsTpCli cli, String[] parms ) {
        Vector<String> errMsgs = new Vector<String>();
        String cmdParms = getCliParams(parms, errMsgs);
        String val = getAttributeValue("version");
        if ( isEmpty(val) ) {
            return "missing version";
        }
        String cmds =  "aps compatible version "+val;
        cmds += "\n";
        return cli.doCmds(setContext(cmds));
    }
       
    // Show Commands
    public String get_configuration( MplsTpCli cli, String[] parms ) {
        // Each show handler follows the same steps: normalise getCliParams, fetch the shelf,
        // require group-id, then ask the shelf to show one command for this ring group.
        Vector<String> errMsgs = new Vector<String>();
        String cmdParms = getCliParams(parms, errMsgs);
        if ( cmdParms == null ) {
            cmdParms = "";
        }
        BaseObject o = getShelf();
        // The cast assumes getShelf returns a Shelf; any other type throws ClassCastException at
        // this line.
        Shelf shelf = (Shelf)o;
        String val = getAttributeValue("group-id");
        if ( isEmpty(val) ) {
            return "missing group-id";
        }
        // Show commands go through shelf.show without setContext or a trailing newline, and the
        // caller's original parms are passed on.
        String cmds = "aps ring group "+val+" configuration";
        return shelf.show(cli, cmds, parms);
    }
    
    public String get_ecfm_maintenance_entities( MplsTpCli cli, String[] parms ) {
        Vector<String> errMsgs = new Vector<String>();
        String cmdParms = getCliParams(parms, errMsgs);
        if ( cmdParms == null ) {
            cmdParms = "";
        }
        BaseObject o = getShelf();
        Shelf shelf = (Shelf)o;
        String val = getAttributeValue("group-id");
        if ( isEmpty(val) ) {
            return "missing group-id";
        }
        // This show has no suffix after the group id; the list_name parameter added below tells
        // the shelf which list to show.
        String cmds = "aps ring group "+val;
        // Extends the caller's parms with list_name=ECFM_Maintenance_Entities before handing them
        // to the shelf.
        parms = addParams(parms, new String[] { "list_name=ECFM_Maintenance_Entities"} ); 
        return shelf.show(cli, cmds, parms);
    }
    
    public String get_status( MplsTpCli cli, String[] parms ) {
        Vector<String> errMsgs = new Vector<String>();
        String cmdParms = getCliParams(parms, errMsgs);
        if ( cmdParms == null ) {
            cmdParms = "";
        }
        BaseObject o = getShelf();
        Shelf shelf = (Shelf)o;
        String val = getAttributeValue("group-id");
        if ( isEmpty(val) ) {
            return "missing group-id";
        }
        // Same steps as get_configuration, with the "status" suffix.
        String cmds = "aps ring group "+val+" status";
        return shelf.show(cli, cmds, parms);
    }
    
    public String get_timers( MplsTpCli cli, String[] parms ) {
        Vector<String> errMsgs = new Vector<String>();
        String cmdParms = getCliParams(parms, errMsgs);
        if ( cmdParms == null ) {
            cmdParms = "";
        }
        BaseObject o = getShelf();
        Shelf shelf = (Shelf)o;
        String val = getAttributeValue("group-id");
        if ( isEmpty(val) ) {
            return "missing group-id";
        }
        // Same steps as get_configuration, with the "timers" suffix.
        String cmds = "aps ring group "+val+" timers";
        return shelf.show(cli, cmds, parms);
    }
    
         
    /**
     * Reports "OK" for every act and sends no commands; reversals are done through unDoAction.
     */
    public String backout( MplsTpCli cli, String act, String[] parms ) {
        return "OK";
    }
}
