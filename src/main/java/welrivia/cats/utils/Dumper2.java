/*
 * Appends each line typed at a numbered console prompt to dumper.txt until a line starting with
 * "exit", which is not written.
 */
package welrivia.cats.utils;

public class Dumper2 {

	public static void main(String[] argv) {
		FileUtil fu = new FileUtilImp();
		
		OutputFile of = fu.getOutputFile("dumper.txt");
		int count = 0;
		while (true) {
			String ret = ConsoleInput.getInputFromConsole("Hi, I am dumper "+(count++)+" -> "); 
			if(ret.startsWith("exit")) break;
			of.writelf(ret);
		}
		
	}
}
