/*
 * Stand-in for the actor runtime (outside code that can't be had here): one state of an
 * ActorBasicFsm, its actions and its transitions.
 */
package it.zenvetec.kactor

import eu.talnodor.sensors.ApplMessage
import kotlinx.coroutines.CoroutineScope

/**
 * What lets a transition fire: a message it accepts, or no message at all (an empty move whose
 * guard holds, or a wait of timeoutMs with nothing accepted).
 */
class Cond(val accepts: ((ApplMessage) -> Boolean)?, val timeoutMs: Long? = null, val guard: () -> Boolean = { true })

class Transition(val edgeName: String, val targetState: String, val cond: Cond)

class State(val stateName: String, val scope: CoroutineScope) {
    val actions = mutableListOf<suspend (State) -> Unit>()
    val transitions = mutableListOf<Transition>()
    // While in this state, messages no transition accepts are dropped.
    var discardMsg = false

    fun action(body: suspend (State) -> Unit) {
        actions.add(body)
    }

    fun transition(edgeName: String, targetState: String, cond: Cond) {
        transitions.add(Transition(edgeName, targetState, cond))
    }
}
