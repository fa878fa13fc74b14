package welrivia.cats.mplstp;

import java.util.Vector;

/**
 * A physical port: each action builds CLI text and runs it inside this port's interface context
 * through its shelf.
 */
public class PhyPort extends Port {
    public static final String OBJ_TYPE_PHY_PORT_GI = "gi";
    public static final String OBJ_TYPE_PHY_PORT_XG = "xg";
    public static final String OBJ_TYPE_PHY_PORT_CG = "cg";
    public static final String OBJ_TYPE_PHY_PORT_FE = "fe";
    public static final String OBJ_TYPE_PHY_PORT_SFP1G = "SFP1G";

    /**
     * Channel number recorded by add_to_port_channel, taken from the PortChannel object.
     */
    private String mPortChannelId = null;
    /**
     * Primary VLAN of the last scheduler group the device accepted. no_port_vlan_scheduler_group
     * removes that group.
     */
    private String mPrimaryVlanId=null;

    /**
     * Lists the types that isPhyPort accepts. SFP1G is not listed, so isPhyPort("SFP1G") returns
     * false.
     */
    public static final String[] mPhyPorts = {OBJ_TYPE_PHY_PORT_GI, OBJ_TYPE_PHY_PORT_XG,
	OBJ_TYPE_PHY_PORT_CG, OBJ_TYPE_PHY_PORT_FE};

    /**
     * Check if a port type is physical port type
     * @param type port type
     * @return true if type is physical port type; false otherwise
     */
    public static boolean isPhyPort(String type) {
	// The match is exact and case-sensitive. A null type throws NullPointerException, because
	// equals is called on it.
	for (int i=0; i<mPhyPorts.length; i++) {
	    if (type.equals(mPhyPorts[i])) return true;
	}
	return false;
    }

    /**
     * For gi, xg and cg, the CLI keyword is identical to the object type. That is why
     * getPhyPortType only has to translate fe.
     */
    public static final String CLI_PHY_PORT_TYPE_OTN0 = "gi";
    public static final String CLI_PHY_PORT_TYPE_OTN2 = "xg";
    public static final String CLI_PHY_PORT_TYPE_OTN4 = "cg";
    public static final String CLI_PHY_PORT_TYPE_FE = "fastethernet";

    /**
     * Modify context command
     *
     * @param cmds port context commands
     * @return context commands
     */
    public String setContext(String cmds) {
	BaseObject shelf = getShelf();
	if (shelf != null) {
	    // Every port command is wrapped under "interface <cli-type> <port-id>", and the shelf then
	    // adds its own context. For example, an xg port with ID 1/3 and body "no speed" becomes
	    // "interface xg 1/3\nno speed" before the shelf wraps it. With no shelf, this returns
	    // null, and callers hand that straight to doCmds.
	    return shelf.setContext("interface "+getPhyPortType()+" "+getPortId()+"\n"+cmds);
	}
	return null;
    }

    /**
     * Get port's CLI physical port type
     *
     * @return CLI physical port type
     */
    public String getPhyPortType() {
	// Only "fe" is renamed, to "fastethernet". Every other type is passed through unchanged as the
	// CLI keyword. mType must not be null.
	if (mType.equals(OBJ_TYPE_PHY_PORT_FE)) {
	    return CLI_PHY_PORT_TYPE_FE;
	}
	return mType;
    }

    /**
     * Get port ID
     *
     * @return port ID
     */
    public String getPortId() {
	// The port ID is the first parent's address, then '/', then this port's address. For example,
	// parent "2" and port "5" give "2/5". The port must have at least one parent, or firstElement
	// throws NoSuchElementException.
	return getParents().firstElement().getAddress() + "/" + getAddress(); 
    }

    //
    // Action tags
    //
    public static final String ACTION_PORT_SCHEDULER = "port-scheduler";
    public static final String ACTION_NO_PORT_SCHEDULER = "no_port-scheduler";
    public static final String ACTION_PORT_VLAN_SCHEDULER = "port-vlan-scheduler";
    public static final String ACTION_NO_PORT_VLAN_SCHEDULER = "no_port-vlan-scheduler";
    public static final String ACTION_PORT_VLAN_SCHEDULER_GROUP = "port-vlan-scheduler_group";
    public static final String ACTION_NO_PORT_VLAN_SCHEDULER_GROUP = "no_port-vlan-scheduler_group";



    public static final String ACTION_LACP = "lacp";
    public static final String ACTION_NO_LACP = "no_lacp";
    public static final String ACTION_ADD_TO_CHANNEL_GROUP = "add_to_port_channel";
    public static final String ACTION_REMOVE_FROM_CHANNEL_GROUP = "remove_from_port_channel";

    public static final String ACTION_SSM_ADMIN_STATE = "ssm_admin_state";
    public static final String ACTION_SSM_OUI = "ssm_oui";
    public static final String ACTION_NO_SSM_OUI = "no_ssm_oui";
    public static final String ACTION_SSM_ENET = "ssm_enet";
    public static final String ACTION_SSM_ENET_DNU_ADMIN_STATE = "ssm_enet_dnu_admin_state";
    public static final String ACTION_SSM_TRANSPORT_CHANNEL = "ssm_transport_channel";
    public static final String ACTION_NO_SSM_TRANSPORT_CHANNEL = "no_ssm_transport_channel";

    public static final String ACTION_ETHERNET_OAM = "ethernet_oam";
    public static final String ACTION_ETHERNET_OAM_MODE = "ethernet_oam_mode";
    public static final String ACTION_ETHERNET_OAM_REMOTE_LOOPBACK = "ethernet_oam_remote_loopback";
    public static final String ACTION_ETHERNET_OAM_LOCAL_LOOPBACK = "ethernet_oam_local_loopback";
    public static final String ACTION_ETHERNET_OAM_LINK_MONITOR = "ethernet_oam_link_monitor";
    public static final String ACTION_ETHERNET_OAM_LINK_MONITOR_WINDOW_SIZE = "ethernet_oam_link_monitor_window_size";
    public static final String ACTION_NO_ETHERNET_OAM_LINK_MONITOR = "no_ethernet_oam_link_monitor";
    public static final String ACTION_ETHERNET_OAM_LINK_MONITOR_FRAME_WINDOW = "ethernet_oam_link_monitor_frame_window";
    public static final String ACTION_ETHERNET_OAM_LINK_MONITOR_FRAME_SEC_SUMMARY = "ethernet_oam_link_monitor_frame_sec_summary";
    public static final String ACTION_ETHERNET_OAM_LINK_MONITOR_THRESHOLD_ERROR_COUNT = "ethernet_oam_link_monitor_threshold_error_count";
    public static final String ACTION_ETHERNET_OAM_LINK_MONITOR_FRAME_SEC_SUMMARY_THRESHOLD = "ethernet_oam_link_monitor_frame_sec_summary_threshold";
    public static final String ACTION_ETHERNET_OAM_CRITICAL_EVENT = "ethernet_oam_critical_event";


    public static final String ACTION_CREATE = "create";
    public static final String ACTION_DELETE = "delete";

    public static final String ACTION_STORM_CONTROL = "storm_control";
    public static final String ACTION_NO_STORM_CONTROL = "no_storm_control";

    public static final String ACTION_LINK_MONITOR_WINDOW_SIZE = "link_monitor_window_size";
    public static final String ACTION_NO_LINK_MONITOR = "no_link_monitor";
    public static final String ACTION_LINK_MONITOR = "link_monitor";
    public static final String ACTION_SET_LINK_MONITOR = "set_link_monitor";
    public static final String ACTION_LINK_DOWN = "link_down";
    public static final String ACTION_SET_LINK_FLAP_MONITOR = "set_link_flap_monitor";
    public static final String ACTION_IPG = "ipg";

    public static final String ACTION_PORT_SNMP_TRAP = "port_snmp_trap";
    public static final String ACTION_NO_PORT_SNMP_TRAP = "no_port_snmp_trap";
    public static final String ACTION_NEGOTIATION = "negotiation";
    public static final String ACTION_NO_NEGOTIATION = "no_negotiation";
    public static final String ACTION_SPEED = "speed";
    public static final String ACTION_NO_SPEED = "no_speed";
    public static final String ACTION_FLOW_CONTROL = "flowcontrol";
    public static final String ACTION_FAR_END_FAULT_INDICATION = "far_end_fault_indication";

    public static final String ACTION_RMON_COLLECTION_HISTORY = "rmon_collection_history";
    public static final String ACTION_NO_RMON_COLLECTION_HISTORY = "no_rmon_collection_history";
    public static final String ACTION_RMON_COLLECTION_STATS = "rmon_collection_stats";
    public static final String ACTION_NO_RMON_COLLECTION_STATS = "no_rmon_collection_stats";

    public static final String ACTION_GET = "get";
    public static final String ACTION_GET_RECEPTION_COUNTERS = "get_Reception_Counters";
    public static final String ACTION_GET_TRANSMISSION_COUNTERS = "get_Transmission_Counters";
    public static final String ACTION_GET_SERVICE_VLAN_PVID = "get_service_vlan_pvid";
    public static final String ACTION_GET_SERVICE_VLAN_CVLAN = "get_service_vlan_cvlan";
    public static final String ACTION_GET_INTERFACE_INFO = "get_interface_info";
    public static final String ACTION_GET_MAC_ADDRESS_TABLE_STATIC_UNICAST = "get_mac_address_table_static_unicast";
    public static final String ACTION_GET_MAC_ADDRESS_TABLE_STATIC_MULTICAST = "get_mac_address_table_static_multicast";

