/*
 * Runs a manager actor whose state machine prints an init message in s0 and moves to a timeout
 * state when a timeout event arrives.
 */
package it.zenvetec.manager

import it.zenvetec.kactor.ActorBasicFsm
import kotlinx.coroutines.CoroutineScope

class Manager ( name: String, scope: CoroutineScope ) : ActorBasicFsm( name, scope ){
 
	override fun getInitialState() : String{
		return "s0"
	}
 	
	@kotlinx.coroutines.ObsoleteCoroutinesApi
	@kotlinx.coroutines.ExperimentalCoroutinesApi	
	override fun getBody() : ActorBasicFsm.() -> Unit{ 
		return { //this:ActorBasicFsm

				state("s0") { //this:State
					action { //it:State
						println("managerGUI init")
					}
					 transition(edgeName="t038",targetState="timeout",cond=whenEvent("timeout"))
				}
				
				// Declares no transition, so the machine stays here after the first timeout.
				state("timeout") { //this:State
					action { //it:State
						println("TIMEOUT")
					}
				}
			}
		}
}
