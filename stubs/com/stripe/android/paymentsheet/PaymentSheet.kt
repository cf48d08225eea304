/*
 * Stand-in for Stripe's PaymentSheet (the Stripe Android SDK's dependency tree is not served
 * here). It is a billing service: presenting a payment intent never takes a payment, and the
 * result callback is told, on the main thread, that the payment was not completed (canceled).
 */
package com.stripe.android.paymentsheet

import android.os.Handler
import android.os.Looper

sealed class PaymentSheetResult {
    data object Completed : PaymentSheetResult()
    data object Canceled : PaymentSheetResult()
    data class Failed(val error: Throwable) : PaymentSheetResult()
}

fun interface PaymentSheetResultCallback {
    fun onPaymentSheetResult(paymentSheetResult: PaymentSheetResult)
}

class PaymentSheet(private val callback: PaymentSheetResultCallback) {
    data class Configuration(val merchantDisplayName: String)

    fun presentWithPaymentIntent(paymentIntentClientSecret: String, configuration: Configuration? = null) {
        Handler(Looper.getMainLooper()).post { callback.onPaymentSheetResult(PaymentSheetResult.Canceled) }
    }
}
