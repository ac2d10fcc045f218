/*
 * Configures a state that checks the trolley's moveDone reply, arms a local timer with value 200,
 * and waits. When the timer expires, the machine goes on to handleCarEnter6.
 */
package it.zenvetec.parkingservice

import alice.tuprolog.Term
import it.zenvetec.kactor.ActorBasicFsm
import it.zenvetec.kactor.State
import it.zenvetec.kactor.TimerActor

class HandleCarEnter5State ( private val body : ParkingserviceGetBody, private val fsm : ActorBasicFsm) : (State) -> Unit  {
override fun invoke( state : State ) {
state.action { //it:State
						    val MOVE = "moveDone(MOVE,RESULT)"
				    		val MOVESTATUS = "moveDone(MOVE,STATUS)" ;
				    		// The boolean result is discarded, so the timer is armed whatever the
				    		// content.
				    		fsm.checkMsgContent( 
				    			Term.createTerm(MOVE) , Term.createTerm(MOVESTATUS) , 
				    			body.parkingservice.currentMsg.msgContent()     )
				    		// arm the local timeout that leads to handleCarEnter6
				    		fsm.setStateTimer( TimerActor("timer_handleCarEnter5", 
				    			state.scope, fsm.context!!, "local_tout_parkingservice_handleCarEnter5", 200 ) )
						}
					state.transition("t2d9","handleCarEnter6", fsm.whenTimeout("local_tout_parkingservice_handleCarEnter5") )
					// A carEnter or pickUpRequest request arriving before the timeout jumps
					// straight to its handling state.
					state.transition("t2d10","handleCarEnter1", fsm.whenRequest("carEnter") )
					state.transition("t2d11","handlePickUp1", fsm.whenRequest("pickUpRequest") )
}
}
