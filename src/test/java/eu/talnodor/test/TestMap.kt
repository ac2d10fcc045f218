/*
 * Exercises the planner on a hand-built room map. create starts the planner and places a Box(true,
 * false, false) at three groups of cells: first coordinate 2–3 with second 1–3, first coordinate 7
 * with second 0–5, and second coordinate 5 with first 0–5. It then saves the map as "parkingMap",
 * plans toward (6, 0) and steps through every move. loadMap restarts the planner and loads the map
 * saved under that name, showing it before and after.
 */
package eu.talnodor.test

import itunibo.planner.plannerUtil

import mapRoomKotlin.Box
import mapRoomKotlin.RoomMap

class TestMap {
    @org.junit.Test
    fun create() {
        plannerUtil.initAI()
        plannerUtil.showMap()

        val rm : RoomMap = RoomMap.getRoomMap()
        rm.put(2,1,(Box(true, false, false)))
        rm.put(3,1,(Box(true, false, false)))
        rm.put(2,2,(Box(true, false, false)))
        rm.put(3,2,(Box(true, false, false)))
        rm.put(2,3,(Box(true, false, false)))
        rm.put(3,3,(Box(true, false, false)))

        rm.put(7,0,(Box(true, false, false)))
        rm.put(7,1,(Box(true, false, false)))
        rm.put(7,2,(Box(true, false, false)))
        rm.put(7,3,(Box(true, false, false)))
        rm.put(7,4,(Box(true, false, false)))
        rm.put(7,5,(Box(true, false, false)))

        rm.put(0,5,(Box(true, false, false)))
        rm.put(1,5,(Box(true, false, false)))
        rm.put(2,5,(Box(true, false, false)))
        rm.put(3,5,(Box(true, false, false)))
        rm.put(4,5,(Box(true, false, false)))
        rm.put(5,5,(Box(true, false, false)))

        val ENTERPos = Pair("0", "0")
        val PARKPos = Pair("6", "0")
        val TROLLEYPos = Pair("6", "4")

        val slots = hashMapOf(
                1 to Pair("2", "1"),
                2 to Pair("3", "1"),
                3 to Pair("2", "2"),
                4 to Pair("3", "2"),
                5 to Pair("2", "3"),
                6 to Pair("3", "3")
        )

        plannerUtil.showMap()
        plannerUtil.saveRoomMap("parkingMap")

        plannerUtil.planForGoal("6", "0")
        var mv = plannerUtil.getNextPlannedMove()
        // An empty string from getNextPlannedMove ends the loop; each move is printed and passed
        // to updateMap before the next is fetched.
        while (mv != "") {
            println(mv)
            plannerUtil.updateMap(mv)
            mv = plannerUtil.getNextPlannedMove()
        }

        plannerUtil.showMap()
    }

    @org.junit.Test
    fun loadMap() {
        plannerUtil.initAI()
        plannerUtil.showMap()
        plannerUtil.loadRoomMap("parkingMap")
        plannerUtil.showMap()

    }
}
