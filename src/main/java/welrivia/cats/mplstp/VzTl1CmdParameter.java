/*
 * Describes one command parameter: its name, keyword, default, named, optional and input flags,
 * and its block number and position. It can also split an option list into top-level
 * comma-separated entries.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

public class VzTl1CmdParameter {
	String mName = null;
	
	String mKeyword = null;
	String mDefault = null;

	int mBlockNum = 0;
	boolean mOptional = true;
	int mPosition = 0;
	
	boolean mInput = true;
	boolean mNamed = true;

	Vector<String> mOptions = null;
	
	public VzTl1CmdParameter(String name, String keyword, String deflt, boolean named, boolean optional, int blockNo, int pos, boolean input) {
		mName = name;
		mKeyword = keyword;
		mDefault = deflt;
		mNamed = named;
		mOptional = optional;
		mInput = input;
		mBlockNum = blockNo;
		mPosition = pos;
	}
	
	public boolean isOptional() {
		return mOptional;
	}
	
	public boolean isInput() {
		return mInput;
	}
	
	public boolean isNamed() {
		return mNamed;
	}

	public int getBlockNo() {
		return mBlockNum;
	}

	public int getPosition() {
		return mPosition;
	}
	
	// just parses the options without any knowlege of other aspects of the parsing
	// the main goal is to figure out the number of options
	
	public final static int ST_INIT = 0;
	public final static int ST_BLOCK = 1;
		
	/**
	 * Commas inside [...] groups, at any nesting depth, do not split, so "a,[b,c],d" adds "a",
	 * "[b,c]", "d". Each call appends to mOptions, and a blank input is ignored. A stray ']'
	 * outside a group is ignored. An unclosed '[' returns an error but keeps the entries added
	 * before it.
	 */
	public String addOption(String opt) {
		if (opt == null || opt.trim().equals(""))
			return "OK";
		if (mOptions == null)
			mOptions = new Vector<String>();
		
		int state = ST_INIT;
		int block_nest_depth = 0;
		int option_index = 0;

		for (int i = 0; i < opt.length(); i++) {
			char c = opt.charAt(i);
			switch (state) {
			case ST_BLOCK:
				if (c == ']') {
					block_nest_depth--;
					if (block_nest_depth == 0)
						state = ST_INIT;
				} else if (c == '[') 
					block_nest_depth++;
				break;
			case ST_INIT:
			default:
				if (c == ',') {
					// one option complete
					mOptions.add(opt.substring(option_index, i).trim());
					option_index = i+1;
				} else if (c == '[') {
					state = ST_BLOCK;
					block_nest_depth++;
				}
				break;
			}
		}
		if (state != ST_INIT)
			return "invalid option "+opt;
		
		mOptions.add(opt.substring(option_index).trim());
		
		return "OK";
	}
	
	public Vector<String> getOptions() {
		return mOptions;
	}
	
	public String getName() {
		return mName;
	}
	
	public String getKeyWord() {
		return mKeyword;
	}
}
