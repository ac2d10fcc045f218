/*
 * Stand-in for the planner library's map cell (the library can't be had here).
 */
package mapRoomKotlin

class Box(val isObstacle: Boolean, val isDirty: Boolean, val isRobot: Boolean)
