/*
 * Runs a fan as an actor state machine: after an init state it alternates between off and on,
 * moving to on for a startFan dispatch and back to off for stopFan, and publishing each state name
 * as its resource representation.
 */
package it.zenvetec.fan

import it.zenvetec.kactor.ActorBasicFsm
import kotlinx.coroutines.CoroutineScope

class Fan ( name: String, scope: CoroutineScope ) : ActorBasicFsm( name, scope){
 
	override fun getInitialState() : String{
		return "s0"
	}

	@kotlinx.coroutines.ObsoleteCoroutinesApi
	@kotlinx.coroutines.ExperimentalCoroutinesApi	
	override fun getBody() : ActorBasicFsm.() -> Unit {
		var Stato=0
		return { //this:ActorBasicFsm
				state("s0") { //this:State
					action { //it:State
						println("Fan init")
					}
					 // Leaves the init state for off through doswitch(), so the fan begins off and
					 // reports off.
					 transition(edgeName="goto",targetState="off", cond=doswitch() )
				}	 
				state("off") { //this:State
					action { //it:State
						println("Fan off")
						updateResourceRep( "off"  )
						Stato=0
						setDiscardMessages(true)
					}
					 transition(edgeName="t153",targetState="on",cond=whenDispatch("startFan"))
				}	 
				state("on") { //this:State
					action { //it:State
						println("Fan on")
						updateResourceRep( "on"  )
						Stato=1
						setDiscardMessages(true)
					}
					 transition(edgeName="t254",targetState="off",cond=whenDispatch("stopFan"))
				}	 
			}
		}
}
