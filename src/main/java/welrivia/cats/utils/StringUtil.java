package welrivia.cats.utils;

import java.util.Vector;

public class StringUtil {

	/**
	 * Splits text at each occurrence of the literal delimiter; empty pieces are kept.
	 */
	public static String[] split(String delim, String text) {
		Vector<String> v = new Vector<String>();
		int from = 0;
		int p;
		while ((p = text.indexOf(delim, from)) >= 0) {
			v.add(text.substring(from, p));
			from = p + delim.length();
		}
		v.add(text.substring(from));
		return v.toArray(new String[v.size()]);
	}

	public static String[] split(char delim, String text) {
		return split(String.valueOf(delim), text);
	}
}
