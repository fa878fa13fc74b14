package welrivia.cats.mplstp;

/**
 * Constants for shelf types, internal commands and actions, the lookup helpers for shelf types
 * and internal commands, the context string builders, and the CLI login and prompt accessors.
 */
public abstract class Shelf extends Tl1Gen {
	
	/**
	 * These are the literal values of the internal command constants further down, not references
	 * to them. Renaming one of those constants without changing it here makes isInternalCmd stop
	 * recognising that command.
	 */
	public static final String mInternalCmds[] = {"set_cli_login_info", "backout", "disconnect", "backout_suite", "set_cli_prompts"};
	
	public static final String OBJ_TYPE_SHELF_M = "mShelf";
	public static final String OBJ_TYPE_SHELF_PSS = "PSSShelf";
	public static final String OBJ_TYPE_SHELF_PTS = "PTSShelf";
	public static final String OBJ_TYPE_SHELF_MAIN = "MainShelf";
	/**
	 * isShelf only tests membership, so the order of this array and the repeated mShelf entry do
	 * not change its result.
	 */
	public static final String mShelves[]= {OBJ_TYPE_SHELF_M, OBJ_TYPE_SHELF_PSS, OBJ_TYPE_SHELF_M, OBJ_TYPE_SHELF_PTS, OBJ_TYPE_SHELF_MAIN};

	/**
	 * The entries repeat (phy-port, port-channel and vlan appear more than once), so this is an
	 * ordered sequence and not a set. Removing duplicates or reordering changes its content.
	 */
	public static final String mBackoutList[] = {"lsp-scheduler", "port-vlan-scheduler", "port-scheduler", "scheduler-template", "phy-port",
			"port-channel", "policy-map-class", "policy-map", "policer","meter-profile", "class-map", "phy-port",	
			"port-channel", "vlan", "vlan-connection", "vlan-ctp", "pw-connection", "tp-pw", "lsp-connection", "tp-lsp", 
			"mpls-port", "vlan", "phy-port", "port-channel", "phy-port"	} ;
	
	/**
	 * The login and prompt fields have package access, so only code in this package can assign
	 * them. They stay null until something does, and the getters below may return null.
	 */
	String mCliUserId = null;;
	String mCliPassword = null;;
	String mCliUserPrompt = null;;
	String mCliPasswordPrompt = null;;
	String mCliLoginOkPrompt = null;
	
	public static final String ACTION_SET = "set";
	public static final String ACTION_SERVICE_POLICY = "service-policy";
	/**
	 * This is built from a literal rather than from ACTION_SERVICE_POLICY, so changing that
	 * constant does not update this negated form.
	 */
	public static final String ACTION_NO_SERVICE_POLICY = "no_"+"service-policy";
	public static final String ACTION_CLEAR_QOS_COLLECTION_POLICER_STATS = "clear_qos_collection_policer_stats";

	public static final String ACTION_ENABLE_SNMP_TRAPS = "snmp-server_enable_traps_mpls";
	public static final String ACTION_DISABLE_SNMP_TRAPS = "no_snmp-server_enable_traps_mpls";
	public static final String ACTION_SET_MPLS_TP_NODE_ID = "mpls-tp_node-id";

	public static final String ACTION_LACP = "lacp";
	/**
	 * The negated actions are the base constant with "no_" prepended, so renaming a base constant
	 * also renames its negated form. The same holds for each "no_" + Shelf.ACTION_ pair below.
	 */
	public static final String ACTION_NO_LACP = "no_"+ Shelf.ACTION_LACP;
	public static final String ACTION_SHOW_NODE_ID = "show_node-id";
	public static final String ACTION_SHOW_VLAN_CONNECTION = "show_vlan-connection";
	public static final String ACTION_SHOW_METER_PROFILE = "show_meter-profile";
	public static final String ACTION_SHOW_POLICY_MAP = "show_policy-map";
	public static final String ACTION_SHOW_POLICER = "show_policer";
	public static final String ACTION_GET_CLASS_MAP = "get_class_map";
	
	public static final String ACTION_SHOW_INTERFACE_TP_PW = "show_interface_tp-pw";
	public static final String ACTION_SHOW_INTERFACE_TP_LSP = "show_interface_tp-lsp";
	
	public static final String ACTION_PING_ETHERNET = "ping_ethernet";
	public static final String ACTION_TRACEROUTE_ETHERNET = "traceroute_ethernet";
	public static final String ACTION_Y1731_PMFILE_TRANSFER = "y1731_pmfile_transfer";
	public static final String ACTION_Y1731_SNMP_TRAP_FILETRANSFER = "y1731_snmp_trap_filetransfer";
	public static final String ACTION_NO_Y1731_SNMP_TRAP_FILETRANSFER = "no_y1731_snmp_trap_filetransfer";

