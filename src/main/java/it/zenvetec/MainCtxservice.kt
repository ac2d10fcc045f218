/*
 * Creates the ctxservice context on localhost:8050 and starts the whole parking system in it: the
 * parking service, the trolley with its robot, the sonar, weight and thermometer sensors, the fan,
 * and the sensor, manager and dtfree actors, all in the given coroutine scope.
 */
package it.zenvetec

import it.zenvetec.basicrobot.Basicrobot
import it.zenvetec.dtfree.Dtfree
import it.zenvetec.fan.Fan
import it.zenvetec.kactor.ActorContext
import it.zenvetec.manager.Manager
import it.zenvetec.managerservice.Managerservice
import it.zenvetec.parkingservice.Parkingservice
import it.zenvetec.sensorservice.Sensorservice
import it.zenvetec.sonar.Sonar
import it.zenvetec.thermometer.Thermometer
import it.zenvetec.trolley.Trolley
import it.zenvetec.weight.Weight
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Starts the context ctxservice on localhost:8050 with every actor of the parking system.
 */
fun startCtxservice(scope: CoroutineScope) = ActorContext("ctxservice", "localhost", 8050).start(
    Parkingservice("parkingservice", scope), Trolley("trolley", scope), Basicrobot("basicrobot", scope),
    Sonar("sonar", scope), Weight("weight", scope), Thermometer("thermometer", scope), Fan("fan", scope),
    Sensorservice("sensorservice", scope), Managerservice("managerservice", scope), Dtfree("dtfree", scope),
    Manager("manager", scope)
)

/**
 * runBlocking waits for every coroutine launched in this scope, so main returns only after any
 * actors started in it have finished.
 */
fun main() = runBlocking(Dispatchers.IO) {
    startCtxservice(this)
}
