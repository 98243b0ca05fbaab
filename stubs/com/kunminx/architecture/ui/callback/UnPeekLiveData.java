// Stand-in for UnPeek-LiveData (com.kunminx.arch:unpeek-livedata is not served): a LiveData for
// one-off events. An observer added in an activity or fragment gets only the values set after it
// was added, never the last value from before ("no peeking" at old events).
package com.kunminx.architecture.ui.callback;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public class UnPeekLiveData<T> extends MutableLiveData<T> {
    private int mVersion = 0;

    @Override
    public void setValue(T value) {
        mVersion++;
        super.setValue(value);
    }

    public void observeInActivity(AppCompatActivity activity, Observer<? super T> observer) {
        observeFresh(activity, observer);
    }

    /** Observes for the lifetime of the fragment's view. */
    public void observeInFragment(Fragment fragment, Observer<? super T> observer) {
        observeFresh(fragment.getViewLifecycleOwner(), observer);
    }

    private void observeFresh(LifecycleOwner owner, final Observer<? super T> observer) {
        final int startVersion = mVersion;
        super.observe(owner, new Observer<T>() {
            private int lastSeen = startVersion;

            @Override
            public void onChanged(T t) {
                if (mVersion > lastSeen) {
                    lastSeen = mVersion;
                    observer.onChanged(t);
                }
            }
        });
    }
}
