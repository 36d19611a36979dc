/*
 * Fills the history, play-count, liked and sheet repositories directly, the way played and liked
 * describe, then opens the liked, recent, often, collection, recently-played, search and sheet
 * screens and checks their order, playback, swipe deletes, edit-mode selection, and sheet renaming
 * and deleting. The open and tap helpers advance the main looper's clock so delayed work posted by
 * the screens runs, and rows forces a layout so the RecyclerView has row views to read. Each test
 * runs with no edition flags unless it sets its own, and tearDown restores the default. The
 * player's current song is read through a PlayerViewModel scoped to the screen.
 */
package com.obsadex.play.ui.mymusic

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.obsadex.play.Activities
import com.obsadex.play.RefreshReads
import com.obsadex.play.TestBackend
import com.obsadex.play.awaitMain
import com.obsadex.play.db.table.RingHistoryEntity
import com.obsadex.play.event.PageSelectEvent
import com.obsadex.play.latestToast
import com.obsadex.play.ui.dialog.DeleteMusicConfirmDialog
import com.obsadex.play.ui.mine.activity.CollectionPlayListActivity
import com.obsadex.play.ui.mine.activity.RecentlyPlayListActivity
import com.obsadex.play.ui.mymusic.activity.LoveActivity
import com.obsadex.play.ui.mymusic.activity.OftenActivity
import com.obsadex.play.ui.mymusic.activity.RecentlyActivity
import com.obsadex.play.ui.play.activity.PlayMusicActivity
import com.obsadex.play.ui.search.MySearchActivity
import com.obsadex.play.ui.sheet.SheetActivity
import com.whct.music.R
import com.yanzhenjie.recyclerview.SwipeMenuLayout
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import unnamed.LocaleUtil
import unnamed.MusicCollectionRepository
import unnamed.MusicItemRepository
import unnamed.RingHistoryRepository
import unnamed.SheetRepository
import java.time.Duration

/** The screens of a person's own songs, over stores filled the way the player fills them. */
@RunWith(RobolectricTestRunner::class)
class MyMusicScreensTest {
    @get:Rule
    val activities = Activities()

    /**
     * Every song shares artist and album; the id fixes its uri as "url" plus the id, and it starts
     * with no plays.
     */
    private fun song(id: String, title: String) =
        MusicItem.Builder().setMusicId(id).setTitle(title).setArtist("林小满").setAlbum("清晨").setDuration(200).autoDuration().setPlayCount(0).setUri("url$id").setIconUri("").build()

    /** What the player's pages store as a song plays (history and play count) or is liked. */
    private fun played(item: MusicItem) = runBlocking {
        // The history row copies each field of the item.
        RingHistoryRepository.insert(RingHistoryEntity(item.musicId, item.title, item.artist, item.album, item.uri, item.iconUri, item.duration, item.playCount))
        MusicItemRepository.insert(item)
    }

    private fun liked(item: MusicItem) = runBlocking { MusicCollectionRepository.addCollection(item) }

    /**
     * Advances the main looper's clock by ms and runs the tasks due by then; the default 0 runs
     * only what is due now.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A tap; the next tap on the same view comes after the click guard's interval. */
    private fun tap(view: View) {
        view.performClick()
        idle(600)
    }

    private fun <A : Activity> open(type: Class<A>, intent: Intent? = null): A =
        activities.open(type, intent).get().also { idle(1000) }

    private fun RecyclerView.rows(): List<View> {
        // Measuring and laying out at a fixed 1080 by 1920 makes the list bind its rows for the
        // current data before they are read.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        // Only attached children are seen, so rows below the 1920-pixel height are missed;
        // children without a title view are dropped.
        return (0 until childCount).map { getChildAt(it) }.filter { it.title() != null }
    }

    /** The row's song name (the sheet's rows name it tvTitle). */
    private fun View.title() = (findViewById<TextView>(R.id.tv_title) ?: findViewById(R.id.tvTitle))?.text?.toString()

