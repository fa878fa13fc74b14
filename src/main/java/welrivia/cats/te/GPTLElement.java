/*
 * Keeps the raw text given at construction; parse() returns "OK" without reading that text.
 */
package welrivia.cats.te;

import java.util.Vector;

//General Purpose Test Language
public class GPTLElement {
	String mRawText = null;
	String mType = null;	
	Vector<GPTLElement> mChildren = null;
	public GPTLElement(String text) {
		mRawText = text;
	}
	public String parse() {
		return "OK";
	}
}
