package eu.talnodor.sensors

import org.eclipse.californium.core.CoapClient
import org.eclipse.californium.core.coap.MediaTypeRegistry

/**
 * Sends one message to an actor resource with a PUT; a request's answer is its reply's text.
 */
open class CoapTalker(url: String) {
    private val client = CoapClient(url)

    fun request(msg: ApplMessage): String? =
        client.put(msg.toString(), MediaTypeRegistry.TEXT_PLAIN)?.responseText
}
