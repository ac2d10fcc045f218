/*
 * Stand-in for the actor runtime (outside code that can't be had here): after time ms the event
 * evName reaches the actors of ctx, unless end() comes first.
 */
package it.zenvetec.kactor

import eu.talnodor.sensors.ApplMessage
import eu.talnodor.sensors.ApplMessageType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TimerActor(name: String, scope: CoroutineScope, ctx: ActorContext, evName: String, time: Long) {
    private val job = scope.launch {
        delay(time)
        ctx.deliver(ApplMessage(evName, "${ApplMessageType.event}", name, "none", "$evName($time)", "0"))
    }

    fun end() = job.cancel()
}
