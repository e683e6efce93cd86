package com.lordeza.pioneer

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * The test JVM's default uncaught exception handler, which a device's runtime provides and the JVM does not: it prints
 * the exception. Crashlytics hands an uncaught exception on to the default handler, and without one it ends the JVM
 * (System.exit(1)), so work that a finished test left on a background thread, running while the next test's App is
 * made, would end the tests that follow. Surefire registers it (pom.xml).
 */
class UncaughtExceptionPrinter : RunListener() {
    override fun testRunStarted(description: Description?) {
        Thread.setDefaultUncaughtExceptionHandler { thread, e -> System.err.println("Uncaught in $thread: $e") }
    }
}
