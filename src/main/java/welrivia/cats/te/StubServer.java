/*
 * A command-line driver that reads an STL script and a platform object file, then parses or runs
 * the script through an engine, answering the engine's requests on the console. main calls init,
 * which builds the platform, log file and engine, and then parse, which sends argv[0] to the
 * parse, run, step or ut handler. Each handler reads the script, opens the object file and
 * initialises the engine before parsing or starting test 1. The IResponseApi and IStlApiResponse
 * methods are the callbacks handed to the engine; doRun and doStep poll mStopped until end or a
 * "cancel" answer sets it. doStep also fills mCases and mCurrentCase, which request_to_continue
 * reads.
 */
package welrivia.cats.te;

import welrivia.cats.gpstl.StlBaseElement;
import welrivia.cats.gpstl.StlLang;
import welrivia.cats.gpstl.StlTest;
import welrivia.cats.gpstl.StlTestCase;
import welrivia.cats.mplstp.MplsTpImp;
import welrivia.cats.utils.ConsoleInput;
import welrivia.cats.utils.FileUtilImp;
import welrivia.cats.utils.InputFile;
import welrivia.cats.utils.OutputFile;
import welrivia.cats.utils.ThreadUtil;

import java.util.Date;
import java.util.Vector;

public class StubServer implements IResponseApi, IStlApiResponse{
	
	FileUtilImp mFile = null;
	IApi mEngine = null;
	IPlatformApi mPlatform = null;
	/**
	 * Read by the polling loops in doRun and doStep; set to true by end and by every "cancel"
	 * answer.
	 */
	volatile Boolean mStopped = false;
	/**
	 * Index into mCases of the case being stepped; only doStep resets it and only a "break" answer
	 * advances it.
	 */
	int mCurrentCase = 0;
	/**
	 * Filled only by doStep; request_to_continue reads its size, so it expects doStep to have run
	 * first.
	 */
	Vector<StlTestCase> mCases = null; // all test cases;
	OutputFile mLogFile = null;
	IStlApi mStlApi = null;
	
	public StubServer(){
	}
	
	/**
	 * Returns "OK", or the exception text followed by one stack frame per line when the engine
	 * cannot be built; main prints that text and stops.
	 */
	public String init(){
		mFile = new FileUtilImp();
		
		mPlatform = new MplsTpImp();
		
		mLogFile = mFile.getOutputFile("log.txt");
		
        try{
        	// The engine receives this object twice, as both response handlers, and the platform
        	// built above.
        	mEngine = new ApiImp(this, mPlatform, this);
		}
		catch(Exception e){
			StackTraceElement[] se = e.getStackTrace();
			String ret = e.toString();
			for(int i=0; i<se.length;i++){
				ret += "\n"+se[i].toString();
			}
			return ret;
		}
		return "OK"; 
	}
	
	/**
	 * Checks the script without running it; the engine is initialised but no test is started.
	 */
	public String doParse(String dmObjsFileName, String stlFileName){
		
		Vector<String> v = new Vector<String>();
		//Read the stl file
		String ret = mFile.readFile(stlFileName, v);
		if( !ret.equals("OK"))
			return ret;
		
		if(v.size()==0)
			return "Empty file";
		
		// Lines are joined with "\n" starting from the first, so there is no leading newline;
		// lines "a" and "b" become "a\nb".
		String script = v.firstElement();
		for(int i=1; i<v.size(); i++)
			script += "\n"+v.elementAt(i);
			
		v.removeAllElements();
		
		InputFile file = mFile.getInputFile(dmObjsFileName);
		if(file==null){
			return "Can't open file "+dmObjsFileName;
		}
		
		// The object model given to the parser comes from the same input file that is given to the
		// engine below.
		PlatformObjects objs = new PlatformObjects(this);
		ret = objs.init(file);
		if(!ret.equals("OK")) return ret;
		
		ret = mEngine.init(file, null, null);
		if(!ret.equals("OK"))
			return ret;
		
		StlLang stl = new StlLang();
		Vector<String> err = new Vector<String>();
		StlTest t = stl.parse(script, objs, err);
		// A successful parse returns only "OK"; the parsed test is discarded.
		if(t != null){
			return "OK";
		}
		else{
			// Relies on parse leaving at least one message in err whenever it returns null. A test
			// whose closing '}' is missing leaves "OK", the result of parsing its content.
			if(err.firstElement().equals("OK"))
				return StlBaseElement.GPSTL_EXPECT_BRACES+StlBaseElement.GPSTL_EXPECTED;
			return err.firstElement();
		}
	}
	
