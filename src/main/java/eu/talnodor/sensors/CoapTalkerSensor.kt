package eu.talnodor.sensors

import alice.tuprolog.Struct
import alice.tuprolog.Term

abstract class CoapTalkerSensor(url: String) : CoapTalker(url) {
    abstract fun requestValue(): Double

    /**
     * The reading of a sensorValue(VALUE,SENSORNAME) reply, e.g. 12 for sensorValue(12,distance).
     */
    fun respToDoubleValue(resp: String): Double =
        (Term.createTerm(ApplMessage(resp).msgContent()) as Struct).getArg(0).toString().toDouble()
}
