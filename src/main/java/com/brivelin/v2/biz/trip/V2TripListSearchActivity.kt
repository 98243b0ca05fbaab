/*
 * Hosts SearchTripListFragment for the current user and turns Enter or search key presses into a
 * search on it. A key press pushes into a PublishSubject that is debounced by one second, and the
 * main-thread observer then passes etSearch's current text to the fragment's search. setupSearch
 * runs before the fragment field is assigned, so the observer checks that the field is initialized
 * first. The back and cancel buttons both finish the activity.
 */
package com.brivelin.v2.biz.trip

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.base.BaseActivity
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.v2_activity_trip_search_list.*
import org.jetbrains.anko.intentFor

// 出行列表搜索页面
class V2TripListSearchActivity: BaseActivity() {

    companion object {
        /**
         * Does nothing when ctx is null.
         */
        fun start(ctx: Context?) {
            if (ctx != null) {
                ctx.startActivity(ctx.intentFor<V2TripListSearchActivity>())
            }
        }
    }

    /**
     * Assigned only in onCreate; after recreation it stays unassigned if the container holds no
     * SearchTripListFragment.
     */
    private lateinit var searchTripListFragment: SearchTripListFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.v2_activity_trip_search_list)
        setSupportActionBar(sixfootLib_toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        setupSearch()
        // The fragment is created only on a first launch. After recreation the restored
        // fragment is looked up from the container instead.
        if (savedInstanceState == null) {
            searchTripListFragment = SearchTripListFragment.newInstance(UserInfoInstance.instance.userInfo.user_id)
            // 创建 fragment
            supportFragmentManager.beginTransaction()
                    .add(R.id.container, searchTripListFragment)
                    .commit()
        } else {
            (supportFragmentManager.findFragmentById(R.id.container) as? SearchTripListFragment)?.let {
                searchTripListFragment = it
            }
        }

        btnBack.setOnClickListener(this::onBackClick)
        btnCancel.setOnClickListener(this::onCancelClick)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onCancelClick(view: View) {
        finish()
    }

    // 搜索 rxjava 处理部分 -------------------------------------------------------------------

    private lateinit var searchKeywordSubject: Subject<String>

    private fun setupSearch() {
        searchKeywordSubject = PublishSubject.create()
        // Each push restarts the one-second timer, so only the last push in a quiet second reaches
        // onNext. Debounce emits off the main thread, and observeOn brings delivery back to the
        // main thread before views are read.
        searchKeywordSubject
                .debounce(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : DisposableObserver<String>() {
                            override fun onNext(t: String) {
                                onSearchTextChanged(t)
                            }

                            fun onSearchTextChanged(keyword: String) {
                                // Skips the search until onCreate has set the fragment field.
                                if (::searchTripListFragment.isInitialized) {
                                    // The query is etSearch's text at the moment the debounce
                                    // fires, not the value pushed into the subject.
                                    searchTripListFragment.search(etSearch.text.toString())
                                }
                            }

                            override fun onComplete() {
                            }

                            override fun onError(e: Throwable) {

                            }

                        }
                )

        etSearch.setOnKeyListener { v, keyCode, event ->
            onSearchKey(v, keyCode, event)
        }
    }

    /**
     * The listener gets both the down and the up event of one key press, and each pushes once; the
     * debounce merges the two into one search. Returning true consumes the key, so the EditText
     * does not also act on Enter.
     */
    private fun onSearchKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        // 按下回车键或搜索键时触发搜索
        return if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
            // Downstream, only the timing of this push is used.
            searchKeywordSubject.onNext("trip")
            true
        } else {
            false
        }
    }
}
