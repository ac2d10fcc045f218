/*
 * Prints the outcome of CoAP requests given this handler: response code and text on load, a fixed
 * failure line on error.
 */
package eu.talnodor.sensors

import org.eclipse.californium.core.CoapHandler
import org.eclipse.californium.core.CoapResponse

object ch: CoapHandler{
    override fun onLoad(response: CoapResponse) {
        println("CoapHandler | GET RESP-CODE= " + response.code + " content:"+response.responseText)
    }
    override fun onError() {
        println("CoapHandler | FAILED")
    }
}
