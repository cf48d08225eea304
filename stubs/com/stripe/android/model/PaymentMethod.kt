/*
 * Stand-in for Stripe's PaymentMethod (the Stripe Android SDK's dependency tree is not served
 * here): only the redisplay choice that PaymentMethodSaveConsentBehavior carries.
 */
package com.stripe.android.model

class PaymentMethod {
    enum class AllowRedisplay { UNSPECIFIED, LIMITED, ALWAYS }
}
