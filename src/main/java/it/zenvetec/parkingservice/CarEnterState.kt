/*
 * Starts a car entry: a carEnter(SLOTNUM) message puts its slot number into the shared parent
 * state and sends a getValue request to weight, and the sensorValue reply then leads to
 * handleCarEnter2.
 */
package it.zenvetec.parkingservice

import alice.tuprolog.Term
import it.zenvetec.kactor.ActorBasicFsm

internal class CarEnterState(private val parent: ParkingserviceGetBody, private val fsm: ActorBasicFsm) : (it.zenvetec.kactor.State) -> Unit { 
	override fun invoke(state: it.zenvetec.kactor.State) {
		state.action {
		 	if(fsm.checkMsgContent( Term.createTerm("carEnter(SLOTNUM)"),Term.createTerm("carEnter(SLOTNUM)"), parent.parkingservice.currentMsg.msgContent() ) ) { //set msgArgList
				
				 parent.slotNum.element = fsm.payloadArg(0).toInt()
				 
				 fsm.request("getValue","getValue(_)","weight")
				  
		 	}
		}
		 state.transition(edgeName="t2a4",targetState="handleCarEnter2",cond=fsm.whenReply("sensorValue"))
	}
	
}
