/*
 * Checks the rules the local stores keep, inside runBlocking and after pointing the app at the
 * local backend. A sheet holds a song id once whichever add method is used. Its size is a string
 * that follows adds and deletes. A rename to a name another sheet already has is refused with code
 * -2. Deleting a sheet also removes its songs. History keeps one entry per id with the newest
 * first, and the often list counts the plays of each id.
 */
package com.obsadex.play.db

import com.obsadex.play.TestBackend
import com.obsadex.play.db.table.RingHistoryEntity
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import snow.player.audio.MusicItem
import unnamed.MusicItemRepository
import unnamed.OftenRepository
import unnamed.RingHistoryRepository
import unnamed.SheetRepository
import unnamed.TypeSongRepository

/** The rules the song lists rest on. */
@RunWith(RobolectricTestRunner::class)
class StoresTest {
    /**
     * Only the id and the name vary between songs; the url is derived from the id, so song("1")
     * has url "url1".
     */
    private fun song(id: String, name: String) = RingtoneBean(id, "url$id", "", name, "林小满", "200", "0", "清晨")

    @Before
    fun setUp() {
        TestBackend.start()
    }

    @Test
    fun aSheetHoldsASongOnceKeepsItsSizeAndGoesWithItsSongs() = runBlocking {
        SheetRepository.createSheet("通勤") {}
        SheetRepository.createSheet("夜跑") {}
        // The assertions below read getSheets()[0] as the first sheet, so this relies on 通勤 being
        // returned before 夜跑.
        val (first, second) = SheetRepository.getSheets()
        assertTrue(SheetRepository.addSong(first.id, song("1", "晨光")))
        // The same id added again through addRingtone returns false, so the check for an existing
        // song covers both add paths.
        assertFalse(SheetRepository.addRingtone(first.id, song("1", "晨光")))
        assertTrue(SheetRepository.addSong(first.id, song("2", "夜雨")))
        // After two distinct songs the size is the string "2", not a number.
        assertEquals("2", SheetRepository.getSheets()[0].size)
        assertEquals(listOf("夜雨"), TypeSongRepository.search(first.id, "夜").map { it.title })

        // Deleting the sheet's first stored song drops the size from "2" to "1".
        SheetRepository.deleteSheetMusic(SheetRepository.getSheetMusicList(first.id)[0])
        assertEquals("1", SheetRepository.getSheets()[0].size)

        var code = 0
        // The second sheet takes the first one's name. code starts at 0, so if the callback never
        // ran the check against -2 would fail.
        second.name = "通勤"
        SheetRepository.updateSheet(second) { code = it }
        assertEquals(-2, code)

        SheetRepository.deleteSheet(first)
        assertEquals(listOf(second.id), SheetRepository.getSheets().map { it.id })
        // The deleted sheet's id returns no songs, so its song rows went with it.
        assertTrue(SheetRepository.getSheetMusicList(first.id).isEmpty())
    }

    @Test
    fun historyIsNewestFirstAndOftenCountsEachPlay() = runBlocking {
        // After inserting "1", "2", "1" there are two entries with "1" first: a repeat does not
        // add a row and moves to the front.
        for (id in listOf("1", "2", "1")) {
            RingHistoryRepository.insert(RingHistoryEntity(id, "歌$id", "", "", "", "", 0, 0))
        }
        assertEquals(listOf("1", "2"), RingHistoryRepository.getAll()!!.map { it.id })

        // Plays of 2, 1, 1 give id 1 two plays and id 2 one play, and the list puts 1 before 2.
        for (id in listOf("2", "1", "1")) MusicItemRepository.insert(MusicItem.Builder().setMusicId(id).setTitle("歌$id").build())
        assertEquals(listOf("1" to 2, "2" to 1), OftenRepository.getAll().map { it.id to it.times })
    }
}
