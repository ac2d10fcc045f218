/*
 * Parking service actor built as a finite-state machine. getBody creates shared mutable holders
 * and hands them to ParkingserviceGetBody, which registers its states first; the states declared
 * here then react to dispatches, requests, replies and events from other actors. Car entry and
 * exit requests drive the trolley through request/reply pairs such as moveToEnter and moveToExit,
 * and busy-style events make the service ask the trolley to stop. Pick-up messages record the slot
 * and token in ParkingState and may open door 2 and start the green led; a later timeout clears
 * the slot and may open door 1. The Ref holders carry values from one state's action to later
 * ones.
 */
package it.zenvetec.parkingservice

import alice.tuprolog.Term
import eu.talnodor.domain.ParkingState
import eu.talnodor.sensors.Values
import it.zenvetec.kactor.ActorBasicFsm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.eclipse.californium.core.CoapClient
import kotlin.jvm.internal.Ref

/**
 * name and scope go unchanged to ActorBasicFsm.
 */
class Parkingservice ( name: String, scope: CoroutineScope ) : ActorBasicFsm( name, scope ){

	/**
	 * The machine starts in "s0", which is also the state initError switches back to.
	 */
	override fun getInitialState() : String{
		return "s0"
	}

	@kotlinx.coroutines.ObsoleteCoroutinesApi
	@kotlinx.coroutines.ExperimentalCoroutinesApi
			
