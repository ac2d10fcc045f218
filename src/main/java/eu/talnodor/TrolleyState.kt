/*
 * The three states a trolley reports: idle, working or stopped.
 */
package eu.talnodor

enum class TrolleyState {
    IDLE, WORKING, STOPPED
}
