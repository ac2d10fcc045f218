/*
 * Drives a fan from temperature events: the actor starts in s0, moves to tempLow or tempHigh on
 * the first underTMAX or aboveTMAX event, and then switches between those two states, sending
 * stopFan or startFan to the fan actor on each entry.
 */
package it.zenvetec.sensorservice

import it.zenvetec.kactor.ActorBasicFsm
import kotlinx.coroutines.CoroutineScope

class Sensorservice( name: String, scope: CoroutineScope ) : ActorBasicFsm( name, scope ){

	override fun getInitialState() : String{
		return "s0"
	}
	@kotlinx.coroutines.ObsoleteCoroutinesApi
	@kotlinx.coroutines.ExperimentalCoroutinesApi
	override fun getBody() : (ActorBasicFsm.() -> Unit){
		return { //impl
				// s0 does nothing on entry; it only picks the first state from whichever event
				// arrives first.
				state("s0") { //this:State
					action { //it:State
					}
					 transition(edgeName="t124", targetState="tempLow", cond=whenEvent("underTMAX"))
					transition(edgeName="t125", targetState="tempHigh", cond=whenEvent("aboveTMAX"))
				}
				state("tempLow") { //this:State
					action { //it:State
						forward("stopFan", "stopFan(X)" ,"fan" ) 
					}
					 // Only aboveTMAX leads out of tempLow, so stopFan is sent only on entering
					 // this state.
					 transition(edgeName="t226", targetState="tempHigh", cond=whenEvent("aboveTMAX"))
				}
				state("tempHigh") { //this:State
					action { //it:State
						forward("startFan", "startFan(X)" ,"fan" ) 
					}
					 // Mirrors tempLow: only underTMAX leads back.
					 transition(edgeName="t327", targetState="tempLow", cond=whenEvent("underTMAX"))
				}
			}
	}
}
