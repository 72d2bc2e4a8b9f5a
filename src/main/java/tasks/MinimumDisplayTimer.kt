/*
 * startTime is wall-clock milliseconds taken at construction, so the earliest end is startTime +
 * millis; for example, millis 2000 ends two seconds after the object is built.
 */
package tasks

/**
 * Started when the splash is built; the splash stays up until [millis] ms have passed.
 */
class MinimumDisplayTimer(val millis: Long) {
    val startTime = System.currentTimeMillis()
}
