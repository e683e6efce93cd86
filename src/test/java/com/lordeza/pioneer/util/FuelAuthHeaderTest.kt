package com.lordeza.pioneer.util

import androidx.core.content.edit
import androidx.test.core.app.ApplicationProvider
import com.github.kittinunf.fuel.Fuel
import com.lordeza.pioneer.App
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FuelAuthHeaderTest {

    @Test
    fun requestsCarryTheStoredToken() {
        ApplicationProvider.getApplicationContext<App>()
        App.prefs.edit { putString(GlobalVar.PREF_USER_TOKEN, "token-123") }

        var authorization: String? = null
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                authorization = exchange.requestHeaders.getFirst("Authorization")
                exchange.sendResponseHeaders(200, -1)
                exchange.close()
            }
            start()
        }
        try {
            Fuel.get("http://127.0.0.1:${server.address.port}/b/api/v1/users").response()
        } finally {
            server.stop(0)
        }

        assertEquals("Bearer: token-123", authorization)
    }
}
