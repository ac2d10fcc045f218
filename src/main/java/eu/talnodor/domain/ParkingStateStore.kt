/*
 * Serializable holder whose mutable map ties integer keys to ParkingSlotInfo entries.
 */
package eu.talnodor.domain

import kotlinx.serialization.Serializable

@Serializable
data class ParkingStateStore(var status: HashMap<Int, ParkingSlotInfo>) {

}
