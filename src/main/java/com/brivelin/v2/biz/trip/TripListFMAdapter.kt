/*
 * Supplies the two pages of a trip pager: local tracks at position 0 and cloud tracks at position
 * 1, each with its own title. The first getItem call creates both fragments for userId and keeps
 * them in fields, so every later call returns the same instance for a position.
 */
package com.brivelin.v2.biz.trip

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.brivelin.sixfoot.lib.base.BaseFragment

class TripListFMAdapter(fm: FragmentManager, val userId:Long) : FragmentPagerAdapter(fm) {
    var remoteFragment: RemoteTripListFragment? = null
    var localFragment :LocalTripListMineFragment? = null
    override fun getItem(position: Int): Fragment {
        if (remoteFragment == null) {
            remoteFragment = RemoteTripListFragment.newInstance(userId)
         }
        if (localFragment == null) {
            localFragment = LocalTripListMineFragment.newInstance(userId)
        }
        // Position 1 gives the remote list, and any other position gives the local one.
        val fragment: BaseFragment? = if (position == 1) remoteFragment else localFragment
        return fragment!!

    }

    override fun getPageTitle(position: Int): CharSequence {
        return if (position == 1) {
            "云端"
        } else "本地"
    }

    override fun getCount(): Int {
        return 2
    }

}
