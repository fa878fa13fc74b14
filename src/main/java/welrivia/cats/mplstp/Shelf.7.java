package welrivia.cats.mplstp;

import java.util.Vector;

/**
 * The model of the shelf in MPLS-TP 
 */
public abstract class Shelf extends Tl1Gen {	
	
	/**			
	 * get-ethernet-cfm-maintenance-points-remote
	 */		
	public String get_ethernet_cfm_maintenance_points_remote(MplsTpCli cli, String params[]) {
		Vector<String> error = new Vector<String>();
		String attributes = getCliParams(params, error);
		if (isEmpty(attributes)) {
			attributes = "";
		}
		// A domain object takes precedence and "level" is then ignored. For example, domain D with
		// vlan-xc=yes gives "ethernet cfm maintenance-points remote domain D vlan-xc".
		String command = "ethernet cfm maintenance-points remote";
		String value = getAttributeValue("domain", params);
		if (! isEmpty(value)) {
			BaseObject object = getObject(value);
			// Only an ECFMDomain is accepted. The CLI gets its domain name, not the object id that
			// was passed in.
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
		
		// "vlan-xc" must be exactly "yes" to be emitted, and it then suppresses "switch". With
		// level 3 and switch 2 the command ends "level 3 switch 2".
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
		// Any show() result not starting with "OK" is returned unchanged, so device errors reach
		// the caller without the resp wrapper.
		if(!result.startsWith("OK"))	return result;
		// Output lines are joined with "\n". For example, ["a","b"] becomes "a\nb" inside "OK:
		// resp<=>a\nb".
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
			Vector<String> error = new Vector<String>();
			String attributes = getCliParams(params, error);
			// Unlike the non-detail variant, the detail query is refused when getCliParams yields
			// no attributes.
			if (isEmpty(attributes)) {
				return "insufficient arguments";
			}
			String command = "ethernet cfm maintenance-points remote detail";
			// One of mpid or mac is required, and mpid wins when both are given.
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
			
			// Precedence is service object, then unaware=yes, then vlan, and at most one is
			// emitted. An ECFMService contributes its service name.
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
					// The trailing space is kept in the command text sent to show().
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
				Vector<String> error = new Vector<String>();
				getCliParams(params, error);
				String command = "pcp encoding";
				String value = getAttributeValue("provider-bridge", params);
				if (! isEmpty(value) && value.equals("yes")) {
					// The prefix goes in front, giving "provider-bridge pcp encoding", not a
					// trailing option.
					command = "provider-bridge "+command;
				}
				
				value = getAttributeValue("port", params);
				if (! isEmpty(value)) {
					BaseObject object = getObject(value);
					if (object == null) {
						return "invalid port object "+value;
					} else if (object instanceof PhyPort) {
						// A physical port is written as its type followed by its id. A
						// port-channel uses the fixed "port-channel" keyword plus its channel id.
						// Any other object type is rejected before the CLI is called.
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
					Vector<String> error = new Vector<String>();
					getCliParams(params, error);
					String command = "pcp decoding";
					String value = getAttributeValue("provider-bridge", params);
					if (! isEmpty(value) && value.equals("yes")) {
						// Same layout as the encoding query: "provider-bridge pcp decoding" when
						// provider-bridge=yes.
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
								// Unlike the port-channel branch, the "option" attribute is
								// applied only to a physical port. It is also applied when no port
								// is given at all.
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
							Vector<String> error = new Vector<String>();
							getCliParams(params, error);
							String command = "vlan mapping";
							String value = getAttributeValue("service", params);
							// service=yes turns the command into "service vlan mapping".
							if (! isEmpty(value) && value.equals("yes")) {
								command = "service "+command;
							}
							
							value = getAttributeValue("port", params);
							if (! isEmpty(value)) {
								BaseObject object = getObject(value);
								if (object == null) {
									return "invalid port object "+value;
								} else {
									// " port" is appended before the type check. A rejected type
									// returns early, so the partial command is never sent.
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
								Vector<String> error = new Vector<String>();
								getCliParams(params, error);
								String command = "port-vlan-scheduler group";
								String value = getAttributeValue("port", params);
								if (! isEmpty(value)) {
									BaseObject object = getObject(value);
									if (object == null) {
										return "invalid port object "+value;
									} else {
										// Only physical ports are accepted here, under the
										// "interface" keyword. Port-channels are rejected.
										if (object instanceof PhyPort) {
											command = command + " interface " + ((PhyPort)object).getPhyPortType()+ " " + ((PhyPort)object).getPortId();
										} else {
											return "object " + object.getID() + " is not phy-port";
										}
									}
								}
								// The VLAN is added whether or not a port was given. For example,
								// primary-vlan-id 100 with no port gives "port-vlan-scheduler
								// group vlan 100".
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
								Vector<String> error = new Vector<String>();
								getCliParams(params, error);
								String command = "aps global info";
								String value = getAttributeValue("group-type", params);
								// The group type is passed through as given, without validation.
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
										Vector<String> error = new Vector<String>();
										getCliParams(params, error);
										String command = "scheduler-template";
										String value = getAttributeValue("scheduler-template", params);
										if (! isEmpty(value)) {
											// The template name is appended with no keyword, for
											// example "scheduler-template T1".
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
														// "vlan" is read only inside the physical-port
														// branch. Without a port it is silently ignored.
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
											Vector<String> error = new Vector<String>();
											getCliParams(params, error);
											String command = "lsp-scheduler";
											String value = getAttributeValue("tp-lsp-name", params);
											if (! isEmpty(value)) {
												// The LSP name is passed through as given and is not
												// resolved to an object.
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
												Vector<String> error = new Vector<String>();
												String attributes = getCliParams(params, error);
												if (attributes == null) {
													attributes = "";
												}
												// The command is sent through the shelf returned by
												// getShelf() rather than through this instance. The
												// cast throws ClassCastException unless that object
												// is a Shelf.
												BaseObject object = getShelf();
												Shelf shelf = (Shelf) object;												
												String value = getAttributeValue("interface",params);
												if (isEmpty(value))
													return "missing interface";
												BaseObject interf = getObject(value);
												String command = "interface";
												// The "s" added here turns the keyword into
												// "interfaces" for physical ports, port-channels and
												// VLAN tunnels, but LSPs and pseudowires keep
												// "interface". For example, port-channel 3 gives
												// "interfaces port-channel 3 counters", while an LSP
												// with id L1 gives "interface tp-lsp-name L1
												// counters".
												if (interf instanceof PhyPort) {
													command += ("s " + ((PhyPort)interf).getPhyPortType() + " " + ((PhyPort)interf).getPortId());
												}else if (interf instanceof PortChannel) {
													command += ("s port-channel " + ((PortChannel)interf).getPortChannelId());
												}else if (interf instanceof VlanTunnel) {
													// VLAN tunnels, LSPs and pseudowires are named on
													// the CLI by the raw "interface" attribute value,
													// not by a getter on the object. The object id must
													// therefore match the device-side name.
													command += ("s vlan-tunnel-name " + value);
												}else if (interf instanceof Tlsp) {
													// These branches have no "s" suffix.
													command += (" tp-lsp-name " + value);
												}else if (interf instanceof TpPw) {
													command += (" tp-pw-name " + value);
												}else {
													return "Invalid interface " + interf.getID() + " for action " + "get_interface_counters";
												}
												command += " counters";
												Vector<String> ret = new Vector<String>();
												String result = shelf.show(cli,command,ret);
												if(!result.startsWith("OK"))	return result;
												// Reset so the joined text holds only CLI output
												// lines and not the "interface" attribute. The null
												// check below replaces the index test used by the
												// other getters.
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
											
											
}
