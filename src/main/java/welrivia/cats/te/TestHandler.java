/*
 * Runs test-script actions against platform objects for one transaction, sending each to a driver
 * chosen by the object type's platform, and records every action that returns OK so it can be
 * undone later. `action` handles the test-case and test-suite markers itself and otherwise
 * resolves the object, picks the rt900 shell, the shared MPLS-TP driver or a per-platform driver
 * from `getDriver`, and appends a "name::action::params" trace entry. At `_end_testcase` the case
 * trace and case objects move to suite level only when suite backout is on and case backout is
 * off. `terminate` replays the suite trace backwards through `unDoAction`, then stops every CLI
 * session and driver. The overloads taking a transID ignore it and use the one given to the
 * constructor.
 */
package welrivia.cats.te;

import welrivia.cats.mplstp.DriverT7100Imp;
import welrivia.cats.mplstp.MplsTpCli;
import welrivia.cats.testers.ShellToRt900;
import welrivia.cats.utils.InputFile;
import welrivia.cats.utils.TClient;
import welrivia.cats.utils.ThreadUtil;

import java.util.TreeMap;
import java.util.Vector;

public class TestHandler implements IPlatformApi {

	/**
	 * Objects known in this session, keyed by name; `action` and `unDoAction` look objects up
	 * here, and `terminate` empties it.
	 */
	TreeMap<String, PlatformObject> mObjects;
	/**
	 * Case objects kept for a suite backout after `_end_testcase` removed them from `mObjects`;
	 * `getActionTrace` puts them back so that `unDoAction` can find them by name.
	 */
	TreeMap<String, PlatformObject> mBackoutObjects;
	/**
	 * Objects registered through `putCaseObject` during the current case; at `_end_testcase` each
	 * of their keys is removed from `mObjects`.
	 */
	TreeMap<String, PlatformObject> mCaseObjects;
	
	Vector<String> mCaseActionTrace; // successful actions of the current test case
	Vector<String> mActionTrace; // actions undone in reverse order at terminate
	
	/**
	 * Chooses which trace an OK action goes to: the case trace while true, the suite trace
	 * otherwise.
	 */
	boolean mInCase;
	/**
	 * Set by a "backout" action and cleared at each `_start_testcase`, so every case must ask for
	 * its own backout.
	 */
	boolean mBackoutCase;
	/**
	 * Set by a "backout_suite" action and never cleared in this class.
	 */
	boolean mBackoutSuite;
	
	int mTransID;
	TreeMap<String,IDriverApi> mDrivers = null; // one driver per platform in this transaction (session)
	PlatformObjects mPObjects;
	
	public TestHandler(int transID, PlatformObjects objs) {
		mObjects = new TreeMap<String,PlatformObject>();
		mCaseObjects = new TreeMap<String,PlatformObject>();
		mBackoutObjects = new TreeMap<String,PlatformObject>();
		mInCase = false;
		mCaseActionTrace = new Vector<String>();
		mActionTrace = new Vector<String>();
		
		mDrivers = new TreeMap<String,IDriverApi> ();
		
		mTransID = transID;
		mPObjects = objs;
	}

	public void backoutCase() {
		mBackoutCase = true;
	}
	
	public void backoutSuite() {
		mBackoutSuite = true;
	}

	/**
	 * Builds a prefix such as "ERROR: X.create{a=1}: " for an object whose ID is X, action
	 * "create" and params "a=1".
	 */
	public String getErrorMsg(PlatformObject obj, String actionName, String params) {
		return ("ERROR: " + obj.getID() + "." + actionName + "{" + params + "}: ");
	}
	
