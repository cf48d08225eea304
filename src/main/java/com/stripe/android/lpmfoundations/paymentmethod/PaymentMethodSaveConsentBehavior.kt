/*
 * Three Parcelable variants describe how consent to save a payment method is handled, so the
 * chosen behavior can travel in Android bundles.
 */
package com.stripe.android.lpmfoundations.paymentmethod

import android.os.Parcelable
import com.stripe.android.model.PaymentMethod
import kotlinx.parcelize.Parcelize

internal sealed interface PaymentMethodSaveConsentBehavior : Parcelable {
    @Parcelize
    data class Disabled(
        val overrideAllowRedisplay: PaymentMethod.AllowRedisplay?,
    ) : PaymentMethodSaveConsentBehavior

    @Parcelize
    data object Legacy : PaymentMethodSaveConsentBehavior

    @Parcelize
    data object Enabled : PaymentMethodSaveConsentBehavior
}
