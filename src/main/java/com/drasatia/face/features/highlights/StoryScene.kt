/*
 * Scene labels, declared in the order StoryEngine.build appends them.
 */
package com.drasatia.face.features.highlights

enum class StoryScene {
    INTRO,
    PREPARATIONS,
    PORTRAITS,
    GROUPS,
    HIGHLIGHTS,
    EMOTIONS,
    FINAL
}
