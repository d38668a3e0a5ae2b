/*
 * Shows the activity_eq layout. eqBack has the shape of a View click handler and simply runs the
 * normal Back behaviour, which finishes the activity when nothing is on its back stack.
 */
package com.belmelia.universe.activity.devices.voice;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.belmelia.universe.R;

public class EqActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eq);
    }


    public void eqBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
