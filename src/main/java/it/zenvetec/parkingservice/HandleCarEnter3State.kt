/*
 * Configures a state that asks the trolley actor to move to the entrance and waits for its reply.
 */
package it.zenvetec.parkingservice

import it.zenvetec.kactor.ActorBasicFsm
import it.zenvetec.kactor.State

class HandleCarEnter3State ( private val fsm : ActorBasicFsm) : (State) -> Unit  {
override fun invoke( state : State ) {
state.action { //it:State
						fsm.request("moveToIn", "moveToIn(X)" ,"trolley" )  
						}
					state.transition("t2b5","handleCarEnter4", fsm.whenReply("moveDone") )
					// A moveError reply sends the machine back to idle.
					state.transition("t2b6","idle", fsm.whenReply("moveError") )
}
}
