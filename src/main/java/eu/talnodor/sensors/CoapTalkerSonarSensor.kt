/*
 * Reads the sonar resource over CoAP by sending a getValue request message and printing the raw
 * reply.
 */
package eu.talnodor.sensors

class CoapTalkerSonarSensor : CoapTalkerSensor("coap://localhost:8050/ctxservice/sonar") {
    override fun requestValue(): Double {
        val m = ApplMessage(
            "getValue", "${ApplMessageType.request}", "external", "sonar",
            "getValue(X)", "100"
        )
        val resp: String? = request(m)
        println("resp: $resp")
        // A missing reply gives 0.0, with no error raised.
        return if (resp != null) respToDoubleValue(resp) else 0.0
    }
}
