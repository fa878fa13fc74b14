package welrivia.cats.mplstp;

import java.util.Vector;

/**
 * Abstract shelf handler that maps action names to CLI command sequences. Any action not matched
 * here is passed to Tl1Gen.
 */
public abstract class Shelf extends Tl1Gen {
    /**
     * Matching is exact and case-sensitive, and each handler's result is returned as is. Because
     * the first match returns, a later duplicate of the same name is never reached.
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
        
        // Unknown actions fall through to the parent, so a subclass or Tl1Gen can still handle
        // them.
        return super.action(tc,action,params);
    }
    
    /**
     * Maps a forward action to the handler that reverses it, passing the same params. Actions with
     * no inverse, such as show, get, clear and copy, return null.
     */
    @Override
    public String unDoAction(MplsTpCli tc,String action,String[] params) {
        if(action.equals("service-policy")) {
            return no_service_policy(tc,params);
        }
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
        
        if(action.equals("set_inner_ether_type")) {
            return clear_inner_ether_type(tc,params);
        }
        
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
        
        if(action.equals("set_remote_monitoring")) {
            return undo_set_remote_monitoring(tc,params);
        }
        
        if(action.equals("test_suite_snmp_trap_tlabTestNotif")) {
            return no_test_suite_snmp_trap_tlabTestNotif(tc,params);
        }
        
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
        
        // Unlike action(), this does not fall back to super, so every action not listed yields
        // null.
        return null;
    }
    
