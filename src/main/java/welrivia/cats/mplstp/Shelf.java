/*
 * Turns named test actions into command text for a device command-line session and sends that text
 * through an MplsTpCli. action() compares the action string against a fixed chain of literals,
 * calls the matching handler, and hands anything unmatched to the superclass. unDoAction() maps a
 * subset of those actions to their inverse handlers and returns null for the rest. Many
 * configuration handlers wrap their text with setContext, while show handlers go through
 * setShowContext or one of the show overloads. Most get_ handlers then join the captured reply
 * lines into an "OK: resp<=>" string passed to makeResp. Model objects named in parameters are
 * resolved with getObject and rendered by their type, and the CLI login and prompt fields are
 * filled only by the two internal commands that set them.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

/**
 * Constants for shelf types, internal commands and actions, the lookup helpers for shelf types
 * and internal commands, the context string builders, and the CLI login and prompt accessors.
 */
public abstract class Shelf extends Tl1Gen {
	
	/**
	 * Names that isInternalCmd treats as internal commands. Each entry equals one of the ACTION_
	 * constants declared under the internal-commands block further down (backout, backout_suite,
	 * set_cli_login_info, set_cli_prompts, disconnect), so a new internal command has to be added
	 * both here and as a constant.
	 */
	public static final String mInternalCmds[] = {"set_cli_login_info", "backout", "disconnect", "backout_suite", "set_cli_prompts"};
	
	/**
	 * Object type names that isShelf accepts. They are compared with String.equals, so matching is
	 * exact and case-sensitive.
	 */
	public static final String OBJ_TYPE_SHELF_M = "mShelf";
	public static final String OBJ_TYPE_SHELF_PSS = "PSSShelf";
	public static final String OBJ_TYPE_SHELF_PTS = "PTSShelf";
	public static final String OBJ_TYPE_SHELF_MAIN = "MainShelf";
	/**
	 * Lookup table scanned by isShelf. The scan only tests membership, so the order of the entries
	 * has no effect on the result.
	 */
	public static final String mShelves[]= {OBJ_TYPE_SHELF_M, OBJ_TYPE_SHELF_PSS, OBJ_TYPE_SHELF_M, OBJ_TYPE_SHELF_PTS, OBJ_TYPE_SHELF_MAIN};

	/**
	 * Ordered stage list walked by backout_old. phy-port appears four times, port-channel three
	 * times and vlan twice. Each occurrence becomes a numbered stage (phy-port 1..4, port-channel
	 * 1..3, vlan 1..2) that is passed to those objects' own backout. Every other entry is backed
	 * out once, in the position where it appears, so reordering entries changes the teardown order
	 * on the device.
	 */
	public static final String mBackoutList[] = {"lsp-scheduler", "port-vlan-scheduler", "port-scheduler", "scheduler-template", "phy-port",
			"port-channel", "policy-map-class", "policy-map", "policer","meter-profile", "class-map", "phy-port",	
			"port-channel", "vlan", "vlan-connection", "vlan-ctp", "pw-connection", "tp-pw", "lsp-connection", "tp-lsp", 
			"mpls-port", "vlan", "phy-port", "port-channel", "phy-port"	} ;
	
	/**
	 * Login user id stored by set_cli_login_info and returned by getCliUserId. It stays null until
	 * that internal command runs, and a later run overwrites it, including with null when the
	 * user-id attribute is absent.
	 */
	String mCliUserId = null;;
	/**
	 * Login password stored by set_cli_login_info alongside mCliUserId and returned by
	 * getCliPassword. It is null until that command has run.
	 */
	String mCliPassword = null;;
	/**
	 * Prompt text written by set_cli_prompts together with the password prompt and the login-ok
	 * prompt. All three are replaced on each call.
	 */
	String mCliUserPrompt = null;;
	String mCliPasswordPrompt = null;;
	/**
	 * Prompt expected after a successful login, as set by set_cli_prompts. It is null until then.
	 */
	String mCliLoginOkPrompt = null;
	
	/**
	 * Action names understood by action() and unDoAction(). Both methods compare against string
	 * literals with the same text rather than against these constants, so changing a constant's
	 * value does not change dispatch unless the matching literal there is changed too.
	 */
	public static final String ACTION_SET = "set";
	public static final String ACTION_SERVICE_POLICY = "service-policy";
	/**
	 * The undo form of an action is the plain name with a "no_" prefix, for example
	 * "no_service-policy". action() dispatches both forms separately.
	 */
	public static final String ACTION_NO_SERVICE_POLICY = "no_"+"service-policy";
	public static final String ACTION_CLEAR_QOS_COLLECTION_POLICER_STATS = "clear_qos_collection_policer_stats";

	/**
	 * enable_snmp_traps reuses this text as command text by replacing every underscore with a
	 * space, which yields "snmp-server enable traps mpls".
	 */
	public static final String ACTION_ENABLE_SNMP_TRAPS = "snmp-server_enable_traps_mpls";
	public static final String ACTION_DISABLE_SNMP_TRAPS = "no_snmp-server_enable_traps_mpls";
	public static final String ACTION_SET_MPLS_TP_NODE_ID = "mpls-tp_node-id";

	public static final String ACTION_LACP = "lacp";
	/**
	 * Built from ACTION_LACP, so it always reads "no_lacp"; action() routes it to no_lacp.
	 */
	public static final String ACTION_NO_LACP = "no_"+ Shelf.ACTION_LACP;
	public static final String ACTION_SHOW_NODE_ID = "show_node-id";
	public static final String ACTION_SHOW_VLAN_CONNECTION = "show_vlan-connection";
	public static final String ACTION_SHOW_METER_PROFILE = "show_meter-profile";
	public static final String ACTION_SHOW_POLICY_MAP = "show_policy-map";
	public static final String ACTION_SHOW_POLICER = "show_policer";
	/**
	 * Dispatched by action() to get_class_map, which shows "class-map" optionally followed by the
	 * class-map attribute value.
	 */
	public static final String ACTION_GET_CLASS_MAP = "get_class_map";
	
	/**
	 * Show actions for pseudowire and LSP interfaces. show_interface_tp_pw and
	 * show_interface_tp_lsp append the caller's argument string after "show interface tp-pw" or
	 * "show interface tp-lsp".
	 */
	public static final String ACTION_SHOW_INTERFACE_TP_PW = "show_interface_tp-pw";
	public static final String ACTION_SHOW_INTERFACE_TP_LSP = "show_interface_tp-lsp";
	
	/**
	 * Ethernet ping and traceroute actions. Their handlers assemble the complete command from
	 * attributes and send it outside configuration context, between two "end" lines.
	 */
	public static final String ACTION_PING_ETHERNET = "ping_ethernet";
	public static final String ACTION_TRACEROUTE_ETHERNET = "traceroute_ethernet";
	public static final String ACTION_Y1731_PMFILE_TRANSFER = "y1731_pmfile_transfer";
	public static final String ACTION_Y1731_SNMP_TRAP_FILETRANSFER = "y1731_snmp_trap_filetransfer";
	public static final String ACTION_NO_Y1731_SNMP_TRAP_FILETRANSFER = "no_y1731_snmp_trap_filetransfer";

	/**
	 * The set and clear pair for the inner ether-type. unDoAction maps set_inner_ether_type to
	 * clear_inner_ether_type, which always sends the fixed text "no inner ether-type".
	 */
	public static final String ACTION_SET_INNER_ETHER_TYPE = "set_inner_ether_type";
	public static final String ACTION_CLEAR_INNER_ETHER_TYPE = "clear_inner_ether_type";
	/**
	 * SSM actions. ssm_admin_state and ssm_txperiod both send "set ssm " followed by the argument
	 * string, while ssm_bits_clock assembles its command from three required attributes.
	 */
	public static final String ACTION_SSM_ADMIN_STATE = "ssm_admin_state";
	public static final String ACTION_SSM_BITS_CLOCK = "ssm_bits_clock";
	public static final String ACTION_SSM_TX_PERIOD = "ssm_txperiod";
	public static final String ACTION_ETHERNET_OAM_OUI = "ethernet_oam_oui";
	public static final String ACTION_NO_ETHERNET_OAM_OUI = "no_"+ Shelf.ACTION_ETHERNET_OAM_OUI;
	public static final String ACTION_ETHERNET_OAM_LINK_MONITORI = "ethernet_oam_link_monitor";
	public static final String ACTION_NO_ETHERNET_OAM_LINK_MONITORI = "no_"+ Shelf.ACTION_ETHERNET_OAM_LINK_MONITORI;
	/**
	 * The two clear actions for Ethernet OAM ports build "clear port ethernet-oam ..." and send it
	 * without wrapping it in setContext.
	 */
	public static final String ACTION_ETHERNET_OAM_CLEAR_PORT_STATS = "ethernet_oam_clear_port_stats";
	public static final String ACTION_ETHERNET_OAM_CLEAR_PORT_EVENT_LOG = "ethernet_oam_clear_port_event_log";
	
	public static final String ACTION_ETHERNET_OAM_SNMP_TRAP = "ethernet_oam_snmp_trap";
	public static final String ACTION_NO_ETHERNET_OAM_SNMP_TRAP = "no_"+ Shelf.ACTION_ETHERNET_OAM_SNMP_TRAP;
	
	public static final String ACTION_MONITOR_SESSION = "monitor_session";
	public static final String ACTION_NO_MONITOR_SESSION = "no_"+"monitor_session";
	public static final String ACTION_CLEAR_INTERFACE_COUNTERS = "clear_interface_counters";
	/**
	 * File and system actions. write, copy and erase send their commands without the configuration
	 * wrapper, and reload and erase call disconnect once their command has been sent.
	 */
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
	
	
	/**
	 * Test-suite related actions. Each positive form has a "no_" counterpart, and unDoAction maps
	 * the positive form to it.
	 */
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
	/**
	 * Read-only actions. Each handler builds a show command and returns the captured device output
	 * wrapped by makeResp.
	 */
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

	/**
	 * More read-only actions, grouped by feature. The clear_ constants at the end of this block
	 * are write actions that are also dispatched in action().
	 */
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
	
	/**
	 * Y.1731 performance monitoring and CFM buffer queries, each handled by a get_ method of the
	 * same name.
	 */
	public static final String ACTION_GET_Y1731_PM = "get_y1731_pm";
	public static final String ACTION_GET_Y1731_PMFILE_TRANSFER = "get_y1731_pmfile_transfer";
	public static final String ACTION_GET_Y1731_FILETRANSFER_TRAP_STATUS = "get_y1731_filetransfer_trap_status";
	public static final String ACTION_GET_ETHERNET_CFM_FRAME_LOSS_BUFFER = "get_ethernet_cfm_frame_loss_buffer";
	public static final String ACTION_GET_ETHERNET_CFM_FRAME_DELAY_BUFFER = "get_ethernet_cfm_frame_delay_buffer";
	
	/**
	 * Spanning-tree, RMON, etherchannel and port OAM queries. Most of these handlers return
	 * through the show(cli, cmd) overload, which joins the reply lines.
	 */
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
	 * Internal command names. They hold the same strings as the entries of mInternalCmds.
	 */
	public static final String ACTION_BACKOUT_SUITE = "backout_suite";
	public static final String ACTION_SET_CLI_LOGIN_INFO = "set_cli_login_info";
	public static final String ACTION_SET_CLI_PROMPTS = "set_cli_prompts";
	public static final String ACTION_DISCONNECT = "disconnect";

	/**
	 * Linear scan over mShelves using exact String.equals. The call is made on type itself, so a
	 * null type throws a NullPointerException instead of returning false.
	 */
	public static boolean isShelf(String type) {
		for (int i=0; i < mShelves.length; i++) {
			if (type.equals(mShelves[i])) return true;
		}
		return false;
	}
	
	/**
	 * Linear scan over mInternalCmds. Here equals is called on the table entry, so a null action
	 * simply returns false.
	 */
	public static boolean isInternalCmd(String action) {
		for (int i=0; i < mInternalCmds.length; i++) {
			if (mInternalCmds[i].equals(action)) return true;
		}
		return false;
	}

	/**
	 * Wraps configuration lines so that they run inside a fresh configuration session. A leading
	 * "end" leaves whatever mode the session is in, "c t" enters configuration, and a trailing
	 * "end" leaves it again. The caller must end cmds with a newline, otherwise the trailing "end"
	 * joins the last command line.
	 */
	@Override
	public String setContext(String cmds) {
		// Example: setContext("lacp system-priority 10\n") returns "end\nc t\nlacp system-priority
		// 10\nend\n".
		String commands = "end\n" +
					      "c t\n"	;
		commands = commands + cmds + "end\n";
		return commands;
	}

	/**
	 * Prefixes show commands with a single "end" so that they run from the top-level mode. There
	 * is no trailing "end", so cmds must carry its own newline. Example: "show node-id\n" becomes
	 * "end\nshow node-id\n".
	 */
	public String setShowContext(String cmds) {
		String commands = "end\n";
		commands = commands + cmds;
		return commands;
	}
	/**
	 * Accessors for the login and prompt values. Each returns null until set_cli_login_info or
	 * set_cli_prompts has stored a value.
	 */
	public String getCliUserId() { return this.mCliUserId; }

	public String getCliLoginOkPrompt() { return this.mCliLoginOkPrompt; }

	public String getCliUserPrompt() { return this.mCliUserPrompt; }

	public String getCliPasswordPrompt() { return this.mCliPasswordPrompt; }
	
	public String getCliPassword() { return this.mCliPassword; }



    /**
     * Dispatches an action by testing string equality against one literal after another. The first
     * match returns that handler's reply, and the order matters only if a literal were listed
     * twice. Any action not matched here goes to super.action, so a new action needs a branch
     * before the final fallback.
     */
    @Override
    public String action(MplsTpCli tc,String action,String[] params) {
        if(action.equals("clear_qos_collection_policer_stats")) {
            return clear_qos_collection_policer_stats(tc,params);
        }
        
        if(action.equals("no_service-policy")) {
            return no_service_policy(tc,params);
        }
        
        if(action.equals("service-policy")) {
            return service_policy(tc,params);
        }
        
        if(action.equals("no_snmp-server_enable_traps_mpls")) {
            return disable_snmp_traps(tc,params);
        }
        if(action.equals("snmp-server_enable_traps_mpls")) {
            return enable_snmp_traps(tc,params);
        }
        
        if(action.equals("lacp")) {
            return lacp(tc,params);
        }
        
        if(action.equals("no_lacp")) {
            return no_lacp(tc,params);
        }
        
        if(action.equals("mpls-tp_node-id")) {
            return set_mpls_tp_node_id(tc,params);
        }
        
        if(action.equals("set")) {
            return set(tc,params);
        }
        if(action.equals("show_node-id")) {
            return show_node_id(tc,params);
        }
        
        if(action.equals("show_meter-profile")) {
            return show_meter_profile(tc,params);
        }
        
        if(action.equals("show_policer")) {
            return show_policer(tc,params);
        }
        if(action.equals("show_policy-map")) {
            return show_policy_map(tc,params);
        }
        if(action.equals("show_vlan-connection")) {
            return show_vlan_connection(tc,params);
        }
        
        if(action.equals("show_interface_tp-pw")) {
            return show_interface_tp_pw(tc,params);
        }
        
        // The internal backout commands are dispatched like any other action here; isInternalCmd
        // is a separate check that this method does not use.
        if(action.equals("backout")) {
            return backout(tc,params);
        }
        
        if(action.equals("backout_suite")) {
            return backout_suite(tc,params);
        }
        
        if(action.equals("ping_ethernet")) {
            return ping_ethernet(tc,params);
        }
        
        if(action.equals("traceroute_ethernet")) {
            return traceroute_ethernet(tc,params);
        }
        
        if(action.equals("y1731_pmfile_transfer")) {
            return y1731_pmfile_transfer(tc,params);
        }
        
        if(action.equals("y1731_snmp_trap_filetransfer")) {
            return y1731_snmp_trap_filetransfer(tc,params);
        }
        
        if(action.equals("no_y1731_snmp_trap_filetransfer")) {
            return no_y1731_snmp_trap_filetransfer(tc,params);
        }
        
        if(action.equals("set_inner_ether_type")) {
            return set_inner_ether_type(tc,params);
        }
        
        if(action.equals("ssm_admin_state")) {
            return ssm_admin_state(tc,params);
        }
        
        if(action.equals("ssm_bits_clock")) {
            return ssm_bits_clock(tc,params);
        }
        
        if(action.equals("ssm_txperiod")) {
            return ssm_txperiod(tc,params);
        }
        
        if(action.equals("ethernet_oam_clear_port_event_log")) {
            return ethernet_oam_clear_port_event_log(tc,params);
        }
        
        if(action.equals("ethernet_oam_clear_port_stats")) {
            return ethernet_oam_clear_port_stats(tc,params);
        }
        
        if(action.equals("ethernet_oam_link_monitor")) {
            return ethernet_oam_link_monitor(tc,params);
        }
        
        if(action.equals("ethernet_oam_oui")) {
            return ethernet_oam_oui(tc,params);
        }
        
        if(action.equals("ethernet_oam_snmp_trap")) {
            return ethernet_oam_snmp_trap(tc,params);
        }
        
        if(action.equals("no_ethernet_oam_link_monitor")) {
            return no_ethernet_oam_link_monitor(tc,params);
        }
        
        if(action.equals("no_ethernet_oam_oui")) {
            return no_ethernet_oam_oui(tc,params);
        }
        
        if(action.equals("no_ethernet_oam_snmp_trap")) {
            return no_ethernet_oam_snmp_trap(tc,params);
        }
        
        if(action.equals("monitor_session")) {
            return monitor_session(tc,params);
        }
        
        if(action.equals("no_monitor_session")) {
            return no_monitor_session(tc,params);
        }
        
        if(action.equals("clear_interface_counters")) {
            return clear_interface_counters(tc,params);
        }
        
        if(action.equals("write")) {
            return write(tc,params);
        }
        
        if(action.equals("copy_file_to_startup_config")) {
            return copy_file_to_startup_config(tc,params);
        }
        
        if(action.equals("copy_startup_config_to_file")) {
            return copy_startup_config_to_file(tc,params);
        }
        
        if(action.equals("copy_file")) {
            return copy_file(tc,params);
        }
        
        if(action.equals("reload")) {
            return reload(tc,params);
        }
        
        if(action.equals("erase")) {
            return erase(tc,params);
        }
        
        if(action.equals("config_snmp_trap")) {
            return config_snmp_trap(tc,params);
        }
        
        if(action.equals("no_config_snmp_trap")) {
            return no_config_snmp_trap(tc,params);
        }
        
        if(action.equals("audit_log_snmp_trap")) {
            return audit_log_snmp_trap(tc,params);
        }
        
        if(action.equals("no_audit_log_snmp_trap")) {
            return no_audit_log_snmp_trap(tc,params);
        }
        
        if(action.equals("processor_snmp_trap")) {
            return processor_snmp_trap(tc,params);
        }
        
        if(action.equals("no_processor_snmp_trap")) {
            return no_processor_snmp_trap(tc,params);
        }
        
        if(action.equals("set_remote_monitoring")) {
            return set_remote_monitoring(tc,params);
        }
        
        if(action.equals("test_suite_snmp_trap_tlabTestNotif")) {
            return test_suite_snmp_trap_tlabTestNotif(tc,params);
        }
        
        if(action.equals("no_test_suite_snmp_trap_tlabTestNotif")) {
            return no_test_suite_snmp_trap_tlabTestNotif(tc,params);
        }
        
        if(action.equals("save_report")) {
            return save_report(tc,params);
        }
        
        if(action.equals("frameloss_profile")) {
            return frameloss_profile(tc,params);
        }
        
        if(action.equals("no_frameloss_profile")) {
            return no_frameloss_profile(tc,params);
        }
        
        if(action.equals("latency_profile")) {
            return latency_profile(tc,params);
        }
        
        if(action.equals("no_latency_profile")) {
            return no_latency_profile(tc,params);
        }
        
        if(action.equals("throughput_profile")) {
            return throughput_profile(tc,params);
        }
        
        if(action.equals("no_throughput_profile")) {
            return no_throughput_profile(tc,params);
        }
        
        if(action.equals("frame_size_profile")) {
            return frame_size_profile(tc,params);
        }
        
        if(action.equals("no_frame_size_profile")) {
            return no_frame_size_profile(tc,params);
        }
        
        if(action.equals("tested_customer_vlan")) {
            return tested_customer_vlan(tc,params);
        }
        
        if(action.equals("no_tested_customer_vlan")) {
            return no_tested_customer_vlan(tc,params);
        }
        
        if(action.equals("tested_evc")) {
            return tested_evc(tc,params);
        }
        
        if(action.equals("no_tested_evc")) {
            return no_tested_evc(tc,params);
        }
        
        if(action.equals("test_suite")) {
            return test_suite(tc,params);
        }
        
        if(action.equals("no_test_suite")) {
            return no_test_suite(tc,params);
        }
        
        if(action.equals("clear_spanning_tree_detected_protocols")) {
            return clear_spanning_tree_detected_protocols(tc,params);
        }
        
        if(action.equals("clear_vlan_statistics")) {
            return clear_vlan_statistics(tc,params);
        }
        
        if(action.equals("clear_vlan_port_statistics")) {
            return clear_vlan_port_statistics(tc,params);
        }
        
        if(action.equals("clear_vlan_tunnel_statistics")) {
            return clear_vlan_tunnel_statistics(tc,params);
        }
        
        // The bare "get" action shows the inner ether-type; see get().
        if(action.equals("get")) {
            return get(tc,params);
        }
        if(action.equals("get_interfaces")) {
            return get_interfaces(tc,params);
        }
        
        if(action.equals("get_alarms")) {
            return get_alarms(tc,params);
        }
        if(action.equals("get_active_conditions")) {
            return get_active_conditions(tc,params);
        }
        
        if(action.equals("get_service_policy")) {
            return get_service_policy(tc,params);
        }
        if(action.equals("get_service_vlan_mapping")) {
            return get_service_vlan_mapping(tc,params);
        }
        
        if(action.equals("get_port_vlan_scheduler_group")) {
            return get_port_vlan_scheduler_group(tc,params);
        }
        
        if(action.equals("get_class_map")) {
            return get_class_map(tc,params);
        }
        
        if(action.equals("get_priority_map_profile")) {
            return get_priority_map_profile(tc,params);
        }
        
        if(action.equals("get_map_profile")) {
            return get_map_profile(tc,params);
        }
        
        if(action.equals("get_class_map")) {
            return get_class_map(tc,params);
        }
        
        // The internal connection and login commands: disconnect delegates to the two-argument
        // disconnect, and the two set_ handlers only store values in fields.
        if(action.equals("disconnect")) {
            return disconnect(tc,params);
        }
        
        if(action.equals("set_cli_login_info")) {
            return set_cli_login_info(tc,params);
        }
        
        if(action.equals("set_cli_prompts")) {
            return set_cli_prompts(tc,params);
        }
        
        if(action.equals("get_notification_audit_log")) {
            return get_notification_audit_log(tc,params);
        }
        
        if(action.equals("get_ethernet_cfm_domain")) {
            return get_ethernet_cfm_domain(tc,params);
        }
        
        if(action.equals("get_ethernet_cfm_errors")) {
            return get_ethernet_cfm_errors(tc,params);
        }
        
        if(action.equals("get_ethernet_cfm_service")) {
            return get_ethernet_cfm_service(tc,params);
        }
        
        if(action.equals("get_ethernet_cfm_maintenance_points_local")) {
            return get_ethernet_cfm_maintenance_points_local(tc,params);
        }
        
        if(action.equals("get_ethernet_cfm_maintenance_points_local_detail")) {
            return get_ethernet_cfm_maintenance_points_local_detail(tc,params);
        }
        
        if(action.equals("get_ethernet_cfm_maintenance_points_remote")) {
            return get_ethernet_cfm_maintenance_points_remote(tc,params);
        }
        
        if(action.equals("get_ethernet_cfm_maintenance_points_remote_detail")) {
            return get_ethernet_cfm_maintenance_points_remote_detail(tc,params);
        }
        
        if(action.equals("get_ethernet_cfm_frame_delay_buffer")) {
            return get_ethernet_cfm_frame_delay_buffer(tc,params);
        }
        
        if(action.equals("get_ethernet_cfm_frame_loss_buffer")) {
            return get_ethernet_cfm_frame_loss_buffer(tc,params);
        }
        
        if(action.equals("get_pcp_decoding")) {
            return get_pcp_decoding(tc,params);
        }
        
        if(action.equals("get_pcp_encoding")) {
            return get_pcp_encoding(tc,params);
        }
        
        if(action.equals("get_aps_global_info")) {
            return get_aps_global_info(tc,params);
        }
        
        if(action.equals("get_port_scheduler")) {
            return get_port_scheduler(tc,params);
        }
        
        if(action.equals("get_scheduler_template")) {
            return get_scheduler_template(tc,params);
        }
        
        if(action.equals("get_qos_collection_queue_current_stats")) {
            return get_qos_collection_queue_current_stats(tc,params);
        }
        
        if(action.equals("get_qos_collection_queue_stats")) {
            return get_qos_collection_queue_stats(tc,params);
        }
        
        if(action.equals("get_service_vlan")) {
            return get_service_vlan(tc,params);
        }
        
        if(action.equals("get_customer_vlan")) {
            return get_customer_vlan(tc,params);
        }
        
        if(action.equals("get_lacp")) {
            return get_lacp(tc,params);
        }
        
        if(action.equals("get_vlan_xc_priority_regen")) {
            return get_vlan_xc_priority_regen(tc,params);
        }
        
        if(action.equals("get_interface_counters")) {
            return get_interface_counters(tc,params);
        }
        
        if(action.equals("get_etherchannel")) {
            return get_etherchannel(tc,params);
        }
        
        if(action.equals("get_y1731_filetransfer_trap_status")) {
            return get_y1731_filetransfer_trap_status(tc,params);
        }
        
        if(action.equals("get_y1731_pm")) {
            return get_y1731_pm(tc,params);
        }
        
        if(action.equals("get_y1731_pmfile_transfer")) {
            return get_y1731_pmfile_transfer(tc,params);
        }
        
        if(action.equals("get_rmon")) {
            return get_rmon(tc,params);
        }
        
        if(action.equals("get_spanning_tree")) {
            return get_spanning_tree(tc,params);
        }
        
        if(action.equals("get_active_spanning_tree")) {
            return get_active_spanning_tree(tc,params);
        }
        
        if(action.equals("get_port_ethernet_oam")) {
            return get_port_ethernet_oam(tc,params);
        }
        
        if(action.equals("get_customer_spanning_tree")) {
            return get_customer_spanning_tree(tc,params);
        }
        
        if(action.equals("get_spanning_tree_bridge")) {
            return get_spanning_tree_bridge(tc,params);
        }
        
        if(action.equals("get_spanning_tree_interface")) {
            return get_spanning_tree_interface(tc,params);
        }
        
        if(action.equals("get_spanning_tree_mst")) {
            return get_spanning_tree_mst(tc,params);
        }
        
        if(action.equals("get_spanning_tree_mst_interface")) {
            return get_spanning_tree_mst_interface(tc,params);
        }
        
        if(action.equals("get_spanning_tree_root")) {
            return get_spanning_tree_root(tc,params);
        }
        
        // Unmatched actions fall through to Tl1Gen's dispatcher with the same arguments.
        return super.action(tc,action,params);
    }
    
