/*
 * Same shell client, pointed at another tcl script and tagged with its own log prefixes.
 */
package welrivia.cats.testers;

public class ShellToOnt5xx extends ShellToRt900 {
	
	public ShellToOnt5xx() {
		mCmdPrefix = "ont5xx_cmd:->";
		mRespPrefix = "ont5xx_resp:->";
		mPath = "tcl $ATS_ROOT/bin/ont5xx";
	}
}
