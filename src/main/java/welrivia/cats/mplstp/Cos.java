/*
 * Configures a class-of-service entry inside its first parent's CLI context, keyed by the cos-id
 * attribute. create sends the cos line under the parent. queue_type assigns a QueueType object, by
 * its address and an optional weight, inside the cos context that setContext builds. No action has
 * an undo or backout step.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class Cos extends BaseObject
{

    public final static String ACTION_CREATE     = "create";
    public final static String ACTION_QUEUE_TYPE = "queue_type";

    /**
     * Returns null when cos-id is missing. For cos-id 3 and "queue-type 2\n" the parent receives
     * "cos 3\nqueue-type 2\n\n".
     */
    public String setContext(String cmds)
    {
        String cos_id = getAttributeValue("cos-id");
        if(cos_id == null) return(null);

        String commands = "cos " + cos_id + "\n" + cmds + "\n";
 		BaseObject p = getParents().firstElement();
        if(p != null)
			{
				return( p.setContext(commands) );
			}
        return(null);
    }

	public String action(MplsTpCli tc, String action, String[] params)
    {
		if(action.equals(ACTION_CREATE))
			{
				return create(tc, params);
			}
		if(action.equals(ACTION_QUEUE_TYPE))
			{
				return queue_type(tc, params);
			}
        return("unknown action '" + action + "'");
    }

	public String unDoAction(MplsTpCli tc, String action, String[] params)
    {
        return("OK");
    }

    public String create(MplsTpCli cli, String[] params)
    {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if(args == null)
			{
				return("insufficient arguments");
			}
 		BaseObject parent = getParents().firstElement();
        if(parent == null)
			{
				return("cos " + mName + " does not have a parent");
			}

        String cos_id = getAttributeValue("cos-id");
        if(cos_id == null || cos_id.trim().equals(""))
            {
                return("can't create cos '" + getID() + " without cos-id ");
            }

        // Unlike setContext, create also rejects a blank cos-id before anything is sent.
        return(cli.doCmds(parent.setContext("cos " + cos_id  + "\n")));
    }

    public String queue_type(MplsTpCli cli, String[] params)
    {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		if(args == null)
			{
				if(err.size() > 0)
					{
						return(err.firstElement());
					}
				return("insufficient params");
			}
       
        String str = getAttributeValue("queue-type", params);
        if(isEmpty(str))
            {
                return("missing queue-type");
            }
        
        // The queue-type value names another object, and that object's address, not its name, goes
        // into the command. An object at address 2 with weight 5 gives "queue-type 2 weight 5".
        BaseObject p = getObject(str);
        if(p == null || !(p instanceof QueueType))
            {
                return("invalid queue-type object name " + str);
            }

        String cmd = "queue-type " + p.getAddress();

        str = getAttributeValue("weight", params);
        if(!isEmpty(str))
            {
                cmd += " weight " + str;
            }

        cmd = setContext(cmd + "\n");
        return(cli.doCmds(cmd));
    }

    public String backout(MplsTpCli tc, String action, String[] params)
    {
        return("OK");
    }

}
