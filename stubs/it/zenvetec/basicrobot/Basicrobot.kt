/*
 * Stand-in for the robot (a device): answers step(T) with stepdone and takes cmd(M). Started with
 * the system property basicrobot.fail=true it answers stepfail instead.
 */
package it.zenvetec.basicrobot

import it.zenvetec.kactor.ActorBasicFsm
import kotlinx.coroutines.CoroutineScope

class Basicrobot(name: String, scope: CoroutineScope) : ActorBasicFsm(name, scope) {
    override fun getInitialState() = "idle"

    override fun getBody(): ActorBasicFsm.() -> Unit = {
        state("idle") {
            transition(edgeName = "t01", targetState = "step", cond = whenRequest("step"))
            transition(edgeName = "t02", targetState = "idle", cond = whenDispatch("cmd"))
        }
        state("step") {
            action {
                if (System.getProperty("basicrobot.fail") == "true") answer("step", "stepfail", "stepfail(${currentMsg.msgContent()})")
                else answer("step", "stepdone", "stepdone(${currentMsg.msgContent()})")
            }
            transition(edgeName = "goto", targetState = "idle", cond = doswitch())
        }
    }
}
