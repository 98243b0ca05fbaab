/*
 * Shows five radio buttons, one per difficulty grade from 0 (relaxation) to 4 (challenge), with a
 * marker image beside each, and returns the chosen grade to the caller. onCreate binds the views,
 * groups the buttons through RadioGroupMutiLines with a GradeCheckedChangeListener, and checks the
 * grade passed in under "grade_of_difficulty". The listener writes selectedGrade and the images'
 * visibility back into this activity. The cancel button and the back key both end the screen with
 * result code 1002 and the current selectedGrade.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.brivelin.common.BaseActivity;
import com.brivelin.sixfoot.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseGradeOfDifficultyActivity extends BaseActivity implements View.OnClickListener{

    RadioButton radioRelaxation;
    ImageView imageRelaxation;
    RadioButton radioCommon;
    ImageView imageCommon;
    RadioButton radioDifficult;
    ImageView imageDifficult;
    RadioButton radioHardship;
    ImageView imageHardship;
    RadioButton radioChallenge;
    ImageView imageChallenge;

    Button btnCancel;
    /**
     * Buttons are added in the order challenge, common, difficult, hardship, relaxation, which is
     * not grade order, so a grade cannot be used as an index into this list.
     */
    List<RadioButton> radioButtons = new ArrayList<RadioButton>();
    //选择的难度等级，默认就是轻松
    int selectedGrade = 0;

    /**
     * Built together with the activity, while the view fields are still null, but it only reads
     * them when a check change is delivered, which happens after onCreate binds them.
     */
    RadioGroupMutiLines.OnCheckedChangeListenerRGMultiLine checkedChangeListener = new GradeCheckedChangeListener(this);

    /**
     * Called by the listener before it shows the one image for the newly checked grade, so at most
     * one marker stays visible.
     */
    void hideAllImages(){
        imageRelaxation.setVisibility(View.GONE);
        imageChallenge.setVisibility(View.GONE);
        imageCommon.setVisibility(View.GONE);
        imageDifficult.setVisibility(View.GONE);
        imageHardship.setVisibility(View.GONE);
    }

    /**
     * Grades outside 0 to 4 match no case and check nothing; for example, an extra of 7 leaves
     * every button as it was and selectedGrade at 0.
     */
    private void checkGrade(int grade){
        switch(grade){
            case 0:
                radioRelaxation.setChecked(true);
                break;
            case 1:
                radioCommon.setChecked(true);
                break;
            case 2:
                radioDifficult.setChecked(true);
                break;
            case 3:
                radioHardship.setChecked(true);
                break;
            case 4:
                radioChallenge.setChecked(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancleOfChooseGradeOfDifficulty:
                Intent intent = new Intent();
                // The cancel button still hands back the current selection rather than discarding
                // it, so the caller gets the same result as with the back key.
                intent.putExtra("ChooseGradeOfDifficultyActivity", selectedGrade);
                setResult(1002, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before ButterKnife.inject, or the required view lookups find
        // nothing and throw.
        setContentView(R.layout.six_choose_grade_of_difficulty);
        ButterKnife.inject(this);
        radioButtons.add(radioChallenge);
        radioButtons.add(radioCommon);
        radioButtons.add(radioDifficult);
        radioButtons.add(radioHardship);
        radioButtons.add(radioRelaxation);
        new RadioGroupMutiLines().setContext(this)
                .setButtons(radioButtons)
                .setListener(checkedChangeListener)
                .apply();
        // The initial grade is checked only after the group and listener are set up, so checking
        // it goes through the same listener path as a user tap.
        btnCancel.setOnClickListener(this);
        Intent msgIntent = getIntent();
        int initGrade2Check = 0;
        if(msgIntent != null){
            // With no extra the default is 0, so relaxation is checked.
            initGrade2Check = msgIntent.getIntExtra("grade_of_difficulty", 0);
        }
        checkGrade(initGrade2Check);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down action of the back key sets the result, and it does so before finish, so
        // the caller receives the grade. The event is still passed to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent();
            intent.putExtra("ChooseGradeOfDifficultyActivity", selectedGrade);
            setResult(1002, intent);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }
}
