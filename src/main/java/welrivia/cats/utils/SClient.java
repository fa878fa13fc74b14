/*
 * main assigns three local strings and returns.
 */
package welrivia.cats.utils;

public class SClient {
	public static void main(String[] args)
	{
		String hostname="203.0.113.10";
		String username="root";
		String password="<password>";
	}
}
