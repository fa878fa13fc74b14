/*
 * Runs a parsed test script as a state machine on its own thread and takes control commands from
 * other threads. The outer class builds the lab handler and, on start, launches a TEngineThread.
 * Later command calls drop a single pending Message that the thread polls once per loop pass. The
 * thread parses the script, walks each test case and its steps, and tracks pass or fail per step
 * label and per case. Results go to the server as reports and logs, and recorded lab actions are
 * undone in reverse order when a case or session ends.
 */
package welrivia.cats.te;

import welrivia.cats.comm.LogUtil;
import welrivia.cats.gpstl.StlBaseElement;
import welrivia.cats.gpstl.StlComments;
import welrivia.cats.gpstl.StlConfiguration;
import welrivia.cats.gpstl.StlDependants;
import welrivia.cats.gpstl.StlDictionary;
import welrivia.cats.gpstl.StlLang;
import welrivia.cats.gpstl.StlObject;
import welrivia.cats.gpstl.StlOp;
import welrivia.cats.gpstl.StlOpExecute;
import welrivia.cats.gpstl.StlOpExpect;
import welrivia.cats.gpstl.StlTest;
import welrivia.cats.gpstl.StlTestCase;
import welrivia.cats.gpstl.StlTestStep;
import welrivia.cats.gpstl.StlTestSuite;
import welrivia.cats.gpstl.StlVar;
import welrivia.cats.gpstl.StlVector;
import welrivia.cats.utils.ThreadUtil;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TreeMap;
import java.util.Vector;

public class Test {
	
	/**
	 * The constructor always sets this to a new TestHandler, and TEngineThread's constructor casts
	 * it back to TestHandler, so the two must stay in step.
	 */
	IPlatformApi mLab = null;
	GateToServer mServer = null;
	StlTest mStlTest = null;
	TEngineThread mEngine = null;
	
	/**
	 * Holds one pending command and its arguments. setCommand overwrites it, so a second command
	 * sent before the engine thread polls replaces the first.
	 */
	public class Message {
		public static final String CMD_GO_TO = "go to";            // command to jump to the given breakpoint and halt
		public static final String CMD_STEP = "step";              // command to execute the next step                                          ****************** NOT USED 
		public static final String CMD_STOP = "stop";              // command to stop the engine, whether doing actions or in sleeping state
		public static final String CMD_TERMINATE = "terminate";    // command to terminate the engine, whether doing actions or in sleeping state
		public static final String CMD_RESUME = "resume";          // command to restart the engine if it has been stopped
		public static final String CMD_GO_ON = "go on";            // command to continue after it has been halted OR result of an action OR result of verification
		public static final String CMD_VERIFY = "verify";          // message from client for result of verification                            ****************** SAME AS "go on"? 
	
		String mCmd = null;
		String[] mArgv = null;
		
		public void set(String cmd, String[] argv) {
			mCmd = cmd;
			mArgv = argv;
		}
		
		/**
		 * Returns null when no command is pending, which getCommand reads as "nothing to do". The
		 * copy shares the same argv array reference rather than a cloned one.
		 */
		public Message getCopy() {
			if (mCmd == null)
			return null;
			
			Message msg = new Message();
			msg.set(mCmd, mArgv);
			return msg;
		}
		
		public String getCmd() {
			return mCmd;
		}
		
		public String[] getArgv() {
			return mArgv;
		}
		
		public void clear() {
			mCmd = null;
			mArgv = null;
		}
	}

	/**
	 * Outcome of one step run: -4 stops the whole test (isStop), -6 stops only the current case
	 * (isStopCase), 3 is a break, and clear resets to -3, which the run loop treats as
	 * undetermined.
	 */
	public class RunResult {
		int mResult;
		String mMsg = null;
		
		public RunResult() {}
		
		public void setResult(int result, String msg) {
			mResult = result;
			mMsg = msg;
		}
		
		public int getResult() {
			return mResult;
		}
		
		public String getMsg() {
			return mMsg;
		}
		
		public boolean isStop() {
			if (mResult == -4)
				return true;
			return false;
		}
		
		public boolean isStopCase() {
			if (mResult == -6)
				return true;
			return false;
		}
		
		public boolean isBreak() {
			if (mResult == 3)
				return true;
			return false;
		}
		
		public void clear() {
			mResult = -3;
			mMsg = null;
		}
	}
	
	/**
	 * Engine state machine driven by run. mState picks the branch each loop pass, and mNextCase
	 * and mNextStep are cursors into the suite's cases and the current case's steps. Steps reach
	 * back through the public getters, setState, logMsg, report and updateVars while they run.
	 */
	public class TEngineThread implements Runnable {
		public final int TE_STATE_UNKNOWN                                = -1;            // initial state
		public final int TE_STATE_INIT                                   =  0;            // state set when the engine is created
		public final int TE_STATE_WAITING_FOR_NEXT                       =  1;            // breakpoint has been encoutered and engine is waiting for next command
		public final int TE_STATE_RUNNING_WAITING_FOR_USER_ACTION        =  2;            // waiting for user action - 'step over'
		public final int TE_STATE_RUNNING_WAITING_FOR_USER_VERIFICATION  =  3;            // waiting for user verification - 'step over'		
		public final int TE_STATE_RUNNING_CASE                           =  4;            // the engine is about to pick the next test case
		public final int TE_STATE_RUNNING_STEP                           =  5;            // the engine is running test case's action(s) and waiting for next step
		public final int TE_STATE_RUNNING_OP                             =  6;            // the engine is running action(s) (inside op block) in a step
		public final int TE_STATE_BREAK_CASE                             =  7;
		public final int TE_STATE_BREAK_STEP                             =  8;
		public final int TE_STATE_BREAK_OP                               =  9;            // NOT USED
		public final int TE_STATE_STOPPED                                = 10;            // testing stopped by user by halting it ('stop' command from  user)
		public final int TE_STATE_BREAK_WAITING_FOR_USER_ACTION          = 11;
		public final int TE_STATE_BREAK_WAITING_FOR_USER_VERIFICATION    = 12;
		
