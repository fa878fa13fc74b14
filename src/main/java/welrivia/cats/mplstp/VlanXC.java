/*
 * Represents the vlan-xc configuration mode on a shelf and routes Ethernet CFM verbs to methods
 * inherited from EtherCfm. setContext places the vlan-xc line inside the shelf's context, and
 * create only sends that prefix. unDoAction reverses the three enabling CFM verbs; every other
 * verb, and backout, reports OK without sending commands.
 */
package welrivia.cats.mplstp;

public class VlanXC extends EtherCfm
{
   public  static final String ACTION_CREATE = "create";

    public  String setContext( String cmds )
    {
        BaseObject p = getShelf();
        if( p != null)
            return p.setContext("vlan-xc\n"+cmds);
        return null;
    }

  /**
   * Every verb other than create is matched against a literal string and passed to the EtherCfm
   * method with the same name.
   */
  public String action(MplsTpCli tc, String action, String[] params)
  {
    if( action.equals(ACTION_CREATE) )
      return( create(tc,params) );
    else if( "ethernet_cfm_associate_vlans".equals(action) )
      return( ethernet_cfm_associate_vlans(tc,params) );
    else if( "ethernet_cfm_cc".equals(action) )
      return( ethernet_cfm_cc(tc,params) );
    else if( "ethernet_cfm_snmp_server_enable_traps".equals(action) )
      return( ethernet_cfm_snmp_server_enable_traps(tc,params) );
    else if( "no_ethernet_cfm_associate_vlans".equals(action) )
      return( no_ethernet_cfm_associate_vlans(tc,params) );
    else if( "no_ethernet_cfm_cc".equals(action) )
      return( no_ethernet_cfm_cc(tc,params) );
    else if( "ethernet_cfm_default_domain_vlan".equals(action) )
      return( ethernet_cfm_default_domain_vlan(tc,params) );
    else if( "ethernet_cfm_default_domain_global".equals(action) )
      return( ethernet_cfm_default_domain_global(tc,params) );
    else if( "no_ethernet_cfm_snmp_server_enable_traps".equals(action) )
      return( no_ethernet_cfm_snmp_server_enable_traps(tc,params) );

    return "Unknown action '"+action+"'";
  }

    /**
     * Only associate_vlans, cc and snmp_server_enable_traps have inverses; create and the
     * default-domain verbs are not reversed.
     */
    public  String unDoAction( MplsTpCli tc, String action, String[] params)
    {
        if( "ethernet_cfm_associate_vlans".equals(action) )
            return( no_ethernet_cfm_associate_vlans(tc, params) );
        else if( "ethernet_cfm_cc".equals(action) )
            return( no_ethernet_cfm_cc(tc, params) );
        else if( "ethernet_cfm_snmp_server_enable_traps".equals(action) )
            return( no_ethernet_cfm_snmp_server_enable_traps(tc, params) );

        return "OK";
    }

  public String create(MplsTpCli cli, String[] params)
  {
    // Passes just a newline, so the command text is the shelf's context followed by the vlan-xc
    // line.
    return cli.doCmds( setContext("\n") );
  }

  /**
   * Never sends anything, unlike the backout methods of the other classes, which delete.
   */
  public String backout( MplsTpCli tc, String action, String[] params )
  {
      return( "OK" );
  }
}
