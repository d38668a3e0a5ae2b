package com.belmelia.universe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A link opening the app goes through the launcher with the link's task flags. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UriSchemeProcessActivityTest {

    @Test
    public void linkStartsTheAppFromItsLauncherWithTheSameFlags() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("universe://open?AppRoute=openCourse&course_id=5"))
                .addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // the browser's way in: the package manager resolves the link to the app's link activity
        android.content.pm.ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(UriSchemeProcessActivity.class.getName(), found.activityInfo.name);
        ActivityController<UriSchemeProcessActivity> c = Robolectric.buildActivity(UriSchemeProcessActivity.class,
                link.setClassName(found.activityInfo.packageName, found.activityInfo.name)).setup();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("com.belmelia.universe.icon_tag", next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // its job done, it closes, so back does not come to its empty screen
        assertTrue(c.get().isFinishing());
    }
}