	public String action (String phyEntity, String actionName, String params) {
		
		boolean print = false;
		
	   if (print) {
			  System.out.println ("TestSession.action: entity= '" + phyEntity + "', action= '" + actionName + "', params= '" + params + "'");
	   }
	   
		if (actionName.equals("_end_testcase")) {
			// Case actions are copied to the suite trace only when the suite is to be backed out
			// and the case was not backed out on its own; in every case the case trace is then
			// emptied.
			if (mCaseActionTrace.size() > 0) {
				if (!mBackoutCase && mBackoutSuite) {
					for (int i=0; i<mCaseActionTrace.size(); i++) {
						mActionTrace.add(mCaseActionTrace.elementAt(i));
					}
				}
				mCaseActionTrace.removeAllElements();
			}
			
			if (mCaseObjects.size() > 0) {
				String[] keys = mCaseObjects.keySet().toArray(new String[mCaseObjects.size()]);
				for (int i=0; i<keys.length; i++) {
					// Each case object leaves `mObjects`; under the same condition it is parked in
					// `mBackoutObjects` so a later suite backout can still resolve it.
					PlatformObject obj = mObjects.remove(keys[i]);
					if (!mBackoutCase && mBackoutSuite) {
						mBackoutObjects.put(keys[i], obj);
					}
				}
				mCaseObjects.clear();
			}
			mInCase = false;
			return "OK";
		} else if (actionName.equals("_start_testcase")) {
			// Resets all per-case state, including the case backout flag.
			mCaseObjects.clear();
			mInCase = true;
			mCaseActionTrace.removeAllElements();
			mBackoutCase = false;
			
			return "OK";
		} else if (actionName.equals("_start_testsuite")) {
			// Clears only the case objects and the in-case flag; the suite trace and
			// `mBackoutSuite` carry over.
			mCaseObjects.clear();
			mInCase = false;
			return "OK";
		} 
		
		Vector<String> err = new Vector<String> ();
	    
	   if (print) {
		   System.out.println("TestSession.action: phyEntity=> '" + phyEntity + "'");
	   }
       // The entity string itself is the lookup key; an unknown entity is parsed with this
       // handler, and the first parse error is returned as the result.
       PlatformObject obj = mObjects.get(phyEntity);
       if (obj == null) {
    	   // unknown object: build it from the entity description
       	obj = PlatformObject.parse (phyEntity, this, err);
       	if (obj == null) {
       		return err.firstElement();
       	} 
       }
     
       ObjectType ot = mPObjects.getObjectType (obj.getType());
       if (ot == null) {
    	   return "Test Handler can't find object type for " + obj.getID();
       }
       String platform = ot.getPlatform();
       if (platform == null) {
    	   return ("Test Session can't find platform name for object " + obj.getID());
       }
       String ret = null;
       if (platform.equals("rt900")) {
			// One rt900 shell is kept per ancestor address under the key "<address>-rt900";
			// `terminate` stops all of them.
			PlatformObject ap = obj.getAncester();
			String ip = ap.getAddress();
			String key = ip + "-" + "rt900";
			MplsTpCli cli = mClis.get(key);
			if (cli == null) {
				cli = new ShellToRt900 ();
				mClis.put(key, cli);
			}
			ret = ((ShellToRt900) cli).doRawCmds (mTransID, phyEntity, actionName, params);
      } else if ( platform.equals("tl1")|| platform.equals("MPLS-TP")) {
    	   // Backout markers only set flags and return before the trace step, so they are never
    	   // recorded or undone.
    	   if (actionName.equals("backout_suite")) {
    		   backoutSuite();
    		   return "OK";
    	   } else if (actionName.equals("backout")) {
    		   backoutCase();
    		   return "OK";
    	   }
    	   // tl1 and MPLS-TP share one T7100 driver stored under "MPLS-TP". It is created on first
    	   // use without `init()` or a connection check, unlike drivers from `getDriver`.
    	   IDriverApi api = mDrivers.get("MPLS-TP");
			if (api == null) {
				api = new DriverT7100Imp(mTransID, "T7100", mPObjects.getProperties("MPLS-TP"), mPObjects);
				mDrivers.put("MPLS-TP", api);
	    	}
	       	ret = api.doCmd(mTransID, "do", phyEntity, actionName, params);
      } else {
    	  IDriverApi api = getDriver(platform, err);
    	  if (api == null) {
    		  return err.firstElement();
    	  }
          
    	  ret = api.doCmd(mTransID, "do", phyEntity, actionName, params);
      }
      
      // Only OK results are traced, so a failed action is never undone. A null params value is
      // recorded as "{}" so that the trace keeps three "::"-separated fields.
      if (ret.startsWith("OK")) {
      	String trace = obj.getName() + "::" + actionName + "::" + (params==null?"{}":params);
      	if (mInCase) {
      		mCaseActionTrace.add(trace);
      	} else {
      		mActionTrace.add(trace);
      	}
      	
		   if (print) {
			   System.out.println ("TestSession.action: added to trace (" + mCaseActionTrace.size() + ", " + mActionTrace.size() + "): " + trace);
		   }      	
      }
		
		return ret;
	}
	
