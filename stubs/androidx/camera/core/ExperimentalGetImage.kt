/*
 * Part of the CameraX stand-in: marks ImageProxy.image as an opt-in API.
 */
package androidx.camera.core

@RequiresOptIn
@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalGetImage
