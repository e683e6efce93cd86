package com.lordeza.pioneer.network.interceptor

import androidx.core.content.edit
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.lordeza.pioneer.App
import com.lordeza.pioneer.util.GlobalVar
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import org.threeten.bp.LocalDateTime

/**
 * Response interceptor for FuelManager: when the backend answers 401 to a logged-in user, the
 * access token is renewed with the stored refresh token and the request is sent once more. When
 * the token can't be renewed, expiredTokenLogOut gets a new UUID and the user is logged out.
 */
class RefreshTokenResponseInterceptor : ((Request, Response) -> Response) -> ((Request, Response) -> Response) {

    override fun invoke(next: (Request, Response) -> Response): (Request, Response) -> Response = { request, response ->
        if (response.statusCode == HTTP_UNAUTHORIZED && !GlobalVar.getUserRefreshToken().isNullOrBlank()) {
            val newToken = refreshToken(request.header(AUTHORIZATION).firstOrNull())
            if (newToken != null) {
                // Sent through a manager without interceptors, so a second 401 is not refreshed again.
                val (_, retryResponse, _) = FuelManager().request(request.method, request.url.toString())
                    .header(request.headers)
                    .header(AUTHORIZATION to "Bearer: $newToken")
                    .body(request.body.toByteArray())
                    .response()
                next(request, retryResponse)
            } else {
                expiredTokenLogOut.value = UUID.randomUUID()
                next(request, response)
            }
        } else {
            next(request, response)
        }
    }

    companion object {
        private const val HTTP_UNAUTHORIZED = 401
        private const val AUTHORIZATION = "Authorization"

        val expiredTokenLogOut = MutableStateFlow<UUID?>(null)

        /**
         * Returns the token to send now, or null when the refresh token has expired or the backend
         * refuses it. Requests failing together renew the token only once.
         */
        @Synchronized
        private fun refreshToken(sentAuthorization: String?): String? {
            val currentToken = GlobalVar.getUserToken()
            if (!currentToken.isNullOrBlank() && sentAuthorization != "Bearer: $currentToken") {
                return currentToken
            }
            if (GlobalVar.getUserRefreshTokenExpirationDate()?.isBefore(LocalDateTime.now()) == true) {
                return null
            }

            val parameters = hashMapOf(
                "refresh_token" to GlobalVar.getUserRefreshToken(),
                "client_id" to GlobalVar.getClientId(),
                "user_id" to GlobalVar.getUserId()
            )
            val (_, _, result) = FuelManager().post("${App.lordezaApiUri}/b/token/refresh")
                .jsonBody(App.instance.gson.toJson(parameters))
                .responseString()
            val refreshed = result.component1()?.let { App.instance.gson.fromJson(it, RefreshTokenResponse::class.java) }
            val token = refreshed?.token ?: return null

            App.prefs.edit {
                putString(GlobalVar.PREF_USER_TOKEN, token)
                refreshed.refreshToken?.refreshToken?.let { putString(GlobalVar.PREF_USER_REFRESH_TOKEN, it) }
                refreshed.refreshToken?.expires?.let { putString(GlobalVar.PREF_USER_REFRESH_TOKEN_EXPIRATION_DATE, it) }
            }
            return token
        }
    }
}
