/*
 * Runs an actor state machine that keeps one ParkingDevicesStatus snapshot and publishes it as
 * JSON each time it enters idle. Messages received in idle pick a branch: thermometer replies
 * update a sensor measure and answer readStatus; stopTrolley first asks the thermometer and
 * forwards a stop only when hot enough; resumeTrolley forwards and clears the trolley error;
 * events set or clear the outdoor alarm. The update state sends a getValue request and reads
 * trolley and fan state over CoAP. The Gson instance, both CoAP clients and the status object are
 * built once in getBody and shared by all states, and every branch ends back in idle.
 */
package it.zenvetec.managerservice

import alice.tuprolog.Term
import com.google.gson.Gson
import eu.talnodor.FanState
import eu.talnodor.ParkingDevicesStatus
import eu.talnodor.SensorMeasure
import eu.talnodor.TrolleyState
import eu.talnodor.sensors.Values
import it.zenvetec.kactor.ActorBasicFsm
import kotlinx.coroutines.CoroutineScope
import org.eclipse.californium.core.CoapClient

class Managerservice ( name: String, scope: CoroutineScope ) :
	ActorBasicFsm( name, scope ){
 	override fun getInitialState() : String {
		return "s0"
	}
 	@kotlinx.coroutines.ObsoleteCoroutinesApi
	@kotlinx.coroutines.ExperimentalCoroutinesApi
 	override fun getBody() : (ActorBasicFsm.() -> Unit){
		val gson               = Gson()
		// Californium's get() blocks the actor until the resource answers and returns null on
		// timeout, which the elvis at 102 turns into an empty string.
		val trolley            = CoapClient("coap://localhost:8050/ctxservice/trolley")
		val fan                = CoapClient("coap://localhost:8050/ctxservice/fan")
		val parkingDevicesStatus = ParkingDevicesStatus()
		// Only the temperature key is seeded, so the ?. calls at 91 and 92 drop readings whose
		// sensor name has no entry here.
		parkingDevicesStatus.sensors["temperature"] = SensorMeasure(0f, 0, "temperature")
		return { //this:ActorBasicFsm
				state("s0") { //this:State
					  	 action { //it:State
						 } 
					 transition( edgeName="goto",targetState="idle", cond=doswitch() )
				}	 
				state("idle") { //this:State
					action { //it:State
						// Serialising on entry keeps the published resource in step with every
						// change made by the states that return here.
						val json = gson.toJson(parkingDevicesStatus)
						updateResourceRep(json)
					}
					 transition(edgeName="t128",targetState="updateSensorReading",cond=whenReply("sensorValue"))
					transition(edgeName="t129",targetState="handleStopTrolley1",cond=whenRequest("stopTrolley"))
				   	transition(edgeName="t130",targetState="handleResumeTrolley",cond=whenRequest("resumeTrolley"))
					transition(edgeName="t131",targetState="dtFreeTimeout",cond=whenEvent("timeout"))
					transition(edgeName="t132",targetState="resetAlarmOutdoor",cond=whenEvent("carLeftOutdoor"))	
					transition(edgeName="t133",targetState="update",cond=whenRequest("readStatus"))
					transition(edgeName="t134",targetState="handleTrolleyError",cond=whenDispatch("trolleyError"))
				}	 
				state("handleStopTrolley1") { //this:State
					action { //it:State
						request("getValue", "getValue(_)" ,"thermometer" ) 
					}
					 transition( edgeName="t135",targetState="handleStopTrolley2", cond=whenReply("sensorValue"))
				}	 
				state("handleStopTrolley2") { //this:State
					action { //it:State
						
									var temperatureValue : String = ""  
									var temperatureNumber = 0
						// The second pattern fixes SENSORNAME to temperature, so a reply from any
						// other sensor skips this block and sends no answer.
						if( checkMsgContent( Term.createTerm("sensorValue(VALUE,SENSORNAME)"), 
                	 					             Term.createTerm("sensorValue(TEMPERATURE,temperature)"), currentMsg.msgContent()   ) ){ //set msgArgList
									temperatureValue = payloadArg(0)
									temperatureNumber = temperatureValue.toInt()
									// Equality counts as hot: a reading equal to TMAX stops the
									// trolley.
									if(temperatureNumber >= Values.TMAX){
										forward("stopTrolley", "stopTrolley(_)" ,"trolley" ) 
										answer("stopTrolley", "ok", "ok(_)"   )  
									}else{
										println("[TROLLEY] temperature not above TMAX, won't stop")
										answer("stopTrolley", "error", "error(temperatureundertmax)"   )  
									}
						}
					}
					 transition( edgeName="goto",targetState="update", cond=doswitch() )
				}	 
				state("handleResumeTrolley") { //this:State
					action { //it:State
						forward("resumeTrolley", "resumeTrolley(_)" ,"trolley" ) 
						answer("resumeTrolley", "ok", "ok(_)"   )  
						// Resuming clears the flag that handleTrolleyError sets.
						parkingDevicesStatus.trolleyError = false	 	
					}
					 transition( edgeName="goto",targetState="update", cond=doswitch() )
				}	 
				state("updateSensorReading") { //this:State
					action { //it:State
									var valueText : String = ""
									var valueNumber = 0f
									var valueSensor : String = ""
						// Both arguments are variables, so any sensorValue(V,S) reply matches
						// here.
						if( checkMsgContent( Term.createTerm("sensorValue(VALUE,SENSORNAME)"), 
                	 					             Term.createTerm("sensorValue(VALUE,SENSORNAME)"), currentMsg.msgContent()   ) ){ //set msgArgList
									valueText = payloadArg(0)
									valueNumber = valueText.toFloat()
									valueSensor = payloadArg(1)
									parkingDevicesStatus.sensors[valueSensor]?.measure = valueNumber
									// Time is stored in whole seconds: 12345 ms becomes 12.
									parkingDevicesStatus.sensors[valueSensor]?.time = (System.currentTimeMillis()/1000).toInt()
									val json = gson.toJson(parkingDevicesStatus)
									// The reply goes to the pending readStatus request, whose
									// getValue was sent from update.
									answer("readStatus", "parkStatus", "parkStatus($json)"   )  
						}
					}
					 transition( edgeName="goto",targetState="idle", cond=doswitch() )
				}	 
				state("update") { //this:State
					action { //it:State
						request("getValue", "getValue(_)" ,"thermometer" ) 
						// valueOf needs an exact constant name, so the text is upper-cased first;
						// an empty text fails and is caught at 107.
						val trolleyState = (trolley.get()?.responseText ?: "").toUpperCase()
						val fanState = (fan.get()?.responseText ?: "").toUpperCase()
						try {
							// If the trolley text is rejected, the fan line is skipped too, and
							// both fields keep their previous values.
							parkingDevicesStatus.trolleyState = TrolleyState.valueOf(trolleyState)
							parkingDevicesStatus.fanState = FanState.valueOf(fanState)
						} catch (e: IllegalArgumentException) {
							println("Actors still without value: ")
							println("trolleyState: $trolleyState")
							println("fanState: $fanState")
						}
					}
					 transition( edgeName="goto",targetState="idle", cond=doswitch() )
				}	 
				state("dtFreeTimeout") { //this:State
					action { //it:State
						// The alarm stays raised until a carLeftOutdoor event clears it at 123.
						parkingDevicesStatus.outdoorAlarm = true
					}
					 transition( edgeName="goto",targetState="idle", cond=doswitch() )
				}	 
				state("resetAlarmOutdoor") { //this:State
					action { //it:State
						parkingDevicesStatus.outdoorAlarm = false
					}
					 transition( edgeName="goto",targetState="idle", cond=doswitch() )
				}	 
				state("handleTrolleyError") { //this:State
					action { //it:State
						parkingDevicesStatus.trolleyError = true
					}
					 transition( edgeName="goto",targetState="idle", cond=doswitch() )
				}	 
			}
		}
}
