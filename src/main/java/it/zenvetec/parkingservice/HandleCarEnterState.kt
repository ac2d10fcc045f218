/*
 * Checks a car entry against the weight reading. The stored slot must be between 1 and 6, reserved
 * and still without a token, the weight must exceed the threshold, and the trolley must not be
 * stopped. On success it builds a token, saves it on the slot and replies with it. Each failure
 * sets the shared error flag and replies with an error, and that flag then picks idle or
 * handleCarEnter3.
 */
package it.zenvetec.parkingservice

import alice.tuprolog.Term
import eu.talnodor.domain.ParkingState
import eu.talnodor.sensors.Values
import it.zenvetec.kactor.ActorBasicFsm
import java.security.SecureRandom

internal class HandleCarEnterState(private val parent: ParkingserviceGetBody, private val fsm: ActorBasicFsm) : (it.zenvetec.kactor.State) -> Unit { 
	override fun invoke(state: it.zenvetec.kactor.State) {
		state.action {
			println("In handleCarEnter")
			val MsgMV = Term.createTerm("sensorValue(VALUE,SENSORNAME)")
			val sensorValueTesto = Term.createTerm("sensorValue(WEIGHT,weight)")
					if(fsm.checkMsgContent(MsgMV, sensorValueTesto, parent.parkingservice.currentMsg.msgContent())){
						val weight = fsm.payloadArg(0).toInt()

					//Valori necessari per l'enter di un carro nel parcheggio
					val trolleyState = parent.trolley.element.get()?.responseText
					val parkingState = ParkingState()
					
					// A slot that already holds a token is refused, so each reservation yields at
					// most one token.
					if (parent.slotNum.element < 1 || parent.slotNum.element > 6 || !parkingState.get(parent.slotNum.element).reserved || parkingState.get(parent.slotNum.element).token != ""){
						parent.error.element = true
						fsm.answer("carEnter","error","error(valuesnotvalid)")
					}else{
						
								// Here a weight above the threshold counts as a car being present;
								// otherwise the reply is indoorempty.
								if (weight > Values.weightThreshold) { 
									if(trolleyState != "stopped"){
										// The token is "t", then the slot number, then 10 random
										// characters drawn from 62 letters and digits, so slot 3
										// gives a 12-character token starting with t3.
										fun generateTokenId(): String {
											val STRING_LENGTH = 10
											val charPool: List<Char> = ('a'..'z') + ('A'..'Z') + ('0'..'9')
											val secureRandom = SecureRandom()
											return (1..STRING_LENGTH)
												.map { secureRandom.nextInt(charPool.size) }
												.map { charPool[it] }
												.joinToString("")
										}
										// Genera e assegna il token
										parent.tokenId.element = "t" + parent.slotNum.element + generateTokenId()
										// Salva il token nel sistema
										if (parkingState.get(parent.slotNum.element).token == "") {
											parkingState.update(parent.slotNum.element, reservation = true, token = parent.tokenId.element)
										}
										parent.error.element = false
										println("[SERVICE] Generated TOKENID: ${parent.tokenId.element}")
										fsm.updateResourceRep("handleCarEnter")
										fsm.answer("carEnter", "token", "token(${parent.tokenId.element})")
									}else{
										parent.error.element = true
										fsm.answer("carEnter", "error", "error(trolleystopped)")
									}
										
								} else {
		
									parent.error.element = true
									fsm.answer("carEnter", "error", "error(indoorempty)")
								}
					 
					}
		 
		 				
				}
		}
		 state.transition( edgeName="goto",targetState="idle", cond=fsm.doswitchGuarded({parent.error.element}) )
		state.transition( edgeName="goto",targetState="handleCarEnter3", cond=fsm.doswitchGuarded({! parent.error.element}) )
	}
	
}
