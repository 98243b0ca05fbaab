/*
 * Shows the remind notices of one type. start packs the notice type, name, label and title into
 * the intent. onCreate reads them back, sets the toolbar title and, on first creation only, adds a
 * RemindNoticeListFragment that is given the notice type. It then asks the server to mark that
 * type as read. When that call returns, SetReadObserver reloads the list through listFragment.
 * After recreation listFragment stays null, so that reload is skipped.
 */
package com.brivelin.sixfoot.fragments.message.remind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.http.service.IServiceIm;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.net.SixfootFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RemindActivity extends BaseToolbarActivity {
    /**
     * Public because RemindNoticeListFragment reads the type from its arguments under this same
     * key.
     */
    public static final String EXTRA_NOTICE_TYPE = "NT";
    private static final String EXTRA_TITLE = "TT";
    private static final String EXTRA_NAME = "TN";
    private static final String EXTRA_LABEL = "TL";

    Unbinder unbinder;
    RemindNoticeListFragment listFragment;

    @BindView(R.id.container)
    FrameLayout container;

    public static void start(Context context, int noticeType, String name, String label, String title) {
        Intent intent = new Intent(context, RemindActivity.class);
        intent.putExtra(EXTRA_NOTICE_TYPE, noticeType);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_LABEL, label);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    private int noticeType;
    private String name;
    private String label;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);
        showBack();

        // getExtras() must not be null, so the activity expects an intent built by start.
        noticeType = getIntent().getExtras().getInt(EXTRA_NOTICE_TYPE);
        name = getIntent().getExtras().getString(EXTRA_NAME);
        label = getIntent().getExtras().getString(EXTRA_LABEL);

        setTitle(getIntent().getExtras().getString(EXTRA_TITLE));

        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only when there is no saved state.
        if (savedInstanceState == null) {
            listFragment = new RemindNoticeListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(RemindActivity.EXTRA_NOTICE_TYPE, noticeType);
            listFragment.setArguments(bundle);

            // commitAllowingStateLoss lets the transaction go ahead even if the activity's state
            // has already been saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, listFragment).commitAllowingStateLoss();
        }
        markNoticesRead();
    }

    private void markNoticesRead() {
        IServiceIm iserviceCommon = SixfootFactory.getService(IServiceIm.class);
        // The request runs on the io scheduler and its result arrives on the main thread, where
        // SetReadObserver touches the fragment and the loading dialog.
        iserviceCommon.setRead(noticeType).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new SetReadObserver(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings, which clears container. Unbinding a second time would
        // throw.
        unbinder.unbind();
    }

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.activity_remind;
    }

}
