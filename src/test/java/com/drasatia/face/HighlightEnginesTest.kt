package com.drasatia.face

import androidx.test.core.app.ApplicationProvider
import com.drasatia.face.features.highlights.BestPhotoSelector
import com.drasatia.face.features.highlights.CinematicComposer
import com.drasatia.face.features.highlights.CinematicComposer.ShotRole
import com.drasatia.face.features.highlights.EventTheme
import com.drasatia.face.features.highlights.HighlightDraft
import com.drasatia.face.features.highlights.HighlightDuration
import com.drasatia.face.features.highlights.HighlightFormat
import com.drasatia.face.features.highlights.HighlightRepository
import com.drasatia.face.features.highlights.HighlightStyle
import com.drasatia.face.features.highlights.MotionEngine
import com.drasatia.face.features.highlights.PhotoQualityScore
import com.drasatia.face.features.highlights.StoryEngine
import com.drasatia.face.features.highlights.StoryScene
import com.drasatia.face.features.highlights.ThemeEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HighlightEnginesTest {
    @Test
    fun recommendedCountFollowsDurationWithinFloorAndPhotoCount() {
        assertEquals(18, BestPhotoSelector.recommendedCount(100, 30))
        assertEquals(6, BestPhotoSelector.recommendedCount(100, 5))
        assertEquals(4, BestPhotoSelector.recommendedCount(4, 30))
        assertEquals(0, BestPhotoSelector.recommendedCount(0, 30))
    }

    @Test
    fun storyFillsEveryScenePastItsQuota() {
        // 14 smiling single portraits: the portrait quota (3) must leave photos for highlights and emotions.
        val scores = (0 until 14).map {
            PhotoQualityScore("p$it", 100, 100, true, 0.1f, 0.8f, 0.9f, 1, 0.5f, 0.5f, 0.5f, 0.5f, it.toLong(), finalScore = 90 - it)
        }
        val story = StoryEngine.build(scores)
        assertEquals("p0", story.first().path)
        assertEquals(StoryScene.FINAL, story.last().scene)
        val counts = story.groupingBy { it.scene }.eachCount()
        assertEquals(mapOf(StoryScene.INTRO to 1, StoryScene.PORTRAITS to 3, StoryScene.HIGHLIGHTS to 4, StoryScene.EMOTIONS to 2, StoryScene.FINAL to 1), counts)
        assertEquals(story.size, story.distinctBy { it.path }.size)
    }

    @Test
    fun composerSplitsFramesByRoleBackToBack() {
        val two = CinematicComposer.compose(listOf("a", "b"), 100, 1)
        assertEquals(listOf(51, 49), two.map { it.frameCount })
        assertEquals(listOf(0, 51), two.map { it.startFrame })
        assertEquals(listOf(ShotRole.OPENING, ShotRole.CLOSING), two.map { it.role })
        val many = CinematicComposer.compose((0 until 14).map { "p$it" }, 450, 1)
        assertEquals(450, many.sumOf { it.frameCount })
        assertTrue(many.zipWithNext().all { (a, b) -> b.startFrame == a.startFrame + a.frameCount })
        assertEquals(ShotRole.EMOTION, many[12].role)
        assertEquals(ShotRole.ESTABLISHING, many[1].role)
    }

    @Test
    fun motionsRepeatPerSeedAndAvoidTheLastSeven() {
        val motions = MotionEngine(7).sequence(40)
        assertEquals(motions, MotionEngine(7).sequence(40))
        assertTrue(motions.windowed(8).all { it.distinct().size == 8 })
    }

    @Test
    fun themeDetectsKeywordsAndExtractsNames() {
        assertEquals(EventTheme.WEDDING, ThemeEngine.detect("Wedding party").theme)
        assertEquals(EventTheme.BIRTHDAY, ThemeEngine.detect("Fête de Léa").theme)
        assertEquals(EventTheme.BAPTISM, ThemeEngine.detect("Baptême de Noé").theme)
        assertEquals(EventTheme.ENGAGEMENT, ThemeEngine.detect("Fiançailles").theme)
        assertEquals(EventTheme.GENERIC, ThemeEngine.detect("Réunion").theme)
        assertEquals("A & B", ThemeEngine.extractDisplayNames("Mariage  A & B"))
        assertEquals("Noces d'or", ThemeEngine.extractDisplayNames("Noces d'or"))
    }

    @Test
    fun repositoryReplacesByIdKeepsNewestFirstAndCapsAtFifty() {
        val repository = HighlightRepository(ApplicationProvider.getApplicationContext())
        fun draft(id: Long) = HighlightDraft(id, 1, "Mariage", HighlightFormat.STORY, HighlightDuration.S30, HighlightStyle.LUXURY, 1, listOf("/p$id.jpg"))
        (1L..55L).forEach { repository.save(draft(it)) }
        val renamed = draft(10).copy(title = "Renommé")
        repository.save(renamed)
        val drafts = repository.load()
        assertEquals(50, drafts.size)
        assertEquals(renamed, drafts.first())
        assertEquals(listOf("/p55.jpg"), drafts[1].selectedPhotoPaths)
        repository.delete(10)
        assertEquals(49, repository.load().size)
    }
}
