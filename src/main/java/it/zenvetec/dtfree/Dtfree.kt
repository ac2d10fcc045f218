/*
 * Runs a one-shot countdown as a state machine: a "startTimer" dispatch moves it from idle to
 * timing, which arms a Values.DTFREE-long timer. If the timer expires first, it emits "timeout"
 * and returns to idle; a "stopTimer" dispatch or "carLeftOutdoor" event returns it to idle
 * directly.
 */
package it.zenvetec.dtfree

import eu.talnodor.sensors.Values
import it.zenvetec.kactor.ActorBasicFsm
import it.zenvetec.kactor.TimerActor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.ObsoleteCoroutinesApi

class Dtfree(name: String, scope: CoroutineScope) : ActorBasicFsm(name, scope) {
    override fun getInitialState(): String {
        return "idle"
    }
    @ObsoleteCoroutinesApi
    @ExperimentalCoroutinesApi
    override fun getBody(): (ActorBasicFsm.() -> Unit) {
        // Read once each time getBody builds the body, so every pass through timing uses this
        // duration.
        val TIME = Values.DTFREE
        return {
            state("idle") { //this:State
                action { //it:State
                }
                 transition(edgeName="t045", targetState="timing",cond=whenDispatch("startTimer"))
            }
            state("timing") { //this:State
                action { //it:State
                    // The timeout name here must equal the whenTimeout name below, or that
                    // transition never fires.
                    setStateTimer(TimerActor("timer_timing", 
                        scope, context!!, "local_tout_dtfree_timing", TIME))
                }
                 transition(edgeName="t146",targetState="timeout",cond=whenTimeout("local_tout_dtfree_timing"))   
                transition(edgeName="t147",targetState="idle",cond=whenDispatch("stopTimer"))
                transition(edgeName="t148",targetState="idle",cond=whenEvent("carLeftOutdoor"))
            }
            state("timeout") { //this:State
                action { //it:State
                    emit("timeout", "timeout(_)" ) 
                }
                 // The doswitch condition returns to idle right after the emit, without waiting
                 // for another message.
                 transition( edgeName="goto", targetState="idle", cond=doswitch() )
            }
        }
    }
}