	/**
	 * Blocks until the test ends or is cancelled, and returns "OK" in both cases.
	 */
	public String doRun(String dmObjsFileName, String stlFileName){
		
		Vector<String> v = new Vector<String>();
		//Read the stl file
		String ret = mFile.readFile(stlFileName, v);
		if( !ret.equals("OK"))
			return ret;
		
		if(v.size()==0)
			return "Empty file";
		
		String script = v.firstElement();
		for(int i=1; i<v.size(); i++)
			script += "\n"+v.elementAt(i);
			
		v.removeAllElements();
		
		InputFile file = mFile.getInputFile(dmObjsFileName);
		if(file==null){
			return "Can't open file "+dmObjsFileName;
		}
		
		// Unlike doParse, the platform receives the object file before the engine is initialised
		// with it.
		mPlatform.setObjects(file, null, null, null);
		ret = mEngine.init(file, null, null);
		if(!ret.equals("OK"))
			return ret;
		
		// Starts test 1 with a null case name, then waits for end or a cancel.
		ret = mEngine.doTest(1, script, null);
	    if( !ret.equals("OK"))
			return ret;
	    // Polls with ThreadUtil.sleep(5) between checks of mStopped.
	    while(!mStopped){
	    	ThreadUtil.sleep(5);
	    }
		return "OK";		
	}

	//unit test
	public String doUt(String dmObjsFileName, String stlFileName){
		Vector<String> v = new Vector<String>();
		//Read the stl file
		String ret = mFile.readFile(stlFileName, v);
		if( !ret.equals("OK"))
			return ret;
		
		if(v.size()==0)
			return "Empty file";
		
		String script = v.firstElement();
		for(int i=1; i<v.size(); i++)
			script += "\n"+v.elementAt(i);
			
		v.removeAllElements();
		
		InputFile file = mFile.getInputFile(dmObjsFileName);
		if(file==null){
			return "Can't open file "+dmObjsFileName;
		}
		
		mPlatform.setObjects(file, null, null, null);
		ret = mEngine.init(file, null, null);
		if(!ret.equals("OK"))
			return ret;
		
		try{
			// Kept in mStlApi so that getStlApi can return it afterwards.
			mStlApi = new StlImp(file, this);
			ret = mStlApi.parse(script);
			if(!ret.equals("OK"))
				return ret;
		}
		catch(Exception e){
			// Only the exception text is returned here, with no stack frames as in init.
			return e.toString();
		}
		
		ret = mEngine.doTest(1, script, null);
	    if( !ret.equals("OK"))
			return ret;
		return "OK";
	}
	
	public IStlApi getStlApi(){
		return mStlApi;
	}
	
