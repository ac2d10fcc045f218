/*
 * End-to-end tests that start one ctxservice context for the whole class. Each test drives actors
 * with CoAP PUT requests, reads their resource text with GETs, and sets sensor readings through
 * TestUtils. All tests share the running system, the sensor values and the parking store file, so
 * a result can depend on what earlier tests left behind. eventually polls for changes that arrive
 * asynchronously.
 */
package it.zenvetec

import eu.talnodor.domain.ParkingState
import eu.talnodor.sensors.ApplMessage
import eu.talnodor.sensors.CoapTalker
import eu.talnodor.sensors.CoapTalkerSonarSensor
import eu.talnodor.sensors.CoapTalkerWeightSensor
import eu.talnodor.sensors.Values
import eu.talnodor.test.TestUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.eclipse.californium.core.CoapClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

/**
 * The jobs of the running system, driven over CoAP as a user drives them.
 */
class ParkingSystemTest {
    companion object {
        @BeforeClass @JvmStatic
        fun start() {
            startCtxservice(CoroutineScope(Dispatchers.IO))
        }
    }

    /**
     * Wraps the content in an ApplMessage from tester with number 0 and returns the raw reply
     * text, or null when the PUT brings no response.
     */
    private fun send(actor: String, type: String, id: String, content: String) =
        CoapTalker("coap://localhost:8050/ctxservice/$actor").request(ApplMessage(id, type, "tester", actor, content, "0"))

    /**
     * The !! makes the test fail with NullPointerException when no reply arrives; otherwise only
     * the content is returned, for example slotNum(1).
     */
    private fun replyContent(actor: String, id: String, content: String) =
        ApplMessage(send(actor, "request", id, content)!!).msgContent()

    /**
     * Performs a CoAP GET of the actor's resource representation, which for the trolley is
     * compared with idle, working or stopped.
     */
    private fun rep(actor: String) = CoapClient("coap://localhost:8050/ctxservice/$actor").get().responseText

    /**
     * Invokes by reflection the no-argument static main of a Kotlin file facade in
     * eu.talnodor.test; for example, SendMovesKt is the facade of SendMoves.kt.
     */
    private fun runMain(facade: String) {
        Class.forName("eu.talnodor.test.$facade").getMethod("main").invoke(null)
    }

