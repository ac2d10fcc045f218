/*
 * Continues a pick-up after the trolley reached the slot by asking it for moveToOut. It then waits
 * for moveDone, which leads to handlePickUp5, or moveError, which leads to idle.
 */
package it.zenvetec.parkingservice

import alice.tuprolog.Term
import it.zenvetec.kactor.ActorBasicFsm
import it.zenvetec.kactor.State

internal class HandlePickUp4State(
    private val body: ParkingserviceGetBody,
    private val fsm: ActorBasicFsm,
) : (State) -> Unit {
    override fun invoke(state: State) {
        state.action { //it:State
			 // The same moveDone pattern is checked against the content of the message that led
			 // here, so moveToOut is sent only when that message is a moveDone.
			 if( fsm.checkMsgContent( Term.createTerm("moveDone(MOVE,RESULT)"), 
					Term.createTerm("moveDone(MOVE,RESULT)"), 
					body.parkingservice.currentMsg.msgContent() ) ) { 
			fsm.request("moveToOut","moveToOut(X)","trolley")	
			} 
        }
        state.transition(edgeName="t3c17",targetState="handlePickUp5",cond=fsm.whenReply("moveDone"))
        state.transition(edgeName="t3c18",targetState="idle",cond=fsm.whenReply("moveError"))
    }
}
