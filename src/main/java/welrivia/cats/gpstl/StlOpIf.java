/*
 * Holds an if/elseif/else statement given as pre-split words. parse checks the layout and builds
 * one LogicElement per condition and one StlTestCase per braced body. getAllSteps then evaluates
 * the conditions in order against the engine and returns the children of the chosen body, reading
 * the vectors parse fills, so parse must run first.
 */
package welrivia.cats.gpstl;

import welrivia.cats.te.PlatformObjects;
import welrivia.cats.te.Test;

import java.util.Vector;

public class StlOpIf extends StlOpBlock {
	String[] mWords = null;
	Vector<LogicElement> mLogicExpressions = null;
	Vector<StlTestCase> mBlocks = null;
	/**
	 * The words are joined with single spaces into mContent, which toString returns.
	 */
	public StlOpIf(String[] words) {
		super("if");
		mWords = words;
		for(int i = 0; i < words.length; i++){
			if(i == 0){
				mContent = words[i];
			}else{
				mContent += " "+ words[i];
			}
		}
	}

	public String run() {
		return "OK";
	}

	@Override
	public String parse(StlDictionary dic, PlatformObjects objs) {
		boolean print = false;
		if(print) System.out.println("StlOpIf.parse: entering");
		for(int k = 0; k < mWords.length; k++){
			if(print) System.out.println("StlOpIf.parse: mWords["+ k+ "]= "+ mWords[k]);
		}
		int i = 0;
		int pos = 0;
		// Words come in triples of keyword, condition and braced body, as in [if, c1, {..},
		// elseif, c2, {..}, else, {..}]; the first keyword is not checked, and later ones must be
		// "elseif".
		while(true){
			if(i >= mWords.length) break;
			if(print) System.out.println("StlOpIf.parse: parsing test case i= "+ i+ " mWords.length "+ mWords.length);
			// Fewer than three words left, such as a lone trailing word, cannot form a branch.
			if(i+2 >= mWords.length) return getErrorMsg(pos, "Invalid if statement");
			if(i > 0 && !mWords[i].equals("elseif")) return getErrorMsg(pos, "keyword 'elseif' expected");
			LogicElement le = new LogicElement(mWords[i+1]);
			String ret = le.parse(dic, objs);
			if(print) System.out.println("StlOpIf.parse: parsing expression i= "+ i+ " => "+ ret);
			// pos sums word lengths without separators, so it is only an approximate offset for
			// error messages.
			pos += mWords[i].length() + mWords[i+1].length();
			if(!ret.equals("OK")){
				return getErrorMsg(pos, ret);
			}
			if(print) System.out.println("StlOpIf.parse: before adding le");
			if(mLogicExpressions == null){
				mLogicExpressions = new Vector<LogicElement>();
			}
			mLogicExpressions.add(le);
			if(print) System.out.println("StlOpIf.parse: before parsing test case i= "+ i+ " => "+ mWords[i+2]);
			if(mWords[i+2].startsWith("{") && mWords[i+2].endsWith("}")){
				StlTestCase c = new StlTestCase("If", mWords[i+2].substring(1, mWords[i+2].length()-1));
				pos += mWords[i+2].length();
				ret = c.parse(dic, objs);
				if(print) System.out.println("StlOpIf.parse: parsing test case i= "+ i+ " => "+ ret);
				if(!ret.equals("OK")){
					return getErrorMsg(pos, ret);
				}
				if(mBlocks == null){
					mBlocks = new Vector<StlTestCase>();
				}
				mBlocks.add(c);
			}else{
				return getErrorMsg(pos, "Invalid body of if statement");
			}
			i += 3;
			// Exactly two words left must be "else" and a body, which is appended after the
			// condition bodies; mBlocks then holds one more entry than mLogicExpressions.
			if(i+2 == mWords.length){
				pos += mWords[i].length();
				if(mWords[i].equals("else")){
					pos += mWords[i+1].length();
					if(mWords[i+1].startsWith("{") && mWords[i + 1].endsWith("}")){
						StlTestCase c = new StlTestCase("If", mWords[i + 1].substring(1, mWords[i + 1].length() - 1));
						ret = c.parse(dic, objs);
						if(print) System.out.println("StlOpIf.parse: parsing test case i= "+ i+ " => "+ ret);
						if(!ret.equals("OK")){
							return getErrorMsg(pos, ret);
						}
						mBlocks.add(c);
						break;
					}else{
						return getErrorMsg(pos, "Invalid body of if statement");
					}
				}else{
					return getErrorMsg(pos, "keyword 'else' expected");
				}
			}
		}
		return "OK";
	}

	@Override
	public Vector <StlBaseElement> getAllSteps(
			Test.TEngineThread engine ,
			Vector <String> err ) 
	{
		// Conditions are tried in order, each result is reported and logged, and the first true
		// one wins.
		for(int i = 0; i < mLogicExpressions.size(); i ++){
			Boolean b = mLogicExpressions.elementAt(i).isTrue(
					engine.getTransID() , engine.getLab() , engine.getVars() ,
					engine.getObjs().getFunctions() , err );

			// A null result means evaluation failed; null is returned with err as isTrue left it.
			if(b == null) {
				return null;
			}

			engine.report(null, new Long(0), 
					- 1 , (i == 0? "if ":"elseif ") + mLogicExpressions.elementAt(i).toString() +" = > ("+ b+ ") => " );
			engine.logMsg(null, new Long(0), 0,
					- 1 , (i == 0? "if ":"elseif ") + mLogicExpressions.elementAt(i).toString() +" = > ("+ b+ "): " +
							mLogicExpressions.elementAt(i).display(
							engine.getTransID() , engine.getLab() , engine.getVars() ,
							engine.getObjs().getFunctions() , err ));

			if(b){
				return mBlocks.elementAt(i).getChildren();
			}
		}
		// When no condition holds, the extra last block is the else body; without one, err is
		// emptied and null returned, so an empty err tells this case apart from a failed
		// evaluation.
		if(mBlocks.size() > mLogicExpressions.size()){
			engine.report(null , new Long(0), -1, "else => ");
			return mBlocks.lastElement().getChildren();
		}else{
			err.removeAllElements();
			return null;
		}
	}
	public String toString(){
		return mContent;
	}
}