	public static final String ACTION_SET_INNER_ETHER_TYPE = "set_inner_ether_type";
	public static final String ACTION_CLEAR_INNER_ETHER_TYPE = "clear_inner_ether_type";
	public static final String ACTION_SSM_ADMIN_STATE = "ssm_admin_state";
	public static final String ACTION_SSM_BITS_CLOCK = "ssm_bits_clock";
	public static final String ACTION_SSM_TX_PERIOD = "ssm_txperiod";
	public static final String ACTION_ETHERNET_OAM_OUI = "ethernet_oam_oui";
	public static final String ACTION_NO_ETHERNET_OAM_OUI = "no_"+ Shelf.ACTION_ETHERNET_OAM_OUI;
	public static final String ACTION_ETHERNET_OAM_LINK_MONITORI = "ethernet_oam_link_monitor";
	public static final String ACTION_NO_ETHERNET_OAM_LINK_MONITORI = "no_"+ Shelf.ACTION_ETHERNET_OAM_LINK_MONITORI;
	public static final String ACTION_ETHERNET_OAM_CLEAR_PORT_STATS = "ethernet_oam_clear_port_stats";
	public static final String ACTION_ETHERNET_OAM_CLEAR_PORT_EVENT_LOG = "ethernet_oam_clear_port_event_log";
	
	public static final String ACTION_ETHERNET_OAM_SNMP_TRAP = "ethernet_oam_snmp_trap";
	public static final String ACTION_NO_ETHERNET_OAM_SNMP_TRAP = "no_"+ Shelf.ACTION_ETHERNET_OAM_SNMP_TRAP;
	
	public static final String ACTION_MONITOR_SESSION = "monitor_session";
	/**
	 * Built from a literal like ACTION_NO_SERVICE_POLICY, so it does not follow changes to
	 * ACTION_MONITOR_SESSION.
	 */
	public static final String ACTION_NO_MONITOR_SESSION = "no_"+"monitor_session";
	public static final String ACTION_CLEAR_INTERFACE_COUNTERS = "clear_interface_counters";
	public static final String ACTION_WRITE = "write";
	public static final String ACTION_COPY_FILE_TO_STARTUP_CONFIG = "copy_file_to_startup_config";
	public static final String ACTION_COPY_STARTUP_CONFIG_TO_FILE = "copy_startup_config_to_file";
	public static final String ACTION_COPY_FILE = "copy_file";
	public static final String ACTION_RELOAD = "reload";
	public static final String ACTION_ERASE = "erase";
	public static final String ACTION_CONFIG_SNMP_TRAP = "config_snmp_trap";
	public static final String ACTION_NO_CONFIG_SNMP_TRAP = "no_"+ Shelf.ACTION_CONFIG_SNMP_TRAP;

	public static final String ACTION_AUDIT_LOG_SNMP_TRAP = "audit_log_snmp_trap";
	public static final String ACTION_NO_AUDIT_LOG_SNMP_TRAP = "no_"+ Shelf.ACTION_AUDIT_LOG_SNMP_TRAP;
	public static final String ACTION_PROCESSOR_SNMP_TRAP = "processor_snmp_trap";
	public static final String ACTION_NO_PROCESSOR_SNMP_TRAP = "no_"+ Shelf.ACTION_PROCESSOR_SNMP_TRAP;
	public static final String ACTION_SET_REMOTE_MONITORING = "set_remote_monitoring";
	public static final String ACTION_CLEAR_SPANNING_TREE_DETECTED_PROTOCOLS = "clear_spanning_tree_detected_protocols";
	
	
	public static final String ACTION_TEST_SUITE = "test_suite";
	public static final String ACTION_NO_TEST_SUITE = "no_"+ Shelf.ACTION_TEST_SUITE;
	public static final String ACTION_TESTED_EVC = "tested_evc";
	public static final String ACTION_NO_TESTED_EVC = "no_"+ Shelf.ACTION_TESTED_EVC;
	public static final String ACTION_TESTED_CUSTOMER_VLAN = "tested_customer_vlan";
	public static final String ACTION_NO_TESTED_CUSTOMER_VLAN = "no_"+ Shelf.ACTION_TESTED_CUSTOMER_VLAN;
	public static final String ACTION_FRAME_SIZE_PROFILE = "frame_size_profile";
	public static final String ACTION_NO_FRAME_SIZE_PROFILE = "no_"+ Shelf.ACTION_FRAME_SIZE_PROFILE;
	public static final String ACTION_THROUGHPUT_PROFILE = "throughput_profile";
	public static final String ACTION_NO_THROUGHPUT_PROFILE = "no_"+ Shelf.ACTION_THROUGHPUT_PROFILE;
	public static final String ACTION_LATENCY_PROFILE = "latency_profile";
	public static final String ACTION_NO_LATENCY_PROFILE = "no_"+ Shelf.ACTION_LATENCY_PROFILE;
	public static final String ACTION_FRAMELOSS_PROFILE = "frameloss_profile";
	public static final String ACTION_NO_FRAMELOSS_PROFILE = "no_"+ Shelf.ACTION_FRAMELOSS_PROFILE;
	
