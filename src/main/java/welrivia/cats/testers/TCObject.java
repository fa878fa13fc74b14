/*
 * Names five object type strings, from labServer down to tcStream, and lets callers test a type
 * string against them with isTC. As a BaseObject it accepts no actions and reports each one as
 * unknown, while undo and backout report "OK".
 */
package welrivia.cats.testers;

import welrivia.cats.mplstp.BaseObject;
import welrivia.cats.mplstp.MplsTpCli;

public class TCObject extends BaseObject {

	public static final String OBJ_TYPE_TC_SERVER = "labServer";
	public static final String OBJ_TYPE_TC_CHASSIS = "tcChassis";
	public static final String OBJ_TYPE_TC_SLOT = "tcSlot";
	public static final String OBJ_TYPE_TC_PORT = "tcPort";
	public static final String OBJ_TYPE_TC_STREAM = "tcStream";
	
	public static final String mTC[] = {
       OBJ_TYPE_TC_SERVER,
       OBJ_TYPE_TC_CHASSIS,
       OBJ_TYPE_TC_SLOT,
       OBJ_TYPE_TC_PORT,
       OBJ_TYPE_TC_STREAM
	};

	/**
	 * Exact, case-sensitive match; type must be non-null, since equals is called on it.
	 */
	public static boolean isTC(String type) {
		for(int i=0; i<mTC.length; ++i) {
			if(type.equals(mTC[i]))
				return true;
		}
		return false;
	}

	@Override
	public String action(MplsTpCli tc, String action, String[] params) {
		
		return "unknown action '" + action + "'";
	}

	@Override
	public String unDoAction(MplsTpCli tc, String action, String[] params) {
		return "OK";
	}

	@Override
	public String backout(MplsTpCli tc, String action, String[] params) {
		return "OK";
	}

}