		public final int TE_RUNNING_MODE_AUTO = 0;
		public final int TE_RUNNING_MODE_STEP_BY_STEP = 1;
		
		int mState = TE_STATE_UNKNOWN;                     // present state of the thread's state machine
		String mCommand = null;                            // command received from user
		long mTimeout = 10000;                             // maximum time to wait for command from user
		StlTest mtest = null;                              // parsed compiled test structure
		String mArgs = null;                               // argument part of command from user
		Message mMsg = null;                               // message holder from command from user
		Vector<StlTestCase> mCases = null;                 // vector of test cases of current test
		StlTestCase mCase = null;                          // currently running test case
		Vector<StlBaseElement> mSteps = null;              // vector of test steps in current test case
		/**
		 * Points at the element in mSteps that runs next. A step that is not done leaves it
		 * unchanged so the same step runs again after user input.
		 */
		int mNextStep = 0;                                 // index of next step to execute
		StlTestSuite mSuite = null;                        // parsed test suite structure
		TreeMap<String, Boolean> mDependancy = null;       // dependancy map of labels in the case under execution
		Environment mEnv = new Environment();              // execution environment to be passed on to the engine
		RunResult mResult = new RunResult();               // helper class that hods the result from an atomic run
		RunResult mManualResult = new RunResult();         // the test result entered by user for steps that need manual interaction
		TreeMap<String, Boolean> mDependancySuite = null;  // dependancy map of cases in the sutie under execution
		StlDictionary mDic = null;
		StlConfiguration mConfig = null;
		StlTestStep mStep = null;
		Vector<StlOp> mOps = null;
		StlOp mOp = null;
		int mNextOp = 0;
		int mNextCase = 0;                                  // index of next case to execute
		TreeMap<String, StlVar> mVars = null;               // map of vars for test case
		int mRunningMode = TE_RUNNING_MODE_AUTO;
		/**
		 * Reset at the top of every loop pass. logMsg prints the milliseconds elapsed since this
		 * value.
		 */
		long mTime = 0;
		DateFormat mDF = DateFormat.getTimeInstance(DateFormat.MEDIUM);

		public GateToServer getServer() { return mServer; }
		public Environment getEnv() { return mEnv; };
		public IPlatformApi getLab() { return mLab; };
		public int getTransID() { return mTransID; };
		public void setState(int st) { mState = st; };
		public StlConfiguration getConfig() { return mConfig; };
		public StlDictionary getDic() { return mDic; };
		public TreeMap<String, StlVar> getVars() { return mVars; };
		public PlatformObjects getObjs() { return mObjs; };
		public StlTestCase getCase() { return mCase; };
		public StlTestSuite getSuite() { return mSuite; };
		public TreeMap<String, Boolean> getDependancy() { return mDependancy; };
		public boolean isAutoMode() {
			if (mRunningMode == TE_RUNNING_MODE_AUTO)
				return true;
			return false;
		};
		
		/**
		 * The cast in setHandler works only because the Test constructor stores a TestHandler in
		 * mLab.
		 */
		public TEngineThread() {
			mState = TE_STATE_INIT;
			mMsg = new Message();
			mDependancy = new TreeMap<String, Boolean>();
			mDependancySuite = new TreeMap<String, Boolean>();
			mVars = new TreeMap<String, StlVar>();
			mEnv.setHandler((TestHandler) mLab);
		}
		
