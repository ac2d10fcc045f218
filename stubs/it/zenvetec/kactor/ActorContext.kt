/*
 * Stand-in for the actor runtime (outside code that can't be had here): the context that holds
 * the actors, routes their messages and serves each one over CoAP as <context>/<actor name>.
 * GET answers the actor's last rep; PUT carries one message text to it, and a request's PUT is
 * answered with the text of its reply.
 */
package it.zenvetec.kactor

import eu.talnodor.sensors.ApplMessage
import eu.talnodor.sensors.ApplMessageType
import org.eclipse.californium.core.CoapResource
import org.eclipse.californium.core.CoapServer
import org.eclipse.californium.core.coap.CoAP.ResponseCode
import org.eclipse.californium.core.network.CoapEndpoint
import org.eclipse.californium.core.server.resources.CoapExchange
import java.net.InetSocketAddress

class ActorContext(val name: String, host: String, port: Int) {
    private val actors = LinkedHashMap<String, ActorBasicFsm>()
    private val server = CoapServer()

    init {
        server.addEndpoint(CoapEndpoint.Builder().setInetSocketAddress(InetSocketAddress(host, port)).build())
    }

    fun start(vararg list: ActorBasicFsm) {
        val root = CoapResource(name)
        for (actor in list) {
            actors[actor.name] = actor
            root.add(ActorResource(actor))
        }
        server.add(root)
        server.start()
        list.forEach { it.start(this) }
    }

    // An event reaches every actor but its sender; any other message reaches its receiver.
    fun deliver(msg: ApplMessage, replyTo: ((ApplMessage) -> Unit)? = null) {
        if (msg.msgType == "${ApplMessageType.event}") actors.values.filter { it.name != msg.msgSender }.forEach { it.receive(msg, null) }
        else actors[msg.msgReceiver]?.receive(msg, replyTo)
    }

    private inner class ActorResource(val actor: ActorBasicFsm) : CoapResource(actor.name) {
        override fun handleGET(exchange: CoapExchange) = exchange.respond(actor.resourceRep)

        override fun handlePUT(exchange: CoapExchange) {
            val msg = ApplMessage(exchange.requestText)
            if (msg.msgType == "${ApplMessageType.request}") {
                // the reply may take long: acknowledge now, answer when it comes
                exchange.accept()
                actor.receive(msg) { reply -> exchange.respond(reply.toString()) }
            } else {
                if (msg.msgType == "${ApplMessageType.event}") deliver(msg) else actor.receive(msg, null)
                exchange.respond(ResponseCode.CHANGED)
            }
        }
    }
}
