/*
 * Reads the weight resource over CoAP by sending a getValue request message and printing the raw
 * reply.
 */
package eu.talnodor.sensors

class CoapTalkerWeightSensor : CoapTalkerSensor("coap://localhost:8050/ctxservice/weight") {
    override fun requestValue(): Double {
        val m = ApplMessage(
            "getValue", "${ApplMessageType.request}", "external", "weight",
            "getValue(X)", "100"
        )
        val resp: String? = request(m)
        println("resp: $resp")
        // Without a reply the reading becomes 0.0, the same as a real zero.
        return if (resp != null) respToDoubleValue(resp) else 0.0
    }
}
