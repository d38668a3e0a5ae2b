/*
 * Fills the recycler view and search box fields of an AudioLibFragment by looking up their ids in
 * the inflated layout, and nulls them on unbind. unbind also clears the stored target, so a second
 * call throws IllegalStateException instead of running twice.
 */
package com.belmelia.universe.activity.player;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;

public class AudioLibFragment_ViewBinding implements Unbinder {
  private AudioLibFragment target;

  public AudioLibFragment_ViewBinding(AudioLibFragment target, View source) {
    this.target = target;

    // Each lookup fails at once with the quoted field name if the layout lacks the id or holds
    // another view type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", LRecyclerView.class);
    target.mSearchToolbarEdit = Utils.findRequiredViewAsType(source, R.id.search_toolbar_edit, "field 'mSearchToolbarEdit'", EditText.class);
  }

  @Override
  public void unbind() {
    AudioLibFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSearchToolbarEdit = null;
  }
}