		/**
		 * Parses the script, sets up suite, dictionary, cases and configuration, then loops until
		 * stop is set. Each pass polls one command and runs one state branch. Any exception falls
		 * to the catch below, which ends the session with result 2.
		 */
		@Override
		public void run() {
			getTime();
			try {
			mTime = getTime();
			Vector<String> err = new Vector<String>();
			StlLang lang = new StlLang();
			// The parser fills err with messages. On a null result only the first message is
			// reported and the session ends without starting the suite.
			mStlTest = lang.parse(mTestScript, mObjs, err);
			boolean stop = false;
			Message msg = null; String breakpoint = null;
			int result = -3;
			String exeMsg = null; String cmd = null;  boolean pause = false;
			
			if (mStlTest == null) {
				mServer.log(mTransID, null,  null,  null, mTime, 0, -1, getBanner("compiler error: "+err.firstElement()));
				LogUtil.error("Test.run: terminate the session "+mTransID+" - compiling error "+err.firstElement());
				System.out.println("Test.run: terminate the session "+mTransID+" - compiling error "+err.firstElement());
				mServer.end(mTransID, "compiler error: "+err.firstElement());
				return;
			}
			
			if ((mSuite = mStlTest.getTestSuite()) == null)
				throw new Exception("No test suite in test "+mStlTest.getName());
			mDic = mStlTest.getDictionary();
			LogUtil.debug("Test.run: Dictionary from test suite - size=  " + mDic.size());			
			
			mCases = mSuite.getTestCases();
			if (mCases == null)
				throw new Exception("No test cases in test "+mStlTest.getName());
			
			mConfig = mStlTest.getConfig();
			if (mConfig == null) {
				System.out.println("No configuration in test");
				throw new Exception("No test configuartion in test "+mStlTest.getName());
			}
			// The setup case goes in at index 0 so that it runs before every suite case and is
			// counted in the case total reported next.
			StlTestCase setup = mConfig.getSetupTestCase();
			if (setup != null)
				mCases.add(0, setup);
			boolean print = false;

			// Result code -5 carries the number of cases, setup included, rather than a pass or
			// fail value.
			mServer.report(mTransID, mSuite.getName(), null, null, getTime(), -5, Integer.toString(mCases.size()));

			mNextCase = 0;
			stop = false; msg = null; breakpoint = null;
			exeMsg = null; cmd = null; pause = false;

			Vector<String> suiteVerifyActions = new Vector<String>();
			mLab.action(mTransID, null, "_start_testsuite", null);			
			
			
			while (stop != true) {
				mTime = getTime();
				// Takes and clears the pending command, so each command is seen by exactly one
				// loop pass.
				msg = getCommand();
				if (msg != null) {
					if (print) System.out.println("Test.run: doing cmd "+msg.getCmd());
					cmd = msg.getCmd();
					if (cmd.equals(Message.CMD_TERMINATE) == true) {
						finish(mTransID, getTime(), 0, "terminated by user before completion");
						stop = true;
						continue;
					} else if (cmd.equals(Message.CMD_STOP) == true) {
						pause = true;
						msg = null;
						continue;
					} else if (cmd.equals(Message.CMD_RESUME) == true) {
						msg = null;
						pause = false;
					}
				} // end-if (msg != null)
					
				// While paused, any command other than terminate, stop or resume has already been
				// taken by getCommand and is dropped.
				if (pause) {
					ThreadUtil.sleep(1);
					continue;
				}
				
				if (stop)
					continue;

				switch (mState) {
				// The first command must be go to, and anything else ends the session. A go to
				// with no arguments leaves breakpoint null, so every case runs in auto mode. A
				// case name as the argument makes that case start step by step.
				case TE_STATE_INIT:  // waiting for cmdGoto
					if (msg != null) {
						cmd = msg.getCmd();
						if (cmd.equals(Message.CMD_GO_TO) == false) {
							mServer.report(mTransID, null, null, null, 0, 2, "Fatal System Error: Invalid internal command: "+cmd);
							finish(mTransID, getTime(), 2, "testing interrupted due to fatal error");
							stop = true;
							continue;
						} 						
						// TODO: should verify argument
						String[] argv = msg.getArgv();
						breakpoint = null;
						if (argv != null) {
							breakpoint = argv[0];
							if (breakpoint == null) {
								mServer.report(mTransID, null, null, null, 0, 2, "invalid null breakpoint ");
								finish(mTransID, getTime(), 2, "testing interrupted due to fatal error");
								stop = true;
							}
						}
						mState = TE_STATE_RUNNING_CASE;
					} else
						ThreadUtil.sleep(1);
					continue;
					
				// Reached at a breakpoint or after a step in step-by-step mode. go on runs the
				// next step and keeps step-by-step mode. go to optionally moves the breakpoint and
				// switches to auto mode. Other commands are consumed without effect.
				case TE_STATE_WAITING_FOR_NEXT:
					if (msg != null) {
						cmd = msg.getCmd();
						if (cmd.equals(Message.CMD_GO_ON) == true) {
							mState = TE_STATE_RUNNING_STEP;
						} else if (cmd.equals(Message.CMD_GO_TO) == true) {
							// TODO: need more work here
							String[] argv = msg.getArgv();
							if (argv != null) {
								breakpoint = argv[0];
							}
							mState = TE_STATE_RUNNING_STEP;
							mRunningMode = TE_RUNNING_MODE_AUTO;
							continue;
						} else {
							ThreadUtil.sleep(1);
						}
					} else
						ThreadUtil.sleep(1);
					continue;

				// Expects go on with arguments [result, message], as sent by goOn. The parsed
				// result and message are kept in mManualResult, which steps read through
				// getManualResult when the pending step at mNextStep runs again.
				case TE_STATE_RUNNING_WAITING_FOR_USER_ACTION:
					if (msg != null) {					
						cmd = msg.getCmd();
						if (cmd.equals(Message.CMD_GO_ON)) {
							mState = TE_STATE_RUNNING_STEP;
							String[] args = msg.getArgv();							
							// A null argument array, as sent by step(), or a non-numeric result
							// throws here and ends the session with result 2.
							try {
								if (args.length > 1)
									mManualResult.setResult(Integer.parseInt(args[0]), args[1]);
								else
									mManualResult.setResult(Integer.parseInt(args[0]), "");
								result = mManualResult.getResult();
								exeMsg = mManualResult.getMsg();
								
							} catch (Exception e) {	
								finish(mTransID, getTime(), 2, "invalid args from user "+Arrays.toString(args));
								stop = true;
							}
						} else {
							finish(mTransID, getTime(), 2, "invalid command from user "+cmd);
							stop = true;
						}
					} else {
						ThreadUtil.sleep_ms(100);						
					}
					continue;
					
				// Same as the action branch, but it accepts only verify, as sent by verify(), and
				// uses a 1 ms-granular sleep helper instead of a 100 ms wait.
				case TE_STATE_RUNNING_WAITING_FOR_USER_VERIFICATION:
					if (msg != null) {
						cmd = msg.getCmd();
						if (cmd.equals(Message.CMD_VERIFY)) {
							mState = TE_STATE_RUNNING_STEP;
							String[] args = msg.getArgv();							
							try {
								if (args.length > 1)
									mManualResult.setResult(Integer.parseInt(args[0]), args[1]);
								else
									mManualResult.setResult(Integer.parseInt(args[0]), "");
								result = mManualResult.getResult();
								exeMsg = mManualResult.getMsg();
							} catch (Exception e) {
								finish(mTransID, getTime(), 2, "invalid args from user "+args.toString());
								stop = true;
							}
						} else {
							finish(mTransID, getTime(), 2, "invalid command from user '"+cmd+"' verification expected");
							stop = true;
						}

					}  else {
						ThreadUtil.sleep(1);
					}
					continue;
					
				// Picks the next case, or ends the session with result 0 once mNextCase reaches
				// the end of mCases.
				case TE_STATE_RUNNING_CASE:
					if (mNextCase < mCases.size()) {
						System.out.println("Test.run: running test case: "+mNextCase+"/"+mCases.size());
						mCase = mCases.elementAt(mNextCase);
						// Cases whose names start with an underscore, such as internal setup,
						// never trigger the lab's start and end case actions or the undo of case
						// actions.
						if (! mCase.getName().startsWith("_"))
						    mLab.action(mTransID, null, "_start_testcase", null);
						
						mServer.report(mTransID, mSuite.getName(), mCase.getName(), null, getTime(), -1, "Test Case "+mCase.getName()+"Started");
						// The cursor advances before the steps are fetched. If getAllSteps returns
						// null, the state stays RUNNING_CASE and the next pass moves on to the
						// following case.
						mNextCase++;
						mSteps = mCase.getAllSteps();
						if (mSteps != null) {
							if (print) System.out.println("Total number of steps= "+mSteps.size());

							mServer.report(mTransID, mSuite.getName(), mCase.getName(), null, getTime(), -2, Integer.toString(mSteps.size()));
							mNextStep = 0;
							// Step labels and variables are per case, so both maps start empty for
							// each new case.
							mDependancy.clear();
							mVars.clear();
							
							// Every case name is put into the dictionary so that a case can be
							// looked up by name while its steps run.
							mDic = mStlTest.getDictionary();
							LogUtil.debug("Test.run: Dictionary from test suite just before running a test case - size=  " + mDic.size());
							
							// now add test cases to dictionary
							for (int i = 0; i < mCases.size(); i++)
								mDic.put(mCases.elementAt(i).getName(), mCases.elementAt(i));
							
							// Case-level dependants are evaluated against mDependancySuite, the
							// per-case pass or fail map filled by addLabel. A null answer means
							// the expression could not be evaluated, and the message is in err.
							StlDependants dep = mCase.getDependants();
							Boolean depsMet = null;
							if (dep != null)
								depsMet = dep.isTrue(mDependancySuite, err);
							else
								depsMet = new Boolean(true);
							if (depsMet == null) {
								if (print) System.out.println("Test.run: >>>>>> null gan: "+err.firstElement());
								mServer.report(mTransID, null, null, null, 0, 2, err.firstElement());
								finish(mTransID, getTime(), 2, "testing interrupted due to fatal error - "+err.firstElement());
								exeMsg = "internal error => "+err.firstElement();
								result = 2;
								stop = true;
								continue;
							}
							// An unmet dependency records the case as failed in the suite map, so
							// cases depending on it are blocked too. The state stays RUNNING_CASE
							// and the case's steps never run.
							if (! depsMet.booleanValue()) {
								mDependancySuite.put(mCase.getName(), new Boolean(false));
								mServer.report(mTransID, mSuite.getName(), mCase.getName(), null, getTime(), 2, "Test case completed!");
								if (! mCase.getName().startsWith("_"))
								    mLab.action(mTransID, null, "_end_testcase", null);
							} else {
								mConfig = mStlTest.getConfig();
								// Matching the breakpoint by case name halts before the first step
								// and asks the server to continue, naming suite::case::step.
								if (breakpoint != null && breakpoint.equals(mCase.getName())) {
									mRunningMode = TE_RUNNING_MODE_STEP_BY_STEP;
									mState = TE_STATE_WAITING_FOR_NEXT;
									mServer.request_to_continue(mTransID, mSuite.getName()+"::"+mCase.getName()+"::"+mSteps.elementAt(mNextStep).toString(true)); 
								} else {
									mRunningMode = TE_RUNNING_MODE_AUTO;
									mState = TE_STATE_RUNNING_STEP;
								}
							}
						}
					} else {
						finish(mTransID, getTime(), 0, "test "+mStlTest.getName()+" completed!");
						stop = true;
					}
					continue;
					
				// Either closes the case, when all steps are consumed, or processes elements from
				// mNextStep onward.
				case TE_STATE_RUNNING_STEP:
					// The case verdict comes from mDependancySuite. No entry means no step
					// recorded a result, for example a case holding only comments, and that is
					// reported with code 2 as blocked. false is reported as 1 (failed) and true as
					// 0 (passed).
					if (mNextStep >= mSteps.size()) {
						Boolean pass = mDependancySuite.get(mCase.getName());
						String txt = null;
						if (pass == null) {
							mServer.report(mTransID, mSuite.getName(), mCase.getName(), null, getTime(), 2, "Test case completed!");
							txt = "Test case "+mCase.getName()+" blocked.";
						} else if (pass == false) {
							mServer.report(mTransID, mSuite.getName(), mCase.getName(), null, getTime(), 1, "Test case completed!");
							txt = "Test case "+mCase.getName()+" failed.";
						} else {
							mServer.report(mTransID, mSuite.getName(), mCase.getName(), null, getTime(), 0, "Test case completed!");
							txt = "Test case "+mCase.getName()+" passed.";
						}
						mServer.log(mTransID, mSuite.getName(), mCase.getName(), null, getTime(), 0, -1, getBanner(txt));
						mState = TE_STATE_RUNNING_CASE;
                        // Recorded case actions are undone before the lab is told the case ended.
                        if (! mCase.getName().startsWith("_")) {
                                unDoActions(mLab.getCaseActionTrace(mTransID), getTime());
                                mLab.action(mTransID, null, "_end_testcase", null);
                         }
						continue;
					} else {
						// Comments, objects and vectors are handled in one sweep. Every test step
						// ends the loop with break, so only one step runs per pass and commands
						// are polled between steps.
						int j = mNextStep;
						for (; j < mSteps.size(); j++) {
							StlBaseElement elem = mSteps.elementAt(j);
							if (elem instanceof StlComments)
								mServer.report(mTransID, mSuite.getName(), mCase.getName(), null, getTime(), -1, elem.getContent());
							else if (elem instanceof StlTestStep) {								
								mStep = (StlTestStep)elem;
								
								// Step dependants are checked against mDependancy, the labels of
								// earlier steps in this case, through doIt.
								StlDependants dep = mStep.getDependants();
								Boolean depsMet = null;
								if (dep != null)
									depsMet = doIt(dep, err);
								else
									depsMet = new Boolean(true);
							
								if (depsMet == null) {
								    if (print) System.out.println("Test.run: >>>>>> null gan: "+err.firstElement());
								    mServer.report(mTransID, mSuite.getName(), mCase.getName(), mStep.toString(true), getTime(), 2, "can't get dependency: "+err.firstElement());
								    finish(mTransID, getTime(), 2, "testing interrupted due to fatal error: can't get dependency - "+err.firstElement());
								    exeMsg = "internal error => "+err.firstElement();
								    result = 2;
								    stop = true;
								    break;
							}
							
							// A blocked step marks its label false, so steps depending on it are
							// blocked in turn. It does not call addLabel, so it leaves the case
							// verdict unchanged.
							if (! depsMet.booleanValue()) {
								String label = mStep.getLabel();
								if (label != null)
									mDependancy.put(label, new Boolean(false));
								mServer.report(mTransID, mSuite.getName(), mCase.getName(), mStep.toString(true), getTime(), 2, "blocked by previous steps");
								mNextStep = j + 1;
								break;
							}
							// The step writes its outcome into mResult. done is false when the
							// step is left waiting for user input.
							boolean done = mStep.run(this, getTime(), mResult);
							exeMsg = mResult.getMsg();
							result = mResult.getResult();
							// -4 ends the whole session, reported to the server as a fail (1) and
							// finished with result 2.
							if (mResult.isStop()) { // test terminated by stopping criterion
								System.out.println("Test.run: we stopped at step "+mStep.toString(true));
								stop = true;
								mServer.report(mTransID, mSuite.getName(), mCase.getName(), null, getTime(), 1, "stopped by stopping criterion "+exeMsg);
								finish(mTransID, getTime(), 2, "we stopped at step "+mStep.toString(true)+": "+exeMsg);
								break; // exit the for loop
							}
							// -6 ends only this case. jumpToNextCase sets RUNNING_CASE, so the
							// stale mNextStep is reset when the next case starts.
							if (mResult.isStopCase()) {
								System.out.println("Test.run: we stopped case at step "+mStep.toString(true)+", mMsg= '"+exeMsg+"'");								
								mServer.report(mTransID, mSuite.getName(), mCase.getName(), null, getTime(), 1, "stopped by stopping criterion "+exeMsg);
								jumpToNextCase();
								break;
							}

							// Parallel, serial and if blocks are not reported here because their
							// results are reported later.
							if (done) {
								mNextStep = j + 1; 
								// TODO:
								// need to consider cmdVerifyAndUndo, cmdIfThenElse, cmdSet, and cmdExecute
								if ((!mStep.isParallel()) && (!mStep.isSerial()) && (!mStep.isIf())) // The result will be reported later for these block modes
									mServer.report(mTransID, mSuite.getName(), mCase.getName(), mStep.toString(true), getTime(), result, exeMsg);
								if (mStep.isVerify())
									System.out.println("StlOpBlock.run: isVerify => " + mStep.toString());
								// A failing result ends the session when the step is fatal or the
								// environment says so, including the verify-only setting. A
								// critical failure ends only the case. Neither path records the
								// step label.
								if (result != 0 &&
										(mStep.isFatal() || mEnv.terminateTestUponFailure() || (mStep.isVerify() && mEnv.terminateTestUponVerifyFailure()))) {
									finish(mTransID, getTime(), 2, "testing terminated due to the failure of a fatal test step or by stopping criterion");
									stop = true;
								} else if (result != 0 && (mStep.isCritical() || mEnv.terminateCaseUponFailure() ||  
										(mStep.isVerify() && mEnv.terminateCaseUponVerifyFailure()))) {
									jumpToNextCase();
								} else {
									// Only steps that get here record a result: the label gets
									// true when result is 0, and addLabel folds the same result
									// into the case verdict.
									String label = mStep.getLabel();
									if (label != null)
										mDependancy.put(label, new Boolean(result == 0));
									addLabel(mCase.getName(), result == 0);

									exeMsg = "";
									// -3 marks the result as undetermined until the next step sets
									// it.
									result = -3; // reset to clean state of 'undetermined'
									if (mRunningMode == TE_RUNNING_MODE_AUTO) {
										mState = TE_STATE_RUNNING_STEP;
									} else {
										mState = TE_STATE_WAITING_FOR_NEXT;
										// After the last step the request names the end of the
										// case; go on then reaches the end-of-case branch.
										String next = (mNextStep < mSteps.size()) ? mSteps.elementAt(mNextStep).toString(true) : "end of test case";
										String ret2 = mServer.request_to_continue(mTransID, mSuite.getName()+"::"+mCase.getName()+"::"+next);
										if (ret2.equals("OK") == false) {
											mServer.report(mTransID, mSuite.getName(), mCase.getName(), mStep.toString(true), getTime(), 2, "request to continue failed "+ret2);
											finish(mTransID, getTime(), 2, "testing interrupted due to fatal error");
											stop = true; 	
										}
									}
								} 							

								mResult.clear();
								break;
							} else { // jump back to waiting for user action or verification
								// The state the step left behind, such as waiting for user action
								// or verification, takes over on the next pass.
								mNextStep = j;
								break;
							}
						} else if (elem instanceof StlObject) { // TODO: need to complete
							// A declared object is added to the dictionary, resolved through the
							// configuration to a physical entity and defined on the lab. A null
							// entity or any answer other than "OK" ends the session.
							StlObject var = (StlObject)elem;
							mDic.put(var.getName(), var);
							String obj = mConfig.getPhysicalEntity(var.getName(), mDic, mObjs, err);
							if (obj == null) {
								mServer.report(mTransID, mSuite.getName(), mCase.getName(), null, 0, 2, "can't get physical entity for object "+var.getName()+": "+err.toString());
								finish(mTransID, getTime(), 2, "can't get physical entity for object "+var.getName()+": "+err.toString());
								stop = true;
								break;
							}
							String ret = mLab.define(mTransID, obj);
							if (! ret.equals("OK")) {
								mServer.report(mTransID, mSuite.getName(), mCase.getName(), null, 0, 2, "can't define object "+var.getName()+": "+ret);
								finish(mTransID, getTime(), 2, "can't get physical entity for object "+var.getName()+": "+ret);
								stop = true;
								break;
							}
							mServer.report(mTransID, mSuite.getName(), mCase.getName(), elem.toString(true), getTime(), -1, null);
						} else if (elem instanceof StlVector) {
							// A vector needs no lab call and is only stored in the dictionary and
							// reported.
							StlVector v = (StlVector) elem;							
							mDic.put(v.getName(), v);
							mServer.report(mTransID, mSuite.getName(), mCase.getName(), elem.toString(true), getTime(), -1, elem.toString(true));
						} else {
							mServer.report(mTransID, null, null, null, 0, 2, "unrecognized step "+elem.toString(true));
							finish(mTransID, getTime(), 2, "testing interrupted due to fatal error");
							stop = true;
							break;
						}
						// Reached only after a comment, object or vector, since every other branch
						// leaves the loop with break.
						mNextStep = j + 1;
						} // end-if
					}
					break;
					
				// Covers any state not handled above, including the break and stopped states, and
				// ends the session with result 2.
				default:
					stop = true;
					finish(mTransID, getTime(), 2, "Invalid state st= "+mState);
				} // end-switch					
			} // end-while
		} catch (Exception e) {
			// Builds the exception text followed by one stack frame per line, so the session end
			// message carries the full trace.
			StackTraceElement[] se = e.getStackTrace();
			String ret2 = e.toString();
			int i=0;
			for(i=0; i<se.length;i++) {
				ret2 = ret2 +"\n"+se[i].toString();
			}
					
			System.out.println("Test.run: expection happened: "+ret2);
			finish(mTransID, getTime(), 2, "Test.run: expection happened: "+ret2);
		}
			return;
		}
		
