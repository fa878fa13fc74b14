/*
 * Creates, deletes and shows a named VLAN tunnel interface on a shelf by sending CLI text through
 * MplsTpCli. The tunnel's CLI name is mName, except that setContext and create use the first
 * parent's name when that parent is a PGRVT. For other parents, create binds the tunnel to a
 * server port or port channel taken from the parent. action dispatches the three verbs, and
 * unDoAction and backout map a create to a delete. Two helpers render string arrays as HTML table
 * text.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class VlanTunnel extends BaseObject {

  /**
   * Set by create from the vlan lookup; it stays null until a create gets that far.
   */
  String mVlanId = null;
  public static final String ACTION_CREATE = "create";
  public static final String ACTION_DELETE = "delete";
  public static final String ACTION_GET = "get";

  /**
   * Puts the tunnel's interface line before cmds and then hands the text to the shelf's own
   * context; returns null when there is no shelf.
   */
  public String setContext(String cmds)
  {
      String name = mName;
      BaseObject p = getParents().firstElement();
      if( p instanceof PGRVT )
          name = p.getName();

      String commands = "interface vlan-tunnel vlan-tunnel-name "+name+"\n"+cmds;
      BaseObject shelf = getShelf();
      if( shelf!= null )
        return shelf.setContext(commands);
      return null;
  }

  public String action(MplsTpCli tc, String action, String[] params)
  {
    if (ACTION_CREATE.equals(action)) {
      return create(tc, params);
    } else if (ACTION_DELETE.equals(action)) {
      return delete(tc, params);
    } else if (ACTION_GET.equals(action)) {
      return get(tc, params);
    }
    return "unknown action '" +action +"'";
  }

  public String unDoAction( MplsTpCli tc, String action, String[] params)
  {
      if( ACTION_CREATE.equals(action) )
          return( delete(tc, params) );
      else
          return( "OK" );
  }
  /**
   * action vlan-tunnel create
   * create a vlan-tunnel using attributes.
   */
  public String create(MplsTpCli cli, String[] params)
  {
      BaseObject shelf = getShelf();
      if( shelf == null )
          return( "Object "+toString()+" does not have ancester shelf");

      BaseObject parent = getParents().firstElement();
      // Under a PGRVT only the interface line with the PGRVT's name is sent, with no vlan, server
      // or argument checks.
      if( parent instanceof PGRVT )
      {
          String cmds = shelf.setContext("interface vlan-tunnel vlan-tunnel-name "+parent.getName()+"\n");
          return cli.doCmds(cmds);
      }

      mVlanId = getAttributeValue("vlan", params);
      // Only null is rejected here; an empty value passes.
      if( mVlanId == null )
        return "missing vlan id";

      Vector<String> err = new Vector<String>();
      String args = getCliParams( params, err );
      if (args == null) {
        // When argument building fails, the first collected error message is returned in
        // preference to the generic text.
        if( err.size() > 0 )
        return err.firstElement();
        else
            return "insufficient params";
        }

      String  server = null;
      if( parent instanceof PhyPort )
          server= ((PhyPort)parent).getPhyPortType()+" "+((PhyPort)parent).getPortId();
      else if( parent instanceof PortChannel )
          server = "port-channel "+((PortChannel)parent).getPortChannelId();
      else
          return( "Invalid parent for vlan-tunnel "+parent.toString() );

      // For mName t1 on port-channel 4 with args "a": "interface vlan-tunnel vlan-tunnel-name t1
      // server port-channel 4 a".
      String cmds = shelf.setContext("interface vlan-tunnel vlan-tunnel-name "+mName
              + " server "+ server + " " + args+"\n");

      return (cli.doCmds(cmds));
  }

  public String delete(MplsTpCli cli, String[] params) {
      BaseObject shelf = getShelf();
      if( shelf == null )
          return( "Object "+toString()+" does not have ancester shelf");

    // Sends the removal in the shelf's context without using params.
    String cmds = shelf.setContext( "no interface vlan-tunnel vlan-tunnel-name "+mName+"\n" ); 

    return (cli.doCmds(cmds));
  }

  /**
   * action vlan-tunnel get
   * show the vlan-tunnel.
   */
  public String get(MplsTpCli cli, String[] params) {
      Vector<String> err = new Vector<String>();
      String args = getCliParams( params, err );
      if( args == null )  args = "";

      BaseObject s = getShelf();
      if( s == null )
          return( "Object "+toString()+" does not have ancester shelf");
      Shelf shelf = (Shelf)s;

      String cmd = "interface vlan-tunnel vlan-tunnel-name "+mName;
      // The show command names the tunnel by mName and passes the caller's params on to the shelf.
      return( shelf.show(cli, cmd, params) );
  }
  public String backout( MplsTpCli tc, String action, String[] params )
  {
      return delete( tc, params );
  }

  /**
   * Builds one header row of th cells from headers, then one tr per msg row through
   * getHtmlTableRow; values are concatenated as given.
   */
  public String getHtmlTable(String[] headers, String[][] msg)
  {
    String file = "<table>\n";
    file += "<tr>\n";
    for (int i = 0; i < headers.length; i++) {
      file += "<th>" + headers[i] + "</th>\n";
    }
    file += "</tr>\n";
    for (int i = 0; i < msg.length; i++) {
      file += getHtmlTableRow(msg[i]);
    }
    file += "</table>\n";

    return file;
  }

  /**
   * Wraps each column in a td cell inside one tr; an empty array gives a row with no cells.
   */
  public String getHtmlTableRow(String[] cols)
  {
    String row = "<tr>\n";
    for (int i = 0; i < cols.length; i++) {
      row += "<td>" + cols[i] + "</td>\n";
    }
    row += "</tr>\n";
    return row;
  }
}
