/*
 * Keeps the base prefixes but runs the tcl script through ./bin/dump.
 */
package welrivia.cats.testers;

public class StubShellToRt900 extends ShellToRt900 {

	public StubShellToRt900() {
		mPath = "./bin/dump tcl $ATS_ROOT/bin/agtrt"; 
	}

}
