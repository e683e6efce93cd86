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
        var path: String? = null
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                authorization = exchange.requestHeaders.getFirst("Authorization")
                path = exchange.requestURI.path
                exchange.sendResponseHeaders(200, -1)
                exchange.close()
            }
            start()
        }
        val previousApiUri = App.lordezaApiUri
        App.lordezaApiUri = "http://127.0.0.1:${server.address.port}"
        try {
            // A FuelUtil path sent through FuelManager.instance, whose interceptors App.onCreate set.
            Fuel.get(FuelUtil.usersPath).response()
        } finally {
            App.lordezaApiUri = previousApiUri
            server.stop(0)
        }

        assertEquals("/b/api/v1/users", path)
        assertEquals("Bearer: token-123", authorization)
    }
}
