/*
 * Odu2Port is a physical port of type "xg". Its id comes from the addresses of its ancestors plus
 * an optional number, which the set_odu_port_number action stores. All other actions go to
 * PhyPort.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class Odu2Port extends PhyPort
{
    String mPortNumber = null;
    public static final String ACTION_SET_PORT_NUMBER = "set_odu_port_number";
    public Odu2Port(){ }
    public String getPhyPortType(){ return "xg"; }
    /**
     * The first parent, or that parent's own first parent when it is a FlexPort, gives the second
     * address segment, and that object's first parent gives the first. For example, addresses "1"
     * and "3" with number "2" give "1/3/odu2-2", or "1/3/odu2" with no number set. Every level
     * needs at least one parent, because firstElement throws on an empty Vector.
     */
    public String getPortId()
    {
        BaseObject p = getParents().firstElement();
        if (p instanceof FlexPort) p = p.getParents().firstElement();
        return p.getParents().firstElement().getAddress() + "/" +
                p.getAddress() + "/odu2" + (mPortNumber == null ? "" : "-" + mPortNumber);
    }
    public String action(MplsTpCli cli, String action, String[] params)
    {
        if (ACTION_SET_PORT_NUMBER.equals(action)) return set_port_number(cli, action, params);
        return super.action(cli, action, params);
    }// end action()
    /**
     * When getCliParams returns null, the result is its first error or, if it collected none,
     * "Insufficient params". A null or empty "port-number" attribute leaves the stored number
     * unchanged.
     */
    public String set_port_number(MplsTpCli cli, String action, String[] params)
    {
        Vector<String> errors = new Vector<String>();
        String s = getCliParams(params, errors);
        if (s == null)
        {
            if (errors.size() >0) return errors.firstElement();
            return "Insufficient params";
        }//end if
        String v = getAttributeValue("port-number");
        if (isEmpty(v)) return "missing port-number";
        mPortNumber = v;
        return "OK";
    }// end set_port_number()
    public String getOduPortNumber(){ return mPortNumber; }
}
