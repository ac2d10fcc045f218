/*
 * Ends the car-enter chain by printing that it finished, then switches to idle at once without
 * waiting for a message.
 */
package it.zenvetec.parkingservice

import it.zenvetec.kactor.ActorBasicFsm
import it.zenvetec.kactor.State

class HandleCarEnter7State ( private val fsm : ActorBasicFsm) : (State) -> Unit  {
override fun invoke( state : State ) {
			state.action { //it:State
				println("[SERVICE] carEnterRequest finished")
			}
			state.transition( edgeName="goto",targetState="idle", cond=fsm.doswitch() )
}
}
