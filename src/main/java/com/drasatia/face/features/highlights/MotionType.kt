/*
 * Lists every motion name MotionEngine can return; STILL is left out of its unrestricted pool, and
 * the declaration order decides which motion a seeded pick lands on.
 */
package com.drasatia.face.features.highlights

enum class MotionType {
    ZOOM_IN, ZOOM_OUT, PAN_LEFT, PAN_RIGHT, PAN_UP, PAN_DOWN,
    SLIDE_LEFT, SLIDE_RIGHT, SLIDE_UP, SLIDE_DOWN,
    ROTATE_LEFT, ROTATE_RIGHT, PARALLAX_LEFT, PARALLAX_RIGHT,
    PUSH_IN, PULL_OUT, FLOAT_LEFT, FLOAT_RIGHT,
    DIAGONAL_UP, DIAGONAL_DOWN, SOFT_TILT_LEFT, SOFT_TILT_RIGHT,
    ORBIT_LEFT, ORBIT_RIGHT, REVEAL_LEFT, REVEAL_RIGHT, REVEAL_UP, REVEAL_DOWN,
    SPLIT_VERTICAL, SPLIT_HORIZONTAL, MASK_CIRCLE, MASK_DIAMOND,
    BLUR_IN, BLUR_OUT, FLASH_IN, LIGHT_LEAK,
    CROSS_ZOOM_IN, CROSS_ZOOM_OUT, CINEMA_PUSH, CINEMA_PULL,
    SLOW_DRIFT, STILL
}
