/*
 * Handles an id object for the CLI. action dispatches only "create", and create checks the parsed
 * parameters and a non-empty id attribute, returning "OK" without sending any command to the CLI.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class MpId extends BaseObject {
	
	public static final String ACTION_CREATE = "create";
	
	public MpId(){}
	
	@Override
	public String action(MplsTpCli tc, String action, String[] params){
		
		if (action.equals(ACTION_CREATE)){
			return create(tc, params);
		} else {
			return "Unknown action '" + action + "'";
		}
		
	}
	
	@Override
	public String unDoAction(MplsTpCli tc, String action, String[] params){ return "OK";}
	
	
	public String create(MplsTpCli cli, String[] params){
		
		Vector<String> err = new Vector<String>();
		// A null result from getCliParams means insufficient arguments; anything collected in err
		// is not reported.
		String args = getCliParams(params, err);
		
		if (args == null){
			return "insufficient arguments";
		}
		
		String mpid = getAttributeValue("id");
		
		if (isEmpty(mpid)){
			return "missing id";
		}
		
		return "OK";
	}

	@Override
	public String backout(MplsTpCli tc, String action, String[] params) { return "OK";}

}
