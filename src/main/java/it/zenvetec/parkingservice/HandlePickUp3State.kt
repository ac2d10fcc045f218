/*
 * Asks the trolley to move to the slot out, using the slot number held in the shared body. A
 * moveDone reply continues the pick-up in handlePickUp4, and a moveError reply returns to idle.
 */
package it.zenvetec.parkingservice

import it.zenvetec.kactor.ActorBasicFsm
import it.zenvetec.kactor.State

internal class HandlePickUp3State(
    private val body: ParkingserviceGetBody,
    private val fsm: ActorBasicFsm,
) : (State) -> Unit {
    override fun invoke(state: State) {
        state.action { //it:State
			 fsm.request("moveToSlotOut","moveToSlotOut(${body.slotNum.element})","trolley")
        }
        state.transition(edgeName="t3b15",targetState="handlePickUp4",cond=fsm.whenReply("moveDone"))
        state.transition(edgeName="t3b16",targetState="idle",cond=fsm.whenReply("moveError"))
    }
}
