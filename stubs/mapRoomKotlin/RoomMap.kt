/*
 * Stand-in for the planner library's room map (the library can't be had here): a grid that grows
 * as cells are put into it. Its text has a row a line, X for an obstacle and 0 for a free cell.
 */
package mapRoomKotlin

class RoomMap {
    private val cells = ArrayList<ArrayList<Box>>()

    fun put(x: Int, y: Int, box: Box) {
        val width = maxOf(x + 1, cells.firstOrNull()?.size ?: 0)
        while (cells.size <= y) cells.add(ArrayList())
        for (row in cells) while (row.size < width) row.add(Box(false, false, false))
        cells[y][x] = box
    }

    fun isFree(x: Int, y: Int) = y in cells.indices && x in cells[y].indices && !cells[y][x].isObstacle

    fun toString(robotX: Int, robotY: Int) = cells.withIndex().joinToString("\n") { (y, row) ->
        row.withIndex().joinToString(" ") { (x, box) -> if (x == robotX && y == robotY) "r" else if (box.isObstacle) "X" else "0" }
    }

    override fun toString() = toString(-1, -1)

    companion object {
        private var map = RoomMap()

        fun getRoomMap() = map

        fun fromString(text: String) {
            map = RoomMap()
            text.lines().filter { it.isNotBlank() }.forEachIndexed { y, line ->
                line.split(" ").forEachIndexed { x, cell -> map.put(x, y, Box(cell == "X", false, false)) }
            }
        }
    }
}