    /**
     * Maps an action that was already applied to the handler that reverses it, using the same
     * params. Only actions listed here can be undone. Any other action, including every get_ and
     * clear_ action, returns null, so callers must treat null as "no inverse".
     */
    @Override
    public String unDoAction(MplsTpCli tc,String action,String[] params) {
        // service-policy is reversed by removing the same policy-map name.
        if(action.equals("service-policy")) {
            return no_service_policy(tc,params);
        }
        // The SNMP trap pair is symmetric: each form undoes the other with the same trap list.
        if(action.equals("no_snmp-server_enable_traps_mpls")) {
            return enable_snmp_traps(tc,params);
        }
        if(action.equals("snmp-server_enable_traps_mpls")) {
            return disable_snmp_traps(tc,params);
        }
        if(action.equals("lacp")) {
            return no_lacp(tc,params);
        }
        
        if(action.equals("y1731_snmp_trap_filetransfer")) {
            return no_y1731_snmp_trap_filetransfer(tc,params);
        }
        
        // set_inner_ether_type is reversed by the fixed clear command, whatever value was set.
        if(action.equals("set_inner_ether_type")) {
            return clear_inner_ether_type(tc,params);
        }
        
        // A generic set is reversed by unset, which swaps the enable or disable keyword in the
        // arguments.
        if(action.equals("set")) {
            return unset(tc,params);
        }
        if(action.equals("ethernet_oam_link_monitor")) {
            return no_ethernet_oam_link_monitor(tc,params);
        }
        
        if(action.equals("ethernet_oam_oui")) {
            return no_ethernet_oam_oui(tc,params);
        }
        
        if(action.equals("ethernet_oam_snmp_trap")) {
            return no_ethernet_oam_snmp_trap(tc,params);
        }
        
        if(action.equals("monitor_session")) {
            return no_monitor_session(tc,params);
        }
        
        if(action.equals("config_snmp_trap")) {
            return no_config_snmp_trap(tc,params);
        }
        
        if(action.equals("audit_log_snmp_trap")) {
            return no_audit_log_snmp_trap(tc,params);
        }
        
        if(action.equals("processor_snmp_trap")) {
            return no_processor_snmp_trap(tc,params);
        }
        
        // Remote monitoring has its own undo, which rewrites the enable or disable keyword before
        // resending the set command.
        if(action.equals("set_remote_monitoring")) {
            return undo_set_remote_monitoring(tc,params);
        }
        
        if(action.equals("test_suite_snmp_trap_tlabTestNotif")) {
            return no_test_suite_snmp_trap_tlabTestNotif(tc,params);
        }
        
        // Each test-suite profile is reversed by its no_ form. Those forms use only the name, or
        // new-name when name is empty, to select the profile.
        if(action.equals("frameloss_profile")) {
            return no_frameloss_profile(tc,params);
        }
        
        if(action.equals("latency_profile")) {
            return no_latency_profile(tc,params);
        }
        
        if(action.equals("throughput_profile")) {
            return no_throughput_profile(tc,params);
        }
        
        if(action.equals("frame_size_profile")) {
            return no_frame_size_profile(tc,params);
        }
        
        if(action.equals("tested_customer_vlan")) {
            return no_tested_customer_vlan(tc,params);
        }
        
        if(action.equals("tested_evc")) {
            return no_tested_evc(tc,params);
        }
        
        if(action.equals("test_suite")) {
            return no_test_suite(tc,params);
        }
        
        // No inverse is known for this action.
        return null;
    }
    
