package it.zenvetec.parkingservice

import it.zenvetec.kactor.ActorBasicFsm
import kotlin.jvm.internal.Ref

/**
 * The Ref holders let every state body read and update the same slotNum, trolley, tokenId and
 * error values across states.
 */
class ParkingserviceGetBody1(val parkingservice : Parkingservice, val slotNum: Ref.IntRef, val trolley : Ref.ObjectRef<String?>, val tokenId : Ref.ObjectRef<Int?>, val error : Ref.BooleanRef ) : (ActorBasicFsm)->Unit{

		/**
		 * Each name must match the targets used in transitions, such as idle or handleCarEnter4.
		 */
		override fun invoke(fsm: ActorBasicFsm){
			 fsm.state("s0", 		    ParkingserviceGetBody11(fsm) )
			 
			 fsm.state("idle", 		    ParkingserviceGetBody12(fsm)     )
			 
			 fsm.state("handleEnterRequest1", 		    ParkingserviceGetBody13(fsm)     )
			 
			 // Bodies given this share those Ref values; bodies given only fsm have no access to
			 // them through this class.
			 fsm.state("handleEnterRequest2", 		    ParkingserviceGetBody14(this,fsm)     )
			 
			 fsm.state("handleCarEnter1", 		    ParkingserviceGetBody15(this,fsm)     )
			 
			 fsm.state("handleCarEnter2", 		    ParkingserviceGetBody16(this,fsm)     )
			 
			 fsm.state("handleCarEnter3", 		    ParkingserviceGetBody17(fsm)     )
			 
			 fsm.state("handleCarEnter4", 		    ParkingserviceGetBody18(this,fsm)     )
			 
			 fsm.state("handleCarEnter5", 		    ParkingserviceGetBody19(this,fsm)     )
			 
			 fsm.state("handleCarEnter6", 		    ParkingserviceGetBody110(fsm)     )
			 
			 fsm.state("handleCarEnter7", 		    ParkingserviceGetBody111(fsm)     )
			 
			 fsm.state("handlePickUp1", 		    ParkingserviceGetBody112(this,fsm)     )
			 
			 fsm.state("handlePickUp2", 		    ParkingserviceGetBody113(this,fsm)     )
			 
			 fsm.state("handlePickUp3", 		    ParkingserviceGetBody114(this,fsm)     )
			 
			 fsm.state("handlePickUp4", 		    ParkingserviceGetBody115(this,fsm)     )
			 
			 fsm.state("handlePickUp5", 		    ParkingserviceGetBody116(this,fsm)     )
			 
			 fsm.state("handlePickUp6", 		    ParkingserviceGetBody117(fsm)     )
			 
			 fsm.state("handlePickUp7", 		    ParkingserviceGetBody118(fsm)     )
		}
}