    private fun RecyclerView.titles() = rows().map { it.title() }

    /** Swipes a row open and taps its delete button. */
    private fun RecyclerView.swipeDelete(index: Int) {
        // The row must be a SwipeMenuLayout, or the cast fails.
        val row = rows()[index] as SwipeMenuLayout
        row.smoothOpenRightMenu()
        // The delete button is taken as the first child of the swipe_right container.
        tap(row.findViewById<ViewGroup>(com.yanzhenjie.recyclerview.x.R.id.swipe_right).getChildAt(0))
    }

    /**
     * Null when nothing is playing.
     */
    private fun playing(activity: AppCompatActivity) = ViewModelProvider(activity)[PlayerViewModel::class.java].playingMusicItem.value?.title

    /**
     * Reads and consumes the activity's next queued start.
     */
    private fun assertOpenedPlayer(activity: Activity) =
        assertEquals(PlayMusicActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

    @Before
    fun setUp() {
        TestBackend.start()
        // An empty set is an edition with no flags on; null, set in tearDown, is the default.
        LocaleUtil.flagsOn = emptySet()
    }

    @After
    fun tearDown() {
        LocaleUtil.flagsOn = null
    }

    @Test
    fun loveListsTheLikedSongsPlaysAllFromTheFirstAndDeletesBySwipe() {
        liked(song("1", "晨光"))
        liked(song("2", "夜雨"))
        val love = open(LoveActivity::class.java)
        val list = love.mDataBinding.mustRecyclerView
        // The later like comes first.
        awaitMain { list.titles() == listOf("夜雨", "晨光") }

        tap(love.mDataBinding.mustPlayAllAny)
        // Play all starts from the top row, so the later like, 夜雨, plays.
        assertEquals("夜雨", playing(love))
        assertOpenedPlayer(love)

        list.swipeDelete(0)
        awaitMain { list.titles() == listOf("晨光") }
        // The swipe removes 夜雨 from the store as well as the list.
        assertEquals(listOf("1"), runBlocking { MusicCollectionRepository.getAll() }!!.map { it.musicId })
    }

    @Test
    fun recentlyListsTheHistoryNewestFirst() {
        played(song("1", "晨光"))
        played(song("2", "夜雨"))
        played(song("3", "山风"))
        val recently = open(RecentlyActivity::class.java)
        // Newest first: the last song played heads the list.
        awaitMain { recently.mDataBinding.mustRecyclerView.titles() == listOf("山风", "夜雨", "晨光") }
    }

    @Test
    fun oftenListsTheMostPlayedFirst() {
        played(song("1", "晨光"))
        played(song("2", "夜雨"))
        played(song("2", "夜雨"))
        val often = open(OftenActivity::class.java)
        // 夜雨 has two plays against one, so it leads.
        awaitMain { often.mDataBinding.mustRecyclerView.titles() == listOf("夜雨", "晨光") }
    }

    /**
     * The editing bar's rules: delete does nothing with nothing selected; select-all ticks every row
     * and its label follows the rows; cancel keeps the selection, confirm deletes it.
     */
    private fun editSelectAndDelete(activity: AppCompatActivity, list: RecyclerView, enterEdit: View, stored: () -> Int) {
        // Callers store 晨光, 夜雨 and 山风 in that order, so both lists show them newest first.
        awaitMain { list.titles() == listOf("山风", "夜雨", "晨光") }
        tap(enterEdit)
        val deleteButton = activity.findViewById<View>(R.id.btn_delete)
        tap(deleteButton)
        // With nothing selected the delete button opens no confirm dialog.
        assertNull(activity.supportFragmentManager.findFragmentByTag(DeleteMusicConfirmDialog::class.java.simpleName))

        val label = activity.findViewById<TextView>(R.id.tv_select_all)
        tap(activity.findViewById(R.id.btn_select_all))
        assertEquals("取消全选", label.text.toString())
        assertTrue(list.rows().all { it.findViewById<CheckBox>(R.id.cb_select).run { isShown && isChecked } })
        // Tapping the third row, 晨光, unticks it, leaving 山风 and 夜雨 selected and the label back to
        // select all.
        tap(list.rows()[2])
        assertEquals("全选", label.text.toString())

        tap(deleteButton)
        val tag = DeleteMusicConfirmDialog::class.java.simpleName
        var dialog = activity.supportFragmentManager.findFragmentByTag(tag) as DeleteMusicConfirmDialog
        tap(dialog.requireView().findViewById(R.id.tv_cancel))
        // Cancel deletes nothing.
        assertEquals(3, list.titles().size)

        tap(deleteButton)
        dialog = activity.supportFragmentManager.findFragmentByTag(tag) as DeleteMusicConfirmDialog
        tap(dialog.requireView().findViewById(R.id.tv_confirm))
        // Confirm removes the two selected songs, leaving 晨光 on screen and, once stored, one entry
        // in the store.
        assertEquals(listOf("晨光"), list.titles())
        assertEquals("删除成功", latestToast())
        awaitMain { stored() == 1 }

        // 完成 leaves edit mode as 返回 does: the selection controls go and the search bar is back.
        tap(activity.findViewById(R.id.btn_finish))
        val bars = listOf(R.id.tv_right, R.id.tv_delete, R.id.shape_linear_layout).map { activity.findViewById<View>(it).visibility }
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), bars)
    }

    @Test
    fun collectionListEditsSelectsAllAndDeletesTheSelectionAfterConfirming() {
        LocaleUtil.flagsOn = setOf("isTypeR")
        // Liked in order with ids 0, 1 and 2, so the newest, 山风, comes first.
        listOf("晨光", "夜雨", "山风").forEachIndexed { i, title -> liked(song("$i", title)) }
        val screen = open(CollectionPlayListActivity::class.java)
        val refreshes = RefreshReads { runBlocking { MusicCollectionRepository.getAll()!!.size } }
        editSelectAndDelete(screen, screen.mDataBinding.recyclerView, screen.mDataBinding.ivRight) {
            runBlocking { MusicCollectionRepository.getAll()!!.size }
        }
        // Lists reload on the refresh event once the deletes are stored.
        awaitMain { refreshes.reads.isNotEmpty() }
        assertEquals(listOf(1), refreshes.reads)
        refreshes.stop()
    }

    @Test
    fun recentlyPlayListEditsSelectsAllAndDeletesTheSelectionAfterConfirming() {
        // Runs in the edition with isTypeR on, as the collection test does.
        LocaleUtil.flagsOn = setOf("isTypeR")
        listOf("晨光", "夜雨", "山风").forEachIndexed { i, title -> played(song("$i", title)) }
        val screen = open(RecentlyPlayListActivity::class.java)
        assertEquals("最近播放", screen.findViewById<TextView>(R.id.tv_title).text.toString())
        editSelectAndDelete(screen, screen.mDataBinding.recyclerView, screen.mDataBinding.ivRight) {
            runBlocking { RingHistoryRepository.getAll()!!.size }
        }
    }

    @Test
    fun searchFromTheLikedListFindsASongByAWordOfItsTitleAndPlaysIt() {
        // 晨光 is the start of 晨光序曲's title; 夜雨 must not match.
        liked(song("1", "晨光序曲"))
        liked(song("2", "夜雨"))
        val collection = open(CollectionPlayListActivity::class.java)
        tap(collection.mDataBinding.ivSearch)
        // The search screen opens from the intent the search icon started.
        searchAndPlay(open(MySearchActivity::class.java, shadowOf(collection).nextStartedActivity))
    }

    @Test
    fun searchFromTheOftenListFindsAPlayedSongAndPlaysIt() {
        played(song("1", "晨光序曲"))
        played(song("2", "夜雨"))
        val host = activities.open(Activity::class.java).get()
        // Starts the search through its own helper from a bare host, with 2 as its argument.
        MySearchActivity.startActivity(host, 2)
        searchAndPlay(open(MySearchActivity::class.java, shadowOf(host).nextStartedActivity))
    }

    /** Searches a word of 晨光序曲's title (Enter starts it) and plays the one song found. */
    private fun searchAndPlay(search: MySearchActivity) {
        val input = search.findViewById<EditText>(R.id.a)
        input.setText("晨光")
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        val results = search.findViewById<RecyclerView>(R.id.b)
        awaitMain { results.titles() == listOf("晨光序曲") }
        tap(results.rows()[0])
        assertEquals("晨光序曲", playing(search))
        assertOpenedPlayer(search)
    }

    /**
     * Collects the index of each PageSelectEvent posted on the default EventBus while registered;
     * the copy-on-write list lets an event delivered on another thread be added while the test
     * reads it.
     */
    class PageEvents {
        val pages = java.util.concurrent.CopyOnWriteArrayList<Int>()

        @Subscribe
        fun on(event: PageSelectEvent) {
            pages += event.index
        }
    }

    @Test
    fun sheetListsItsSongsRemovesASongRenamesKeepingTheCountAndDeletesTheSheet() {
        LocaleUtil.flagsOn = setOf("isTallMenuStyle")
        // Registered before anything is posted so no page event is missed, and unregistered at the
        // end.
        val events = PageEvents().also { EventBus.getDefault().register(it) }
        runBlocking {
            SheetRepository.createSheet("通勤") {}
            SheetRepository.createSheet("夜跑") {}
            // The first sheet is 通勤, the one created first; both songs go into it.
            val sheet = SheetRepository.getSheets()[0]
            listOf(song("1", "晨光"), song("2", "夜雨")).forEach {
                SheetRepository.addSong(sheet.id, com.obsadex.play.ui.home.viewmodel.RingtoneBean(it.musicId, it.uri, it.iconUri, it.title, it.artist, "200", "0", it.album))
            }
        }
        val home = activities.open(Activity::class.java).get()
        SheetActivity.start(home, runBlocking { SheetRepository.getSheets()[0] })
        val screen = open(SheetActivity::class.java, shadowOf(home).nextStartedActivity)
        val list = screen.mDataBinding.mustRecyclerView
        // Songs show in the order they were added.
        awaitMain { list.titles() == listOf("晨光", "夜雨") }

        // Renames through the more menu and the input dialog.
        fun rename(name: String) {
            tap(screen.mDataBinding.mustMoreAny)
            tap(screen.mDataBinding.mustRenameAny)
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.et_dialog_input).setText(name)
            tap(dialog.findViewById(R.id.tv_dialog_confirm))
        }
        list.swipeDelete(0)
        // The swipe removed 晨光, the first row.
        awaitMain { list.titles() == listOf("夜雨") }

        rename("夜跑")
        awaitMain { latestToast() == "歌单名称已存在" }
        // A name another sheet already has is refused, and the title stays 通勤.
        assertEquals("通勤", screen.mDataBinding.titleTextView.text.toString())
        rename("早安")
        awaitMain { screen.mDataBinding.titleTextView.text.toString() == "早安" }
        // The rename keeps the count the removal left.
        assertEquals(listOf("早安" to "1", "夜跑" to "0"), runBlocking { SheetRepository.getSheets() }.map { it.name to it.size })

        tap(screen.mDataBinding.mustMoreAny)
        tap(screen.mDataBinding.mustDeleteAny)
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm))
        // Deleting goes through the more menu and a confirm dialog, then closes the screen.
        awaitMain { screen.isFinishing }
        assertEquals(listOf("夜跑"), runBlocking { SheetRepository.getSheets() }.map { it.name })
        // Exactly two page events were posted during the test, both with index 2.
        assertEquals(listOf(2, 2), events.pages)
        EventBus.getDefault().unregister(events)
    }
}
