/*
 * A search screen over the user's saved music lists: an intent extra picks which list to search
 * (collections, play history, frequent songs or one sheet), and typed text is sent through
 * loadSearchResults to the matching repository. Results fill one of two adapters on the view bound
 * as b, and a tap on a row turns the current result list into a Playlist, hands it to
 * PlayerViewModel and opens PlayMusicActivity. Each search replaces the one before it through the
 * shared searchJob. Which view setup runs depends on LocaleUtil.f(): when it is true, initView
 * wires the title, text watcher, clear button and adapter once; when it is false, each finished
 * search attaches the adapter itself.
 */
package com.obsadex.play.ui.search

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.obsadex.play.databinding.ActivityMySearchBinding
import com.obsadex.play.db.table.MusicCollectionEntity
import com.obsadex.play.db.table.RingHistoryEntity
import com.obsadex.play.ui.play.activity.PlayMusicActivity
import com.obsadex.play.ui.play.adapter.MyCollectionSearchAdapter
import com.obsadex.play.ui.play.adapter.MyRecentlySearchAdapter
import com.obsadex.play.ui.search.viewmodel.SearchActivityViewModel
import com.jallenia.base.base.AdBaseActivity
import com.gyf.immersionbar.ImmersionBar
import com.whct.music.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import snow.player.playlist.Playlist

import unnamed.CollectionRepository
import unnamed.FrequentSongRepository
import unnamed.KeyboardUtils
import unnamed.LocaleUtil
import unnamed.PlayerBinder
import unnamed.RingHistoryRepository
import unnamed.TypeSongRepository

class MySearchActivity : AdBaseActivity<SearchActivityViewModel, ActivityMySearchBinding>() {

    /**
     * The extras are read lazily, on first use, from the intent that the companion startActivity
     * fills; a missing "type" falls back to 0, the collection search.
     */
    private val type by lazy { intent.getIntExtra("type", 0) }
    private val id by lazy { intent.getIntExtra("id", 0) }
    private val title by lazy { intent.getStringExtra("title") }

    private val playerViewModel by lazy { ViewModelProvider(this).get(PlayerViewModel::class.java) }
    private val collectionAdapter = MyCollectionSearchAdapter()
    private val recentAdapter = MyRecentlySearchAdapter()
    /**
     * Gate for the Enter key only: it is turned off for 500 ms after each Enter press, so two
     * presses 200 ms apart start one search.
     */
    private var searchEnabled = true
    /**
     * The latest search coroutine, kept so that the next call to loadSearchResults can cancel it
     * before launching its own.
     */
    private var searchJob: Job? = null

    override fun getLayoutId(): Int = R.layout.activity_my_search

    override fun initDataObserver() {
        
    }

