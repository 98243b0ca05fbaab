/*
 * Test screen with two buttons. Each one records a target section through the application object's
 * a(...) method and then starts MainActivity; the second also adds a string extra.
 * ButterKnife.inject must run after setContentView so the buttons exist before listeners are
 * attached.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.newepoch.ui.activities.MainActivity;
import com.brivelin.sixfoot.newepoch.utils.FrgSender;

public class SenderTestActivity extends Activity implements View.OnClickListener {
    Button btnToMine;
    Button btn2Around;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sender_test_activity);
        // Fills btnToMine and btn2Around. Calling setOnClickListener before this line would hit
        // null fields.
        ButterKnife.inject(this);
        btnToMine.setOnClickListener(this);
        btn2Around.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnToMine:
                ((SixfootApp)getApplication()).a(FrgSender.MAIN_ACTIVITY.MINE);
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                break;
            case R.id.btn2Around:
                ((SixfootApp)getApplication()).a(FrgSender.SECOND_FLOOR.ARROUND_FIND);
                Intent intent1 = new Intent(this, MainActivity.class);
                // Only this path adds the "123" extra. The other button starts MainActivity with
                // no extras.
                intent1.putExtra("123", "123456");
                startActivity(intent1);
                break;
        }
    }
}
