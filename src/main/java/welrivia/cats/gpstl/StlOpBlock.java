/*
 * Runs a block of steps over several calls: the first call fetches the step list from getAllSteps
 * and caches it, and each later call resumes at mNextStep. A call reports comments and registers
 * objects and vectors until it reaches a test step, runs that one step under the dependency and
 * failure rules, and stops. run returns false while steps remain and true once the block is done
 * or aborted, so the caller repeats run until it gets true. mSteps, mStep and mNextStep hold the
 * position between calls.
 */
package welrivia.cats.gpstl;

import welrivia.cats.te.Test;

import java.util.Vector;

public abstract class StlOpBlock extends StlOp
{
	Vector<StlBaseElement>	mSteps = null;
	StlTestStep				mStep = null;
	int						mNextStep = 0;
	
	public StlOpBlock(String type)
	{
		super(type);
	}	

	public abstract Vector<StlBaseElement> getAllSteps( Test.TEngineThread engine, Vector<String> err );
	
	public boolean run( Test.TEngineThread engine, String step, Long time, Test.RunResult result )
	{
		boolean print = false;
		
		Vector<String> err = new Vector<String>();
		
		if ( mSteps == null )
		{
			mSteps = getAllSteps( engine, err );
			// A null list counts as a pass with no steps when no error was given, and otherwise as
			// a fatal -4 with the first error message; mSteps stays null either way, so a later
			// call asks getAllSteps again.
			if ( mSteps == null )
			{
				if ( err.isEmpty() == true )
				{
					result.setResult( 0, "OK: no steps" );
					return true;
				}

				result.setResult( -4, "Fatal error: " + err.firstElement() );
				return true;
			}
			
			mNextStep = 0;
		}
		
		// in case of complete the whole steps, the next step won't be in the step vector
		if ( mNextStep < mSteps.size() )
		{
			// Non-test elements reach the index update at the end of the loop body and the loop
			// goes on; every test-step path breaks or returns, so one call runs at most one test
			// step.
			for ( int j = mNextStep; j < mSteps.size(); j++ )
			{
				StlBaseElement elem = mSteps.elementAt( j );
				
				if ( elem instanceof StlComments )
				{
					engine.report( null, getTime(), -1, elem.getContent() );
				}
				
				else if ( elem instanceof StlTestStep )
				{
					mStep = (StlTestStep)elem;
					
					StlDependants dep = mStep.getDependants();
					Boolean gan = null;
					// No dependants means the step is unblocked; otherwise engine.doIt decides,
					// and a null answer means the dependency could not be evaluated.
					if ( dep != null )
						gan = engine.doIt( dep, err );
					else
						gan = new Boolean( true );

					if ( gan == null )
					{
						if ( print )
							System.out.println( "StlOpBlock.run: >>>>>> null gan: " + err.firstElement() );
						
						engine.report( mStep.toString(), getTime(), 2, "can't get dependency: " + err.firstElement() );
						engine.finish( getTime(), 2, "testing interrupted due to fatal error: can't get dependency - " + err.firstElement() );
						result.setResult( -4, "testing interrupted due to fatal error: can't get dependency - " + err.firstElement() );
						return true;
					}

					if ( gan == false )
					{
						// A blocked step is skipped without running, and false is stored under its
						// label in the same dependency map that finished steps write their outcome
						// to.
						String label = mStep.getLabel();
						if ( label != null )
							engine.getDependancy().put( label, false );
						
						engine.report( mStep.toString(), getTime(), 2, "blocked by previous steps" );
						mNextStep = j + 1;
						break;						
					}
					
					result.clear();
					boolean done = mStep.run( engine, time, result );
					if ( result.isStop() || result.isStopCase() )
					{						
						return true;
					}
					
					if ( result.isBreak() )
					{
						// A serial block consumes the break and reports OK; any other block passes
						// the break result up unchanged.
						if ( this instanceof StlOpSerial )
							result.setResult( 0, "OK" );
						return true;
					}

					if ( done )
					{
						mNextStep = j + 1;
										
						// nested blocks report their own steps
						if ( !( mStep.isParallel() || mStep.isSerial() || mStep.isIf() ) )
            			{
            				engine.report( mStep.toString(), getTime(), result.getResult(), result.getMsg() );
            			}

						if (mStep.isVerify())
						{
							System.out.println("StlOpBlock.run: isVerify => "+ mStep.toString());
						}

						// && binds tighter than ||, so the verify rule covers only verify steps;
						// this test-level check comes first, so a failing step that is both fatal
						// and critical ends with -4, not -6.
						if ( result.getResult() != 0 &&
								( mStep.isFatal() || 
										engine.getEnv().terminateTestUponFailure() || 
										mStep.isVerify() && engine.getEnv().terminateTestUponVerifyFailure()) )
						{
							result.setResult( -4, result.getMsg() );
							return true;
						}
						
						if ( result.getResult() != 0 &&
								( mStep.isCritical() || 
										engine.getEnv().terminateCaseUponFailure() || 
										mStep.isVerify() && engine.getEnv().terminateCaseUponVerifyFailure() ) )
						{
							result.setResult( -6, result.getMsg() );
							return true;
						}
		
						// Only steps that triggered neither termination rule record their outcome
						// here; the stored flag is true exactly when the result code is 0.
						String label = mStep.getLabel();
						if ( label != null )
							engine.getDependancy().put( label, result.getResult() == 0 );
		
						engine.addLabel( engine.getCase().getName(), result.getResult() == 0 );
						
						// step by step ?						
						if ( engine.isAutoMode() == false )
						{
							// pause until the next step is confirmed
							engine.setState( 1 );

							// continue or pause					
							if ( mNextStep < mSteps.size() )
							{
								// The next element is named as suite::case::element, e.g. S::C::x,
								// and any reply other than OK aborts the block with -4.
								String ret = 
									engine.getServer().request_to_continue(
										engine.getTransID(), engine.getSuite().getName() + "::" + 
										engine.getCase().getName() + "::" + mSteps.elementAt( mNextStep ).toString() );
					
								if ( ret.equals( "OK" ) != true )
								{
									engine.report( mStep.toString(), getTime(), 2, "request to continue failed " + ret );
									result.setResult( -4, "request to continue failed " + ret );
									return true;
								}
							}
						}
						break;
					} // done
					else
					{
						// An unfinished step, such as a manual step still waiting for its result,
						// keeps mNextStep at j so the next call runs the same step again.
						mNextStep = j;
						break;						
					}
				} // StlTeststep
				
				else if ( elem instanceof StlObject )
				{
					StlObject var = (StlObject)elem;
					// The object goes into the dictionary before its entity is resolved, since
					// getPhysicalEntity is handed that same dictionary.
					engine.getDic().put( var.getName(), var );
					
					// also get object and define on the lab
					String obj = engine.getConfig().getPhysicalEntity( var.getName(), engine.getDic(), engine.getObjs(), err );
					if ( obj == null )
					{
						engine.report( null, getTime(), 2, "can't get physical entity for object " + var.getName() + ": " + err.toString() );
						engine.finish( getTime(), 2, "can't get physical entity for object " + var.getName() + ": " + err.toString() );
						result.setResult( -4,
							"can't get physical entity for object " + var.getName() + ": " + err.toString() );
						return true;
					}
					
					String ret = engine.getLab().define( engine.getTransID(), obj );
					if ( ret.equals( "OK" ) != true )
					{
						engine.report( null, getTime(), 2, "can't define object " + var.getName() + ": " + ret );
						engine.finish( getTime(), 2, "can't get physical entity for object " + var.getName() + ": " + ret );
						result.setResult( -4,
							"can't get physical entity for object " + var.getName() + ": " + err.toString() );
						return true;
					}
					
					engine.report( elem.toString(), getTime(), -1, null );
				}
				
				else if ( elem instanceof StlVector )
				{
					StlVector v = (StlVector)elem;
					engine.getDic().put( v.getName(), v );
					
					engine.report( elem.toString(), getTime(), -1, elem.toString() );
				}
				
				else
				{
					// to handle other type of steps
					engine.report( null, getTime(), 2, "unrecognized step " + elem.toString() );
					engine.finish( getTime(), 2, "unrecognized step " + elem.toString() );
					result.setResult( -4, "unrecognized step " + elem.toString() );
					return true;
				}

				mNextStep = j + 1;
			} // for
		}
			
		if ( mNextStep >= mSteps.size() )
			return true;
		else
			return false;
	}
	
}