    public static final String ACTION_ENT_OCH = "ent-och";
    public static final String ACTION_DLT_OCH = "dlt-och";
    public static final String ACTION_ED_OCH = "ed-och";
    public static final String ACTION_RTRV_OCH = "rtrv-och";
    /**
     * Dispatches an action tag to its handler, and the first matching test wins. Tags not matched
     * here go to the superclass. Only when it also returns null does the caller get "unknown
     * action '<tag>'". The action must not be null, because the later tests call action.equals.
     */
    public String action(MplsTpCli tc, String action, String[] params) {
	// add_to_port_channel
	if (ACTION_ADD_TO_CHANNEL_GROUP.equals(action)) return add_to_port_channel(tc, params);
	// remove_from_port_channel
	if (ACTION_REMOVE_FROM_CHANNEL_GROUP.equals(action)) return remove_from_port_channel(tc, params);

	// clear_qos_collection_queue_stats
	if ("clear_qos_collection_queue_stats".equals(action)) return clear_qos_collection_queue_stats(tc, params);

	// lacp
	if (ACTION_LACP.equals(action)) return lacp(tc, params);

	// no_lacp
	if (ACTION_NO_LACP.equals(action)) return no_lacp(tc, params);


	// no_port-scheduler
	if (ACTION_NO_PORT_SCHEDULER.equals(action)) return no_port_scheduler(tc, params);

	// no_port-vlan-scheduler
	if (ACTION_NO_PORT_VLAN_SCHEDULER.equals(action)) return no_port_vlan_scheduler(tc, params);

	// no_port-vlan-scheduler_group
	if (ACTION_NO_PORT_VLAN_SCHEDULER_GROUP.equals(action)) return no_port_vlan_scheduler_group(tc, params);

	// no_qos_collection_stats
	if ("no_qos_collection_stats".equals(action)) return no_qos_collection_stats(tc, params);

	// port-scheduler
	if (ACTION_PORT_SCHEDULER.equals(action)) return port_scheduler(tc, params);

	// port-vlan-scheduler
	if (ACTION_PORT_VLAN_SCHEDULER.equals(action)) return port_vlan_scheduler(tc, params);

	// port-vlan-scheduler_group
	if (ACTION_PORT_VLAN_SCHEDULER_GROUP.equals(action)) return port_vlan_scheduler_group(tc, params);

	if (action.equals(ACTION_NO_LACP)) return no_lacp(tc, params);
	if (action.equals(ACTION_LACP)) return lacp(tc, params);

	if (action.equals(ACTION_SSM_ADMIN_STATE)) return ssm_admin_state(tc, params);
	if (action.equals(ACTION_SSM_ENET)) return ssm_enet(tc, params);
	if (action.equals(ACTION_SSM_ENET_DNU_ADMIN_STATE)) return ssm_enet_dnu_admin_state(tc, params);
	if (action.equals(ACTION_SSM_OUI)) return ssm_oui(tc, params);
	if (action.equals(ACTION_SSM_TRANSPORT_CHANNEL)) return ssm_transport_channel(tc, params);
	if (action.equals(ACTION_NO_SSM_OUI)) return no_ssm_oui(tc, params);
	if (action.equals(ACTION_NO_SSM_TRANSPORT_CHANNEL)) return no_ssm_transport_channel(tc, params);

	if (action.equals(ACTION_ETHERNET_OAM)) return ethernet_oam(tc, params);
	if (action.equals(ACTION_ETHERNET_OAM_LINK_MONITOR)) return ethernet_oam_link_monitor(tc, params);
	if (action.equals(ACTION_ETHERNET_OAM_CRITICAL_EVENT)) return ethernet_oam_critical_event(tc, params);
	if (action.equals(ACTION_ETHERNET_OAM_LINK_MONITOR_FRAME_SEC_SUMMARY)) return ethernet_oam_link_monitor_frame_sec_summary(tc, params);
	if (action.equals(ACTION_ETHERNET_OAM_LINK_MONITOR_FRAME_SEC_SUMMARY_THRESHOLD)) return ethernet_oam_link_monitor_frame_sec_summary_threshold(tc, params);
	if (action.equals(ACTION_ETHERNET_OAM_LINK_MONITOR_FRAME_WINDOW)) return ethernet_oam_link_monitor_frame_window(tc, params);
	if (action.equals(ACTION_ETHERNET_OAM_LINK_MONITOR_THRESHOLD_ERROR_COUNT)) return ethernet_oam_link_monitor_threshold_error_count(tc, params);
	if (action.equals(ACTION_ETHERNET_OAM_LINK_MONITOR_WINDOW_SIZE)) return ethernet_oam_link_monitor_window_size(tc, params);
	if (action.equals(ACTION_ETHERNET_OAM_LOCAL_LOOPBACK)) return ethernet_oam_local_loopback(tc, params);
	if (action.equals(ACTION_ETHERNET_OAM_MODE)) return ethernet_oam_mode(tc, params);
	if (action.equals(ACTION_ETHERNET_OAM_REMOTE_LOOPBACK)) return ethernet_oam_remote_loopback(tc, params);
	if (action.equals(ACTION_NO_ETHERNET_OAM_LINK_MONITOR)) return no_ethernet_oam_link_monitor(tc, params);

	if (action.equals(ACTION_CREATE)) return create(tc, params);
	if (action.equals(ACTION_DELETE)) return delete(tc, params);

	if (action.equals(ACTION_STORM_CONTROL)) return storm_control(tc, params);
	if (action.equals(ACTION_NO_STORM_CONTROL)) return no_storm_control(tc, params);
	if (action.equals(ACTION_LINK_MONITOR_WINDOW_SIZE)) return link_monitor_window_size(tc, params);
	if (action.equals(ACTION_NO_LINK_MONITOR)) return no_link_monitor(tc, params);
	if (action.equals(ACTION_LINK_MONITOR)) return link_monitor(tc, params);
	if (action.equals(ACTION_SET_LINK_MONITOR)) return set_link_monitor(tc, params);
	if (action.equals(ACTION_LINK_DOWN)) return link_down(tc, params);
	if (action.equals(ACTION_SET_LINK_FLAP_MONITOR)) return set_link_flap_monitor(tc, params);
	if (action.equals(ACTION_IPG)) return ipg(tc, params);


	if (action.equals(ACTION_PORT_SNMP_TRAP)) return port_snmp_trap(tc, params);
	if (action.equals(ACTION_NO_PORT_SNMP_TRAP)) return no_port_snmp_trap(tc, params);
	if (action.equals(ACTION_NEGOTIATION)) return negotiation(tc, params);
	if (action.equals(ACTION_NO_NEGOTIATION)) return no_negotiation(tc, params);
	if (action.equals(ACTION_SPEED)) return speed(tc, params);
	if (action.equals(ACTION_NO_SPEED)) return no_speed(tc, params);
	if (action.equals(ACTION_FLOW_CONTROL)) return flowcontrol(tc, params);
	if (action.equals(ACTION_FAR_END_FAULT_INDICATION)) return far_end_fault_indication(tc, params);
	if (action.equals(ACTION_RMON_COLLECTION_HISTORY)) return rmon_collection_history(tc, params);
	if (action.equals(ACTION_NO_RMON_COLLECTION_HISTORY)) return no_rmon_collection_history(tc, params);
	if (action.equals(ACTION_RMON_COLLECTION_STATS)) return rmon_collection_stats(tc, params);
	if (action.equals(ACTION_NO_RMON_COLLECTION_STATS)) return no_rmon_collection_stats(tc, params);

	if (action.equals(ACTION_GET)) return get(tc, params);
	if (action.equals(ACTION_GET_INTERFACE_INFO)) return get_interface_info(tc, params);
	if (action.equals(ACTION_GET_RECEPTION_COUNTERS)) return get_Reception_Counters(tc, params);
	if (action.equals(ACTION_GET_TRANSMISSION_COUNTERS)) return get_Transmission_Counters(tc, params);

	if (action.equals(ACTION_GET_SERVICE_VLAN_PVID)) return get_service_vlan_pvid(tc, params);
	if (action.equals(ACTION_GET_SERVICE_VLAN_CVLAN)) return get_service_vlan_cvlan(tc, params);
	if (action.equals(ACTION_GET_MAC_ADDRESS_TABLE_STATIC_UNICAST)) return get_mac_address_table_static_unicast(tc, params);
	if (action.equals(ACTION_GET_MAC_ADDRESS_TABLE_STATIC_MULTICAST)) return get_mac_address_table_static_multicast(tc, params);

	// A non-null superclass reply is returned as is, whether it reports success or failure.
	String ret = super.action(tc, action, params);
	if (ret != null) return ret;

	return "unknown action '"+action+"'";
    }

