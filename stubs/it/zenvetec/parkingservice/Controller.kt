/*
 * Stand-in for the garage doors (a device): only the superseded parking-service states use it.
 * A door is up once setDoor has raised it.
 */
package it.zenvetec.parkingservice

class Controller {
    private val doorsUp = HashSet<Int>()

    fun isDoorUp(door: Int) = door in doorsUp

    fun setDoor(door: Int) {
        doorsUp.add(door)
    }
}
