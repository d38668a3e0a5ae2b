/*
 * Sets SignInPlatformActivity's two bound fields from a root view and clears them in unbind. The
 * one-argument constructor searches the activity's decor view. Each lookup throws when the id is
 * missing or the view has another type, and the message names the field.
 */
package com.belmelia.universe.activity.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class SignInPlatformActivity_ViewBinding implements Unbinder
{
    private SignInPlatformActivity target;

    @UiThread
    public SignInPlatformActivity_ViewBinding(SignInPlatformActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SignInPlatformActivity_ViewBinding(SignInPlatformActivity target, View source)
    {
        this.target = target;

        target.mCourseLists = Utils.findRequiredViewAsType(source, R.id.course_list, "field 'mCourseLists'", LinearLayout.class);
        target.mAllScreen = Utils.findRequiredViewAsType(source, R.id.all_screen, "field 'mAllScreen'", ScrollView.class);
    }

    @Override
    public void unbind()
    {
        SignInPlatformActivity target = this.target;
        // unbind works once. A second call throws because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCourseLists = null;
        target.mAllScreen = null;
    }
}