    /**
     * Override unDoAction() for undo action
     *
     * @param tc MplsTpCli reference
     * @param action object action string
     * @param params object parameter array
     * @return action response
     */
    public String unDoAction(MplsTpCli tc, String action, String[] params) {
	// add_to_port_channel -> remove_from_port_channel
	if (ACTION_ADD_TO_CHANNEL_GROUP.equals(action)) return remove_from_port_channel(tc, params);
	// lacp -> no_lacp
	if (ACTION_LACP.equals(action)) return no_lacp(tc, params);
	// no_lacp -> lacp
	if (ACTION_NO_LACP.equals(action)) return lacp(tc, params);
	// port-scheduler -> no_port-scheduler
	if (ACTION_PORT_SCHEDULER.equals(action)) return no_port_scheduler(tc, params);
	// port-vlan-scheduler -> no_port-vlan-scheduler
	if (ACTION_PORT_VLAN_SCHEDULER.equals(action)) return no_port_vlan_scheduler(tc, params);
	// port-vlan-scheduler_group -> no_port-vlan-scheduler_group
	if (ACTION_PORT_VLAN_SCHEDULER_GROUP.equals(action)) return no_port_vlan_scheduler_group(tc, params);

	if (action.equals(ACTION_LACP)) return no_lacp(tc, params);

	if (action.equals(ACTION_SSM_OUI)) return no_ssm_oui(tc, params);

	if (action.equals(ACTION_SSM_TRANSPORT_CHANNEL)) return no_ssm_transport_channel(tc, params);

	// Undoing create removes the whole interface, not just the name that create set.
	if (action.equals(ACTION_CREATE)) return delete(tc, params);

	if (action.equals(ACTION_STORM_CONTROL)) return no_storm_control(tc, params);

	if (action.equals(ACTION_LINK_MONITOR_WINDOW_SIZE)) return no_link_monitor(tc, params);

	if (action.equals(ACTION_LINK_MONITOR)) {
	    // link_monitor sends "link-monitor <event> threshold <n>", so threshold is the mode removed.
	    String[] p = java.util.Arrays.copyOf(params, params.length + 1);
	    p[params.length] = "mode=threshold";
	    return no_link_monitor(tc, p);
	}

	if (action.equals(ACTION_PORT_SNMP_TRAP)) return no_port_snmp_trap(tc, params);

	if (action.equals(ACTION_NEGOTIATION)) return no_negotiation(tc, params);
	if (action.equals(ACTION_SPEED)) return no_speed(tc, params);

	if (action.equals(ACTION_RMON_COLLECTION_HISTORY)) return no_rmon_collection_history(tc, params);

	if (action.equals(ACTION_RMON_COLLECTION_STATS)) return no_rmon_collection_stats(tc, params);

	// An action with no inverse here or in the superclass is treated as already undone, and "OK"
	// is returned.
	String ret = super.unDoAction(tc, action, params);
	if (ret != null) return ret;

	return "OK";
    }

    //
    // Port scheduler
    //

