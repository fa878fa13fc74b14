/*
 * Parses an access-identifier expression into a tree of Tl1Aid nodes, then flattens that tree into
 * lists of names. parse either stores one name in mSimpleAid or fills mGroupAids with children,
 * each built by a recursive parse of a name or of the text inside a bracket pair. A ',' makes the
 * group TL1_AID_GROUP_TYPE_ALL, a '|' keeps it TL1_AID_GROUP_TYPE_ONE_OF, and '[...]' marks its
 * child optional. A character-by-character state machine tracks which separator the current group
 * uses so that one group does not mix the two. getAids and getCompoundAids then walk the tree and
 * split the leaf names by the kind of group that holds them.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class Tl1Aid {

	/**
	 * Name of a leaf node; null for a group unless parse folds a single child into this node.
	 */
	String mSimpleAid = null;
	/**
	 * Children in source order; null for a plain name.
	 */
	Vector<Tl1Aid> mGroupAids = null;
	int mGroupType = TL1_AID_GROUP_TYPE_ONE_OF;
	/**
	 * Set on a node parsed from inside '[...]'. getAids descends into an optional all-group, and
	 * getCompoundAids skips it.
	 */
	boolean mOptional = false;
	
	public static final int TL1_AID_GROUP_TYPE_ONE_OF = 0;
	public static final int TL1_AID_GROUP_TYPE_ALL = 1;
	
	/**
	 * In the state names, SQUARE, CURVE and SIMPLE mean a block or a name is being read, and INIT
	 * means the next item is awaited. The _CAMA and _VERTICAL_BAR suffixes record that the group
	 * is joined by ',' or '|'. ST_CAMA and ST_VERTICAL_BAR wait for a separator after a closed
	 * block.
	 */
	public static final int ST_INIT = 0, ST_SQUARE_BLOCK = 1, ST_CURVE_BLOCK = 2, ST_SIMPLE = 3, 
		ST_INIT_CAMA = 4,ST_INIT_VERTICAL_BAR = 5, ST_SIMPLE_CAMA = 6, ST_SIMPLE_VERTICAL_BAR = 7,
		ST_SQUARE_BLOCK_CAMA = 8, ST_CURVE_BLOCK_CAMA = 9, ST_SQUARE_BLOCK_VERTICAL_BAR = 10,
		ST_CURVE_BLOCK_VERTICAL_BAR = 11, ST_CAMA = 12, ST_VERTICAL_BAR = 13;
	/**
	 * Indexed by the state numbers above, so the order must match them.
	 */
	public static final String[] TL1_AID_FSM_States = {
			"ST_INIT", "ST_SQUARE_BLOCK", "ST_CURVE_BLOCK", "ST_SIMPLE", 
			"ST_INIT_CAMA","ST_INIT_VERTICAL_BAR", "ST_SIMPLE_CAMA", "ST_SIMPLE_VERTICAL_BAR",
			"ST_SQUARE_BLOCK_CAMA", "ST_CURVE_BLOCK_CAMA", "ST_SQUARE_BLOCK_VERTICAL_BAR",
			"ST_CURVE_BLOCK_VERTICAL_BAR", "ST_CAMA", "ST_VERTICAL_BAR"
		};
	
	/**
	 * The child vector is shared by reference, not duplicated.
	 */
	public void copy (Tl1Aid from) {
		mSimpleAid = from.mSimpleAid;
		mGroupAids = from.mGroupAids;
		mGroupType = from.mGroupType;
		mOptional = from.mOptional;
	}
	
	/**
	 * Returns "OK" or an error message; on failure the node may still hold the children added
	 * before the error.
	 */
	public String parse (String aid) {
		
		if (aid == null || aid.trim().equals(""))
			return "TL1Aid.parse: empty aid";

		// Fast path: text with no separator or opening bracket is stored whole, untrimmed, as a
		// name.
		if (aid.indexOf('[') < 0 && aid.indexOf('{') < 0 && aid.indexOf(',') < 0 && aid.indexOf('|') < 0) {
			if (aid.indexOf(']') >= 0 || aid.indexOf('}') >= 0)
				return "TL1Aid.parse: unbalanced blocks";
			else {
				mSimpleAid = aid;
				return "OK";
			}
		}
		else if (aid.indexOf('[') < 0 && aid.indexOf('{') < 0 && aid.indexOf('|') < 0 && aid.trim().substring(1).indexOf(',') < 0) {
			if (aid.indexOf(']') >= 0 || aid.indexOf('}') >= 0)
				return "TL1Aid.parse: unbalanced blocks";
			else {
				mSimpleAid = aid.trim().substring(1).trim();
				return "OK";
			}
		}
		
		// start marks where the current name or block began. block_level counts only brackets of
		// the block's own kind, so a '{' inside '[...]' is not counted.
		int st = ST_INIT;
		int start = 0;
		int block_level = 0;
		String ret;
		boolean print = false;
		
		for (int i = 0; i < aid.length(); i++) {
			
			char c = aid.charAt(i);

			if (print)
				System.out.println("'" + aid.substring(0,i+1) + "': " + TL1_AID_FSM_States[st]);
			
			switch ( st ) {
			
			case ST_INIT:
				
				if (c == '[') {
					st = ST_SQUARE_BLOCK;
					block_level = 1;
					start = i;
					continue;
				}
				
				if (c == '{') {
					st = ST_CURVE_BLOCK;
					block_level = 1;
					start = i;
					continue;
				}
				
				if (c == ' ' || c == '\t' || c == '\n')
					continue;
				
				if (c == ',' || c == '|') // name should not start with these characters
					return "invalid character " + c + " inside aid " + aid;
				else {
					start = i;
					st = ST_SIMPLE;
					continue;
				}
				
			// Characters other than the matching brackets fall through to break and are later
			// taken up by the substring of the whole block.
			case ST_SQUARE_BLOCK:
				
				if (c == '[') {
					block_level++;
					continue;
				}
				
				if (c == ']') {
					if (--block_level == 0) {
						String str = aid.substring(start + 1, i).trim();
						// The optional block becomes the first child; a separator and more names
						// may follow, as after a '{...}' block.
						Tl1Aid child = new Tl1Aid();
						ret = child.parse(str);
						if (!ret.equals("OK"))
							return ret;
						child.mOptional = true;
						if (mGroupAids == null)
							mGroupAids = new Vector<Tl1Aid>();
						mGroupAids.add(child);
						st = ST_CAMA;
						continue;
					}
				}
				break;
				
			case ST_CURVE_BLOCK:
				
				if (c == '{') {
					block_level++;
					continue;
				}
				
				if (c == '}') {
					if (--block_level == 0) {
						String str = aid.substring(start + 1, i).trim();
						Tl1Aid child = new Tl1Aid();
						ret = child.parse(str);
						if (!ret.equals("OK"))
							return ret;
						if (mGroupAids == null)
							mGroupAids = new Vector<Tl1Aid>();
						mGroupAids.add(child);
						// mGroupType keeps its default here. A following ',' sets it to ALL.
						st = ST_CAMA;
						continue;
					}
				}
				break;
				
			case ST_SIMPLE:
				
				if (c == '{' || c == '}' || c == ']')
					// shouldn't allow aid names ending with "{,},]"
					return "invalid character " + c + " inside aid " + aid;
				
				// A name ended by '[' also opens an all-group: "A[B]" gives an ALL group of A and
				// an optional B.
				if (c == ',' || c == '[') {
					// ',' means all, '[' means optional
					mGroupAids = new Vector<Tl1Aid>();
					mGroupType = TL1_AID_GROUP_TYPE_ALL; 
					Tl1Aid child = new Tl1Aid();
					// The name is not trimmed here, so "A ,B" gives a child named "A ".
					ret = child.parse(aid.substring(start, i));
					if (!ret.equals("OK"))
						return ret;
					mGroupAids.add(child);
					if (c == ',')
						st = ST_INIT_CAMA;
					else {
						start = i;
						st = ST_SQUARE_BLOCK_CAMA;
						block_level = 1;
					}
				}
				else if (c == '|') {
					// if first child is a group of type TL1_AID_GROUP_TYPE_ONE_OF 
					mGroupAids = new Vector<Tl1Aid>();
					// After a '|', the ST_SIMPLE_VERTICAL_BAR state rejects a ',' or a bracket in
					// a later name.
					mGroupType = TL1_AID_GROUP_TYPE_ONE_OF;
					Tl1Aid child = new Tl1Aid();
					ret = child.parse(aid.substring(start, i));
					if (!ret.equals("OK"))
						return ret;
					mGroupAids.add(child);
					st = ST_INIT_VERTICAL_BAR;
				}
				
				break;
				
			// After ',' the next item may be a block or a name. A second ',' is an error, so
			// "A,,B" fails.
			case ST_INIT_CAMA:
				
				if (c == '[') {
					st = ST_SQUARE_BLOCK_CAMA;
					block_level = 1;
					start = i;
					continue;
				}
				
				if (c == '{') {
					st = ST_CURVE_BLOCK_CAMA;
					block_level = 1;
					start = i;
					continue;
				}
				if (c == ' ' || c == '\t' || c == '\n')
					continue;
				
				if (c == ',' || c == '|') // name should not start with these characters
					return "invalid charater " + c + " in aid " + aid;
				
				start = i;
				st = ST_SIMPLE_CAMA;
				
				break;
				
			case ST_INIT_VERTICAL_BAR:

				if (c == '[') {
					st = ST_SQUARE_BLOCK_VERTICAL_BAR;
					block_level = 1;
					start = i;
					continue;
				}
				
				if (c == '{') {
					st = ST_CURVE_BLOCK_VERTICAL_BAR;
					block_level = 1;
					start = i;
					continue;
				}

				if (c == ' ' || c == '\t' || c == '\n')
					continue;
				
				if (c == ',' || c == '|') // name should not start with these characters
					return "invalid charater " + c + " in aid " + aid;

				start = i;
				st = ST_SIMPLE_VERTICAL_BAR;
				
				break;
				
			case ST_SIMPLE_CAMA:
				
				if (c == '{' || c == '}' || c == ']' || c == '|')
					// shouldn't allow aid names ending with "{,},],|"
					return "invalid character " + c + " inside aid " + aid;
				else if (c == ',' || c == '[') {
					// ',' means all, '[' means optional
					Tl1Aid child = new Tl1Aid();
					ret = child.parse(aid.substring(start, i));
					if (!ret.equals("OK"))
						return ret;
					mGroupAids.add(child);
					if (c == ',')
						st = ST_INIT_CAMA;
					else {
						start = i;
						st = ST_SQUARE_BLOCK_CAMA;
						block_level = 1;
					}
				}
				
				break;
				
			case ST_SIMPLE_VERTICAL_BAR:
				
				// "A|B,C" fails at the ','.
				if (c == '[' || c == '{' || c == '}' || c == ']' || c == ',')
					return "invalid character " + c + " inside aid " + aid;
				else if (c == '|') {
					Tl1Aid child = new Tl1Aid();
					ret = child.parse(aid.substring(start, i));
					if (!ret.equals("OK"))
						return ret;
					mGroupAids.add(child);
					st = ST_INIT_VERTICAL_BAR;
				}

				break;
				
			case ST_SQUARE_BLOCK_CAMA:
				
				if (c == '[') {
					block_level++;
					continue;
				}
				
				if (c == ']') {
					if (--block_level == 0) {
						String str = aid.substring(start + 1, i).trim();
						Tl1Aid child = new Tl1Aid();
						ret = child.parse(str);
						if (!ret.equals("OK"))
							return ret;
						child.mOptional = true;
						mGroupAids.add(child);
						st = ST_CAMA;
					}
				}
				
				break;
				
			case ST_CURVE_BLOCK_CAMA:
				
				if (c == '{') {
					block_level++;
					continue;
				}
				
				if (c == '}') {
					if (--block_level == 0) {
						String str = aid.substring(start + 1, i).trim();
						Tl1Aid child = new Tl1Aid();
						ret = child.parse(str);
						if (!ret.equals("OK"))
							return ret;
						mGroupAids.add(child);
						mGroupType = TL1_AID_GROUP_TYPE_ALL; // if previous group type is not TL1_AID_GROUP_TYPE_ALL, it should be set now.
						st = ST_CAMA;
					}
				}
				
				break;
				
			case ST_SQUARE_BLOCK_VERTICAL_BAR:

				if (c == '[') {
					block_level++;
					continue;
				}
				
				if (c == ']') {
					if (--block_level == 0) {
						String str = aid.substring(start + 1, i).trim();
						Tl1Aid child = new Tl1Aid();
						ret = child.parse(str);
						if (!ret.equals("OK"))
							return ret;
						child.mOptional = true;
						mGroupAids.add(child);
						st = ST_VERTICAL_BAR;
					}
				}
				
				break;
				
			case ST_CURVE_BLOCK_VERTICAL_BAR:
				
				if (c == '{') {
					block_level++;
					continue;
				}
				
				if (c == '}') {
					if (--block_level == 0) {
						String str = aid.substring(start + 1, i).trim();
						Tl1Aid child = new Tl1Aid();
						ret = child.parse(str);
						if (!ret.equals("OK"))
							return ret;
						mGroupAids.add(child);
						st = ST_VERTICAL_BAR;
					}
				}
				
				break;
				
			// ',' turns the group into an all-group, while '|' is accepted only while the group is
			// still one-of. So "{A}|B" parses, but "A,{B}|C" fails at the '|'.
			case ST_CAMA:
				
				if (c == ' ' || c == '\n' || c == '\t')
					continue;
				
				if (c == ',') {
					mGroupType = TL1_AID_GROUP_TYPE_ALL;
					st = ST_INIT_CAMA;
					continue;
				}
				
				if (c == '|' && mGroupType == TL1_AID_GROUP_TYPE_ONE_OF) {
					st = ST_INIT_VERTICAL_BAR;
					continue;
				}
				
				return "invalid character " + c + " in aid " + aid;
				
			case ST_VERTICAL_BAR:
				
				if (c == ' ' || c == '\n' || c == '\t')
					continue;
				
				if (c == '|') {
					st = ST_INIT_VERTICAL_BAR;
					continue;
				}
				return "invalid character " + c + " in aid " + aid;
				
			}
		}
		
		// A lone child is folded into this node: "{A}" or "A," becomes the plain name A, and "[A]"
		// becomes an optional A.
		if (st == ST_INIT_CAMA || st == ST_INIT_VERTICAL_BAR || st == ST_CAMA) {
			if (mGroupAids != null && mGroupAids.size() == 1) {
				Tl1Aid child = mGroupAids.firstElement();
				// Saved because copy overwrites mOptional; the node ends up optional if either it
				// or the child was.
				boolean optional = mOptional;
				copy(child);
				mOptional = mOptional || optional;
			}
		}
		else if (st == ST_SIMPLE) {
			mSimpleAid = aid.trim();
		}
		else if (st == ST_SIMPLE_VERTICAL_BAR || st == ST_SIMPLE_CAMA) {
			// The last name has no closing separator, so it is parsed here from start to the end
			// of the text, trimmed.
			Tl1Aid child = new Tl1Aid();
			ret = child.parse(aid.substring(start).trim());
			if (!ret.equals("OK"))
				return ret;
			mGroupAids.add(child);
		}
		else {
			return "unexpected ending when parsing aid '" + aid + "', state = " 
					+ TL1_AID_FSM_States[st];
		}
		
		return "OK";
	}
	
	/*
	 * collects simple aids, descending into child groups
	 * unless a group is a non-optional group of type TL1_AID_GROUP_TYPE_ALL.
	 */
	public String getAids (Vector<String> aids) {
		// A leaf named "All", in any case, adds nothing here or in getCompoundAids.
		if (mSimpleAid != null && !mSimpleAid.trim().equalsIgnoreCase("All")) {
			aids.add(mSimpleAid);
			return "OK";
		}
		
		// A required all-group is left to getCompoundAids, so "A|B" yields A and B here, but "A,B"
		// yields nothing.
		if (mGroupAids != null && (mGroupType != TL1_AID_GROUP_TYPE_ALL || mOptional)) {
			for (int i = 0; i < mGroupAids.size(); i++) {
				Tl1Aid child = mGroupAids.elementAt(i);
				String ret = child.getAids(aids);
				if (!ret.equals("OK"))
					return ret;
			}

			return "OK";
		}
		
		return "OK";
	}
	
	/*
	 * only retrieve aids that belong to non-optional groups of type TL1_AID_GROUP_TYPE_ALL
	 */
	public String getCompoundAids (Vector<String> aids) {
		if (mSimpleAid != null && !mSimpleAid.trim().equalsIgnoreCase("All")) {
			return "OK";
		}
		
		// Children are read with getAids, so "{A,B},C" yields only C: the nested required
		// all-group adds nothing.
		if (mGroupAids != null && mGroupType == TL1_AID_GROUP_TYPE_ALL && !mOptional) {
			for (int i = 0; i < mGroupAids.size(); i++) {
				Tl1Aid child = mGroupAids.elementAt(i);
				String ret = child.getAids(aids);
				if (!ret.equals("OK"))
					return ret;
			}

			return "OK";
		}
		
		return "OK";
	}
}
