/*
 * Answers an enter request once the weight reading arrives. If the trolley is not stopped and the
 * weight is under the threshold, it reserves the first free slot among 1 to 6 and replies with
 * that slot's number. Otherwise it replies with an error. The reservation carries an empty token,
 * and the car-enter state later requires that before it issues a token. Whatever the outcome, the
 * state switches back to idle.
 */
package it.zenvetec.parkingservice

import alice.tuprolog.Term
import eu.talnodor.domain.ParkingSlotInfo
import eu.talnodor.domain.ParkingState
import eu.talnodor.sensors.Values
import it.zenvetec.kactor.ActorBasicFsm

internal class EnterRequestState(private val parent: ParkingserviceGetBody, private val fsm: ActorBasicFsm) : (it.zenvetec.kactor.State) -> Unit { 
	override fun invoke(state: it.zenvetec.kactor.State) {
		state.action {
	 	println("handleEnterRequest2"); 
		 val MsgMV = Term.createTerm("sensorValue(VALUE,SENSORNAME)")
		  val sensorValueTesto = Term.createTerm("sensorValue(WEIGHT,weight)")
				  
					if(fsm.checkMsgContent(MsgMV, sensorValueTesto, parent.parkingservice.currentMsg.msgContent())){
						// Zero marks that no slot was found, so if all six are reserved the reply
						// is slotNum(0) and nothing is reserved.
						parent.slotNum.element = 0
						
								// Each request reads the trolley state over CoAP, and any response
								// other than "stopped", or none, counts as working.
								val trolleyState = parent.trolley.element.get()?.responseText
								if (trolleyState != "stopped"){
									val weight = fsm.payloadArg(0).toInt()
										if (weight < Values.weightThreshold) {
											// Find the first available parking slot
											val parking = ParkingState()
											val slots = parking.getAll()
											for (i in 1..6) {
												val info: ParkingSlotInfo? = slots[i]
												// Slots missing from the map are skipped in the same
												// way as reserved ones.
												if (info != null && !info.reserved) {
													parent.slotNum.element = i
													break
												}
											}
											// Reserve the slot
											if (parent.slotNum.element > 0) {
												parking.update(parent.slotNum.element, reservation = true, token = "")
											}
											fsm.answer("enterRequest", "slotNum", "slotNum(${parent.slotNum.element})")
											println("[SERVICE] slotNum assigned: ${parent.slotNum.element}")
										} else {
											fsm.answer("enterRequest", "error", "error(weighttoohigh)")
										}
								}else{
									fsm.answer("enterRequest","error","error(trolleystopped)")
								}
							
						
					}
		 fsm.updateResourceRep("handleEnterRequest2")
		}
		state.transition("goto","idle",fsm.doswitch())
	}
}
