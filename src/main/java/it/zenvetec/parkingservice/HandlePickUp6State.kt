/*
 * Sends the trolley home with a moveToHome request. A moveDone reply leads to handlePickUp7, and a
 * moveError reply leads back to idle.
 */
package it.zenvetec.parkingservice

import it.zenvetec.kactor.ActorBasicFsm
import it.zenvetec.kactor.State

internal class HandlePickUp6State(
    private val fsm: ActorBasicFsm,
) : (State) -> Unit {
    override fun invoke(state: State) {
        state.action { //it:State
			println("[SERVICE] sending moveToHome")
			fsm.request("moveToHome","moveToHome(X)","trolley")	     
        }
        state.transition(edgeName="t3e22",targetState="handlePickUp7",cond=fsm.whenReply("moveDone"))
        state.transition(edgeName="t3e23",targetState="idle",cond=fsm.whenReply("moveError"))
    }
}
