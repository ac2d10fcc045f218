/*
 * One slot's number, reserved flag and token, serializable for the JSON store.
 */
package eu.talnodor.domain

import kotlinx.serialization.Serializable

@Serializable
data class ParkingSlotInfo(val slotNum: Int, val reserved: Boolean, val token: String)
