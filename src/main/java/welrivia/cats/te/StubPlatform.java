package welrivia.cats.te;

import welrivia.cats.utils.FileUtil;
import welrivia.cats.utils.FileUtilImp;
import welrivia.cats.utils.InputFile;
import welrivia.cats.utils.OutputFile;

import java.util.Vector;

/**
 * Test double for the platform: it records commands to "commands.txt" instead of executing them
 * and answers "OK" (trace queries return null).
 */
public class StubPlatform implements IPlatformApi{
	InputFile mObjectsFile = null;
	FileUtil mFileUtil = null;
	OutputFile mOF = null;
	InputFile mVzTl1ObjectsFile = null;
	InputFile mObjsRelationshipFile = null;

    public StubPlatform()
    {
	}
	
    /**
     * Only the first file is kept; the other files and the response object are ignored. setObjects
     * must run before action, script or function, because it opens the output file they write to.
     */
    public void setObjects(InputFile f, 
    		               InputFile vzTl1ObjectsFile,
    		               InputFile objsRelationshipFile,
    		               IStlApiResponse resp){
    	mObjectsFile = f;
		mFileUtil = new FileUtilImp();
		mOF = mFileUtil.getOutputFile("commands.txt");
	}
	
	public String updateObjectModel(InputFile objectFile)
	{
		// do nothing
		return "OK";
	}
	
	public InputFile getPlatformObjects(){
		return mObjectsFile;
	}
	
    /** perform action on an object, and get returned parameter values
     * @param reference The reference of the object the action is to be performed upon
	 * @param action the action to be performed
	 * @param ivps  the input parameter and values required by the action
	 * @return "OK", or for "get" actions "OK:" followed by each requested parameter set to its index
	 */
	public String action(int transID, String reference,  String action, String ivps){
		// Each action is logged as reference::action::ivps.
		mOF.writelf(reference+"::"+action+"::"+ivps);
		if(action.startsWith("get")){
			// ivps is expected to be wrapped in one character at each end and to be at least 2
			// long. For example, "{x,y}" with a "get" action returns "OK:x=0,y=1".
			String s = ivps.substring(1, ivps.length()-1);
			String[] w = s.split(",");
			String ret = "OK:";
			for(int i=0; i<w.length; i++){
				if(i==0){
					ret += w[i]+"="+Integer.toString(i);
				}
				else{
					ret += ","+w[i]+"="+Integer.toString(i);
				}
			}
			return ret;
		}
		return "OK";
	}

	// desc: define a entity in the platform
	public String define(int transID, String phyEntity){
		return "OK";
	}
	
	// desc: undo a action on the platform
	public String unDoAction(int transID, String reference, String action, String ivps){
		return "OK";
	};
	
	public Vector<String> getCaseActionTrace(int transID){
		return null;
	}
	
	public Vector<String> getActionTrace(int transID){
		return null;
	}
	
	// purpose: executes a script on a template object
	public String script(int transID, String phyEntity, String commands){
		mOF.writelf(commands);
		return "OK";
	}
	
	/* purpose: invoke a platform specific function
	 * return: "OK"
	 */
	public String function(int transID, String name, String args, Vector<String> err){
		mOF.writelf(name+"::"+args);
		return "OK";
	}
	
    /** Terminate testing abnormally
	 */
	public String terminate(int transID){
		return "OK";
	}

}
