/*
 * Parses AID text with Tl1Aid: a bracketed name, a comma and another name yield both names in
 * order. The same text without the comma is not OK.
 */
package welrivia.cats.mplstp;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/**
 * The AID field of the TL1 command definitions.
 */
public class Tl1AidTest {

	@Test
	public void optionalBlockFollowedByMoreNames() {
		Tl1Aid aid = new Tl1Aid();
		assertEquals("OK", aid.parse("[ETH-1],ETH-2"));
		Vector<String> aids = new Vector<String>();
		aid.getCompoundAids(aids);
		assertEquals("[ETH-1, ETH-2]", aids.toString());
		assertNotEquals("OK", new Tl1Aid().parse("[ETH-1]ETH-2"));
	}
}