    /**
     * Polls every 100 ms for up to 10 s, then asserts the check once more, so a late success still
     * passes and a timeout fails.
     */
    private fun eventually(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!check() && System.currentTimeMillis() < end) Thread.sleep(100)
        assertTrue(check())
    }

    @Test
    fun parkAndPickUpACar() {
        TestUtils.weight = 0
        TestUtils.sonar = 50
        assertEquals("slotNum(1)", replyContent("parkingservice", "enterRequest", "enterRequest(X)"))
        assertEquals("error(indoorempty)", replyContent("parkingservice", "carEnter", "carEnter(1)"))
        TestUtils.weight = 80
        assertEquals("error(weighttoohigh)", replyContent("parkingservice", "enterRequest", "enterRequest(X)"))
        assertEquals("error(valuesnotvalid)", replyContent("parkingservice", "carEnter", "carEnter(2)"))
        val token = replyContent("parkingservice", "carEnter", "carEnter(1)").removePrefix("token(").removeSuffix(")")
        assertTrue(token.startsWith("t1"))
        assertEquals(token, ParkingState().get(1).token)
        eventually { rep("trolley") == "working" }
        assertEquals("error(valuesnotvalid)", replyContent("parkingservice", "carEnter", "carEnter(1)"))

        // The sonar still reads 50 here, so this request passes the distance test and fails only
        // on the token lookup.
        assertEquals("error(wrongtoken)", replyContent("parkingservice", "pickUpRequest", "pickUpRequest(t1nothing)"))
        // A sonar reading equal to sonarThreshold fails HandlePickUp2's strict greater-than test
        // and gives error(outdoorbusy), while 50 lets the pickup go on.
        TestUtils.sonar = Values.sonarThreshold
        assertEquals("error(outdoorbusy)", replyContent("parkingservice", "pickUpRequest", "pickUpRequest($token)"))
        TestUtils.sonar = 50
        assertEquals("pickUpReply(ok)", replyContent("parkingservice", "pickUpRequest", "pickUpRequest($token)"))
        assertFalse(ParkingState().get(1).reserved)
        Thread.sleep(1000)
        eventually { rep("trolley") == "idle" }
    }

    @Test
    fun stepFailureStopsTheTrolley() {
        // The Basicrobot stub reads this property on every step, so only steps during this request
        // fail; the property is cleared right after the reply.
        System.setProperty("basicrobot.fail", "true")
        assertEquals("moveError(moveToIn,1)", replyContent("trolley", "moveToIn", "moveToIn(X)"))
        System.clearProperty("basicrobot.fail")
        assertEquals("stopped", rep("trolley"))
        eventually { rep("managerservice").contains("\"trolleyError\":true") }
        assertEquals("ok(_)", replyContent("managerservice", "resumeTrolley", "resumeTrolley(X)"))
        eventually { rep("trolley") == "idle" && rep("managerservice").contains("\"trolleyError\":false") }
    }

    @Test
    fun stopTrolleyOnlyFromTMAX() {
        TestUtils.temperature = Values.TMAX - 1
        assertEquals("error(temperatureundertmax)", replyContent("managerservice", "stopTrolley", "stopTrolley(X)"))
        assertEquals("idle", rep("trolley"))
        TestUtils.temperature = Values.TMAX
        runMain("SendMovesKt")
        eventually { rep("trolley") == "stopped" }
        assertEquals("error(trolleystopped)", replyContent("parkingservice", "enterRequest", "enterRequest(X)"))
        assertEquals("ok(_)", replyContent("managerservice", "resumeTrolley", "resumeTrolley(X)"))
        eventually { rep("trolley") == "idle" }
        // after a resume, a stop sent during a move is kept until the move ends
        val move = Thread { send("trolley", "request", "moveToIn", "moveToIn(X)") }.apply { start() }
        eventually { rep("trolley") == "working" }
        assertEquals("ok(_)", replyContent("managerservice", "stopTrolley", "stopTrolley(X)"))
        move.join()
        eventually { rep("trolley") == "stopped" }
        assertEquals("ok(_)", replyContent("managerservice", "resumeTrolley", "resumeTrolley(X)"))
        eventually { rep("trolley") == "idle" }
    }

    @Test
    fun readStatusTellsTemperatureAndDevices() {
        TestUtils.temperature = 27
        val status = replyContent("managerservice", "readStatus", "readStatus(X)")
        assertTrue(status, status.contains("\"measure\":27.0") && status.contains("\"trolleyState\":\"IDLE\""))
    }

    @Test
    fun fanFollowsTheTemperature() {
        TestUtils.temperature = Values.TMAX
        eventually { rep("fan") == "on" }
        TestUtils.temperature = Values.TMAX - 1
        eventually { rep("fan") == "off" }
    }

    @Test
    fun outdoorAlarmAfterDTFREE() {
        send("dtfree", "dispatch", "startTimer", "startTimer(X)")
        Thread.sleep(Values.DTFREE + 500)
        eventually { rep("managerservice").contains("\"outdoorAlarm\":true") }
        TestUtils.sonar = 0
        TestUtils.sonar = 50
        eventually { rep("managerservice").contains("\"outdoorAlarm\":false") }
    }

    @Test
    fun sensorsKeepWhatTestKtSets() {
        // The three assertions expect TestKt to have left every sensor at 100.
        runMain("TestKt")
        assertEquals(100.0, CoapTalkerWeightSensor().requestValue(), 0.0)
        assertEquals(100.0, CoapTalkerSonarSensor().requestValue(), 0.0)
        assertEquals("sensorValue(100,temperature)", replyContent("thermometer", "getValue", "getValue(X)"))
    }
}
