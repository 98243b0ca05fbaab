/*
 * Applies a loaded user profile to UserProfileActivity: it stores the profile, hands it to
 * applyProfile, then builds the tabbed pager of profile pages from the trip count, the
 * visited-place total and the user id.
 */
package com.brivelin.v2.biz.profile.user

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager

import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.v2.ApiCallback
import com.brivelin.v2.entity.ResponsePersonInfo

class ProfileInfoCallback(private val activity : UserProfileActivity) : ApiCallback() {

    override fun onSuccess(t : Any?) {
        onProfileLoaded(t as ResponseDataT<ResponsePersonInfo>)
    }

    fun onProfileLoaded(response: ResponseDataT<ResponsePersonInfo>) {
        activity.personInfo = response.data

        UserProfileActivity.applyProfile(activity, response)

        val adapter = ProfilePagerAdapter(activity.supportFragmentManager,
                response.data.trips_created,
                response.data.place_been_to_total,
                activity.userId)

        activity.findViewById<ViewPager>(R.id.pager).adapter = adapter

        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not rebuild their fragments.
        activity.findViewById<ViewPager>(R.id.pager).offscreenPageLimit = 3

        // tabs
        activity.findViewById<TabLayout>(R.id.pagerTabStrip).setupWithViewPager(activity.findViewById<ViewPager>(R.id.pager))
    }

    override fun onFinish() {

    }
}
