/*
 * Initial state of the parking service: it prints an init line and passes to idle without waiting
 * for any message.
 */
package it.zenvetec.parkingservice

import eu.talnodor.domain.ParkingState
import it.zenvetec.kactor.ActorBasicFsm
import it.zenvetec.kactor.State

class S0State ( private val fsm : ActorBasicFsm) : (State) -> Unit  {
override fun invoke( state : State ) {
			state.action { //it:State
				println("Service init")
				ParkingState()
			}
			state.transition( edgeName="goto",targetState="idle", cond=fsm.doswitch() )
}
}