	public static final String ACTION_SAVE_REPORT = "save_report";
	public static final String ACTION_TEST_SUITE_SNMP_TRAP_TLAB_TEST_NOTIF = "test_suite_snmp_trap_tlabTestNotif";
	public static final String ACTION_NO_TEST_SUITE_SNMP_TRAP_TLAB_TEST_NOTIF = "no_"+ Shelf.ACTION_TEST_SUITE_SNMP_TRAP_TLAB_TEST_NOTIF;
	
	// GET
	public static final String ACTION_GET = "get";
	public static final String ACTION_GET_ALARMS = "get_alarms";
	public static final String ACTION_GET_ACTIVE_CONDITIONS = "get_active_conditions";
	public static final String ACTION_GET_SERVICE_POLICY= "get_service_policy";
	public static final String ACTION_GET_NOTIFICATION_AUDIT_LOG = "get_notification_audit_log";
	public static final String ACTION_GET_ETHERNET_CFM_ERRORS = "get_ethernet_cfm_errors";
	public static final String ACTION_GET_ETHERNET_CFM_MAINTENANCE_POINTS_REMOTE_CROSSCHECK = "get_ethernet_cfm_maintenance_points_remote_crosscheck";
	public static final String ACTION_GET_ETHERNET_CFM_DOMAIN = "get_ethernet_cfm_domain";
	public static final String ACTION_GET_ETHERNET_CFM_SERVICE = "get_ethernet_cfm_service";
	public static final String ACTION_GET_ETHERNET_CFM_MAINTENANCE_POINTS_LOCAL = "get_ethernet_cfm_maintenance_points_local";
	public static final String ACTION_GET_ETHERNET_CFM_MAINTENANCE_POINTS_LOCAL_DETAIL = "get_ethernet_cfm_maintenance_points_local_detail";
	public static final String ACTION_GET_ETHERNET_CFM_MAINTENANCE_POINTS_REMOTE = "get_ethernet_cfm_maintenance_points_remote";
	public static final String ACTION_GET_ETHERNET_CFM_MAINTENANCE_POINTS_REMOTE_DETAIL = "get_ethernet_cfm_maintenance_points_remote_detail";
	public static final String ACTION_GET_PCP_ENCODING = "get_pcp_encoding";
	public static final String ACTION_GET_PCP_DECODING = "get_pcp_decoding";

	public static final String ACTION_GET_INTERFACES = "get_interfaces";
	public static final String ACTION_GET_SERVICE_VLAN_MAPPING = "get_service_vlan_mapping";
	public static final String ACTION_GET_PORT_VLAN_SCHEDULER_GROUP = "get_port_vlan_scheduler_group";
	public static final String ACTION_GET_APS_GLOBAL_INFO = "get_aps_global_info";
	public static final String ACTION_GET_PORT_SCHEDULER = "get_port_scheduler";
	public static final String ACTION_GET_SCHEDULER_TEMPLATE = "get_scheduler_template";
	public static final String ACTION_GET_PORT_VLAN_SCHEDULER = "get_port_vlan_scheduler";
	public static final String ACTION_GET_LSP_SCHEDULER = "get_lsp_scheduler";
	public static final String ACTION_GET_LSP_SCHEDULER_GROUP = "get_lsp_scheduler_group";
	public static final String ACTION_GET_INTERFACE_COUNTERS = "get_interface_counters";
	public static final String ACTION_GET_QOS_COLLECTION_QUEUE_STATS = "get_qos_collection_queue_stats";
	public static final String ACTION_GET_QOS_COLLECTION_QUEUE_CURRENT_STATS = "get_qos_collection_queue_current_stats";
	public static final String ACTION_GET_SERVICE_VLAN = "get_service_vlan";
	public static final String ACTION_GET_CUSTOMER_VLAN = "get_customer_vlan";
	public static final String ACTION_GET_LACP = "get_lacp";
	public static final String ACTION_GET_VLAN_XC_PRIORITY_REGEN = "get_vlan_xc_priority_regen";
	public static final String ACTION_GET_PRIORITY_MAP_PROFILE = "get_priority_map_profile";
	public static final String ACTION_GET_MAP_PROFILE = "get_map_profile";
	public static final String ACTION_CLEAR_VLAN_PORT_STATISTICS= "clear_vlan_port_statistics";
	public static final String ACTION_CLEAR_VLAN_TUNNEL_STATISTICS = "clear_vlan_tunnel_statistics";
	public static final String ACTION_CLEAR_VLAN_STATISTICS = "clear_vlan_statistics";
	
