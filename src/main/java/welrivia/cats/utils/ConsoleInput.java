package welrivia.cats.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads the user's answers from the console.
 */
public class ConsoleInput {
	static BufferedReader mIn = new BufferedReader(new InputStreamReader(System.in));

	/**
	 * Prints the prompt and returns the next line typed. At the end of the input it answers the
	 * prompt's own way out, so that no caller waits or asks again: "cancel" where the prompt
	 * offers it, else "exit".
	 */
	public static synchronized String getInputFromConsole(String prompt) {
		System.out.print(prompt);
		System.out.flush();
		String line = null;
		try {
			line = mIn.readLine();
		} catch (IOException e) {
		}
		if (line == null) {
			line = prompt.contains("'cancel'") ? "cancel" : "exit";
			System.out.println(line);
		}
		return line;
	}
}