	override fun getBody() : (ActorBasicFsm.() -> Unit){
	// Kotlin Ref holders let the returned lambda and ParkingserviceGetBody share and change these
	// values across states, and they are created once per getBody call. IntRef starts at 0 and
	// BooleanRef at false, so slotNum stays 0 until handlePickUp sets it.
	val slotNum = Ref.IntRef()
	val tokenId = Ref.ObjectRef<String>().apply { element = "" }

	val error = Ref.BooleanRef()
	// This holder is only passed to ParkingserviceGetBody; the states below reach the trolley
	// through request messages instead.
	val trolley = Ref.ObjectRef<CoapClient>().apply { element = CoapClient("coap://localhost:8050/ctxservice/trolley") }

		return { //this:ActorBasicFsm
			// Registered first, so these are the states that run where a name repeats below.
			ParkingserviceGetBody(this@Parkingservice, slotNum, trolley, tokenId, error)(this)
			state("idle") { //this:State
				action { //it:State
					println("waiting for calls")
				}
				transition(edgeName="t2e01",targetState="moveToHome",cond=whenDispatch("askForParking"))
				transition(edgeName="t2e02",targetState="initError",cond=whenReply("clientDone"))
			}	 
			state("initError") { //this:State
				action { //it:State
					println("request 'clientDone' failed")
				}
				transition( edgeName="goto",targetState="s0", cond=doswitch() )
			}	 
			state("moveToEnter") { //this:State
				action { //it:State
					// Both the moveDone and moveError replies lead to carEnterFinished, so the
					// result of the move does not change the next state.
					request("moveToEnter", "moveToEnter(X)" ,"trolley" )  
				}
				transition(edgeName="t2e11",targetState="carEnterFinished",cond=whenReply("moveDone"))
				transition(edgeName="goto",targetState="carEnterFinished",cond=whenReply("moveError"))
			}	 
			state("moveToExit") { //this:State
				action { //it:State
					request("moveToExit", "moveToExit(X)" ,"trolley" )  
				}
				// Either reply ends the exit move back in idle.
				transition(edgeName="goto",targetState="idle",cond=whenReply("moveDone"))
				transition(edgeName="goto",targetState="idle",cond=whenReply("moveError"))
			}	 
			state("createParkingTicket") { //this:State
				action { //it:State
					// The reply to this request is matched in handleSonar.
					request("getValue", "getValue(_)" ,"sonar" )  
				}
				transition(edgeName="t2e14",targetState="handleSonar",cond=whenReply("sensorValue"))
			}	 
			state("handleSonar") { //this:State
				action { //it:State
					// The first argument is printed only when the reply content unifies with a
					// sensorValue whose second argument is distance; otherwise nothing is printed,
					// and the state switches to idle either way.
					if( checkMsgContent( Term.createTerm("sensorValue(VALUE,SENSORNAME)"), Term.createTerm("sensorValue(DISTANCE,distance)"),
					               currentMsg.msgContent()) ) { //set msgArgList
						println( payloadArg(0) ) 
					}
				}
				transition( edgeName="goto",targetState="idle", cond=doswitch() )
			}	 
			state("idle") { //this:State
				action { //it:State
					println("waiting for call or trolly move completed")
				}
				transition(edgeName="t3e01",targetState="handleCarExit",cond=whenRequest("carExitRequest"))
				transition(edgeName="t3e02",targetState="handleCarEnter7",cond=whenRequest("carEnterRequest"))
				transition(edgeName="t3e12",targetState="handleMovement",cond=whenEvent("busy"))
				transition(edgeName="t3e13",targetState="handleMovement",cond=whenEvent("indoorbusy"))
				transition(edgeName="t3e13",targetState="handleMovement",cond=whenEvent("outdoorbusy"))
			}	 
			state("handleMovement") { //this:State
				action { //it:State
					// Each of the three checks matches one busy-style event form, so whichever
					// event arrived, one stop request goes to the trolley; the state then waits
					// for the stopped reply.
					if( checkMsgContent( Term.createTerm("busy"), Term.createTerm("busy(X)"),
					               currentMsg.msgContent()) ) { //set msgArgList
						request("stop", "stop(trolley)" ,"trolley" )  
					}
					if( checkMsgContent( Term.createTerm("indoorbusy"), Term.createTerm("indoorbusy(X)"),
					               currentMsg.msgContent()) ) { //set msgArgList
						request("stop", "stop(trolley)" ,"trolley" )  
					}
					if( checkMsgContent( Term.createTerm("outdoorbusy"), Term.createTerm("outdoorbusy(X)"),
					               currentMsg.msgContent()) ) { //set msgArgList
						request("stop", "stop(trolley)" ,"trolley" )  
					}
				}
				transition(edgeName="t3e23",targetState="idle",cond=whenReply("stopped"))
			}	 
			state("handleCarExit") { //this:State
				action { //it:State
					println("[SERVICE] Car Exit")
					// Nothing in this file assigns error, so the reply carries its default false,
					// e.g. carExit(false), unless ParkingserviceGetBody changes it.
					answer("carExitRequest", "carExit", "carExit(${error.element})"   )  
				}
				transition( edgeName="goto",targetState="piattoEsterno", cond=doswitch() )
			}	 
			state("piattoEsterno") { //this:State
				discardMsg = true
				action { //it:State
				}
				transition(edgeName="t3e14",targetState="idle",cond=whenTimeoutMsg("connesso",500, "piattoInterno"))
				transition(edgeName="t3e15",targetState="idle",cond=whenReply("moveError"))
			}	 
			state("handleCarEnter7") { //this:State
				action { //it:State
					println("start carEnterRequest")
					// Unlike the moveToEnter state, a moveError here returns to idle, while
					// moveDone goes on to piattoInterno.
					request("moveToEnter", "moveToEnter(X)" ,"trolley" )  
				}
				transition(edgeName="t3e21",targetState="piattoInterno",cond=whenReply("moveDone"))
				transition(edgeName="t3e22",targetState="idle",cond=whenReply("moveError"))
			}	 
			state("piattoInterno") { //this:State
				discardMsg = true
				action { //it:State
				}
				transition(edgeName="t31e51",targetState="activateWeightSensor",cond=whenTimeoutMsg("connesso",500, "carEnter"))
			}	 
			state("activateWeightSensor") { //this:State
				action { //it:State
					println("activating weight sensor...")
				}
				transition( edgeName="goto",targetState="idle", cond=doswitch() )
			}	 
			state("idle") { //this:State
				action { //it:State
					println("waiting for token message")
				}
				transition(edgeName="t3aev22",targetState="handleWeightSensor",cond=whenEvent("tokenn"))
				transition(edgeName="t3aep22",targetState="handlePickUp1",cond=whenRequest("pickUpRequest"))
			}	 
			state("handleWeightSensor") { //this:State
				action { //it:State
					// The token argument is stored in the shared tokenId, so later states can read
					// it.
					if( checkMsgContent( Term.createTerm("tokenn(TOKENID)"), Term.createTerm("tokenn(TOKENID)"),
					               currentMsg.msgContent()) ) { //set msgArgList
						tokenId.element = payloadArg(0)
						println( tokenId.element ) 
					}
				}
				// Only a token other than "0" switches back to idle; no other transition is
				// declared for this state.
				transition( edgeName="goto",targetState="idle", cond=doswitchGuarded({tokenId.element != ("0") }) )
			}	 
			state("handlePickUp3") { //this:State
				action { //it:State
				}
				transition(edgeName="t3a44",targetState="idle",cond=whenTimeoutMsg("connesso",500, "piattoInterno"))
				transition(edgeName="t3a45",targetState="idle",cond=whenReply("moveError"))
				transition(edgeName="t3a46",targetState="idle",cond=whenReply("moveDone"))
			}	 
			state("idle") { //this:State
				action { //it:State
					println("waiting request")
				}
				transition(edgeName="t31e01",targetState="handlePickUp",cond=whenDispatch("pickUp"))
			}	 
			state("handlePickUp") { //this:State
				action { //it:State
					// For pickUp(3,abc), slotNum becomes 3 and slot 3 is saved as true with token
					// abc. A SLOT that is not an integer makes toInt throw NumberFormatException.
					if( checkMsgContent( Term.createTerm("pickUp(SLOT,TOKEN)"), Term.createTerm("pickUp(SLOT,TOKEN)"),
					               currentMsg.msgContent()) ) { //set msgArgList
						slotNum.element = payloadArg(0).toInt()
						// This local shadows the shared tokenId, so the shared holder keeps its
						// earlier value.
						var tokenId : String = payloadArg(1)
						var parkingState : ParkingState = ParkingState()
						parkingState.update(slotNum.element, true , tokenId)
						parkingState.save()
						var controller  = Controller()
						// Door 2 is set and the led is started only when isDoorUp(2) is false;
						// otherwise only OUTDOORBUSY is printed.
						if( !controller.isDoorUp(2) ){ controller.setDoor(2)
						var greenLed    = ActorGreenLed("led")
						// autoMove is launched on GlobalScope, so it runs apart from this action
						// and the state does not wait for it.
						GlobalScope.launch {  
						greenLed.autoMove(0)
						}
						}
						else println( "OUTDOORBUSY" ) 
					}
				}
				transition(edgeName="t31e23",targetState="piattoInterno2",cond=whenTimeoutMsg("connesso",400, "piattoEsterno"))
				transition(edgeName="t31e24",targetState="idle",cond=whenTimeoutMsg("disconnesso",400, "piattoEsterno"))
				transition(edgeName="t31e25",targetState="idle",cond=whenRequest("error"))
			}	 
			state("piattoInterno2") { //this:State
				action { //it:State
					request("moveToExit", "moveToExit(X)" ,"trolley" )  
				}
				transition(edgeName="t31e34",targetState="activateWeightSensor2",cond=whenReply("moveDone"))
			}	 
			state("activateWeightSensor2") { //this:State
				action { //it:State
					println("activating weight sensor...")
				}
				// This is the only transition, so the state moves on only when the "10000" timeout
				// elapses.
				transition(edgeName="t31e45",targetState="handleWeightSensor2",cond=whenTimeout("10000"))
			}	 
			state("handleWeightSensor2") { //this:State
				action { //it:State
					println("TIMEOUT WEIGHTSENSOR")
					var parkingState : ParkingState = ParkingState()
					// This uses the slotNum written by handlePickUp, so slot 3 from the earlier
					// example is saved as false with an empty token; if no pick-up ran, slot 0 is
					// updated.
					parkingState.update(slotNum.element, false , "")
					parkingState.save()
					var controller  = Controller()
					// This mirrors handlePickUp for door 1: the door is set only when it is not
					// already up, otherwise INDOORBUSY is printed. The trolley is then sent
					// moveToEnter in every case, and the state switches to idle without waiting
					// for the reply.
					if( !controller.isDoorUp(1) ) controller.setDoor(1)
					else println( "INDOORBUSY" ) 
					request("moveToEnter", "moveToEnter(X)" ,"trolley" )  
				}
				transition( edgeName="goto",targetState="idle", cond=doswitch() )
			}	 
		}
	}
}
