/*
 * Turns named actions into switch-level CLI command text and runs it through the MplsTpCli passed
 * in. action() picks a builder method by matching the action string against the ACTION_ constants.
 * Each builder usually parses params with getCliParams, reads attributes by name, builds one
 * command line and wraps it with setContext before calling cli.doCmds. unDoAction maps an action
 * to the command that reverses it, and anything unmatched goes to EtherCfm. Query actions do not
 * use setContext; they send show commands through the owning Shelf, which name the switch by
 * getName(), so the mDefault flag set in create() affects them.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class Switch extends EtherCfm {

    /**
     * Selects what getName() reports: true gives the fixed name "default", false gives mName; only
     * create() with default=no clears it.
     */
    boolean mDefault = true;

    /**
     * Builds the full context path from the inside out: this level prepends "switch\n", then the
     * first parent adds its own context in front. Returns null when that parent is null, so
     * callers hand null to doCmds in that case.
     */
    @Override
    public String setContext(String cmds) {

        cmds = "switch\n" + cmds;

        BaseObject p = getParents().firstElement();
        if (p != null) {
            return p.setContext(cmds);
        }

        return null;
    }

    /**
     * Action identifiers matched by exact string equality in action() and unDoAction(); changing a
     * value changes what callers must send.
     */
    public static final String ACTION_CREATE = "create";
    public static final String ACTION_ADD_STATIC_UNICAST_MAC_ADDR_TBL = "add_static_unicast_to_mac-address-table";
    public static final String ACTION_REMOVE_STATIC_UNICAST_MAC_ADDR_TBL = "remove_static_unicast_from_mac-address-table";
    public static final String ACTION_ADD_STATIC_MULTICAST_MAC_ADDR_TBL = "add_static_multicast_to_mac-address-table";
    public static final String ACTION_REMOVE_STATIC_MULTICAST_MAC_ADDR_TBL = "remove_static_multicast_from_mac-address-table";
    public static final String ACTION_SET_MAC_ADDR_TBL_AGING_TIME = "set_mac-address-table_aging-time";
    public static final String ACTION_CLEAR_MAC_ADDR_TBL_AGING_TIME = "clear_mac-address-table_aging-time";
    public static final String ACTION_SET_MULTICAST_ETHERNET_MODE = "set_multicast_ethernet_mode";

    /**
     * Spanning-tree and query action identifiers; the get_ actions are answered through the Shelf
     * rather than through setContext.
     */
    public static final String ACTION_SPANNING_TREE = "spanning-tree";
    public static final String ACTION_NO_SPANNING_TREE = "no_spanning-tree";
    public static final String ACTION_SET_SPANNING_TREE = "set_spanning_tree";
    public static final String ACTION_UNSET_SPANNING_TREE = "unset_spanning_tree";
    public static final String ACTION_SPANNING_TREE_PRIORITY = "spanning_tree_priority";
    public static final String ACTION_NO_SPANNING_TREE_PRIORITY = "no_spanning_tree_priority";
    public static final String ACTION_CLEAR_SPANNING_TREE_COUNTERS = "clear_spanning_tree_counters";
    public static final String ACTION_SPANNING_TREE_PATHCOST_DYNAMIC = "spanning_tree_pathcost_dynamic";
    public static final String ACTION_NO_SPANNING_TREE_PATHCOST_DYNAMIC = "no_spanning_tree_pathcost_dynamic";
    public static final String ACTION_SPANNING_TREE_RST_SNMP_TRAP = "spanning_tree_rst_snmp_trap";
    public static final String ACTION_NO_SPANNING_TREE_RST_SNMP_TRAP = "no_spanning_tree_rst_snmp_trap";
    public static final String ACTION_SPANNING_TREE_MST_SNMP_TRAP = "spanning_tree_mst_snmp_trap";
    public static final String ACTION_NO_SPANNING_TREE_MST_SNMP_TRAP = "no_spanning_tree_mst_snmp_trap";
    public static final String ACTION_SHUTDOWN_SPANNING_TREE = "shutdown_spanning_tree";
    public static final String ACTION_GET_VLAN_STATUS = "get_vlan_status";
    public static final String ACTION_GET_VPP_TUNNEL_ADDRESS = "get_vpp_tunnel_address";
    public static final String ACTION_GET_VLAN_CAPABILITIES = "get_vlan_capabilities";
    public static final String ACTION_GET_MAC_ADDRESS_TABLE_COUNT = "get_mac_address_table_count";
    public static final String ACTION_GET_MAC_ADDRESS_TABLE_AGING_TIME = "get_mac_address_table_aging_time";

    /**
     * Dispatches on the action string; the first match wins. An unmatched action goes to
     * EtherCfm.action, and only a null reply from it yields the "unknown action" message.
     */
    @Override
    public String action(MplsTpCli tc, String action, String[] params) {
        if (ACTION_ADD_STATIC_UNICAST_MAC_ADDR_TBL.equals(action)) {
            return mac_address_table_static_unicast(tc, params, true);
        } else if (ACTION_REMOVE_STATIC_UNICAST_MAC_ADDR_TBL.equals(action)) {
            return mac_address_table_static_unicast(tc, params, false);
        } else if (ACTION_CLEAR_MAC_ADDR_TBL_AGING_TIME.equals(action)) {
            return mac_address_table_aging_timet(tc, params, false);
        } else if (ACTION_SET_MAC_ADDR_TBL_AGING_TIME.equals(action)) {
            return mac_address_table_aging_timet(tc, params, true);
        } else if (ACTION_ADD_STATIC_MULTICAST_MAC_ADDR_TBL.equals(action)) {
            return mac_address_table_static_multicast(tc, params, true);
        } else if (ACTION_REMOVE_STATIC_MULTICAST_MAC_ADDR_TBL.equals(action)) {
            return mac_address_table_static_multicast(tc, params, false);
        } else if (ACTION_SET_MULTICAST_ETHERNET_MODE.equals(action)) {
            return set_multicast_ethernet_mode(tc, params);
        } else if (ACTION_CREATE.equals(action)) {
            return create(tc, params);
        } else if (ACTION_SET_SPANNING_TREE.equals(action)) {
            return set_spanning_tree(tc, params);
        } else if (ACTION_UNSET_SPANNING_TREE.equals(action)) {
            return unset_spanning_tree(tc, params);
        } else if (ACTION_SPANNING_TREE.equals(action)) {
            return spanning_tree(tc, params);
        } else if (ACTION_NO_SPANNING_TREE.equals(action)) {
            return no_spanning_tree(tc, params);
        } else if (ACTION_SPANNING_TREE_PRIORITY.equals(action)) {
            return spanning_tree_priority(tc, params);
        } else if (ACTION_NO_SPANNING_TREE_PRIORITY.equals(action)) {
            return no_spanning_tree_priority(tc, params);
        } else if (ACTION_SPANNING_TREE_PATHCOST_DYNAMIC.equals(action)) {
            return spanning_tree_pathcost_dynamic(tc, params);
        } else if (ACTION_NO_SPANNING_TREE_PATHCOST_DYNAMIC.equals(action)) {
            return no_spanning_tree_pathcost_dynamic(tc, params);
        } else if (ACTION_CLEAR_SPANNING_TREE_COUNTERS.equals(action)) {
            return clear_spanning_tree_counters(tc, params);
        } else if (ACTION_SPANNING_TREE_RST_SNMP_TRAP.equals(action)) {
            return spanning_tree_rst_snmp_trap(tc, params);
        } else if (ACTION_NO_SPANNING_TREE_RST_SNMP_TRAP.equals(action)) {
            return no_spanning_tree_rst_snmp_trap(tc, params);
        } else if (ACTION_SHUTDOWN_SPANNING_TREE.equals(action)) {
            return shutdown_spanning_tree(tc, params);
        } else if (ACTION_SPANNING_TREE_MST_SNMP_TRAP.equals(action)) {
            return spanning_tree_mst_snmp_trap(tc, params);
        } else if (ACTION_NO_SPANNING_TREE_MST_SNMP_TRAP.equals(action)) {
            return no_spanning_tree_mst_snmp_trap(tc, params);
        } else if (ACTION_GET_VLAN_STATUS.equals(action)) {
            return get_vlan_status(tc, params);
        } else if (ACTION_GET_VPP_TUNNEL_ADDRESS.equals(action)) {
            return get_vpp_tunnel_address(tc, params);
        } else if (ACTION_GET_VLAN_CAPABILITIES.equals(action)) {
            return get_vlan_capabilities(tc, params);
        } else if (ACTION_GET_MAC_ADDRESS_TABLE_COUNT.equals(action)) {
            return get_mac_address_table_count(tc, params);
        } else if (ACTION_GET_MAC_ADDRESS_TABLE_AGING_TIME.equals(action)) {
            return get_mac_address_table_aging_time(tc, params);
        }

        // A non-null reply from the superclass is returned as is, whether it reports success or
        // failure.
        String ret = super.action(tc, action, params);
        if (ret != null) {
            return ret;
        }
        return "unknown action '" + action + "'";
    }

    /**
     * Maps each reversible action to its opposite, e.g. an add of a static unicast entry is undone
     * by calling the same builder with add=false. Create, set multicast mode, counter clearing,
     * shutdown and the get_ queries have no branch here and go to the superclass.
     */
    @Override
    public String unDoAction(MplsTpCli tc, String action, String[] params) {
        if (ACTION_ADD_STATIC_UNICAST_MAC_ADDR_TBL.equals(action)) {
            return mac_address_table_static_unicast(tc, params, false);
        } else if (ACTION_REMOVE_STATIC_UNICAST_MAC_ADDR_TBL.equals(action)) {
            return mac_address_table_static_unicast(tc, params, true);
        } else if (ACTION_SET_MAC_ADDR_TBL_AGING_TIME.equals(action)) {
            // Undoing a set aging time clears it with a plain "no mac-address-table"; the earlier
            // value is not restored.
            return mac_address_table_aging_timet(tc, params, false);
        } else if (ACTION_ADD_STATIC_MULTICAST_MAC_ADDR_TBL.equals(action)) {
            return mac_address_table_static_multicast(tc, params, false);
        } else if (ACTION_REMOVE_STATIC_MULTICAST_MAC_ADDR_TBL.equals(action)) {
            return mac_address_table_static_multicast(tc, params, true);
        } else if (ACTION_SET_SPANNING_TREE.equals(action)) {
            return unset_spanning_tree(tc, params);
        } else if (ACTION_SPANNING_TREE.equals(action)) {
            return no_spanning_tree(tc, params);
        } else if (ACTION_SPANNING_TREE_PRIORITY.equals(action)) {
            return no_spanning_tree_priority(tc, params);
        } else if (ACTION_SPANNING_TREE_PATHCOST_DYNAMIC.equals(action)) {
            return no_spanning_tree_pathcost_dynamic(tc, params);
        } else if (ACTION_SPANNING_TREE_RST_SNMP_TRAP.equals(action)) {
            return no_spanning_tree_rst_snmp_trap(tc, params);
        } else if (ACTION_SPANNING_TREE_MST_SNMP_TRAP.equals(action)) {
            return no_spanning_tree_mst_snmp_trap(tc, params);
        }

        // A null reply from the superclass is treated as nothing to undo and reported as "OK".
        String ret = super.unDoAction(tc, action, params);
        if (ret != null) {
            return ret;
        }
        return "OK";
    }

    @Override
    public String getName() {
        if (mDefault) {
            return "default";
        }
        return mName;
    }

    /**
     * Issues setContext("") so only the context lines, ending in "switch", are sent, which enters
     * the switch in its parent's context. Any value of default other than "no" leaves mDefault
     * unchanged, so a second create cannot make the switch default again.
     */
    public String create(MplsTpCli cli, String[] params) {

        // "default=no" makes this a named, non-default switch
        String d = getAttributeValue("default", params);
        if (!isEmpty(d)) {
            if (d.equals("no")) {
                mDefault = false;
            }
        }

        return cli.doCmds(setContext(""));
    }

    /**
     * Builds "mac-address-table static unicast <mac> vlan <id>" and, when adding, appends the
     * interface and an optional status. Removal prefixes "no " and leaves out interface and
     * status. Each check returns a message string instead of throwing.
     */
    public String mac_address_table_static_unicast(MplsTpCli cli, String[] params, boolean add) {

        Vector<String> err = new Vector<String>();
        // Only a null result is checked; the values used below are read by attribute name
        // afterwards. On null, the first collected error is reported.
        String args = getCliParams(params, err);
        if (args == null) {
            return "Can't parse params " + err.firstElement();
        }

        String mac_addr = getAttributeValue("mac address");
        if (mac_addr == null) {
            return "no mac address";
        }

        // A literal "vlan" attribute wins. Otherwise "vlan-object" must name a Vlan object whose
        // own "vlan" attribute gives the id, e.g. vlan-object=v1 with vlan=100 on v1 yields " vlan
        // 100".
        String vlan = getAttributeValue("vlan");
        if (vlan == null) {
            vlan = getAttributeValue("vlan-object");
            if (vlan == null) {
                return "no vlan defined";
            }

            BaseObject vo = getObject(vlan);
            if (vo == null) {
                return "There is no vlan object named " + vlan;
            }

            if (!(vo instanceof Vlan)) {
                return "vlan object named " + vlan + " is not type Vlan";
            }

            vlan = ((Vlan) vo).getAttributeValue("vlan");
            if (vlan == null) {
                return "vlan object named " + vo.getName() + " does not have vlan id";
            }
        }

        String cmds = "mac-address-table static unicast " + mac_addr + " vlan " + vlan;
        if (add) {
            // Adding needs a single interface naming a PhyPort object; any other type is rejected
            // before its port type is read.
            String port = getAttributeValue("interface");
            if (port == null) {
                return "No interface defined";
            }

            BaseObject po = getObject(port);
            if (po == null) {
                return "port object named " + port + " does not exists";
            }

            if (!(po instanceof welrivia.cats.mplstp.PhyPort)) {
                return "the object named " + port + " is not a phy-port";
            }

            String phyType = ((PhyPort) po).getPhyPortType();
            if (phyType == null || phyType.trim().equals("")) {
                return "PhyPort " + port + " does not have a phyType";
            }

            // The interface text is the port type, a space, the parent's address, a slash and the
            // port's address, e.g. type "ge", parent address 1 and port address 3 give "ge 1/3".
            String intf = phyType + " " +
                    po.getParents().firstElement().getAddress() + "/" + po.getAddress();

            cmds += " interface " + intf;

            // A status made only of whitespace counts as absent, so no " status" clause is added
            // for it.
            String status = getAttributeValue("status");
            if (status != null) {
                if (status.trim().equals("")) {
                    status = null;
                }
            }

            if (status != null) {
                cmds += " status " + status;
            }
        } else {
            cmds = "no " + cmds;
        }

        // The trailing newline ends the command line after the context lines that setContext puts
        // in front.
        return cli.doCmds(setContext(cmds + "\n"));
    }

    /**
     * Same flow as the unicast builder, but the interface attribute is a list turned into one
     * interface string by getInterfaces. As with unicast, removal sends only the "no" form with
     * mac and vlan.
     */
    public String mac_address_table_static_multicast(MplsTpCli cli, String[] params, boolean add) {

        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            return "Can't parse params " + err.firstElement();
        }

        String mac_addr = getAttributeValue("mac address");
        if (mac_addr == null) {
            return "no mac address";
        }

        String vlan = getAttributeValue("vlan");
        if (vlan == null) {
            vlan = getAttributeValue("vlan-object");
            if (vlan == null) {
                return "no vlan defined";
            }

            BaseObject vo = getObject(vlan);
            if (vo == null) {
                return "There is no vlan object named " + vlan;
            }

            if (!(vo instanceof Vlan)) {
                return "vlan object named " + vlan + " is not type Vlan";
            }

            vlan = ((Vlan) vo).getAttributeValue("vlan");
            if (vlan == null) {
                return "vlan object named " + vo.getName() + " does not have vlan id";
            }
        }

        String cmds = "mac-address-table static multicast " + mac_addr + " vlan " + vlan;
        if (add) {
            // The err vector filled by getCliParams is reused here, so after a getInterfaces
            // failure its first element is whatever was added first; a getCliParams entry added
            // earlier would come before the getInterfaces one.
            String[] ports = getAttributeValueList("interface");
            if (ports == null) {
                return "No interfaces defined";
            }

            String intf = getInterfaces(ports, err);
            if (intf == null) {
                return "parse interface list error: " + err.firstElement();
            }

            cmds += " interface " + intf;

            String status = getAttributeValue("status");
            if (status != null) {
                if (status.trim().equals("")) {
                    status = null;
                }
            }

            if (status != null) {
                cmds += " status " + status;
            }
        } else {
            cmds = "no " + cmds;
        }

        return cli.doCmds(setContext(cmds + "\n"));
    }

    /**
     * With set, the parsed args are appended to "mac-address-table" as they are, so the caller
     * supplies the aging-time words. Without set, no params are read and "no mac-address-table" is
     * sent.
     */
    public String mac_address_table_aging_timet(MplsTpCli cli, String[] params, boolean set) {

        String cmds = "mac-address-table";
        if (set) {
            Vector<String> err = new Vector<String>();
            String args = getCliParams(params, err);
            // On a parse failure the first collected error is returned, or "insufficient params"
            // when none was recorded.
            if (args == null && set) {
                if (err.size() > 0) {
                    return err.firstElement();
                }
                return "insufficient params";
            }

            cmds += " " + args;
        } else {
            cmds = "no " + cmds;
        }

        return cli.doCmds(setContext(cmds + "\n"));
    }

    /**
     * Appends the raw parsed args after the fixed prefix; nothing is checked beyond getCliParams
     * succeeding.
     */
    public String set_multicast_ethernet_mode(MplsTpCli cli, String[] params) {

        String cmds = "set multicast ethernet ";
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            if (err.size() > 0) {
                return err.firstElement();
            }
            return "insufficient params";
        }

        cmds += " " + args;
        return cli.doCmds(setContext(cmds + "\n"));
    }

    /**
     * Ignores action and params and sends "no switchport" in the first parent's context, not the
     * switch context built by setContext.
     */
    @Override
    public String backout(MplsTpCli tc, String action, String[] params) {
        BaseObject p = getParents().firstElement();
        if (p == null) {
            return "backout: switch has not parent";
        }
        return tc.doCmds(p.setContext("no switchport"));
    }

    /**
     * Sends the bare command with no params read; no_spanning_tree below is its inverse in
     * unDoAction.
     */
    public String spanning_tree(MplsTpCli cli, String[] params) {
        return cli.doCmds(setContext("spanning-tree\n"));
    }

    public String no_spanning_tree(MplsTpCli cli, String[] params) {
        return cli.doCmds(setContext("no spanning-tree\n"));
    }

    /**
     * Appends whatever getCliParams returned to "spanning-tree ", with no check of which
     * attributes are present.
     */
    public String set_spanning_tree(MplsTpCli cli, String[] params) {

        String cmds = "spanning-tree ";
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            if (err.size() > 0) {
                return err.firstElement();
            }

            return "insufficient params";
        }

        cmds += " " + args;
        return cli.doCmds(setContext(cmds + "\n"));
    }

    /**
     * The parsed args are not put into the command; they only make the call fail early when params
     * can't be parsed. The single "attribute" value is what follows "no spanning-tree".
     */
    public String unset_spanning_tree(MplsTpCli cli, String[] params) {

        String cmds = "no spanning-tree ";
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            if (err.size() > 0) {
                return err.firstElement();
            }

            return "insufficient params";
        }

        String att = getAttributeValue("attribute");
        if (isEmpty(att)) {
            return "missing attribute";
        }

        cmds += " " + att;

        return cli.doCmds(setContext(cmds + "\n"));
    }

    /**
     * An optional mst value goes before the required priority, e.g. mst 2 and priority 4096 give
     * "spanning-tree mst 2 priority 4096"; without mst the result is "spanning-tree priority
     * 4096".
     */
    public String spanning_tree_priority(MplsTpCli cli, String[] params) {

        String cmds = "spanning-tree";
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            if (err.size() > 0) {
                return err.firstElement();
            }

            return "insufficient params";
        }

        String str = getAttributeValue("mst");
        if (!isEmpty(str)) {
            cmds += " mst " + str;
        }

        // Priority is checked after mst is appended, but a missing priority returns before
        // anything is sent.
        str = getAttributeValue("priority");
        if (isEmpty(str)) {
            return "missing priority";
        }

        cmds += " priority " + str;

        return cli.doCmds(setContext(cmds + "\n"));
    }

    /**
     * Mirrors spanning_tree_priority with a "no" prefix and the same mst/priority rules;
     * unDoAction uses it to reverse a priority setting.
     */
    public String no_spanning_tree_priority(MplsTpCli cli, String[] params) {
        String cmds = "no spanning-tree";
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            if (err.size() > 0) {
                return err.firstElement();
            }

            return "insufficient params";
        }

        String str = getAttributeValue("mst");
        if (!isEmpty(str)) {
            cmds += " mst " + str;
        }

        str = getAttributeValue("priority");
        if (isEmpty(str)) {
            return "missing priority";
        }

        cmds += " priority " + str;

        return cli.doCmds(setContext(cmds + "\n"));
    }

    /**
     * Sent with no params read; it has no inverse in unDoAction.
     */
    public String clear_spanning_tree_counters(MplsTpCli cli, String[] params) {
        return cli.doCmds(setContext("clear spanning-tree counters\n"));
    }

    /**
     * Fixed command; no_spanning_tree_pathcost_dynamic is its inverse in unDoAction.
     */
    public String spanning_tree_pathcost_dynamic(MplsTpCli cli, String[] params) {
        return cli.doCmds(setContext("spanning-tree pathcost dynamic\n"));
    }

    public String no_spanning_tree_pathcost_dynamic(MplsTpCli cli, String[] params) {
        return cli.doCmds(setContext("no spanning-tree pathcost dynamic\n"));
    }

    /**
     * Appends the raw parsed args after "spanning-tree rst"; the caller must supply the rest of
     * the trap command.
     */
    public String spanning_tree_rst_snmp_trap(MplsTpCli cli, String[] params) {
        String cmds = "spanning-tree rst";
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            if (err.size() > 0) {
                return err.firstElement();
            }

            return "insufficient params";
        }

        cmds += " " + args;

        return cli.doCmds(setContext(cmds + "\n"));
    }

    /**
     * Same as the rst builder with a "no" prefix; unDoAction calls it with the original params to
     * reverse the rst action.
     */
    public String no_spanning_tree_rst_snmp_trap(MplsTpCli cli, String[] params) {
        String cmds = "no spanning-tree rst";
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            if (err.size() > 0) {
                return err.firstElement();
            }

            return "insufficient params";
        }

        cmds += " " + args;

        return cli.doCmds(setContext(cmds + "\n"));
    }

    /**
     * Appends the raw parsed args after "spanning-tree mst", following the same pattern as the rst
     * builder.
     */
    public String spanning_tree_mst_snmp_trap(MplsTpCli cli, String[] params) {
        String cmds = "spanning-tree mst";
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            if (err.size() > 0) {
                return err.firstElement();
            }

            return "insufficient params";
        }

        cmds += " " + args;

        return cli.doCmds(setContext(cmds + "\n"));
    }

    /**
     * Inverse of the mst trap builder, taking the same params with a "no" prefix.
     */
    public String no_spanning_tree_mst_snmp_trap(MplsTpCli cli, String[] params) {
        String cmds = "no spanning-tree mst";
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            if (err.size() > 0) {
                return err.firstElement();
            }

            return "insufficient params";
        }

        cmds += " " + args;

        return cli.doCmds(setContext(cmds + "\n"));
    }

    /**
     * Fixed command with no params read; unDoAction has no branch for it.
     */
    public String shutdown_spanning_tree(MplsTpCli cli, String[] params) {
        return cli.doCmds(setContext("shutdown spanning-tree\n"));
    }

    /**
     * Queries go through the owning Shelf's show with a "switch <name>" suffix, so the name is
     * "default" unless create() saw default=no. The cast requires that getShelf return a Shelf.
     */
    public String get_vlan_status(MplsTpCli cli, String[] params) {
        BaseObject shelf = getShelf();
        if (shelf == null) {
            return getID() + " does not have a shelf";
        }

        String cmds = "vlan status switch " + getName();
        return ((Shelf) shelf).show(cli, cmds, params);
    }

    /**
     * Runs the summary command through the Shelf, capturing output lines in buf, and joins them
     * with newlines after the "vpp-table<=>" marker.
     */
    public String get_vpp_tunnel_address(MplsTpCli cli, String[] params) {

        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            args = "";
        }

        BaseObject s = getShelf();
        if (s == null) {
            return getID() + " does not have a shelf";
        }
        Shelf shelf = (Shelf) s;

        String cmd = "vpp-tunnel-address summary " + getName();
        Vector<String> buf = new Vector<String>();
        String ret = shelf.show(cli, cmd, buf);
        // Any reply not starting with "OK" is passed back as is, and no buffered lines are
        // returned.
        if (!ret.startsWith("OK")) {
            return ret;
        }

        String str = null;
        // Joins the lines with "\n" between them, with no leading or trailing newline, e.g. lines
        // "a" and "b" become "a\nb".
        for (int i = 0; i < buf.size(); i++) {
            if (str == null) {
                str = buf.elementAt(i);
            } else {
                str += "\n" + buf.elementAt(i);
            }
        }

        // makeResp combines the built reply with the show() result.
        return makeResp("OK: vpp-table<=>" + str, ret);
    }

    /**
     * Same capture-and-join flow as get_vpp_tunnel_address, using the "vlan capabilities" command
     * and the "capability-table<=>" marker.
     */
    public String get_vlan_capabilities(MplsTpCli cli, String[] params) {

        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            args = "";
        }

        BaseObject s = getShelf();
        if (s == null) {
            return getID() + " does not have a shelf";
        }
        Shelf shelf = (Shelf) s;

        String cmd = "vlan capabilities " + getName();
        Vector<String> buf = new Vector<String>();
        String ret = shelf.show(cli, cmd, buf);
        if (!ret.startsWith("OK")) {
            return ret;
        }

        String str = null;
        for (int i = 0; i < buf.size(); i++) {
            if (str == null) {
                str = buf.elementAt(i);
            } else {
                str += "\n" + buf.elementAt(i);
            }
        }

        return makeResp("OK: capability-table<=>" + str, ret);
    }

    /**
     * Unlike the other queries, this needs both non-empty parsed args and a vlan id. Example: vlan
     * 10 on the default switch gives "mac-address-table count vlan 10 switch default".
     */
    public String get_mac_address_table_count(MplsTpCli cli, String[] params) {

        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (isEmpty(args)) {
            return "insufficient arguments";
        }

        String str = getAttributeValue("vlan");
        if (isEmpty(str)) {
            return "missing vlan id";
        }

        BaseObject shelf = getShelf();
        if (shelf == null) {
            return getID() + " does not have a shelf";
        }

        String cmds = "mac-address-table count vlan " + str + " switch " + getName();
        return ((Shelf) shelf).show(cli, cmds, params);
    }

    /**
     * Reads no attributes and passes params through to Shelf.show together with the per-switch
     * command.
     */
    public String get_mac_address_table_aging_time(MplsTpCli cli, String[] params) {
        BaseObject shelf = getShelf();
        if (shelf == null) {
            return getID() + " does not have a shelf";
        }

        String cmds = "mac-address-table aging-time switch " + getName();
        return ((Shelf) shelf).show(cli, cmds, params);
    }
}