	/**
	 * Reuses a cached driver while it is connected. A disconnected one is removed and stopped,
	 * then a fresh `DriverApiImp` is built and initialised. If init does not return "OK", its
	 * message goes to index 0 of err, null is returned and nothing is cached.
	 */
	private IDriverApi getDriver(String platform, Vector<String> err) {
		IDriverApi api = mDrivers.get(platform);
		if (api != null) {
			if (!api.isConnected()) {
				// drop a driver that lost its connection
				mDrivers.remove(platform);
				api.stop();
				api = null;
			}
		}
		if (api == null) {
	 	   api = new DriverApiImp(platform, mPObjects.getProperties(platform));
	 	   String ret = api.init();
	 	   if (!ret.equals("OK")) {
	 		   err.add(0, ret);
	 		   return null;
	 	   }
	 	   mDrivers.put(platform, api);
	 	   return api;
		} else {
			return api;
		}
	}

	/**
	 * Removes the object named by the entity's "name" attribute, detaching it from each parent
	 * first. It refuses while a child remains, and an unknown name still returns OK.
	 */
	public String define(String phyEntity) {
		if (phyEntity == null || phyEntity.trim().equals("")) {
			return "PlatformObject.parse: null or empty phyEntity";
		}

		
		Vector<String> phy = new Vector<String>();
		String ret = PlatformObject.getArgv(phyEntity, phy);
		if (!ret.equals("OK")) {
			return ret;
		}
		Vector<String> err = new Vector<String>();

		String name = PlatformObject.getPhyAttrValue("name", phy, err); 
		if (name == null) {// need name to find the obj
			return err.firstElement();
		}
		
		PlatformObject o = mObjects.get(name);
		if (o != null) {
			// refuse while children still exist
			PlatformObject c = o.getChildFirst();
			if (c != null){
				return ("child: " + c.getID() + " still exists.");
			}
			
			Vector<PlatformObject> p = o.getParents();
			if (p != null) {
				for (int i=0; i<p.size(); i++) {
					p.elementAt(i).deregisterChild(o);
				}
			}
			mObjects.remove(name);
		}
		return "OK";
	}
	
	public String unDoAction(String objName, String actionName, String params) {
		
        // An object that is no longer known counts as already undone.
        PlatformObject obj = mObjects.get(objName);
        if (obj == null) {
        	return "OK";
        }
		
		ObjectType ot = mPObjects.getObjectType (obj.getType());
		if (ot == null) {
			return "Test Session can't find object type for " + obj.getID();
		}
		String platform = ot.getPlatform();
		if (platform == null) {
			return ("Test Session can't find platform name for object " + obj.getID());
		}
		if (platform.equals("rt900")) {
			// nothing is undone on rt900
			return "OK";
		}
      String ret = null;
      Vector<String> err = new Vector<String>();
		

      if (platform.equals("tl1") || platform.equals("MPLS-TP")) {
   	   // backout markers have nothing to undo
   	   if (actionName.equals("backout_suite") || actionName.equals("backout")) {
   		   return "OK"; 
   	   }
   	  IDriverApi api = mDrivers.get("MPLS-TP");
		if (api == null) {
			api = new DriverT7100Imp(mTransID, "T7100", mPObjects.getProperties("MPLS-TP"), mPObjects);
			mDrivers.put("MPLS-TP", api);
     	}
      	// The undo is sent with the object's stored entity string, not with the name from the
      	// trace.
      	ret = api.doCmd(mTransID, "undo", obj.getPhyEntity(), actionName, params);
      } else {
    	  IDriverApi api = getDriver(platform, err);
    	  if (api == null) {
    		  return err.firstElement();
    	  } else {     
    		  ret = api.doCmd(mTransID, "undo", obj.getPhyEntity(), actionName, params);
       	}
      }
	  return ret;
	}

