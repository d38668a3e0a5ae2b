/*
 * Fills the five row views of an audio list item into the fields of AudioLibAdapter.ViewHolder by
 * looking up each id in the given source view and casting it to the declared type. unbind clears
 * those fields and the stored target. Because the target is cleared, a second unbind throws.
 */
package com.belmelia.universe.activity.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;
import com.belmelia.universe.view.EllipsizeTextView;

public class AudioLibAdapter$ViewHolder_ViewBinding implements Unbinder {
	private AudioLibAdapter.ViewHolder target;

	public AudioLibAdapter$ViewHolder_ViewBinding(AudioLibAdapter.ViewHolder target, View source) {
		this.target = target;

		// Each lookup fails at once with the quoted field name if the layout lacks the id or holds
		// a view of another type, so the layout and these ids must be changed together.
		target.mTvScriptureName = Utils.findRequiredViewAsType(source, R.id.tv_scripture_name, "field 'mTvScriptureName'", EllipsizeTextView.class);
		target.mTvScriptureContent = Utils.findRequiredViewAsType(source, R.id.tv_scripture_content, "field 'mTvScriptureContent'", EllipsizeTextView.class);
		target.mIvPlayStatus = Utils.findRequiredViewAsType(source, R.id.iv_play_status, "field 'mIvPlayStatus'", ImageView.class);
		target.mTvTryPlay = Utils.findRequiredViewAsType(source, R.id.tv_try_play, "field 'mTvTryPlay'", TextView.class);
		target.mIvAddList = Utils.findRequiredViewAsType(source, R.id.iv_add_list, "field 'mIvAddList'", ImageView.class);
	}

	@Override
	public void unbind() {
		AudioLibAdapter.ViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mTvScriptureName = null;
		target.mTvScriptureContent = null;
		target.mIvPlayStatus = null;
		target.mTvTryPlay = null;
		target.mIvAddList = null;
	}
}
