/*
 * Runs the shared shell client against another tcl script, with its own log prefixes.
 */
package welrivia.cats.testers;

public class ShellToCTB extends ShellToRt900 {

	public ShellToCTB() {
		mCmdPrefix = "ctb_cmd:->";
		mRespPrefix = "ctb_resp:->";
		mPath = "tcl $ATS_ROOT/bin/ctb";
	}
}
