/*
 * After a matching moveDone, answers the pending pickUpRequest with ok and forwards startTimer to
 * dtfree, then arms a state timer of 200. If the timer fires first, the machine goes to
 * handlePickUp6 to send the trolley home. A carEnter or pickUpRequest arriving first is handled
 * instead.
 */
package it.zenvetec.parkingservice

import alice.tuprolog.Term
import it.zenvetec.kactor.ActorBasicFsm
import it.zenvetec.kactor.State
import it.zenvetec.kactor.TimerActor

internal class HandlePickUp5State(
    private val body: ParkingserviceGetBody,
    private val fsm: ActorBasicFsm,
) : (State) -> Unit {
    override fun invoke(state: State) {
        state.action { //it:State
			 if( fsm.checkMsgContent( Term.createTerm("moveDone(MOVE,RESULT)"), 
					Term.createTerm("moveDone(MOVE,RESULT)"), 
					body.parkingservice.currentMsg.msgContent() ) ) { 
					
			fsm.answer("pickUpRequest", "pickUpReply", "pickUpReply(ok)"   )  
			fsm.forward("startTimer", "startTimer(X)" ,"dtfree" )  
					
			 println("[SERVICE] received moveDone(moveToOut)")
			} 
			 
			  
			// This timer's event name must equal the one tested by whenTimeout below, or the move
			// home is never reached.
			fsm.stateTimer = TimerActor("timer_handlePickUp5", 
				state.scope, fsm.context!!, "local_tout_parkingservice_handlePickUp5", 200.toLong() )
			
        }
        state.transition(edgeName="t3d19",targetState="handlePickUp6",cond=fsm.whenTimeout("local_tout_parkingservice_handlePickUp5"))   
        state.transition(edgeName="t3d20",targetState="handleCarEnter1",cond=fsm.whenRequest("carEnter"))
        state.transition(edgeName="t3d21",targetState="handlePickUp1",cond=fsm.whenRequest("pickUpRequest"))
    }
}