		/**
		 * Ends the session: fires the lab's end-of-case action unconditionally, undoes the case
		 * and suite action traces, logs a banner unless CLI display is on, then terminates the lab
		 * and tells the server the session ended.
		 */
		private void finish(int transID, long time, int result, String msg) {
                        mLab.action(mTransID, null, "_end_testcase", null);
			// The condition reduces to backout-on-failure or result == 0. For example, with
			// backout off and result 2, the actions stay in place, but with result 0 they are
			// always undone.
			if (mEnv.isBackoutOnFailure() || (! mEnv.isBackoutOnFailure() && result == 0))
				unDoActions(mLab.getCaseActionTrace(mTransID), time);
			if (mEnv.isBackoutSuiteOnFailure() || (! mEnv.isBackoutSuiteOnFailure() && result == 0))
				unDoActions(mLab.getActionTrace(mTransID), time);
			if (displayCli() == false)
				mServer.log(transID, null, null, null, time, 0, -1, getBanner(msg));
			System.out.println("Test.finish: terminate the session 1");
			mLab.terminate(mTransID);
			mServer.end(mTransID, msg);
		}

		/**
		 * Same sequence as the private finish, but it always logs under the engine's own mTransID.
		 */
		public void finish(long time, int result, String msg) {
                        mLab.action(mTransID, null, "_end_testcase", null);
			if (mEnv.isBackoutOnFailure() || (! mEnv.isBackoutOnFailure() && result == 0))
				unDoActions(mLab.getCaseActionTrace(mTransID), time);
			if (mEnv.isBackoutSuiteOnFailure() || (! mEnv.isBackoutSuiteOnFailure() && result == 0))
				unDoActions(mLab.getActionTrace(mTransID), time);
			if (displayCli() == false)
				mServer.log(mTransID, null, null, null, time, 0, -1, getBanner(msg));
			System.out.println("Test.finish: terminate the session 2");
			mLab.terminate(mTransID);
			mServer.end(mTransID, msg);
		}
		
