/*
 * Lists the application message kinds; the sensors embed the request name as text.
 */
package eu.talnodor.sensors

enum class ApplMessageType {
    event, dispatch, request, reply, invitation
}