    /**
     * Configure port-scheduler
     *
     * The input parameters are <ul>
     * <li><i>scheduler-depth</i> port-scheduler depth. Format: <scheduler-depth>/(32k  mps | 64k  mps | 128k mps | 256k mps | 512k mps | 1024k mps)
     * <li><i>scheduler-percentage</i> percentage. Format: <level1>/<level2>/<level3>/<level4>/<level5>/<level6>/<level7>
     * <li><i>max-queue-size</i> maximum queue size. Format (16k mb | 32k mb | 64k mb | 96k mb | 128k mb )
     * <li><i>shared-buffer</i> shared buffer. Format: <0-100>
     * <li><i>maximum-mps</i> maximum MPS. format: <1-100>
     * </ul>
     * All parameters are optional
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String port_scheduler(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) {
	    if (err.size() > 0) return err.firstElement();
	    return "Insufficient params";
	}
	String cmds = "port-scheduler "+attrs+"\n";
	return cli.doCmds(setContext(cmds));
    }

    /**
     * Remove port-scheduer
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String no_port_scheduler(MplsTpCli cli, String[] params) {
	String cmds = "no port-scheduler\n";
	return cli.doCmds(setContext(cmds));
    }

    /**
     * Configure port-VLAN-scheduler
     *
     * The parameters are <ul>
     * <li><i>vlan</i> vlan-id. Format: <vlan-id>
     * <li><i>scheduler-template</i> scheduler template. Format: string(32)
     * </ul>
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String port_vlan_scheduler(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) {
	    if (err.size() > 0) return err.firstElement();
	    return "Insufficient params";
	}
	String v = getAttributeValue("vlan", params);
	if (isEmpty(v)) return "missing vlan";
	String cmds = "port-vlan-scheduler vlan "+v;
	v = getAttributeValue("scheduler-template", params);
	if (isEmpty(v)) return "missing scheduler-template";
	cmds += " scheduler-template "+v;
	cmds += "\n";
	return cli.doCmds(setContext(cmds));
    }

    /**
     * Remove VLAN scheduler
     *
     * This mode must include the mandatory keyword vlan followed by the keyword with its corresponding value
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String no_port_vlan_scheduler(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) {
	    if (err.size() > 0) return err.firstElement();
	    return "Insufficient params";
	}
	String v = getAttributeValue("vlan", params);
	if (isEmpty(v)) return "missing vlan";
	String cmds = "no port-vlan-scheduler vlan "+v;
	return cli.doCmds(setContext(cmds+"\n"));
    }

    /**
     * Configure port-VLAN-scheduler group
     *
     * The input parameters are <ul>
     * <li><i>primary-vlan</i> primary vlan id. Format: <vlan-id>
     * 
     * if primary VLAN is alrady associated with an scheduler-template this can be used to add or remove secondary VOLs to existing scheduler-template.
     * In this case primary-vlan and all other parameters must match primary VOL with which the scheduler-template was previously associated.
     * <li><i>add-secondary-vlan</i> list of secondary vlans to be added. Format(vlan-id[-vlan-id][,vlan-id])+
     * <li><i>delete-secondary-vlan</i> list of secondary vlans to be delted. Format(vlan-id[-vlan-id][,vlan-id])+
     * <li><i>new-primary-vlan</i> new primary vlan id to be associated with scheduler-group Format: <vlan-id>
     * </ul>
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String port_vlan_scheduler_group(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) {
	    if (err.size() > 0) return err.firstElement();
	    return "Insufficient params";
	}
	String pVlan = null;
        String cmds = "port-vlan-scheduler group primary-vlan";
	String str = getAttributeValue("primary-vlan", params);
	if (isEmpty(str)) return "missing primary-vlan";
	cmds += " "+str;
	pVlan = str;
	// Only one modifier is sent. add-secondary-vlan wins over delete-secondary-vlan, which wins
	// over new-primary-vlan, and the lower ones are ignored when a higher one is set. With none of
	// them set, the command carries only the primary VLAN.
	str = getAttributeValue("add-secondary-vlan", params);
	if (!isEmpty(str)) {
	    cmds += " add secondary-vlan "+str;
	} else {
	    str = getAttributeValue("delete-secondary-vlan", params);
	    if (!isEmpty(str)) {
		cmds += " delete secondary-vlan "+str;
	    } else {
		str = getAttributeValue("new-primary-vlan", params);
		if (!isEmpty(str)) {
		    cmds += " new-primary-vlan "+str;
		    // After a successful new-primary-vlan change, the stored id follows the new primary.
		    // That keeps no_port_vlan_scheduler_group pointed at the current group.
		    pVlan = str;
		}
	    }
	}
	// Only an "OK"-prefixed reply updates mPrimaryVlanId, so the stored id always matches the last
	// command the device accepted.
	String ret = cli.doCmds(setContext(cmds+"\n"));
	if (!ret.startsWith("OK")) return ret;
	mPrimaryVlanId = pVlan;
	return ret;
    }

    /**
     * Remove port-VLAN-scheduler group of the stored primary VLAN
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String no_port_vlan_scheduler_group(MplsTpCli cli, String[] params) {
	// Ignores params and names the primary VLAN stored by the last successful
	// port_vlan_scheduler_group call. If no such call has run, the field is still null.
	String cmds = "no port-vlan-scheduler group primary-vlan "+mPrimaryVlanId+"\n";
	return cli.doCmds(setContext(cmds));
    }

    /**
     * Configure LACP
     *
     * Possible parameters are<ul>
     * <li><i>port-priority</i>. Port priority, Format: <value - 255> (lowest priority value is the highest priority)
     * <li><i>wait-time</i>. wait time in seconds. format: <15-600> (For Passive mode) 
     * <li><i>timeout</i>. LACP time out stratedgy. format: (short | long) (For Active mode)
     * </ul>
     * All parameters are optional
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String lacp(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String cmds = null;
	String attrs = getCliParams(params, err);
	// Unlike most handlers here, err is not consulted, so a null result always reads "insufficient
	// params".
	if (attrs == null) {
	    return "insufficient params";
	}
	// Emits one "lacp" line per supplied item, in the order port-priority, wait-time, timeout. For
	// example, port-priority=10 and timeout=short give "lacp port-priority 10\nlacp timeout
	// short\n".
	String str = getAttributeValue("port-priority", params);
	if (!isEmpty(str)) {
	    if (cmds == null) {
		cmds = "lacp port-priority "+str;
	    } else {
		cmds += "\nlacp port-priority "+str;
	    }
	}
	str = getAttributeValue("wait-time", params);
	if (!isEmpty(str)) {
	    if (cmds == null) {
		cmds = "lacp wait-time "+str;
	    } else {
		cmds += "\nlacp wait-time "+str;
	    }
	}
	str = getAttributeValue("timeout", params);
	if (!isEmpty(str)) {
	    if (cmds == null) {
		cmds = "lacp timeout "+str;
	    } else {
		cmds += "\nlacp timeout "+str;
	    }
	}
	// Reached when params parsed, but none of the three LACP items was given.
	if (cmds == null) {
	    return "missing valid param";
	}
	return cli.doCmds(setContext(cmds+"\n"));

    }

    /**
     * Remove LACP configuration
     *
     * Possible parameters are<ul>
     * <li><i>what</i>. what to be removed. Format: (mode | mac | rate)
     * <li><i>port-priority</i>. Port priority, Format: <value - 255> (lowest priority value is the highest priority)
     * <li><i>wait-time</i>. wait time in seconds. format: <15-600> (For Passive mode) 
     * <li><i>timeout</i>. LACP time out stratedgy. format: (short | long) (For Active mode)
     * </ul>
     * All parameters are optional
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String no_lacp(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String cmds = null;
	// This uses getCliAttributeValues instead of getCliParams. A null result returns "insufficient
	// params" without consulting err.
	String attrs = getCliAttributeValues(params, err);
	if (attrs == null) {
	    return "insufficient params";
	}
	// A non-empty "what" is sent alone and returns at once, so the per-item removals below are
	// skipped. For example, what=mac sends "no lacp mac".
	String str = getAttributeValue("what", params);
	if (!isEmpty(str)) {
	    return cli.doCmds(setContext("no lacp "+str+"\n"));
	}
	// For these items, only presence matters. Their values are not sent, because each "no" form
	// takes no argument.
	str = getAttributeValue("port-priority", params);
	if (!isEmpty(str)) {
	    if (cmds == null) {
		cmds = "no lacp port-priority";
	    } else {
		cmds += "\nno lacp port-priority";
	    }
	}
	str = getAttributeValue("wait-time", params);
	if (!isEmpty(str)) {
	    if (cmds == null) {
		cmds = "no lacp wait-time";
	    } else {
		cmds += "\nno lacp wait-time";
	    }
	}
	str = getAttributeValue("timeout", params);
	if (!isEmpty(str)) {
	    if (cmds == null) {
		cmds = "no lacp timeout";
	    } else {
		cmds += "\nno lacp timeout";
	    }
	}
	if (cmds == null) {
	    return "missing valid param";
	}
	return cli.doCmds(setContext(cmds+"\n"));

    }

    /**
     * Add to a port-channel group
     *
     * port-channel ID must be supplied along with the port ID.
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String add_to_port_channel(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	// The "port-channel" name is passed separately to getCliParams. A null result returns
	// "insufficient params" without consulting err.
	String attrs = getCliParams(params, new String[]{"port-channel"}, err);
	if (attrs == null) return "insufficient params";

	String id = getAttributeValue("port-channel");
	if (id == null || id.trim().equals("")) return "empty port-channel";
	//
	// Need to check if id actually exists
	//
	BaseObject pc = getObject(id);
	// The name must resolve to a PortChannel object. Any other object, or no object at all, is
	// rejected before anything is sent to the device.
	if (pc == null || !(pc instanceof PortChannel)) return "object named '"+id+"' either does not exist or is not a port-channel";
	// mPortChannelId is assigned from the channel object before the device command runs. It keeps
	// that value even if the device rejects the command.
	mPortChannelId = ((PortChannel)pc).getPortChannelId();
	// The device-side channel number comes from the PortChannel object, not from the
	// "port-channel" parameter, which is the object name used for lookup.
	String cmds = "channel-group "+mPortChannelId+" "+attrs+"\n";
	String ret = cli.doCmds(setContext(cmds));
	// The port is recorded in the channel's model only after the device accepts the command. A
	// rejected command leaves the model unchanged.
	if (!ret.startsWith("OK")) return ret;
	((PortChannel)pc).addPort(mName);
	return ret;
    }

    /**
     * Remove from a port channel group
     *
     * port-channel ID must be supplied along with the port ID.
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String remove_from_port_channel(MplsTpCli cli, String[] params) {
	String id = getAttributeValue("port-channel");
	if (id == null || id.trim().equals("")) return "empty port-channel";
	//
	// Need to check if id actually exists
	//
	BaseObject pc = getObject(id);
	if (pc == null || !(pc instanceof PortChannel)) return "object named '"+id+"' either does not exist or is not a port-channel";
	// The device command does not name a channel. The looked-up object is used only to check the
	// name and to update its model membership after an "OK" reply.
	String cmds = "no channel-group\n";
	String ret = cli.doCmds(setContext(cmds));
	if (!ret.startsWith("OK")) return ret;
	((PortChannel)pc).removePort(mName);
	return ret;
    }

    //
    // Physical port operations
    //

    /**
     * Set SSM enable/disable
     *
     * The paramemter is <i>admin-state</i>. Format: (enable | disable) default value is disabled
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String ssm_admin_state(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) {
	    return "insufficient arguments";
	}
	String cmds = "ssm "+attrs+"\n";
	return cli.doCmds(setContext(cmds));
    }

    /**
     * Add SSM OUI Value and Entry
     *
     * Parameters are<ul>
     * <li><i>oui-id</i>. organization unique id for the ssm oui configuration. Format: <1 - 4>
     * <li><i>oui-value</i>. organization unique id value. Format: (xx-xx-xx - 0-255,0-255,0-255)
     * <li><i>oui-fields</i>. fields to be used for ourganization unique id. Format: (oui-subcode|end) (For Active mode)
     * </ul>
     * All parameters must be supplied
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String ssm_oui(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) {
	    return "insufficient arguments";
	}
	String cmds = "ssm "+attrs+"\n";
	return cli.doCmds(setContext(cmds));
    }

    /**
     * Remove SSM OUI Configuration Value and Entry
     *
     * This command does not require any parameter
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String no_ssm_oui(MplsTpCli cli, String[] params) {
	return cli.doCmds(setContext("no ssm oui\n"));
    }

    /**
     * Set SSM Extended TLV Transmission
     *
     * The parameter is <i>nRevertive</i>.  Format: (enable | disable)
     * This parameter is optional
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String ssm_enet(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	// This is the only setter here that runs with no parameters. A null attrs sends "ssm enet "
	// followed by a newline.
	String cmds = "ssm enet "+(attrs==null?"":attrs)+"\n";
	return cli.doCmds(setContext(cmds));
    }

    /**
     * Set SSM DNU Admin State
     *
     * The parameter are<ul>
     * <li><i>admin-state</i>. DNU admin state. Format: (active | standby)
     * <li><i>port-priority</i>. port priority used to compare with received DNU TLVs. format: <value - 255> (lowest priority value is the highest priority)
     * </ul>
     * Both paramenters must be supplied
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String ssm_enet_dnu_admin_state(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) return "insufficient arguments";
	String cmds = "ssm enet "+attrs+"\n";
	return cli.doCmds(setContext(cmds));
    }

    /**
     * Set extended TLV
     *
     *
     * The parameters are<ul>
     * <li><i>tlv-id</i>.  Format: <1 - 4>
     * <li><i>oui</i>.  Format: (xx-xx-xx - 0-255,0-255,0-255) 
     * <li><i>ssub-code</i>.  Format: <0 - 255>
     * <li><i>tlv-subtype</i>.  Format: <0 - 2>
     * <li><i>data</i>.  Format: string
     * </ul>
     * All parameters are optional
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String ssm_transport_channel(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) return "insufficient arguments";
	String cmds = "ssm "+attrs+"\n";
	return cli.doCmds(setContext(cmds));
    }

    /**
     * Delete extended TLV
     *
     * This command does not require any parameter
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String no_ssm_transport_channel(MplsTpCli cli, String[] params) {
	return cli.doCmds(setContext("no ssm transport channel\n"));
    }

    /**
     * Set ethernet OAM
     *
     * Parameters are (enable | disable)
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String ethernet_oam(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) return "insufficient arguments";
	// The parsed attributes make up the entire command line, with no keyword added in front.
	String cmds = attrs+"\n";
	return cli.doCmds(setContext(cmds));
    }

    /**
     * Set ethernet OAM mode 
     *
     * Parameters are (active | mode | passive)
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String ethernet_oam_mode(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) return "insufficient arguments";
	String cmds = "ethernet-oam "+attrs+"\n";
	return cli.doCmds(setContext(cmds));
    }

    /**
     * Set remote loopback
     *
     * Parameters are (disable loopback |  enable loopback recieved-packet  |  enable loopback send-and-received-packet)
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String ethernet_oam_remote_loopback(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) return "insufficient arguments";
	String cmds = "ethernet-oam "+attrs+"\n";
	return cli.doCmds(setContext(cmds));
    }

    /**
     * Enable or disable local loopback
     *
     * Parameters are (enable | disable )
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String ethernet_oam_local_loopback(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) return "insufficient arguments";
	String cmds = "ethernet-oam "+attrs+"\n";
	return cli.doCmds(setContext(cmds));
    }

    /**
     * Enable link monitoring
     *
     * Parameters are <ul>
     * <li><i>link-monitor</i>. Format: (disable|enable)
     * <li><i>event</i>. Format: (frame|frame-period|frame-sec-summary
     * </ul>
     * Both parameters must be supplied
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String ethernet_oam_link_monitor(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) return "insufficient arguments";
	String lm = getAttributeValue("link-monitor");
	if (isEmpty(lm)) return "missing link-monitor";
	String e = getAttributeValue("event");
	if (isEmpty(e)) return "missing event";
	// The event goes before the state. For example, event=frame and link-monitor=enable give
	// "ethernet-oam link-monitor frame enable".
	String cmds = "ethernet-oam link-monitor "+e+" "+lm+"\n";
	return cli.doCmds(setContext(cmds));
    }

    /**
     * Undo enable disable link monitoring
     *
     * Parameters are <ul>
     * <li><i>link-monitor</i>. Format (disable|enable)
     * <li><i>event</i>. Format: (frame|frame-period|frame-sec-summary
     * </ul>
     * Both parameters must be supplied
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String undo_ethernet_oam_link_monitor(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) return "insufficient arguments";
	String lm = getAttributeValue("link-monitor");
	if (isEmpty(lm)) return "missing link-monitor";
	String e = getAttributeValue("event");
	if (isEmpty(e)) return "missing event";
	// Swaps the state so that replaying this reverses ethernet_oam_link_monitor. "enable" is
	// tested first, and "disable" does not contain "enable", so the two cases cannot both match.
	// Any other value is sent unchanged.
	if (lm.indexOf("enable") >= 0) lm = "disable";
	else if (lm.indexOf("disable") >= 0) lm = "enable";
	String cmds = "ethernet-oam link-monitor "+e+" "+lm+"\n";
	return cli.doCmds(setContext(cmds));
    }

    /**
     * Set windows size for error event
     *
     * Parameters are <ul>
     * <li><i>window</i>. windows size <500-60000>
     * <li><i>event</i>. Format: (frame|frame-period|frame-sec-summary
     * </ul>
     * Both parameters must be supplied
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String ethernet_oam_link_monitor_window_size(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) return "insufficient arguments";
	String window = getAttributeValue("window");
	if (isEmpty(window)) return "missing window";
	String e = getAttributeValue("event");
	if (isEmpty(e)) return "missing event";
	// For example, event=frame and window=1000 give "ethernet-oam link-monitor frame window 1000".
	String cmds = "ethernet-oam link-monitor "+e+" window "+window+"\n";
	return cli.doCmds(setContext(cmds));
    }

    /**
     * Disable link monitoring
     *
     * Parameters are <ul>
     * <li><i>mode</i>. Format: (enable|disable)
     * <li><i>event</i>. Format: (frame|frame-period|frame-sec-summary
     * </ul>
     * Both parameters must be supplied
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String no_ethernet_oam_link_monitor(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) return "insufficient arguments";
	String mode = getAttributeValue("mode");
	if (isEmpty(mode)) return "missing mode";
	String e = getAttributeValue("event");
	if (isEmpty(e)) return "missing event";
	// The mode goes after the event, in the same order as the enabling command.
	String cmds = "no ethernet-oam link-monitor "+e+" "+mode+"\n";
	return cli.doCmds(setContext(cmds));
    }

    /**
     * Configure the window for counting frame error
     *
     * Parameters are <ul>
     * <li><i>failure-mode</i>. Format: (below-mode | above-mode)
     * <li><i>row-number</i>. Format: <64-100>
     * <li><i>attack-time</i>. Format: <1-15>
     * </ul>
     * All parameters are optional
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String ethernet_oam_link_monitor_frame_window(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) return "insufficient arguments";
	String cmds = "ethernet-oam link-monitor "+attrs+"\n";
	return cli.doCmds(setContext(cmds));
    }

    /**
     * Configure the threshold for counting the the number of frame error events
     *
     * Parameters are <ul>
     * <li><i>failure-mode</i>. Format: below-mode | above-mode
     * <li><i>monitor-window</i>. Format: <number>(ds|sec),
     * <li><i>failure-count</i>. Format: <number>(ms| secs | mins)
     * <li><i>vlan</i>. Format:(no-recurrent | recurrent)
     * <li><i>vlan</i>. Format: <vlan-id range>
     * </ul>
     * No required paramter
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String ethernet_oam_link_monitor_frame_sec_summary(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) return "insufficient arguments";
	String cmds = "ethernet-oam link-monitor frame-sec-summary "+attrs+"\n";
	return cli.doCmds(setContext(cmds));
    }

    /**
     * Configure the threshold for errored frame seconds summary
     *
     * Parameters are <ul>
     * <li><i>failure-mode</i>. Format: below-mode | above-mode
     * <li><i>monitor-window</i>. Format: <number>(ds|sec),
     * <li><i>failure-count</i>. Format: <number>(ms| secs | mins)
     * <li><i>vlan</i>. Format:(no-recurrent | recurrent)
     * <li><i>vlan</i>. Format: <vlan-id range>
     * </ul>
     * All paramters are optional
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String ethernet_oam_link_monitor_frame_sec_summary_threshold(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) return "insufficient arguments";
	String cmds = "ethernet-oam link-monitor frame-sec-summary "+attrs+"\n";
	return cli.doCmds(setContext(cmds));
    }

    /**
     * Configure the threshold for counting the the number of errored frame error events
     *
     * Parameters are <ul>
     * <li><i>count</i>. Format: <1-60000>,
     * <li><i>event</i>. Format: (frame|frame-period|frame-sec-summary
     * </ul>
     * Both parameters must be supplied
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String ethernet_oam_link_monitor_threshold_error_count(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) return "insufficient arguments";
	String c = getAttributeValue("count");
	if (isEmpty(c)) return "missing count";
	String e = getAttributeValue("event");
	if (isEmpty(e)) return "missing event";
	// For example, event=frame and count=10 give "ethernet-oam link-monitor frame threshold 10".
	String cmds = "ethernet-oam link-monitor "+e+" threshold "+c+"\n";
	return cli.doCmds(setContext(cmds));
    }

    /**
     * Configure the triggerig state for critical faiure off a fault alarm. This is used when Ethernet OAM is in active mode
     *
     * Parameters are <ul>
     * <li><i>state</i>. Format: (enable|disable)
     * <li><i>event</i>. Format: (critical-event|dying-gasp)
     * </ul>
     * Both parameters must be supplied
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String ethernet_oam_critical_event(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) return "insufficient arguments";
	String c = getAttributeValue("state");
	if (isEmpty(c)) return "missing state";
	String e = getAttributeValue("event");
	if (isEmpty(e)) return "missing event";
	// The event keyword goes before the state. For example, event=dying-gasp and state=enable give
	// "ethernet-oam dying-gasp enable".
	String cmds = "ethernet-oam "+e+" "+c+"\n";
	return cli.doCmds(setContext(cmds));
    }
    /**
     * Create function, sets the port name
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String create(MplsTpCli cli, String[] params) {
	// The port's own model name becomes its name on the device.
	return cli.doCmds(setContext("name "+mName+"\n"));
    }

    /**
     * Delete function
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String delete(MplsTpCli cli, String[] params) {
	BaseObject p = getShelf();
	// Both command blocks go to one doCmds call, so shutdown inside the port context runs before
	// the interface is removed in shelf context. The port needs a shelf, or p.setContext throws.
	return cli.doCmds(setContext("shutdown\n")+
			 p.setContext("no interface "+getPhyPortType()+" "+getPortId()+"\n"));
    }

    /**
     * Set storm control operation mode 
     *
     * Parameters are <ul>
     * <li><i>storm-control</i>. storm-control mode. format: (drop-higher-pif | drop-all)
     * <li><i>threshold</i>. storm control threshhold, should not be nil. format: <0-100>
     * </ul>
     * All parameters must be supplied
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String storm_control(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) return "insufficient arguments";
	String s = getAttributeValue("storm-control");
	if (isEmpty(s)) return "missing storm-control";
	String t = getAttributeValue("threshold");
	if (isEmpty(t)) return "missing threshold";
	// For example, storm-control=drop-all and threshold=50 give "storm-control drop-all threshold
	// 50".
	String cmds = "storm-control "+s+" threshold "+t+"\n";
	return cli.doCmds(setContext(cmds));
    }

    /**
     * Remove storm control
     *
     * Parameters are <ul>
     * <li><i>storm-control</i>. storm-control mode. format: (drop-higher-pif | drop-all)
     * </ul>
     * Parameter must be supplied
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String no_storm_control(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) return "insufficient arguments";
	String s = getAttributeValue("storm-control");
	if (isEmpty(s)) return "missing storm-control";
	String cmds = "no storm-control "+s+"\n";
	return cli.doCmds(setContext(cmds));
    }

    /**
     * Set signal degrade or signal failure error event monitoring window size
     *
     * Parameters are <ul>
     * <li><i>signal-degraded</i>. signal degrade monitoring window size. format: <0-100>
     * <li><i>signal-failure</i>. signal failure monitoring window size. format: <0-100>
     * </ul>
     * At least one parameter must be supplied
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String link_monitor_window_size(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) return "insufficient arguments";
	String cmds = "link-monitor";
	String str = getAttributeValue("signal-degraded");
	// Only one window is set per call. signal-degraded wins when both are given, and
	// signal-failure is used only when signal-degraded is empty.
	if (!isEmpty(str)) {
	    cmds += " signal-degraded window "+str;
	} else {
	    str = getAttributeValue("signal-failure");
	    if (isEmpty(str)) return "missing window definition";
	    cmds += " signal-failure window "+str;
	}
	return cli.doCmds(setContext(cmds+"\n"));
    }

    /**
     * Remove link monitoring of an event
     *
     * Parameters are <ul>
     * <li><i>event</i>. monitored event
     * <li><i>mode</i>. monitoring mode
     * </ul>
     * All parameters must be supplied
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String no_link_monitor(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) return "insufficient arguments";
	// Both event and mode are required and are emitted in that order. For example, event=x and
	// mode=y give "no link-monitor x y".
	String cmds = "no link-monitor";
	String str = getAttributeValue("event");
	if (!isEmpty(str)) {
	    cmds += " "+str;
	} else return "missing event";
	str = getAttributeValue("mode");
	if (!isEmpty(str)) {
	    cmds += " "+str;
	} else return "missing mode";
	return cli.doCmds(setContext(cmds+"\n"));
    }

    /**
     * Set link monitoring threshold of an event
     *
     * Parameters are <ul>
     * <li><i>event</i>. monitored event
     * <li><i>threshold</i>. event threshold
     * </ul>
     * All parameters must be supplied
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String link_monitor(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) return "insufficient arguments";
	String cmds = "link-monitor";
	String str = getAttributeValue("event");
	if (!isEmpty(str)) {
	    cmds += " "+str;
	} else return "missing event";
	str = getAttributeValue("threshold");
	if (!isEmpty(str)) {
	    cmds += " threshold "+str;
	} else return "missing threshold";
	return cli.doCmds(setContext(cmds+"\n"));
    }

    /**
     * Enable or disable signal degrade and signal failure monitorng of LoS and LoF
     *
     * Parameters are <ul>
     * <li><i>state</i>. Enable | disable
     * <li><i>event</i>. Event. format: LoF | LoF
     * </ul>
     * All parameters must be supplied
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String set_link_monitor(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) return "insufficient arguments";
	String cmds = "link-monitor";
	String str = getAttributeValue("state");
	if (!isEmpty(str)) {
	    cmds += " "+str;
	} else return "missing state";
	str = getAttributeValue("event");
	if (!isEmpty(str)) {
	    cmds += " "+str;
	} else return "missing event";
	return cli.doCmds(setContext(cmds+"\n"));
    }

    /**
     * Configure link-down
     *
     * Parameters are <ul>
     * <li><i>state</i>. enable | disable
     * <li><i>mode</i>. Either remote_fault or link_fault event
     * </ul>
     * All parameters must be supplied
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String link_down(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) return "insufficient arguments";
	String cmds = "link-down";
	String str = getAttributeValue("state");
	if (!isEmpty(str)) {
	    cmds += " "+str;
	} else return "missing state";
	str = getAttributeValue("mode");
	if (!isEmpty(str)) {
	    cmds += " "+str;
	} else return "missing mode";
	return cli.doCmds(setContext(cmds+"\n"));
    }

    /**
     * Configure link flap monitoring
     *
     * Parameters are <ul>
     * <li><i>link-flap-monitor</i>. enable | disable
     * <li><i>monitor-window</i>. <number>(ds | seconds). Max 25 secs, Min 1 ds
     * <li><i>flap-number</i>. format: <5-20>
     * <li><i>clear-window</i>. format: <number>(seconds | mins)
     * </ul>
     * link-flap-monitor must be supplied, the others are optional
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String set_link_flap_monitor(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) return "insufficient arguments";
	String cmds = "set link-flap-monitor";
	String str = getAttributeValue("link-flap-monitor");
	if (!isEmpty(str)) {
	    // "disable" is sent at once, and any monitor-window, flap-number or clear-window values
	    // are ignored.
	    if (str.trim().equals("disable")) {
		cmds += " "+str;
		return cli.doCmds(setContext(cmds+"\n"));
	    } else if (str.trim().equals("enable")) {
		cmds += " "+str;
	    }
	} else return "missing link-flap-monitor";
	str = getAttributeValue("monitor-window");
	if (!isEmpty(str)) {
	    cmds += " monitor-window "+str;
	}
	str = getAttributeValue("flap-number");
	if (!isEmpty(str)) {
	    cmds += " flap-number "+str;
	}
	str = getAttributeValue("clear-window");
	if (!isEmpty(str)) {
	    cmds += " clear-window "+str;
	}
	return cli.doCmds(setContext(cmds+"\n"));
    }

    /**
     * Command to set an IPG
     *
     * Parameters are <ul>
     * <li><i>ipg</i>. valid values: (8,12,16,20,18). default: 12
     * </ul>
     * Parameter must be supplied
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String ipg(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) {
	    if (err.size() > 0) return err.firstElement();
	    return "insufficient params";
	}
	// The parsed attributes are sent as the whole command line. The params must therefore already
	// form a valid ipg command.
	return cli.doCmds(setContext(attrs+"\n"));
    }

    /**
     * Command to enable port SNMP trap notification
     *
     * Parameters are <ul>
     * <li><i>linkup</i>. linkup trap
     * <li><i>linkdn</i>. link down trap
     * </ul>
     * Parameter must be supplied
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String port_snmp_trap(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) {
	    if (err.size() > 0) return err.firstElement();
	    return "insufficient params";
	}
	// The attributes are placed after the "port" keyword. The "no port" form below mirrors this,
	// so undo removes the same trap.
	return cli.doCmds(setContext("port "+attrs+"\n"));
    }

    /**
     * Command to disable port SNMP trap notification
     *
     * Parameters are <ul>
     * <li><i>linkup</i>. linkup trap
     * <li><i>linkdn</i>. link down trap
     * </ul>
     * Parameter must be supplied
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String no_port_snmp_trap(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) {
	    if (err.size() > 0) return err.firstElement();
	    return "insufficient params";
	}
	return cli.doCmds(setContext("no port "+attrs+"\n"));
    }

    /**
     * Command to enable ethernet negotiation for flow control.
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String negotiation(MplsTpCli cli, String[] params) {
	return cli.doCmds(setContext("negotiation\n"));
    }

    /**
     * Command no ethernet negotiation for flow control.
     *
     * This command does not require any parameter
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String no_negotiation(MplsTpCli cli, String[] params) {
	return cli.doCmds(setContext("no negotiation\n"));
    }

    /**
     * Command to set speed on a port
     *
     * Parameter is <ul>
     * <li><i>speed</i>. speed, should be set to (auto | 1000g | 100g | 10g | 1g (default)
     * </ul>
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String speed(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) {
	    if (err.size() > 0) return err.firstElement();
	    return "insufficient params";
	}
	// The attributes are sent verbatim as the command line, so the speed keyword must be part of
	// them.
	return cli.doCmds(setContext(attrs+"\n"));
    }

    /**
     * Command no speed on a port
     *
     * This command does not require any parameter
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String no_speed(MplsTpCli cli, String[] params) {
	return cli.doCmds(setContext("no speed\n"));
    }

    /**
     * Command to Enable or disable Flow Control
     *
     * Parameters are <ul>
     * <li><i>operation</i>. flow control operation
     * <li><i>state</i>. flow control state
     * </ul>
     * Both parameters must be supplied
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String flowcontrol(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) {
	    if (err.size() > 0) return err.firstElement();
	    return "insufficient params";
	}
	String cmds = "flowcontrol";
	String s = getAttributeValue("operation");
	if (isEmpty(s)) return "missing operation";
	cmds += " "+s;
	s = getAttributeValue("state");
	if (isEmpty(s)) return "missing state";
	cmds += " "+s;
	// The operation goes before the state. For example, operation=send and state=on give
	// "flowcontrol send on".
	return cli.doCmds(setContext(cmds+"\n"));
    }

    /**
     * Command to Enable or disable Far-end Fault Indication
     *
     * Parameter is <ul>
     * <li><i>far_end_fault_indication</i>. disable | enable (default)
     * </ul>
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String far_end_fault_indication(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) {
	    if (err.size() > 0) return err.firstElement();
	    return "insufficient params";
	}
	return cli.doCmds(setContext(attrs+"\n"));
    }
	    
    /**
     * Configure the Management Information Base (MIB) objects to collect the port statistics, such as utilization in percent,
     * error frames, ethernet statistics, maximum time interval between failures and so on
     *
     * Parameters are <ul>
     * <li><i>collection history</i> . index. format: <1-65535>
     * <li><i>buckets</i>. none | all
     * <li><i>interval</i>. none | all
     * <li><i>owner</i>. contact info| - who to contact in case error detected
     * </ul>
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String rmon_collection_history(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) {
	    if (err.size() > 0) return err.firstElement();
	    return "insufficient params";
	}
	String cmds = "rmon collection history";
	// The attribute name contains a space. Callers must send exactly "collection history".
	String str = getAttributeValue("collection history");
	if (isEmpty(str)) return "missing collection history index";
	// Words are emitted in the order index, buckets, interval, owner, and only the index is
	// required. For example, index 5 and owner x give "rmon collection history 5 owner x".
	cmds += " "+str;
	str = getAttributeValue("buckets");
	if (!isEmpty(str)) {
	    cmds += " buckets "+str;
	}
	str = getAttributeValue("interval");
	if (!isEmpty(str)) {
	    cmds += " interval "+str;
	}
	str = getAttributeValue("owner");
	if (!isEmpty(str)) {
	    cmds += " owner "+str;
	}
	return cli.doCmds(setContext(cmds+"\n"));
    }

    /**
     * Reset the Management Information Base (MIB) objects to collect the port statistics
     *
     * Parameters are <ul>
     * <li><i>collection history</i> . index. format: <1-65535>
     * </ul>
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String no_rmon_collection_history(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) {
	    if (err.size() > 0) return err.firstElement();
	    return "insufficient params";
	}
	String cmds = "no rmon collection history";
	String str = getAttributeValue("collection history");
	if (isEmpty(str)) return "missing collection history index";
	cmds += " "+str;
	return cli.doCmds(setContext(cmds+"\n"));
    }

    /**
     * Collects the information and statistics about packets sent or received
     *
     * Parameters are <ul>
     * <li><i>collection_stats</i> . stats index, valid valuel  <1-65535> 
     * <li><i>owner</i>. string (127) | - who to contact in case error detected
     * </ul>
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String rmon_collection_stats(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) {
	    if (err.size() > 0) return err.firstElement();
	    return "insufficient params";
	}
	String cmds = "rmon collection stats";
	// This reads from the passed params, while the history handlers use the one-argument lookup.
	String str = getAttributeValue("collection_stats", params);
	if (isEmpty(str)) return "missing collection stats index";
	cmds += " "+str;
	str = getAttributeValue("owner", params);
	if (!isEmpty(str)) {
	    cmds += " owner "+str;
	}
	return cli.doCmds(setContext(cmds+"\n"));
    }

    /**
     * Reset stats collection
     *
     * Parameters are <ul>
     * <li><i>collection_stats</i> . index. format: <1-65535>
     * </ul>
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String no_rmon_collection_stats(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (attrs == null) {
	    if (err.size() > 0) return err.firstElement();
	    return "insufficient params";
	}
	String cmds = "no rmon collection stats";
	String str = getAttributeValue("collection_stats", params);
	if (isEmpty(str)) return "missing collection stats index";
	cmds += " "+str;
	return cli.doCmds(setContext(cmds+"\n"));
    }

    /**
     * Retrieves port interface information. this is a do command and does not require setting context.
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String get(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
        String attrs = getCliParams(params, err);
	if (attrs == null) {
	    attrs = "";
	}
	// The shelf must be a Shelf, or the cast throws ClassCastException. Only an "OK"-prefixed show
	// reply goes on to be parsed.
	Shelf shelf = (Shelf)getShelf();
	String cmd = "interface "+getPhyPortType()+" "+getPortId();
	Vector<String> buf = new Vector<String>();
	String ret = shelf.show(cli, cmd, buf);
	if (!ret.startsWith("OK")) {
	    return ret;
	}
	boolean found = false;
	// Stops after the first line containing "line protocol". A copy of that line, starting at the
	// phrase, is inserted at index i, so the copy comes before the original full line. Setting
	// found ends the loop before the shifted original is examined again.
	for (int i=0; i< buf.size()&!found; i++) {
	    int p=buf.elementAt(i).indexOf("line protocol");
	    if (p >= 0) {
		found=true;
		// Substring from the phrase to the end of the line. For "x y, line protocol up", it is
		// "line protocol up".
		String str = buf.elementAt(i).substring(p);
		//
		// need to add this in the begining for getshowresponse. The next field is offset since it delimits fields.
		//
		buf.add(i, str);
	    }
	}
	// The rebuilt buffer goes to getShowResponse with null as the first argument. The original
	// show status is kept in ret.
	return makeResp(getShowResponse(null, buf), ret); 
    }

    /**
     * Retrieves port interface information. this is a do command and does not require setting context.
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String get_old(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
        String attrs = getCliParams(params, err);
	if (attrs == null) {
	    attrs = "";
	}
	Shelf shelf = (Shelf)getShelf();
	String cmd = "interface "+getPhyPortType()+" "+getPortId();
	// Passes the caller's params straight to show, without the line-protocol rework that get
	// performs.
	return shelf.show(cli, cmd, params);
    }

    public String get_interface_info(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
        String attrs = getCliParams(params, err);
	if (attrs == null) {
	    attrs = "";
	}

	Shelf shelf = (Shelf)getShelf();
	String cmd = "interface "+getPhyPortType()+" "+getPortId();
	Vector<String> buf = new Vector<String>();
	String ret = shelf.show(cli, cmd, buf);
	if (!ret.startsWith("OK")) {
	    return ret;
	}
	System.out.println("PhyPort.get_interface_info: show result => buf= "+buf.size()+", ret= "+ret);
	Vector<String> b = new Vector<String>();
	boolean done=false;
	// Flattens each buffered chunk into lines and builds a fresh list of "label : value" rows.
	// Lines that match none of the branches below are dropped. The first line starting with "SD
	// set" sets done, and both loop conditions test !done, so that line and everything after it
	// never reach the result.
	for (int i=0; i< buf.size()&!done; i++) {
	    String[] lines = buf.elementAt(i).split("\n");
	    for (int j=0; j<lines.length&!done; j++) {
		String str = lines[j].trim();
		if (str.equals("")) continue;
		if (str.startsWith("SD set")) {
		    //
		    // prune the rest of it
		    //
		    done = true;
		    continue;
		} else if (str.indexOf("line protocol") >= 0) {
		    // Splits a "line protocol" line at its first comma. The text before the comma ends
		    // with the admin state after its last space. For example, "a b c, line protocol d"
		    // gives "Interface ID : a b", "Admin Status : c" and then "line protocol d". A line
		    // with no comma, or no space before the comma, aborts the whole call with an error
		    // string.
		    int p = str.indexOf(',');
		    if (p < 0) return "Invalid show output "+str+" - missing ','";
		    String f = str.substring(0, p).trim();
		    int q = f.lastIndexOf(' ');
		    if (q < 0) return "Invalid show output "+str+" - missing space before ','";
		    b.add("Interface ID : "+f.substring(0,q));
		    b.add("Admin Status : "+f.substring(q).trim());
		    b.add(str.substring(p+1).trim());
		    continue;
		} else if (str.indexOf("LANPHY") >= 0) {
		    //"                     LANPHY, Full-Duplex, 1Gbps, media type is RJ45, 1:1 compression, 50% GFP overhead"
		    String[] w = str.split(",");
		    // Each comma field is tested against the keywords in this order, and the first match
		    // wins. A field holding both "MTU" and "bps" is therefore reported only as MTU. Fields
		    // matching no keyword are skipped. LANPHY, Duplex and Speed keep the field untrimmed,
		    // including its leading space.
		    for (int k=0;k<w.length; k++) {
			if(w[k].indexOf("LANPHY") >= 0) {
			    b.add("LANPHY : "+w[k]);
			} else if (w[k].indexOf("MTU") >= 0) {
			    int p = w[k].indexOf("MTU");
			    // Skips the three characters of the keyword and trims the rest. For example, " MTU
			    // 1500" gives "MTU : 1500".
			    b.add("MTU : "+w[k].substring(p+3).trim());
			} else if (w[k].indexOf("IPG") >= 0) {
			    int p = w[k].indexOf("IPG");
			    b.add("IPG : "+w[k].substring(p+3).trim());
			} else if (w[k].indexOf("Duplex") >= 0) {
			    b.add("Duplex : "+w[k]);
			} else if (w[k].indexOf("bps") >= 0) {
			    b.add("Speed : "+w[k]);
			}
		    }
		    continue;
		} else if (str.indexOf("HOL Block Prevention") >= 0) {
		    // Takes the text from the last space onward, so the value keeps one leading space. A
		    // line without a space keeps the whole line.
		    b.add("HOL Block Prevention : "+str.substring(str.lastIndexOf(' ')));
		    continue;
		} else if (str.indexOf("Input flow-control") >= 0) {
		    // Each comma field goes in as its own row, untrimmed and without a label. Unlike the
		    // other branches, this one has no continue, but nothing follows it in the loop.
		    String[] w = str.split(",");
		    for (int k=0;k<w.length; k++) {
			b.add(w[k]);
		    }
		}
	    }
	}
	return makeResp(getShowResponse(null, b), ret);
    }

   /**
     * Retrieves port stats reception counter information. this is a do command and does not require setting context.
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String get_Reception_Counters(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
        String attrs = getCliParams(params, err);
	if (attrs == null) {
	    attrs = "";
	}
	Shelf shelf = (Shelf)getShelf();
	String cmd = "interface "+getPhyPortType()+" "+getPortId();
	// Appends list_name=Reception_Counters to the caller's params, so show returns only that list
	// for this interface.
	return shelf.show(cli, cmd, addParams(params, new String[]{"list_name=Reception_Counters"}));
    }

    /**
     * Retrieves port stats transmission counter information. this is a do command and does not require setting context.
     *
     * @param cli MplsTp cli reference
     * @param params parameter name=value array
     * @return command response
     */
    public String get_Transmission_Counters(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
        String attrs = getCliParams(params, err);
	if (attrs == null) {
	    attrs = "";
	}
	Shelf shelf = (Shelf)getShelf();
	String cmd = "interface "+getPhyPortType()+" "+getPortId();
	// Like get_Reception_Counters, but it selects the Transmission_Counters list.
	return shelf.show(cli, cmd, addParams(params, new String[]{"list_name=Transmission_Counters"}));
    }

