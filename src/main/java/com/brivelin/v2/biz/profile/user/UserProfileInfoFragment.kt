/*
 * Fills a read-only profile view with gender, birthday and bio from the host UserProfileActivity.
 * onAttach copies personInfo into the lateinit property, and onViewCreated writes it into text
 * views, so it must be set by then.
 */
package com.brivelin.v2.biz.profile.user

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.base.BaseFragment
import com.brivelin.v2.entity.ResponsePersonInfo

class UserProfileInfoFragment : BaseFragment() {

    lateinit var responsePersonInfo: ResponsePersonInfo

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try{
            if (context is UserProfileActivity){
                // If personInfo is null, !! throws and the empty catch swallows it, leaving the
                // property unset; reading it in onViewCreated then throws
                // UninitializedPropertyAccessException.
                responsePersonInfo = context.personInfo!!
            }
        }catch (e:Exception){}

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.v2_fragment_uesr_info,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvGender).setText(responsePersonInfo.readableGender)
        requireView().findViewById<TextView>(R.id.tvLocation).setText("")
        requireView().findViewById<TextView>(R.id.tvBirth).setText(responsePersonInfo.birthday)
        // A null or empty description falls back to the defaultBio string.
        requireView().findViewById<TextView>(R.id.tvBio).setText(if (TextUtils.isEmpty(responsePersonInfo.description)) getString(R.string.defaultBio) else responsePersonInfo.description)
    }

}
