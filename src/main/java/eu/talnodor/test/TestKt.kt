@file:JvmName("TestKt")

package eu.talnodor.test

fun main(){
    // Sets weight, sonar and temperature in TestUtils all to 100.
    TestUtils.weight = 100
    TestUtils.sonar = 100
    TestUtils.temperature = 100
}
