/*
 * Stand-in for the planner library (it can't be had here): keeps the robot's cell and direction
 * on the room map and plans the shortest sequence of moves w (a step ahead), l and r (a turn on
 * the spot) to a goal cell, staying on the map and off its obstacles.
 */
package itunibo.planner

import mapRoomKotlin.RoomMap
import java.io.File

object plannerUtil {
    // in turning order to the left, each with its step
    private val directions = listOf("downDir" to Pair(0, 1), "rightDir" to Pair(1, 0), "upDir" to Pair(0, -1), "leftDir" to Pair(-1, 0))
    private data class Pose(val x: Int, val y: Int, val dir: Int)

    private var robot = Pose(0, 0, 0)
    private val plan = ArrayDeque<String>()

    fun initAI() {
        robot = Pose(0, 0, 0)
        plan.clear()
    }

    fun showMap() = println(RoomMap.getRoomMap().toString(robot.x, robot.y))

    fun saveRoomMap(name: String) = File(name).writeText(RoomMap.getRoomMap().toString() + "\n")

    fun loadRoomMap(name: String) = RoomMap.fromString(File(name).readText())

    // no caller reads the planner's timing, so none is kept
    fun startTimer() {}

    fun getDirection() = directions[robot.dir].first

    fun getNextPlannedMove() = plan.removeFirstOrNull() ?: ""

    fun updateMap(move: String) {
        robot = after(robot, move)
    }

    private fun after(p: Pose, move: String) = when (move) {
        "w" -> directions[p.dir].second.let { (dx, dy) -> Pose(p.x + dx, p.y + dy, p.dir) }
        "l" -> p.copy(dir = (p.dir + 1) % 4)
        "r" -> p.copy(dir = (p.dir + 3) % 4)
        else -> p
    }

    // breadth-first over cell and direction, so the plan has the fewest moves
    fun planForGoal(x: String, y: String) {
        plan.clear()
        val from = HashMap<Pose, Pair<Pose, String>>()
        val queue = ArrayDeque(listOf(robot))
        while (queue.isNotEmpty()) {
            var p = queue.removeFirst()
            if (p.x == x.toInt() && p.y == y.toInt()) {
                while (p != robot) from.getValue(p).let { (prev, move) -> plan.addFirst(move); p = prev }
                return
            }
            for (move in listOf("w", "l", "r")) {
                val next = after(p, move)
                if (RoomMap.getRoomMap().isFree(next.x, next.y) && next != robot && next !in from) {
                    from[next] = Pair(p, move)
                    queue.addLast(next)
                }
            }
        }
    }
}
