/*
 * Holds state shared by StubActivity and its fragment: close emits on closeSignal, which the
 * activity collects to finish, and saveInitArgs stores the launch extras in a state flow. Both
 * methods emit inside viewModelScope coroutines, so they return before the emission completes.
 */
package com.obsadex.play.ui

import android.os.Bundle
import androidx.lifecycle.viewModelScope
import com.jallenia.base.base.BaseRepository
import com.jallenia.base.base.BaseViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * [StubActivity] 的 ViewModel，负责关闭事件与初始化参数的传递。
 */
internal class StubViewModel : BaseViewModel<BaseRepository>() {
    /** 缓存 Intent Extras，作为 Fragment 的初始化参数 */
    private val initArgs = MutableStateFlow<Bundle?>(null)

    /**
     * With no replay or buffer, emit suspends until current collectors take the value, and a close
     * sent while nothing collects is lost.
     */
    private val closeEvents =
        MutableSharedFlow<String>() // replay = 0, extraBufferCapacity = 0

    private val initArgsFlow: StateFlow<Bundle?> = initArgs.asStateFlow()
    val closeSignal: SharedFlow<String> = closeEvents.asSharedFlow()


    fun close() {
        viewModelScope.launch {
            closeEvents.emit("")
        }
    }

    fun saveInitArgs(args: Bundle?) {
        viewModelScope.launch {
            initArgs.emit(args)
        }
    }
}
