package welrivia.cats.mplstp;

import java.util.Vector;

/**
 * Each public method builds one device CLI command from named attributes in params, runs it, and
 * returns either the raw failure string or the output wrapped by makeResp.
 */
public abstract class Shelf extends Tl1Gen{

	/* QoS Collection */
	public String get_qos_collection_queue_stats(MplsTpCli cli, String[] params){
		Vector<String> err = new Vector<String>();
		
		//check cli params
		String param = getCliParams(params, err);
		if (param == null) param = "";
		
		BaseObject obj = getShelf();
		
		// The cast throws ClassCastException if getShelf returns an object that is not a Shelf.
		Shelf shelf = (Shelf)obj;
		
		String cmd = "qos collection queue";
		
		//running stats
		String value = getAttributeValue("running", params);
		// Only the exact value "yes" adds "running". Any other value, including "YES", yields
		// plain " stats".
		if(!isEmpty(value) && value.equals("yes"))
			cmd += " running stats";
		else
			cmd += " stats";

		//vlan
		value = getAttributeValue("vlan", params);
		// The selectors are exclusive, in priority order: vlan first, then tp-lsp, then
		// interface-list. A lower one is not read when a higher one is set.
		if(!isEmpty(value))
		{
			cmd += " vlan " + value;
			
			//interface
			value = getAttributeValue("interface", params);
			// A vlan query needs a physical port. A port-channel object is rejected here, unlike
			// in get_customer_vlan.
			if(isEmpty(value)) return "missing interface";
			BaseObject o = getObject(value);
			if(o== null || !(o instanceof PhyPort))
				return "invalid interface type "+value;
			// For example, vlan=10 gives "qos collection queue stats vlan 10 interface <type>
			// <id>". cos, if given, is added after this.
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
				// If interface-list is absent, the command gets no interface clause and covers all
				// queues the device reports.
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

		// This joins the output lines with "\n" and no trailing newline. If buf is empty, value
		// stays null and the reply reads "OK: resp<=>null".
		value = null;
		for(int i=0; i<buf.size(); i++)
		{
			if(value == null)
				value = buf.elementAt(i);
			else
				value += "\n"+buf.elementAt(i);
		}
		
		// The original "OK..." status from show is passed along with the joined output.
		return makeResp("OK: resp<=>"+value, ret);
		
	}
	
	/**
	 * Same selector rules as get_qos_collection_queue_stats, but with a fixed "current stats" and
	 * no running option. The optional data value is added last, after cos.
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
		Vector<String> err = new Vector<String>();
		
		//check cli params
		String param = getCliParams(params, err);
		if (param == null) param = "";
		
		BaseObject obj = getShelf();
		
		Shelf shelf = (Shelf)obj;
		
		String cmd = "customer vlan";
		
		String value = getAttributeValue("interface", params);
		// cvlan is only read when an interface is given, and switch only when it is not. The two
		// never appear together.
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
		Vector<String> err = new Vector<String>();
		String param = getCliParams(params, err);
		if (param == null) param = "";
		
		BaseObject obj = getShelf();
		
		Shelf shelf = (Shelf)obj;
		String cmd = "lacp";
		
		// The port-channel id comes before the option, so the device sees e.g. "lacp 5 neighbor
		// detail".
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
		Vector<String> err = new Vector<String>();
		String param = getCliParams(params, err);
		if (param == null) param = "";
		
		String cmd = "priority-map profile";
		
		String value = getAttributeValue("priority-map-profile", params);
		// A profile object is required. Without one, no command is sent.
		if(!isEmpty(value))
		{
			BaseObject obj = getObject(value);
			if(obj == null) return "can't find priority-map-profile object "+value;
			
			if(obj instanceof PriorityMapProfile)
			{
				cmd+=" "+((PriorityMapProfile)obj).getProfileId();
				
				Vector<String> buf = new Vector<String>();
				// This runs on this object rather than on getShelf().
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
		// The interface is required here, although it is optional in the show methods.
		if(!isEmpty(value))
		{
			BaseObject obj = getObject(value);
			if(obj == null) return "can't find interface object "+value;
			
			if(obj instanceof PhyPort)
			{
				// This clear command has no "interface" keyword. The port follows the vlan
				// directly, e.g. "clear vlan-port vlan 10 port-channel 3 statistics".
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

		// "statistics" must come last, after the port.
		cmd+=" statistics"; 
		
		// The trailing newline submits the command. The result of doCmds is returned unchanged,
		// without makeResp.
		return cli.doCmds(cmd+"\n");
	}
	
	/**
	 * Shelf.clear_vlan_tunnel_statistics
	 */
	public String clear_vlan_tunnel_statistics(MplsTpCli cli, String[] params)
	{
		Vector<String> err = new Vector<String>();
		String param = getCliParams(params, err);
		if (param == null) param = "";
		
		String cmd = "clear interfaces";
		//vlan-tunnel name
		String value = getAttributeValue("vlan-tunnel", params);
		if(isEmpty(value)) return "missing vlan-tunnel";
		// For example, vlan-tunnel=T1 gives "clear interfaces vlan-tunnel-name T1 statistics".
		cmd += " vlan-tunnel-name "+value+" statistics";
					
		return cli.doCmds(cmd+"\n");
	}
	
	
	/**
	 * Shelf.clear_vlan_statistics
	 */
	public String clear_vlan_statistics(MplsTpCli cli, String[] params){
		Vector<String> err = new Vector<String>();
		String param = getCliParams(params, err);
		if (param == null) param = "";
		
		String cmd = "clear bridge-vlan";
		String value = getAttributeValue("vlan", params);
		if(isEmpty(value))return "missing vlan";
		// The switch qualifier comes after "statistics", e.g. "clear bridge-vlan vlan 10
		// statistics switch default".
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
		Vector<String> err = new Vector<String>();
		
		//check cli params
		String param = getCliParams(params, err);
		if (param == null) param = "";
		
		String cmd = "y1731 pm";
		String value = getAttributeValue("pm", params);
		// pm is required and goes right after "y1731 pm", before all qualifiers.
		if (isEmpty(value)) return "missing pm";
		cmd+=" "+value;
		
		/*domain*/
		value = getAttributeValue("domain", params);
		// A domain object overrides level. A domain value that is only spaces counts as absent, so
		// level is used instead.
		if(value == null || value.trim().equals("")) {		
			//level
			value = getAttributeValue("level", params);
			if(value != null && !value.trim().equals("")) 
				cmd+= " level "+value;
		}
		else {
			BaseObject f = getObject(value);
			// The domain must resolve to an ECFMDomain. Its domain name is sent, not the object
			// id.
			if(f == null || !(f instanceof ECFMDomain)) return "invalid domain object "+value;
			cmd+= " domain "+((ECFMDomain)f).getDomainName();
		}
		
		/*service*/
		value = getAttributeValue("service", params);
		// A service object overrides vlan, with the same whitespace rule as domain.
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
			// Port-channels are rejected. Only a PhyPort gives "interface <type> <id>".
			if (sobj == null || !(sobj instanceof PhyPort)) {
				return "interface is not defined or it is not a phy-port";
			} else {
				String stype = ((PhyPort)sobj).getPhyPortType();
				String snum = ((PhyPort)sobj).getPortId();
				String iobj = stype + " " + snum;
				cmd += " interface "+iobj;
			}
		}
		
		// Only one time qualifier is sent, in priority order: current, then history, then running.
		// running needs the exact value "yes".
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
		
		// vlan-xc=yes excludes the switch qualifier.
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
	

	public String get_y1731_pmfile_transfer(MplsTpCli cli, String[] params) {
		Vector<String> err = new Vector<String>();
		
		//check cli params
		String param = getCliParams(params, err);
		if (param == null) param = "";
		
		String cmd = "y1731 pmfile transfer";
		
		/*interval*/
		String value = getAttributeValue("interval", params);
		// Without an interval, the bare "y1731 pmfile transfer" query is sent.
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
	 * No attributes are read. params is ignored and the fixed query is always sent.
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


}