	// Step by step execution : break at the end of each test case
	public String doStep(String dmObjsFileName, String stlFileName){
		Vector<String> v = new Vector<String>();
		//Read the stl file
		String ret = mFile.readFile(stlFileName, v);
		if( !ret.equals("OK"))
			return ret;
		
		if(v.size()==0)
			return "Empty file";
		
		String script = v.firstElement();
		for(int i=1; i<v.size(); i++)
			script += "\n"+v.elementAt(i);
			
		v.removeAllElements();
		
		InputFile file = mFile.getInputFile(dmObjsFileName);
		if(file==null){
			return "Can't open file "+dmObjsFileName;
		}
		
		mPlatform.setObjects(file, null, null, null);
		ret = mEngine.init(file, null, null);
		if(!ret.equals("OK"))
			return ret;
		
		StlLang lang = new StlLang();
		Vector<String> err = new Vector<String>();
		
		// Here the objects are read after engine init, the opposite order to doParse.
		PlatformObjects objs = new PlatformObjects(this);
		ret = objs.init(file);
		if(!ret.equals("OK"))
			return ret;
		
		
		StlTest test = lang.parse(script, objs, err);
		if(test == null)
			return err.firstElement();
		
		mCases = test.getTestSuite().getTestCases();
		if(mCases == null || mCases.size()==0)
			return "no test cases";
		
		mCurrentCase = 0;
		// The first case's name is passed to doTest, where doRun passes null.
		ret = mEngine.doTest(1, script, mCases.elementAt(mCurrentCase).getName());
	    if( !ret.equals("OK"))
			return ret;
	    while(!mStopped){
	    	ThreadUtil.sleep(5);
	    }
		return "OK";
	}
	
	//parse the command line and return status string
	public String parse(String[] argv)
	{
		if(argv.length<1 || argv[0].trim().equals("")){
			this.help(null);
			return "Insufficient arguments";
		}
		
		String cmd = argv[0].trim();
		if( cmd.equals("parse")){
			return parse_parse(argv);
		}
		if( cmd.equals("run")){
			return parse_run(argv);
		}
		if( cmd.equals("step")){
			return parse_step(argv);
		}
		if( cmd.equals("ut")){
			return parse_ut(argv);
		}
		else{
			return "Command "+cmd+" not supported";
		}
	}
	
	// stl parse <platform file name> <stl file name>
	public String parse_parse(String[] argv)
	{
		// Needs the command plus two file names; any extra arguments are ignored.
		if(argv.length<3){
			this.help("parse");
			return "Insufficient arguments";
		}
		
		// Only this handler trims the file names; run, step and ut pass argv[1] and argv[2] as
		// given.
		String objFileName = argv[1].trim();
		String stlFileName = argv[2].trim();
		return doParse(objFileName, stlFileName);
	
	}
	
	// stl run <platform file name> <stl file name>
	public String parse_run(String[] argv)
	{
		if(argv.length<3){
			this.help("run");
			return "Insufficient arguments";
		}
				
		return doRun(argv[1], argv[2]);
	}

	// stl step <platform file name> <stl file name>
	public String parse_step(String[] argv)
	{
		if(argv.length<3){
			this.help("step");
			return "Insufficient arguments";
		}
				
		return doStep(argv[1], argv[2]);
	}

	
	// stl ut <platform file name> <stl file name>
	public String parse_ut(String[] argv)
	{
		if(argv.length<3){
			this.help("ut");
			return "Insufficient arguments";
		}
				
		return doUt(argv[1], argv[2]);
	}

	//Procedure Response:
	// purpose: reporting test exution result to user interface
	// parameters: result: one of the test results: see IApi.mResultNames, or a negative code (IApi) for a message
	//              timeStamp in number of milliseconds since Jan.1,1970, can be converted to 
	//              a Date by new Date(timeStamp)
	public String report(int testID, String suiteName, String caseName, String step, long timeStamp, 
						int result, String msg){
		// timeStamp is in milliseconds since the epoch, so it converts straight to a Date.
		Date date = new Date(timeStamp);
		// A negative result (-1 and the other message codes of IApi) prints msg alone; the others
		// index IApi.mResultNames.
		if(result < 0){
			System.out.println("Report ("+testID+"): "+suiteName+"::"+caseName+" ("+date.toString()+"): "+msg);
		}
		else
			System.out.println("Report ("+testID+"): "+suiteName+"::"+caseName+" ("+date.toString()+"): "+IApi.mResultNames[result]+(msg==null?"":" - "+msg)+"\n"+step);
		
		return "OK";
	}

