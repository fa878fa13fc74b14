/*
 * Runs a manual verification over two calls to run, with mInProgress marking the call that waits.
 * The first call finishes at once when the environment suppresses manual steps; otherwise it sends
 * the details to the server, sets engine state 3 and returns false. The next call copies the
 * engine's manual result into result, clears the flag and returns true.
 */
package welrivia.cats.gpstl;

import welrivia.cats.te.PlatformObjects;
import welrivia.cats.te.Test;

public class StlOpManualVerify extends StlOp {
	String mDetails = null;
	boolean mInProgress = false;
	public StlOpManualVerify(String details){
		super("manual_verify");
		mDetails = details;
	}
	public String getDetails(){
		return mDetails;
	}
	public String parse(StlDictionary dic, PlatformObjects objs){
		return "OK";
	}
	public String toString(){
		return "manual_verify {\n"+ mDetails+ "\n}";
	}
	@Override
	public boolean run( Test.TEngineThread engine , String step, Long time, Test.RunResult result) {
		if(mInProgress){
			result.setResult(engine.getManualResult().getResult(), engine.getManualResult().getMsg());
			mInProgress = false;
			return true;
		}else{
			mInProgress = true;
			if(engine.getEnv().isManualSupporesed()){
				result.setResult(0, "execute=> manual suppressed");
				engine.logMsg(step, getTime(), 0, 0, toString(), "manual supporessed" );
				mInProgress = false;
				return true;
			}
			engine.getServer().request_verification(engine.getTransID() , getDetails());
			// wait for the manual verification result
			engine.setState(3);
			result.setResult(0, "manual verify completed");
			return false;

		}
	}
}