    /**
     * Sends the parsed argument string as one line inside the current context. getCliParams
     * returns null on failure. If it recorded an error, the first error is returned; otherwise a
     * generic message is.
     */
    public String set(MplsTpCli cli,String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params,err);
        // The argument string is non-null only when parsing succeeded.
        if(args == null) {
            if(err.size() > 0) {
                return err.firstElement();
            }
            return "Insufficient params";
        }
        return cli.doCmds(setContext(args + "\n"));
    }
    
    /**
     * Reverses a prior set by flipping the enable/disable keyword in the same argument string and
     * resending it.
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
            // String.replace changes every occurrence, not just the first. For example, "x
            // disable" becomes "x enable".
            args = args.replace("disable","enable");
        }
        else if(args.indexOf("enable") >= 0) {
            args = args.replace("enable","disable");
        }
        else {
            // Arguments with neither keyword have nothing to reverse, so nothing is sent and "OK"
            // is returned.
            return "OK";
        }
        return cli.doCmds(setContext(args + "\n"));
    }
    
    /**
     * Applies a service policy in the current context. The name comes from the policy-map-name
     * attribute, not from the returned argument string.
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
        // Read only after getCliParams has succeeded. A null or empty name stops the call before
        // any command is sent.
        String map = getAttributeValue("policy-map-name");
        if(isEmpty(map)) {
            return "no policy-map-name given";
        }
        String cmds = setContext("service-policy " + map + "\n");
        return cli.doCmds(cmds);
    }
    
    /**
     * Inverse of service_policy with the same attribute rules. It is used by unDoAction to undo
     * "service-policy".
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
     * The policer name is optional. Without it, the command is sent with no name argument.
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
        String cmds = "clear qos collection policer stats";
        String policer_name = getAttributeValue("policer-name");
        // Only null is checked, so an empty name still appends a single trailing space.
        if(policer_name != null) {
            cmds += " " + policer_name;
        }
        return cli.doCmds(setContext(cmds + "\n"));
    }
    
    /**
     * Builds one "snmp-server enable traps mpls" line from every param's value. The key before '='
     * is ignored.
     */
    public String enable_snmp_traps(MplsTpCli cli,String[] params) {
        if((params == null) || (params.length < 1)) {
            return "insufficient params";
        }
        String traps = null;
        int i = 0;
        for(; i < params.length; i++) {
            // Splits on the first '=' only. For "t=a=b" the value is "a=b".
            int p2 = params[i].indexOf((int ) '=');
            // One param without '=' rejects the whole call before anything is sent.
            if(p2 < 0) {
                return "invalid trap definition " + params[i];
            }
            // Values are trimmed and joined with single spaces. For example, {"x=link-up", "y=
            // down "} gives "link-up down". An empty value such as "x=" still adds a separator
            // space.
            if(traps == null) {
                traps = params[i].substring(p2 + 1).trim();
            }
            else {
                traps += " " + params[i].substring(p2 + 1).trim();
            }
        }
        // Enters the mpls-tp mode first. The action name with underscores replaced by spaces
        // becomes the command words, so the line sent is "snmp-server enable traps mpls <traps>".
        String cmds = setContext("mpls-tp\n" + "snmp-server_enable_traps_mpls".replaceAll("_"," ") + " " + traps + "\n");
        return cli.doCmds(cmds);
    }
    
    /**
     * Same parsing and rejection rules as enable_snmp_traps, but it sends the "no" form.
     * unDoAction pairs the two as inverses.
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
        // Produces "no snmp-server enable traps mpls <traps>" under mpls-tp.
        String cmds = setContext("mpls-tp\n" + "no_snmp-server_enable_traps_mpls".replaceAll("_"," ") + " " + traps + "\n");
        return cli.doCmds(cmds);
    }
    
    /**
     * Sends the argument string inside mpls-tp mode.
     */
    public String set_mpls_tp_node_id(MplsTpCli cli,String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params,err);
        // Any parse error recorded in err is ignored here, and only the generic message is
        // returned.
        if(args == null) {
            return "insufficient params";
        }
        String cmds = setContext("mpls-tp\n" + args + "\n");
        return cli.doCmds(cmds);
    }
    
    /**
     * The whole argument string follows the "lacp" keyword on one line.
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
     * Removes a single LACP attribute. The attribute to remove is chosen from the params directly,
     * not from the parsed argument string.
     */
    public String no_lacp(MplsTpCli cli,String[] params) {
        Vector<String> err = new Vector<String>();
        String args = getCliParams(params,err);
        if(args == null) {
            return "insufficient params";
        }
        String what = null;
        String priority = getAttributeValue("system-priority",params);
        // system-priority wins when both are present. Because unDoAction passes the original lacp
        // params, undoing a lacp call that set both attributes removes only system-priority.
        if((priority != null) && (!priority.trim().equals(""))) {
            what = "system-priority";
        }
        else {
            // Checked only when system-priority is absent, null or whitespace-only. A
            // whitespace-only value counts as missing.
            String id = getAttributeValue("system-identifier",params);
            if((id != null) && (!id.trim().equals(""))) {
                what = "system-identifier";
            }
        }
        // With neither attribute present, nothing is sent.
        if(what == null) {
            return "missing attribute name";
        }
        String cmds = setContext("no lacp " + what + "\n");
        return cli.doCmds(cmds);
    }
    
    /**
     * Runs "show node-id" in the show context and turns the captured lines into the response.
     */
    public String show_node_id(MplsTpCli cli,String[] params) {
        Vector<String> err = new Vector<String>();
        // The parse result is not checked, so bad or missing params do not stop the show command.
        getCliParams(params,err);
        Vector<String> buf = new Vector<String>();
        String cmds = setShowContext("show node-id\n");
        String ret = cli.sendComeandAndReceive(cmds,buf);
        // On a non-OK status the raw status is returned as is, and the buffered output is not
        // parsed.
        if(!ret.startsWith("OK")) {
            return ret;
        }
        int ix;
        for(ix = 0; ix < buf.size(); ix++) {
            // Each received line is echoed to standard output for tracing. Nothing here alters
            // buf.
            System.out.println("Shelf.show_node_id: buf[" + ix + 
                "]= '" + buf.elementAt(ix) + "'");
        }
        // The parsed output is merged with the "OK..." status string, and the merged result
        // replaces ret.
        ret = makeResp(getShowResponse(null,buf),ret);
        System.out.println("Shelf.show_node_id: ret= '" + ret + 
            "'");
        return ret;
    }
    
}
