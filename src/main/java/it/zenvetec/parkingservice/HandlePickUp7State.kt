/*
 * Logs that the pick-up is finished and then goes straight to idle through the doswitch
 * transition.
 */
package it.zenvetec.parkingservice

import it.zenvetec.kactor.ActorBasicFsm
import it.zenvetec.kactor.State

internal class HandlePickUp7State(
    private val fsm: ActorBasicFsm,
) : (State) -> Unit {
    override fun invoke(state: State) {
        state.action { //it:State
			 println("[SERVICE] pickUpRequest finished")
        }
        state.transition(edgeName="goto",targetState="idle",cond=fsm.doswitch())
    }
}