		/**
		 * Centres txt between dots inside a box of # lines. The leading dot count is (line length
		 * − 6 − txt length) / 2, and trailing dots pad the middle row to two short of the line
		 * length before " #". Text longer than the line minus 6 gets no dots and overflows.
		 */
		private String getBanner(String txt) {
			String line = "########################################################################";
			int xx = (line.length() - 6 - txt.length()) / 2;
			String center = "# ";
			int y = 0;
			for (y = 0; y < xx; y++) center += ".";
			center += " "+txt+" ";
			while (center.length() < line.length() - 2)
				center += ".";
			center += " #";
			return line+"\n"+center+"\n"+line;
		}
		

		private boolean validateBreakpoint(String breakpoint) {
			// TODO: need more work here
			return true;
		}

		/**
		 * Called from other threads. It locks mMsg, the same monitor getCommand uses, so cmd and
		 * argv are always read as a pair.
		 */
		public void setCommand(String cmd, String[] argv) {
			synchronized (mMsg) {
				mMsg.set(cmd, argv);
			}
		}
		
		/**
		 * Copies then clears under the lock, so a command set between the copy and the clear
		 * cannot be lost.
		 */
		private Message getCommand() {
			Message msg;
			synchronized (mMsg) {
				msg = mMsg.getCopy();
				if (msg != null)
					mMsg.clear();
			}
			return msg;
		}
		
