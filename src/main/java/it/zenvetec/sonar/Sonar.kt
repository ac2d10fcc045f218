/*
 * A state-machine actor keeps the latest sonar distance: from idle it answers "getValue" requests
 * with it, and on "setValue" dispatches stores a new reading, emitting an event when it crosses
 * Values.sonarThreshold. Each handling state switches straight back to idle.
 */
package it.zenvetec.sonar

import alice.tuprolog.Term
import eu.talnodor.sensors.Values
import it.zenvetec.kactor.ActorBasicFsm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.ObsoleteCoroutinesApi

class Sonar(name: String, scope: CoroutineScope) : ActorBasicFsm(name, scope = scope ) {

    override fun getInitialState() : String{
        return "s0"
    }@ObsoleteCoroutinesApi @ExperimentalCoroutinesApi override fun getBody() : (ActorBasicFsm.() -> Unit){
		// Captured by the state lambdas, distance and oldDistance persist across messages; both
		// start at 0.
		var distance = 0
		var oldDistance = 0
		return { //this:ActionBasciFsm
				state("s0") { //this:State
					action { //it:State
						println("Sonar init")
					}
					 transition(edgeName="goto",targetState="idle",cond=doswitch() )
				}	 
				state("idle") { //this:State
					action { //it:State
					}
					 transition(edgeName="t051",targetState="handleRequest",cond=whenRequest("getValue"))
					transition(edgeName="t052",targetState="handleSetValue",cond=whenDispatch("setValue"))
				}	 
				state("handleRequest") { //this:State
					action { //it:State
						answer("getValue", "sensorValue", "sensorValue($distance,distance)"   
						)
					}
					 transition( edgeName="goto",targetState="idle", cond=doswitch() )
				}	 
				state("handleSetValue") { //this:State
					action { //it:State
						// Only content matching the sensorValue(DISTANCE,distance) template is
						// handled; other content changes nothing.
						if( checkMsgContent( Term.createTerm("sensorValue(VALUE,SENSORNAME)"), Term.createTerm("sensorValue(DISTANCE,distance)"), 
						                       currentMsg.msgContent()) ) { 
								// A non-integer payload makes parseInt throw.
								distance=Integer.parseInt("${payloadArg(0)}")
								// With a threshold of 10, readings 5 then 20 emit carLeftOutdoor
								// once; a following 25 emits nothing.
								if(distance > Values.sonarThreshold && oldDistance <= Values.sonarThreshold){
									emit("carLeftOutdoor", "carLeftOutdoor(_)" ) ; 
								}
								if(distance <= Values.sonarThreshold && oldDistance > Values.sonarThreshold){
									emit("carArrivedIndoor", "carArrivedIndoor(_)" )
								}
								// remember the last reading so only threshold crossings are emitted
								oldDistance = distance
						}
					}
					 transition( edgeName="goto",targetState="idle", cond=doswitch() )
				}	 
		}
    }
}
