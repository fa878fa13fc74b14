package welrivia.cats.mplstp;

/**
 * Builds one TL1 response from successive calls to parse, one line per call. Fields set by earlier
 * lines stay set, so each response needs a fresh instance.
 */
public class T7100Tl1Response {
	String mTime = null; // time line, start from TSS1
	String mKey = null; // key line, start from M
	String mCtag = null; // CTAG, tag in key line, return by T7100
	String mType = null; // Type in key line
	String mCompletionCode = null; // completion code in key line (COMPLD or
									// DENY)
	String mVerb = null; // verb in key line
	String mMod1 = null; // modifier1 in key line
	String mMod2 = null; // modifier2 in key line
	String mQuoted = null; // quoted data line
	String mComments = null; // comments in key line
	String mUnquoted = null;
	boolean mExpectingComments = false;
	boolean mExpectingQuoted = false;

	public T7100Tl1Response() {
	}

	public T7100Tl1Response(String type, String ctag) {
		mType = type;
		mCtag = ctag;
	}

	// determine if current response is for a previous request
	// if match, return true; else return false.
	public boolean match(T7100Tl1Response other) {
		// Two responses match only when both type and CTAG are set on each side and are equal. A
		// null on either side never matches.
		String type1 = other.getType(), ctag1 = other.getCTag();

		// we have to get both Type and CTag, and make sure they are
		// not null
		if (type1 == null || mType == null || !type1.equals(mType))
			return false;

		if (ctag1 == null || mCtag == null || !ctag1.equals(mCtag))
			return false;

		return true;
	}

