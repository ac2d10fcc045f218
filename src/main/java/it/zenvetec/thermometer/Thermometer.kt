/*
 * Thermometer actor that keeps the last temperature set by a setValue dispatch and answers each
 * getValue request with that temperature. After each matching setValue it emits either aboveTMAX
 * or underTMAX. Each handling state switches straight back to idle, so requests and updates are
 * served one at a time in arrival order.
 */
package it.zenvetec.thermometer

import alice.tuprolog.Term
import eu.talnodor.sensors.Values
import it.zenvetec.kactor.ActorBasicFsm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.ObsoleteCoroutinesApi

class Thermometer(name: String, scope: CoroutineScope) : ActorBasicFsm(name, scope = scope ) {

    override fun getInitialState() : String{
        return "s0"
    }@ObsoleteCoroutinesApi @ExperimentalCoroutinesApi override fun getBody() : (ActorBasicFsm.() -> Unit){
		// The last temperature read, 0 before any setValue.
		var temperature = 0
		return { //this:ActionBasciFsm
				state("s0") { //this:State
					action { //it:State
						println("Thermometer init")
					}
					 transition(edgeName="goto",targetState="idle",cond=doswitch() )
				}	 
				state("idle") { //this:State
					action { //it:State
					}
					 transition(edgeName="t071",targetState="handleRequest",cond=whenRequest("getValue"))
					transition(edgeName="t072",targetState="handleSetValue",cond=whenDispatch("setValue"))
				}	 
				state("handleRequest") { //this:State
					action { //it:State
						// The reply content is sensorValue(T,temperature), which
						// CoapTalkerSensor.respToDoubleValue reads as a Double; for example, 27
						// becomes 27.0.
						answer("getValue", "sensorValue", "sensorValue($temperature,temperature)"   
						)
					}
					 transition( edgeName="goto",targetState="idle", cond=doswitch() )
				}	 
				state("handleSetValue") { //this:State
					action { //it:State
						// The content is matched against sensorValue(TEMPERATURE,temperature), and
						// if that check fails nothing is stored or emitted.
						if( checkMsgContent( Term.createTerm("sensorValue(VALUE,SENSORNAME)"), Term.createTerm("sensorValue(TEMPERATURE,temperature)"), 
						                       currentMsg.msgContent()) ) { 
								// parseInt throws NumberFormatException when the argument is not
								// an integer, such as 27.5.
								temperature=Integer.parseInt("${payloadArg(0)}")
								// Every reading is told, from TMAX up as aboveTMAX, the rule
								// managerservice applies to stopTrolley.
								if(temperature >= Values.TMAX){
									emit("aboveTMAX", "aboveTMAX($temperature)" )
								}else{
									emit("underTMAX", "underTMAX($temperature)" )
								}
						}
					}
					 transition( edgeName="goto",targetState="idle", cond=doswitch() )
				}	 
		}
    }
}
