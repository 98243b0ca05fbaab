/*
 * Supplies two tabs of trips for one user: position 1 gives a remote list, every other position a
 * local one.
 */
package com.brivelin.v2.biz.trip

class TripListPagerAdapter(fm: android.support.v4.app.FragmentManager,
                           val userId:Long): android.support.v4.app.FragmentPagerAdapter(fm) {


    var remoteFragment: RemoteTripListFragment? = null

    var localFragment: LocalTripListMineFragment? = null

    /**
     * The first call creates both fragments and caches them, so later calls reuse the same
     * instances.
     */
    override fun getItem(position: Int):android.support.v4.app.Fragment {
        if(remoteFragment==null) {
            remoteFragment = RemoteTripListFragment.newInstance(userId)
        }
        if(localFragment==null) {
            localFragment = LocalTripListMineFragment.newInstance(userId)
        }

        return if(position==1) remoteFragment!!
        else localFragment!!
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Titles follow the same split as getItem: position 1 versus all others.
        return if(position==1) "云端" else "本地"
    }

    override fun getCount() = 2

}
