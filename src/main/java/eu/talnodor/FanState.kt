/*
 * The two states a fan can be in: on or off.
 */
package eu.talnodor

enum class FanState {
    ON, OFF
}