	// tid is the short form of T7100 name, first part of tl1 time
	public String parse(String tid, String line) {
		// Returns "OK" or an error message. Continuation flags left by earlier calls decide how
		// this line is read. An untrimmed line starting with three spaces is taken as unquoted
		// text, and that check comes before the key-line forms.
		if (line == null)
			return "T7100Tl1Response.parse: null line";

		String line1 = line.trim();
		int pos;

		// Open comment or quoted blocks are handled first, so their continuation lines are never
		// read as key or time lines. Comment lines join with a newline, quoted lines with none.
		if (mExpectingComments) {
			if (line1.endsWith("*/")) {
				mExpectingComments = false;
				mComments += "\n" + line1.substring(0, line1.length() - 2);
			} else {
				mComments += "\n" + line1;
			}
		} else if (mExpectingQuoted) {
			if (line1.endsWith("\"")) {
				mExpectingQuoted = false;
				mQuoted += line1.substring(0, line1.length() - 1);
			} else {
				mQuoted += line1;
			}
		} else if (line1.startsWith(tid)) {
			// Time line: TSS1 02-02-29 18:53:55
			pos = line1.indexOf(' ');
			if (pos < 0)
				return "T7100Tl1Response.parse: Invalid time line, missing space after tid: '"
						+ line1 + "'";
			// "TSS1 02-02-29 18:53:55" gives time "02-02-29 18:53:55".
			mTime = line1.substring(pos).trim();
		} else if (line1.startsWith("\"") && line1.endsWith("\"")) {
			// single line quoted string
			if (mQuoted == null)
				mQuoted = line1.substring(1, line1.length() - 1).trim();
			else
				mQuoted += "\n" + line1.substring(1, line1.length() - 1).trim();
		} else if (line1.startsWith("\"")) {
			// first part of multiple line quoted string
			if (mQuoted == null)
				mQuoted = line1.substring(1).trim();
			else
				mQuoted += "\n" + line1.substring(1).trim();
			mExpectingQuoted = true;
		} else if (line1.startsWith("/*") && line1.endsWith("*/")) {
			// comments
			mComments = line1.substring(2, line1.length() - 2).trim();
		} else if (line1.startsWith("/*")) {
			// Starting a comment block replaces earlier comments rather than appending to them, as
			// a one-line comment does.
			mExpectingComments = true;
			mComments = line1.substring(2).trim();
		} else if (line.startsWith("   ")) {

			// unquoted text
			if (mUnquoted == null)
				mUnquoted = line1;
			else
				mUnquoted += "\n" + line1;
		} else if (line1.startsWith("M ")) {
			// Key line: M WGX1 COMPLD

			pos = line1.indexOf("  ");
			// The key line splits at the first double space: "M  123 COMPLD" gives type "M", CTAG
			// "123" and completion code "COMPLD". With only single spaces the line is rejected.
			if (pos < 0)
				return "T7100Tl1Response.parse: invalid key line, missing double-space: '"
						+ line1 + "'";
			mType = line1.substring(0, pos);

			int pos1 = line1.indexOf(" ", pos + 2);
			// Type is already assigned when this check fails, so an error here leaves a changed
			// type behind.
			if (pos1 < 0)
				return "T7100Tl1Response.parse: invalid key line, missing ctag: '"
						+ line1 + "'";
			mCtag = line1.substring(pos, pos1).trim();

			mCompletionCode = line1.substring(pos1).trim();

		} else if (line1.startsWith("*C") || line1.startsWith("**")
				|| line1.startsWith("* ")) {
			// Key alarm report: *C WGX1-42 OP
			String[] items = line1.split("\\s+");
			// "*C WGX1-42 OP" gives type "*C", CTAG "WGX1-42" and verb "OP". A fourth and fifth
			// item become modifiers, and any later items are dropped.
			if (items.length < 3)
				return "T7100Tl1Response.parse: invalid key line, insufficient iterms "
						+ line1;
			mType = items[0];
			mCtag = items[1];
			mVerb = items[2];
			if (items.length > 3) {
				mMod1 = items[3];
			}
			if (items.length > 4) {
				mMod2 = items[4];
			}
		} else if (line1.startsWith("A ")) {
			// Key line: "A <Ctag> <verb> <mod1> <mod2>";
			String[] items = line1.split("\\s+");
			if (items.length < 3)
				return "T7100Tl1Response.parse: invalid key line, insufficient iterms "
						+ line1;
			mType = items[0];
			mCtag = items[1];
			mVerb = items[2];
			if (items.length > 3) {
				mMod1 = items[3];
			}
			if (items.length > 4) {
				mMod2 = items[4];
			}
		} else if (line1.startsWith("IP") || line1.startsWith("RL")) {
			// Acknowledgements: "RL <Ctag> R"
			// or "IP <Ctag> P"
			String[] items = line1.split("\\s+");
			// An acknowledgement needs only type and CTAG.
			if (items.length < 2)
				return "T7100Tl1Response.parse: invalid acknowledgement, insufficient iterms "
						+ line1;
			mType = items[0];
			mCtag = items[1];
		} else {
			return "T7100Tl1Response.parse: unrecognized line from Tl1 response: '"
					+ line1 + "'";
		}

		return "OK";
	}

	@Override
	public String toString() {
		// Null fields print as "null" through string concatenation. Mod1 follows the verb after a
		// space.
		String text = mTime;

		text += "\n" + mType + "  " + mCtag;
		if (mCompletionCode != null)
			text += " " + mCompletionCode;
		else
			text += " " + mVerb + (mMod1 != null ? " " + mMod1 : "") + " "
					+ (mMod2 != null ? mMod2 : "");

		if (mUnquoted != null)
			text += "\n" + mUnquoted;

		if (mQuoted != null)
			text += "\n" + mQuoted;

		if (mComments != null)
			text += "\n" + mComments;

		return text;
	}

	public String getTime() {
		return mTime;
	}

	public String getKey() {
		String text = mType + "  " + mCtag;
		if (mCompletionCode != null)
			text += " " + mCompletionCode;
		else
			text += " " + mVerb + (mMod1 != null ? " " + mMod1 : "") + " "
					+ (mMod2 != null ? mMod2 : "");
		return text;
	}

	public String getQuoted() {
		return mQuoted;
	}

	public String getComments() {
		return mComments;
	}

	public String getType() {
		return mType;
	}

	public String getCTag() {
		return mCtag;
	}

	public String getMod1() {
		return mMod1;
	}

	public String getMod2() {
		return mMod2;
	}

	public String getCompletionCode() {
		return mCompletionCode;
	}

	public String getUnqoted() {
		return mUnquoted;
	}

	public String getVerb() {
		return mVerb;
	}
}
