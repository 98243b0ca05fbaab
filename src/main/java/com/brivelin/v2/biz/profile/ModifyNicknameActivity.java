/*
 * Lets the signed-in user edit their nickname. onCreate fills the input from the cached user info,
 * and choosing the save menu item sends the text to the server through APIService. On a successful
 * reply, the callback writes the new nickname into the shared UserInfoInstance record, saves it
 * through updateUserInfo and closes the screen. onFinish hides the loading dialog that was shown
 * before the request. Views are fetched through findViewCached, which keeps a per-activity map
 * from view id to view.
 */
package com.brivelin.v2.biz.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.http.response.ResponseDataT;
import com.brivelin.sixfoot.lib.base.BaseActivity;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.v2.APIService;
import com.brivelin.v2.ApiCallback;

import java.util.HashMap;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;
import retrofit2.Callback;

public final class ModifyNicknameActivity extends BaseToolbarActivity {
    /**
     * Map from view id to View, created lazily on the first findViewCached call and emptied by
     * clearFindViewByIdCache.
     */
    private HashMap findViewCache;
    /**
     * Shared launcher, so callers open this screen with launcher.launch(activity) instead of
     * building the intent themselves.
     */
    public static final ModifyNicknameActivity.NicknameLauncher launcher = new ModifyNicknameActivity.NicknameLauncher();

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(@Nullable MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        if(item != null && item.getItemId() == R.id.menu_save) {
            EditText nicknameInput = (EditText)this.findViewCached(R.id.et_nickname);
            // An empty input shows a prompt toast and sends nothing; text made only of spaces
            // still passes this check.
            if(nicknameInput.getText().length() == 0) {
                ToastGlobal.showToast("请输入昵称");
            } else {
                // The loading dialog stays up until the callback's onFinish dismisses it.
                this.showLoadingDialog();
                APIService apiService = APIService.companion.getInstance();
                EditText nicknameText = (EditText)this.findViewCached(R.id.et_nickname);
                Call<ResponseDataT<Object>> call = apiService.updateNickname(nicknameText.getText().toString());
                Callback callback = (Callback)(new ApiCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        this.handleResponse((ResponseDataT)o);
                    }

                    public void handleResponse(@NotNull ResponseDataT<Object> response) {
                        ToastGlobal.showToast("修改成功");
                        // The input is read again when the reply arrives, so any edit made while
                        // the request was in flight is what gets stored locally.
                        UserInfoInstance.instance.getUserInfo().nickname = ((EditText)ModifyNicknameActivity.this.findViewCached(R.id.et_nickname)).getText().toString();
                        UserInfoInstance userInfoInstance = UserInfoInstance.instance;
                        UserInfoInstance currentInstance = UserInfoInstance.instance;
                        // Passes the just-modified record back so the stored copy matches what the
                        // server accepted.
                        userInfoInstance.updateUserInfo(currentInstance.getUserInfo());
                        ModifyNicknameActivity.this.finish();
                    }

                    @Override
                    public void onFinish() {
                        ModifyNicknameActivity.this.dismissLoadingDialog();
                    }
                });
                call.enqueue(callback);
                super.callList.add(call);
            }
        }

        // The superclass result is returned for every item, including save, so the save branch
        // does not itself mark the item as handled.
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.showBack();
        this.setTitle((CharSequence)"设置昵称");
        EditText nicknameInput = (EditText)this.findViewCached(R.id.et_nickname);
        UserInfoInstance userInfoInstance = UserInfoInstance.instance;
        // Prefills the input with the current nickname so the user edits it instead of retyping
        // it.
        nicknameInput.setText((CharSequence)userInfoInstance.getUserInfo().nickname);
    }

    @Override
    public boolean onCreateOptionsMenu(@Nullable Menu menu) {
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.menu_save, menu);
        // Inflates the save menu whose item onOptionsItemSelected reacts to.
        return super.onCreateOptionsMenu(menu);
    }

    /** Looks up a view by id, caching the result. */
    public View findViewCached(int id) {
        if(this.findViewCache == null) {
            this.findViewCache = new HashMap();
        }

        View view = (View)this.findViewCache.get(Integer.valueOf(id));
        // A missing id yields null, which is stored, but get then returns null again, so that
        // lookup repeats on every call.
        if(view == null) {
            view = this.findViewById(id);
            this.findViewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    /**
     * Empties the cache so later lookups query the view hierarchy again.
     */
    public void clearFindViewByIdCache() {
        if(this.findViewCache != null) {
            this.findViewCache.clear();
        }

    }

    @Override
    protected int setContentViewWithToolbar() {
        // Content layout for this screen; it must contain the et_nickname input used above.
        return R.layout.v2_activity_modify_nickname;
    }

    public static final class NicknameLauncher {

        private NicknameLauncher() {
        }

        /**
         * Starts the screen with no intent extras; none are needed because it always edits the
         * signed-in user.
         */
        public final void launch(@NotNull BaseActivity context) {
            context.startActivity(AnkoInternals.createIntent((Context)context, ModifyNicknameActivity.class, new Pair[0]));
        }
    }
}
