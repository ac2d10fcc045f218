/*
 * Marks the resource as handleEnterRequest1, sends a getValue request to the weight actor, and
 * moves to handleEnterRequest2 once a sensorValue reply arrives.
 */
package it.zenvetec.parkingservice

import it.zenvetec.kactor.ActorBasicFsm
import it.zenvetec.kactor.State

internal class HandleEnterRequest1State(
    private val fsm: ActorBasicFsm,
) : (State) -> Unit {
    override fun invoke(state: State) {
        state.action { //it:State
            fsm.updateResourceRep("handleEnterRequest1")
			
			    println("handleEnterRequest1")
				
			    fsm.request("getValue", "getValue(_)" ,"weight" )  
        }
        state.transition(edgeName="t1a3",targetState="handleEnterRequest2",cond=fsm.whenReply("sensorValue"))
    }
}
