/*
 * Receives the result of saving a footprint photo: each emitted value shows a success toast
 * containing the path and adds the file to the gallery, and either termination dismisses the
 * fragment's wait dialog.
 */
package com.brivelin.sixfootPro.biz.trip;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfootPro.utils.TakePhotoUtils;

import io.reactivex.observers.DisposableObserver;

class PhotoSaveObserver extends DisposableObserver<Boolean> {
    final FootprintGuideFragment fragment;
    final String photoPath;

    PhotoSaveObserver(FootprintGuideFragment footprintGuideFragment, String str) {
        this.photoPath = str;
        this.fragment = footprintGuideFragment;
    }

    @Override
    public void onNext(Boolean value) {
        showSaveResult(value);
    }

    public void showSaveResult(Boolean value) {
        ToastGlobal.showToast(this.fragment.getString(R.string.toast_photo_save_success, this.photoPath));
        TakePhotoUtils.galleryAddPic(this.fragment.getActivity(), this.photoPath);
    }

    @Override
    public void onError(Throwable e) {
        // Errors are only logged here; no failure toast is shown.
        e.printStackTrace();
        this.fragment.dismissWaitDialog();
    }

    @Override
    public void onComplete() {
        this.fragment.dismissWaitDialog();
    }
}
