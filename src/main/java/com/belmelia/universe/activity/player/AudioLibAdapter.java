/*
 * Shows a list of PlayerListBean entries as rows, each with a title, a remark, a play-state icon
 * and an add-to-list icon. Taps are passed to a listener that the owner sets. Each bind reads the
 * bean at that position and picks both icons from its is_playing and is_exist flags. It then
 * attaches fresh click handlers that capture that position. The adapter keeps the list reference
 * it is given rather than a copy of its own, so the owner edits that list and then calls notify;
 * the item count always follows the list's size.
 */
package com.belmelia.universe.activity.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmelia.universe.R;
import com.belmelia.universe.entity.PlayerListBean;
import com.belmelia.universe.view.EllipsizeTextView;

import java.util.List;

public class AudioLibAdapter extends RecyclerView.Adapter {
	private List<PlayerListBean> audioList;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ScriptureListItemClickListener mListener;

	public AudioLibAdapter(List<PlayerListBean> audioList, Context context) {
		this.audioList = audioList;
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mLayoutInflater.inflate(R.layout.audio_lib_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// The cast holds because onCreateViewHolder only ever creates this adapter's ViewHolder.
		ViewHolder localHolder = (ViewHolder) holder;
		final PlayerListBean bean = audioList.get(position);
		localHolder.mTvScriptureName.setText(bean.getTitle());
		localHolder.mTvScriptureContent.setText(bean.getRemark());

		localHolder.mTvTryPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mListener is read at click time, so taps on rows bound before the listener was
				// set still reach it; with no listener a tap does nothing.
				if (mListener != null) {
					mListener.tryPlay(position);
				}
			}
		});
		if (bean.isIs_playing()) {
			localHolder.mIvPlayStatus.setImageResource(R.drawable.icon_audio_play3);
		} else {
			localHolder.mIvPlayStatus.setImageResource(R.drawable.icon_audio_play1);
		}
		localHolder.mIvAddList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only beans with is_exist 0 forward the tap, so once an item is marked as added
				// the icon below shows the tick and further taps are ignored.
				if (bean.getIs_exist() == 0) {
					if (mListener != null) {
						mListener.addUserList(position);
					}
				}
			}
		});

		if (bean.getIs_exist() == 0) {
			localHolder.mIvAddList.setImageResource(R.drawable.jing_list_icon_add);
		} else {
			localHolder.mIvAddList.setImageResource(R.drawable.icon_seleted_green);
		}
	}

	@Override
	public int getItemCount() {
		return audioList.size();
	}

	/**
	 * Its fields are filled by ButterKnife.bind in the constructor through
	 * AudioLibAdapter$ViewHolder_ViewBinding, so they are usable as soon as onCreateViewHolder
	 * returns.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.tv_scripture_name)
		EllipsizeTextView mTvScriptureName;
		@BindView(R.id.tv_scripture_content)
		EllipsizeTextView mTvScriptureContent;
		@BindView(R.id.iv_play_status)
		ImageView mIvPlayStatus;
		@BindView(R.id.tv_try_play)
		TextView mTvTryPlay;
		@BindView(R.id.iv_add_list)
		ImageView mIvAddList;

		ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	public void setScriptureItemClicktListener(ScriptureListItemClickListener listener) {
		this.mListener = listener;
	}

	public interface ScriptureListItemClickListener {
		void tryPlay(int pos);

		void addUserList(int pos);
	}
}