		/**
		 * Formats time as a medium time-of-day string followed by the milliseconds since prevTime
		 * in parentheses.
		 */
		private String getTimeStamp(long prevTime, long time) {
			return mDF.format(new Date(time)) + " (" + (time-prevTime) + "): ";			
		}
		
		// --------------------------- Wrappers for LOG functions ----------------------------
		
		public boolean displayCli() {
			return mEnv.isCliDisplay();
		}
		
		/**
		 * Formats a lab or op reply for the log. The message is split on "#!#" into a status, an
		 * optional command part and an optional detail. Result -2 skips all formatting and logs
		 * the message as is.
		 */
		private void logMsg(int transID, String suiteName,  String caseName,  String step, Long timeStamp, int level, int result, String gpstlOp, String msg) {
			
			if (result == -2) {
			    mServer.log(transID, suiteName, caseName,  step, timeStamp, level, result, msg);
			    return;
			}

			String[] w = msg.split("#!#");
			String str;
			
			// For example, "OK: 3 rows#!#detail" keeps only "OK" as the status. A colon at index 0
			// is left alone.
			if (msg.startsWith("OK")) {
			    // keep only the part of the status before the first colon
			    int p = w[0].indexOf(':');
			    if (p > 0) {
			        w[0] = w[0].substring(0,p).trim();
			    }
			}
			
			// In CLI display mode, only the second part of expect or execute replies is logged,
			// and nothing is logged for other ops.
			if (displayCli()) {
			    if (w.length > 1  && 
			           (gpstlOp.indexOf("expect") >= 0 || gpstlOp.indexOf("execute") >= 0)) {
			        mServer.log(mTransID, mSuite.getName(), mCase.getName(), step, timeStamp, level, result, w[1]);
			    }
			    return;
			}
			
		    // Builds a header of dashes padded to 72 characters, followed by the op and status.
		    // With exactly two parts the second is appended. With three or more parts the second
		    // is kept only if it contains "tl1_cmd:->", the third is always added, and any later
		    // parts are dropped.
		    str = "---------- " + getTimeStamp(mTime, timeStamp) + caseName + " ";
		    int n = str.length();
		    for (int i = 0; i < 72 - n; i++ )
		        str += "-";
		    str += "\nAction:-> " + gpstlOp + " result=> "+w[0];
		    if (w.length > 1 && w.length < 3)
		        str += "\n"+w[1];
		    else if (w.length > 2) {
		        if (w[1].indexOf("tl1_cmd:->") >= 0) {
		            str += "\n"+w[1];
		        }
		        str += "\n"+w[2];
		    }

			mServer.log(transID, suiteName, caseName,  step, timeStamp, level, result, str);
		}
		
