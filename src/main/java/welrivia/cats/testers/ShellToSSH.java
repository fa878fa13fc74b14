package welrivia.cats.testers;

public class ShellToSSH extends ShellToRt900 {
	public ShellToSSH() {
		mCmdPrefix = "ssh_cmd:->";
		mRespPrefix = "ssh_resp:->";
		mPath = "";
		mPrompt = "sshcats #";
	}
	
	/**
	 * execute "tcl $ATS_ROOT/bin/sshcats"
	 * @return status OK or error
	 */
	public String init() {
			return sendCmd("tcl $ATS_ROOT/bin/sshcats");
	}
	
}
