/*
 * Supplies three fixed tabs for a user profile: that user's trips, places and an about page. Only
 * the trips page receives uid. Each title appends a count, and tripNum and placeNum can be changed
 * so that a later getPageTitle call shows new values.
 */
package com.brivelin.v2.biz.profile.user

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.brivelin.sixfootPro.ui.SmartFragmentStatePagerAdapter

class ProfilePagerAdapter(fm:FragmentManager,tripNum:Int,placeNum:Int
                             ,val uid:Long) : SmartFragmentStatePagerAdapter<Fragment>(fm){
    var tripNum = tripNum
    var placeNum = placeNum

    companion object {
        private const val PAGE_COUNT = 3
    }

    override fun getItem(i: Int): Fragment {
        when(i){
            0 ->{
                return ProfileTripFragment.newInstance(uid)
            }
            1 ->{
                return ProfilePlaceFragment()
            }
            2 ->{
                return UserProfileInfoFragment()
            }
        }
        // An index outside 0..2 falls back to the about page rather than failing.
        return UserProfileInfoFragment()
    }

    override fun getPageTitle(position: Int): CharSequence? {
        when(position){
            0 ->return "行程${formatCount(tripNum)}"
            1 ->return "目的地${formatCount(placeNum)}"
            2 ->return "关于TA"
        }
        return null
    }

    private fun formatCount(i:Int):String{
        // A count of 0 adds nothing, so the title reads without brackets, while 5 becomes "(5)".
        return if (i == 0) "" else "($i)"
    }

    override fun getCount(): Int {
        return PAGE_COUNT
    }
}