	/**
	 * Failures go into err at index 0 and return null; functions are sent with an empty entity.
	 */
	public String function (String functionName, String params, Vector<String> err) {
		
		boolean print = false;
		
		Function func = mPObjects.getFunctions().get(functionName);
		if (func == null) {
			err.add(0, "Function " + functionName + " is not defined!");
			return null;
		}
		String platform = func.getPlatform();
		if (platform == null || platform.trim().equals("")) {
			err.add(0, "Function " + functionName + " does not have a platform!");
			return null;
		}
		String ret = null;
		if (platform.equals("tl1") || platform.equals("MPLS-TP")) {
			IDriverApi api = mDrivers.get("MPLS-TP");
			if (api == null) {
				api = new DriverT7100Imp(mTransID, "T7100", mPObjects.getProperties("MPLS-TP"), mPObjects);
				mDrivers.put("MPLS-TP", api);
     		}
      	    ret = api.doCmd(mTransID, "function", "", functionName, params);
		} else {
    	    IDriverApi api = getDriver(platform, err);
    	    if (api == null) {
    		    return null;
    	    }     
    	    ret = api.doCmd(mTransID, "function", "", functionName, params);
		}
		return ret;
	}
	
	public String script(String phyEntity, String commands) {
		boolean print = false;
        Vector<String> err = new Vector<String>();
       // The entity is always parsed anew, not looked up in `mObjects`, and script commands are
       // not traced.
       PlatformObject obj = PlatformObject.parse (phyEntity, this, err);
       if (obj == null) {
       		return "Can't find obj for " + phyEntity + ": " + err.firstElement();
       	} 
       
       ObjectType ot = mPObjects.getObjectType (obj.getType());
       if (ot == null) {
    	   return "Test Handler can't find object type for " + obj.getID();
       }
       String platform = ot.getPlatform();
       if (platform == null || platform.trim().equals("")) {
    	   return ("Object " + obj.getID() + " does not have a platform!");
       }
       String ret = null;
       if (platform.equals("tl1") || (platform.equals("MPLS-TP"))) {
			IDriverApi api = mDrivers.get("MPLS-TP");
			if (api == null) {
				api = new DriverT7100Imp(mTransID, "T7100", mPObjects.getProperties("MPLS-TP"), mPObjects);
	    		mDrivers.put("MPLS-TP", api);
			}
           // For tl1/MPLS-TP, the commands travel as the action under "term". Other platforms get
           // "function", with the entity as the function name and the commands as params.
           ret = api.doCmd(mTransID, "term", phyEntity, commands, "");
      } else {
    	  IDriverApi api = getDriver(platform, err);
    	  if (api == null) {
    		  return "term failed: " + err.firstElement();
    	  } else {     
    		  ret = api.doCmd(mTransID, "function", "", phyEntity, commands);
    	  }
      }
      return ret;
	}

	/**
	 * Undoes from newest to oldest, so each undo runs while the state left by earlier actions
	 * still exists. It then drops all objects and shuts down CLIs and drivers.
	 */
	public String terminate() {
		System.out.println ("TestSession.terminate: session terminated");
		if (mActionTrace.size() > 0) {
			for (int i=mActionTrace.size()-1; i>=0; i--) {
				// The -1 limit keeps a trailing empty params field, so w always has at least three
				// elements for a trace built by `action`.
				String[] w = mActionTrace.elementAt(i).split("::", -1);
				unDoAction(w[0], w[1], w[2]);
			}
			mActionTrace.removeAllElements();
		}
		mObjects.clear();
		
		if (mClis.size() > 0) {
			System.out.println ("TestSession.action: transaction " + mTransID + " ended, removing total cli sessions= " + mClis.size());
			String[] keys = mClis.keySet().toArray(new String[mClis.size()]);
			for (int i=0; i<keys.length; i++) {
				MplsTpCli tc = mClis.get(keys[i]);
				tc.stop();
			}
			mClis.clear();
		}
		
		if (mDrivers != null) {
			if (mDrivers.size() > 0) {
				String[] keys = mDrivers.keySet().toArray(new String[mDrivers.size()]);
				for (int i=0; i<keys.length; i++) {
					IDriverApi api = mDrivers.get(keys[i]);
					// Stub drivers are skipped. The T7100 driver gets an "end" command; any other
					// driver is treated as a `TClient`, sent "<transID> end", given a short pause,
					// then stopped.
					if (!api.isStub()) {
						if (api instanceof DriverT7100Imp) {
							api.doCmd(mTransID, "end", "", "", "");
						} else {
							((TClient) api).sendCommandLine(Integer.toString(mTransID) + " end" + "\n");
							ThreadUtil.sleep (5);
							api.stop();
						}
					} 
				}
				mDrivers.clear();
			}	
		}

		return "OK";
	}
	
