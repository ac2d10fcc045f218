/*
 * Configures a state that sends the trolley to the planned slot, but only when checkMsgContent
 * returns true for the current message's content. A later moveDone reply advances the machine, and
 * a moveError reply returns it to idle.
 */
package it.zenvetec.parkingservice

import alice.tuprolog.Term
import it.zenvetec.kactor.ActorBasicFsm
import it.zenvetec.kactor.State

class HandleCarEnter4State ( private val body : ParkingserviceGetBody, private val fsm : ActorBasicFsm) : (State) -> Unit  {
override fun invoke( state : State ) {
state.action { //it:State
						    val MOVE = "moveDone(MOVE,RESULT)"
				    		val MOVESTATUS = "moveDone(MOVE,STATUS)" ;
				    		if( fsm.checkMsgContent( 
				    			Term.createTerm(MOVE) , Term.createTerm(MOVESTATUS) , 
				    			body.parkingservice.currentMsg.msgContent()     ) ){   
				    			// The slot number comes from the shared body's slotNum element and
				    			// is formatted into the request term.
				    			val plannedSlot = "${body.slotNum.element}"
				    			fsm.request("moveToSlotIn", "moveToSlotIn($plannedSlot)" ,"trolley" )  
				    		}   
						}
					state.transition("t2c7","handleCarEnter5", fsm.whenReply("moveDone") )
					state.transition("t2c8","idle", fsm.whenReply("moveError") )
}
}
