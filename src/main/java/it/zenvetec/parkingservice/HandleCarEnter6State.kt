/*
 * Sends the trolley a moveToHome request, then waits for its reply: moveDone leads on to
 * handleCarEnter7, while moveError returns to idle.
 */
package it.zenvetec.parkingservice

import it.zenvetec.kactor.ActorBasicFsm
import it.zenvetec.kactor.State

class HandleCarEnter6State ( private val fsm : ActorBasicFsm) : (State) -> Unit  {
override fun invoke( state : State ) {
			state.action { //it:State
				fsm.request("moveToHome", "moveToHome(X)" ,"trolley" )  
			}
			state.transition(edgeName="t2e12",targetState="handleCarEnter7",cond=fsm.whenReply("moveDone"))
			state.transition(edgeName="t2e13",targetState="idle",cond=fsm.whenReply("moveError"))
}
}
