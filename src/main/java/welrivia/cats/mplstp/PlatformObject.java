package welrivia.cats.mplstp;

//
// General Platform object
//
public class PlatformObject extends BaseObject {

	//
	// Process single command to platform object
	//
	public String action(MplsTpCli tc, String action, String[] params) {
		// Base behaviour: every action is unknown here, while undo and backout send nothing and
		// report "OK".
		return "unknown action '"+action+"'";
	}
	
	//
	// Undo the given action with the given params
	//
	public String unDoAction(MplsTpCli tc, String action, String[] params) {
		return "OK";
	}

	@Override
	public String backout(MplsTpCli tc, String action, String[] params) {
		return "OK";
	}
}
