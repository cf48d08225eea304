/*
 * Stand-in for the subscription billing service (status.php, create-subscription.php,
 * confirm-payment.php), so the app can be run and tested on this machine. A JDK HttpServer on the
 * loopback takes form-encoded POSTs and answers JSON. Subscriptions it creates get generated ids
 * and secrets, but no payment ever activates one: every installation stays inactive.
 * Start: java -cp target/classes:KOTLIN_STDLIB_JAR com.drasatia.face.standin.SubscriptionServerStandInKt [port]
 */
package com.drasatia.face.standin

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

open class SubscriptionServerStandIn(port: Int) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val publishableKey = "pk_standin_${token()}"
    private val intentOwners = ConcurrentHashMap<String, String>()
    private val plans = ConcurrentHashMap<String, String>()

    val url: String get() = "http://127.0.0.1:${server.address.port}/api"

    init {
        server.createContext("/") { exchange ->
            val params = exchange.requestBody.readBytes().decodeToString().split("&").filter { "=" in it }
                .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val (code, body) = if (exchange.requestMethod == "POST") {
                answer(exchange.requestURI.path.substringAfterLast("/"), params)
            } else {
                405 to json("error" to "POST attendu")
            }
            val bytes = body.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    fun start() = server.start()

    fun stop() = server.stop(0)

    protected open fun isActive(installationId: String) = false

    protected open fun answer(endpoint: String, params: Map<String, String>): Pair<Int, String> {
        val installationId = params["installation_id"].orEmpty()
        if (installationId.isBlank()) return 400 to json("error" to "installation_id manquant")
        return when (endpoint) {
            "status.php" -> 200 to state(installationId)
            "create-subscription.php" -> {
                val plan = params["plan"].orEmpty()
                if ("@" !in params["email"].orEmpty() || plan.isBlank()) return 400 to json("error" to "E-mail ou formule manquant")
                val paymentIntentId = "pi_${token()}"
                intentOwners[paymentIntentId] = installationId
                plans[installationId] = plan
                200 to json(
                    "client_secret" to "${paymentIntentId}_secret_${token()}",
                    "publishable_key" to publishableKey,
                    "payment_intent_id" to paymentIntentId
                )
            }
            "confirm-payment.php" -> if (intentOwners[params["payment_intent_id"]] == installationId) {
                200 to state(installationId)
            } else {
                404 to json("error" to "Paiement introuvable")
            }
            else -> 404 to json("error" to "Point d’accès inconnu : $endpoint")
        }
    }

    private fun state(installationId: String) = if (isActive(installationId)) {
        json("active" to true, "status" to "active", "plan" to plans[installationId])
    } else {
        json("active" to false, "status" to "inactive")
    }

    private fun json(vararg fields: Pair<String, Any?>) = fields.filter { it.second != null }.joinToString(",", "{", "}") { (key, value) ->
        "\"$key\":" + if (value is String) "\"${value.replace("\\", "\\\\").replace("\"", "\\\"")}\"" else value
    }

    private fun token() = UUID.randomUUID().toString().replace("-", "")
}

fun main(args: Array<String>) {
    val server = SubscriptionServerStandIn(args.firstOrNull()?.toInt() ?: 8787)
    server.start()
    println("Serveur d’abonnement (stand-in) : ${server.url}")
}
