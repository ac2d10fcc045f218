/*
 * Resting state of the parking service: it publishes idle as the resource representation. The next
 * enterRequest, carEnter or pickUpRequest then starts the first state of its handler.
 */
package it.zenvetec.parkingservice

import it.zenvetec.kactor.ActorBasicFsm
import it.zenvetec.kactor.State

internal class IdleState(
    private val fsm: ActorBasicFsm,
) : (State) -> Unit {
    override fun invoke(state: State) {
        state.action { //it:State
            fsm.updateResourceRep("idle")
        }
        state.transition(edgeName="t00",targetState="handleEnterRequest1",cond=fsm.whenRequest("enterRequest"))
        state.transition(edgeName="t01",targetState="handleCarEnter1",cond=fsm.whenRequest("carEnter"))
        state.transition(edgeName="t02",targetState="handlePickUp1",cond=fsm.whenRequest("pickUpRequest"))
    }
}
