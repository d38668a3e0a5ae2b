package com.belmelia.universe.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.microquation.linkedme.android.LinkedME;

public class UriSchemeProcessActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The launch intent can be null if the package has no launcher activity, and the next line
    // would then throw.
    Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());

    // Copies the incoming flags so the launcher activity is started with the same task behaviour
    // as this one.
    intent.setFlags(getIntent().getFlags());
    startActivity(intent);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // When the app was already running and is only brought forward, LinkedME is told to handle the
    // link immediately.
    if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
        != 0) {
      LinkedME.getInstance().setImmediate(true);
    }

    // Either way the launcher activity has been started, so this activity has nothing left to do
    // and closes itself.
    finish();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    // Without setIntent, onResume would keep reading the flags of the first intent.
    setIntent(intent);
  }
}
