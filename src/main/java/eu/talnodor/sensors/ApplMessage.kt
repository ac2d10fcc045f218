package eu.talnodor.sensors

/**
 * One message between actors; its text is msg(ID,TYPE,SENDER,RECEIVER,CONTENT,NUM).
 */
class ApplMessage(
    val msgId: String, val msgType: String, val msgSender: String, val msgReceiver: String,
    private val content: String, val msgNum: String
) {
    // Built back from its text; the content may hold commas of its own.
    constructor(text: String) : this(fields(text.trim()))

    private constructor(f: List<String>) : this(f[0], f[1], f[2], f[3], f[4], f[5])

    fun msgContent() = content

    override fun toString() = "msg($msgId,$msgType,$msgSender,$msgReceiver,$content,$msgNum)"

    companion object {
        private fun fields(text: String): List<String> {
            val f = text.removePrefix("msg(").removeSuffix(")").split(",", limit = 5)
            return f.take(4) + f[4].substringBeforeLast(",") + f[4].substringAfterLast(",")
        }
    }
}
