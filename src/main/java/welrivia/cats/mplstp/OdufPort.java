/*
 * OdufPort is a physical port of type "fl" that sits under either a FlexPort or an Odu2Port. Its
 * id joins its ancestors' addresses, the parent Odu2Port's number when there is one, and its own
 * optional number, which set_odu_port_number stores.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class OdufPort extends PhyPort
{
    String mPortNumber = null;
    public static final String ACTION_SET_PORT_NUMBER = "set_odu_port_number";

    public OdufPort(){ }
    public String getPhyPortType(){ 
        return "fl"; 
    }
    /**
     * The code always climbs two levels: p is the parent, q is p's parent, and the address comes
     * from q's first parent and q. Under a FlexPort the id is like "1/3/oduf-5". Under an Odu2Port
     * numbered "2" it becomes "1/3/odu2-2/oduf-5". Any other parent gives the text "invalid parent
     * <id>" in place of an id, but q is still looked up first, so p must have a parent.
     */
    public String getPortId()
    {
        BaseObject p = getParents().firstElement();
        BaseObject q = p.getParents().firstElement();
        String s = q.getParents().firstElement().getAddress() + "/" +
                q.getAddress();
        if (p instanceof FlexPort)        {
            s += "/oduf" + (mPortNumber == null ? "" : "-" + mPortNumber);
        } else if (p instanceof Odu2Port)
        {
            s += "/odu2" + 
                (((Odu2Port)p).getOduPortNumber() == null ? "" : "-" + ((Odu2Port)p).getOduPortNumber()) + 
                "/oduf" +(mPortNumber == null ? "" : "-" + mPortNumber);
        } else s = "invalid parent " + p.getID();
        return s;
    } // end getPortId()
    public String action(MplsTpCli cli, String action, String[] params)
    {
        if (ACTION_SET_PORT_NUMBER.equals(action)) return set_port_number(cli, action, params);
        return super.action(cli, action, params);
    }// end action()
    /**
     * A null from getCliParams returns its first error or "Insufficient params". A null or empty
     * "port-number" returns "missing port-number" and keeps the old number.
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
