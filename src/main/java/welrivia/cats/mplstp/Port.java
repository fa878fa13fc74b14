/*
 * Turns named port-configuration actions into device CLI text for an abstract port object and
 * sends it through an MplsTpCli session. action() matches the action string to one handler, and
 * unDoAction() maps the same names to the handler that reverses them; both fall back to the parent
 * class for names they don't know. Most setters first validate params with getCliParams, returning
 * its first error or an insufficient-params message, then build a command line, wrap it with
 * setContext and pass it to doCmds, returning that result unchanged. The get_ handlers instead
 * build a show command for the concrete PhyPort or PortChannel subtype, run it through the shelf,
 * and pack the captured output into an "OK: name<=>value" response with makeResp.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public abstract class Port extends Tl1Object {
	/**
	 * Action names that action() and unDoAction() compare against the incoming action string with
	 * an exact, case-sensitive equals. A name that has no branch in either method is passed on to
	 * the parent class's handling instead.
	 */
	public static final String ACTION_SET_BWP_LAYER = "set_bwp_layer";
	public static final String ACTION_SERVICE_POLICY = "service-policy";
	public static final String ACTION_NO_SERVICE_POLICY = "no_service-policy";
	public static final String ACTION_QOS_COLLECTION_STATS = "qos_collection_stats";
	public static final String ACTION_NO_QOS_COLLECTION_STATS = "no_qos_collection_stats";
	public static final String ACTION_CLEAR_QOS_COLLECTION_QUEUE_STATS = "clear_qos_collection_queue_stats";
	
	public static final String ACTION_SHUTDOWN	= "shutdown";
	public static final String ACTION_NO_SHUTDOWN	= "no_shutdown";
	public static final String ACTION_ACCESS_PORT_PVID = "access_port_pvid";
	public static final String ACTION_NO_ACCESS_PORT_PVID = "no_access_port_pvid";
	public static final String ACTION_BRIDGE_PORT_TYPE = "bridge_port-type";
	public static final String ACTION_BRIDGE_PORT_TYPE_ONLY = "bridge_port-type_only";
	
	public static final String ACTION_SET_SWITCHPORT_PVID = "set_switchport_pvid";
	public static final String ACTION_CLEAR_SWITCHPORT_PVID = "clear_switchport_pvid";
	public static final String ACTION_SET_SWITCHORT_ACCEPTABLE_FRAME_TYPE = "set_switchport_acceptable-frame-type";
	public static final String ACTION_CLEAR_SWITCHORT_ACCEPTABLE_FRAME_TYPE = "clear_switchport_acceptable-frame-type";
	public static final String ACTION_SET_SWITCHORT_PRIORITY_DEFAULT = "set_switchport_priority_default";
	public static final String ACTION_CLEAR_SWITCHORT_PRIORITY_DEFAULT = "clear_switchport_priority_default";
	public static final String ACTION_SET_SWITCHORT_RECV_PRIORITY = "set_switchport_recv-priority";
	public static final String ACTION_CLEAR_SWITCHORT_RECV_PRIORITY = "clear_switchport_recv-priority";
	public static final String ACTION_SET_ACCESSPORT_RECV_PRIORITY = "set_accessport_recv-priority";
	public static final String ACTION_CLEAR_ACCESSPORT_RECV_PRIORITY = "clear_accessport_recv-priority";
	public static final String ACTION_ENABLE_SWITCHORT_INGRESS_FILTER = "enable_switchport_ingress-filter";
	public static final String ACTION_DISABLE_SWITCHORT_INGRESS_FILTER = "disable_switchport_ingress-filter";

	public static final String ACTION_ENABLE_SWITCHORT_CUSTOMER_VLAN_SWAP = "enable_switchport_customer_vlan_swap";
	public static final String ACTION_DIABLE_SWITCHORT_CUSTOMER_VLAN_SWAP = "disable_switchport_customer_vlan_swap";
	public static final String ACTION_SET_SWITCHPORT_CUSTOMER_VLAN_MAPPING = "set_switchport_customer_vlan_mapping";
	public static final String ACTION_CLEAR_SWITCHPORT_CUSTOMER_VLAN_MAPPING = "clear_switchport_customer_vlan_mapping";
	public static final String ACTION_VPPROTOCOL_TUNNEL = "vpprotocol_tunnel";
	public static final String ACTION_NO_VPPROTOCOL_TUNNEL = "no_vpprotocol_tunnel";
	public static final String ACTION_VPPROTOCOL_DISCARD = "vpprotocol_discard";
	public static final String ACTION_SWITCHPORT_CUSTOMER_VLAN = "switchport_customer_vlan";
	public static final String ACTION_NO_SWITCHPORT_CUSTOMER_VLAN = "no_switchport_customer_vlan";
	public static final String ACTION_SWITCHPORT_PROVIDER_BRIDGE_ETHER_TYPE = "switchport_provider_bridge_ether_type";
	public static final String ACTION_NO_SWITCHPORT_PROVIDER_BRIDGE_ETHER_TYPE = "no_switchport_provider_bridge_ether_type";
	public static final String ACTION_SET_SWITCHPORT_SERVICE_VLAN_SWAP = "set_switchport_service_vlan_swap";
	public static final String ACTION_SWITCHPORT_SERVICE_VLAN_MAPPING = "switchport_service_vlan_mapping";
	public static final String ACTION_NO_SWITCHPORT_SERVICE_VLAN_MAPPING = "no_switchport_service_vlan_mapping";
	public static final String ACTION_L2_PROTOCOL_TUNNEL = "l2protocol_tunnel";
	public static final String ACTION_NO_L2_PROTOCOL_TUNNEL = "no_l2protocol_tunnel";
	public static final String ACTION_L2_PROTOCOL_DISCARD = "l2protocol_discard";
	public static final String ACTION_L2_PROTOCOL_MODE = "l2protocol_mode";
	public static final String ACTION_SERVICE_VLAN = "service_vlan";
	public static final String ACTION_NO_SERVICE_VLAN = "no_service_vlan";
	public static final String ACTION_SERVICE_VLAN_RECV_PRIORITY = "service_vlan_recv_priority";
	public static final String ACTION_NO_SERVICE_VLAN_RECV_PRIORITY = "no_service_vlan_recv_priority";
	public static final String ACTION_SWITCHPORT_PROVIDER_EDGE_BRIDGE_CUSTOMER_PRIORITY_MODE	= "switchport_provider_edge_bridge_customer_priority_mode";
	public static final String ACTION_PCP_DECODING = "pcp_decoding";
	public static final String ACTION_NO_PCP_DECODING = "no_pcp_decoding";
	public static final String ACTION_PCP_ENCODING = "pcp_encoding";
	public static final String ACTION_NO_PCP_ENCODING = "no_pcp_encoding";
	public static final String ACTION_SWITCHPORT_PROVIDER_BRIDGE_PCP_SELECTION_ROW = "switchport_provider_bridge_pcp_selection_row";
	public static final String ACTION_SET_SWITCHPORT_PROVIDER_BRIDGE_USE_DEI = "set_switchport_provider_bridge_use_dei";
	public static final String ACTION_VLAN_PORT_TRUST = "vlan_port_trust";
	public static final String ACTION_VLAN_MAP_PRIORITY = "vlan_map_priority";
	public static final String ACTION_NO_VLAN_MAP_PRIORITY = "no_vlan_map_priority";
	public static final String ACTION_SUB_INTERFACE_SWITCH = "sub-interface_switch";
	public static final String ACTION_NO_SUB_INTERFACE_SWITCH = "no_sub-interface_switch";
	public static final String ACTION_SUB_INTERFACE_ACCESS = "sub-interface_access";
	public static final String ACTION_NO_SUB_INTERFACE_ACCESS = "no_sub-interface_access";
	public static final String ACTION_ETHER_CFM_AUTO_LASER_SHUTDOWN = "ethernet_cfm_auto_laser_shutdown";
	public static final String ACTION_MTU_FRAME_SIZE = "mtu_frame_size";
	public static final String ACTION_SNMP_TRAP_LINK_STATUS	= "snmp_trap_link_status";
	public static final String ACTION_NO_SNMP_TRAP_LINK_STATUS	= "no_snmp_trap_link_status";
	public static final String ACTION_SPANNING_TREE_AUTO_EDGE = "spanning_tree_auto_edge";
	public static final String ACTION_NO_SPANNING_TREE_AUTO_EDGE	= "no_spanning_tree_auto_edge";
	public static final String ACTION_SPANNING_TREE_PROPERTIES	= "spanning_tree_properties";
	public static final String ACTION_NO_SPANNING_TREE_PROPERTIES	= "no_spanning_tree_properties";
	public static final String ACTION_SPANNING_TREE_PORT_STATE	= "spanning_tree_port_state";
	public static final String ACTION_SPANNING_TREE_RESTRICTED_ROLE = "spanning_tree_restricted_role";
	public static final String ACTION_NO_SPANNING_TREE_RESTRICTED_ROLE = "no_spanning_tree_restricted_role";
	public static final String ACTION_SPANNING_TREE_RESTRICTED_TCN = "spanning_tree_restricted_tcn";
	public static final String ACTION_NO_SPANNING_TREE_RESTRICTED_TCN = "no_spanning_tree_restricted_tcn";
	public static final String ACTION_SPANNING_TREE_MST_PROPERTIES	= "spanning_tree_mst_properties";
	public static final String ACTION_NO_SPANNING_TREE_MST_PROPERTIES = "no_spanning_tree_mst_properties";
	public static final String ACTION_SPANNING_TREE_MST_HELLO_TIME	= "spanning_tree_mst_hello_time";
	public static final String ACTION_NO_SPANNING_TREE_MST_HELLO_TIME = "no_spanning_tree_mst_hello_time";
	public static final String ACTION_GET_INTERFACE_BRIDGE_PORT_TYPE = "get_interface_bridge_port_type";
	
	public static final String ACTION_MAP_PROFILE				= "map_profile";
	public static final String ACTION_NO_MAP_PROFILE				= "no_map_profile";
	public static final String ACTION_GET_PROVIDER_BRIDGE_PORT_CONFIG = "get_provider_bridge_port_config";
	public static final String ACTION_GET_VLAN_PORT_CONFIG = "get_vlan_port_config";
	public static final String ACTION_GET_SWITCHPORT_PRIORITY_REGEN = "get_switchport_priority_regen";
	public static final String ACTION_GET_SERVICE_POLICY = "get_service_policy";
	public static final String ACTION_GET_CUSTOMER_VLAN_MAPPING = "get_customer_vlan_mapping";
	public static final String ACTION_GET_VLAN_PORT_STATISTICS = "get_vlan_port_statistics";
	public static final String ACTION_GET_MAC_ADDRESS_TABLE_DYNAMIC = "get_mac_address_table_dynamic";
	public static final String ACTION_SET_VLAN_PORT_STATISTICS = "set_vlan_port_statistics";
	public static final String ACTION_CLEAR_VLAN_PORT_STATISTICS = "clear_vlan_port_statistics";
	public static final String ACTION_GET_VPPROTOCOL_TUNNEL = "get_vpprotocol_tunnel";
	

	/**
	 * Dispatches one action name to its handler and returns that handler's result string, which is
	 * usually doCmds' answer or an error message. Each test is an exact match, so the order of the
	 * branches does not change which handler runs. The same handler may be reached by more than
	 * one branch.
	 */
	@Override
	public String action (MplsTpCli tc, String action, String [] params)
	{
		// The first few tests call equals on the constant, but later tests call action.equals, so
		// action must not be null by the time those later tests run.
		if (ACTION_QOS_COLLECTION_STATS.equals(action)) {
			return qos_collection_stats(tc, params);
		} else if (ACTION_SERVICE_POLICY.equals(action)) {
			return service_policy(tc, params);
		} else if (ACTION_NO_SERVICE_POLICY.equals(action)) {
			return no_service_policy(tc, params);
		} else if( action.equals(ACTION_GET_SERVICE_POLICY)) {
			return get_service_policy(tc, params);
		} else if (ACTION_SET_BWP_LAYER.equals(action)) {
			// The bandwidth-profile layer action goes to the generic set(), which prefixes the
			// validated params with "set ".
			return set(tc, params);	
		} else if (ACTION_ACCESS_PORT_PVID.equals(action)) {
			return access_port_pvid(tc, params);
		} else if (ACTION_NO_ACCESS_PORT_PVID.equals(action)) {
			return no_access_port_pvid(tc, params);
		} else if( action.equals(ACTION_ENABLE_SWITCHORT_INGRESS_FILTER) ) {
			return enable_switchport_ingress_filter(tc, params);
		} else if( action.equals(ACTION_DISABLE_SWITCHORT_INGRESS_FILTER) ) {
			return disable_switchport_ingress_filter(tc, params);
		}  else if( action.equals(ACTION_BRIDGE_PORT_TYPE) ) {
			return bridge_port_type(tc, params);
		}  else if( action.equals(ACTION_BRIDGE_PORT_TYPE_ONLY) ) {
			return bridge_port_type_only(tc, params);
		} else if( action.equals(ACTION_SHUTDOWN) ) {
			return shutdown(tc, params);
		} else if( action.equals(ACTION_NO_SHUTDOWN) ) {
			return no_shutdown(tc, params);
		} else if( action.equals(ACTION_SET_SWITCHPORT_PVID )) {
			return set_switchport_pvid(tc, params);
		} else if( action.equals(ACTION_CLEAR_SWITCHPORT_PVID )) {
			return clear_switchport_pvid(tc, params);
		} else if( action.equals(ACTION_SET_SWITCHORT_ACCEPTABLE_FRAME_TYPE )) {
			return set_switchport_acceptable_frame_type(tc, params);
		} else if( action.equals(ACTION_SET_SWITCHORT_PRIORITY_DEFAULT )) {
			return set_switchport_priority_default(tc, params);
		} else if( action.equals(ACTION_SET_SWITCHORT_RECV_PRIORITY )) {
			return set_switchport_recv_priority(tc, params);
		} else if( action.equals(ACTION_SET_ACCESSPORT_RECV_PRIORITY )) {
			return set_accessport_recv_priority(tc, params);
		} else if( action.equals(ACTION_CLEAR_ACCESSPORT_RECV_PRIORITY )) {
			return clear_accessport_recv_priority(tc, params);
		} else if( action.equals(ACTION_SET_SWITCHPORT_CUSTOMER_VLAN_MAPPING )) {
			return set_switchport_customer_vlan_mapping(tc, params);
		} else if( action.equals(ACTION_SET_SWITCHPORT_SERVICE_VLAN_SWAP )) {
			return set_switchport_service_vlan_swap(tc, params);
		} else if( action.equals(ACTION_CLEAR_SWITCHPORT_CUSTOMER_VLAN_MAPPING )) {
			return clear_switchport_customer_vlan_mapping(tc, params);
		} else if( action.equals(ACTION_CLEAR_SWITCHORT_ACCEPTABLE_FRAME_TYPE )) {
			return clear_switchport_acceptable_frame_type(tc, params);
		} else if( action.equals(ACTION_CLEAR_SWITCHORT_PRIORITY_DEFAULT )) {
			return clear_switchport_priority_default(tc, params);
		} else if( action.equals(ACTION_CLEAR_SWITCHORT_RECV_PRIORITY )) {
			return clear_switchport_recv_priority(tc, params);
		}  else if( action.equals(ACTION_SERVICE_VLAN )) {
			return service_vlan(tc, params);
		} else if( action.equals(ACTION_NO_SERVICE_VLAN )) {
			return no_service_vlan(tc, params);
		} else if( action.equals(ACTION_ENABLE_SWITCHORT_CUSTOMER_VLAN_SWAP )) {
			return enable_switchport_customer_vlan_swap(tc, params);
		} else if( action.equals(ACTION_DIABLE_SWITCHORT_CUSTOMER_VLAN_SWAP )) {
			return disable_switchport_customer_vlan_swap(tc, params);
		} else if( action.equals(ACTION_SWITCHPORT_CUSTOMER_VLAN) ) {
			return switchport_customer_vlan(tc, params);
		} else if( action.equals(ACTION_NO_SWITCHPORT_CUSTOMER_VLAN) ) {
			return no_switchport_customer_vlan(tc, params);
		} else if( action.equals(ACTION_VLAN_MAP_PRIORITY)) {
			return vlan_map_priority(tc, params);
		} else if( action.equals(ACTION_NO_VLAN_MAP_PRIORITY)) {
			return no_vlan_map_priority(tc, params);
		} else if( action.equals(ACTION_VLAN_PORT_TRUST)) {
			return vlan_port_trust(tc, params);
			
		} else if( action.equals(ACTION_VPPROTOCOL_DISCARD) ) {
			return vpprotocol_discard(tc, params);
		} else if( action.equals(ACTION_VPPROTOCOL_TUNNEL) ) {
			return vpprotocol_tunnel(tc, params);
		} else if( action.equals(ACTION_NO_VPPROTOCOL_TUNNEL) ) {
			return no_vpprotocol_tunnel(tc, params);
		} else if( action.equals(ACTION_SWITCHPORT_PROVIDER_BRIDGE_ETHER_TYPE) ) {
			return switchport_provider_bridge_ether_type(tc, params);
		} else if( action.equals(ACTION_SWITCHPORT_PROVIDER_BRIDGE_PCP_SELECTION_ROW) ) {
			return switchport_provider_bridge_pcp_selection_row(tc, params);
		} else if( action.equals(ACTION_NO_SWITCHPORT_PROVIDER_BRIDGE_ETHER_TYPE) ) {
			return no_switchport_provider_bridge_ether_type(tc, params);
		} else if( action.equals(ACTION_SWITCHPORT_PROVIDER_BRIDGE_PCP_SELECTION_ROW) ) {
			return switchport_provider_bridge_pcp_selection_row(tc, params);
		} else if( action.equals(ACTION_SET_SWITCHPORT_PROVIDER_BRIDGE_USE_DEI) ) {
			return set_switchport_provider_bridge_use_dei(tc, params);
			
		} else if( action.equals(ACTION_L2_PROTOCOL_DISCARD) ) {
			return l2protocol_discard(tc, params);
		} else if( action.equals(ACTION_L2_PROTOCOL_MODE) ) {
			return l2protocol_mode(tc, params);
		} else if( action.equals(ACTION_L2_PROTOCOL_TUNNEL) ) {
			return l2protocol_tunnel(tc, params);
		} else if( action.equals(ACTION_NO_L2_PROTOCOL_TUNNEL) ) {
			return no_l2protocol_tunnel(tc, params);
		} else if( action.equals(ACTION_SWITCHPORT_SERVICE_VLAN_MAPPING)) {
			return switchport_service_vlan_mapping(tc, params);
		} else if( action.equals(ACTION_NO_SWITCHPORT_SERVICE_VLAN_MAPPING) ) {
			return no_switchport_service_vlan_mapping(tc, params);
		} else if( action.equals(ACTION_ETHER_CFM_AUTO_LASER_SHUTDOWN)) {
			return ethernet_cfm_auto_laser_shutdown(tc, params);
		} else if( action.equals(ACTION_SERVICE_VLAN_RECV_PRIORITY) ) {
			return service_vlan_recv_priority(tc, params);
		} else if( action.equals(ACTION_NO_SERVICE_VLAN_RECV_PRIORITY) ) {
			return no_service_vlan_recv_priority(tc, params);
		} else if( action.equals(ACTION_SWITCHPORT_PROVIDER_EDGE_BRIDGE_CUSTOMER_PRIORITY_MODE) ) {
			return switchport_provider_edge_bridge_customer_priority_mode(tc, params);	
		} else if( action.equals(ACTION_PCP_ENCODING) ) {
			return pcp_encoding(tc, params);		
		} else if( action.equals(ACTION_NO_PCP_ENCODING) ) {
			return no_pcp_encoding(tc, params);	
		} else if( action.equals(ACTION_PCP_DECODING) ) {
			return pcp_decoding(tc, params);	
		} else if( action.equals(ACTION_NO_PCP_DECODING) ) {
			return no_pcp_decoding(tc, params);	
		} else if( action.equals(ACTION_GET_INTERFACE_BRIDGE_PORT_TYPE) ) {
			return get_interface_bridge_port_type(tc, params);
			
		} else if( action.equals(ACTION_MAP_PROFILE)) {
			return map_profile(tc, params);	
		} else if( action.equals(ACTION_NO_MAP_PROFILE)) {
			return no_map_profile(tc, params);	
		} else if( action.equals(ACTION_MTU_FRAME_SIZE)) {
			return mtu_frame_size(tc, params);	
		} else if( action.equals(ACTION_SNMP_TRAP_LINK_STATUS)) {
			return snmp_trap_link_status(tc, params);	
		} else if( action.equals(ACTION_NO_SNMP_TRAP_LINK_STATUS)) {
			return no_snmp_trap_link_status(tc, params);	
		} else if( action.equals(ACTION_SPANNING_TREE_AUTO_EDGE)) {
			return spanning_tree_auto_edge(tc, params);	
		} else if( action.equals(ACTION_NO_SPANNING_TREE_AUTO_EDGE)) {
			return no_spanning_tree_auto_edge(tc, params);	
		} else if( action.equals(ACTION_SPANNING_TREE_PROPERTIES)) {
			return spanning_tree_properties(tc, params);	
		} else if( action.equals(ACTION_NO_SPANNING_TREE_PROPERTIES)) {
			return no_spanning_tree_properties(tc, params);	
		} else if( action.equals(ACTION_SPANNING_TREE_PORT_STATE)) {
			return spanning_tree_port_state(tc, params);	
		} else if( action.equals(ACTION_SPANNING_TREE_RESTRICTED_ROLE)) {
			return spanning_tree_restricted_role(tc, params);	
		} else if( action.equals(ACTION_NO_SPANNING_TREE_RESTRICTED_ROLE)) {
			return no_spanning_tree_restricted_role(tc, params);	
		} else if( action.equals(ACTION_SPANNING_TREE_RESTRICTED_TCN)) {
			return spanning_tree_restricted_tcn(tc, params);	
		} else if( action.equals(ACTION_NO_SPANNING_TREE_RESTRICTED_TCN)) {
			return no_spanning_tree_restricted_tcn(tc, params);	
		} else if( action.equals(ACTION_SPANNING_TREE_MST_PROPERTIES)) {
			return spanning_tree_mst_properties(tc, params);	
		} else if( action.equals(ACTION_NO_SPANNING_TREE_MST_PROPERTIES)) {
			return no_spanning_tree_mst_properties(tc, params);
		} else if( action.equals(ACTION_SPANNING_TREE_MST_HELLO_TIME)) {
			return spanning_tree_mst_hello_time(tc, params);	
		} else if( action.equals(ACTION_NO_SPANNING_TREE_MST_HELLO_TIME)) {
			return no_spanning_tree_mst_hello_time(tc, params);
		} else if( action.equals(ACTION_SET_VLAN_PORT_STATISTICS) ) {
			return set_vlan_port_statistics(tc, params);
		} else if( action.equals(ACTION_CLEAR_VLAN_PORT_STATISTICS) ) {
			return clear_vlan_port_statistics(tc, params);
			
		} else if( action.equals(ACTION_GET_PROVIDER_BRIDGE_PORT_CONFIG) ) {
			return get_provider_bridge_port_config(tc, params);
		} else if( action.equals(ACTION_GET_CUSTOMER_VLAN_MAPPING) ) {
			return get_customer_vlan_mapping(tc, params);
		} else if( action.equals(ACTION_GET_SWITCHPORT_PRIORITY_REGEN)) {
			return get_switchport_priority_regen(tc, params);	
		} else if( action.equals(ACTION_GET_VLAN_PORT_CONFIG) ) {
			return get_vlan_port_config(tc, params);
		} else if( action.equals(ACTION_GET_VLAN_PORT_STATISTICS) ) {
			return get_vlan_port_statistics(tc, params);
		} else if( action.equals(ACTION_GET_MAC_ADDRESS_TABLE_DYNAMIC) ) {
			return get_mac_address_table_dynamic(tc, params);
		} else if( action.equals(ACTION_GET_VPPROTOCOL_TUNNEL) ) {
			return get_vpprotocol_tunnel(tc, params);
		} else {
			// Names not matched above are handed to the parent's action(), so a subclass or the
			// base object can handle port-independent actions.
			return super.action(tc, action, params);
		}
	}

	/**
	 * Maps a previously applied action to the handler that reverses it, with the same params.
	 * Paired actions undo each other: for example, undoing shutdown runs no_shutdown and undoing
	 * no_shutdown runs shutdown. Actions with no entry here, such as the get_ queries, go to the
	 * parent's unDoAction.
	 */
	@Override
	public String unDoAction (MplsTpCli tc, String action, String [] params)
	{
		if (ACTION_QOS_COLLECTION_STATS.equals(action)) {
			return no_qos_collection_stats(tc, params);
		} else if (ACTION_SERVICE_POLICY.equals(action)) {
			return no_service_policy(tc, params);
		} else if (ACTION_ACCESS_PORT_PVID.equals(action)) {
			return no_access_port_pvid(tc, params);		
		} else if( action.equals(ACTION_ENABLE_SWITCHORT_INGRESS_FILTER) ) {
			return disable_switchport_ingress_filter(tc, params);
		} else if( action.equals(ACTION_SHUTDOWN) ) {
			return no_shutdown(tc, params);
		} else if( action.equals(ACTION_NO_SHUTDOWN) ) {
			return shutdown(tc, params);
		} else if( action.equals(ACTION_SET_SWITCHPORT_PVID )) {
			return clear_switchport_pvid(tc, params);
		} else if( action.equals(ACTION_SET_SWITCHORT_ACCEPTABLE_FRAME_TYPE )) {
			return clear_switchport_acceptable_frame_type(tc, params);
		} else if( action.equals(ACTION_SET_SWITCHORT_PRIORITY_DEFAULT )) {
			return clear_switchport_priority_default(tc, params);
		} else if( action.equals(ACTION_SET_SWITCHORT_RECV_PRIORITY )) {
			return clear_switchport_recv_priority(tc, params);
		}else if( action.equals(ACTION_SET_SWITCHPORT_CUSTOMER_VLAN_MAPPING )) {
			return clear_switchport_customer_vlan_mapping(tc, params);
		}else if( action.equals(ACTION_SET_SWITCHPORT_SERVICE_VLAN_SWAP )) {
			// The reversal for the service VLAN swap is clear_switchport_service_vlan_swap, which
			// flips the stored enable/disable value instead of issuing a "no" form.
			return clear_switchport_service_vlan_swap(tc, params);
		} else if( action.equals(ACTION_ENABLE_SWITCHORT_CUSTOMER_VLAN_SWAP )) {
			return disable_switchport_customer_vlan_swap(tc, params);
		} else if( action.equals(ACTION_DIABLE_SWITCHORT_CUSTOMER_VLAN_SWAP )) {
			// The disable-swap action is reversed by enabling the swap again, mirroring the entry
			// above it.
			return enable_switchport_customer_vlan_swap(tc, params);
		} else if( action.equals(ACTION_SWITCHPORT_CUSTOMER_VLAN) ) {
			return no_switchport_customer_vlan(tc, params);
		} else if( action.equals(ACTION_VLAN_MAP_PRIORITY)) {
			return no_vlan_map_priority(tc, params);
		} else if( action.equals(ACTION_VPPROTOCOL_TUNNEL) ) {
			return no_vpprotocol_tunnel(tc, params);
		} else if( action.equals(ACTION_SWITCHPORT_PROVIDER_BRIDGE_ETHER_TYPE) ) {
			return no_switchport_provider_bridge_ether_type(tc, params);
		} else if( action.equals(ACTION_L2_PROTOCOL_TUNNEL) ) {
			return no_l2protocol_tunnel(tc, params);
		} else if( action.equals(ACTION_SWITCHPORT_SERVICE_VLAN_MAPPING)) {
			return no_switchport_service_vlan_mapping(tc, params);
		} else if( action.equals(ACTION_ETHER_CFM_AUTO_LASER_SHUTDOWN)) {
			// Laser-shutdown undo reuses the same params but swaps the enable/disable word inside
			// them before resending.
			return undo_ethernet_cfm_auto_laser_shutdown(tc, params);
		}  else if( action.equals(ACTION_SERVICE_VLAN )) {
			return no_service_vlan(tc, params);
		}  else if( action.equals(ACTION_SERVICE_VLAN_RECV_PRIORITY )) {
			return no_service_vlan_recv_priority(tc, params);
		}  else if( action.equals(ACTION_PCP_ENCODING) ) {
			return no_pcp_encoding(tc, params);		
		}  else if( action.equals(ACTION_PCP_DECODING) ) {
			return no_pcp_decoding(tc, params);	
		} else if( action.equals(ACTION_MAP_PROFILE)) {
			return no_map_profile(tc, params);	
		} else if( action.equals(ACTION_SET_ACCESSPORT_RECV_PRIORITY)) {
			return clear_accessport_recv_priority(tc, params);
		} else if( action.equals(ACTION_BRIDGE_PORT_TYPE) ) {
			// Both bridge port-type actions are undone by forcing the port back to
			// providerNetworkPort, bracketed by shutdown and no shutdown.
			return no_bridge_port_type(tc, params);
		} else if( action.equals(ACTION_BRIDGE_PORT_TYPE_ONLY) ) {
			return no_bridge_port_type_only(tc, params);	
		} else if( action.equals(ACTION_SNMP_TRAP_LINK_STATUS)) {
			return no_snmp_trap_link_status(tc, params);	
		} else if( action.equals(ACTION_SPANNING_TREE_AUTO_EDGE)) {
			return no_spanning_tree_auto_edge(tc, params);	
		} else if( action.equals(ACTION_SPANNING_TREE_PROPERTIES)) {
			return no_spanning_tree_properties(tc, params);	
		} else if( action.equals(ACTION_SPANNING_TREE_RESTRICTED_ROLE)) {
			return no_spanning_tree_restricted_role(tc, params);	
		} else if( action.equals(ACTION_SPANNING_TREE_RESTRICTED_TCN)) {
			return no_spanning_tree_restricted_tcn(tc, params);	
		} else if( action.equals(ACTION_SPANNING_TREE_MST_PROPERTIES)) {
			return no_spanning_tree_mst_properties(tc, params);	
		} else if( action.equals(ACTION_SPANNING_TREE_MST_HELLO_TIME)) {
			return no_spanning_tree_mst_hello_time(tc, params);
		} else {
			// Any other action falls back to the parent's undo logic.
			return super.unDoAction (tc, action, params);
		}
	}


	/**
	 * Generic setter: validates params and sends "set <args>" in the port's context.
	 */
	public String set(MplsTpCli cli, String [] params)
	{		
		Vector<String> err = new Vector<String> ();

		// getCliParams returns null when the params are insufficient and may then leave an
		// explanation in err. The first queued message is preferred over the generic text.
		String args = getCliParams(params, err);
		if (args == null) {
			// get insufficient params error information
			if (err.size () > 0) {
				return err.firstElement();
			}
			else {			
				return "Insufficient params";
			}
		}

		// setContext wraps the command text, and doCmds runs it and returns its status string,
		// which is returned to the caller as is.
		return cli.doCmds(setContext("set " + args + "\n"));
	}


	/**
	 * Applies a service policy to the port. params must pass getCliParams, but the command itself
	 * uses the policy-map-name attribute rather than the returned args.
	 */
	public String service_policy(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null)
		{
			if (err.size() > 0)
				return err.firstElement();
			return "Insufficient params";
		}
		// A missing policy-map-name stops the call before anything is sent to the device.
		String smap = getAttributeValue("policy-map-name");
		if (smap == null)
			return "no policy map provided";
		return cli.doCmds(setContext("service-policy " + smap +"\n"));
	}

	/**
	 * Removes the named service policy. It takes the same inputs and checks as service_policy,
	 * with "no " prepended.
	 */
	public String no_service_policy(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null)
		{
			if (err.size() > 0)
				return err.firstElement();
			return "Insufficient params";
		}
		String smap = getAttributeValue("policy-map-name");
		if (smap == null)
			return "no policy map provided";
		return cli.doCmds(setContext("no service-policy " + smap +"\n"));
	}

	/**
	 * Turns on QoS statistics collection with the params as the rest of the command. Unlike most
	 * handlers, any getCliParams error in err is ignored and only the fixed message is returned.
	 */
	public String qos_collection_stats(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null)
			return "insufficient params";
		return cli.doCmds(setContext("qos collection stats " + args + "\n"));
	}

	/**
	 * Inverse of qos_collection_stats: the same args are sent after "no qos collection stats".
	 */
	public String no_qos_collection_stats(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null)
			return "insufficient params";
		return cli.doCmds(setContext("no qos collection stats " + args + "\n"));
	}

	/**
	 * Clears the collected QoS queue counters, passing the validated params after the fixed
	 * command words.
	 */
	public String clear_qos_collection_queue_stats(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null)
			return "insufficient params";
		return cli.doCmds(setContext("clear qos collection queue stats " + args + "\n"));
	}
	
	/**
	 * Takes no params: the port is shut down purely by the context that setContext adds.
	 */
	public String shutdown (MplsTpCli cli, String[] params)
	{
		return cli.doCmds(setContext("shutdown\n"));
	}
	
	/**
	 * Brings the port back up; the params are ignored, as in shutdown.
	 */
	public String no_shutdown (MplsTpCli cli, String[] params)
	{
		return cli.doCmds(setContext("no shutdown\n"));
	}
	

	/**
	 * Sets the access-port PVID by sending "access-port " followed by the validated params.
	 */
	public String access_port_pvid(MplsTpCli cli, String [] params)
	{
		Vector<String> err = new Vector<String>();

		String args = getCliParams(params, err);
		if (args == null)  {
			if ( err.size() > 0 )
				return err.firstElement();
			return "insufficient params";
		}

		return  cli.doCmds(setContext("access-port " + args + "\n"));
	}

	
	/**
	 * The "no" form does not reuse args; it is rebuilt from the access-port-id attribute.
	 */
	public String no_access_port_pvid(MplsTpCli cli, String [] params)
	{
		Vector<String> err = new Vector<String>();

		String args = getCliParams(params, err);
		if (args == null)  {
			if ( err.size() > 0 )
				return err.firstElement();
			return "insufficient params";
		}

		// "no access-port access-port-id <> pvid"
		String apid = getAttributeValue("access-port-id");
		if(apid == null)
			return "no access-port-id provided";
		
		// Example: with access-port-id 3 the command text is "no access-port access-port-id 3
		// pvid".
		return  cli.doCmds(setContext("no access-port access-port-id " + apid + " pvid\n"));	
	}
	
	
	/**
	 * Changes the bridge port type. The params text is sent between shutdown and no shutdown, so
	 * the type is changed while the port is down and the port is brought back up afterwards.
	 */
	public String bridge_port_type(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}
		// All three lines go in one doCmds call, so they are sent as a single batch in the same
		// context.
		return  cli.doCmds(setContext("shutdown\n"+args+"\nno shutdown\n"));
	}
	
	/**
	 * Undo for bridge_port_type: resets the port type to providerNetworkPort with the same
	 * shutdown and no shutdown bracket, whatever type was set before.
	 */
	public String no_bridge_port_type (MplsTpCli cli, String[] params)
	{
		return cli.doCmds(setContext("shutdown\n"+"bridge port-type providerNetworkPort\n"+"no shutdown\n"));
	}
	
	/**
	 * Like bridge_port_type, but the params text is sent on its own with no shutdown bracket
	 * around it.
	 */
	public String bridge_port_type_only(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}
		return cli.doCmds(setContext(args+"\n"));
	}
	
	/**
	 * Undo for bridge_port_type_only; it still uses the shutdown bracket and the same
	 * providerNetworkPort reset as no_bridge_port_type.
	 */
	public String no_bridge_port_type_only (MplsTpCli cli, String[] params)
	{
		return cli.doCmds(setContext("shutdown\n"+"bridge port-type providerNetworkPort\n"+"no shutdown\n"));
	}
	
	/**
	 * Sets the switchport PVID. The VLAN id comes from the pvid attribute if it is non-blank, and
	 * otherwise from the Vlan object named by the vlan attribute.
	 */
	public String set_switchport_pvid (MplsTpCli cli, String [] params)
	{
		Vector<String> err = new Vector<String>();

		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement ();
			return "insufficient params";
		}

		// pvid attribute, or else the vlan id of the referenced vlan object
		String vlanId = getAttributeValue("pvid");

		// A blank or all-space pvid counts as absent. Example: with pvid "" and vlan "v10", the
		// object v10 is looked up and its own vlan attribute, say 10, gives "switchport pvid 10".
		if(vlanId == null || vlanId.trim().equals(""))
		{
			vlanId = getAttributeValue("vlan");
			if(vlanId == null )
				return "no vlan id given" ;
			BaseObject vo = getObject (vlanId);
			// This also covers a name that getObject does not resolve: a null result is not an
			// instance of Vlan, so the call returns the type message.
			if (vo instanceof Vlan == false)
				return "expecting vlan object type";
			// The object's attribute must also be non-blank, or the error names the object so the
			// faulty Vlan can be found.
			vlanId = vo.getAttributeValue ("vlan");
			if (vlanId == null || vlanId.trim ().equals (""))
				return "can't get vlan id from vlan object " + vo.getName ();
		}

		return cli.doCmds(setContext("switchport pvid " + vlanId + "\n"));
	}
	
	/**
	 * Removes the PVID; it needs no params because the "no" form takes no VLAN id.
	 */
	public String clear_switchport_pvid (MplsTpCli cli, String [] params)
	{
		return cli.doCmds(setContext("no switchport pvid\n"));
	}
	
	/**
	 * Sends "switchport " followed by the params, so the params must hold the
	 * acceptable-frame-type keyword and its value. The priority-default and recv-priority setters
	 * below build their commands the same way.
	 */
	public String set_switchport_acceptable_frame_type (MplsTpCli cli, String [] params)
	{
		Vector<String> err = new Vector<String>();

		String args = getCliParams(params, err);
		if (args == null)  {
			if ( err.size() > 0 )
				return err.firstElement();
			return "insufficient params";
		}
		
		
		return cli.doCmds(setContext("switchport " + args+"\n"));
	}

	
	/**
	 * Resets the acceptable frame type with a fixed command and ignores params.
	 */
	public String clear_switchport_acceptable_frame_type (MplsTpCli cli, String [] params)
	{
		return cli.doCmds(setContext("no switchport acceptable-frame-type\n"));
	}
	
	public String set_switchport_priority_default (MplsTpCli cli, String [] params)
	{
		Vector<String> err = new Vector<String>();

		String args = getCliParams(params, err);
		if (args == null)  {
			if ( err.size() > 0 )
				return err.firstElement();
			return "insufficient params";
		}
		
		
		return cli.doCmds(setContext("switchport " + args+"\n"));
	}

	
	/**
	 * Resets the default priority with a fixed command and ignores params.
	 */
	public String clear_switchport_priority_default (MplsTpCli cli, String [] params)
	{
		return cli.doCmds(setContext("no switchport priority default\n"));
	}
 
	public String set_switchport_recv_priority (MplsTpCli cli, String [] params)
	{
		Vector<String> err = new Vector<String>();

		String args = getCliParams(params, err);
		if (args == null)  {
			if ( err.size() > 0 )
				return err.firstElement();
			return "insufficient params";
		}
		
		
		return cli.doCmds(setContext("switchport " + args+"\n"));
	}
	
	/**
	 * Removing a receive-priority entry needs the specific priority, taken from the recv-priority
	 * attribute; if it is blank, nothing is sent.
	 */
	public String clear_switchport_recv_priority (MplsTpCli cli, String [] params)
	{
		Vector<String> err = new Vector<String>();

		String args = getCliParams(params, err);
		if (args == null)  {
			if ( err.size() > 0 )
				return err.firstElement();
			return "insufficient params";
		}
		String pr = getAttributeValue("recv-priority");
		if(pr == null || pr.trim().equals(""))
			return "empty receive priority";
		return cli.doCmds(setContext("no switchport recv-priority " + pr +"\n"));
	}
	
	/**
	 * Builds "access-port <id> recv-priority <p> regen-priority <r>" from three attributes, all of
	 * which are required. The first one that isEmpty flags aborts the call with a message naming
	 * it.
	 */
	public String set_accessport_recv_priority(MplsTpCli cli, String [] params)
	{
		Vector<String> err = new Vector<String>();

		String args = getCliParams(params, err);
		if (args == null)  {
			if ( err.size() > 0 )
				return err.firstElement();
			return "insufficient params";
		}
		
		String cmd = "access-port";
		String str = getAttributeValue("access-port-id");
		if (isEmpty(str))
			return "missing access-port-id";
		cmd += " " + str;
		
		str = getAttributeValue("recv-priority");
		if (isEmpty(str))
			return "missing recv-priority";
		cmd += " recv-priority " + str;
		
		str = getAttributeValue("regen-priority");
		if (isEmpty(str))
			return "missing regen-priority";
		cmd += " regen-priority " + str;
		
		// Example: access-port-id 2, recv-priority 5 and regen-priority 3 give "access-port 2
		// recv-priority 5 regen-priority 3".
		return cli.doCmds(setContext(cmd + "\n"));
	}
	
	/**
	 * Inverse of set_accessport_recv_priority: the entry is identified by access-port-id and
	 * recv-priority alone, so regen-priority is not needed.
	 */
	public String clear_accessport_recv_priority(MplsTpCli cli, String [] params)
	{
		Vector<String> err = new Vector<String>();

		String args = getCliParams(params, err);
		if (args == null)  {
			if ( err.size() > 0 )
				return err.firstElement();
			return "insufficient params";
		}
		
		String cmd = "no access-port";
		String str = getAttributeValue("access-port-id");
		if (isEmpty(str))
			return "missing access-port-id";
		cmd += " " + str;
		
		str = getAttributeValue("recv-priority");
		if (isEmpty(str))
			return "missing recv-priority";
		cmd += " recv-priority " + str;
		
		return cli.doCmds(setContext(cmd + "\n"));
	}
	
	/**
	 * Turns on ingress filtering. It writes a trace line to standard output before sending the
	 * command and ignores params.
	 */
	public String enable_switchport_ingress_filter (MplsTpCli cli, String [] params)
	{
		System.out.println(">>>>>>> entering enable switch_port_ingress");
		return cli.doCmds(setContext("switchport ingress-filter\n"));
	}
	
	public String disable_switchport_ingress_filter (MplsTpCli cli, String [] params)
	{
		return cli.doCmds(setContext("no switchport ingress-filter\n"));
	}
	
	/**
	 * Fixed commands; the enable and disable variants are each other's undo in unDoAction.
	 */
	public String enable_switchport_customer_vlan_swap (MplsTpCli cli, String [] params)
	{
		return cli.doCmds(setContext("set switchport customer vlan swap enable\n"));
	}
	
	public String disable_switchport_customer_vlan_swap (MplsTpCli cli, String [] params)
	{
		return cli.doCmds(setContext("set switchport customer vlan swap disable\n"));
	}
	
	/**
	 * Maps a local customer VLAN to a relay VLAN. Each id is read from a direct attribute or,
	 * failing that, from the vlan attribute of the object named by the matching -object attribute.
	 */
	public String set_switchport_customer_vlan_mapping (MplsTpCli cli, String [] params)
	{
		Vector<String> err = new Vector<String>();

		BaseObject vo;
		String args = getCliParams(params, err);
		if (args == null)  {
			if ( err.size() > 0 )
				return err.firstElement();
			return "insufficient params";
		}
		
		//local vlan 
		String local_vlan = getAttributeValue("local-customer-vlan");
		// The direct attribute wins. The object lookup is tried only when it is null, and an empty
		// string is accepted as a value here.
		if(local_vlan == null) {
			String vlan = getAttributeValue("local-customer-vlan-object");
			if(vlan != null) {
				vo = getObject(vlan);
				// A named object that does not exist is an error. An existing object of any type
				// is accepted, and its vlan attribute is used even if it is null, which the next
				// check then catches.
				if(vo == null)
					return "No local vlan object named "+vlan;
				local_vlan = vo.getAttributeValue("vlan");
			}
		}
		if(local_vlan == null)
			return "No local vlan defined";
		
		//relay vlan
		String relay_vlan = getAttributeValue("customer-relay-vlan");
		if(relay_vlan == null) {
			String vlan = getAttributeValue("customer-relay-vlan-object");
			if(vlan != null) {
				vo = getObject(vlan);
				if(vo == null)
					return "No relay vlan object named "+vlan;
				relay_vlan = vo.getAttributeValue("vlan");
			}
		}
		// Example: local-customer-vlan 100 and customer-relay-vlan 200 send "switchport customer
		// vlan mapping 100 200".
		if(relay_vlan == null)
			return "No replay vlan defined";
		
		return cli.doCmds(setContext("switchport customer vlan mapping " + local_vlan +" " + relay_vlan +"\n"));
	}
	
	
	/**
	 * Removing a mapping needs only the local VLAN, resolved the same way as in
	 * set_switchport_customer_vlan_mapping.
	 */
	public String clear_switchport_customer_vlan_mapping (MplsTpCli cli, String [] params)
	{
		Vector<String> err = new Vector<String>();

		BaseObject vo;
		String args = getCliParams(params, err);
		if (args == null)  {
			if ( err.size() > 0 )
				return err.firstElement();
			return "insufficient params";
		}
		
		//local vlan 
		String local_vlan = getAttributeValue("local-customer-vlan");
		if(local_vlan == null) {
			String vlan = getAttributeValue("local-customer-vlan-object");
			if(vlan != null) {
				vo = getObject(vlan);
				if(vo == null)
					return "No local vlan object named "+vlan;
				local_vlan = vo.getAttributeValue("vlan");
			}
		}
		if(local_vlan == null)
			return "No local vlan defined";
		//clear CMD
		return cli.doCmds(setContext("no switchport customer vlan mapping " + local_vlan + "\n"));
	}
	
	/**
	 * The vpprotocol handlers use getCliAttributeValues instead of getCliParams to build args, but
	 * they handle a null result the same way.
	 */
	public String vpprotocol_tunnel(MplsTpCli cli, String [] params)
	{	
		Vector<String> err = new Vector<String>();

		String args = getCliAttributeValues(params, err);
		if (args == null)  {
			if ( err.size() > 0 )
				return err.firstElement();
			return "insufficient params";
		}

		return cli.doCmds(setContext("vpprotocol-tunnel " + args + "\n"));
	}
	
	/**
	 * Removes protocol tunnelling for the same args that vpprotocol_tunnel sent.
	 */
	public String no_vpprotocol_tunnel (MplsTpCli cli, String [] params)
	{
		Vector<String> err = new Vector<String>();

		String args = getCliAttributeValues(params, err);
		if (args == null)  {
			if ( err.size() > 0 )
				return err.firstElement();
			return "insufficient params";
		}
		return cli.doCmds(setContext("no vpprotocol-tunnel "+args+"\n"));
	}
	/**
	 * Sets protocol discard with the same args style. It has no undo entry in unDoAction.
	 */
	public String vpprotocol_discard (MplsTpCli cli, String [] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliAttributeValues(params, err);
		if (args == null)  {
			if ( err.size() > 0 )
				return err.firstElement();
			return "insufficient params";
		}
		return cli.doCmds(setContext("vpprotocol-discard "+args+"\n"));
	}
	
	/**
	 * Adds a customer VLAN to service VLAN entry. customer-vlan and service-vlan are required, and
	 * untagged-pep and untagged-cep are appended only when they are present.
	 */
	public String switchport_customer_vlan (MplsTpCli cli, String [] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}


		String cmd = "switchport";
		String str = getAttributeValue("customer-vlan");
		if(isEmpty(str))
			return "missing customer-vlan";
		cmd += " customer-vlan " + str;
		
		str = getAttributeValue("service-vlan");
		if(isEmpty(str))
			return "missing service-vlan";
		cmd += " service-vlan " + str;
		
		// Example: customer-vlan 10, service-vlan 20 and untagged-cep 30 give "switchport
		// customer-vlan 10 service-vlan 20 untagged-cep 30".
		str = getAttributeValue("untagged-pep");
		if(!isEmpty(str))
			cmd += " untagged-pep " + str;
		
		str = getAttributeValue("untagged-cep");
		if(!isEmpty(str))
			cmd += " untagged-cep " + str;
		
		String ret = cli.doCmds(setContext(cmd + "\n"));
		// Only an exact "OK" result records the vlan attribute with addVlanId. Any other result,
		// including an error text, leaves the port's tracked VLAN ids unchanged.
		if(ret.equals("OK"))
		{
			String vlan = getAttributeValue("vlan");
			addVlanId(vlan);
		}
		return ret;
	}
	
	/**
	 * Removes the entry keyed by customer-vlan alone, and on an exact "OK" drops the vlan
	 * attribute's id with removeVlanId, mirroring switchport_customer_vlan.
	 */
	public String no_switchport_customer_vlan (MplsTpCli cli, String [] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}

		
		String str = getAttributeValue("customer-vlan");
		if(isEmpty(str))
			return "missing customer-vlan";
		
		String ret = cli.doCmds(setContext("no switchport customer-vlan "+str+"\n"));
		if(ret.equals("OK"))
		{
			String vlan = getAttributeValue("vlan");
			removeVlanId(vlan);
		}
		return ret;
			
	}
	
	/**
	 * Sends "switchport provider-bridge " followed by the params. The PCP selection-row and
	 * use-DEI setters below build their commands the same way with different params.
	 */
	public String switchport_provider_bridge_ether_type(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}
		return cli.doCmds(setContext("switchport provider-bridge "+args+"\n"));
	}
	
	/**
	 * Resets the ether type with a fixed command and ignores params.
	 */
	public String no_switchport_provider_bridge_ether_type(MplsTpCli cli, String[] params){
		
		return cli.doCmds(setContext("no switchport provider-bridge ether-type\n"));
		
	}
	
	/**
	 * Sets the service VLAN swap state; the params supply everything after "set switchport service
	 * ".
	 */
	public String set_switchport_service_vlan_swap(MplsTpCli cli, String[] params){
		
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if(args==null){
			if(err.size()>0)
				return err.firstElement();
			else{
				return "insufficient params";
			}
		}
		
		return cli.doCmds(setContext("set switchport service "+args+"\n"));
	}
	
	/**
	 * Undo for the service VLAN swap: it reads the previously set state from the attribute and
	 * sends the opposite state.
	 */
	public String clear_switchport_service_vlan_swap(MplsTpCli cli, String[] params){
		
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if(args==null){
			if(err.size()>0)
				return err.firstElement();
			else{
				return "insufficient params";
			}
		}
		
		// The attribute key contains a space and is used exactly as written; a blank value stops
		// the call.
		String swap = getAttributeValue("vlan swap");
		if(swap == null || swap.trim().equals("")){
			return "invalid parameter vlan-swap";
		}
		else
		{
			// Only the exact word "enable" becomes "disable"; any other non-blank value, including
			// "disable", becomes "enable".
			if(swap.equals("enable")) swap = "disable";
			else swap = "enable";
		}
		
		return cli.doCmds(setContext("set switchport service vlan swap "+swap+"\n"));
	}
	
	/**
	 * Maps a local service VLAN to a relay VLAN. Unlike the removal below, both ids must be direct
	 * attributes, with no lookup through a named object.
	 */
	public String switchport_service_vlan_mapping(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();

		String args = getCliParams(params, err);
		if (args == null)  {
			if ( err.size() > 0 )
				return err.firstElement();
			return "insufficient params";
		}
		
		//service vlan
		String local_vlan = getAttributeValue("local-service-vlan");
		if(local_vlan == null)
			return "No local vlan defined";
	
		//relay vlan
		String relay_vlan = getAttributeValue("relay-service-vlan");
		if(relay_vlan == null)
			return "No relay-service-vlan defined";
		
		return cli.doCmds(setContext("switchport service vlan mapping " + local_vlan +" " + relay_vlan +"\n"));
	}
		
	/**
	 * Removes a service VLAN mapping keyed by the local service VLAN, taken from
	 * local-service-vlan or the vlan attribute of the object named by local-service-vlan-object.
	 */
	public String no_switchport_service_vlan_mapping (MplsTpCli cli, String [] params)
	{
		Vector<String> err = new Vector<String>();

		BaseObject vo;
		String args = getCliParams(params, err);
		if (args == null)  {
			if ( err.size() > 0 )
				return err.firstElement();
			return "insufficient params";
		}
		
		//local vlan 
		String local_vlan = getAttributeValue("local-service-vlan");
		if(local_vlan == null) {
			String vlan = getAttributeValue("local-service-vlan-object");
			if(vlan != null) {
				vo = getObject(vlan);
				if(vo == null)
					return "No local vlan object named "+vlan;
				local_vlan = vo.getAttributeValue("vlan");
			}
		}
		if(local_vlan == null)
			return "No local service vlan defined";
		
	return cli.doCmds(setContext("no switchport service vlan mapping " + local_vlan + "\n"));
	}
	
	/**
	 * The l2protocol tunnel, discard and mode handlers send the validated params as the whole
	 * command line, so the params must carry the full command text.
	 */
	public String l2protocol_tunnel(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}
		
		return cli.doCmds(setContext(args + "\n"));
	}
	
	/**
	 * The undo form prefixes "no " to the same params, which assumes the device accepts the "no"
	 * form of the full tunnel command.
	 */
	public String no_l2protocol_tunnel(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}
		
		return cli.doCmds(setContext("no " + args + "\n"));
	}
	
	public String l2protocol_discard(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}
		
		return cli.doCmds(setContext(args + "\n"));
	}
	
	public String l2protocol_mode(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}
		
		return cli.doCmds(setContext(args + "\n"));
	}
	
	/**
	 * Passes the params through as the whole service VLAN command.
	 */
	public String service_vlan(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}
		
		return cli.doCmds(setContext(args + "\n"));
	}
	
	public String no_service_vlan(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}
		
		// Example: args "service-vlan 30" is removed with "no service-vlan 30 pvid".
		return cli.doCmds(setContext("no " + args + " pvid\n"));
	}
	
	public String service_vlan_recv_priority(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}
		
		return cli.doCmds(setContext(args + "\n"));
	}
	
	/**
	 * The undo resends the params with "no " in front and a trailing space before the newline.
	 */
	public String no_service_vlan_recv_priority(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}
		
		return cli.doCmds(setContext("no " + args + " \n"));
	}
	
	/**
	 * Sends "switchport provider-edge-bridge customer " followed by the params. It has no undo
	 * entry in unDoAction.
	 */
	public String switchport_provider_edge_bridge_customer_priority_mode(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}
		
		return cli.doCmds(setContext("switchport provider-edge-bridge customer " + args + "\n"));
	}
	
	/**
	 * The PCP decoding and encoding handlers pass the params through unchanged; their no_ forms
	 * prefix "no " to the same text, and those are the undo handlers.
	 */
	public String pcp_decoding(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}
		
		return cli.doCmds(setContext(args + "\n"));
	}
	
	public String no_pcp_decoding(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}
		
		return cli.doCmds(setContext("no " + args + "\n"));
	}
	
	public String pcp_encoding(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}
		
		return cli.doCmds(setContext(args + "\n"));
	}
	
	public String no_pcp_encoding(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}
		
		return cli.doCmds(setContext("no " + args + "\n"));
	}
	
	public String switchport_provider_bridge_pcp_selection_row(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}
		
		return cli.doCmds(setContext("switchport provider-bridge "+args+"\n"));
	}
	
	public String set_switchport_provider_bridge_use_dei(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}
		
		return cli.doCmds(setContext("switchport provider-bridge "+args+"\n"));
	}
	
	/**
	 * Builds a vlan-port trust command. trust and outer-vlan are required, and inner-vlan is added
	 * only when it is present.
	 */
	public String vlan_port_trust(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}
		
		String cmds = "vlan-port";
		String str = getAttributeValue("trust");
		if(isEmpty(str))
			return "missing trust";
		cmds += " trust " + str;
		
		str = getAttributeValue("outer-vlan");
		if(isEmpty(str))
			return "missing outer-vlan";
		cmds += " outer-vlan " + str;
		
		str = getAttributeValue("inner-vlan");
		if(!isEmpty(str))
			cmds += " inner-vlan "  + str;
		
		// Example: trust cos, outer-vlan 100 and inner-vlan 5 give "vlan-port trust cos outer-vlan
		// 100 inner-vlan 5".
		return cli.doCmds(setContext(cmds + "\n"));
	}
	
	/**
	 * Sends "vlan " followed by the params; the no_ form reverses it with "no vlan " and the same
	 * params.
	 */
	public String vlan_map_priority(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}
		return cli.doCmds(setContext("vlan " + args + "\n"));
	}
	
	public String no_vlan_map_priority(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}
		return cli.doCmds(setContext("no vlan " + args + "\n"));
	}
	
	/**
	 * The sub-interface switch and access handlers follow the same pattern: validated params after
	 * a fixed prefix, with a "no" version that uses the same params.
	 */
	public String sub_interface_switch(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}
		return cli.doCmds(setContext("sub-interface switch " + args + "\n"));
	}
	
	public String no_sub_interface_switch(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}
		return cli.doCmds(setContext("no sub-interface switch " + args + "\n"));
	}
	
	public String sub_interface_access(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}
		return cli.doCmds(setContext("sub-interface access " + args + "\n"));
	}
	
	public String no_sub_interface_access(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}
		return cli.doCmds(setContext("no sub-interface access " + args + "\n"));
	}
	
	/**
	 * Sends "ether cfm " followed by the params; note the "ether", not "ethernet", prefix.
	 */
	public String ethernet_cfm_auto_laser_shutdown (MplsTpCli cli, String [] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}
		return cli.doCmds(setContext("ether cfm " + args+"\n" ));
	}
	
	/**
	 * Builds the reverse command by swapping the enable/disable word in the original params, so
	 * the params must contain one of those words for the undo to change anything.
	 */
	public String undo_ethernet_cfm_auto_laser_shutdown (MplsTpCli cli, String [] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}
		
		//undo
		{
			// If "disable" appears anywhere, every "disable" becomes "enable"; otherwise every
			// "enable" becomes "disable". Example: "auto-laser-shutdown enable" becomes
			// "auto-laser-shutdown disable".
			if(args.indexOf("disable")>=0)
				args = args.replace("disable", "enable");
			else
				args = args.replace("enable", "disable");
		}
		
		return cli.doCmds(setContext("ether cfm " + args+"\n" ));
	}
	
	/**
	 * Passes the params through as the whole MTU command. It has no undo entry in unDoAction.
	 */
	public String mtu_frame_size(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}
		return cli.doCmds(setContext(args + "\n"));
	}
	
	/**
	 * The SNMP trap and the spanning-tree auto-edge, restricted-role and restricted-tcn handlers
	 * send fixed commands and ignore params; each has a matching no_ form used as its undo.
	 */
	public String snmp_trap_link_status(MplsTpCli cli, String[] params)
	{
		return cli.doCmds(setContext("snmp trap link-status\n"));
	}
	
	public String no_snmp_trap_link_status (MplsTpCli cli, String[] params)
	{
		return cli.doCmds(setContext("no snmp trap link-status\n"));
	}
	
	public String spanning_tree_auto_edge(MplsTpCli cli, String[] params)
	{
		return cli.doCmds(setContext("spanning-tree auto-edge\n"));
	}
	
	public String no_spanning_tree_auto_edge(MplsTpCli cli, String[] params)
	{
		return cli.doCmds(setContext("no spanning-tree auto-edge\n"));
	}
	/**
	 * Sets one spanning-tree port property. Only the first non-empty attribute is used, in the
	 * order property, cost, link-type, port-priority, and all others are ignored.
	 */
	public String spanning_tree_properties(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}
		String cmds = "spanning-tree";
		String str = getAttributeValue("property");
		// A property value is sent as is after "spanning-tree". Example: cost 20 with link-type
		// also set gives "spanning-tree cost 20", because cost is checked first.
		if(!isEmpty(str))
			cmds += " " + str;
		else{
			str = getAttributeValue("cost");
			if(!isEmpty(str))
				cmds += " cost " + str;
			else{
				str = getAttributeValue("link-type");
				if(!isEmpty(str))
					cmds += " link-type " + str;
				else{
					str = getAttributeValue("port-priority");
					if(isEmpty(str))
						return "missing property";
					cmds += " port-priority "+str;
				}
			}
		}
		
		return cli.doCmds(setContext( cmds + "\n"));
	}
	
	/**
	 * Removes the property chosen by the same precedence as spanning_tree_properties, but sends
	 * only the keyword: cost 20 gives "no spanning-tree cost".
	 */
	public String no_spanning_tree_properties(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}
		String cmds = "no spanning-tree";
		String str = getAttributeValue("property");
		if(!isEmpty(str))
			cmds += " " + str;
		else{
			str = getAttributeValue("cost");
			if(!isEmpty(str))
				cmds += " cost";
			else{
				str = getAttributeValue("link-type");
				if(!isEmpty(str))
					cmds += " link-type";
				else{
					str = getAttributeValue("port-priority");
					if(isEmpty(str))
						return "missing property";
					cmds += " port-priority";
				}
			}
		}
		
		return cli.doCmds(setContext( cmds + "\n"));
	}
	
	/**
	 * Sends "spanning-tree " followed by the params; there is no undo entry for port state.
	 */
	public String spanning_tree_port_state(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}
		String cmds = "spanning-tree ";
		return cli.doCmds(setContext( cmds + args + "\n"));
	}
	
	public String spanning_tree_restricted_role(MplsTpCli cli, String[] params)
	{
		return cli.doCmds(setContext("spanning-tree restricted-role\n"));
	}
	
	public String no_spanning_tree_restricted_role(MplsTpCli cli, String[] params)
	{
		return cli.doCmds(setContext("no spanning-tree restricted-role\n"));
	}
	
	public String spanning_tree_restricted_tcn(MplsTpCli cli, String[] params)
	{
		return cli.doCmds(setContext("spanning-tree restricted-tcn\n"));
	}
	
	public String no_spanning_tree_restricted_tcn(MplsTpCli cli, String[] params)
	{
		return cli.doCmds(setContext("no spanning-tree restricted-tcn\n"));
	}

	
	/**
	 * Per-MST-instance variant of spanning_tree_properties. mst is required, then the first
	 * non-empty of property, cost and port-priority is used, with no link-type option.
	 */
	public String spanning_tree_mst_properties(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}
		String cmds = "spanning-tree mst";
		String str = getAttributeValue("mst");
		if(isEmpty(str))
			return "missing mst";
		// Example: mst 2 with port-priority 64 gives "spanning-tree mst 2 port-priority 64".
		cmds += " " + str;
		
		str = getAttributeValue("property");
		if(!isEmpty(str))
			cmds += " " + str;
		else{
			str = getAttributeValue("cost");
			if(!isEmpty(str))
				cmds += " cost " + str;
			else{
				str = getAttributeValue("port-priority");
				if(isEmpty(str))
					return "missing property";
				cmds += " port-priority "+str;
			}
		}
		
		return cli.doCmds(setContext( cmds + "\n"));
	}
	
	/**
	 * Removes the MST instance property with the same precedence, sending only the keyword, as in
	 * "no spanning-tree mst 2 cost".
	 */
	public String no_spanning_tree_mst_properties(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}
		String cmds = "no spanning-tree mst";
		String str = getAttributeValue("mst");
		if(isEmpty(str))
			return "missing mst";
		cmds += " " + str;
		
		str = getAttributeValue("property");
		if(!isEmpty(str))
			cmds += " " + str;
		else{
			str = getAttributeValue("cost");
			if(!isEmpty(str))
				cmds += " cost";
			else{
				str = getAttributeValue("port-priority");
				if(isEmpty(str))
					return "missing property";
				cmds += " port-priority";
			}
		}
		
		return cli.doCmds(setContext( cmds + "\n"));
	}
	
	/**
	 * Sends "spanning-tree mst " followed by the params; the undo clears hello-time with a fixed
	 * command.
	 */
	public String spanning_tree_mst_hello_time(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}
		
		String cmds = "spanning-tree mst ";
		return cli.doCmds(setContext( cmds + args +"\n"));
	}
	
	public String no_spanning_tree_mst_hello_time(MplsTpCli cli, String[] params)
	{
		return cli.doCmds(setContext("no spanning-tree mst hello-time\n"));
	}
	
	/**
	 * Queries the device for the port's bridge port type and returns it as
	 * "Bridge_port_type<=>value". The params are parsed but not needed, so a null result is
	 * replaced with "" and not treated as an error.
	 */
	public String get_interface_bridge_port_type(MplsTpCli cli, String[] params)
	{
		    Vector<String> err = new Vector<String>();
	        String args = getCliParams(params, err);

	        if (args == null)
	        {
	            args = "";
	        }
	        
             BaseObject s = getShelf();
        	 Shelf shelf = (Shelf)s;
        	 
        	 String cmd = "interface bridge port-type ";
             // The show target depends on the concrete subtype: a PhyPort is addressed by its type
             // and id, and a PortChannel by its channel id. Any other Port returns an error
             // without querying.
             if(this instanceof PhyPort)
       	      cmd += ((PhyPort)this).getPhyPortType()+" "+((PhyPort)this).getPortId();
            else if(this instanceof PortChannel)
           	 cmd += "port-channel "+((PortChannel)this).getPortChannelId();
           else return "object "+getID()+" not a phy port nor a port-channel";
             
             Vector<String> buf = new Vector<String>();
             // shelf.show fills buf with output lines. Any result not starting with "OK" is
             // returned unchanged as the error.
             String ret = shelf.show(cli, cmd, buf);
             if (!ret.startsWith("OK"))
             {
                  return ret;
             }   
             
             /* value follows "is" after "Bridge port type" */
             String value = "";
             // Takes the text after the first "is" that follows "Bridge port type", up to the
             // newline. Example: "Bridge port type is providerNetworkPort\n" gives
             // "providerNetworkPort". With no matching line, value stays empty.
             for(int i=0; i<buf.size(); i++)
              {
            	 int p = buf.elementAt(i).indexOf("Bridge port type");
             	if(p>=0){
             		p = buf.elementAt(i).indexOf("is",p+1);
             		if(p >= 0){
             			int q = buf.elementAt(i).indexOf("\n",p);
             			value = buf.elementAt(i).substring(p+2,q).trim();
                         break;
             		}
             	}
              }
              // makeResp combines the formatted key/value text with the show status.
              return makeResp("OK: Bridge_port_type<=>"+value, ret);
	}
	
	/**
	 * Maps a profile by its profile-id attribute, which is required. The undo sends a fixed "no
	 * map-profile" with no id.
	 */
	public String map_profile(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			if (err.size() > 0)
				return err.firstElement();
			else {
				return "insufficient params";
			}
		}
		
		String str = getAttributeValue("profile-id");
		if(isEmpty(str))
			return "missing profile-id";
		
		String cmds = "map-profile id "+str;
		return cli.doCmds(setContext(cmds+"\n"));		
	}
	
	public String no_map_profile (MplsTpCli cli, String[] params)
	{
		return cli.doCmds(setContext("no map-profile\n"));
	}
	
	/**
	 * Shows the provider-bridge config for this port. Unlike the other getters, it passes the raw
	 * params to a shelf.show overload and returns its answer unchanged, with no parsing.
	 */
	public String get_provider_bridge_port_config(MplsTpCli cli, String[] params)
	{
		 Vector<String> err = new Vector<String>();
	        String args = getCliParams(params, err);

	        if (args == null)
	        {
	            args = "";
	        }
	        
	       BaseObject s = getShelf();
	        Shelf shelf = (Shelf)s;
	        String cmd = "provider-bridge port config";
            if(this instanceof PhyPort ){
        	     cmd +=" port "+((PhyPort)this).getPhyPortType()+" "+((PhyPort)this).getPortId();
            }else if(this instanceof PortChannel){
           	 cmd +=" port port-channel "+((PortChannel)this).getPortChannelId();
            } else
           	 return "Invalid object "+this.getID()+" for action "+Port.ACTION_GET_PROVIDER_BRIDGE_PORT_CONFIG;
            
            return shelf.show(cli, cmd, params);
	}
	
	/**
	 * Same shape as get_provider_bridge_port_config, but for the vlan port config show command.
	 */
	public String get_vlan_port_config(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);

        if (args == null)
        {
            args = "";
        }
        
        BaseObject s = getShelf();
       Shelf shelf = (Shelf)s;
       String cmd = "vlan port config";
        if(this instanceof PhyPort ){
    	     cmd +=" port "+((PhyPort)this).getPhyPortType()+" "+((PhyPort)this).getPortId();
        }else if(this instanceof PortChannel){
       	 cmd +=" port port-channel "+((PortChannel)this).getPortChannelId();
        } else
       	 return "Invalid object "+this.getID()+" for action "+Port.ACTION_GET_VLAN_PORT_CONFIG;
        
        return shelf.show(cli, cmd, params);
	}
	
	/**
	 * Shows the priority regeneration table for this port and returns all captured lines joined
	 * with newlines as "regen-table<=>...".
	 */
	public String get_switchport_priority_regen(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);

		 if (args == null)
		 {
			 args = "";
		 }
        
        BaseObject s = getShelf();
        Shelf shelf = (Shelf)s;
        String str = null;
        String cmd = "switchport priority regen";
         if(this instanceof PhyPort ){
     	     cmd +=" port "+((PhyPort)this).getPhyPortType()+" "+((PhyPort)this).getPortId();
         }else if(this instanceof PortChannel){
        	 cmd +=" port port-channel "+((PortChannel)this).getPortChannelId();
         } else
        	 return "Invalid object "+this.getID()+" for action "+Port.ACTION_GET_SWITCHPORT_PRIORITY_REGEN;
         
         Vector<String> buf = new Vector<String>();
         String ret = shelf.show(cli, cmd, buf);
         if (!ret.startsWith("OK"))
         {
              return ret;
         }
         str = null;
         // The buffered lines are joined with "\n". If the show returned no lines, str stays null
         // and the response reads "OK: regen-table<=>null".
         for(int i=0; i<buf.size(); i++)
         {
       	  if(str == null)
       		  str = buf.elementAt(i);
       	  else str += ("\n"+buf.elementAt(i));
         }
         return makeResp("OK: regen-table<=>"+str, ret);
	}
	
	/**
	 * Reads the service policy bound to this interface and picks out this port's row from the
	 * tabular output.
	 */
	public String get_service_policy(MplsTpCli cli, String[] params)
	{
		 Vector<String> err = new Vector<String>();
	        String args = getCliParams(params, err);

	        if (args == null)
	        {
	            args = "";
	        }
	        
	        BaseObject s = getShelf();
	        Shelf shelf = (Shelf)s;
	        String cmd = null;
	         if(this instanceof PhyPort){
	     	 cmd = "service-policy interface "+((PhyPort)this).getPhyPortType()+" "+((PhyPort)this).getPortId();
	         }else if(this instanceof PortChannel){
	           	 cmd = "service-policy interface port-channel "+((PortChannel)this).getPortChannelId();
	         }else return "invalid interface object "+this.getID();
	         // The optional switch value comes from the two-argument getAttributeValue with
	         // params, and narrows the show command to that switch.
	         String str = getAttributeValue("switch", params);
	         if(!isEmpty(str))
	        	 cmd += " switch "+str;
	         
	         Vector<String> buf = new Vector<String>();
	         String ret = shelf.show(cli, cmd, buf);
	         if (!ret.startsWith("OK"))
	         {
	              return ret;
	         }
	         
	         /* key column: 0 */
             Vector<Integer> c = new Vector<Integer>();
             Vector<String> k = new Vector<String>();
             String[] header=new String[]{"Interface","PolicyMap Name"};
      	 
            // Column 0 holds the interface, keyed in the device's compact form: PhyPort type and
            // id with no space, or "po" plus the channel id. The earlier subtype check guarantees
            // that the else branch is a PortChannel.
            c.add(0);
            if(this instanceof PhyPort) 
           	 k.add(""+((PhyPort)this).getPhyPortType()+((PhyPort)this).getPortId());
            else 
           	 k.add("po"+((PortChannel)this).getPortChannelId());
             // getShowResponseFromTable receives the key column, key value, header names and
             // captured lines; its result is wrapped with the show status.
             return makeResp(getShowResponseFromTable(c, k, header, buf), ret);
	        
	}
	
	/**
	 * Shows the customer VLAN mapping table. For a port channel the command uses "port-channel N"
	 * without the "port" word that the PhyPort form uses; the lines are joined as in
	 * get_switchport_priority_regen.
	 */
	public String get_customer_vlan_mapping(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);

		 if (args == null)
		 {
			 args = "";
		 }
        
        BaseObject s = getShelf();
        Shelf shelf = (Shelf)s;
        String cmd = "customer vlan mapping";
        String str = null;
         if(this instanceof PhyPort ){
     	     cmd +=" port "+((PhyPort)this).getPhyPortType()+" "+((PhyPort)this).getPortId();
         }else if(this instanceof PortChannel){
        	 cmd +=" port-channel "+((PortChannel)this).getPortChannelId();
         } else
        	 return "Invalid object "+this.getID()+" for action "+Port.ACTION_GET_CUSTOMER_VLAN_MAPPING;
         
         Vector<String> buf = new Vector<String>();
         String ret = shelf.show(cli, cmd, buf);
         if (!ret.startsWith("OK"))
         {
              return ret;
         }
         str = null;
         for(int i=0; i<buf.size(); i++)
         {
       	  if(str == null)
       		  str = buf.elementAt(i);
       	  else str += ("\n"+buf.elementAt(i));
         }
         return makeResp("OK: mapping-table<=>"+str, ret);
	}
	
	
	/**
	 * Shows statistics for one VLAN on this port. Unlike the other getters, both the params and
	 * the vlan attribute must be present, or the call fails early.
	 */
	public String get_vlan_port_statistics(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);

		if (isEmpty(args))  {
			return "missing arguments";
		}
		
		String vlan = getAttributeValue("vlan");
		if(isEmpty(vlan))
			return "missing vlan";
        
        BaseObject s = getShelf();
        Shelf shelf = (Shelf)s;
        String cmd = "vlan-port statistics";
        if(this instanceof PhyPort ){
    	     cmd +=" "+((PhyPort)this).getPhyPortType()+" "+((PhyPort)this).getPortId()+" vlan "+vlan;
        }else if(this instanceof PortChannel){
       	 cmd +=" port-channel "+((PortChannel)this).getPortChannelId()+" vlan "+vlan;
        } else
       	 return "Invalid object "+this.getID()+" for action "+Port.ACTION_GET_VLAN_PORT_STATISTICS;
        
        // As in get_vlan_port_config, the raw params go to the shelf.show overload and the answer
        // is returned directly.
        return shelf.show(cli, cmd, params);
	}
	/**
	 * Shows dynamic MAC entries for a VLAN on this port. The vlan attribute is required, and the
	 * slot is added to the command because the device query is per slot.
	 */
	public String get_mac_address_table_dynamic(MplsTpCli cli, String [] params)
	{
		 Vector<String> err = new Vector<String>();
	        String args = getCliParams(params, err);

	        if (args == null)
	        {
	            return "Insufficient arguments";
	        }
	        
	        BaseObject s = getShelf();
	        Shelf shelf = (Shelf)s;
	        String cmd = "mac-address-table dynamic";
	        String str = null;
	         //vlan id 
	         str = getAttributeValue("vlan");
	         if(isEmpty(str))
	        	 return "missing vlan id";
	         cmd += " vlan "+str;
	         if(this instanceof PhyPort){
	     	     cmd +=" interface "+((PhyPort)this).getPhyPortType()+" "+((PhyPort)this).getPortId();
	     	     
	     	    // For a physical port, the slot is the address of the first parent object.
	     	    BaseObject p = getParents().elementAt(0);
	     		if (p == null)
	     			return getID() + " has no parent";
	     		
	     	  	cmd +=" slot "+p.getAddress();
	         }else if(this instanceof PortChannel){
	        	 cmd +=" interface port-channel "+((PortChannel)this).getPortChannelId();
	        	 
	        	PortChannel pc = (PortChannel)this;
	        	// A port channel has no slot of its own, so the slot is borrowed from a member
	        	// port. The query is refused when the channel has no members.
	        	if(pc.mMemberPorts.isEmpty())
	        		return "Does not have member ports and hence do not know slot id";
	        	// firstKey takes the lowest member name. That member must resolve to a PhyPort,
	        	// and its first parent's address gives the slot.
	        	String portName = pc.mMemberPorts.firstKey();
	        	BaseObject p = getObject(portName);
	        	if(p == null || p instanceof PhyPort == false)
	        		return (getID() + " does not have any valid member port object");
	        	
	        	cmd +=" slot "+p.getParents().firstElement().getAddress();
	         } else
	        	 return "Invalid object "+this.getID()+" for action "+Port.ACTION_GET_MAC_ADDRESS_TABLE_DYNAMIC;
	         
	         // Unlike the other show commands here, this one is passed to shelf.show already
	         // ending in a newline.
	         cmd +="\n";
	         
	         Vector<String> buf = new Vector<String>();
	         String ret = shelf.show(cli, cmd, buf);
	         if (!ret.startsWith("OK"))
	         {
	              return ret;
	         }
	         
	         str = null;
	         for(int i=0; i<buf.size(); i++)
	         {
	       	  if(str == null)
	       		  str = buf.elementAt(i);
	       	  else str += ("\n"+buf.elementAt(i));
	         }
	         return makeResp("OK: address-table<=>"+str, ret);
	}
	
	/**
	 * Sets VLAN port statistics collection. The vlan and statistics attributes are both required,
	 * and the command is "set vlan-port statistics <statistics> vlan <vlan>".
	 */
	public String set_vlan_port_statistics(MplsTpCli cli, String [] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			return "insufficient params";
		}
		
		String vlanId = getAttributeValue("vlan");
		if(vlanId == null || vlanId.trim().equals(""))
			return "port "+getID()+" does not have vlan id";
		
		String str = getAttributeValue("statistics");
		if (isEmpty(str)){
			return "missing statistics";
		}
		
		String cmds = setContext("set vlan-port statistics "+str+" vlan "+vlanId+"\n");
		return cli.doCmds(cmds);
	}
	
	/**
	 * Clears the statistics counters for one VLAN on this port. The port type and id, or the
	 * port-channel id, are written into the command itself.
	 */
	public String clear_vlan_port_statistics(MplsTpCli cli, String [] params)
	{
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if (args == null) {
			return "insufficient params";
		}
		
		String vlanId = getAttributeValue("vlan");
		if(vlanId == null || vlanId.trim().equals(""))
			return "missing vlan id";
		
		String cmd = "clear vlan-port vlan "+vlanId;
		if(this instanceof PhyPort){
			cmd += " "+((PhyPort)this).getPhyPortType()+" "+((PhyPort)this).getPortId();
		}else if(this instanceof PortChannel){
			cmd += " port-channel "+((PortChannel)this).getPortChannelId();
		}else return "object "+getID()+" has invalid type for this action";
		
		// Example: vlan 10 on a port-channel with id 1 gives "clear vlan-port vlan 10 port-channel
		// 1 statistics", sent without a setContext wrapper.
		String cmds = cmd + " statistics\n";
		return cli.doCmds(cmds);
	}
	
	/**
	 * Shows the VLAN protocol tunnel settings for this interface, optionally narrowed by the
	 * protocol attribute, and returns the lines joined as "protocol-table<=>...".
	 */
	public String get_vpprotocol_tunnel(MplsTpCli cli, String [] params)
	{
		Vector<String> err = new Vector<String>();
	        String args = getCliParams(params, err);

	        if (args == null)
	        {
	            args = "";
	        }
	        
	       BaseObject s = getShelf();
	        Shelf shelf = (Shelf)s;
	        String str = getAttributeValue("protocol");
	        
	        String cmd = "vpprotocol-tunnel";
             if(this instanceof PhyPort){
         	     cmd +=" interface "+((PhyPort)this).getPhyPortType()+" "+((PhyPort)this).getPortId();
             }else if(this instanceof PortChannel){
            	 cmd +=" interface port-channel "+((PortChannel)this).getPortChannelId();
             } else
            	 return "Invalid object "+this.getID()+" for action "+Port.ACTION_GET_VPPROTOCOL_TUNNEL;
             
	         Vector<String> buf = new Vector<String>();
             // The protocol filter is appended after the interface part, so it ends the command;
             // an empty value leaves the command unfiltered.
             if(!isEmpty(str)) cmd += (" "+str);
	         String ret = shelf.show(cli, cmd, buf);
	         if (!ret.startsWith("OK"))
	         {
	              return ret;
	         }
	         
	         str = null;
	         for(int i=0; i<buf.size(); i++)
	         {
	       	  if(str == null)
	       		  str = buf.elementAt(i);
	       	  else str += ("\n"+buf.elementAt(i));
	         }
	         return makeResp("OK: protocol-table<=>"+str, ret);
	}
	
}