        /**
         * Public variant of the formatter for steps. It uses the engine's current suite and case
         * instead of parameters, and it has no pass-through for result -2.
         */
        public void logMsg(String step, Long timeStamp, int level, int result, String gpstlOp, String msg) {
            String[] w = msg.split("#!#");
            String str;
            if (msg.startsWith("OK")) {
                // keep only the part of the status before the first colon
                int p = w[0].indexOf(':');
                if (p > 0) {
                    w[0] = w[0].substring(0,p).trim();
                }
            }
            if (displayCli()) {
                if (w.length > 1  && 
                       (gpstlOp.indexOf("expect") >= 0 || gpstlOp.indexOf("execute") >= 0)) {
                    mServer.log(mTransID, mSuite.getName(), mCase.getName(), step, timeStamp, level, result, w[1]);
                }
                return;
            }
            // Guards the header text against no current case.
            String caseName = (mCase == null) ? "" : mCase.getName();
            str = "---------- " + getTimeStamp(mTime, timeStamp) + caseName + " ";
            int n = str.length();
            for (int i = 0; i < 72 - n; i++ )
                str += "-";
            str += "\nAction:-> " + gpstlOp + " result=> "+w[0];
            if (w.length > 1 && w.length < 3)
                str += "\n"+w[1];
            else if (w.length > 2) {
                if (w[1].indexOf("tl1_cmd:->") >= 0) {
                    str += "\n"+w[1];
                }
                str += "\n"+w[2];
            }

            mServer.log(mTransID, mSuite.getName(), mCase.getName(),  step, timeStamp, level, result, str);
        }

                
		public long getTime() {
			Date d = new Date();
			return d.getTime();
		}

		/**
		 * Raw log without formatting. Nothing is written in CLI display mode.
		 */
		public void logMsg(String step, Long timeStamp, int level, int result, String msg) {

			if (displayCli())
				return;
		    mServer.log(mTransID, mSuite.getName(), mCase.getName(), step, timeStamp, level, result, msg);
		}

		// --------------------------- End of Wrappers for LOG functions ----------------------------
		
		// --------------------------- Wrappers for REPORT functions ----------------------------
		
		public void report(String step, Long time, int result, String msg) {
			mServer.report(mTransID, mSuite.getName(), mCase.getName(), step,  time,  result, msg);			
		}

		// --------------------------- End of Wrappers for REPORT functions ----------------------------
		
		public void addLabel(String caseName, boolean pass) {
			// Folds a step result into the case verdict. The first result is stored, and later
			// results can only turn true into false. For example, pass, fail, pass leaves false.
			Boolean b = mDependancySuite.get(caseName);
			if (b == null)
				mDependancySuite.put(caseName, (Boolean)pass);
			else if (b.booleanValue() == true && pass == false)
				mDependancySuite.put(caseName, pass);
		}
		
		/**
		 * The answer is a Boolean so that null can signal an evaluation error, with the reason
		 * added to err.
		 */
		public Boolean doIt(StlDependants dep, Vector<String> err) {
			if (mDependancy == null) return true;
			return dep.isTrue(mDependancy, err);
		}
		
		public RunResult getManualResult() {
			return mManualResult;			
		}
		
		/**
		 * Parses an expect reply of the form "status: name<=>value|,|name<=>value", maps each
		 * attribute name to a variable through the op's map, and sets the variable in varsMap and
		 * any same-named StlVar in the dictionary. Problems are returned as text, not thrown, and
		 * success is "OK".
		 */
		public String updateVars(TreeMap<String, StlVar> varsMap, StlOpExpect ex, String msg) {
			boolean print = false;
			int p = msg.indexOf(':');
			if (p < 0) return "Can't find colon when parsing message from expect";
			String str = msg.substring(p+1).trim();
			if (print) System.out.println("test.updateVars: str= '"+str+"'");
			p = str.indexOf("<=>");
			String name = null;
			String value = null;
			TreeMap<String, String> map = ex.getAttrToVarMap();
			while (p >= 0) {
				name = str.substring(0,p).trim();
				int q = str.indexOf("<=>", p+"<=>".length());
				if (q < 0) {
					value = str.substring(p+"<=>".length());
					str = "";
				} else {
					// For "OK: a<=>1|,|b<=>2", the first pass finds the next "<=>" at index 9 and
					// the last "|,|" before it at index 5, so a=1 and the text left is "b<=>2". A
					// value may contain "|,|", but an attribute name may not.
					int s = str.lastIndexOf("|,|", q);
					if (s < 0) return "invalid name-value pair format in "+str;
					value = str.substring(p+"<=>".length(),s).trim();
					if (value == null)
						value = "";
					str = str.substring(s+"|,|".length()).trim();
				}
				String varName = map.get(name);
				if (print) System.out.println("test.updateVars: varName= '"+varName+"', value= '"+value+"'");	
				if (varName == null) return "unrecognized attribute name from expect return: '"+name+"'";									
				// A variable not yet in varsMap is created, and an existing one is updated in
				// place.
				StlVar v = varsMap.get(varName);
				if (v == null) {
					v = new StlVar(varName, value);
					varsMap.put(varName, v);
				} else
					v.setValue(value);
				StlBaseElement e = mDic.get(varName);
				if (e != null && e instanceof StlVar) { // TODO: CHECK IF NOT var then error?
					v = (StlVar)e;
					v.setValue(value);
				}
				p = str.indexOf("<=>");
			}
			return "OK";
		}
		
