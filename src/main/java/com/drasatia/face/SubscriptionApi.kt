/*
 * Talks to a remote subscription service over HTTP. Each public suspend call moves to the IO
 * dispatcher, posts form-encoded parameters to one endpoint through the shared request helper, and
 * maps the JSON reply into a SubscriptionState or a PaymentPayload. confirm takes the payment
 * intent id that create returns. A non-2xx reply, or a payment reply missing any field, surfaces
 * as IllegalStateException carrying the server's error text when it has one.
 */
package com.drasatia.face

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal object SubscriptionApi {
    suspend fun status(installationId: String): SubscriptionState = withContext(Dispatchers.IO) {
        val json = request("status.php", mapOf("installation_id" to installationId))
        // A missing status reads as "inactive", and a missing active flag reads as false; a blank
        // or absent period end or plan becomes null.
        SubscriptionState(
            active = json.optBoolean("active"),
            status = json.optString("status", "inactive"),
            expiresAt = json.optString("current_period_end").takeIf { it.isNotBlank() },
            plan = json.optString("plan").takeIf { it.isNotBlank() }
        )
    }

    suspend fun create(installationId: String, email: String, plan: String): PaymentPayload = withContext(Dispatchers.IO) {
        val json = request(
            "create-subscription.php",
            mapOf("installation_id" to installationId, "email" to email, "plan" to plan)
        )
        val clientSecret = json.optString("client_secret")
        val publishableKey = json.optString("publishable_key")
        val paymentIntentId = json.optString("payment_intent_id")
        // All three values must be non-blank, or the call throws with the reply's error text,
        // falling back to a generic message.
        if (clientSecret.isBlank() || publishableKey.isBlank() || paymentIntentId.isBlank()) {
            throw IllegalStateException(json.optString("error", "Réponse Stripe invalide"))
        }
        PaymentPayload(clientSecret, publishableKey, paymentIntentId)
    }

    suspend fun confirm(installationId: String, paymentIntentId: String): SubscriptionState = withContext(Dispatchers.IO) {
        val json = request(
            "confirm-payment.php",
            mapOf("installation_id" to installationId, "payment_intent_id" to paymentIntentId)
        )
        // Here a missing status defaults to "active", yet active still comes from the reply's
        // boolean, so it can be false beside that default.
        SubscriptionState(
            active = json.optBoolean("active"),
            status = json.optString("status", "active"),
            expiresAt = json.optString("current_period_end").takeIf { it.isNotBlank() },
            plan = json.optString("plan").takeIf { it.isNotBlank() }
        )
    }

    private fun request(endpoint: String, params: Map<String, String>): JSONObject {
        val baseUrl = SUBSCRIPTION_API_BASE_URL
        // Refuse to run while the base URL is still the template placeholder.
        if (baseUrl.contains("YOUR-DOMAIN")) {
            throw IllegalStateException("Configurez SUBSCRIPTION_API_BASE_URL dans SubscriptionGate.kt")
        }
        val url = URL("$baseUrl/$endpoint")
        val connection = (url.openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            connectTimeout = 15_000
            readTimeout = 20_000
            doOutput = true
            setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
        }
        // Keys and values are URL-encoded as UTF-8, so an email "a+b@x" is sent as "a%2Bb%40x".
        val body = params.entries.joinToString("&") { (key, value) -> "${key.enc()}=${value.enc()}" }
        connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
        // A failing reply is read from errorStream, which may be null, leaving the text empty.
        val stream = if (connection.responseCode in 200..299) connection.inputStream else connection.errorStream
        val text = stream?.bufferedReader()?.use { it.readText() }.orEmpty()
        // An empty or unparseable body becomes an object holding only a generic error. A failing
        // reply therefore still throws a readable message, while a 2xx reply passes this object
        // back and callers fall to their opt defaults.
        val json = runCatching { JSONObject(text) }.getOrElse { JSONObject().put("error", "Réponse serveur invalide") }
        if (connection.responseCode !in 200..299) {
            throw IllegalStateException(json.optString("error", "Erreur serveur ${connection.responseCode}"))
        }
        return json
    }

    private fun String.enc(): String = URLEncoder.encode(this, "UTF-8")
}
