/*
 * Part of the CameraX stand-in: the common type of preview, capture and analysis use cases.
 */
package androidx.camera.core

abstract class UseCase {
    internal open fun onBind() {}
    internal open fun onUnbind() {}
}
