/*
 * Stand-in for the green led (a device): only the superseded parking-service states use it.
 */
package it.zenvetec.parkingservice

class ActorGreenLed(val name: String) {
    fun autoMove(n: Int) = println("[$name] autoMove($n)")
}
