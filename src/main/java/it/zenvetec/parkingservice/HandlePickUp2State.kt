/*
 * Decides a pick-up from the sonar reply of the sensor named distance. If the trolley is not
 * stopped and the reading is above Values.sonarThreshold, it frees the slot holding the request's
 * token and moves on to handlePickUp3. In every other case it answers the pickUpRequest with an
 * error and returns to idle. The body's slotNum carries the outcome to the two guarded
 * transitions, with -1 meaning failure.
 */
package it.zenvetec.parkingservice

import alice.tuprolog.Term
import eu.talnodor.domain.ParkingState
import eu.talnodor.sensors.Values
import it.zenvetec.kactor.ActorBasicFsm
import it.zenvetec.kactor.State

class HandlePickUp2State ( private val body : ParkingserviceGetBody, private val fsm : ActorBasicFsm) : (State) -> Unit  {
override fun invoke( state : State ) {
			state.action { //it:State
				if( fsm.checkMsgContent( Term.createTerm("sensorValue(VALUE,SENSORNAME)"), Term.createTerm("sensorValue(DISTANCE,distance)"),
				               body.parkingservice.currentMsg.msgContent()) ) { //set msgArgList
					var sonarState : Int = 0
					sonarState = fsm.payloadArg(0).toInt() 
					// The trolley's state comes from a GET on the body's CoapClient; a missing
					// response gives an empty string, which does not count as stopped.
					var trolleyState : String = body.trolley.element.get()?.responseText ?: ""
					// Reset first, so every path that finds no slot leaves -1 for the transition
					// back to idle.
					body.slotNum.element = -1
					if( trolleyState != ("stopped") ){
						if( sonarState > Values.sonarThreshold ){
							val parkingState : ParkingState = ParkingState()
							for(  i in 1..6  ){
								// The first slot from 1 to 6 whose token matches wins and is
								// cleared; for example, a token held by slot 4 gives slotNum 4.
								if( parkingState.get(i).token == body.tokenId.element ) {
									body.slotNum.element = i
									println( "${body.tokenId.element} corresponds to slot ${body.slotNum.element}" ) 
									parkingState.update(i, false, "")
									break
								}
								else continue    
							}
							if( body.slotNum.element ==-1 ) { println( "WRONGTOKEN" ) 
							fsm.answer("pickUpRequest", "error", "error(wrongtoken)"   )  
							}
						}
						else{ println( "OUTDOORBUSY" ) 
							fsm.answer("pickUpRequest", "error", "error(outdoorbusy)"   )  
						}
					}
					else{ fsm.answer("pickUpRequest", "error", "error(trolleystopped)"   )  
					}
				}
			}
			state.transition( edgeName="goto",targetState="idle", cond=fsm.doswitchGuarded({body.slotNum.element==-1}) )
			state.transition( edgeName="goto",targetState="handlePickUp3", cond=fsm.doswitchGuarded({body.slotNum.element != -1}) )
}
}
