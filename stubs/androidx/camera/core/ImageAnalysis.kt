/*
 * Part of the CameraX stand-in: while bound, a background thread hands the analyzer one frame of
 * the stand-in camera's picture at a time, the next one only after the previous frame is closed.
 */
package androidx.camera.core

import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.Semaphore

class ImageAnalysis private constructor() : UseCase() {
    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    private var executor: Executor? = null
    private var analyzer: Analyzer? = null
    @Volatile private var running = false

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        this.executor = executor
        this.analyzer = analyzer
    }

    fun clearAnalyzer() {
        analyzer = null
    }

    override fun onBind() {
        running = true
        Thread {
            val closed = Semaphore(1)
            while (running) {
                closed.acquire()
                val frame = StandInCameraImage.bitmap()
                val target = analyzer
                if (frame == null || target == null) {
                    closed.release()
                } else {
                    try {
                        executor?.execute { target.analyze(BitmapImageProxy(frame) { closed.release() }) }
                    } catch (rejected: RejectedExecutionException) {
                        running = false
                    }
                }
                Thread.sleep(FRAME_MILLIS)
            }
        }.apply { isDaemon = true }.start()
    }

    override fun onUnbind() {
        running = false
    }

    class Builder {
        /**
         * The strategy is ignored, unlike CameraX; here the next frame always waits until the
         * previous one is closed.
         */
        fun setBackpressureStrategy(strategy: Int) = this
        /**
         * Rotation is ignored here, and frames always report 0 degrees.
         */
        fun setTargetRotation(rotation: Int) = this
        fun build() = ImageAnalysis()
    }

    companion object {
        const val STRATEGY_KEEP_ONLY_LATEST = 0
        const val STRATEGY_BLOCK_PRODUCER = 1
        private const val FRAME_MILLIS = 150L
    }
}