    override fun initView() {
        PlayerBinder.bind(requireContext(), playerViewModel)
        // Makes the status bar transparent with dark icons and lets ImmersionBar offset the bar
        // view f so it does not sit under the status bar.
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .titleBar(mDataBinding.f)
            .init()
        mDataBinding.apply {
            e.setOnClickListener {
                onBackPressed()
            }
            // The event is null when the action comes from an IME button rather than a key, so
            // only a real Enter key event is handled and consumed; every other action returns
            // false and keeps its default handling.
            a.setOnEditorActionListener { _, _, event ->
                if (event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (a.text.isNotEmpty() && searchEnabled) {
                        loadSearchResults(mDataBinding.a.text.toString())
                    }
                    // This runs on every Enter, including an ignored one, so repeated presses keep
                    // pushing the re-enable time forward.
                    searchEnabled = false
                    a.postDelayed({ searchEnabled = true }, 500) // 延迟防止多次搜索
                    true
                } else {
                    false
                }
            }
            // Everything up to the end of this block runs only when LocaleUtil.f() is true;
            // otherwise the title, clear button, live search and adapter are left for
            // loadSearchResults to handle.
            if (LocaleUtil.f()) {
                val tvTitle = root.findViewById<TextView>(com.jallenia.base.R.id.tvTitle)
                if (tvTitle != null) {
                    // Type 3 shows the sheet title passed by the caller, and any unknown type
                    // falls back to the same label as type 1.
                    tvTitle.text = when (type) {
                        0 -> "我喜欢"
                        1 -> "最近播放"
                        2 -> "常听歌曲"
                        3 -> title
                        else -> "最近播放"
                    }
                }
                val ivBack = root.findViewById<View>(R.id.ivBack)
                ivBack?.setOnClickListener {
                    finish()
                }

                a.addTextChangedListener(object : TextWatcher {

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    // Searches on every edit with the trimmed text; typing "ab" starts two
                    // searches, and the second cancels the first through searchJob. Text made only
                    // of spaces counts as empty, so it runs no search and the last results stay on
                    // screen.
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        val input = s.toString().trim() // 获取用户输入
                        if (input.isNotEmpty()) {
                            val ivClear = root.findViewById<View>(R.id.iv_clear)
                            if (ivClear != null) {
                                KeyboardUtils.show(ivClear)
                            }
                            loadSearchResults(input)
                        } else {
                            val ivClear = root.findViewById<View>(R.id.iv_clear)
                            if (ivClear != null) {
                                KeyboardUtils.hide(ivClear)
                            }
                        }
                    }

                    override fun afterTextChanged(s: Editable?) {}
                })

                // Clearing the text calls onTextChanged again with empty input, which hides the
                // clear view a second time and runs no search.
                val ivClear = root.findViewById<View>(R.id.iv_clear)
                ivClear?.setOnClickListener {
                    a.setText("")
                    KeyboardUtils.hide(it)
                }

                // The click handlers read adapter.data when tapped, so they always use whatever
                // list the last search put in. Types outside 0 to 3 get no adapter here.
                when (type) {
                    0 -> {
                        collectionAdapter.setOnItemClickListener { _, _, position ->
                            playCollection(collectionAdapter.data, position)
                        }
                        mDataBinding.b.setAdapter(collectionAdapter)
                    }
                    1, 2, 3 -> {
                        recentAdapter.setOnItemClickListener { _, _, position ->
                            playRecent(recentAdapter.data, position)
                        }
                        mDataBinding.b.setAdapter(recentAdapter)
                    }
                }
            }
        }
    }

    /**
     * Runs on Dispatchers.IO in this activity's scope, so a query ends with the screen, and a new
     * query cancels the one before it. Every adapter change is moved back onto Main with
     * withContext.
     */
    private fun loadSearchResults(keyword: String) {
        // Cancellation is cooperative. A repository call already running is not interrupted, but
        // its results are dropped when the cancelled job reaches withContext, so an older query
        // cannot overwrite a newer one.
        searchJob?.cancel()
        searchJob = lifecycleScope.launch(Dispatchers.IO) {
            // Each type searches a different repository. Types 0 and 1 behave differently
            // depending on LocaleUtil.f(), while types 2 and 3 always empty the list and show the
            // empty view when there are no hits. A null result changes nothing on screen. When
            // LocaleUtil.f() is false, every type attaches its adapter and click handler here.
            when (type) {
                0 -> {
                    val collections = CollectionRepository.search(keyword)
                    // When f() is false, a null or empty result first clears the list on screen.
                    // For example, an empty result gets cleared here, and the block below then
                    // adds the empty view and attaches a click handler bound to that empty list.
                    if (!LocaleUtil.f()) {
                        withContext(Dispatchers.Main) {
                            if (collections.isNullOrEmpty()) {
                                collectionAdapter.data.clear()
                                collectionAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                    // A null result stops here, so when f() is true the list on screen keeps its
                    // previous rows.
                    if (collections != null) {
                        withContext(Dispatchers.Main) {
                            if (collections.isNotEmpty()) {
                                collectionAdapter.setList(collections)
                            } else {
                                // When f() is true, nothing above cleared the list, so an empty
                                // result has to replace it with a new empty list before the empty
                                // view can show.
                                if (LocaleUtil.f()) {
                                    collectionAdapter.setList(ArrayList())
                                }
                                collectionAdapter.setEmptyView(R.layout.my_empty_layout)
                            }
                            if (!LocaleUtil.f()) {
                                // The handler captures this search's list, so position always
                                // indexes the same rows the adapter is showing.
                                collectionAdapter.setOnItemClickListener { _, _, position ->
                                    playCollection(collections, position)
                                }
                                mDataBinding.b.setAdapter(collectionAdapter)
                            }
                        }
                    }
                }
                1 -> {
                    // Same steps as type 0, applied to the play history and the recent adapter.
                    val recentPlays = RingHistoryRepository.search(keyword)
                    if (!LocaleUtil.f()) {
                        withContext(Dispatchers.Main) {
                            if (recentPlays.isNullOrEmpty()) {
                                recentAdapter.data.clear()
                                recentAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                    if (recentPlays != null) {
                        withContext(Dispatchers.Main) {
                            if (recentPlays.isNotEmpty()) {
                                recentAdapter.setList(recentPlays)
                            } else {
                                if (LocaleUtil.f()) {
                                    recentAdapter.setList(ArrayList())
                                }
                                recentAdapter.setEmptyView(R.layout.my_empty_layout)
                            }
                            if (!LocaleUtil.f()) {
                                recentAdapter.setOnItemClickListener { _, _, position ->
                                    playRecent(recentPlays, position)
                                }
                                mDataBinding.b.setAdapter(recentAdapter)
                            }
                        }
                    }
                }
                2 -> {
                    // Unlike types 0 and 1, an empty result always replaces the list, whatever f()
                    // returns.
                    val frequentSongs = FrequentSongRepository.search(keyword)
                    if (frequentSongs != null) {
                        withContext(Dispatchers.Main) {
                            if (frequentSongs.isNotEmpty()) {
                                recentAdapter.setList(frequentSongs)
                            } else {
                                recentAdapter.setList(ArrayList())
                                recentAdapter.setEmptyView(R.layout.my_empty_layout)
                            }
                            if (!LocaleUtil.f()) {
                                recentAdapter.setOnItemClickListener { _, _, position ->
                                    playRecent(frequentSongs, position)
                                }
                                mDataBinding.b.setAdapter(recentAdapter)
                            }
                        }
                    }
                }
                3 -> {
                    // Only type 3 scopes the search with the id extra; callers that leave out id
                    // pass the default 0.
                    val sheetSongs = TypeSongRepository.search(id, keyword)
                    if (sheetSongs != null) {
                        withContext(Dispatchers.Main) {
                            if (sheetSongs.isNotEmpty()) {
                                recentAdapter.setList(sheetSongs)
                            } else {
                                recentAdapter.setList(ArrayList())
                                recentAdapter.setEmptyView(R.layout.my_empty_layout)
                            }
                            if (!LocaleUtil.f()) {
                                recentAdapter.setOnItemClickListener { _, _, position ->
                                    playRecent(sheetSongs, position)
                                }
                                mDataBinding.b.setAdapter(recentAdapter)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one MusicItem per row, in list order, so clickPosition picks the same song in the
     * Playlist as the row that was tapped. The whole result list becomes the playlist, not just
     * the tapped song.
     */
    private fun playCollection(songList: List<MusicCollectionEntity>, clickPosition: Int) {
        val playlist = Playlist.Builder().apply {
            songList.forEach { song ->
                append(MusicItem.Builder()
                    .setMusicId(song.musicId)
                    .setTitle(song.title)
                    .setArtist(song.artist)
                    .setAlbum(song.album)
                    .setDuration(song.duration)
                    .autoDuration()
                    .setPlayCount(song.playCount)
                    .setUri(song.uri)
                    .setIconUri(song.iconUri)
                    .build()
                )
            }
        }.build()

        // Hands the full playlist and the start index to the shared player view model before the
        // player screen opens.
        playerViewModel.setPlaylist(
            playlist, clickPosition, true
        )

        val intent = Intent(requireContext(), PlayMusicActivity::class.java)
        startActivity(intent)
    }

    /**
     * Same as playCollection, for the RingHistoryEntity rows of the other types.
     */
    private fun playRecent(songList: List<RingHistoryEntity>, clickPosition: Int) {
        // Same mapping as playCollection, so the two must change together if MusicItem fields are
        // added.
        val playlist = Playlist.Builder().apply {
            songList.forEach { song ->
                append(MusicItem.Builder()
                    .setMusicId(song.musicId)
                    .setTitle(song.title)
                    .setArtist(song.artist)
                    .setAlbum(song.album)
                    .setDuration(song.duration)
                    .autoDuration()
                    .setPlayCount(song.playCount)
                    .setUri(song.uri)
                    .setIconUri(song.iconUri)
                    .build()
                )
            }
        }.build()

        playerViewModel.setPlaylist(
            playlist, clickPosition, true
        )

        val intent = Intent(requireContext(), PlayMusicActivity::class.java)
        startActivity(intent)
    }

    companion object {
        /**
         * The id and title defaults mean every caller writes all three extras, so title reads as
         * the empty string rather than null for types other than 3 unless the caller passes one.
         */
        fun startActivity(context: Context, type: Int, id: Int = 0, title: String = "") {
            context.startActivity(Intent(context, MySearchActivity::class.java).apply {
                putExtra("type", type)
                putExtra("id", id)
                putExtra("title", title)
            })
        }
    }
}
