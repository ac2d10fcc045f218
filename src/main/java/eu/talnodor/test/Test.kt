package eu.talnodor.test

/**
 * The top-level main below is separate from this class; it runs as TestKt.
 */
class Test {
}

fun main(){
    // Sets weight, sonar and temperature in TestUtils all to 100.
    TestUtils.weight = 100
    TestUtils.sonar = 100
    TestUtils.temperature = 100
}