    public String get_service_vlan_pvid(MplsTpCli cli, String[] params) {
    	Vector<String> err = new Vector<String>();
    	String attrs = getCliParams(params, err);
    	if (attrs == null) {
    	    attrs = "";
    	}
    	Shelf shelf = (Shelf)getShelf();
    	// Shows the shelf-wide table, not a per-interface one. Only rows matching this port's key
    	// are meant to survive the filter below.
    	String cmd = "service vlan pvid";
    	Vector<String> buf = new Vector<String>();
    	String ret = shelf.show(cli, cmd, buf);
    	System.out.println("PhyPort.get_service_vlan_pvid: resp=> '"+ret+"'");
    	if (!ret.startsWith("OK")) {
    		return ret;
    	}
    	Vector<Integer> c = new Vector<Integer>();
    	c.add(1);
    	Vector<String> k = new Vector<String>();
    	// The key is the CLI port type glued to the port ID with no space. For type "gi" and ID
    	// "1/2", it is "gi1/2". An fe port yields "fastethernet1/2". The key is paired with column
    	// index 1 of the table.
    	k.add(getPhyPortType()+getPortId());
    	return makeResp(getShowResponseFromTable(c, k, new String[]{"Service Vlan", "Port", "pvid"}, buf), ret);
    }

    public String get_service_vlan_cvlan(MplsTpCli cli, String[] params) {
    	Vector<String> err = new Vector<String>();
    	String attrs = getCliParams(params, err);
    	if (attrs == null) {
    		return "insufficient arguments";
    	}
    	String str = getAttributeValue("vlan-id");
    	if (isEmpty(str)) {
    		return "missing vlan-id";
    	}
    	Shelf shelf = (Shelf)getShelf();
    	String cmd = "service vlan cvlan";
    	Vector<String> buf = new Vector<String>();
    	String ret = shelf.show(cli, cmd, buf);
    	System.out.println("PhyPort.get_service_vlan_cvlan: resp=> '"+ret+"'");
    	if (!ret.startsWith("OK")) {
    		return ret;
    	}
        Vector<Integer> c = new Vector<Integer>();
        Vector<String> k = new Vector<String>();
        // Column 0 is paired with the requested vlan-id, and column 1 with this port's key. The
        // two vectors must stay the same length and in matching order.
        c.add(0); k.add(str);
        c.add(1); k.add(getPhyPortType()+getPortId());
        return makeResp(getShowResponseFromTable(c, k, new String[]{"Service Vlan", "Port", "Customer Vlan", "Untag-pep", "Untag-cep"}, buf), ret);
    }

