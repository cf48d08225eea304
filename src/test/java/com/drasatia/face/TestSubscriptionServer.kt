package com.drasatia.face

import com.drasatia.face.standin.SubscriptionServerStandIn
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.rules.ExternalResource

/**
 * Runs the stand-in subscription server on a free loopback port with the app pointed at it, and
 * records the endpoints called. Only here can it be switched to paid. Order it before the compose rule.
 */
class TestSubscriptionServer(@Volatile var paid: Boolean = false) : ExternalResource() {
    val calls = CopyOnWriteArrayList<Pair<String, Map<String, String>>>()
    private val server = object : SubscriptionServerStandIn(0) {
        override fun isActive(installationId: String) = paid
        override fun answer(endpoint: String, params: Map<String, String>) = super.answer(endpoint, params).also { calls += endpoint to params }
    }

    override fun before() {
        server.start()
        System.setProperty("drasatia.subscription.url", server.url)
    }

    override fun after() {
        server.stop()
        System.clearProperty("drasatia.subscription.url")
    }
}
