package it.zenvetec.parkingservice

import it.zenvetec.kactor.ActorBasicFsm
import kotlin.jvm.internal.Ref
import org.eclipse.californium.core.CoapClient

/**
 * The Ref holders let every state body read and update the same slotNum, trolley, tokenId and
 * error values across states.
 */
class ParkingserviceGetBody1(val parkingservice : Parkingservice, val slotNum: Ref.IntRef, val trolley : Ref.ObjectRef<CoapClient>, val tokenId : Ref.ObjectRef<String>, val error : Ref.BooleanRef ) : (ActorBasicFsm)->Unit{

		/**
		 * Each name must match the targets used in transitions, such as idle or handleCarEnter4.
		 */
		override fun invoke(fsm: ActorBasicFsm){
			 fsm.state("s0", 		    ParkingserviceGetBody11(fsm) )
			 
			 fsm.state("idle", 		    BodyState2(fsm)     )
			 
			 fsm.state("handleEnterRequest1", 		    BodyState3(fsm)     )
			 
			 // Bodies given this share those Ref values; bodies given only fsm have no access to
			 // them through this class.
			 fsm.state("handleEnterRequest2", 		    EnterRequestState(this,fsm)     )
			 
			 fsm.state("handleCarEnter1", 		    CarEnterState(this,fsm)     )
			 
			 fsm.state("handleCarEnter2", 		    HandleCarEnterState(this,fsm)     )
			 
			 fsm.state("handleCarEnter3", 		    ParkingserviceGetBody17(fsm)     )
			 
			 fsm.state("handleCarEnter4", 		    ParkingserviceGetBody18(this,fsm)     )
			 
			 fsm.state("handleCarEnter5", 		    ParkingserviceGetBody19(this,fsm)     )
			 
			 fsm.state("handleCarEnter6", 		    ParkingserviceGetBody110(fsm)     )
			 
			 fsm.state("handleCarEnter7", 		    ParkingserviceGetBody111(fsm)     )
			 
			 fsm.state("handlePickUp1", 		    ParkingserviceGetBody112(this,fsm)     )
			 
			 fsm.state("handlePickUp2", 		    ParkingserviceGetBody113(this,fsm)     )
			 
			 fsm.state("handlePickUp3", 		    BodyState14(this,fsm)     )
			 
			 fsm.state("handlePickUp4", 		    BodyState15(this,fsm)     )
			 
			 fsm.state("handlePickUp5", 		    BodyState16(this,fsm)     )
			 
			 fsm.state("handlePickUp6", 		    BodyState17(fsm)     )
			 
			 fsm.state("handlePickUp7", 		    BodyState18(fsm)     )
		}
}