    public String get_mac_address_table_static_unicast(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	// This tests isEmpty rather than null, so an empty attribute string is also rejected.
	if (isEmpty(attrs)) {
	    return "insufficient arguments";
	}
	String str = getAttributeValue("vlan");
	if (isEmpty(str)) {
	    return "missing vlan id";
	}
	
	Shelf shelf = (Shelf)getShelf();
	String cmd = "mac-address-table static unicast vlan "+str;
	if (this instanceof PhyPort) { 
	    	cmd += " interface "+getPhyPortType()+" "+getPortId();
		Vector<String> buf = new Vector<String>();
		String ret = shelf.show(cli, cmd, buf);
	    	if (!ret.startsWith("OK")) {
	    		return ret;
	    	}
		str = null;
		// Joins every buffered line with '\n' under the protocol-table key. An empty buffer leaves
		// str null, and that null is concatenated into the reply.
		for (int i=0; i<buf.size(); i++) {
		    if (str == null) {
			str = buf.elementAt(i);
		    } else {
			str += "\n"+buf.elementAt(i);
		    }
		}
		return makeResp("OK: protocol-table<=>"+str, ret);
	} else {
		return "Invalid object "+getID()+" for action "+"get_vpprotocol_tunnel";
	}

    }

    public String get_mac_address_table_static_multicast(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String attrs = getCliParams(params, err);
	if (isEmpty(attrs)) {
	    return "insufficient arguments";
	}
	String str = getAttributeValue("vlan");
	if (isEmpty(str)) {
	    return "missing vlan id";
	}
	
	Shelf shelf = (Shelf)getShelf();
	String cmd = "mac-address-table static multicast vlan "+str;
	if (this instanceof PhyPort) { 
	    	cmd += " interface "+getPhyPortType()+" "+getPortId();
		// Unlike the unicast variant, this returns the shelf's show reply directly, with no
		// reformatting.
		return shelf.show(cli, cmd, params);
	} else {
		return "Invalid object "+getID()+" for action "+"get_vpprotocol_tunnel";
	}

    }

