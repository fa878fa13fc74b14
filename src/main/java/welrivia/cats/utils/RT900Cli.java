/*
 * Instead of running commands, prefixes each with mPath and appends the line to rt_commands.txt,
 * returning "OK".
 */
package welrivia.cats.utils;

import welrivia.cats.testers.ShellToRt900;

import java.util.Vector;

public class RT900Cli extends ShellToRt900 {

	String mPath = "tcl $ATS_ROOT/bin/agtrt";

	FileUtil mFileUtil = new FileUtilImp();
	OutputFile mOF = null;

	boolean mInitialized = false;

	@Override
	public String doCmds(String cmds) {
		return test(mPath + " " + cmds);
	}

	/**
	 * The file is opened on the first command, and writes are synchronized on it.
	 */
	private String test(String cmds) {
		if (!mInitialized) {
			mOF = mFileUtil.getOutputFile("rt_commands.txt");
			mInitialized = true;
		}
		synchronized (mOF) {
			mOF.writelf(cmds);
		}
		return "OK";
	}
	
	@Override
	public String sendComeandAndReceive(String cmdline, Vector<String> buf) { 
		test(mPath+ " "+cmdline);
		// A fixed line of numbers is added to buf as the reply.
		buf.add("4234 2342 2342 462 23432 ");
		return "OK";
	}

	@Override
	public void stop() {
		if (mOF != null)
			mOF.close();
	}
}
