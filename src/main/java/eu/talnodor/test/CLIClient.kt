/*
 * Declares an empty class with no members or behavior.
 */
package eu.talnodor.test

class CLIClient {
}
