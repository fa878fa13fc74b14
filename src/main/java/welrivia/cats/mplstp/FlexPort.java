/*
 * Physical port whose id joins its grandparent's and parent's addresses; for example, 1 and 3 give
 * "1/3".
 */
package welrivia.cats.mplstp;

public class FlexPort extends PhyPort {
    @Override
    public String getPhyPortType() {
        return mType;
    }

    @Override
    public String getPortId() {
        BaseObject p = getParents().firstElement();
        return p.getParents().firstElement().getAddress()
                + "/" + p.getAddress();

    }
}
