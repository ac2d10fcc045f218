package eu.talnodor

/**
 * The last reading of one sensor and its time in seconds.
 */
data class SensorMeasure(var measure: Float, var time: Int, val name: String)