	public static final String ACTION_GET_Y1731_PM = "get_y1731_pm";
	public static final String ACTION_GET_Y1731_PMFILE_TRANSFER = "get_y1731_pmfile_transfer";
	public static final String ACTION_GET_Y1731_FILETRANSFER_TRAP_STATUS = "get_y1731_filetransfer_trap_status";
	public static final String ACTION_GET_ETHERNET_CFM_FRAME_LOSS_BUFFER = "get_ethernet_cfm_frame_loss_buffer";
	public static final String ACTION_GET_ETHERNET_CFM_FRAME_DELAY_BUFFER = "get_ethernet_cfm_frame_delay_buffer";
	
	public static final String ACTION_GET_ETHERCHANNEL = "get_etherchannel";
	public static final String ACTION_GET_RMON = "get_rmon";
	public static final String ACTION_GET_SPANNING_TREE = "get_spanning_tree";
	public static final String ACTION_GET_ACTIVE_SPANNING_TREE = "get_active_spanning_tree";
	public static final String ACTION_GET_PORT_ETHERNET_OAM = "get_port_ethernet_oam";
	public static final String ACTION_GET_SPANNING_TREE_INTERFACE = "get_spanning_tree_interface";
	public static final String ACTION_GET_SPANNING_TREE_ROOT = "get_spanning_tree_root";
	public static final String ACTION_GET_SPANNING_TREE_BRIDGE = "get_spanning_tree_bridge";
	public static final String ACTION_GET_SPANNING_TREE_MST = "get_spanning_tree_mst";
	public static final String ACTION_GET_SPANNING_TREE_MST_INTERFACE = "get_spanning_tree_mst_interface";
	public static final String ACTION_GET_CUSTOMER_SPANNING_TREE = "get_customer_spanning_tree";
	
	/////// internal commands
	public static final String ACTION_BACKOUT = "backout";
	/**
	 * These strings must stay equal to the entries in mInternalCmds, which repeats them as
	 * literals.
	 */
	public static final String ACTION_BACKOUT_SUITE = "backout_suite";
	public static final String ACTION_SET_CLI_LOGIN_INFO = "set_cli_login_info";
	public static final String ACTION_SET_CLI_PROMPTS = "set_cli_prompts";
	public static final String ACTION_DISCONNECT = "disconnect";

	/**
	 * Exact, case-sensitive match against mShelves. A null type throws NullPointerException,
	 * because equals is called on the argument.
	 */
	public static boolean isShelf(String type) {
		for (int i=0; i < mShelves.length; i++) {
			if (type.equals(mShelves[i])) return true;
		}
		return false;
	}
	
	/**
	 * Exact, case-sensitive match against mInternalCmds. A null action returns false, because the
	 * call is made on the array element.
	 */
	public static boolean isInternalCmd(String action) {
		for (int i=0; i < mInternalCmds.length; i++) {
			if (mInternalCmds[i].equals(action)) return true;
		}
		return false;
	}

	@Override
	public String setContext(String cmds) {
		// The leading end returns the session to the top level wherever it was left, so the next
		// line always starts configuration from the same mode. The trailing end leaves
		// configuration mode again. Every command in cmds must end with a newline, or its last
		// line runs into the closing end. Example: "vlan 10\n" becomes "end\nc t\nvlan 10\nend\n".
		// A null cmds is concatenated as the text "null".
		String commands = "end\n" +
					      "c t\n"	;
		commands = commands + cmds + "end\n";
		return commands;
	}

	public String setShowContext(String cmds) {
		String commands = "end\n";
		commands = commands + cmds;
		return cmds;
	}
	public String getCliUserId() { return this.mCliUserId; }

	public String getCliLoginOkPrompt() { return this.mCliLoginOkPrompt; }

	public String getCliUserPrompt() { return this.mCliUserPrompt; }

	public String getCliPasswordPrompt() { return this.mCliPasswordPrompt; }
	
	public String getCliPassword() { return this.mCliPassword; }


}