	// purpose: asks user to take an action
	public String request_action(int testID, String msg){
		
		System.out.println("Request4Action ("+testID+"): "+msg);
		
		boolean contd = true;
		// Prompts again until an answer is recognised; "cancel" and "go" must match exactly, while
		// "blocked" is a prefix and the whole answer, e.g. "blocked no cable", is passed as the
		// message.
		while(contd){
			contd = false;
			String ret = ConsoleInput.getInputFromConsole("Enter 'go', 'blocked', 'cancel': ");
			if( ret.equals("cancel")){
				// Terminating the test and setting mStopped lets a waiting doRun or doStep return.
				mEngine.terminate(testID);
				synchronized(mStopped){
					mStopped = true;
				}
			}
			else if(ret.equals("go")){
				mEngine.goOn(testID, IApi.TE_TEST_RESULT_PASS, "OK"); // passed
			}
			else if(ret.startsWith("blocked")){
				mEngine.goOn(testID, IApi.TE_TEST_RESULT_BLOCKED, ret); // blocked
			}
			else{
				contd = true;
			}
		}
		return "OK";
		
	}
	
	// purpose: asks user to do verification
	public String request_verification(int testID, String msg){
		
		System.out.println("Request4Verification ("+testID+"): "+msg);
		
		boolean contd = true;
		while(contd){
			contd = false;
			// "passed", "failed" and "blocked" are matched as prefixes, and the full answer is
			// passed to verify as its message.
			String ret = ConsoleInput.getInputFromConsole("Enter 'passed', 'failed', 'blocked', 'cancel': ");
			if( ret.equals("cancel")){
				mEngine.terminate(testID);
				synchronized(mStopped){
					mStopped = true;
				}
			}
			else if(ret.startsWith("passed")){
				mEngine.verify(testID, IApi.TE_TEST_RESULT_PASS, ret); // passed
			}
			else if(ret.startsWith("blocked")){
				mEngine.verify(testID, IApi.TE_TEST_RESULT_BLOCKED, ret); // blocked
			}
			else if(ret.startsWith("failed")){
				mEngine.verify(testID, IApi.TE_TEST_RESULT_FAILED, ret); // failed
			}
			else{
				contd = true;
			}
		}
		return "OK";
		
	}
		
	public String request_to_continue(int testID, String msg){

		System.out.println("Request4Continue ("+testID+"): "+msg);
		
		boolean contd = true;
		while(contd){
			contd = false;
			String m = null;
			// Break is offered only when a later case exists; with 3 cases, current case 1 gives
			// 1+1<3 and offers it, while case 2 does not.
			if(mCurrentCase+1<mCases.size())
				m = "Enter 'go', 'cancel', or 'break': ";
			else
				m = "Enter 'go' or 'cancel': ";
	
			String ret = ConsoleInput.getInputFromConsole(m);
			if( ret.equals("cancel")){
				mEngine.terminate(testID);
				synchronized(mStopped){
					mStopped = true;
				}
			}
			else if(ret.startsWith("go")){
				mEngine.step(testID);
			}
			else if(ret.startsWith("break")){
				System.out.println("Please select a breakpoint: ");
				// Lists only the cases after the current one, each with its index into mCases.
				for(int i=mCurrentCase+1; i<mCases.size(); i++){
					System.out.println("    ("+i+") "+mCases.elementAt(i).getName());
				}
				ret = ConsoleInput.getInputFromConsole("Entering the corresponding number: ");
				try{
					int s = Integer.parseInt(ret);
					// With 4 cases and current case 0, only 1 to 3 are accepted; any other number
					// or non-integer sets contd, so the whole go/cancel/break prompt is shown
					// again.
					if(s>mCurrentCase && s<mCases.size()){
						// mCurrentCase is updated before goTo so that later prompts count from the
						// chosen case; "go" leaves it unchanged.
						mCurrentCase = s;
						mEngine.goTo(testID,mCases.elementAt(mCurrentCase).getName());
					}
					else{
						System.out.println("Invalid selection, must be an integer shown above");
						contd = true;
					}
				}
				catch(Exception e){
					System.out.println("Invalid selection, must be an integer");
					contd = true;
				}
			}
			else{
				contd = true;
			}
		
		}
		return "OK";
	}
		
