/*
 * Weight actor that stores the value from each matching setValue dispatch and answers every
 * getValue request with sensorValue(W,weight). Unlike the thermometer, it emits no events, and
 * each handled message leads straight back to idle.
 */
package it.zenvetec.weight

import alice.tuprolog.Term
import it.zenvetec.kactor.ActorBasicFsm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.ObsoleteCoroutinesApi

class Weight(name: String, scope: CoroutineScope) : ActorBasicFsm(name, scope = scope ) {

    override fun getInitialState() : String{
        return "s0"
    }@ObsoleteCoroutinesApi @ExperimentalCoroutinesApi override fun getBody() : (ActorBasicFsm.() -> Unit){
		// The weight on the indoor platform, 0 before any setValue.
		var weight = 0
		return { //this:ActionBasciFsm
				state("s0") { //this:State
					action { //it:State
						println("Weight init")
					}
					 transition(edgeName="goto",targetState="idle",cond=doswitch() )
				}	 
				state("idle") { //this:State
					action { //it:State
					}
					 transition(edgeName="t061",targetState="handleRequest",cond=whenRequest("getValue"))
					transition(edgeName="t062",targetState="handleSetValue",cond=whenDispatch("setValue"))
				}	 
				state("handleRequest") { //this:State
					action { //it:State
						// This is the reply that parkingservice's handleEnterRequest1 waits for;
						// for example, after a test sets the weight to 80, the content is
						// sensorValue(80,weight).
						answer("getValue", "sensorValue", "sensorValue($weight,weight)"   
						)
					}
					 transition( edgeName="goto",targetState="idle", cond=doswitch() )
				}	 
				state("handleSetValue") { //this:State
					action { //it:State
						if( checkMsgContent( Term.createTerm("sensorValue(VALUE,SENSORNAME)"), Term.createTerm("sensorValue(WEIGHT,weight)"), 
						                       currentMsg.msgContent()) ) { 
								// Only an integer argument parses; any other text throws
								// NumberFormatException inside the action.
								weight=Integer.parseInt("${payloadArg(0)}")
						}
					}
					 transition( edgeName="goto",targetState="idle", cond=doswitch() )
				}	 
		}
    }
}