		/**
		 * Ends the current case early. It reports and logs a stop, sets RUNNING_CASE so the next
		 * pass picks the following case, and undoes the case actions unless the case name starts
		 * with an underscore.
		 */
		public void jumpToNextCase() {
			mServer.report(mTransID, mSuite.getName(), mCase.getName(), null, getTime(), 1, "Test case stopped by stopping criterion!");
			mServer.log(mTransID, mSuite.getName(), mCase.getName(), null,  getTime(), 0, -1, getBanner("Test case stopped by stopping criterion!"));
			mState = TE_STATE_RUNNING_CASE;
            if (! mCase.getName().startsWith("_")) {
                    unDoActions(mLab.getCaseActionTrace(mTransID), getTime());
                    mLab.action(mTransID, null, "_end_testcase", null);
            }
		}
		
		/**
		 * Stores msg as a new variable under the last name in the op's variable list, replacing
		 * any earlier entry. ex must be an execute or expect op, and its list must not be empty.
		 */
		public String updateError(TreeMap<String, StlVar> varsMap, StlOp ex, String msg) {
			String[] vars = null;
			if (ex instanceof StlOpExecute)
				vars = ((StlOpExecute)ex).getVars();
			else
				vars = ((StlOpExpect)ex).getVars();
			String name = vars[vars.length-1];
			StlVar v = new StlVar(name, msg);
			varsMap.put(name, v);
			return "OK";
		}
		
		/**
		 * Undoes recorded actions newest first, so later actions are reversed before the ones they
		 * may rely on. Each undo reply goes through the formatting logMsg with result 0.
		 */
		public void unDoActions(Vector<String> actions, long time) {
			if (actions == null || actions.size() <= 0) return;
			for (int i = actions.size()-1; i >= 0; i--) {
				// Each entry must hold at least three "::"-separated parts. The -1 limit keeps an
				// empty trailing part, and "{}" in the third part is passed to the lab as null.
				String[] w = actions.elementAt(i).split("::", -1);
				if (w[2] != null && w[2].equals("{}"))
					w[2] = null;
				String ret = mLab.unDoAction(mTransID, w[0], w[1], w[2]);
                logMsg(mTransID, mSuite.getName(), mCase.getName(), null,  time, 0, 0, "undo=> "+w[0]+"::"+w[1]+"::"+w[2], ret); 	
			}
			// emptied, so the lab's terminate does not undo the same actions a second time
			actions.removeAllElements();
		}
		
	} // end-class
	
	int mTransID = 0;
	String mTestScript = null;
	PlatformObjects mObjs = null;
	
	/**
	 * pApi is not stored. The lab handle is always a new TestHandler for this transaction and
	 * these objects.
	 */
	public Test(int transID, String test, GateToServer server, IPlatformApi pApi, PlatformObjects objs) {
		mTransID = transID;
		mTestScript = test;
		mServer = server;
		mLab = new TestHandler(transID, objs);
		mObjs = objs;
	}	
	
	
	// -------------------- Commands to Test Engine
	
	public String start() {
		// mEngine exists only after this call, so every command method and getEnv depends on start
		// having run first.
		mEngine = new TEngineThread();
		Thread c = new Thread(mEngine);
		c.start();
		return "OK";
	}
	
	public String step() {
		// Sends go on with no arguments, which advances past a breakpoint. While the engine waits
		// for user action, the missing arguments end the session.
		mEngine.setCommand(Message.CMD_GO_ON, null);
		return "OK";
	}
	
	public String goTo(String breakpoint) {
		if (breakpoint != null)
			mEngine.setCommand(Message.CMD_GO_TO, new String[]{breakpoint});
		else
			mEngine.setCommand(Message.CMD_GO_TO, null);
		return "OK";
	}
	
	public String goOn(int result, String msg) {
		// Supplies the result of a manual action as [result, message]. It returns "OK" even if the
		// engine is not in a state that accepts it.
		mEngine.setCommand(Message.CMD_GO_ON, new String[]{Integer.toString(result), msg});
		return "OK";
	}
	
	public String verify(int result, String msg) {
		mEngine.setCommand(Message.CMD_VERIFY, new String[]{Integer.toString(result), msg});
		return "OK";
	}
	
	public String stop() {
		mEngine.setCommand(Message.CMD_STOP, null);
		return "OK";
	}
	
	public String resume() {
		mEngine.setCommand(Message.CMD_RESUME, null);
		return "OK";
	}
	
	public String terminate() {
		mEngine.setCommand(Message.CMD_TERMINATE, null);
		return "OK";
	}
	
	
	// -------------------- End of Commands to Test Engine
	
	public String getEnv(TreeMap<String, String> env) {
		// Reads the environment from the running engine, so start must have been called. "OK" is
		// returned when the engine has no environment.
		System.out.println("Test.getEnv: entering with mEnv is null = "+(mEngine.mEnv == null));
		if (mEngine.mEnv != null) {
			System.out.println("Test.getEnv: doing it");
			return mEngine.mEnv.getEnvironment(env);
		}
		return "OK";
	}
}