	public PlatformObject getObject(String name) {
		return mObjects.get(name);
	}

	public void putObject(String name, PlatformObject obj) {
		mObjects.put(name, obj);
	}
	
	public void putCaseObject(String name, PlatformObject obj) {
		mCaseObjects.put(name, obj);
	}

	public Vector<PlatformObject> getObjects(String type) {
		return getObjects(type, mObjects);
	}

	public Vector<PlatformObject> getCaseObjects(String type) {
		return getObjects(type, mCaseObjects);
	}
	
	/**
	 * Returns the case trace only when the current case asked for backout, and null otherwise.
	 */
	public Vector<String> getCaseActionTrace() {
		if (mBackoutCase) {
			return mCaseActionTrace;
		} else {
			return null;
		}
	}
	
	/**
	 * When suite backout is on, the parked case objects are first copied back into `mObjects`, so
	 * the returned trace can be undone by name.
	 */
	public Vector<String> getActionTrace() {
		if (mBackoutSuite) {
			if (mBackoutObjects.size() > 0) {
				String[] keys = mBackoutObjects.keySet().toArray(new String[mBackoutObjects.size()]);
				for (int i=0; i<keys.length; i++) {
					mObjects.put(keys[i], mBackoutObjects.get(keys[i]));
				}
			}
			return mActionTrace;
		} else {
			return null;
		}
	}
	
	/**
	 * Returns null, never an empty vector, when the map is empty or no object has the given type.
	 */
	public Vector<PlatformObject> getObjects(String type, TreeMap<String,PlatformObject> objs) {
		if (objs.size() == 0) {
			return null;
		}
		Vector<PlatformObject> v = new Vector<PlatformObject> ();
		String[] keys = objs.keySet().toArray(new String[objs.size()]);
		for (int i=0; i<keys.length; i++) {
			PlatformObject obj = objs.get(keys[i]);
			if (obj.getType().equals(type)) {
				v.add(obj);
			}
		}
		if (v.size() > 0) {
			return v;
		} else {
			return null;
		}
	}

	/**
	 * This field initializer runs before the constructor body, so `mClis` is ready before any
	 * action.
	 */
	TreeMap<String,MplsTpCli> mClis= new TreeMap<String,MplsTpCli> ();

	@Override
	public String action(int transID, String phyEntity, String actionName, String params) {
		return action(phyEntity, actionName, params);
	}

	@Override
	public String define(int transID, String phyEntity) {
		return define(phyEntity);
	}

	@Override
	public String unDoAction(int transID, String objName, String actionName, String params) {
		return unDoAction(objName, actionName, params);
	}

	@Override
	public Vector<String> getCaseActionTrace(int transID) {
		return getCaseActionTrace();
	}

	@Override
	public Vector<String> getActionTrace(int transID) {
		return getActionTrace();
	}

	@Override
	public String function(int transID, String functionName, String params, Vector<String> err) {
		return function(functionName, params, err);
	}

	/**
	 * Does nothing here; objects come from the `PlatformObjects` passed to the constructor.
	 */
	@Override
	public void setObjects(InputFile file, InputFile tl1,InputFile parents, IStlApiResponse resp) {
	}	
	
	@Override
	public String script(int transID, String phyEntity, String commands) {
		return script(phyEntity, commands);	
	}

	@Override
	public String terminate(int transID) {
		return terminate();
	}
	
	public String getActionType (String objType, String actionName) { 
		return mPObjects.getActionType(objType, actionName);
	}
	public ObjectType getObjectType (String objType) {
		return mPObjects.getObjectType(objType);
	}

	@Override
	public String updateObjectModel(InputFile file) {
		return "OK";
	}

	@Override
	public InputFile getPlatformObjects() {
		return null;
	}
}
