/*
 * This screen lets the user ask to join a route. The route id and title are read from the intent
 * extras, and the title is shown in a bound text view. Choosing the submit menu item logs an
 * analytics event and sends the route id with the current user's id to the place service. The
 * screen closes once the service reports success.
 */
package com.brivelin.sixfoot.activity.travel;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.http.service.IServicePlace;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RequestAddTeamActivity extends BaseToolbarActivity {

    TextView tv_request_addteam_titile;

    EditText ev_request_addteam_des;

    private String routeId;
    private String routeTitle;

    Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both values are read from the extras bundle, so the caller must supply extras. The two
        // strings become null if their keys are absent.
        routeId = getIntent().getExtras().getString("routeId");
        routeTitle = getIntent().getExtras().getString("routeTitle");

        setTitle("申请加入");
        showBack();
        // The binding must precede showRouteTitle, which writes into the bound text view.
        unbinder = ButterKnife.bind(this);

        showRouteTitle();
    }

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.activity_request_add_team;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_request_addteam,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case R.id.action_public:
                // The analytics event is recorded before the request is sent, on every tap,
                // whether or not the request later succeeds.
                MobclickAgent.onEvent(this,"Apply_submit");
                submitRequest();
                break;
        }

        // After handling the item, the call still falls through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

    private void showRouteTitle() {
        tv_request_addteam_titile.setText(routeTitle);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void submitRequest() {
        // Appending an empty string turns the user id into the string argument the request takes.
        // The call runs on an IO thread and delivers callbacks on the main thread.
        SixfootFactory.getService(IServicePlace.class).requestAddTeam(routeId, UserInfoInstance.instance.getUserInfo().user_id + "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onSuccess(Object result) {
                        onRequestSubmitted((ResponseBase<String>)result);
                    }
                    @Override
                    public void onFinish() {
                        // onFinish dismisses the loading dialog on every outcome.
                        dismissLoadingDialog();
                    }

                    // On success the loading dialog is dismissed here as well and the screen
                    // closes. The response body is not read.
                    public void onRequestSubmitted(ResponseBase<String> response){
                        dismissLoadingDialog();
                        finish();
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view bindings are released after super.onDestroy.
        unbinder.unbind();
    }
}
