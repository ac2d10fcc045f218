/*
 * Builds the parking service's state machine by registering each named state with the fsm, backed
 * by its own state class. States that pass data along get this body, whose Ref fields (slot
 * number, trolley client, token and error flag) carry values from one state to the next. For
 * example, handlePickUp1 stores tokenId, and handlePickUp2 reads it and sets slotNum.
 */
package it.zenvetec.parkingservice

import it.zenvetec.kactor.ActorBasicFsm
import kotlin.jvm.internal.Ref
import org.eclipse.californium.core.CoapClient

class ParkingserviceGetBody(val parkingservice : Parkingservice, val slotNum: Ref.IntRef, val trolley : Ref.ObjectRef<CoapClient>, val tokenId : Ref.ObjectRef<String>, val error : Ref.BooleanRef ) : (ActorBasicFsm)->Unit{

		override fun invoke(fsm: ActorBasicFsm){
			 // These names are the strings that transitions in the state classes target; for
			 // example, handleCarEnter6 leads to handleCarEnter7 or idle.
			 fsm.state("s0", 		    S0State(fsm) )
			 
			 fsm.state("idle", 		    IdleState(fsm)     )
			 
			 fsm.state("handleEnterRequest1", 		    HandleEnterRequest1State(fsm)     )
			 
			 fsm.state("handleEnterRequest2", 		    EnterRequestState(this,fsm)     )
			 
			 fsm.state("handleCarEnter1", 		    CarEnterState(this,fsm)     )
			 
			 fsm.state("handleCarEnter2", 		    HandleCarEnterState(this,fsm)     )
			 
			 fsm.state("handleCarEnter3", 		    HandleCarEnter3State(fsm)     )
			 
			 fsm.state("handleCarEnter4", 		    HandleCarEnter4State(this,fsm)     )
			 
			 fsm.state("handleCarEnter5", 		    HandleCarEnter5State(this,fsm)     )
			 
			 fsm.state("handleCarEnter6", 		    HandleCarEnter6State(fsm)     )
			 
			 fsm.state("handleCarEnter7", 		    HandleCarEnter7State(fsm)     )
			 
			 fsm.state("handlePickUp1", 		    HandlePickUp1State(this,fsm)     )
			 
			 fsm.state("handlePickUp2", 		    HandlePickUp2State(this,fsm)     )
			 
			 fsm.state("handlePickUp3", 		    HandlePickUp3State(this,fsm)     )
			 
			 fsm.state("handlePickUp4", 		    HandlePickUp4State(this,fsm)     )
			 
			 fsm.state("handlePickUp5", 		    HandlePickUp5State(this,fsm)     )
			 
			 fsm.state("handlePickUp6", 		    HandlePickUp6State(fsm)     )
			 
			 fsm.state("handlePickUp7", 		    HandlePickUp7State(fsm)     )
		}
}