    /**
     * Get Fac type for the port
     *
     * @return FAC type
     */
    public String getFacType() {
	// Returns "OCH" for every port, whatever its type.
	return "OCH";
    }

    /**
     * Get Facility ID
     *
     * @return facility AID
     */
    public String getAid() {
	BaseObject s = getShelf();
	// The facility AID joins shelf, first parent and port addresses with '-'. For example, shelf
	// 1, parent 2 and port 3 give "OCH-P-1-2-3". The shelf and a first parent must both exist.
	return "OCH-P-"+s.getAddress()+"-"+getParents().firstElement().getAddress()+"-"+getAddress(); 
    }

    /**
     * Provision an OCH equipment 
     *
     * Gets the parent node object and performs ent-och TBM command
     *
     * @param cli MplsTpCli object refenrece
     * @param params action parameters
     * @return action response (OK or ERROR: reason)
     */
    public String ent_eqpt(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String v = getCliParams(params, err);
	if (isEmpty(v)) {
	}
	// ent-och node-time ::::::IS argument 
	BaseObject n = getAncester();
	if (n == null || !(n instanceof Node)) {
	    return getID()+"'s ancester is invalid";
	}
	Node node = (Node)n;
	// Builds a colon-delimited command from the node's TID and the AID. For example, TID "N1" and
	// AID "OCH-P-1-2-3" give "ent-och:N1:OCH-P-1-2-3::::::IS". It is sent as is, without
	// setContext. The nearest Node ancestor is required, or an error string is returned.
	String cmd = "ent-och:"+node.getTID()+":"+getAid()+"::::::IS";
	return cli.doCmds(cmd+"\n");
    }

