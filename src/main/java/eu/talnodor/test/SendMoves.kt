package eu.talnodor.test

import eu.talnodor.sensors.ApplMessage
import eu.talnodor.sensors.ApplMessageType
import eu.talnodor.sensors.CoapTalker

/**
 * The runnable entry point is the top-level main below, which runs as SendMovesKt.
 */
class SendMoves {
}

fun main(){

    // The port and path must match the running managerservice context.
    val coapClient = CoapTalker("coap://localhost:8050/ctxservice/managerservice")

    val requestMsg = ApplMessage(
        "stopTrolley", ApplMessageType.request.toString(),
        "external","managerservice",
        "stopTrolley(X)","0"
    )

    // Sends one stopTrolley request; nothing here waits for or reads a reply.
    coapClient.request(requestMsg)
}
