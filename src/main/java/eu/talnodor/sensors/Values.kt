/*
 * Shared numeric constants, two of them named as weight and sonar thresholds, read through the
 * companion.
 */
package eu.talnodor.sensors

class Values {
    companion object {
        public val weightThreshold = 10
        public val sonarThreshold = 10
        public val TMAX = 25
        public val DTFREE = 60000L
    }
}
