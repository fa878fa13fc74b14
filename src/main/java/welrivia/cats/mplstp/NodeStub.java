/*
 * Overrides action, unDoAction and the three-argument backout so each returns "OK" without doing
 * any work.
 */
package welrivia.cats.mplstp;

public class NodeStub extends Node
{
    
    public String action(MplsTpCli tc, String action, String[] params)
    {
        return "OK";
    }
    
    public String unDoAction(MplsTpCli tc, String action, String[] params)
    {
        return "OK";
    }
    
    public String backout(MplsTpCli tc, String action, String[] params)
    {
        return "OK";
    }

}
