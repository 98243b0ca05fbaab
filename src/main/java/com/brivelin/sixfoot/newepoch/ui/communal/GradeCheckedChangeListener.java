/*
 * Reacts to a checked-state change in the grade radio group by mapping the button's id to a grade
 * from 0 to 4. It records that grade in the owning activity's selectedGrade and shows only that
 * grade's marker image. The activity reference is final and set once, in the constructor.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.view.View;
import android.widget.CompoundButton;

import com.brivelin.sixfoot.R;

class GradeCheckedChangeListener extends RadioGroupMutiLines.OnCheckedChangeListenerRGMultiLine{
    final ChooseGradeOfDifficultyActivity activity;

    GradeCheckedChangeListener(final ChooseGradeOfDifficultyActivity activity){
        super();
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The superclass call comes first so RadioGroupMutiLines' own handling runs before the
        // activity's state is changed.
        super.onCheckedChanged(buttonView, isChecked);
        // All images are hidden first, so switching from hardship (3) to common (1) leaves only
        // imageCommon visible. An id outside the five cases leaves every image hidden and
        // selectedGrade unchanged.
        activity.hideAllImages();
        switch (buttonView.getId()) {
            case R.id.rbRelaxationOfGradeOfDifficulty:
                activity.selectedGrade = 0;
                activity.imageRelaxation.setVisibility(View.VISIBLE);
                break;
            case R.id.rbCommonOfGradeOfDifficulty:
                activity.selectedGrade = 1;
                activity.imageCommon.setVisibility(View.VISIBLE);
                break;
            case R.id.rbDifficultOfGradeOfDifficulty:
                activity.selectedGrade = 2;
                activity.imageDifficult.setVisibility(View.VISIBLE);
                break;
            case R.id.rbHardshipOfGradeOfDifficulty:
                activity.selectedGrade = 3;
                activity.imageHardship.setVisibility(View.VISIBLE);
                break;
            case R.id.rbChallengeOfGradeOfDifficulty:
                activity.selectedGrade = 4;
                activity.imageChallenge.setVisibility(View.VISIBLE);
                break;
        }
    }
}
