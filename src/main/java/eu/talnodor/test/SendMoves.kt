package eu.talnodor.test

/**
 * The runnable entry point is the top-level main in SendMovesKt.kt.
 */
class SendMoves {
}