    /**
     * Delete an OCH equipment 
     *
     * Gets the parent node object and performs dlt-och TBM command
     *
     * @param cli MplsTpCli object refenrece
     * @param params action parameters
     * @return action response (OK or ERROR: reason)
     */
    public String dlt_eqpt(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String v = getCliParams(params, err);
	if (isEmpty(v)) {
	}
	// dlt-och node-time ::::::IS argument 
	BaseObject n = getAncester();
	if (n == null || !(n instanceof Node)) {
	    return getID()+"'s ancester is invalid";
	}
	Node node = (Node)n;
	// Same layout as ent_eqpt, with the dlt-och verb. It also goes out without interface context.
	String cmd = "dlt-och:"+node.getTID()+":"+getAid()+"::::::IS";
	return cli.doCmds(cmd+"\n");
    }

    /**
     * Modify an OCH equip entity attributes
     *
     * Gets the parent node object and performs ed-och TBM command
     *
     * @param cli MplsTpCli object refenrece
     * @param params action parameters
     * @return action response (OK or ERROR: reason)
     */
    public String ed_eqpt(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	String v = getCliParams(params, err);
	if (isEmpty(v)) {
	}
	// ed-och node-time ::::::IS argument 
	BaseObject n = getAncester();
	if (n == null || !(n instanceof Node)) {
	    return getID()+"'s ancester is invalid";
	}
	Node node = (Node)n;
	// Same layout as ent_eqpt, with the ed-och verb. No params are included in the command.
	String cmd = "ed-och:"+node.getTID()+":"+getAid()+"::::::IS";
	return cli.doCmds(cmd+"\n");
    }

    /**
     * Retrieve optical channel equip info
     *
     * Gets the parent node object and performs rtrv-och TBM command
     *
     * @param cli MplsTpCli object refenrece
     * @param params action parameters
     * @return action response (OK or ERROR: reason)
     */
    public String rtrv_eqpt(MplsTpCli cli, String[] params) {
	Vector<String> err = new Vector<String>();
	getCliParams(params, err);
	BaseObject n = getAncester();
	if (n == null || !(n instanceof Node)) {
	    return getID()+"'s ancester is invalid";
	}
	Node node = (Node)n;
	// The retrieve form ends after the AID with "::" and carries no state field.
	String cmd = "rtrv-och:"+node.getTID()+":"+getAid()+"::";
	Vector<String> buf = new Vector<String>();
	String ret = cli.sendComeandAndReceive(cmd+"\n", buf);
	if (!ret.startsWith("OK")) return ret;
	String str = null;
	// Keeps only non-empty lines, each trimmed, and joins them with '\n'. If every line is empty,
	// str stays null and is concatenated into the reply as such.
	for (int i=0; i<buf.size(); i++) {
	    if (!isEmpty(buf.elementAt(i))) {
		if (str == null) str = buf.elementAt(i).trim();
		else str += "\n"+buf.elementAt(i).trim();
	    }
	}
	return makeResp("OK: resp<=>"+str, ret);
    }

    /**
     * Undoes one numbered stage of a larger setup. Stages 1 to 4 each take their own step. Any
     * other stage value does nothing and returns "OK".
     */
    public String backout(int stage, MplsTpCli cli, String[] params) {
	if (stage == 1) {
	    // The result of no_service_policy is not checked, so stage 1 always ends in "OK".
	    no_service_policy(cli, params);
	} else if (stage == 2) {
	    if (mVlans != null) {
		// mVlans holds customer VLANs separated by ':'. For example, "10:20" removes 10, then 20.
		// The loop stops at the first removal whose reply is not exactly "OK". A null mVlans skips
		// the loop and returns "OK".
		String[] vlans = mVlans.split(":");
		for (int i=0; i<vlans.length; i++) {
		    String[] pm = new String[]{"customer-vlan="+vlans[i]};
		    String ret = no_switchport_customer_vlan(cli, pm);
		    // This needs the exact reply "OK", not a reply that merely starts with "OK" as
		    // elsewhere in this class. A reply such as "OK: ..." therefore counts as a failure
		    // here.
		    if (!ret.equals("OK")) {
			return "backout switchport customer-vlan "+vlans[i]+" failsed: "+ret;
		    }
		}
		return "OK";
	    }
	} else if (stage == 3) {
	    // The port is shut down before it leaves its channel group. If shutdown fails, no
	    // channel-group is never sent.
	    String ret = cli.doCmds(setContext("shutdown"));
	    if (!ret.equals("OK")) {
		return "backout shutdown phyport "+getPortId()+" failsed: "+ret;
	    }
	    ret = cli.doCmds(setContext("no channel-group"));
	    if (!ret.equals("OK")) {
		return "backout no channel-group "+getPortId()+" failsed: "+ret;
	    }
	} else if (stage == 4) {
	    BaseObject shelf = getShelf();
	    // Removes the whole interface in shelf context rather than port context. It needs a shelf,
	    // or getShelf() returns null and this line throws.
	    String ret = cli.doCmds(shelf.setContext("no interface "+getPhyPortType()+" "+getPortId()+"\n"));
	    if (!ret.equals("OK")) {
		return "backout shutdown phyport "+getPortId()+" failsed: "+ret;
	    }
	}
	return "OK";
    }
}