	/**
	 * Closes the log file and releases the polling loop in doRun or doStep.
	 */
	public String end(int testID, String msg){
		System.out.println("End ("+testID+"): "+msg);
		
		mLogFile.close();
		
		synchronized(mStopped){
			mStopped = true;
		}
		
		return "OK";
	}
	
	// for user to write logs:
	public String log(int testID, String suiteName, String caseName, String step, long startTs, int level, int result, String amsg){
		// Only amsg is written; the suite, case, step, time, level and result arguments are not
		// recorded.
		mLogFile.writelf(amsg);
		return "OK";
	}	 

	/**
	  * get a test template suite
	  */
	public String getTemplateSuite(String suiteName){
		// Uses test ID 0.
		return getTemplateSuite(0, suiteName);
	}

	/**
	 * suiteName and testID are not used; every call returns the same template text.
	 */
	public String getTemplateSuite(int testID, String suiteName){
		// Fixed sample template. The closing lines close serial, template and templatesuite in
		// that order; a template, like a test case, ends at its '}'.
		String ret = "templatesuite test {";
		ret += "\ntemplate test {";
		ret += "\ndefine ports = [port_(1..10)];";
		ret += "\ndefine mcs = [mcs_(1..10)];";
		ret += "\ninput a = {PTSShelf, mShelf};";
		ret += "\ninput ports = {gi, xg, cg, odu2};";
		ret += "\ninput b;";
		ret += "\ninput mcs;";
		ret += "\noutput result;";
		ret += "\nserial (ports+mcs) {";
		ret += "\non ports execute create with {};";
		ret += "\ndefine mcs = {mpls-capable, ports};";
		ret += "\non mcs execute create_untagged with {};";
		ret += "\n};\n";  //serial
		ret += "\n}\n";  //template
		ret += "\n};\n";  //templatesuite
		
		return ret;
	}
		
	/**
	 * Prints either the init failure text or the status string returned by parse.
	 */
	public static void main(String[] argv){
		StubServer server = new StubServer();
		String ret = server.init();
		if(!ret.equals("OK")){
			System.out.println(ret);
			return;
		}
		
		ret = server.parse(argv);
		System.out.println(ret);
	}
	
	public void help(String subCmd)
	{
		Vector<String> msg = getHelp(subCmd);
		
		for(int i=0; i< msg.size(); i++){
			System.out.println(msg.elementAt(i));
		}
	}
	
	/**
	 * A null subCmd gives the general help; an unknown command name gives a single "No help" line.
	 */
	public Vector<String> getHelp(String subCmd)
	{
		Vector<String> msg = new Vector<String>();
		if(subCmd == null){
			msg.add("NAME: ");
			msg.add("        CATS v1.0\n");
			msg.add("SYNOPSIS: ");
			msg.add("        stl <cmd> [<options> ... [...]] \n");
			msg.add("DESCRIPTION: ");
			msg.add("        \tThis is the command line interface for Netvale Automation Test System");
			msg.add("<cmd>   \tThe supported commands include the following:\n");
			msg.add("        \t'parse'\tparse a stl file\n");
			msg.add("        \t'run'\texecute a stl script in auto mode \n");
			msg.add("        \t'step'\texecute a stl script in step by step mode\n");
			msg.add("        \t'ut'\tunit testing a module\n");
		}
		else if(subCmd.equals("parse")){
			msg.add("stl parse <platform file name> <stl file name>\n");
			msg.add("\tparse a stl script file and report errors if any.\n");
		}
		else if(subCmd.equals("run")){
			msg.add("stl run <platform file name> <stl file name>\n");
			msg.add("\texecute a stl script in automatic mode");
		}
		else if(subCmd.equals("step")){
			msg.add("stl step <platform file name> <stl file name>\n");
			msg.add("\texecute a stl script in step by step mode.\n");
		}
		else if(subCmd.equals("ut")){
			msg.add("stl ut <platform file name> <stl file name>\n");
			msg.add("\tperforming a unit testing on a module\n");
		}
		else{
			msg.add("No help for command "+subCmd);
		}
		return msg;
	
	}
}
