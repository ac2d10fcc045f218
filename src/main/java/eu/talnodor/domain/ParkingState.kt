package eu.talnodor.domain

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.io.File

/**
 * The six parking slots. Every ParkingState of a process shares one store, read from the saved
 * file when there is one.
 */
class ParkingState {
    fun get(slotNum: Int): ParkingSlotInfo = store.status.getValue(slotNum)

    fun getAll(): HashMap<Int, ParkingSlotInfo> = store.status

    fun update(slotNum: Int, reservation: Boolean, token: String) {
        store.status[slotNum] = ParkingSlotInfo(slotNum, reservation, token)
    }

    fun save() = file.writeText(Json.encodeToString(store))

    companion object {
        private val file = File("parkingState.json")
        private val store: ParkingStateStore by lazy {
            if (file.exists()) Json.decodeFromString<ParkingStateStore>(file.readText())
            else ParkingStateStore(HashMap((1..6).associateWith { ParkingSlotInfo(it, false, "") }))
        }
    }
}
