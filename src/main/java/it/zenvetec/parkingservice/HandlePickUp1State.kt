/*
 * Starts a pick-up: for a pickUpRequest(TOKENID) message it asks the sonar for a value, keeps the
 * token in the shared body, then waits for the sensorValue reply to enter handlePickUp2.
 */
package it.zenvetec.parkingservice

import alice.tuprolog.Term
import it.zenvetec.kactor.ActorBasicFsm
import it.zenvetec.kactor.State

class HandlePickUp1State ( private val body : ParkingserviceGetBody, private val fsm : ActorBasicFsm) : (State) -> Unit  {
override fun invoke( state : State ) {
			state.action { //it:State
				// On any other content nothing is sent, yet the state still waits for a
				// sensorValue reply.
				if( fsm.checkMsgContent( Term.createTerm("pickUpRequest(TOKENID)"), Term.createTerm("pickUpRequest(TOKENID)"),
				               body.parkingservice.currentMsg.msgContent()) ) { //set msgArgList
					fsm.request("getValue", "getValue(_)" ,"sonar" )  
					body.tokenId.element = fsm.payloadArg(0)
				}
			}
			state.transition(edgeName="t3a14",targetState="handlePickUp2",cond=fsm.whenReply("sensorValue"))
}
}