    /**
     * Sends the caller's argument string unchanged as one configuration line. When getCliParams
     * returns null, the first collected error is returned if there is one, otherwise "Insufficient
     * params". Note the capital I, which differs from the other handlers' messages.
     */
    public String set(MplsTpCli cli,String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params,err);
        if(args == null) {
            if(err.size() > 0) {
                return err.firstElement();
            }
            return "Insufficient params";
        }
        // Example: args "snmp-server enable" is sent as "end\nc t\nsnmp-server enable\nend\n".
        return cli.doCmds(setContext(args + "\n"));
    }
    
    /**
     * Reverses set by swapping the enable and disable keywords in the same argument string. An
     * argument string with neither keyword produces no command.
     */
    public String unset(MplsTpCli cli,String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params,err);
        if(args == null) {
            if(err.size() > 0) {
                return err.firstElement();
            }
            return "Insufficient params";
        }
        // "disable" contains "enable", so it has to be checked first
        if(args.indexOf("disable") >= 0) {
            // Example: "port 3 disable" becomes "port 3 enable". String.replace swaps every
            // occurrence, not just the first.
            args = args.replace("disable","enable");
        }
        else if(args.indexOf("enable") >= 0) {
            args = args.replace("enable","disable");
        }
        else {
            // Nothing to reverse, so success is reported without contacting the device.
            return "OK";
        }
        return cli.doCmds(setContext(args + "\n"));
    }
    
    /**
     * Applies a named policy map in configuration context. getCliParams is called with a third
     * argument of true, and the policy-map-name lookup that follows uses the one-argument form of
     * getAttributeValue. An empty name stops the call before anything is sent.
     */
    public String service_policy(MplsTpCli cli,String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params,err,true);
        if(args == null) {
            if(err.size() > 0) {
                return err.firstElement();
            }
            return "insufficient params";
        }
        String map = getAttributeValue("policy-map-name");
        if(isEmpty(map)) {
            return "no policy-map-name given";
        }
        // Example: policy-map-name "pm1" yields "end\nc t\nservice-policy pm1\nend\n".
        String cmds = setContext("service-policy " + map + "\n");
        return cli.doCmds(cmds);
    }
    
    /**
     * Mirror of service_policy that sends "no service-policy <name>". It reads the same
     * policy-map-name attribute and has the same error paths.
     */
    public String no_service_policy(MplsTpCli cli,String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params,err,true);
        if(args == null) {
            if(err.size() > 0) {
                return err.firstElement();
            }
            return "insufficient params";
        }
        String map = getAttributeValue("policy-map-name");
        if(isEmpty(map)) {
            return "no policy-map name given";
        }
        String cmds = setContext("no service-policy " + map + "\n");
        return cli.doCmds(cmds);
    }
    
    /**
     * Clears policer statistics, either for all policers or for the one named by policer-name. The
     * name is appended whenever the lookup returns non-null.
     */
    public String clear_qos_collection_policer_stats(MplsTpCli cli,String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params,err);
        if(args == null) {
            if(err.size() > 0) {
                return err.firstElement();
            }
            return "insufficient params";
        }
        // Example: policer-name "p1" results in "clear qos collection policer stats p1", sent
        // inside setContext.
        String cmds = "clear qos collection policer stats";
        String policer_name = getAttributeValue("policer-name");
        if(policer_name != null) {
            cmds += " " + policer_name;
        }
        return cli.doCmds(setContext(cmds + "\n"));
    }
    
    /**
     * Builds one trap list from all params. Each param must contain '=', and only the text after
     * the first '=' is kept and trimmed, so the key part is ignored. A param without '=' aborts
     * with an error and nothing is sent.
     */
    public String enable_snmp_traps(MplsTpCli cli,String[] params) {
        if((params == null) || (params.length < 1)) {
            return "insufficient params";
        }
        String traps = null;
        int i = 0;
        for(; i < params.length; i++) {
            // indexOf finds the first '=', so "a=b=c" contributes "b=c".
            int p2 = params[i].indexOf((int ) '=');
            if(p2 < 0) {
                return "invalid trap definition " + params[i];
            }
            // Joins values with single spaces. Example: {"t1=mpls-up", "t2= mpls-down "} gives
            // "mpls-up mpls-down".
            if(traps == null) {
                traps = params[i].substring(p2 + 1).trim();
            }
            else {
                traps += " " + params[i].substring(p2 + 1).trim();
            }
        }
        // replaceAll treats "_" as a regex, but an underscore has no special meaning there, so
        // every underscore simply becomes a space. The command is sent under the mpls-tp mode line
        // inside configuration context.
        String cmds = setContext("mpls-tp\n" + "snmp-server_enable_traps_mpls".replaceAll("_"," ") + " " + traps + "\n");
        return cli.doCmds(cmds);
    }
    
    /**
     * Same parsing as enable_snmp_traps. The only difference is the command prefix, which becomes
     * "no snmp-server enable traps mpls".
     */
    public String disable_snmp_traps(MplsTpCli cli,String[] params) {
        if((params == null) || (params.length < 1)) {
            return "insufficient params";
        }
        String traps = null;
        int i = 0;
        for(; i < params.length; i++) {
            int p2 = params[i].indexOf((int ) '=');
            if(p2 < 0) {
                return "invalid trap definition " + params[i];
            }
            if(traps == null) {
                traps = params[i].substring(p2 + 1).trim();
            }
            else {
                traps += " " + params[i].substring(p2 + 1).trim();
            }
        }
        String cmds = setContext("mpls-tp\n" + "no_snmp-server_enable_traps_mpls".replaceAll("_"," ") + " " + traps + "\n");
        return cli.doCmds(cmds);
    }
    
    /**
     * Sends the argument string as a line under "mpls-tp" in configuration context. A null
     * argument string returns "insufficient params" without reading the error vector.
     */
    public String set_mpls_tp_node_id(MplsTpCli cli,String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params,err);
        if(args == null) {
            return "insufficient params";
        }
        String cmds = setContext("mpls-tp\n" + args + "\n");
        return cli.doCmds(cmds);
    }
    
    /**
     * Sends "lacp " followed by the argument string in configuration context.
     */
    public String lacp(MplsTpCli cli,String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params,err);
        if(args == null) {
            return "insufficient params";
        }
        String cmds = setContext("lacp " + args + "\n");
        return cli.doCmds(cmds);
    }
    
    /**
     * Removes one LACP setting by name only. system-priority wins when both attributes are
     * present, and the attribute's value is never sent. Example: system-priority=100 sends "no
     * lacp system-priority".
     */
    public String no_lacp(MplsTpCli cli,String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params,err);
        if(args == null) {
            return "insufficient params";
        }
        String what = null;
        String priority = getAttributeValue("system-priority",params);
        if((priority != null) && (!priority.trim().equals(""))) {
            what = "system-priority";
        }
        else {
            String id = getAttributeValue("system-identifier",params);
            if((id != null) && (!id.trim().equals(""))) {
                what = "system-identifier";
            }
        }
        // Neither attribute was given a non-blank value, so there is nothing to remove.
        if(what == null) {
            return "missing attribute name";
        }
        String cmds = setContext("no lacp " + what + "\n");
        return cli.doCmds(cmds);
    }
    
    /**
     * Reads the node id. Any reply not starting with "OK" is returned as is, and otherwise the
     * captured lines are printed to standard output and then passed to getShowResponse with no
     * list name.
     */
    public String show_node_id(MplsTpCli cli,String[] params) {
        Vector<String> err = new Vector<String>();
        getCliParams(params,err);
        Vector<String> buf = new Vector<String>();
        // Goes through setShowContext, so the command runs after a single "end" rather than in
        // configuration mode.
        String cmds = setShowContext("show node-id\n");
        String ret = cli.sendComeandAndReceive(cmds,buf);
        if(!ret.startsWith("OK")) {
            return ret;
        }
        int ix;
        // Writes every captured reply line to standard output with its index, before the lines are
        // formatted.
        for(ix = 0; ix < buf.size(); ix++) {
            System.out.println("Shelf.show_node_id: buf[" + ix + 
                "]= '" + buf.elementAt(ix) + "'");
        }
        ret = makeResp(getShowResponse(null,buf),ret);
        System.out.println("Shelf.show_node_id: ret= '" + ret + 
            "'");
        return ret;
    }
    

	/**
	 * Shows one VLAN connection. The vlan-connection-name attribute is required, and only a null
	 * lookup is rejected.
	 */
	public String show_vlan_connection(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			return "insufficient params";
		}
		String xcName = getAttributeValue("vlan-connection-name");
		if (xcName == null) {
			return "show_vlan_connection does not have vlan object name";
		}
		Vector<String> buf = new Vector<String>();
		// Example: name "xc1" sends "end\nshow vlan-connection vlan-connection-name xc1\n". The
		// attribute name is repeated literally as a CLI keyword.
		String ret = cli.sendComeandAndReceive(setShowContext("show "
				+ "vlan-connection " + "vlan-connection-name" + " " + xcName + "\n"), buf);
		if (!ret.startsWith("OK")) {
			return ret;
		}
		return makeResp(getShowResponse(null, buf), ret);
	}

	/**
	 * Sends "show meter-profile" followed by the argument string. getCliParams is given the extra
	 * name "list_name", and that attribute is read separately and passed to getShowResponse
	 * together with the captured lines.
	 */
	public String show_meter_profile(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, new String[] { "list_name" }, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();

			return "insufficient params";
		}
		Vector<String> buf = new Vector<String>();
		String listName = getAttributeValue("list_name");
		String ret = cli.sendComeandAndReceive(setShowContext("show "
				+ "meter-profile" + " " + args + "\n"), buf);
		if (!ret.startsWith("OK")) {
			return ret;
		}
		return makeResp(getShowResponse(listName, buf), ret);
	}

	/**
	 * Same shape as show_meter_profile, using the keyword "policy-map".
	 */
	public String show_policy_map(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, new String[] { "list_name" }, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			return "insufficient params";
		}
		Vector<String> buf = new Vector<String>();
		String listName = getAttributeValue("list_name");
		String ret = cli.sendComeandAndReceive(setShowContext("show "
				+ "policy-map" + " " + args + "\n"), buf);
		if (!ret.startsWith("OK")) {
			return ret;
		}
		return makeResp(getShowResponse(listName, buf), ret);
	}

	/**
	 * Sends "show " followed only by the argument string. Unlike its neighbours it adds no
	 * keyword, so the arguments must carry the whole show target.
	 */
	public String show_policer(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, new String[] { "list_name" }, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			return "insufficient params";
		}
		Vector<String> buf = new Vector<String>();
		String listName = getAttributeValue("list_name");
		String ret = cli.sendComeandAndReceive(setShowContext("show " + args
				+ "\n"), buf);
		if (!ret.startsWith("OK")) {
			return ret;
		}
		return makeResp(getShowResponse(listName, buf), ret);
	}

	/**
	 * Same construction as show_policer: the argument string alone follows "show", and list_name
	 * selects the response formatting.
	 */
	public String show_class_map(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, new String[] { "list_name" }, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			return "insufficient params";
		}
		Vector<String> buf = new Vector<String>();
		String listName = getAttributeValue("list_name");
		String ret = cli.sendComeandAndReceive(setShowContext("show " + args
				+ "\n"), buf);
		if (!ret.startsWith("OK")) {
			return ret;
		}
		return makeResp(getShowResponse(listName, buf), ret);
	}
	
	/**
	 * Shows class maps through the shelf object returned by getShelf. The cast to Shelf throws a
	 * ClassCastException if that object is of another type. The reply lines are joined with
	 * newlines, and with no lines at all resp stays null, which string concatenation renders as
	 * "null".
	 */
	public String get_class_map(MplsTpCli cli, String[] params) {
		BaseObject base = getShelf();
		Shelf shelf = (Shelf)base;
		String cmd = "class-map";
		String value = getAttributeValue("class-map", params);
		if (!isEmpty(value)) {
			cmd += " " + value;
		}
		Vector<String> buf = new Vector<String>();
		String ret = shelf.show(cli, cmd, buf);
		if (!ret.startsWith("OK")) return ret;
		String resp = null;
		for (int i = 0; i < buf.size(); i ++) {
			if (resp == null) resp = buf.elementAt(i);
			else resp = resp + '\n' + buf.elementAt(i);
		}
		return makeResp("OK: resp<=>" + resp, ret);
	}

	/**
	 * Sends "show interface tp-pw" followed by the argument string, and formats the reply with the
	 * list_name attribute.
	 */
	public String show_interface_tp_pw(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, new String[] { "list_name" }, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			return "insufficient params";
		}
		Vector<String> buf = new Vector<String>();
		String listName = getAttributeValue("list_name");
		String ret = cli.sendComeandAndReceive(setShowContext("show "
				+ "interface tp-pw" + " " + args + "\n"), buf);
		if (!ret.startsWith("OK")) {
			return ret;
		}
		return makeResp(getShowResponse(listName, buf), ret);
	}

	/**
	 * Sends "show interface tp-lsp" followed by the argument string. The formatting is the same as
	 * for tp-pw.
	 */
	public String show_interface_tp_lsp(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, new String[] { "list_name" }, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			return "insufficient params";
		}
		Vector<String> buf = new Vector<String>();
		String listName = getAttributeValue("list_name");
		String ret = cli.sendComeandAndReceive(setShowContext("show "
				+ "interface tp-lsp" + " " + args + "\n"), buf);
		if (!ret.startsWith("OK")) {
			return ret;
		}
		return makeResp(getShowResponse(listName, buf), ret);
	}

	/**
	 * Show helper that takes params. The command sent is built from cmd alone, while params only
	 * influence the list_name passed to getShowResponse. A null argument string is tolerated and
	 * turned into an empty one.
	 */
	public String show(MplsTpCli cli, String cmd, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err, true);
		if (args == null) {
			args = "";
		}
		Vector<String> buf = new Vector<String>();
		String listName = getAttributeValue("list_name");
		String ret = cli.sendComeandAndReceive(setShowContext("show " + cmd
				+ "\n"), buf);
		if (!ret.startsWith("OK")) {
			return ret;
		}
		return makeResp(getShowResponse(listName, buf), ret);
	}

	/**
	 * Core show helper used by most get_ handlers. It sends "end" followed by "show <cmd>",
	 * collects the reply lines into the caller's buf, and returns the status line whether or not
	 * it begins with "OK". Callers test that prefix themselves.
	 */
	public String show(MplsTpCli cli, String cmd, Vector<String> buf) {
		Vector<String> err = new Vector<String>();
		String ret = cli.sendComeandAndReceive(setShowContext("show " + cmd
				+ "\n"), buf);
		if (!ret.startsWith("OK")) {
			return ret;
		}
		return ret;
	}
	
	/**
	 * Show helper that returns the reply lines joined by newlines after "OK: resp<=>". A reply not
	 * starting with "OK" is returned unchanged.
	 */
	public String show(MplsTpCli cli, String cmd) {
		Vector<String> buf = new Vector<String>();
		String ret = show(cli, cmd, buf);
		if (!ret.startsWith("OK")) {
			return ret;
		}
		String value = null;
		for (int i = 0; i < buf.size(); i ++) {
			if (value == null) value = buf.elementAt(i);
			else value += '\n' + buf.elementAt(i);
		}
		return makeResp("OK: resp<=>" + value, ret);
	}

	/**
	 * Builds a complete ping command from attributes. The target is mpid or else mac, the scope is
	 * a domain object or else a level, and the service is a service object, else a vlan, else
	 * "unaware". interface and direction are required, and the remaining attributes are optional.
	 */
	public String ping_ethernet(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			return "insufficient arguments";
		}
		// The trailing space here, combined with the leading space of each addition, leaves two
		// spaces before the first option. Example: mpid 5 gives "ping ethernet  mpid 5".
		String commands = "ping ethernet ";
		String value = getAttributeValue("mpid", params);
		if (!isEmpty(value)) {
			commands += " mpid " + value;
		} else {
			value = getAttributeValue("mac", params);
			if (!isEmpty(value)) {
				commands += " mac " + value;
			}
		}
		value = getAttributeValue("domain", params);
		if (value == null || value.trim().equals("")) {
			value = getAttributeValue("level", params);
			if (value != null && !value.trim().equals("")) {
				commands += " level " + value;
			}
		} else {
			// The domain attribute names a model object, and its domain name, not the attribute
			// text, is sent. An unknown name or an object of another type aborts the call.
			BaseObject obj = getObject(value);
			if (obj == null || !(obj instanceof ECFMDomain))
				return "invalid domain object " + value;
			commands += " domain "
					+ ((ECFMDomain) obj).getDomainName();
		}

		value = getAttributeValue("service", params);
		if (value == null || value.trim().equals("")) {
			value = getAttributeValue("vlan", params);
			if (value != null && !value.trim().equals("")) {
				commands += " vlan " + value;
			} else {
				// With neither service nor vlan given, the ping is sent as VLAN-unaware.
				commands += " unaware";
			}
		} else {
			BaseObject obj = getObject(value);
			if (obj == null || !(obj instanceof ECFMService))
				return "invalid service object " + value;
			commands += " service "
					+ ((ECFMService) obj).getServiceName();
		}

		String port = getAttributeValue("interface", params);
		if (port == null || port.trim().equals("")) {
			return "missing interface";
		}
		BaseObject portObj = getObject(port);
		// instanceof is false for null, so an unknown interface name also takes the error branch.
		if ((portObj instanceof PhyPort) || (portObj instanceof PortChannel)) {
			String portId = null;
			// A physical port is rendered as its type and id, and a port-channel as "port-channel
			// <id>".
			if (portObj instanceof PhyPort)
				portId = ((PhyPort) portObj).getPhyPortType() + " "
						+ ((PhyPort) portObj).getPortId();
			else
				portId = "port-channel "
						+ ((PortChannel) portObj).getPortChannelId();
			commands += " interface " + portId;
		} else {
			return "interface is not defined or it is not a phy-port nor a port channel";
		}

		value = getAttributeValue("direction", params);
		if (!isEmpty(value)) {
			commands += " direction " + value;
		} else {
			return "missing direction";
		}
		value = getAttributeValue("data-pattern", params);
		if (!isEmpty(value)) {
			commands += " data-pattern " + value;
		}
		value = getAttributeValue("count", params);
		if (!isEmpty(value)) {
			commands += " count " + value;
		}
		// The context value is appended verbatim, with no keyword in front of it.
		value = getAttributeValue("context", params);
		if (!isEmpty(value)) {
			commands += " " + value;
		}
		value = getAttributeValue("switch", params);
		if (!isEmpty(value)) {
			commands += " switch " + value;
		}

		// The command runs outside configuration mode, between two "end" lines.
		commands = "end\n" + commands + "\nend\n";

		Vector<String> buf = new Vector<String>();
		String ret = cli.sendComeandAndReceive(commands, buf);
		if (!ret.startsWith("OK")) {
			return ret;
		}
		// Joins the reply lines. No lines yields an empty string, so the response is "OK:
		// resp<=>".
		value = null;
		for (int i = 0; i < buf.size(); i++) {
			if (value == null)
				value = buf.elementAt(i);
			else
				value += '\n' + buf.elementAt(i);
		}
		if (value == null)
			value = "";
		return makeResp("OK: resp<=>" + value, ret);
	}

	/**
	 * Builds a traceroute command much as ping_ethernet does, with these differences: mpid and mac
	 * are appended independently, level is taken even when a domain is given, the interface must
	 * be a PhyPort, direction is optional, and time-to-live is emitted as "count".
	 */
	public String traceroute_ethernet(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			return "insufficient arguments";
		}
		String commands = "traceroute ethernet ";
		String value = getAttributeValue("mpid", params);
		if (!isEmpty(value)) {
			commands += " mpid " + value;
		}
		value = getAttributeValue("mac", params);
		if (!isEmpty(value)) {
			commands += " mac " + value;
		}
		value = getAttributeValue("domain", params);
		if (value != null && !value.trim().equals("")) {
			BaseObject obj = getObject(value);
			if (obj == null || !(obj instanceof ECFMDomain))
				return "invalid domain object " + value;
			commands += " domain "
					+ ((ECFMDomain) obj).getDomainName();
		}

		value = getAttributeValue("level", params);
		if (!isEmpty(value)) {
			commands += " level " + value;
		}
		value = getAttributeValue("service", params);
		if (value == null || value.trim().equals("")) {
			value = getAttributeValue("vlan", params);
			if (!isEmpty(value)) {
				commands += " vlan " + value;
			} else {
				commands += " unaware";
			}
		} else {
			BaseObject obj = getObject(value);
			if (obj == null || !(obj instanceof ECFMService))
				return "invalid service object " + value;
			commands += " service "
					+ ((ECFMService) obj).getServiceName();
		}

		String port = getAttributeValue("interface", params);
		if (isEmpty(port)) {
			return "missing interface";
		}
		BaseObject portObj = getObject(port);
		if (portObj instanceof PhyPort) {
			String portId = ((PhyPort) portObj).getPhyPortType() + " "
					+ ((PhyPort) portObj).getPortId();
			commands += " interface " + portId;
		} else {
			return "interface is not a phy-port";
		}

		value = getAttributeValue("direction", params);
		if (!isEmpty(value)) {
			commands += " direction " + value;
		}

		// Example: time-to-live 8 appends " count 8".
		value = getAttributeValue("time-to-live", params);
		if (!isEmpty(value)) {
			commands += " count " + value;
		}

		value = getAttributeValue("context", params);
		if (!isEmpty(value)) {
			commands += " " + value;
		}
		value = getAttributeValue("switch", params);
		if (!isEmpty(value)) {
			commands += " switch " + value;
		}

		// Sent outside configuration mode, between "end" lines, just like ping.
		commands = "end\n" + commands + "\nend\n";

		Vector<String> buf = new Vector<String>();
		String ret = cli.sendComeandAndReceive(commands, buf);
		if (!ret.startsWith("OK")) {
			return ret;
		}
		value = null;
		for (int i = 0; i < buf.size(); i++) {
			if (value == null)
				value = buf.elementAt(i);
			else
				value += '\n' + buf.elementAt(i);
		}
		if (value == null)
			value = "";
		return makeResp("OK: resp<=>" + value, ret);

	}

	/**
	 * Sends "y1731 pmfile transfer" followed by the argument string and the action attribute, each
	 * after one space, in configuration context. getCliParams receives "action" as an extra name.
	 * Example: args "A" and action "start" give "y1731 pmfile transfer A start".
	 */
	public String y1731_pmfile_transfer(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, new String[] { "action" }, err);
		if (args == null) {
			args = "";
		}
		String action = getAttributeValue("action", params);
		if ((action == null) || action.trim().equals("")) {
			action = "";
		}
		return cli.doCmds(setContext("y1731 pmfile transfer" + " " + args + " " + action + "\n"));
	}

	/**
	 * Fixed command; params are not read.
	 */
	public String y1731_snmp_trap_filetransfer(MplsTpCli cli, String[] params) {
		return cli.doCmds(setContext("y1731 snmp trap filetransfer\n"));
	}
	
	public String no_y1731_snmp_trap_filetransfer(MplsTpCli cli, String[] params) {
		return cli.doCmds(setContext("no y1731 snmp trap filetransfer\n"));
	}
	
	/**
	 * Sends "inner " followed by the argument string in configuration context. Its undo is
	 * clear_inner_ether_type.
	 */
	public String set_inner_ether_type(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			return "insufficient arguments";
		}
		return cli.doCmds(setContext("inner " + args + "\n"));
	}

	/**
	 * Fixed command that removes the inner ether-type, whatever value was set.
	 */
	public String clear_inner_ether_type(MplsTpCli cli, String[] params) {
		return cli.doCmds(setContext("no inner ether-type\n"));
	}
	
	/**
	 * Sends "set ssm " followed by the argument string in configuration context. ssm_txperiod
	 * builds exactly the same text.
	 */
	public String ssm_admin_state(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			return "insufficient arguments";
		}
		return cli.doCmds(setContext("set ssm " + args + "\n"));
	}
	
	/**
	 * Requires three attributes and appends their values in a fixed order after the literal "ssm
	 * bits-clock dnu-adminstate". The first missing one aborts the call. Example: type "e1", id
	 * "1", state "enable" gives "ssm bits-clock dnu-adminstate e1 1 enable".
	 */
	public String ssm_bits_clock(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			return "insufficient arguments";
		}
		String cmds = "ssm bits-clock dnu-adminstate";
		String value = getAttributeValue("bits-interface-type");
		if (isEmpty(value)) {
			return "missing bits-interface-type";
		}
		cmds += " "+value;
		
		value = getAttributeValue("bits-interface-id");
		if (isEmpty(value)) {
			return "missing bits-interface-id";
		}
		cmds += " "+value;
		
		value = getAttributeValue("dnu-adminstate");
		if (isEmpty(value)) {
			return "missing dnu-adminstate";
		}
		cmds += " "+value;
		
		cmds += "\n";
		
		return cli.doCmds(setContext(cmds));
	}
	
	/**
	 * Identical construction to ssm_admin_state; which setting changes is decided by the argument
	 * string.
	 */
	public String ssm_txperiod(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			return "insufficient arguments";
		}
		return cli.doCmds(setContext("set ssm " + args + "\n"));
	}
	
	 /**
	  * Sends "set ethernet-oam " followed by the argument string. Its undo is the fixed "no
	  * ethernet-oam oui".
	  */
	 public String ethernet_oam_oui(MplsTpCli cli, String[]params) {
		 Vector<String> err = new Vector<String>();
			String args = getCliParams(params, err);
			if (args == null) {
				return "insufficient arguments";
			}
			return cli.doCmds(setContext("set ethernet-oam " + args + "\n"));
	 }
	
	 /**
	  * Fixed command; params are not read.
	  */
	 public String no_ethernet_oam_oui(MplsTpCli cli, String[]params) {
		 return cli.doCmds(setContext("no ethernet-oam oui\n"));
	 }
	 
	 /**
	  * Sends "ethernet-oam link-monitor " followed by the argument string. The undo always removes
	  * event-resend, whatever was set.
	  */
	 public String ethernet_oam_link_monitor(MplsTpCli cli, String[]params) {
		 Vector<String> err = new Vector<String>();
			String args = getCliParams(params, err);
			if (args == null) {
				return "insufficient arguments";
			}
			return cli.doCmds(setContext("ethernet-oam link-monitor " + args + "\n"));
	 }
	 
	 public String no_ethernet_oam_link_monitor(MplsTpCli cli, String[]params) {
		 return cli.doCmds(setContext("no ethernet-oam link-monitor event-resend\n"));
	 }
	 
	 /**
	  * Clears OAM port statistics, either for one port or, without the port attribute, for all of
	  * them. The command is sent without setContext, so it runs in whatever mode the session is
	  * in.
	  */
	 public String ethernet_oam_clear_port_stats(MplsTpCli cli, String[]params) {
		 Vector<String> err = new Vector<String>();
			getCliParams(params, err);
		 String cmds = "clear port ethernet-oam";

		 String port = getAttributeValue("port");
		 if (!isEmpty(port)) {
			 BaseObject po = getObject(port);
			 if (po == null || !(po instanceof PhyPort)) {
				 return "port object " + port + " does not exist or is not of type PhyPort";
			 }
			 // Example: a PhyPort with type "ge" and id "1/1" and stats "all" gives "clear port
			 // ethernet-oam ge 1/1 all".
			 cmds += " " + ((PhyPort)po).getPhyPortType() + " " + ((PhyPort)po).getPortId();
		 }
		 
		 String stats = getAttributeValue("stats");
		 if (!isEmpty(stats)) {
			 cmds += " "+stats;
		 }
		 cmds += "\n";
		 return cli.doCmds(cmds);
		 
	 }
	 
	 /**
	  * Same construction as ethernet_oam_clear_port_stats, but it always ends with "event-log" and
	  * is also sent without setContext.
	  */
	 public String ethernet_oam_clear_port_event_log(MplsTpCli cli, String[]params) {
		 Vector<String> err = new Vector<String>();
			getCliParams(params, err);
		 String cmds = "clear port ethernet-oam";

		 String port = getAttributeValue("port");
		 if (!isEmpty(port)) {
			 BaseObject po = getObject(port);
			 if (po == null || !(po instanceof PhyPort)) {
				 return "port object " + port + " does not exist or is not of type PhyPort";
			 }
			 cmds += " " + ((PhyPort)po).getPhyPortType() + " "+ ((PhyPort)po).getPortId();
		 }
		 
		 cmds += " event-log\n";
		 return cli.doCmds(cmds);
	 }
	 
	 /**
	  * Sends "ethernet-oam snmp " followed by the argument string in configuration context;
	  * no_ethernet_oam_snmp_trap sends the same text prefixed with "no".
	  */
	 public String ethernet_oam_snmp_trap(MplsTpCli cli, String[]params) {
		 Vector<String> err = new Vector<String>();
			String args = getCliParams(params, err);
			if (args == null) {
				return "insufficient arguments";
			}
			return cli.doCmds(setContext("ethernet-oam snmp " + args + "\n"));
	 }
	 
	 public String no_ethernet_oam_snmp_trap(MplsTpCli cli, String[]params) {
		 Vector<String> err = new Vector<String>();
			String args = getCliParams(params, err);
			if (args == null) {
				return "insufficient arguments";
			}
			return cli.doCmds(setContext("no ethernet-oam snmp " + args + "\n"));
		 
	 }


	/**
	 * Builds CLI command strings for monitor sessions, interface counters, file
	 * write, erase and copy, SNMP trap settings, and test suites, then sends them
	 * through the CLI.
	 */

    public String monitor_session(MplsTpCli cli, String[] params) {
    	// Configures a monitor session. session-number is emitted with the keyword
    	// "session_number". A destination interface takes priority over a source, and one of the
    	// two is required. Both must resolve to a PhyPort or a PortChannel. Example: destination
    	// port ge 1/2 gives "monitor session destination interface ge 1/2".
    	Vector<String> err = new Vector<String>();
    	String args = getCliParams(params, err);
		if (args == null)
			return "insufficient arguments";
		String cmds = "monitor session";
		String s = getAttributeValue("session-number");
		if (!isEmpty(s))
			cmds += " session_number " + s;
		s = getAttributeValue("destination");
		if (!isEmpty(s)) { // destination
			BaseObject o = getObject(s);
			if (o instanceof PhyPort)
				cmds += " destination interface " + ((PhyPort)o).getPhyPortType() + " " + ((PhyPort)o).getPortId();
			else if (o instanceof PortChannel)
				cmds += " destination interface port-channel " + ((PortChannel)o).getPortChannelId();
			else
				return "destination object " + s + " is neither a phy-port nor a port channel";
		} else { // source
			s = getAttributeValue("source");
			if (isEmpty(s))
				return "missing either destination or source interface";
			BaseObject o = getObject(s);
			if (o instanceof PhyPort)
				cmds += " source interface " + ((PhyPort)o).getPhyPortType() + " " + ((PhyPort)o).getPortId();
			else if (o instanceof PortChannel)
				cmds += " source interface port-channel " + ((PortChannel)o).getPortChannelId();
			else
				return "source object " + s + " is neither a phy-port nor a port channel";
		}
		// The direction value is appended verbatim, with no keyword.
		s = getAttributeValue("direction");
		if (!isEmpty(s))
			cmds += " " + s;
		cmds += "\n";
		return cli.doCmds(setContext(cmds));
    }

    /**
     * Removes a monitor session. Unlike monitor_session, neither destination nor source is
     * required, so with both absent the text is just "no monitor session" plus the optional
     * session number.
     */
    public String no_monitor_session(MplsTpCli cli, String[] params) {
    	Vector<String> err = new Vector<String>();
    	String args = getCliParams(params, err);
		if (args == null)
			return "insufficient arguments";
		String cmds = "no monitor session";
		String s = getAttributeValue("session-number");
		if (!isEmpty(s))
			cmds += " session_number " + s;
		s = getAttributeValue("destination");
		if (!isEmpty(s)) { // destination
			BaseObject o = getObject(s);
			if (o instanceof PhyPort)
				cmds += " destination interface " + ((PhyPort)o).getPhyPortType() + " " + ((PhyPort)o).getPortId();
			else if (o instanceof PortChannel)
				cmds += " destination interface port-channel " + ((PortChannel)o).getPortChannelId();
			else
				return "destination object " + s + " is neither a phy-port nor a port channel";
		} else { // source
			s = getAttributeValue("source");
			if (!isEmpty(s)) {
				BaseObject o = getObject(s);
				if (o instanceof PhyPort)
					cmds += " source interface " + ((PhyPort)o).getPhyPortType() + " " + ((PhyPort)o).getPortId();
				else if (o instanceof PortChannel)
					cmds += " source interface port-channel " + ((PortChannel)o).getPortChannelId();
				else
					return "source object " + s + " is neither a phy-port nor a port channel";
			}
		}
		cmds += "\n";
		return cli.doCmds(setContext(cmds));
    }

    /**
     * Clears counters or statistics for one interface, and the text depends on the object type.
     * Tunnels and physical ports use "clear interfaces", while tp-lsp and tp-pw use "clear
     * interface". Ports end in "counters" and the others in "statistics". Example: TpPw "pw1"
     * gives "clear interface tp-pw-name pw1 statistics". Sent without setContext.
     */
    public String clear_interface_counters(MplsTpCli cli, String[] params) {
    	Vector<String> err = new Vector<String>();
    	String args = getCliParams(params, err);
		if (args == null)
			return "insufficient arguments";
		String cmds = "clear interface";
		String s = getAttributeValue("interface");
		if (isEmpty(s))
			return "missing interface";
		BaseObject o = getObject(s);
		// The "s" appended here turns "clear interface" into "clear interfaces".
		if (o instanceof VlanTunnel)
			cmds += "s vlan-tunnel-name " + s + " statistics";
		else if (o instanceof Tlsp)
			cmds += " tp-lsp-name " + s + " statistics";
		else if (o instanceof TpPw)
			cmds += " tp-pw-name " + s + " statistics";
		else if (o instanceof PhyPort)
			cmds += "s " + ((PhyPort)o).getPhyPortType() + " " + ((PhyPort)o).getPortId() + " counters";
		else if (o instanceof PortChannel)
			cmds += "s port-channel " + ((PortChannel)o).getPortChannelId() + " counters";
		else
			return "object " + s + " is not one of vlan-tunnel, tp-lsp, and tp-pw";
		cmds += "\n";
		return cli.doCmds(cmds);
    }

    /**
     * Saves the configuration. target "flash" needs file-name and writes "write flash:<name>",
     * target "startup-config" writes "write startup-config", and any other non-empty target sends
     * a bare "write". Sent without setContext.
     */
    public String write(MplsTpCli cli, String[] params) {
    	Vector<String> err = new Vector<String>();
    	String args = getCliParams(params, err);
		if (args == null)
			return "insufficient arguments";
		String cmds = "write";
		String s = getAttributeValue("target");
		if (isEmpty(s))
			return "missing target";
		String ts = s.trim();
		if (ts.equals("flash")) {
			s = getAttributeValue("file-name");
			if (isEmpty(s))
				return "missing file-name";
			cmds += " flash:" + s;
		} else if (ts.equals("startup-config"))
			cmds += " " + s;
		cmds += "\n";
		return cli.doCmds(cmds);
    }

    public String copy_file_to_startup_config(MplsTpCli cli, String[] params) {
    	Vector<String> err = new Vector<String>();
    	String args = getCliParams(params, err);
		if (args == null)
			return "insufficient arguments";
		String cmds = "copy";
		String s = getAttributeValue("file-name");
		if (isEmpty(s))
			return "missing file-name";
		cmds += " flash: " + s + " startup-config";
		cmds += "\n";
		return cli.doCmds(cmds);
    }

    public String copy_startup_config_to_file(MplsTpCli cli, String[] params) {
    	Vector<String> err = new Vector<String>();
    	String args = getCliParams(params, err);
		if (args == null)
			return "insufficient arguments";
		String cmds = "copy startup-config flash: ";
		String s = getAttributeValue("file-name");
		if (isEmpty(s))
			return "missing file-name";
		cmds += s;
		cmds += "\n";
		return cli.doCmds(cmds);
    }

    /**
     * Copies one flash file to another. Example: src "a.cfg", dest "b.cfg" gives "copy flash:a.cfg
     * flash:b.cfg". Both names are required.
     */
    public String copy_file(MplsTpCli cli, String[] params) {
    	Vector<String> err = new Vector<String>();
    	String args = getCliParams(params, err);
		if (args == null)
			return "insufficient arguments";
		String cmds = "copy flash:";
		String s = getAttributeValue("src-file-name");
		if (isEmpty(s))
			return "missing src-file-name";
		cmds += s + " flash:";
		s = getAttributeValue("dest-file-name");
		if (isEmpty(s))
			return "missing dest-file-name";
		cmds += s;
		cmds += "\n";
		return cli.doCmds(cmds);
    }

    /**
     * Sends "reload" followed by a "y" line through sendCmd. The session is closed only when the
     * reply starts with "OK", and that reply is returned.
     */
    public String reload(MplsTpCli cli, String[] params) {
		String ret = cli.sendCmd("reload\ny\r\n");
		if (!ret.startsWith("OK"))
			return ret;
		disconnect(this, "disconnect");
		return ret;
    }

    /**
     * Builds the erase command in the same way as write builds its command, then calls disconnect
     * whatever doCmds returned, so the session is closed even after a failed erase.
     */
    public String erase(MplsTpCli cli, String[] params) {
    	Vector<String> err = new Vector<String>();
    	String args = getCliParams(params, err);
		if (args == null)
			return "insufficient arguments";
		String cmds = "erase";
		String s = getAttributeValue("target");
		if (isEmpty(s))
			return "missing target";
		String ts = s.trim();
		if (ts.equals("flash")) {
			s = getAttributeValue("file-name");
			if (isEmpty(s))
				return "missing file-name";
			cmds += " flash:" + s;
		} else if (ts.equals("startup-config"))
			cmds += " " + s;
		cmds += "\n";
		String ret = cli.doCmds(cmds);
		disconnect(this, "disconnect");
		return ret;
    }

    /**
     * Sends "config " followed by the argument string as a single line, without setContext. The
     * following no_ and audit-log/processor handlers use the same shape with a different leading
     * word.
     */
    public String config_snmp_trap(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null)
		    return "insufficient arguments";
		String cmds = "config ";
		cmds += args + "\n";
		return cli.doCmds(cmds);
    }

    public String no_config_snmp_trap(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null)
		    return "insufficient arguments";
		String cmds = "no config ";
		cmds += args + "\n";
		return cli.doCmds(cmds);
    }

    public String audit_log_snmp_trap(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null)
		    return "insufficient arguments";
		String cmds = "audit-log ";
		cmds += args + "\n";
		return cli.doCmds(cmds);
    }

    public String no_audit_log_snmp_trap(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null)
		    return "insufficient arguments";
		String cmds = "no audit-log ";
		cmds += args + "\n";
		return cli.doCmds(cmds);
    }

    public String processor_snmp_trap(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null)
		    return "insufficient arguments";
		String cmds = "processor ";
		cmds += args + "\n";
		return cli.doCmds(cmds);
    }

    public String no_processor_snmp_trap(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null)
		    return "insufficient arguments";
		String cmds = "no processor ";
		cmds += args + "\n";
		return cli.doCmds(cmds);
    }

    /**
     * Sends "set " followed by the argument string in configuration context. Its undo is
     * undo_set_remote_monitoring.
     */
    public String set_remote_monitoring(MplsTpCli cli, String[] params) {
    	Vector<String> err = new Vector<String>();
    	String args = getCliParams(params, err);
    	if (args == null)
    		return "insufficient arguments";
    	String cmds = "set ";
    	cmds += args + "\n";
    	return cli.doCmds(setContext(cmds));
    }

    /**
     * Resends the set command after substituting the enable or disable keyword in the argument
     * string. An argument string containing neither keyword is resent unchanged.
     */
    public String undo_set_remote_monitoring(MplsTpCli cli, String[] params) {
    	Vector<String> err = new Vector<String>();
    	String args = getCliParams(params, err);
    	if (args == null)
    		return "insufficient arguments";
    	String cmds = "set ";
    	if (args.indexOf("enable") >= 0)
    		args = args.replace("enable", "disable");
    	else if (args.indexOf("disable") >= 0)
    		args = args.replace("disable", "enable");
    	cmds += args + "\n";
    	return cli.doCmds(setContext(cmds));
    }

    /**
     * Clears detected spanning-tree protocols either for a Switch object, using its name, or for a
     * PhyPort, using its type and id. The target attribute is required, and any other object type
     * aborts the call. Sent without setContext.
     */
    public String clear_spanning_tree_detected_protocols(MplsTpCli cli, String[] params) {
    	Vector<String> err = new Vector<String>();
    	String args = getCliParams(params, err);
		if (args == null)
		    return "insufficient arguments";
		String s = getAttributeValue("target");
		if (isEmpty(s))
			return "missing target";
		BaseObject o = getObject(s);
		String cmds = "clear spanning-tree detected protocols";
		if (o instanceof Switch)
			cmds += " switch " + o.getName();
		else if (o instanceof PhyPort)
			cmds += " interface " + ((PhyPort)o).getPhyPortType() + " " + ((PhyPort)o).getPortId();
		else
			return "target object " + s + " is neither switch nor phy-port";
		cmds += "\n";
		return cli.doCmds(cmds);
    }

    /**
     * Configures a test suite. Every attribute is optional and is emitted as "<keyword> <value>"
     * in a fixed order. With none present the line is just "test-suite".
     */
    public String test_suite(MplsTpCli cli, String[] params) {
    	Vector<String> err = new Vector<String>();
    	String args = getCliParams(params, err);
        if (args == null)
            return "insufficient arguments";
        String cmds = "test-suite";
        String s = getAttributeValue("name");
        if (!isEmpty(s))
            cmds += " name " + s;
        s = getAttributeValue("new-name");
        if (!isEmpty(s))
            cmds += " new-name " + s;
        s = getAttributeValue("action");
        if (!isEmpty(s))
            cmds += " action " + s;
        s = getAttributeValue("throughput-profile");
        if (!isEmpty(s))
            cmds += " throughput-profile " + s;
        s = getAttributeValue("latency-profile");
        if (!isEmpty(s))
            cmds += " latency-profile " + s;
        s = getAttributeValue("frameloss-profile");
        if (!isEmpty(s))
            cmds += " frameloss-profile " + s;
        cmds += "\n";
		return cli.doCmds(setContext(cmds));
    }

    /**
     * Removes a test suite, selected by name or, when name is empty, by id. One of the two is
     * required.
     */
    public String no_test_suite(MplsTpCli cli, String[] params) {
    	Vector<String> err = new Vector<String>();
    	String args = getCliParams(params, err);
        if (args == null)
            return "insufficient arguments";
        String cmds = "no test-suite";
        String s = getAttributeValue("name");
        if (!isEmpty(s))
            cmds += " name " + s;
        else {
	        s = getAttributeValue("id");
	        if (isEmpty(s))
	            return "missing either name or id";
            cmds += " id " + s;
        }
        cmds += "\n";
		return cli.doCmds(setContext(cmds));
    }



	/**
	 * Configures a tested EVC in one of two shapes. If a domain is given, service and mpid are
	 * required and mpid is emitted as "mep". Otherwise a PhyPort port and evc-vlan are required,
	 * and local-mac, role and port-cfg are optional. The peer and test options follow in both
	 * cases.
	 */
	public String tested_evc(MplsTpCli cli, String[] args) {
		Vector<String> errs = new Vector<String>();
		String att = getCliParams(args, errs);
		if (att == null) {
			return "insufficient arguments"; //$NON-NLS-1$
		} else {
			// From here att no longer holds the argument string; it is reused to accumulate the
			// command text.
			att = new String("tested-evc"); //$NON-NLS-1$
			String attval = this.getAttributeValue("name"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " name " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("new-name"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " new-name " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("domain"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " domain " + attval; //$NON-NLS-1$

				attval = this.getAttributeValue("service"); //$NON-NLS-1$
				if (!isEmpty(attval)) {
					att += " service " + attval; //$NON-NLS-1$
				} else {
					return "missing service"; //$NON-NLS-1$
				}
				attval = this.getAttributeValue("mpid"); //$NON-NLS-1$
				if (!isEmpty(attval)) {
					att += " mep " + attval; //$NON-NLS-1$
				} else {
					return "missing mep"; //$NON-NLS-1$
				}
			} else {
				attval = this.getAttributeValue("port"); //$NON-NLS-1$
				if (!isEmpty(attval)) {
					BaseObject baseobj = this.getObject(attval);
					if (baseobj instanceof PhyPort) {
						att += " port " + ((PhyPort) baseobj).getPhyPortType() //$NON-NLS-1$
								+ " " + ((PhyPort) baseobj).getPortId(); //$NON-NLS-1$
					} else {
						return "object " + attval + " is not a phy-port"; //$NON-NLS-1$ //$NON-NLS-2$
					}
				} else {
					return "missing port"; //$NON-NLS-1$
				}
				attval = this.getAttributeValue("evc-vlan"); //$NON-NLS-1$
				if (!isEmpty(attval)) {
					att += " evc-vlan " + attval; //$NON-NLS-1$
				} else {
					return "missing evc-vlan"; //$NON-NLS-1$
				}
				attval = this.getAttributeValue("local-mac"); //$NON-NLS-1$
				if (!isEmpty(attval)) {
					att += " local-mac " + attval; //$NON-NLS-1$
				}
				attval = this.getAttributeValue("role"); //$NON-NLS-1$
				if (!isEmpty(attval)) {
					att += " role " + attval; //$NON-NLS-1$
				}
				attval = this.getAttributeValue("port-cfg"); //$NON-NLS-1$
				if (!isEmpty(attval)) {
					att += " port-cfg " + attval; //$NON-NLS-1$
				}
			}
			// Peer selection by priority: mpid, then remote-mac, then an eport PhyPort, and one is
			// required. In the domain branch mpid is already known to be present, so its value is
			// emitted twice, once after "mep" and again here after "mpid".
			attval = this.getAttributeValue("mpid"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " mpid " + attval; //$NON-NLS-1$
			} else {
				attval = this.getAttributeValue("remote-mac"); //$NON-NLS-1$
				if (!isEmpty(attval)) {
					att += " remote-mac " + attval; //$NON-NLS-1$
				} else {
					attval = this.getAttributeValue("eport"); //$NON-NLS-1$
					if (!isEmpty(attval)) {
						BaseObject baseobj = this.getObject(attval);
						if (baseobj instanceof PhyPort) {
							att += " eport " //$NON-NLS-1$
									+ ((PhyPort) baseobj).getPhyPortType()
									+ " " + ((PhyPort) baseobj).getPortId(); //$NON-NLS-1$
						} else {
							return "object " + attval + " is not a phy-port"; //$NON-NLS-1$ //$NON-NLS-2$
						}
					} else {
						return "missing remote mac or mpid or eport"; //$NON-NLS-1$
					}
				}
			}
			attval = this.getAttributeValue("admin-state"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " admin-state " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("frametype"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " frametype " + attval; //$NON-NLS-1$
			}
			// An explicit payloadtype wins. Otherwise datapattern is emitted as "payloadtype
			// datapattern <value>".
			attval = this.getAttributeValue("payloadtype"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " payloadtype " + attval; //$NON-NLS-1$
			} else {
				attval = this.getAttributeValue("datapattern"); //$NON-NLS-1$
				if (!isEmpty(attval)) {
					att += " payloadtype datapattern " + attval; //$NON-NLS-1$
				}
			}
			attval = this.getAttributeValue("test-suite-id"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " test-suite-id " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("subgroup"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " subgroup " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("two-way-loss"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " two-way-loss " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("iteration-time"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " iteration-time " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("throughput-report"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " throughput-report " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("latency"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " latency " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("latency-report"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " latency-report " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("frameloss"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " frameloss " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("frameloss-report"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " frameloss-report " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("cir"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " cir " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("pir"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " pir " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("customer-vlan-test"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " customer-vlan-test " + attval; //$NON-NLS-1$
			}
			// Every optional attribute after this point is appended only when it is non-empty, in
			// this fixed order.
			att += "\n"; //$NON-NLS-1$
			return cli.doCmds(setContext(att));
		}
	}

	/**
	 * Removes a tested EVC by name. Without a name the bare "no tested-evc" line is sent.
	 */
	public String no_tested_evc(MplsTpCli cli, String[] args) {
		Vector<String> errs = new Vector<String>();
		String att = getCliParams(args, errs);
		if (att == null) {
			return "insufficient arguments"; //$NON-NLS-1$
		} else {
			att = new String("no tested-evc"); //$NON-NLS-1$
			String attval = this.getAttributeValue("name"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " name " + attval; //$NON-NLS-1$
			}
			att += "\n"; //$NON-NLS-1$
			return cli.doCmds(setContext(att));
		}
	}

	/**
	 * Adds a customer VLAN to a tested EVC. tested-evc-name and customer-vlan are required, and
	 * the three report flags are optional.
	 */
	public String tested_customer_vlan(MplsTpCli cli, String[] args) {
		Vector<String> errs = new Vector<String>();
		String att = getCliParams(args, errs);
		if (att == null) {
			return "insufficient arguments"; //$NON-NLS-1$
		} else {
			att = new String("tested-customer-vlan"); //$NON-NLS-1$
			String attval = this.getAttributeValue("tested-evc-name"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " tested-evc-name " + attval; //$NON-NLS-1$
			} else {
				return "missing tested-evc-name"; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("customer-vlan"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " customer-vlan " + attval; //$NON-NLS-1$
			} else {
				return "missing customer-vlan"; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("throughput-report"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " throughput-report " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("latency-report"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " latency-report " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("frameloss-report"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " frameloss-report " + attval; //$NON-NLS-1$
			}
			att += "\n"; //$NON-NLS-1$
			return cli.doCmds(setContext(att));
		}
	}

	/**
	 * Removes a customer VLAN from a tested EVC. It requires the same two attributes as
	 * tested_customer_vlan.
	 */
	public String no_tested_customer_vlan(MplsTpCli cli, String[] args) {
		Vector<String> errs = new Vector<String>();
		String att = getCliParams(args, errs);
		if (att == null) {
			return "insufficient arguments"; //$NON-NLS-1$
		} else {
			att = new String("no tested-customer-vlan"); //$NON-NLS-1$
			String attval = this.getAttributeValue("tested-evc-name"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " tested-evc-name " + attval; //$NON-NLS-1$
			} else {
				return "missing tested-evc-name"; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("customer-vlan"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " customer-vlan " + attval; //$NON-NLS-1$
			} else {
				return "missing customer-vlan"; //$NON-NLS-1$
			}
			att += "\n"; //$NON-NLS-1$
			return cli.doCmds(setContext(att));
		}
	}

	/**
	 * Defines a frame-size profile. frame-size-index and frame-sizes are required, and frame-sizes
	 * is written with colons that become comma-separated values.
	 */
	public String frame_size_profile(MplsTpCli cli, String[] args) {
		Vector<String> errs = new Vector<String>();
		String att = getCliParams(args, errs);
		if (att == null) {
			return "insufficient arguments"; //$NON-NLS-1$
		} else {
			att = new String("frame-size-profile"); //$NON-NLS-1$
			String attval = this.getAttributeValue("frame-size-index"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " frame-size-index " + attval; //$NON-NLS-1$
			} else {
				return "missing frame-size-index"; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("frame-sizes"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " frame-sizes "; //$NON-NLS-1$
				// Example: "64:128:1518" becomes "frame-sizes 64, 128, 1518". A value without
				// colons is emitted unchanged.
				String[] szs = attval.trim().split(":"); //$NON-NLS-1$
				for (int i = 0; i < szs.length; i++) {
					if (i == 0) {
						att += szs[i];
					} else {
						att += ", " + szs[i]; //$NON-NLS-1$
					}
				}
			} else {
				return "missing frame-sizes"; //$NON-NLS-1$
			}
			att += "\n"; //$NON-NLS-1$
			return cli.doCmds(setContext(att));
		}
	}

	/**
	 * Removes a frame-size profile by index, which is required.
	 */
	public String no_frame_size_profile(MplsTpCli cli, String[] args) {
		Vector<String> errs = new Vector<String>();
		String att = getCliParams(args, errs);
		if (att == null) {
			return "insufficient arguments"; //$NON-NLS-1$
		} else {
			att = new String("no frame-size-profile"); //$NON-NLS-1$
			String attval = this.getAttributeValue("frame-size-index"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " frame-size-index " + attval; //$NON-NLS-1$
			} else {
				return "missing frame-size-index"; //$NON-NLS-1$
			}
			att += "\n"; //$NON-NLS-1$
			return cli.doCmds(setContext(att));
		}
	}

	/**
	 * Defines a throughput profile. name is required, and burst and pbit use the same
	 * colon-to-comma conversion as frame_size_profile. Example: pbit "0:7" becomes "pbit 0, 7".
	 */
	public String throughput_profile(MplsTpCli cli, String[] args) {
		Vector<String> errs = new Vector<String>();
		String att = getCliParams(args, errs);
		if (att == null) {
			return "insufficient arguments"; //$NON-NLS-1$
		} else {
			att = new String("throughput-profile"); //$NON-NLS-1$
			String attval = this.getAttributeValue("name"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " name " + attval; //$NON-NLS-1$
			} else {
				return "missing name"; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("new-name"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " new-name " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("burst"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " burst "; //$NON-NLS-1$
				String[] bs = attval.trim().split(":"); //$NON-NLS-1$
				for (int i = 0; i < bs.length; i++) {
					if (i == 0) {
						att += bs[i];
					} else {
						att += ", " + bs[i]; //$NON-NLS-1$
					}
				}
			}
			attval = this.getAttributeValue("frame-size-index"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " frame-size-index " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("pbit"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " pbit "; //$NON-NLS-1$
				String[] bs = attval.trim().split(":"); //$NON-NLS-1$
				for (int i = 0; i < bs.length; i++) {
					if (i == 0) {
						att += bs[i];
					} else {
						att += ", " + bs[i]; //$NON-NLS-1$
					}
				}
			}
			attval = this.getAttributeValue("cycles"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " cycles " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("policing"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " policing " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("bandwidth"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " bandwidth " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("granularity"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " granularity " + attval; //$NON-NLS-1$
			}
			att += "\n"; //$NON-NLS-1$
			return cli.doCmds(setContext(att));
		}
	}

	/**
	 * Removes a throughput profile. The name, or new-name when name is empty, follows the keyword
	 * directly without "name". With neither present the bare command is sent.
	 */
	public String no_throughput_profile(MplsTpCli cli, String[] args) {
		Vector<String> errs = new Vector<String>();
		String att = getCliParams(args, errs);
		if (att == null) {
			return "insufficient arguments"; //$NON-NLS-1$
		} else {
			att = new String("no throughput-profile"); //$NON-NLS-1$
			String attval = this.getAttributeValue("name"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " " + attval; //$NON-NLS-1$
			} else {
				attval = this.getAttributeValue("new-name"); //$NON-NLS-1$
				if (!isEmpty(attval)) {
					att += " " + attval; //$NON-NLS-1$
				}
			}
			att += "\n"; //$NON-NLS-1$
			return cli.doCmds(setContext(att));
		}
	}

	/**
	 * Defines a latency profile. It uses the same fields and list conversion as
	 * throughput_profile, except that test-time and soak-time replace bandwidth and granularity.
	 */
	public String latency_profile(MplsTpCli cli, String[] args) {
		Vector<String> errs = new Vector<String>();
		String att = getCliParams(args, errs);
		if (att == null) {
			return "insufficient arguments"; //$NON-NLS-1$
		} else {
			att = new String("latency-profile"); //$NON-NLS-1$
			String attval = this.getAttributeValue("name"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " name " + attval; //$NON-NLS-1$
			} else {
				return "missing name"; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("new-name"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " new-name " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("burst"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " burst "; //$NON-NLS-1$
				String[] bs = attval.trim().split(":"); //$NON-NLS-1$
				for (int i = 0; i < bs.length; i++) {
					if (i == 0) {
						att += bs[i];
					} else {
						att += ", " + bs[i]; //$NON-NLS-1$
					}
				}
			}
			attval = this.getAttributeValue("frame-size-index"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " frame-size-index " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("pbit"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " pbit "; //$NON-NLS-1$
				String[] bs = attval.trim().split(":"); //$NON-NLS-1$
				for (int i = 0; i < bs.length; i++) {
					if (i == 0) {
						att += bs[i];
					} else {
						att += ", " + bs[i]; //$NON-NLS-1$
					}
				}
			}
			attval = this.getAttributeValue("cycles"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " cycles " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("policing"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " policing " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("test-time"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " test-time " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("soak-time"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " soak-time " + attval; //$NON-NLS-1$
			}
			att += "\n"; //$NON-NLS-1$
			return cli.doCmds(setContext(att));
		}
	}

	/**
	 * Removes a latency profile using the same name and new-name fallback as
	 * no_throughput_profile.
	 */
	public String no_latency_profile(MplsTpCli cli, String[] args) {
		Vector<String> errs = new Vector<String>();
		String att = getCliParams(args, errs);
		if (att == null) {
			return "insufficient arguments"; //$NON-NLS-1$
		} else {
			att = new String("no latency-profile"); //$NON-NLS-1$
			String attval = this.getAttributeValue("name"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " " + attval; //$NON-NLS-1$
			} else {
				attval = this.getAttributeValue("new-name"); //$NON-NLS-1$
				if (!isEmpty(attval)) {
					att += " " + attval; //$NON-NLS-1$
				}
			}
			att += "\n"; //$NON-NLS-1$
			return cli.doCmds(setContext(att));
		}
	}

	/**
	 * Defines a frame-loss profile, like throughput_profile but with reduce-rate as its last
	 * option.
	 */
	public String frameloss_profile(MplsTpCli cli, String[] args) {
		Vector<String> errs = new Vector<String>();
		String att = getCliParams(args, errs);
		if (att == null) {
			return "insufficient arguments"; //$NON-NLS-1$
		} else {
			att = new String("frameloss-profile"); //$NON-NLS-1$
			String attval = this.getAttributeValue("name"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " name " + attval; //$NON-NLS-1$
			} else {
				return "missing name"; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("new-name"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " new-name " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("burst"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " burst "; //$NON-NLS-1$
				String[] bs = attval.trim().split(":"); //$NON-NLS-1$
				for (int i = 0; i < bs.length; i++) {
					if (i == 0) {
						att += bs[i];
					} else {
						att += ", " + bs[i]; //$NON-NLS-1$
					}
				}
			}
			attval = this.getAttributeValue("frame-size-index"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " frame-size-index " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("pbit"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " pbit "; //$NON-NLS-1$
				String[] bs = attval.trim().split(":"); //$NON-NLS-1$
				for (int i = 0; i < bs.length; i++) {
					if (i == 0) {
						att += bs[i];
					} else {
						att += ", " + bs[i]; //$NON-NLS-1$
					}
				}
			}
			attval = this.getAttributeValue("cycles"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " cycles " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("policing"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " policing " + attval; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("reduce-rate"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " reduce-rate " + attval; //$NON-NLS-1$
			}
			att += "\n"; //$NON-NLS-1$
			return cli.doCmds(setContext(att));
		}
	}

	/**
	 * Removes a frame-loss profile using the same name and new-name fallback as the other no_
	 * profile handlers.
	 */
	public String no_frameloss_profile(MplsTpCli cli, String[] args) {
		Vector<String> errs = new Vector<String>();
		String att = getCliParams(args, errs);
		if (att == null) {
			return "insufficient arguments"; //$NON-NLS-1$
		} else {
			att = new String("no frameloss-profile"); //$NON-NLS-1$
			String attval = this.getAttributeValue("name"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " " + attval; //$NON-NLS-1$
			} else {
				attval = this.getAttributeValue("new-name"); //$NON-NLS-1$
				if (!isEmpty(attval)) {
					att += " " + attval; //$NON-NLS-1$
				}
			}
			att += "\n"; //$NON-NLS-1$
			return cli.doCmds(setContext(att));
		}
	}

	/**
	 * Saves a test report. report-id and file-name are both required and are emitted positionally
	 * without keywords. Example: id 3 and file "r.txt" give "save-report 3 r.txt". Sent without
	 * setContext.
	 */
	public String save_report(MplsTpCli cli, String[] args) {
		Vector<String> errs = new Vector<String>();
		String att = getCliParams(args, errs);
		if (att == null) {
			return "insufficient arguments"; //$NON-NLS-1$
		} else {
			att = new String("save-report"); //$NON-NLS-1$
			String attval = this.getAttributeValue("report-id"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " " + attval; //$NON-NLS-1$
			} else {
				return "missing report id"; //$NON-NLS-1$
			}
			attval = this.getAttributeValue("file-name"); //$NON-NLS-1$
			if (!isEmpty(attval)) {
				att += " " + attval; //$NON-NLS-1$
			} else {
				return "missing file-name"; //$NON-NLS-1$
			}
			att += "\n"; //$NON-NLS-1$
			return cli.doCmds(att);
		}
	}


	/**
	 * Fixed commands; params are not read.
	 */
	public String test_suite_snmp_trap_tlabTestNotif(MplsTpCli cli, String[] params) {
		String cmds = setContext("test-suite snmp trap tlabTestNotif\n");
		return cli.doCmds(cmds);
	}
	public String no_test_suite_snmp_trap_tlabTestNotif(MplsTpCli cli, String[] params) {
		String cmds = setContext("no test-suite snmp trap tlabTestNotif\n");
		return cli.doCmds(cmds);
	}
	/**
	 * Shows the inner ether-type through the shelf's params-based show overload. params only
	 * affect the list_name formatting there, never the command text.
	 */
	public String get(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			args = "";
		}
		BaseObject s = getShelf();
		Shelf shelf = (Shelf)s;
		String cmd = "inner ether-type";
		return shelf.show(cli, cmd, params);
	}
	/**
	 * Queries active conditions and formats them with getAlarms. An optional object is rendered by
	 * its type: a PG uses its own attribute text as group-name, and an EtherMep uses its mpid
	 * attribute. alarm-oid takes precedence over alarm-name.
	 */
	public String get_alarms(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (isEmpty(args)) {
			args = "";
		}
		String cmds = "active-conditions";
		String str = getAttributeValue("object", params);
		if (!isEmpty(str)) {
			// A name that resolves to nothing aborts the call, unlike the other object lookups in
			// this file, which only check the type.
			BaseObject o = getObject(str);
			if (o == null) return "object " + str + " does not exist";
			if (o instanceof PhyPort) {
				cmds += " interface " + ((PhyPort)o).getPhyPortType() + " " + ((PhyPort)o).getPortId();
			} else if (o instanceof PortChannel) {
				cmds += " port-channel " + ((PortChannel)o).getPortChannelId();
			} else if (o instanceof PG) {
				cmds += " group-name " + str;
			} else if (o instanceof EtherMep) {
				cmds += " mep " + ((EtherMep)o).getAttributeValue("mpid");
			} else {
				return "object " + o.getID() + " not supported for alarms";
			}
		}
		// A mep attribute is appended independently, so it can follow a mep already derived from
		// an EtherMep object.
		str = getAttributeValue("mep", params);
		if (!isEmpty(str)) {
			cmds += " mep " + str;
		}
		str = getAttributeValue("alarm-oid", params);
		if (!isEmpty(str)) {
			cmds += " alarm-oid " + str;
		} else {
			str = getAttributeValue("alarm-name", params);
			if (!isEmpty(str)) cmds += " alarm-name " + str;
		}
		str = getAttributeValue("severity", params);
		if (!isEmpty(str)) cmds += " severity " + str;
		str = getAttributeValue("service-affecting", params);
		if (!isEmpty(str)) cmds += " service-affecting " + str;
		str = getAttributeValue("location", params);
		if (!isEmpty(str)) cmds += " location " + str;
		str = getAttributeValue("direction", params);
		if (!isEmpty(str)) cmds += " direction " + str;
		Vector<String> buf = new Vector<String>();
		String ret = show(cli, cmds, buf);
		if (!ret.startsWith("OK")) return ret;
		return makeResp(getAlarms(buf), ret);
	}
	/**
	 * Sends the same command as get_alarms, but returns the raw reply lines joined by newlines
	 * instead of passing them through getAlarms.
	 */
	public String get_active_conditions(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (isEmpty(args)) {
			args = "";
		}
		String cmds = "active-conditions";
		String str = getAttributeValue("object", params);
		if (!isEmpty(str)) {
			BaseObject o = getObject(str);
			if (o == null) return "object " + str + " does not exist";
			if (o instanceof PhyPort) {
				cmds += " interface " + ((PhyPort)o).getPhyPortType() + " " + ((PhyPort)o).getPortId();
			} else if (o instanceof PortChannel) {
				cmds += " port-channel " + ((PortChannel)o).getPortChannelId();
			} else if (o instanceof PG) {
				cmds += " group-name " + str;
			} else if (o instanceof EtherMep) {
				cmds += " mep " + ((EtherMep)o).getAttributeValue("mpid");
			} else {
				return "object " + o.getID() + " not supported for alarms";
			}
		}
		str = getAttributeValue("mep", params);
		if (!isEmpty(str)) {
			cmds += " mep " + str;
		}
		str = getAttributeValue("alarm-oid", params);
		if (!isEmpty(str)) {
			cmds += " alarm-oid " + str;
		} else {
			str = getAttributeValue("alarm-name", params);
			if (!isEmpty(str)) cmds += " alarm-name " + str;
		}
		str = getAttributeValue("severity", params);
		if (!isEmpty(str)) cmds += " severity " + str;
		str = getAttributeValue("service-affecting", params);
		if (!isEmpty(str)) cmds += " service-affecting " + str;
		str = getAttributeValue("location", params);
		if (!isEmpty(str)) cmds += " location " + str;
		str = getAttributeValue("direction", params);
		if (!isEmpty(str)) cmds += " direction " + str;
		Vector<String> buf = new Vector<String>();
		String ret = show(cli, cmds, buf);
		if (!ret.startsWith("OK")) return ret;
		for (int i = 0; i < buf.size(); i++) {
			if (i == 0) str = buf.elementAt(i);
			else str += "\n" + buf.elementAt(i);
		}
		return makeResp("OK: resp<=>" + str, ret);
	}
	/**
	 * Shows service policies and formats the reply as a table. The header names the two columns,
	 * and column 0 is passed paired with the key "Ignore Interface" to getShowResponseFromTable.
	 */
	public String get_service_policy(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			args = "";
		}
		BaseObject s = getShelf();
		Shelf shelf = (Shelf)s;
		String cmd = "service-policy";
		Vector<String> buf = new Vector<String>();
		String ret = shelf.show(cli, cmd, buf);
		if (!ret.startsWith("OK")) {
			return ret;
		}
		Vector<Integer> c = new Vector<Integer>();
		Vector<String> k = new Vector<String>();
		String[] header = {"Interface", "PolicyMap Name"};
		c.add(0);
		k.add("Ignore Interface");
		return makeResp(getShowResponseFromTable(c, k, header, buf), ret);
	}
	/**
	 * Shows the notification audit log, filtered by notif-type and record-count. The reply is
	 * labelled "audit-log<=>" instead of "resp<=>".
	 */
	public String get_notification_audit_log(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (isEmpty(args)) {
			args = "";
		}
		String cmds = "notification-audit-log";
		String str = getAttributeValue("notif-type", params);
		if (!isEmpty(str)) cmds += " notif-type " + str;
		str = getAttributeValue("record-count", params);
		if (!isEmpty(str)) cmds += " record-count " + str;
		Vector<String> buf = new Vector<String>();
		String ret = show(cli, cmds, buf);
		if (!ret.startsWith("OK")) return ret;
		for (int i = 0; i < buf.size(); i++) {
			if (i == 0) str = buf.elementAt(i);
			else str += "\n" + buf.elementAt(i);
		}
		return makeResp("OK: audit-log<=>" + str, ret);
	}
	/**
	 * Shows CFM errors. A domain object takes precedence over level. Note that level is read with
	 * the one-argument lookup, while the other attributes here are read from params. vlan-xc "yes"
	 * replaces the switch option.
	 */
	public String get_ethernet_cfm_errors(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (isEmpty(args)) {
			args = "";
		}
		String cmds = "ethernet cfm errors";
		String str = getAttributeValue("domain", params);
		if (!isEmpty(str)) {
			BaseObject s = getObject(str);
				if (s != null && s instanceof ECFMDomain) {
					cmds += " domain " + ((ECFMDomain)s).getDomainName();
				} else return "invalid domain object " + str;
		} else {
			str = getAttributeValue("level");
			if (!isEmpty(str)) cmds += " level " + str;
		}
		str = getAttributeValue("vlan-xc", params);
		if (!isEmpty(str) && str.equals("yes")) {
			cmds += " vlan-xc";
		} else {
			str = getAttributeValue("switch", params);
			if (!isEmpty(str)) cmds += " switch " + str;
		}
		Vector<String> buf = new Vector<String>();
		String ret = show(cli, cmds, buf);
		if (!ret.startsWith("OK")) return ret;
		for (int i = 0; i < buf.size(); i++) {
			if (i == 0) str = buf.elementAt(i);
			else str += "\n" + buf.elementAt(i);
		}
		return makeResp("OK: resp<=>" + str, ret);
	}
	/**
	 * Shows the remote crosscheck. This method does not call getCliParams, and every attribute is
	 * read from params. The service option takes precedence over unaware "yes", which takes
	 * precedence over vlan.
	 */
	public String get_ethernet_cfm_maintenance_points_remote_crosscheck(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String cmds = "ethernet cfm maintenance-points remote crosscheck";
		String str = getAttributeValue("mpid", params);
		if (!isEmpty(str)) {
			cmds += " mpid " + str;
		}
		str = getAttributeValue("domain", params);
		if (!isEmpty(str)) {
			BaseObject s = getObject(str);
				if (s != null && s instanceof ECFMDomain) {
					cmds += " domain " + ((ECFMDomain)s).getDomainName();
				} else return "invalid domain object " + str;
		} else {
			str = getAttributeValue("level", params);
			if (!isEmpty(str)) cmds += " level " + str;
		}
		str = getAttributeValue("service", params);
		if (!isEmpty(str)) {
			BaseObject s = getObject(str);
				if (s != null && s instanceof ECFMService) {
					cmds += " service " + ((ECFMService)s).getServiceName();
				} else return "invalid service object " + str;
		} else {
			str = getAttributeValue("unaware", params);
			if (!isEmpty(str) && str.equals("yes")) {
				cmds += " unaware";
			} else {
				str = getAttributeValue("vlan", params);
				if (!isEmpty(str)) {
					cmds += " vlan " + str;
				}
			}
		}
		str = getAttributeValue("vlan-xc", params);
		if (!isEmpty(str) && str.equals("yes")) {
			cmds += " vlan-xc";
		} else {
			str = getAttributeValue("switch", params);
			if (!isEmpty(str)) cmds += " switch " + str;
		}
		Vector<String> buf = new Vector<String>();
		String ret = show(cli, cmds, buf);
		if (!ret.startsWith("OK")) return ret;
		for (int i = 0; i < buf.size(); i++) {
			if (i == 0) str = buf.elementAt(i);
			else str += "\n" + buf.elementAt(i);
		}
		return makeResp("OK: resp<=>" + str, ret);
	}
	/**
	 * Shows CFM domains, optionally brief, limited either to the VLAN cross-connects or to one
	 * switch.
	 */
	public String get_ethernet_cfm_domain(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (isEmpty(args)) {
			args = "";
		}
		String cmds = "ethernet cfm domain";
		String str = getAttributeValue("brief", params);
		if (!isEmpty(str) && str.equals("yes")) {
			cmds += " brief";
		}		
		str = getAttributeValue("vlan-xc", params);
		if (!isEmpty(str) && str.equals("yes")) {
			cmds += " vlan-xc";
		} else {
			str = getAttributeValue("switch", params);
			if (!isEmpty(str)) cmds += " switch " + str;
		}
		Vector<String> buf = new Vector<String>();
		String ret = show(cli, cmds, buf);
		if (!ret.startsWith("OK")) return ret;
		for (int i = 0; i < buf.size(); i++) {
			if (i == 0) str = buf.elementAt(i);
			else str += "\n" + buf.elementAt(i);
		}
		return makeResp("OK: resp<=>" + str, ret);
	}
	/**
	 * Shows CFM services with the same brief and vlan-xc/switch options as
	 * get_ethernet_cfm_domain.
	 */
	public String get_ethernet_cfm_service(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (isEmpty(args)) {
			args = "";
		}
		String cmds = "ethernet cfm service";
		String str = getAttributeValue("brief", params);
		if (!isEmpty(str) && str.equals("yes")) {
			cmds += " brief";
		}
		
		str = getAttributeValue("vlan-xc", params);
		if (!isEmpty(str) && str.equals("yes")) {
			cmds += " vlan-xc";
		} else {
			str = getAttributeValue("switch", params);
			if (!isEmpty(str)) cmds += " switch " + str;
		}
		Vector<String> buf = new Vector<String>();
		String ret = show(cli, cmds, buf);
		if (!ret.startsWith("OK")) return ret;
		for (int i = 0; i < buf.size(); i++) {
			if (i == 0) str = buf.elementAt(i);
			else str += "\n" + buf.elementAt(i);
		}
		return makeResp("OK: resp<=>" + str, ret);
	}
	/**
	 * Shows local maintenance points. The option value is appended verbatim, then the scope comes
	 * from a PhyPort if one is given, else a domain object, else a level.
	 */
	public String get_ethernet_cfm_maintenance_points_local(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (isEmpty(args)) {
			args = "";
		}
		String cmds = "ethernet cfm maintenance-points local";
		String str = getAttributeValue("option");
		if (!isEmpty(str)) {
			cmds += " " + str;
		}		
		str = getAttributeValue("port", params);
		if (!isEmpty(str)) {
			BaseObject p = getObject(str);
			if (p != null && p instanceof PhyPort) {
				cmds += " interface " + ((PhyPort)p).getPhyPortType() + " " + ((PhyPort)p).getPortId();
			} else return "invalid port object " + str;
		} else {
			str = getAttributeValue("domain", params);
			if (!isEmpty(str)) {
				BaseObject s = getObject(str);
					if (s != null && s instanceof ECFMDomain) {
						cmds += " domain " + ((ECFMDomain)s).getDomainName();
					} else return "invalid domain object " + str;
			} else {
				str = getAttributeValue("level");
				if (!isEmpty(str)) cmds += " level " + str;
			}
		}
		str = getAttributeValue("vlan-xc", params);
		if (!isEmpty(str) && str.equals("yes")) {
			cmds += " vlan-xc";
		} else {
			str = getAttributeValue("switch", params);
			if (!isEmpty(str)) cmds += " switch " + str;
		}
		Vector<String> buf = new Vector<String>();
		String ret = show(cli, cmds, buf);
		if (!ret.startsWith("OK")) return ret;
		for (int i = 0; i < buf.size(); i++) {
			if (i == 0) str = buf.elementAt(i);
			else str += "\n" + buf.elementAt(i);
		}
		return makeResp("OK: resp<=>" + str, ret);
	}
	/**
	 * Shows local maintenance point detail. Either mpid or mac is required, and unlike the
	 * non-detail form an empty argument string aborts the call.
	 */
	public String get_ethernet_cfm_maintenance_points_local_detail(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (isEmpty(args)) {
			return "insufficient arguments";
		}
		String cmds = "ethernet cfm maintenance-points local detail";
		String str = getAttributeValue("mpid", params);
		if (!isEmpty(str)) {
			cmds += " mpid " + str; 
		} else {
			str = getAttributeValue("mac", params);
			if (!isEmpty(str)) {
				cmds += " mac " + str;
			} else return "missing mpid and mac";
		}
		str = getAttributeValue("domain", params);
		if (!isEmpty(str)) {
			BaseObject s = getObject(str);
				if (s != null && s instanceof ECFMDomain) {
					cmds += " domain " + ((ECFMDomain)s).getDomainName();
				} else return "invalid domain object " + str;
		} else {
			str = getAttributeValue("level");
			if (!isEmpty(str)) cmds += " level " + str;
		}
		str = getAttributeValue("service", params);
		if (!isEmpty(str)) {
			BaseObject s = getObject(str);
				if (s != null && s instanceof ECFMService) {
					cmds += " service " + ((ECFMService)s).getServiceName();
				} else return "invalid service object " + str;
		} else {
			str = getAttributeValue("unaware");
			if (!isEmpty(str) && str.equals("yes")) {
				cmds += " unaware ";
			} else {
				str = getAttributeValue("vlan");
				if (!isEmpty(str)) cmds += " vlan " + str;
			}
		}
		str = getAttributeValue("vlan-xc", params);
		if (!isEmpty(str) && str.equals("yes")) {
			cmds += " vlan-xc";
		} else {
			str = getAttributeValue("switch", params);
			if (!isEmpty(str)) cmds += " switch " + str;
		}
		Vector<String> buf = new Vector<String>();
		String ret = show(cli, cmds, buf);
		if (!ret.startsWith("OK")) return ret;
		for (int i = 0; i < buf.size(); i++) {
			if (i == 0) str = buf.elementAt(i);
			else str += "\n" + buf.elementAt(i);
		}
		return makeResp("OK: resp<=>" + str, ret);
	}

	/**
	 * The model of the shelf in MPLS-TP 
	 */
	
	/**			
	 * get-ethernet-cfm-maintenance-points-remote
	 */		
	public String get_ethernet_cfm_maintenance_points_remote(MplsTpCli cli, String params[]) {
		// Shows remote maintenance points, scoped by a domain object or else a level, and then by
		// vlan-xc or switch.
		Vector<String> error = new Vector<String>();
		String attributes = getCliParams(params, error);
		if (isEmpty(attributes)) {
			attributes = "";
		}
		String command = "ethernet cfm maintenance-points remote";
		String value = getAttributeValue("domain", params);
		if (! isEmpty(value)) {
			BaseObject object = getObject(value);
			if (object == null || ( !(object instanceof ECFMDomain) ) ) {
				return "invalid domain object "+value;
			}
			command = command+" domain "+((ECFMDomain) object).getDomainName();
		} else {
			value = getAttributeValue("level", params);
			if (! isEmpty(value)) {
				command = command+" level "+value;
			}
		}
		
		value = getAttributeValue("vlan-xc", params);
		if (! isEmpty(value) && value.equals("yes")) {
			command = command+" vlan-xc";
		}else{
			value = getAttributeValue("switch", params);
			if (! isEmpty(value)) {
				command = command+" switch "+value;
			}
		}

		Vector<String> ret = new Vector<String>();
		String result = show(cli,command,ret);
		if(!result.startsWith("OK"))	return result;
		for (int i=0; i<ret.size(); i++){
			if(i==0) {
				value = ret.elementAt(i);
			} else {
				value = value + "\n" + ret.elementAt(i);
			}
		}
		return makeResp("OK: resp<=>" + value, result);
	}
	
	/**			
	 * get-ethernet-cfm-maintenance-points-remote-detail
	 */		
		public String get_ethernet_cfm_maintenance_points_remote_detail(MplsTpCli cli, String params[]) {
			// Shows remote maintenance point detail. The rules mirror the local detail form: mpid
			// or mac is required, and service takes precedence over unaware, which takes
			// precedence over vlan.
			Vector<String> error = new Vector<String>();
			String attributes = getCliParams(params, error);
			if (isEmpty(attributes)) {
				return "insufficient arguments";
			}
			String command = "ethernet cfm maintenance-points remote detail";
			String value = getAttributeValue("mpid", params);
			if (! isEmpty(value)) {
				command = command+" mpid "+value;
			}else{
				value = getAttributeValue("mac", params);
				if (isEmpty(value)) {
					return "missing mpid and mac";
				}
				command = command+" mac "+value;
			}
			
			value = getAttributeValue("domain", params);
			if (! isEmpty(value)) {
				BaseObject object = getObject(value);
				if (object == null || ( !(object instanceof ECFMDomain) ) ) {
					return "invalid domain object "+value;
				}
				command = command+" domain "+((ECFMDomain) object).getDomainName();
			} else {
				value = getAttributeValue("level", params);
				if (! isEmpty(value)) {
					command = command+" level "+value;
				}
			}
			
			value = getAttributeValue("service", params);
			if (! isEmpty(value)) {
				BaseObject object = getObject(value);
				if (object == null || ( !(object instanceof ECFMService) ) ) {
					return "invalid service object "+value;
				}
				command = command+" service "+((ECFMService) object).getServiceName();
			} else {
				value = getAttributeValue("unaware", params);
				if (! isEmpty(value) && value.equals("yes")) {
					command = command+" unaware ";
				}else{
					value = getAttributeValue("vlan", params);
					if (! isEmpty(value)) {
						command = command + " vlan "+value;
					}
				}
			}			
			
			value = getAttributeValue("vlan-xc", params);
			if (! isEmpty(value) && value.equals("yes")) {
				command = command+" vlan-xc";
			}else{
				value = getAttributeValue("switch", params);
				if (! isEmpty(value)) {
					command = command+" switch "+value;
				}
			}

			Vector<String> ret = new Vector<String>();
			String result = show(cli,command,ret);
			if(!result.startsWith("OK"))	return result;
			for (int i=0; i<ret.size(); i++){
				if(i==0) {
					value = ret.elementAt(i);
				} else {
					value = value + "\n" + ret.elementAt(i);
				}
			}
			return makeResp("OK: resp<=>" + value, result);
		}
		
		/**			
		 * get-pcp-encoding
		 */		
			public String get_pcp_encoding(MplsTpCli cli, String params[]) {
				// Shows PCP encoding. provider-bridge "yes" prefixes the whole command, and an
				// optional port is rendered as a PhyPort or a port-channel. Example:
				// "provider-bridge pcp encoding port ge 1/1".
				Vector<String> error = new Vector<String>();
				getCliParams(params, error);
				String command = "pcp encoding";
				String value = getAttributeValue("provider-bridge", params);
				if (! isEmpty(value) && value.equals("yes")) {
					command = "provider-bridge "+command;
				}
				
				value = getAttributeValue("port", params);
				if (! isEmpty(value)) {
					BaseObject object = getObject(value);
					if (object == null) {
						return "invalid port object "+value;
					} else if (object instanceof PhyPort) {
						command = command + " port " + ((PhyPort)object).getPhyPortType()+ " " + ((PhyPort)object).getPortId();
					} else if (object instanceof PortChannel){
						command = command + " port port-channel " + ((PortChannel)object).getPortChannelId();
					} else {
						return "object " + object.getID() + " is not phy-port or port-channel";
					}
				}
				
								
				Vector<String> ret = new Vector<String>();
				String result = show(cli,command,ret);
				if(!result.startsWith("OK"))	return result;
				for (int i=0; i<ret.size(); i++){
					if(i==0) {
						value = ret.elementAt(i);
					} else {
						value = value + "\n" + ret.elementAt(i);
					}
				}
				return makeResp("OK: resp<=>" + value, result);
			}
			
			/**			
			 * get-pcp-decoding
			 */		
				public String get_pcp_decoding(MplsTpCli cli, String params[]) {
					// Same construction as get_pcp_encoding, using "pcp decoding".
					Vector<String> error = new Vector<String>();
					getCliParams(params, error);
					String command = "pcp decoding";
					String value = getAttributeValue("provider-bridge", params);
					if (! isEmpty(value) && value.equals("yes")) {
						command = "provider-bridge "+command;
					}
					
					value = getAttributeValue("port", params);
					if (! isEmpty(value)) {
						BaseObject object = getObject(value);
						if (object == null) {
							return "invalid port object "+value;
						} else if (object instanceof PhyPort) {
							command = command + " port " + ((PhyPort)object).getPhyPortType()+ " " + ((PhyPort)object).getPortId();
						} else if (object instanceof PortChannel){
							command = command + " port port-channel " + ((PortChannel)object).getPortChannelId();
						} else {
							return "object " + object.getID() + " is not phy-port or port-channel";
						}
					}
					
									
					Vector<String> ret = new Vector<String>();
					String result = show(cli,command,ret);
					if(!result.startsWith("OK"))	return result;
					for (int i=0; i<ret.size(); i++){
						if(i==0) {
							value = ret.elementAt(i);
						} else {
							value = value + "\n" + ret.elementAt(i);
						}
					}
					return makeResp("OK: resp<=>" + value, result);
				}
				
				/**			
				 * get-interfaces
				 */		
					public String get_interfaces(MplsTpCli cli, String params[]) {
						// Shows interfaces. The option value is appended after a PhyPort, or on
						// its own when no port is given. For a port-channel it is not appended.
						Vector<String> error = new Vector<String>();
						getCliParams(params, error);
						String command = "interfaces";
						String value = getAttributeValue("port", params);
						String option = getAttributeValue("option", params);
						if (! isEmpty(value)) {
							BaseObject object = getObject(value);
							if(object == null) {
								return "invalid port object "+value;
							} else if(object instanceof PhyPort) {
								command = command + " " + ((PhyPort)object).getPhyPortType()+ " " + ((PhyPort)object).getPortId();
								if(! isEmpty(option)) {
									command = command + " " + option;
								}
							} else if(object instanceof PortChannel) {
								command = command + " port-channel " + ((PortChannel)object).getPortChannelId();	
							} else {
								return "object " + object.getID() + " is not phy-port or port-channel";
							}
						}else if(! isEmpty(option)) {
							command = command + " " + option;	
						}
									
						Vector<String> ret = new Vector<String>();
						String result = show(cli,command,ret);
						if(!result.startsWith("OK"))	return result;
						for (int i=0; i<ret.size(); i++){
							if(i==0) {
								value = ret.elementAt(i);
							} else {
								value = value + "\n" + ret.elementAt(i);
							}
						}
						return makeResp("OK: resp<=>" + value, result);
					}
					
					/**			
					 * get-service-vlan-mapping
					 */		
						public String get_service_vlan_mapping(MplsTpCli cli, String params[]) {
							// Shows VLAN mapping. service "yes" prefixes "service", and an
							// optional port is rendered after the keyword "port".
							Vector<String> error = new Vector<String>();
							getCliParams(params, error);
							String command = "vlan mapping";
							String value = getAttributeValue("service", params);
							if (! isEmpty(value) && value.equals("yes")) {
								command = "service "+command;
							}
							
							value = getAttributeValue("port", params);
							if (! isEmpty(value)) {
								BaseObject object = getObject(value);
								if (object == null) {
									return "invalid port object "+value;
								} else {
									command = command + " port";
									if (object instanceof PhyPort) {
										command = command + " " + ((PhyPort)object).getPhyPortType()+ " " + ((PhyPort)object).getPortId();
									} else if (object instanceof PortChannel){
										command = command + " port-channel " + ((PortChannel)object).getPortChannelId();
									} else {
										return "object " + object.getID() + " is not phy-port or port-channel";
									}
								}
							}
							
											
							Vector<String> ret = new Vector<String>();
							String result = show(cli,command,ret);
							if(!result.startsWith("OK"))	return result;
							for (int i=0; i<ret.size(); i++){
								if(i==0) {
									value = ret.elementAt(i);
								} else {
									value = value + "\n" + ret.elementAt(i);
								}
							}
							return makeResp("OK: resp<=>" + value, result);
						}
						
						/**			
						 * get-port-vlan-scheduler-group
						 */		
							public String get_port_vlan_scheduler_group(MplsTpCli cli, String params[]) {
								// Shows port-VLAN scheduler groups for an optional PhyPort.
								// primary-vlan-id is emitted with the keyword "vlan".
								Vector<String> error = new Vector<String>();
								getCliParams(params, error);
								String command = "port-vlan-scheduler group";
								String value = getAttributeValue("port", params);
								if (! isEmpty(value)) {
									BaseObject object = getObject(value);
									if (object == null) {
										return "invalid port object "+value;
									} else {
										if (object instanceof PhyPort) {
											command = command + " interface " + ((PhyPort)object).getPhyPortType()+ " " + ((PhyPort)object).getPortId();
										} else {
											return "object " + object.getID() + " is not phy-port";
										}
									}
								}
								value = getAttributeValue("primary-vlan-id", params);
								if (! isEmpty(value)) {
										command = command + " vlan " + value;
								}
								
												
								Vector<String> ret = new Vector<String>();
								String result = show(cli,command,ret);
								if(!result.startsWith("OK"))	return result;
								for (int i=0; i<ret.size(); i++){
									if(i==0) {
										value = ret.elementAt(i);
									} else {
										value = value + "\n" + ret.elementAt(i);
									}
								}
								return makeResp("OK: resp<=>" + value, result);
							}	
						
							/**
							 * get-aps-global-info
							 */
							public String get_aps_global_info(MplsTpCli cli, String params[]) {
								// Shows global APS information, optionally filtered by group-type.
								Vector<String> error = new Vector<String>();
								getCliParams(params, error);
								String command = "aps global info";
								String value = getAttributeValue("group-type", params);
								if (! isEmpty(value)) {
										command = command + " group-type " + value;
								}								
								Vector<String> ret = new Vector<String>();
								String result = show(cli,command,ret);
								if(!result.startsWith("OK"))	return result;
								for (int i=0; i<ret.size(); i++){
									if(i==0) {
										value = ret.elementAt(i);
									} else {
										value = value + "\n" + ret.elementAt(i);
									}
								}
								return makeResp("OK: resp<=>" + value, result);
							}
						
											
								/**
								 * get-port-scheduler
								 */
								public String get_port_scheduler(MplsTpCli cli, String params[]) {
									// Shows port schedulers, optionally for one PhyPort only.
									Vector<String> error = new Vector<String>();
									getCliParams(params, error);
									String command = "port-scheduler";
									String value = getAttributeValue("port", params);
									if (! isEmpty(value)) {
										BaseObject object = getObject(value);
										if (object == null) {
											return "invalid port object "+value;
										} else {
											if (object instanceof PhyPort) {
												command = command + " interface " + ((PhyPort)object).getPhyPortType()+ " " + ((PhyPort)object).getPortId();
											} else {
												return "object " + object.getID() + " is not phy-port";
											}
										}
									}
													
									Vector<String> ret = new Vector<String>();
									String result = show(cli,command,ret);
									if(!result.startsWith("OK"))	return result;
									for (int i=0; i<ret.size(); i++){
										if(i==0) {
											value = ret.elementAt(i);
										} else {
											value = value + "\n" + ret.elementAt(i);
										}
									}
									return makeResp("OK: resp<=>" + value, result);
								}						
						
									/**
									 * get-scheduler-template
									 */
									public String get_scheduler_template(MplsTpCli cli, String params[]) {
										// Shows scheduler templates, optionally the single
										// template whose name is given.
										Vector<String> error = new Vector<String>();
										getCliParams(params, error);
										String command = "scheduler-template";
										String value = getAttributeValue("scheduler-template", params);
										if (! isEmpty(value)) {
											command = command + " " +value;
										}
																													
										Vector<String> ret = new Vector<String>();
										String result = show(cli,command,ret);
										if(!result.startsWith("OK"))	return result;
										for (int i=0; i<ret.size(); i++){
											if(i==0) {
												value = ret.elementAt(i);
											} else {
												value = value + "\n" + ret.elementAt(i);
											}
										}
										return makeResp("OK: resp<=>" + value, result);
									}	
									
										/**
										 * get-port-vlan-scheduler
										 */
										public String get_port_vlan_scheduler(MplsTpCli cli, String params[]) {
											// Shows port-VLAN schedulers. The vlan filter is read
											// and appended only after a valid PhyPort has been
											// given.
											Vector<String> error = new Vector<String>();
											getCliParams(params, error);
											String command = "port-vlan-scheduler";
											String value = getAttributeValue("port", params);
											if (! isEmpty(value)) {
												BaseObject object = getObject(value);
												if (object == null) {
													return "invalid port object "+value;
												} else {
													if (object instanceof PhyPort) {
														command = command + " interface " + ((PhyPort) object).getPhyPortType() + " " + ((PhyPort) object).getPortId();
														value = getAttributeValue("vlan", params);
														if (! isEmpty(value)) {
															command = command + " vlan " + value;
														}
													} else {
														return "object " + object.getID() + " is not phy-port";
													}
												}														
											}
															
											Vector<String> ret = new Vector<String>();
											String result = show(cli,command,ret);
											if(!result.startsWith("OK"))	return result;
											for (int i=0; i<ret.size(); i++){
												if(i==0) {
													value = ret.elementAt(i);
												} else {
													value = value + "\n" + ret.elementAt(i);
												}
											}
											return makeResp("OK: resp<=>" + value, result);
										}
										
										/**
										 * get-lsp-scheduler
										 */
										public String get_lsp_scheduler(MplsTpCli cli, String params[]) {
											// Shows LSP schedulers, optionally filtered by
											// tp-lsp-name; get_lsp_scheduler_group does the same
											// after "lsp-scheduler group".
											Vector<String> error = new Vector<String>();
											getCliParams(params, error);
											String command = "lsp-scheduler";
											String value = getAttributeValue("tp-lsp-name", params);
											if (! isEmpty(value)) {
												command = command + " tp-lsp-name " +value;
											}
																														
											Vector<String> ret = new Vector<String>();
											String result = show(cli,command,ret);
											if(!result.startsWith("OK"))	return result;
											for (int i=0; i<ret.size(); i++){
												if(i==0) {
													value = ret.elementAt(i);
												} else {
													value = value + "\n" + ret.elementAt(i);
												}
											}
											return makeResp("OK: resp<=>" + value, result);
										}
											
											/**
											 * get-lsp-scheduler-group
											 */
											public String get_lsp_scheduler_group(MplsTpCli cli, String params[]) {
												Vector<String> error = new Vector<String>();
												getCliParams(params, error);
												String command = "lsp-scheduler group";
												String value = getAttributeValue("tp-lsp-name", params);
												if (! isEmpty(value)) {
													command = command + " tp-lsp-name " +value;
												}
																															
												Vector<String> ret = new Vector<String>();
												String result = show(cli,command,ret);
												if(!result.startsWith("OK"))	return result;
												for (int i=0; i<ret.size(); i++){
													if(i==0) {
														value = ret.elementAt(i);
													} else {
														value = value + "\n" + ret.elementAt(i);
													}
												}
												return makeResp("OK: resp<=>" + value, result);
											}
											
											/**
											 * Retrieves the counters of an interface
											 */
											public String get_interface_counters(MplsTpCli cli, String params[]) {
												// Shows interface counters. The interface attribute
												// is required and is rendered by object type. Ports
												// and tunnels use "interfaces", LSP and PW use
												// "interface", and tunnels, LSPs and PWs are named
												// by the attribute text itself. Example: Tlsp "l1"
												// gives "interface tp-lsp-name l1 counters".
												Vector<String> error = new Vector<String>();
												String attributes = getCliParams(params, error);
												if (attributes == null) {
													attributes = "";
												}
												BaseObject object = getShelf();
												Shelf shelf = (Shelf) object;												
												String value = getAttributeValue("interface",params);
												if (isEmpty(value))
													return "missing interface";
												BaseObject interf = getObject(value);
												String command = "interface";
												if (interf instanceof PhyPort) {
													command += ("s " + ((PhyPort)interf).getPhyPortType() + " " + ((PhyPort)interf).getPortId());
												}else if (interf instanceof PortChannel) {
													command += ("s port-channel " + ((PortChannel)interf).getPortChannelId());
												}else if (interf instanceof VlanTunnel) {
													command += ("s vlan-tunnel-name " + value);
												}else if (interf instanceof Tlsp) {
													command += (" tp-lsp-name " + value);
												}else if (interf instanceof TpPw) {
													command += (" tp-pw-name " + value);
												}else {
													return "Invalid interface " + value + " for action " + "get_interface_counters";
												}
												command += " counters";
												Vector<String> ret = new Vector<String>();
												String result = shelf.show(cli,command,ret);
												if(!result.startsWith("OK"))	return result;
												value = null;
												for (int i=0; i<ret.size(); i++){
													if(value == null) {
														value = ret.elementAt(i);
													} else {
														value = value + "\n" + ret.elementAt(i);
													}
												}
												return makeResp("OK: resp<=>" + value, result);
											}									
											
											


	/* QoS Collection */
	public String get_qos_collection_queue_stats(MplsTpCli cli, String[] params){
		// Shows queue statistics, scoped by the first of these that applies. vlan needs a PhyPort
		// interface, tp-lsp is used when vlan is absent, and interface-list is used when both are
		// absent. running "yes" selects "running stats". Example: vlan 10 on ge 1/1 gives "qos
		// collection queue stats vlan 10 interface ge 1/1".
		Vector<String> err = new Vector<String>();
		
		//check cli params
		String param = getCliParams(params, err);
		if (param == null) param = "";
		
		BaseObject obj = getShelf();
		
		Shelf shelf = (Shelf)obj;
		
		String cmd = "qos collection queue";
		
		//running stats
		String value = getAttributeValue("running", params);
		if(!isEmpty(value) && value.equals("yes"))
			cmd += " running stats";
		else
			cmd += " stats";

		//vlan
		value = getAttributeValue("vlan", params);
		if(!isEmpty(value))
		{
			cmd += " vlan " + value;
			
			//interface
			value = getAttributeValue("interface", params);
			if(isEmpty(value)) return "missing interface";
			BaseObject o = getObject(value);
			if(o== null || !(o instanceof PhyPort))
				return "invalid interface type "+value;
			cmd += " interface "+((PhyPort)o).getPhyPortType()+" "+((PhyPort)o).getPortId();
			
		}
		//tp-lsp
		else
		{
			value = getAttributeValue("tp-lsp", params);
			if(!isEmpty(value))
				cmd+= " tp-lsp-name "+value;
			else
			{
				//interface list
				String[] interface_list = getAttributeValueList("interface-list", params);
				// A missing interface list adds no interface filter. Otherwise getInterfaces
				// renders the list into a single string.
				if(interface_list != null)
				{
					String intf = getInterfaces(interface_list, err);
					cmd += " interface " + intf;
				
				}
				
			}
		}
		
		value = getAttributeValue("cos", params);
		if(!isEmpty(value))
			cmd +=" cos "+value;
		
		
		Vector<String> buf = new Vector<String>();
		String ret = shelf.show(cli, cmd, buf);
		if(!ret.startsWith("OK"))return ret;

		value = null;
		for(int i=0; i<buf.size(); i++)
		{
			if(value == null)
				value = buf.elementAt(i);
			else
				value += "\n"+buf.elementAt(i);
		}
		
		return makeResp("OK: resp<=>"+value, ret);
		
	}
	
	/**
	 * Shows current queue statistics. The scoping is the same as in
	 * get_qos_collection_queue_stats, and an optional data value follows cos.
	 */
	public String get_qos_collection_queue_current_stats(MplsTpCli cli, String[] params){
		Vector<String> err = new Vector<String>();
		
		//check cli params
		String param = getCliParams(params, err);
		if (param == null) param = "";
		
		BaseObject obj = getShelf();
		
		Shelf shelf = (Shelf)obj;
		
		String cmd = "qos collection queue current stats";
		
	
		//vlan
		String value = getAttributeValue("vlan", params);
		if(!isEmpty(value))
		{
			cmd += " vlan " + value;
			
			//interface
			value = getAttributeValue("interface", params);
			if(isEmpty(value)) return "missing interface";
			BaseObject o = getObject(value);
			if(o== null || !(o instanceof PhyPort))
				return "invalid interface type "+value;
			cmd += " interface "+((PhyPort)o).getPhyPortType()+" "+((PhyPort)o).getPortId();
			
		}
		//tp-lsp
		else
		{
			value = getAttributeValue("tp-lsp", params);
			if(!isEmpty(value))
				cmd+= " tp-lsp-name "+value;
			else
			{
				//interface list
				String[] interface_list = getAttributeValueList("interface-list", params);
				if(interface_list != null)
				{
					String intf = getInterfaces(interface_list, err);
					cmd += " interface " + intf;
					
				}
				
			}
			
		}
		
		value = getAttributeValue("cos", params);
		if(!isEmpty(value))
			cmd +=" cos "+value;
		
		value = getAttributeValue("data", params);
		if(!isEmpty(value))
			cmd+= " data "+value;
		
		Vector<String> buf = new Vector<String>();
		String ret = shelf.show(cli, cmd, buf);
		if(!ret.startsWith("OK"))return ret;

		value = null;
		for(int i=0; i<buf.size(); i++)
		{
			if(value == null)
				value = buf.elementAt(i);
			else
				value += "\n"+buf.elementAt(i);
		}
		
		return makeResp("OK: resp<=>"+value, ret);
		
	}

	/**
	 * Shelf.get_service_vlan
	 */

	public String get_service_vlan(MplsTpCli cli, String[] params)
	{
		// Shows service VLANs. The option value is appended verbatim, followed by an optional
		// switch.
		Vector<String> err = new Vector<String>();
		String param = getCliParams(params, err);
		if (param == null) param = "";
		
		BaseObject obj = getShelf();
		
		Shelf shelf = (Shelf)obj;
		String cmd = "service vlan";
		
		String value = getAttributeValue("option", params);
		if(!isEmpty(value))
			cmd +=" "+value;
			
		
		value = getAttributeValue("switch", params);
		if(!isEmpty(value))
			cmd +=" switch "+value;
		
		Vector<String> buf = new Vector<String>();
		String ret = shelf.show(cli, cmd, buf);
		if(!ret.startsWith("OK"))return ret;
		
		value = null;
		for(int i=0; i<buf.size(); i++)
		{
			if(value == null)
				value = buf.elementAt(i);
			else
				value += "\n"+buf.elementAt(i);
		}
		
		return makeResp("OK: resp<=>"+value, ret);
	}
	
	/**
	 * Shelf.get_customer_vlan
	 */

	public String get_customer_vlan(MplsTpCli cli, String[] params){
		// Shows customer VLANs. Given an interface (PhyPort or PortChannel), cvlan may follow it;
		// without an interface only the switch filter is used.
		Vector<String> err = new Vector<String>();
		
		//check cli params
		String param = getCliParams(params, err);
		if (param == null) param = "";
		
		BaseObject obj = getShelf();
		
		Shelf shelf = (Shelf)obj;
		
		String cmd = "customer vlan";
		
		String value = getAttributeValue("interface", params);
		if(!isEmpty(value))
		{
			BaseObject o = getObject(value);
			if(o == null) return "can't find interface object "+value;
			if(o instanceof PhyPort)
				cmd += " interface " + ((PhyPort)o).getPhyPortType()+" "+((PhyPort)o).getPortId();
			else if(o instanceof PortChannel)
				cmd += " interface port-channel "+((PortChannel)o).getPortChannelId();
			else
				return "invalid interface type "+value;
			
			//customer VLAN
			value = getAttributeValue("cvlan", params);
			if(!isEmpty(value))
				cmd+= " cvlan "+value;
		}
		else
		{
			value = getAttributeValue("switch", params);
			if(!isEmpty(value))
				cmd +=" switch "+value;
			
		}

		Vector<String> buf = new Vector<String>();
		String ret = shelf.show(cli, cmd, buf);
		if(!ret.startsWith("OK"))return ret;
		
		value = null;
		for(int i=0; i<buf.size(); i++)
		{
			if(value == null)
				value = buf.elementAt(i);
			else
				value += "\n"+buf.elementAt(i);
		}
		
		return makeResp("OK: resp<=>"+value, ret);
	}
	
	
	
	/**
	 * Shelf.get_lacp
	 * "detail" is only applied with the "neighbor" option.
	 */

	public String get_lacp(MplsTpCli cli, String[] params)
	{
		// Shows LACP information for an optional PortChannel id. The option value is appended
		// verbatim, and "detail" is added only when option is exactly "neighbor" and detail is
		// "yes".
		Vector<String> err = new Vector<String>();
		String param = getCliParams(params, err);
		if (param == null) param = "";
		
		BaseObject obj = getShelf();
		
		Shelf shelf = (Shelf)obj;
		String cmd = "lacp";
		
		String value = getAttributeValue("port-channel", params);
		if(!isEmpty(value))
		{
			BaseObject o = getObject(value);
			if(o==null) return "object "+value+" does not exist";
			if(!(o instanceof PortChannel)) return "object "+o.getID()+" is not port-channel";
			
			cmd+=" "+((PortChannel)o).getPortChannelId();
		}

		value = getAttributeValue("option", params);
		if(!isEmpty(value))
		{
			cmd += " "+value;
			//detail
			if(value.equals("neighbor"))
			{
				value = getAttributeValue("detail", params);
				if(!isEmpty(value) && value.equals("yes"))
					cmd+=" detail";
			}
			
				
		}

		Vector<String> buf = new Vector<String>();
		String ret = shelf.show(cli, cmd, buf);
		if(!ret.startsWith("OK"))return ret;
		
		value = null;
		for(int i=0; i<buf.size(); i++)
		{
			if(value == null)
				value = buf.elementAt(i);
			else
				value += "\n"+buf.elementAt(i);
		}
		
		return makeResp("OK: resp<=>"+value, ret);

		
	}
	
	/**
	 * @param interface: physical interface object
	 */
	public String get_vlan_xc_priority_regen(MplsTpCli cli, String[] params)
	{
		// Shows priority regeneration for VLAN cross-connects, optionally for one PhyPort only.
		Vector<String> err = new Vector<String>();
		String param = getCliParams(params, err);
		if (param == null) param = "";
		
		BaseObject obj = getShelf();
		
		Shelf shelf = (Shelf)obj;
		String cmd = "vlan-xc priority regen";
		
		//port
		String value = getAttributeValue("interface", params);
		if(!isEmpty(value)) 
		{
			BaseObject o = getObject(value);
			if(o == null) return "can't find interface object "+value;
			
			if(o instanceof PhyPort)
			{
				cmd += " interface " + ((PhyPort)o).getPhyPortType()+" "+((PhyPort)o).getPortId();
			}
			else
				return "invalid interface type "+o.getID();
			
		}
					
		Vector<String> buf = new Vector<String>();
		String ret = shelf.show(cli, cmd, buf);
		if(!ret.startsWith("OK"))return ret;
		
		value = null;
		for(int i=0; i<buf.size(); i++)
		{
			if(value == null)
				value = buf.elementAt(i);
			else
				value += "\n"+buf.elementAt(i);
		}
		
		return makeResp("OK: resp<=>"+value, ret);

	}
	
	/**
	 * Shelf.get_priority_map_profile
	 * @param priority-map-profile: Priority Map Profile.
	 */
	public String get_priority_map_profile(MplsTpCli cli, String[] params)
	{
		// Shows one priority-map profile. The attribute is required and must name a
		// PriorityMapProfile, whose profile id, not its name, is sent.
		Vector<String> err = new Vector<String>();
		String param = getCliParams(params, err);
		if (param == null) param = "";
		
		String cmd = "priority-map profile";
		
		String value = getAttributeValue("priority-map-profile", params);
		if(!isEmpty(value))
		{
			BaseObject obj = getObject(value);
			if(obj == null) return "can't find priority-map-profile object "+value;
			
			if(obj instanceof PriorityMapProfile)
			{
				cmd+=" "+((PriorityMapProfile)obj).getProfileId();
				
				Vector<String> buf = new Vector<String>();
				String ret = show(cli, cmd, buf);
				if(!ret.startsWith("OK"))return ret;
				
				value = null;
				for(int i=0; i<buf.size(); i++)
				{
					if(value == null)
						value = buf.elementAt(i);
					else
						value += "\n"+buf.elementAt(i);
				}
				
				return makeResp("OK: resp<=>"+value, ret);
			}
			else
				return "invalid priority-map-profile type "+obj.getID();
		}
		else
			return "missing profile";
		
	}
	
	/**
	 * @param interface: Physical interface or port-channel
	 */
	public String get_map_profile(MplsTpCli cli, String[] params)
	{
		// Shows map profiles, optionally for one PhyPort or PortChannel.
		Vector<String> err = new Vector<String>();
		String param = getCliParams(params, err);
		if (param == null) param = "";
		
		
		String cmd = "map-profile";
		//port
		String value = getAttributeValue("interface", params);
		if(!isEmpty(value))
		{
			BaseObject obj = getObject(value);
			if(obj == null) return "can't find interface object "+value;
			
			if(obj instanceof PhyPort)
				cmd += " interface " + ((PhyPort)obj).getPhyPortType()+" "+((PhyPort)obj).getPortId();
			else if(obj instanceof PortChannel)
				cmd += " interface port-channel "+((PortChannel)obj).getPortChannelId();
			else
				return "invalid interface type "+value;
			
		}
					
		Vector<String> buf = new Vector<String>();
		String ret = show(cli, cmd, buf);
		if(!ret.startsWith("OK"))return ret;
		
		value = null;
		for(int i=0; i<buf.size(); i++)
		{
			if(value == null)
				value = buf.elementAt(i);
			else
				value += "\n"+buf.elementAt(i);
		}
		
		return makeResp("OK: resp<=>"+value, ret);

	}
	
	
	/**
	 * Shelf.clear_vlan_port_statistics
	 */
	public String clear_vlan_port_statistics(MplsTpCli cli, String[] params)
	{
		// Clears VLAN statistics on one port. vlan and interface are both required. Example: vlan
		// 100 on ge 1/1 gives "clear vlan-port vlan 100 ge 1/1 statistics". Sent without
		// setContext.
		Vector<String> err = new Vector<String>();
		String param = getCliParams(params, err);
		if (param == null) param = "";
		
		String cmd = "clear vlan-port vlan";
		
		//vlan
		String value = getAttributeValue("vlan", params);
		if(isEmpty(value))return "missing vlan";
		cmd += " "+value;
		
		//interface
		value = getAttributeValue("interface", params);
		if(!isEmpty(value))
		{
			BaseObject obj = getObject(value);
			if(obj == null) return "can't find interface object "+value;
			
			if(obj instanceof PhyPort)
			{
				cmd +=" "+((PhyPort)obj).getPhyPortType()+" "+((PhyPort)obj).getPortId();
			}
			else if(obj instanceof PortChannel)
			{
				cmd += " port-channel "+((PortChannel)obj).getPortChannelId();
			}
			else
				return "invalid interface type "+value;
		}
		else
			return "missing interface";

		cmd+=" statistics"; 
		
		return cli.doCmds(cmd+"\n");
	}
	
	/**
	 * Shelf.clear_vlan_tunnel_statistics
	 */
	public String clear_vlan_tunnel_statistics(MplsTpCli cli, String[] params)
	{
		// Clears statistics of a named VLAN tunnel. The attribute text is sent as the name without
		// an object lookup.
		Vector<String> err = new Vector<String>();
		String param = getCliParams(params, err);
		if (param == null) param = "";
		
		String cmd = "clear interfaces";
		//vlan-tunnel name
		String value = getAttributeValue("vlan-tunnel", params);
		if(isEmpty(value)) return "missing vlan-tunnel";
		cmd += " vlan-tunnel-name "+value+" statistics";
					
		return cli.doCmds(cmd+"\n");
	}
	
	
	/**
	 * Shelf.clear_vlan_statistics
	 */
	public String clear_vlan_statistics(MplsTpCli cli, String[] params){
		// Clears bridge VLAN statistics. vlan is required and switch is optional. Sent without
		// setContext.
		Vector<String> err = new Vector<String>();
		String param = getCliParams(params, err);
		if (param == null) param = "";
		
		String cmd = "clear bridge-vlan";
		String value = getAttributeValue("vlan", params);
		if(isEmpty(value))return "missing vlan";
		cmd += " vlan "+value+" statistics";
		
		value = getAttributeValue("switch", params);
		if(!isEmpty(value))
			cmd +=" switch "+value;
		
		return cli.doCmds(cmd+"\n");

	}
	
	
	/**
	 * PM shelf
	 */
	public String get_y1731_pm(MplsTpCli cli, String[] params) {
		// Shows Y.1731 performance data. pm is required and is appended first. The remaining parts
		// use these precedences: domain before level, service before vlan, an optional PhyPort,
		// then current before history before running, and finally vlan-xc or switch.
		Vector<String> err = new Vector<String>();
		
		//check cli params
		String param = getCliParams(params, err);
		if (param == null) param = "";
		
		String cmd = "y1731 pm";
		String value = getAttributeValue("pm", params);
		if (isEmpty(value)) return "missing pm";
		cmd+=" "+value;
		
		/*domain*/
		value = getAttributeValue("domain", params);
		if(value == null || value.trim().equals("")) {		
			//level
			value = getAttributeValue("level", params);
			if(value != null && !value.trim().equals("")) 
				cmd+= " level "+value;
		}
		else {
			BaseObject f = getObject(value);
			if(f == null || !(f instanceof ECFMDomain)) return "invalid domain object "+value;
			cmd+= " domain "+((ECFMDomain)f).getDomainName();
		}
		
		/*service*/
		value = getAttributeValue("service", params);
		if(value == null || value.trim().equals("")) {
			//vlan
			value = getAttributeValue("vlan", params);
			if(value != null && !value.trim().equals("")) 
				cmd+= " vlan "+value;
		}
		else {
			BaseObject f = getObject(value);
			if(f == null || !(f instanceof ECFMService)) return "invalid service object "+value;
			cmd+=" service "+((ECFMService)f).getServiceName();
		}

		
		/*interface*/
		String port = getAttributeValue("interface", params);
		if (!isEmpty(port)) {
			BaseObject sobj = getObject(port);
			if (sobj == null || !(sobj instanceof PhyPort)) {
				return "interface is not defined or it is not a phy-port";
			} else {
				String stype = ((PhyPort)sobj).getPhyPortType();
				String snum = ((PhyPort)sobj).getPortId();
				String iobj = stype + " " + snum;
				cmd += " interface "+iobj;
			}
		}
		
		value = getAttributeValue("current", params);
		if (!isEmpty(value)) {
			cmd += " current " + value;
		} else {
			value = getAttributeValue("history", params);
			if (!isEmpty(value)) {
				cmd += " history " + value;
			} else {
				value = getAttributeValue("running", params);
				if (!isEmpty(value) && value.equals("yes")) cmd += " running";
			} 
		}
		
		value = getAttributeValue("vlan-xc", params);
		if (!isEmpty(value) && value.equals("yes")) {
			cmd += " vlan-xc";
		} else {
			value = getAttributeValue("switch", params);
			if(!isEmpty(value))	cmd += " switch " + value;
		}
		
		Vector<String> buf = new Vector<String>();

		String ret = show(cli, cmd, buf);
		if(!ret.startsWith("OK"))return ret;

		value = null;
		for(int i=0; i<buf.size(); i++)
		{
			if(value == null)
				value = buf.elementAt(i);
			else
				value += "\n"+buf.elementAt(i);
		}

		return makeResp("OK: resp<=>"+value, ret);

	}
	

	/**
	 * Shows the PM file transfer settings, optionally for one interval.
	 */
	public String get_y1731_pmfile_transfer(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		
		//check cli params
		String param = getCliParams(params, err);
		if (param == null) param = "";
		
		String cmd = "y1731 pmfile transfer";
		
		/*interval*/
		String value = getAttributeValue("interval", params);
		if (!isEmpty(value)) {
			cmd += " interval " + value;
		}
		
		Vector<String> buf = new Vector<String>();
		
		String ret = show(cli, cmd, buf);
		if(!ret.startsWith("OK"))return ret;
		
		value = null;
		for(int i=0; i<buf.size(); i++)
		{
			if(value == null)
				value = buf.elementAt(i);
			else
				value += "\n"+buf.elementAt(i);
		}
		
		return makeResp("OK: resp<=>"+value, ret);
	}
	
	/**
	 * Fixed query; params are not read.
	 */
	public String get_y1731_filetransfer_trap_status(MplsTpCli cli, String[] params)
	{
		String cmd = "y1731 filetransfer trap status";
		
		Vector<String> buf = new Vector<String>();
		
		String ret = show(cli, cmd, buf);
		if(!ret.startsWith("OK"))return ret;
		
		String value = null;
		for(int i=0; i<buf.size(); i++)
		{
			if(value == null)
				value = buf.elementAt(i);
			else
				value += "\n"+buf.elementAt(i);
		}
		
		return makeResp("OK: resp<=>"+value, ret);
	}	



	/**
	 * 
	 * This class handles the shelf commands
	 *
	 */


    public String get_ethernet_cfm_frame_loss_buffer(MplsTpCli cli, String[] params) {
        // Shows the CFM frame loss buffer. A domain object takes precedence over level, a service
        // object over vlan, and an optional PhyPort follows. The vlan-xc check is written
        // inverted, but it produces the same precedence as the other CFM handlers.
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            args = "";
        }
        String cmd = "ethernet cfm frame loss buffer";
        String str = getAttributeValue("domain", params);
        if (str == null || str.trim().equals("")) {
            str = getAttributeValue("level", params);
            if (str != null && !str.trim().equals("")) {
                cmd += " level " + str;
            }
        } else {
            BaseObject d = getObject(str);
            if (d != null && d instanceof ECFMDomain) {
                cmd += " domain " + ((ECFMDomain) d).getDomainName();
            } else {
                return "invalid domain object " + str;
            }
        }
        str = getAttributeValue("service", params);
        if (str == null || str.trim().equals("")) {
            str = getAttributeValue("vlan", params);
            if (str != null && !str.trim().equals("")) {
                cmd += " vlan " + str;
            }
        } else {
            BaseObject d = getObject(str);
            if (d != null && d instanceof ECFMService) {
                cmd += " service " + ((ECFMService) d).getServiceName();
            } else {
                return "invalid service object " + str;
            }
        }
        String port = getAttributeValue("interface", params);
        if (!isEmpty(port)) {
            BaseObject p = getObject(port);
            if (p == null || !(p instanceof PhyPort)) {
                return "interface is not defined or it is not a phy-port";
            }
            port = ((PhyPort) p).getPhyPortType() + " " + ((PhyPort) p).getPortId();
            cmd += " interface " + port;
        }
        // vlan-xc|switch
        str = getAttributeValue("vlan-xc", params);
        if (isEmpty(str) || !str.equals("yes")) {
            str = getAttributeValue("switch", params);
            if (!isEmpty(str)) {
                cmd += " switch " + str;
            }
        } else {
            cmd += " vlan-xc";
        }

        // send CLI
        Vector<String> buf = new Vector<String>();
        String ret = show(cli, cmd, buf);
        if (!ret.startsWith("OK")) {
            return ret;
        }
        str = null;
        for (int i = 0; i < buf.size(); i++) {
            if (str == null) {
                str = buf.elementAt(i);
            } else {
                str += "\n" + buf.elementAt(i);
            }
        }
        ret = makeResp("OK: resp<=>" + str, ret);
        return ret;
    }

    /**
     * Same construction as get_ethernet_cfm_frame_loss_buffer, using "frame delay buffer".
     */
    public String get_ethernet_cfm_frame_delay_buffer(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (args == null) {
            args = "";
        }
        String cmd = "ethernet cfm frame delay buffer";
        String str = getAttributeValue("domain", params);
        if (str == null || str.trim().equals("")) {
            str = getAttributeValue("level", params);
            if (str != null && !str.trim().equals("")) {
                cmd += " level " + str;
            }
        } else {
            BaseObject d = getObject(str);
            if (d != null && d instanceof ECFMDomain) {
                cmd += " domain " + ((ECFMDomain) d).getDomainName();
            } else {
                return "invalid domain object " + str;
            }
        }
        str = getAttributeValue("service", params);
        if (str == null || str.trim().equals("")) {
            str = getAttributeValue("vlan", params);
            if (str != null && !str.trim().equals("")) {
                cmd += " vlan " + str;
            }
        } else {
            BaseObject d = getObject(str);
            if (d != null && d instanceof ECFMService) {
                cmd += " service " + ((ECFMService) d).getServiceName();
            } else {
                return "invalid service object " + str;
            }
        }
        String port = getAttributeValue("interface", params);
        if (!isEmpty(port)) {
            BaseObject p = getObject(port);
            if (p == null || !(p instanceof PhyPort)) {
                return "interface is not defined or it is not a phy-port";
            }
            port = ((PhyPort) p).getPhyPortType() + " " + ((PhyPort) p).getPortId();
            cmd += " interface " + port;
        }
        // vlan-xc|switch
        str = getAttributeValue("vlan-xc", params);
        if (isEmpty(str) || !str.equals("yes")) {
            str = getAttributeValue("switch", params);
            if (!isEmpty(str)) {
                cmd += " switch " + str;
            }
        } else {
            cmd += " vlan-xc";
        }

        // send CLI
        Vector<String> buf = new Vector<String>();
        String ret = show(cli, cmd, buf);
        if (!ret.startsWith("OK")) {
            return ret;
        }
        str = null;
        for (int i = 0; i < buf.size(); i++) {
            if (str == null) {
                str = buf.elementAt(i);
            } else {
                str += "\n" + buf.elementAt(i);
            }
        }
        ret = makeResp("OK: resp<=>" + str, ret);
        return ret;
    }

    /**
     * Shows etherchannel information for an optional PortChannel id, then the option value
     * verbatim. The error texts here start with the method name.
     */
    public String get_etherchannel(MplsTpCli cli, String[] params) {
        String cmd = "etherchannel";
        String str = getAttributeValue("port-channel", params);
        if (!isEmpty(str)) {
            BaseObject pc = getObject(str);
            if (pc == null) {
                return "Shelf.get_etherchannel: object " + str + " does not exist";
            }
            if (!(pc instanceof PortChannel)) {
                return "Shelf.get_etherchannel: object " + pc.getID() + " is not port-channel object";
            }
            cmd += " " + ((PortChannel) pc).getPortChannelId();
        }
        str = getAttributeValue("option", params);
        if (!isEmpty(str)) {
            cmd += " " + str;
        }
        // send CLI
        Vector<String> buf = new Vector<String>();
        String ret = show(cli, cmd, buf);
        if (!ret.startsWith("OK")) {
            return ret;
        }
        str = null;
        for (int i = 0; i < buf.size(); i++) {
            if (str == null) {
                str = buf.elementAt(i);
            } else {
                str += "\n" + buf.elementAt(i);
            }
        }
        ret = makeResp("OK: resp<=>" + str, ret);
        return ret;
    }

    /**
     * Shows RMON data. statistics and history carry values, while alarms, events and overview are
     * flags added only when set to "yes". Several may be combined in one command.
     */
    public String get_rmon(MplsTpCli cli, String[] params) {
        String cmd = "rmon";
        String str = getAttributeValue("statistics", params);
        if (!isEmpty(str)) {
            cmd += " statistics " + str;
        }
        str = getAttributeValue("alarms", params);
        if (!isEmpty(str) && str.equals("yes")) {
            cmd += " alarms";
        }
        str = getAttributeValue("events", params);
        if (!isEmpty(str) && str.equals("yes")) {
            cmd += " events";
        }
        str = getAttributeValue("history", params);
        if (!isEmpty(str)) {
            cmd += " history " + str;
        }
        str = getAttributeValue("overview", params);
        if (!isEmpty(str) && str.equals("yes")) {
            cmd += " overview";
        }
        // send CLI
        Vector<String> buf = new Vector<String>();
        String ret = show(cli, cmd, buf);
        if (!ret.startsWith("OK")) {
            return ret;
        }
        str = null;
        for (int i = 0; i < buf.size(); i++) {
            if (str == null) {
                str = buf.elementAt(i);
            } else {
                str += "\n" + buf.elementAt(i);
            }
        }
        ret = makeResp("OK: resp<=>" + str, ret);
        return ret;
    }

    /**
     * Shows spanning tree with an optional option and switch. The result comes from show(cli,
     * cmd), which joins the reply lines.
     */
    public String get_spanning_tree(MplsTpCli cli, String[] params) {
        String cmd = "spanning-tree";
        String str = getAttributeValue("option", params);
        if (!isEmpty(str)) {
            cmd += " " + str;
        }
        str = getAttributeValue("switch", params);
        if (!isEmpty(str)) {
            cmd += " switch " + str;
        }
        return show(cli, cmd);
    }

    public String get_active_spanning_tree(MplsTpCli cli, String[] params) {
        String cmd = "spanning-tree active";
        String str = getAttributeValue("option", params);
        if (!isEmpty(str)) {
            cmd += " " + str;
        }
        str = getAttributeValue("switch", params);
        if (!isEmpty(str)) {
            cmd += " switch " + str;
        }
        return show(cli, cmd);
    }

    /**
     * Shows Ethernet OAM for an optional PhyPort or PortChannel, then the option value verbatim.
     */
    public String get_port_ethernet_oam(MplsTpCli cli, String[] params) {
        String cmd = "port ethernet-oam";
        String str = getAttributeValue("interface", params);
        if (!isEmpty(str)) {
            BaseObject p = getObject(str);
            if (p == null || !(p instanceof PhyPort || p instanceof PortChannel)) {
                return "interface is not defined or it is not a phy-port nor a port channel";
            }
            str = null;
            if (p instanceof PhyPort) {
                str = ((PhyPort) p).getPhyPortType() + " " + ((PhyPort) p).getPortId();
            } else {
                str = "port-channel " + ((PortChannel) p).getPortChannelId();
            }
            cmd += " " + str;
        }
        str = getAttributeValue("option", params);
        if (!isEmpty(str)) {
            cmd += " " + str;
        }
        return show(cli, cmd);
    }

    /**
     * Shows spanning tree for an optional interface, rendered after "spanning-tree interface",
     * then the option value.
     */
    public String get_spanning_tree_interface(MplsTpCli cli, String[] params) {
        String cmd = "spanning-tree interface";
        String str = getAttributeValue("interface", params);
        if (!isEmpty(str)) {
            BaseObject p = getObject(str);
            if (p == null || !(p instanceof PhyPort || p instanceof PortChannel)) {
                return "interface is not defined or it is not a phy-port nor a port channel";
            }
            str = null;
            if (p instanceof PhyPort) {
                str = ((PhyPort) p).getPhyPortType() + " " + ((PhyPort) p).getPortId();
            } else {
                str = "port-channel " + ((PortChannel) p).getPortChannelId();
            }
            cmd += " " + str;
        }
        str = getAttributeValue("option", params);
        if (!isEmpty(str)) {
            cmd += " " + str;
        }
        return show(cli, cmd);
    }

    /**
     * The root and bridge queries append the same option and switch parts after their own keyword.
     */
    public String get_spanning_tree_root(MplsTpCli cli, String[] params) {
        String cmd = "spanning-tree root";
        String str = getAttributeValue("option", params);
        if (!isEmpty(str)) {
            cmd += " " + str;
        }
        str = getAttributeValue("switch", params);
        if (!isEmpty(str)) {
            cmd += " switch " + str;
        }
        return show(cli, cmd);
    }

    public String get_spanning_tree_bridge(MplsTpCli cli, String[] params) {
        String cmd = "spanning-tree bridge";
        String str = getAttributeValue("option", params);
        if (!isEmpty(str)) {
            cmd += " " + str;
        }
        str = getAttributeValue("switch", params);
        if (!isEmpty(str)) {
            cmd += " switch " + str;
        }
        return show(cli, cmd);
    }

    /**
     * Shows MST data. The instance id is read from the attribute key "intance-id", spelled exactly
     * as here, and is appended without a keyword.
     */
    public String get_spanning_tree_mst(MplsTpCli cli, String[] params) {
        String cmd = "spanning-tree mst";
        String str = getAttributeValue("intance-id", params);
        if (!isEmpty(str)) {
            cmd += " " + str;
        }
        str = getAttributeValue("option", params);
        if (!isEmpty(str)) {
            cmd += " " + str;
        }
        str = getAttributeValue("switch", params);
        if (!isEmpty(str)) {
            cmd += " switch " + str;
        }
        return show(cli, cmd);
    }

    /**
     * Shows MST data for one interface, which is required. The option is read only after a valid
     * interface has been found.
     */
    public String get_spanning_tree_mst_interface(MplsTpCli cli, String[] params) {
        String cmd = "spanning-tree mst";
        String str = getAttributeValue("intance-id", params);
        if (!isEmpty(str)) {
            cmd += " " + str;
        }
        str = getAttributeValue("interface", params);
        if (!isEmpty(str)) {
            BaseObject p = getObject(str);
            if (p == null || !(p instanceof PhyPort || p instanceof PortChannel)) {
                return "interface is not defined or it is not a phy-port nor a port channel";
            }
            str = null;
            if (p instanceof PhyPort) {
                str = ((PhyPort) p).getPhyPortType() + " " + ((PhyPort) p).getPortId();
            } else {
                str = "port-channel " + ((PortChannel) p).getPortChannelId();
            }
            cmd += " interface " + str;
            str = getAttributeValue("option", params);
            if (!isEmpty(str)) {
                cmd += " " + str;
            }
            return show(cli, cmd);
        }
        return "missing interface";
    }

    /**
     * Shows customer spanning tree, optionally for one CEP interface. detail takes precedence over
     * active. detail "active" gives "detail active" and any other detail value gives just
     * "detail". Likewise, active "detail" gives "active detail" and any other active value gives
     * "active".
     */
    public String get_customer_spanning_tree(MplsTpCli cli, String[] params) {
        String cmd = "customer spanning-tree";
        String str = getAttributeValue("interface", params);
        if (!isEmpty(str)) {
            BaseObject p = getObject(str);
            if (p == null || !(p instanceof PhyPort || p instanceof PortChannel)) {
                return "interface is not defined or it is not a phy-port nor a port channel";
            }
            str = null;
            if (p instanceof PhyPort) {
                str = ((PhyPort) p).getPhyPortType() + " " + ((PhyPort) p).getPortId();
            } else {
                str = "port-channel " + ((PortChannel) p).getPortChannelId();
            }
            cmd += " cep interface " + str;
        }
        str = getAttributeValue("detail", params);
        if (!isEmpty(str)) {
            if (str.equals("active")) {
                cmd += " detail " + str;
            } else {
                cmd += " detail";
            }
        } else {
            str = getAttributeValue("active", params);
            if (!isEmpty(str)) {
                if (str.equals("detail")) {
                    cmd += " active " + str;
                } else {
                    cmd += " active";
                }
            }
        }
        return show(cli, cmd);
    }

    /**
     * Backs out the current case
     * 
     * @param cli MplsTpCli 
     * @param params parameters
     * @return resp as a case
     */
    public String backout(MplsTpCli cli, String[] params) {
        // Runs backoutCase and reports success regardless of what it did.
        backoutCase();
        return "OK: ";
    }

    /**
     * Backs out the current suite
     * 
     * @param cli MplsTpCli 
     * @param params parameters
     * @return resp as a suite
     */
    public String backout_suite(MplsTpCli cli, String[] params) {
        // Runs backoutSuite and always returns "OK: ".
        backoutSuite();
        return "OK: ";
    }

    /**
     * Stores the login credentials for later use through the getters. Nothing is sent to the
     * device. A missing attribute stores null, replacing any earlier value.
     */
    public String set_cli_login_info(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (isEmpty(args)) {
            return "insufficient arguments";
        }
        mCliUserId = getAttributeValue("user-id", params);
        mCliPassword = getAttributeValue("password", params);
        return "OK";
    }

    /**
     * Stores the three prompt strings, replacing all of them on each call. A missing attribute
     * stores null.
     */
    public String set_cli_prompts(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params, err);
        if (isEmpty(args)) {
            return "insufficient arguments";
        }
        mCliUserPrompt = getAttributeValue("user-prompt", params);
        mCliPasswordPrompt = getAttributeValue("password-prompt", params);
        mCliLoginOkPrompt = getAttributeValue("login-ok-prompt", params);
        return "OK";
    }

    /**
     * Closes the session through the two-argument disconnect; cli and params are not used.
     */
    public String disconnect(MplsTpCli cli, String[] params) {
        return disconnect(this, "disconnect");
    }

    /**
     * Tears down the configuration in the order of mBackoutList. phy-port, vlan and port-channel
     * objects are fetched once, then backed out again at each later stage with a rising stage
     * number. The first reply other than "OK" stops the walk and is returned with its stage, so
     * later stages are not attempted.
     */
    public String backout_old(MplsTpCli cli, String[] params) {
        Vector<String> err = new Vector<String>();
        getCliParams(params, err);
        Vector<BaseObject> phyPorts = null;
        Vector<BaseObject> vlans = null;
        Vector<BaseObject> channels = null;
        int phy = 1;
        int vl = 1;
        int ch = 1;
        for (int i = 0; i < mBackoutList.length; i++) {
            String name = mBackoutList[i];
            if (name.equals("phy-port")) {
                if (phyPorts == null) {
                    phyPorts = getObjects(name);
                }
                if (phyPorts != null) {
                    for (int j = 0; j < phyPorts.size(); j++) {
                        BaseObject p = phyPorts.elementAt(j);
                        // The list is assumed to hold PhyPort objects only; any other type makes
                        // the cast throw.
                        String ret = ((PhyPort) p).backout(phy, cli, params);
                        if (!ret.equals("OK")) {
                            return "Shelf.backout phy-port at stage " + phy + " failed: " + ret;
                        }
                    }
                }
                // The stage counter rises even when no objects of the type exist, so stage numbers
                // always match the position of the entry in the list.
                phy++;
            } else if (name.equals("vlan")) {
                if (vlans == null) {
                    vlans = getObjects(name);
                }
                if (vlans != null) {
                    for (int j = 0; j < vlans.size(); j++) {
                        String ret = ((Vlan) vlans.elementAt(j)).backout(vl, cli, params);
                        if (!ret.equals("OK")) {
                            return "backout vlan at stage " + vl + " failed: " + ret;
                        }
                    }
                }
                vl++;
            } else if (name.equals("port-channel")) {
                if (channels == null) {
                    channels = getObjects(name);
                }
                if (channels != null) {
                    for (int j = 0; j < channels.size(); j++) {
                        String ret = ((PortChannel) channels.elementAt(j)).backout(ch, cli, params);
                        if (!ret.equals("OK")) {
                            return "backout port-channel at stage " + ch + " failed: " + ret;
                        }
                    }
                }
                ch++;
            } else {
                Vector<BaseObject> v = getObjects(name);
                if (v != null) {
                    for (int j = 0; j < v.size(); j++) {
                        // All other types use the generic BaseObject backout, called with null as
                        // its second argument.
                        String ret = v.elementAt(j).backout(cli, null, params);
                        if (!ret.equals("OK")) {
                            return "Shelf.backout backout " + v.elementAt(j).getID() + " failed " + ret;
                        }
                    }
                }
            }
        }

        // After every stage has succeeded, a policy-map_name attribute triggers no_service_policy
        // with one synthesized key=value parameter.
        String map = getAttributeValue("policy-map_name");
        if (map != null && !map.trim().equals("")) {
            return no_service_policy(cli, new String[] { "policy-map_name=" + map });
        }
        return "OK";
    }

}
