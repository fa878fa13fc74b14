package welrivia.cats.te;

import welrivia.cats.utils.InputFile;

import java.util.TreeMap;

/**
 * Entry point for the test engine. Running tests are kept by transaction ID in mTests, which every
 * method reads or changes only while holding its lock.
 */
public class ApiImp implements IApi {
	TreeMap<Integer, Test> mTests = null;
	GateToServer mServer = null;
	IPlatformApi mLab = null;
	PlatformObjects mObjs = null; 
	public ApiImp(IResponseApi rApi, IPlatformApi lab, IStlApiResponse resp) {
		mTests = new TreeMap<Integer, Test>();
		mServer = new GateToServer(rApi);
		mLab = lab;
		mObjs = new PlatformObjects(resp);		
	}
	/**
	 * Description:
	 * 
	 * Initialize the test platform information, given the input files.
	 * 
	 * @param platformObjects The input file that contains test platform information.
	 * @param vzTl1Objs optional input file with TL1 objects.
	 * @param tl1ObjsRelationship optional input file with TL1 object relationships.
	 * @return
	 * 	OK -		initialize without problem.
	 *  Message - error in parsing input file. 
	 */			
	public String init(InputFile platformObjects, InputFile vzTl1Objs, InputFile tl1ObjsRelationship) {
		// platformObjects must be non-null; only the two TL1 files are optional.
		System.out.println("ApiImp.init: with file name " + platformObjects.getFile().getName());
		// The lab receives all three files before any of them is parsed here, so it is set even
		// when parsing below fails.
		mLab.setObjects(platformObjects, vzTl1Objs, tl1ObjsRelationship, mObjs.getStlApiResponse());		
		String ret = mObjs.init(platformObjects);
		if(!ret.equals("OK"))
			return ret;
		if(vzTl1Objs != null) {
			ret = mObjs.initTl1Objects(vzTl1Objs);
			if(!ret.equals("OK"))
				return ret;
		}
		if(tl1ObjsRelationship!=null) {
			ret = mObjs.initTl1ObjRelationships(tl1ObjsRelationship);			
		}		
		// With both optional files null this is the platform file's result, i.e. "OK"; otherwise
		// it is the result of the last file parsed.
		return ret;
	}
	/**
	 * Start a test and run it to the given breakpoint.
	 * 
	 * @param transID input parameter
	 * @param test is the name of the test to be run.
	 * @param breakpoint the breakpoint to run the test to.
	 * @return
	 * 	Errors:
	 * 		transaction with that id already exist.
	 * 		error in starting the test.
	 *  Success:
	 *  	the result of running the test to the breakpoint.
	 */	
	public String doTest(int transID, String test, String breakpoint) {
		Test t = null;
		// The lookup, start() and the put take the lock together, so two calls with the same
		// transID cannot both start a test; start() only spawns the engine thread.
		synchronized (mTests) {
			t = mTests.get(transID);
			if(t != null)
				return "Test with TransID " + transID +" already exists!";
			t = new Test(transID, test, mServer, mLab, mObjs);
			System.out.println("test " + transID + " created ");
			String ret = t.start();
			System.out.println("test " + transID + " started: " + ret);
			if(!ret.equals("OK"))
				return ret;
			// A test is registered only once start() returns "OK"; a failed start leaves no entry
			// behind.
			mTests.put(transID, t);
		}
		// Runs outside the lock; from here on the test can be reached by its transID from other
		// calls.
		return t.goTo(breakpoint);
	}
	/**
	 * Execute one step in the test.
	 * 
	 * param
	 *  transID in input parameter
	 * @return
	 * 	Errors:
	 * 		transaction with that id does not exist.
	 *  Otherwise the result of the step.
	 */	
	public String step(int transID) {
		// The test's step runs while mTests is locked, so calls for every transaction wait until
		// it returns; the same holds for goTo, goOn, verify, stop, resume, terminate and
		// getEnvironment.
		synchronized (mTests) {
			Test t = mTests.get(transID);
			if(t == null)
				return "Transaction with " + transID + " does not exists!";
			return t.step();
		}		
	}
	/**
	 * Resume the execution of the test until the breakpoint with name equal "breakpoint".
	 * 
	 * param
	 *  transID in input parameter
	 * @return
	 * 	Errors:
	 * 		transaction with that id does not exist.
	 *  Otherwise the result of running the test to the breakpoint.
	 */		
	public String goTo(int transID, String breakpoint) {
		synchronized (mTests) {
			Test t = mTests.get(transID);
			if(t == null)
				return "Transaction with " + transID + " does not exists!";
			return t.goTo(breakpoint);
		}				
	}
	/**
	 * Continue the execution of the test after receiving the return codes from verification 
	 * step.
	 *  
	 * param
	 *  transID in input parameter
	 * @return
	 * 	Errors:
	 * 		transaction with that id does not exist.
	 *  Otherwise the result of continuing the test.
	 */			
	public String goOn(int transID, int result, String msg) {
		synchronized (mTests) {
			Test t = mTests.get(transID);
			if(t == null)
				return "Transaction with " + transID + " does not exists!";
			return t.goOn(result, msg);
		}						
	}
	/**
	 * Continue the execution of the test after response from a verification action.
	 *
	 * param
	 *  transID in input parameter
	 * @return
	 * 	Errors:
	 * 		transaction with that id does not exist.
	 *  Otherwise the result of the verification.
	 */				
	public String verify(int transID, int result, String msg) {
		synchronized (mTests) {
			Test t = mTests.get(transID);
			if(t == null)
				return "Transaction with " + transID + " does not exists!";
			return t.verify(result, msg);
		}								
	}
	/**
	 * Stop the current test.
	 *
	 * @param transID in input parameter
	 * @return String
	 * 	Errors:
	 * 		transaction with that id does not exist.
	 *  Otherwise the result of stopping the test.
	 */		
	public String stop(int transID) {
		synchronized (mTests) {
			Test t = mTests.get(transID);
			if(t == null)
				return "Transaction with " + transID + " does not exists!";
			return t.stop();
		}	
	}
	/**
	 * After a test is stopped, continue the test. 
	 * @param transID
	 * @return
	 * 	Errors:
	 * 		transaction with that id does not exist.
	 *  Otherwise the result of resuming the test.
	 */					
	public String resume(int transID) {
		synchronized (mTests) {
			Test t = mTests.get(transID);
			if(t == null)
				return "Transaction with " + transID + " does not exists!";
			return t.resume();
		}		
		
	}
	/**
	 * Terminate the current test. If the termination fails, the test is removed.
	 *
	 * param
	 *  transID in input parameter
	 * @return String
	 * 	Errors:
	 * 		transaction with that id does not exist.
	 *  Otherwise OK.
	 */	
	public String terminate(int transID) {
		synchronized (mTests) {
			Test t = mTests.get(transID);
			if(t == null)
				return "Transaction with " + transID + " does not exists!";
			String ret = t.terminate();
			mTests.remove(transID);
			if(!ret.equals("OK")) {
				mTests.remove(transID);
				return "OK";
			}
			return ret;
		}			
	}
	
	public String getEnvironment(int transID, TreeMap<String,String> env) {
		System.out.println("ApiImp.getEnvironment: entering with transID= " + transID);
		synchronized (mTests) {
			Test t = mTests.get(transID);
			if(t == null)
				return "Transaction with " + transID + " does not exists!";
			return t.getEnv(env);
		}
	}
}
