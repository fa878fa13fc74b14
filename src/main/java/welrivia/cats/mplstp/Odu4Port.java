/*
 * Odu4Port is a physical port whose type comes from its first parent. Its id is built from its
 * ancestors' addresses plus an optional number, which the set_odu_port_number action stores. All
 * other actions go to PhyPort.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class Odu4Port extends PhyPort
{
    String mPortNumber = null;
    public static final String ACTION_SET_PORT_NUMBER = "set_odu_port_number";

    public Odu4Port(){ }
    /**
     * A PhyPort parent supplies its own type, so types pass down a chain of ports. Any other
     * parent supplies its id instead.
     */
    public String getPhyPortType(){ 
        BaseObject p = getParents().firstElement();
        if (!(p instanceof PhyPort)) return p.getID();
        return ((PhyPort)p).getPhyPortType();
    }
    /**
     * The first parent, or its first parent when that is a FlexPort, gives the second segment, and
     * that object's first parent gives the first. For example, "1", "3" and number "4" give
     * "1/3/odu4-4". Each level must have a parent, or firstElement throws.
     */
    public String getPortId()
    {
        BaseObject p = getParents().firstElement();
        if (p instanceof FlexPort) p = p.getParents().firstElement();
        return p.getParents().firstElement().getAddress() + "/" +
                p.getAddress() + "/odu4" + (mPortNumber == null ? "" : "-" + mPortNumber);
    }
    public String action(MplsTpCli cli, String action, String[] params)
    {
        if (ACTION_SET_PORT_NUMBER.equals(action)) return set_port_number(cli, action, params);
        return super.action(cli, action, params);
    }// end action()
    /**
     * The number is only replaced when getCliParams succeeds and "port-number" is non-empty.
     * Otherwise the first collected error, "Insufficient params" or "missing port-number" comes
     * back.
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
