package eu.talnodor

/**
 * What managerservice publishes and answers to readStatus, as JSON.
 */
class ParkingDevicesStatus {
    val sensors = HashMap<String, SensorMeasure>()
    var trolleyState = TrolleyState.IDLE
    var fanState = FanState.OFF
    var outdoorAlarm = false
    var trolleyError = false
}
