/*
 * Screen that shows a piece of description text passed in through the Intent extras "d" and "t".
 */
package com.brivelin.sixfootPro.biz.trip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;

public class TripDescriptionActivity extends BaseToolbarActivity {

    TextView description;

    public static void launch(Context context, String description) {
        Intent intent = new Intent(context, TripDescriptionActivity.class);
        intent.putExtra("d", description);
        context.startActivity(intent);
    }

    /**
     * When the title is null or empty, the screen falls back to the default title in onCreate.
     */
    public static void launchWithTitle(Context context, String title, String description) {
        Intent intent = new Intent(context, TripDescriptionActivity.class);
        intent.putExtra("d", description);
        intent.putExtra("t", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must follow super.onCreate, which is expected to set the layout from
        // setContentViewWithToolbar; otherwise the description view cannot be found.
        ButterKnife.bind(this);

        showBack();

        // getExtras() is non-null for both launch methods, since each puts at least the "d" extra.
        String des = getIntent().getExtras().getString("d");
        String title = getIntent().getExtras().getString("t");

        // Without a "t" extra (as with launch), the title falls back to "描述".
        if (TextUtils.isEmpty(title)) {
            setTitle("描述");
        } else {
            setTitle(title);
        }

        description.setText(des);
    }

    /**
     * 设置ContentView
     *
     * @return ContentView LayoutId
     */
    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.activity_trip_description;
    }
}
