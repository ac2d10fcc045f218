package eu.talnodor.test

/**
 * The top-level main in TestKt.kt is separate from this class.
 */
class Test {
}
