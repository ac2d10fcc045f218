/*
 * Keeps the last weight, sonar and temperature a test set and, on each assignment, sends that
 * value as a setValue dispatch to the matching sensor actor on localhost:8050.
 */
package eu.talnodor.test

import eu.talnodor.sensors.ApplMessage
import eu.talnodor.sensors.ApplMessageType
import eu.talnodor.sensors.CoapTalker

/**
 * Setting a reading sends setValue to that sensor of the running system.
 */
object TestUtils {
    var weight = 0
        set(value) {
            field = value
            setValue("weight", "sensorValue($value,weight)")
        }
    var sonar = 0
        set(value) {
            field = value
            setValue("sonar", "sensorValue($value,distance)")
        }
    var temperature = 0
        set(value) {
            field = value
            setValue("thermometer", "sensorValue($value,temperature)")
        }

    /**
     * Builds a new CoapTalker on each call and sends the dispatch, discarding whatever reply text
     * comes back.
     */
    private fun setValue(sensor: String, content: String) {
        CoapTalker("coap://localhost:8050/ctxservice/$sensor")
            .request(ApplMessage("setValue", "${ApplMessageType.dispatch}", "external", sensor, content, "0"))
    }
}
