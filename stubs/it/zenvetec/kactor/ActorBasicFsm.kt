/*
 * Stand-in for the actor runtime (outside code that can't be had here): an actor that runs as a
 * finite-state machine, built from the states its getBody() registers, and talks by ApplMessage.
 */
package it.zenvetec.kactor

import alice.tuprolog.Struct
import alice.tuprolog.Term
import eu.talnodor.sensors.ApplMessage
import eu.talnodor.sensors.ApplMessageType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

abstract class ActorBasicFsm(val name: String, val scope: CoroutineScope) {
    abstract fun getInitialState(): String
    abstract fun getBody(): ActorBasicFsm.() -> Unit

    /** A message as it arrives, with where its reply goes when it is a request. */
    class Delivery(val msg: ApplMessage, val replyTo: ((ApplMessage) -> Unit)?)

    var context: ActorContext? = null
    lateinit var currentMsg: ApplMessage
    var discardMessages = false
    var stateTimer: TimerActor? = null
    @Volatile var resourceRep = ""

    private val states = LinkedHashMap<String, State>()
    private val inbox = Channel<Delivery>(Channel.UNLIMITED)
    private val kept = mutableListOf<Delivery>()
    private val pending = HashMap<String, Delivery>()
    private var msgArgs = listOf<String>()
    private var num = 0

    @JvmName("discard")
    fun setDiscardMessages(discard: Boolean) {
        discardMessages = discard
    }

    @JvmName("timer")
    fun setStateTimer(timer: TimerActor) {
        stateTimer = timer
    }

    // A name registered twice keeps its first registration.
    fun state(stateName: String, build: State.() -> Unit) {
        if (stateName !in states) states[stateName] = State(stateName, scope).apply(build)
    }

    private fun onMsg(type: ApplMessageType, id: String) = Cond({ it.msgType == "$type" && it.msgId == id })
    fun whenDispatch(id: String) = onMsg(ApplMessageType.dispatch, id)
    fun whenEvent(id: String) = onMsg(ApplMessageType.event, id)
    fun whenRequest(id: String) = onMsg(ApplMessageType.request, id)
    fun whenReply(id: String) = onMsg(ApplMessageType.reply, id)
    fun whenTimeout(evName: String) = whenEvent(evName)
    fun doswitch() = Cond(null)
    fun doswitchGuarded(guard: () -> Boolean) = Cond(null, guard = guard)
    // Fires when the state has waited ms with no message that it accepts.
    fun whenTimeoutMsg(name: String, ms: Int, target: String) = Cond(null, ms.toLong())

    fun receive(msg: ApplMessage, replyTo: ((ApplMessage) -> Unit)?) {
        inbox.trySend(Delivery(msg, replyTo))
    }

    fun start(ctx: ActorContext) {
        context = ctx
        getBody()(this)
        scope.launch {
            var current = getInitialState()
            while (true) {
                val state = states.getValue(current)
                for (action in state.actions) action(state)
                current = nextState(state)
                stateTimer?.end()
                stateTimer = null
            }
        }
    }

    private suspend fun nextState(state: State): String {
        state.transitions.firstOrNull { it.cond.accepts == null && it.cond.timeoutMs == null && it.cond.guard() }
            ?.let { return it.targetState }
        for (delivery in kept) {
            val transition = accepting(state, delivery.msg) ?: continue
            kept.remove(delivery)
            return take(delivery, transition)
        }
        val timeout = state.transitions.firstOrNull { it.cond.timeoutMs != null }
        while (true) {
            val delivery = withTimeoutOrNull(timeout?.cond?.timeoutMs ?: Long.MAX_VALUE) { inbox.receive() }
                ?: return timeout!!.targetState
            val transition = accepting(state, delivery.msg)
            if (transition != null) return take(delivery, transition)
            // an event no transition awaits is gone; other messages wait for a later state
            if (delivery.msg.msgType != "${ApplMessageType.event}" && !discardMessages && !state.discardMsg) kept.add(delivery)
        }
    }

    private fun accepting(state: State, msg: ApplMessage) =
        state.transitions.firstOrNull { it.cond.accepts?.invoke(msg) == true }

    private fun take(delivery: Delivery, transition: Transition): String {
        currentMsg = delivery.msg
        if (delivery.msg.msgType == "${ApplMessageType.request}") pending[delivery.msg.msgId] = delivery
        return transition.targetState
    }

    private fun send(id: String, type: ApplMessageType, dest: String, content: String, replyTo: ((ApplMessage) -> Unit)? = null) =
        context!!.deliver(ApplMessage(id, "$type", name, dest, content, "${num++}"), replyTo)

    fun forward(id: String, content: String, dest: String) = send(id, ApplMessageType.dispatch, dest, content)
    fun request(id: String, content: String, dest: String) = send(id, ApplMessageType.request, dest, content) { context!!.deliver(it) }
    fun emit(id: String, content: String) = send(id, ApplMessageType.event, "none", content)

    // Replies to the last request of that id that this actor took, if it is still unanswered.
    fun answer(requestId: String, replyId: String, content: String) {
        val request = pending.remove(requestId) ?: return
        request.replyTo?.invoke(ApplMessage(replyId, "${ApplMessageType.reply}", name, request.msg.msgSender, content, "${num++}"))
    }

    fun checkMsgContent(template: Term, pattern: Term, content: String): Boolean {
        val term = try { Term.createTerm(content) } catch (e: Exception) { return false }
        if (!pattern.match(term)) return false
        msgArgs = if (term is Struct) (0 until term.arity).map { term.getArg(it).toString() } else listOf()
        return true
    }

    fun payloadArg(i: Int) = msgArgs[i]

    fun updateResourceRep(rep: String) {
        resourceRep = rep
    }
}
