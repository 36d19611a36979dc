/*
 * Calls SongViewModel's flows directly against the repositories: creating sheets up to the limit
 * of fifteen with unique names, and the counts of liked, recent and often-played songs.
 */
package com.obsadex.play.ui.mine.viewmodel

import com.obsadex.play.TestBackend
import com.obsadex.play.awaitMain
import com.obsadex.play.latestToast
import com.obsadex.play.db.table.MusicCollectionEntity
import com.obsadex.play.db.table.RingHistoryEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import snow.player.audio.MusicItem
import unnamed.MusicCollectionRepository
import unnamed.MusicItemRepository
import unnamed.RingHistoryRepository

@RunWith(RobolectricTestRunner::class)
class SongViewModelTest {
    /**
     * Built when JUnit creates the test instance, before setUp starts the backend.
     */
    private val vm = SongViewModel()

    @Before
    fun setUp() {
        TestBackend.start()
    }

    @Test
    fun sheetsHaveUniqueNamesAndAtMostFifteen() = runBlocking {
        // Each createSheet flow's first value is true when the sheet was created.
        for (i in 1..15) assertTrue(vm.createSheet("歌单$i").first()!!)
        // Sheets get ids 1 to 15 in creation order.
        assertEquals((1..15).toList(), vm.loadSheetData().first()!!.map { it.id })

        assertFalse(vm.createSheet("歌单3").first()!!)
        awaitMain { latestToast() == "歌单名称已存在" }
        // A new name is still refused once fifteen sheets exist.
        assertFalse(vm.createSheet("歌单16").first()!!)
        awaitMain { latestToast() == "最多创建15个歌单" }
    }

    @Test
    fun countsFollowTheStores() = runBlocking {
        assertEquals(0, vm.loadLoveData().first())
        MusicCollectionRepository.insert(MusicCollectionEntity("1", "晨光", "林小满", "", "", "", 0, 0))
        MusicCollectionRepository.insert(MusicCollectionEntity("1", "晨光", "林小满", "", "", "", 0, 0))
        MusicCollectionRepository.insert(MusicCollectionEntity("2", "夜雨", "周知远", "", "", "", 0, 0))
        // The same song liked twice counts once, so two songs give 2.
        assertEquals(2, vm.loadLoveData().first())

        RingHistoryRepository.insert(RingHistoryEntity("1", "晨光", "林小满", "", "", "", 0, 0))
        assertEquals(1, vm.loadRecentlyData().first())

        val item = MusicItem.Builder().setMusicId("1").setTitle("晨光").build()
        repeat(3) { MusicItemRepository.insert(item) }
        // Three plays of one song count as one often-played song.
        assertEquals(1, vm.loadOftenData().first())
    }
}
