/*
 * Turns a list of SQPost entries into RecyclerView rows, using a list row layout or a grid cell
 * layout chosen by the adapter-wide type field, which getItemViewType returns for every position.
 * onBindViewHolder styles each row from the integer stored under "colorChoosed" through
 * SPPrivateUtils, picking per-style color and image arrays from Global by position modulo array
 * length. It then shows either a filled state or an empty "add" state, based on the title and on
 * SQDeviceControl's open sequence count. When BleManager reports a connected device, the row at
 * operateSequence is highlighted, and a 200 ms delayed task restores its styled background. Clicks
 * and long clicks go to the single onSwipeListener registered through setOnDelListener, with the
 * bound position as the argument.
 */
package com.belmelia.universe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.R;
import com.belmelia.universe.activity.MainActivity;
import com.belmelia.universe.ble.BleManager;
import com.belmelia.universe.ble.SQDeviceControl;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.utils.SPPrivateUtils;

import java.util.List;

import static com.belmelia.universe.control.Global.backgroundColor1;
import static com.belmelia.universe.control.Global.backgroundColor1Gri;
import static com.belmelia.universe.control.Global.backgroundColor2;
import static com.belmelia.universe.control.Global.backgroundColor2Gri;
import static com.belmelia.universe.control.Global.backgroundColor3;
import static com.belmelia.universe.control.Global.backgroundColor3Gri;
import static com.belmelia.universe.control.Global.backgroundColor5;
import static com.belmelia.universe.control.Global.backgroundColor5Gri;
import static com.belmelia.universe.control.Global.backgroundColor6;
import static com.belmelia.universe.control.Global.backgroundColor6Gri;
import static com.belmelia.universe.control.Global.backgroundColor7;
import static com.belmelia.universe.control.Global.backgroundColor7Gri;
import static com.belmelia.universe.control.Global.backgroundImage;
import static com.belmelia.universe.control.Global.backgroundImageGri;
import static com.belmelia.universe.control.Global.backgroundImagegold;
import static com.belmelia.universe.control.Global.backgroundImagegoldGri;

public class MainHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list, stored by reference in the constructor. getItemCount and onBindViewHolder
     * read it directly, so any change the caller makes must be followed by a notify call before
     * the RecyclerView sees it.
     */
    private List<SQPost> result;
    
    /**
     * Fetched from the activity's system service once in the constructor and reused by
     * onCreateViewHolder for every new row.
     */
    private LayoutInflater mLayoutInflater;
    
    /**
     * The only receiver of row events. It stays null until setOnDelListener is called, and most
     * handlers check for null before calling it.
     */
    private onSwipeListener mOnSwipeListener;
    
    /**
     * Two format patterns loaded from string resources in the constructor. Index 0 is formatted
     * with getDay_num and index 1 with getTotal_num, and onBindViewHolder joins the two results
     * with one space.
     */
    private String[] dayAndTotalNum = new String[2];
    
    //当前选中的序号
    private int operateSequence = -1;

    /**
     * The host activity, used as the Context for inflating, for resources and for reading the
     * "colorChoosed" preference.
     */
    private MainActivity context;
    
    /**
     * The step shown as "+N/ 计" on the highlighted list row when the connected device name starts
     * with "SQN". It starts at 1 and is replaced by setOperateSequence or changeCurrentAccumulate,
     * and both of them rebind every row.
     */
    private int currentAccumulate = 1;

    /**
     * Loads the inflater and both format patterns at once, so the activity's resources must be
     * available when the adapter is built.
     */
    public MainHomeAdapter(MainActivity context, List<SQPost> result) {
        this.context = context;
        this.result = result;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dayAndTotalNum[0] = context.getResources().getString(R.string.post_index_item_day);
        dayAndTotalNum[1] = context.getResources().getString(R.string.post_index_item_total);
    }
    
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = mLayoutInflater.inflate(R.layout.fragment_index_list_item, parent, false);
            return new ListViewHolder(view);
        } else if (viewType == 1) {
            View view = mLayoutInflater.inflate(R.layout.fragment_index_grid_item, parent, false);
            return new GridViewHolder(view);
        }
        return null;
    }

    /**
     * Shared by getItemViewType and the branch choice in onBindViewHolder. Both read this one
     * field, so a holder created for one value and bound under the other would fail the cast with
     * a ClassCastException.
     */
    private int type = 0;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // position must be a valid index into result, which holds because getItemCount returns
        // result.size().
        SQPost sqPost = result.get(position);
        if (type == 0) {
            ListViewHolder mHolder = (ListViewHolder) viewHolder;

            // Hidden first because a recycled holder may have shown it for a previously
            // highlighted row. Only the connected-device block below turns it back on.
            mHolder.itemAccumulate.setVisibility(View.GONE);
                
            mHolder.title.setText(sqPost.getTitle());
            // Gives "<day text> <total text>", each half made by formatting its resource pattern
            // with one number from the post.
            StringBuffer buffer = new StringBuffer().append(String.format(dayAndTotalNum[0], sqPost.getDay_num())).append(" ").append(String.format(dayAndTotalNum[1], sqPost.getTotal_num()));
            mHolder.dayNum.setText(buffer.toString());
            // Read on every bind, with 1 as the default when nothing is stored. Values outside 1
            // to 6 match no branch, so the recycled holder keeps the text colors, drawables and
            // backgrounds from its last bind.
            int colorStyle = SPPrivateUtils.getInt(context, "colorChoosed", 1);
            if (colorStyle == 1) {
                mHolder.title.setTextColor(Color.WHITE);
                mHolder.dayNum.setTextColor(Color.WHITE);
                mHolder.firstFont.setTextColor(Color.WHITE);
                mHolder.bleSelected.setImageResource(R.drawable.shape_ble_selected);
                mHolder.circleImg.setImageResource(R.drawable.shape_circle_empty_white);
                // Colors repeat through the array by position. For example, with an array of
                // length 4, position 5 uses index 5 % 4 = 1, so rows 1 and 5 share a color.
                mHolder.relativeLayoutbg.setBackgroundColor(context.getResources().getColor(backgroundColor1[position % backgroundColor1.length]));
                // The overlay image cycles through its own array in the same way, and its length
                // can differ from the color array's, so the two cycles need not line up.
                mHolder.relativeLayout.setBackgroundResource(backgroundImage[position % backgroundImage.length]);
            } else if (colorStyle == 2) {
                mHolder.title.setTextColor(Color.WHITE);
                mHolder.dayNum.setTextColor(Color.WHITE);
                mHolder.firstFont.setTextColor(Color.WHITE);
                mHolder.bleSelected.setImageResource(R.drawable.shape_ble_selected);
                mHolder.circleImg.setImageResource(R.drawable.shape_circle_empty_white);
                mHolder.relativeLayoutbg.setBackgroundColor(context.getResources().getColor(backgroundColor2[position % backgroundColor2.length]));
                mHolder.relativeLayout.setBackgroundResource(backgroundImage[position % backgroundImage.length]);
            } else if (colorStyle == 3) {
                // Style 3 is the only style that uses a fixed parsed color instead of white, the
                // gold circle and selection drawables, and the separate backgroundImagegold array.
                mHolder.dayNum.setTextColor(Color.parseColor("#F0DFA4"));
                mHolder.title.setTextColor(Color.parseColor("#F0DFA4"));
                mHolder.firstFont.setTextColor(Color.parseColor("#F0DFA4"));
                mHolder.circleImg.setImageResource(R.drawable.icon_circle_gold);
                mHolder.bleSelected.setImageResource(R.drawable.shape_ble_selected_gold);
                mHolder.relativeLayoutbg.setBackgroundColor(context.getResources().getColor(backgroundColor3[position % backgroundColor3.length]));
                mHolder.relativeLayout.setBackgroundResource(backgroundImagegold[position % backgroundImagegold.length]);
            } else if (colorStyle == 4) {
                mHolder.title.setTextColor(Color.WHITE);
                mHolder.dayNum.setTextColor(Color.WHITE);
                mHolder.firstFont.setTextColor(Color.WHITE);
                mHolder.bleSelected.setImageResource(R.drawable.shape_ble_selected);
                mHolder.circleImg.setImageResource(R.drawable.shape_circle_empty_white);
                // Style 4 reads backgroundColor7 rather than an array with its own number, while
                // still using the shared backgroundImage overlays.
                mHolder.relativeLayoutbg.setBackgroundColor(context.getResources().getColor(backgroundColor7[position % backgroundColor7.length]));
                mHolder.relativeLayout.setBackgroundResource(backgroundImage[position % backgroundImage.length]);
            } else if (colorStyle == 5) {
                mHolder.title.setTextColor(Color.WHITE);
                mHolder.dayNum.setTextColor(Color.WHITE);
                mHolder.firstFont.setTextColor(Color.WHITE);
                mHolder.bleSelected.setImageResource(R.drawable.shape_ble_selected);
                mHolder.circleImg.setImageResource(R.drawable.shape_circle_empty_white);
                mHolder.relativeLayoutbg.setBackgroundColor(context.getResources().getColor(backgroundColor5[position % backgroundColor5.length]));
                mHolder.relativeLayout.setBackgroundResource(backgroundImage[position % backgroundImage.length]);
            } else if (colorStyle == 6) {
                mHolder.title.setTextColor(Color.WHITE);
                mHolder.dayNum.setTextColor(Color.WHITE);
                mHolder.firstFont.setTextColor(Color.WHITE);
                mHolder.bleSelected.setImageResource(R.drawable.shape_ble_selected);
                mHolder.circleImg.setImageResource(R.drawable.shape_circle_empty_white);
                mHolder.relativeLayoutbg.setBackgroundColor(context.getResources().getColor(backgroundColor6[position % backgroundColor6.length]));
                mHolder.relativeLayout.setBackgroundResource(backgroundImage[position % backgroundImage.length]);
            }

            // Always hidden here, and shown again only by the connected-device block for the row
            // at operateSequence.
            mHolder.bleSelected.setVisibility(View.GONE);
            // The filled, numbered state needs both conditions. For example, with
            // getOpenSequence() returning 3, rows 0, 1 and 2 that have titles show "1", "2" and
            // "3". A titled row at position 3 or above falls to the else branch and shows its
            // title's first letter instead.
            if (position < SQDeviceControl.getInstance().getOpenSequence() && !TextUtils.isEmpty(sqPost.getTitle())) {
                mHolder.addImg.setVisibility(View.GONE);
                mHolder.circleImg.setVisibility(View.VISIBLE);
                mHolder.dayNum.setVisibility(View.VISIBLE);
                mHolder.addNewCourse.setVisibility(View.GONE);
                // Positions 5 and 6 get no number because the blocks below put a fixed image in
                // addImg for them.
                if (position != 5 && position != 6) {
                    mHolder.firstFont.setText(String.valueOf(position + 1));
                } else {
                    mHolder.firstFont.setText("");
                }
                // The size is set again on every bind so that both branches leave firstFont the
                // same size on a recycled holder.
                mHolder.firstFont.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                mHolder.addImg.setVisibility(View.GONE);
                // The click listener is set here and cleared in the other branch. The closure
                // captures the bind-time position, not the holder's current adapter position.
                mHolder.firstFont.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnSwipeListener != null) {
                            mOnSwipeListener.onChangeSequenceClick(position);
                        }
                    }
                });
            } else {
                // View.setOnClickListener makes the view clickable even when given null, so
                // clickable is turned off afterwards to keep the number label from taking clicks
                // in this state.
                mHolder.firstFont.setOnClickListener(null);
                mHolder.firstFont.setClickable(false);
                if (position != 5 && position != 6) {
                    // Posts with flag 1 and a title show their own sequence string. Any other post
                    // shows the first character of its title, which is "" when the title is empty.
                    if (sqPost.getFlag() == 1 && !TextUtils.isEmpty(sqPost.getTitle())) {
                        mHolder.firstFont.setText(sqPost.getSequence_str());
                    } else {
                        mHolder.firstFont.setText(getTitleFont(sqPost.getTitle()));
                    }
                } else {
                    mHolder.firstFont.setText("");
                }
                mHolder.firstFont.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

                // An empty title means an empty slot. It shows the add icon and a prompt instead
                // of the circle and counts, in gold for style 3 and in white otherwise.
                if (TextUtils.isEmpty(sqPost.getTitle())) {
                    if (colorStyle == 3) {
                        mHolder.addImg.setImageResource(R.drawable.main_icon_add_gold);
                    } else {
                        mHolder.addImg.setImageResource(R.drawable.main_icon_add_white);
                    }
                    // A flag-1 post with sequence 1000 invites adding the next channel. For
                    // example, with getOpenSequence() at 8, the prompt reads "点击新增计数器 9 通道".
                    if (sqPost.getFlag() == 1 && sqPost.getSequence() == 1000) {
                        mHolder.addNewCourse.setText("点击新增计数器 " + (SQDeviceControl.getInstance().getOpenSequence() + 1) + " 通道");
                    } else {
                        // Only the last open slot gets the delete hint, and only once more than 7
                        // slots are open. For example, with 9 open, position 8 gets it. This
                        // matches the long-click branch below, which calls onDeleteSequence under
                        // the same count and position test.
                        if (SQDeviceControl.getInstance().getOpenSequence() > 7 && sqPost.getFlag() == 1 && position == SQDeviceControl.getInstance().getOpenSequence() - 1) {
                            mHolder.addNewCourse.setText("点击添加计数/长按删除频道");
                        } else {
                            mHolder.addNewCourse.setText("点击添加计数");
                        }
                    }
                    mHolder.addImg.setVisibility(View.VISIBLE);
                    mHolder.circleImg.setVisibility(View.GONE);
                    mHolder.dayNum.setVisibility(View.GONE);
                    mHolder.addNewCourse.setVisibility(View.VISIBLE);
                } else {
                    mHolder.addImg.setVisibility(View.GONE);
                    mHolder.circleImg.setVisibility(View.VISIBLE);
                    mHolder.dayNum.setVisibility(View.VISIBLE);
                    mHolder.addNewCourse.setVisibility(View.GONE);
                }
            }
            // Runs after the state branches so it can override their addImg settings. Position 5
            // always shows the worship image, even when the filled branch has hidden addImg.
            if (position == 5) {
                if (colorStyle == 3) {
                    mHolder.addImg.setImageResource(R.drawable.post_worship_gold);
                } else {
                    mHolder.addImg.setImageResource(R.drawable.post_worship_white);
                }
                mHolder.addImg.setVisibility(View.VISIBLE);
            }
            // Position 6 always shows the practice icon and forces addImg visible, overriding the
            // earlier branches in the same way.
            if (position == 6) {
                if (colorStyle == 3) {
                    mHolder.addImg.setImageResource(R.drawable.practice_icon_zazen_3);
                } else {
                    mHolder.addImg.setImageResource(R.drawable.practice_icon_zazen_3);
                }
                mHolder.addImg.setVisibility(View.VISIBLE);
            }
            // Highlighting depends on a live device: with no connected device, no row is marked,
            // whatever operateSequence holds.
            if (BleManager.getInstance().getConnectedDevice() == null) {
                mHolder.bleSelected.setVisibility(View.GONE);
            } else {
                // operateSequence starts at -1, which matches no position, so no row is marked
                // until setOperateSequence gives it a real index.
                if (operateSequence == position) {
                    mHolder.bleSelected.setVisibility(View.VISIBLE);
                    if (colorStyle == 3) {
                        // This flat color replaces the overlay image set above. The delayed task
                        // below puts the styled background back, which gives a short flash on the
                        // selected row.
                        mHolder.relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.primary_gold_text_color));
                    } else {
                        mHolder.relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.text_gray));
                    }
                    
                    // The accumulate button appears only for devices whose non-empty name starts
                    // with "SQN". Tapping it sends the bound position to onAccumulateClick.
                    if(!TextUtils.isEmpty(BleManager.getInstance().getConnectedDevice().getName()) 
                            && BleManager.getInstance().getConnectedDevice().getName().startsWith("SQN")){
                        mHolder.itemAccumulate.setVisibility(View.VISIBLE);
                        mHolder.itemAccumulate.setText("+" + currentAccumulate + "/ 计");
                        mHolder.itemAccumulate.setOnClickListener((View v) -> {
                                if (mOnSwipeListener != null) {
                                    mOnSwipeListener.onAccumulateClick(position);
                                }
                        });
                    }
                    
                    // Posted on a Handler for the current thread's looper, which is the main
                    // thread during binding. After 200 ms it reads the style again and restores
                    // the same color and image that the style branch at the top would set.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Read again rather than reusing the outer colorStyle, so a style
                            // saved during the 200 ms delay is the one applied.
                            int colorStyle = SPPrivateUtils.getInt(context, "colorChoosed", 1);
                            if (colorStyle == 1) {
                                mHolder.relativeLayoutbg.setBackgroundColor(context.getResources().getColor(backgroundColor1[position % backgroundColor1.length]));
                                mHolder.relativeLayout.setBackgroundResource(backgroundImage[position % backgroundImage.length]);
                            } else if (colorStyle == 2) {
                                mHolder.relativeLayoutbg.setBackgroundColor(context.getResources().getColor(backgroundColor2[position % backgroundColor2.length]));
                                mHolder.relativeLayout.setBackgroundResource(backgroundImage[position % backgroundImage.length]);
                            } else if (colorStyle == 3) {
                                mHolder.relativeLayoutbg.setBackgroundColor(context.getResources().getColor(backgroundColor3[position % backgroundColor3.length]));
                                mHolder.relativeLayout.setBackgroundResource(backgroundImagegold[position % backgroundImagegold.length]);
                            } else if (colorStyle == 4) {
                                mHolder.relativeLayoutbg.setBackgroundColor(context.getResources().getColor(backgroundColor7[position % backgroundColor7.length]));
                                mHolder.relativeLayout.setBackgroundResource(backgroundImage[position % backgroundImage.length]);
                            } else if (colorStyle == 5) {
                                mHolder.relativeLayoutbg.setBackgroundColor(context.getResources().getColor(backgroundColor5[position % backgroundColor5.length]));
                                mHolder.relativeLayout.setBackgroundResource(backgroundImage[position % backgroundImage.length]);
                            } else if (colorStyle == 6) {
                                mHolder.relativeLayoutbg.setBackgroundColor(context.getResources().getColor(backgroundColor6[position % backgroundColor6.length]));
                                mHolder.relativeLayout.setBackgroundResource(backgroundImage[position % backgroundImage.length]);
                            }
                        }
                    }, 200);
                }
            }

            // The size check drops clicks whose captured bind-time position is no longer inside
            // the list, for example after the list shrank without a rebind.
            mHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position < result.size()) {
                        if (mOnSwipeListener != null) {
                            mOnSwipeListener.onItemClick(position);
                        }

                    }
                }
            });
            // Titled rows report onLongClick. An untitled row reports onDeleteSequence only when
            // more than 7 slots are open and it is the last one, for example position 8 when 9 are
            // open. Returning true consumes the long press, so a normal click does not also fire.
            mHolder.relativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!TextUtils.isEmpty(sqPost.getTitle())) {
                        if (mOnSwipeListener != null) {
                            mOnSwipeListener.onLongClick(position);
                        }
                    } else {
                        if (SQDeviceControl.getInstance().getOpenSequence() > 7 && (SQDeviceControl.getInstance().getOpenSequence() - 1) == position) {
                            mOnSwipeListener.onDeleteSequence(position);
                        }
                    }

                    return true;
                }
            });
        } else if (type == 1) {
            // The grid branch follows the list branch but uses the Gri color and image arrays and
            // the _hori selection drawables. It has no accumulate button, no click on the number
            // label, no flag-based sequence text, no addNewCourse text and no delete on long
            // click.
            GridViewHolder mHolder = (GridViewHolder) viewHolder;
            // Odd positions (1, 3, 5 and so on) show the left divider. Even positions use
            // INVISIBLE rather than GONE, so the divider still keeps its space in the cell.
            if (position % 2 == 1) {
                mHolder.leftLine.setVisibility(View.VISIBLE);
            } else {
                mHolder.leftLine.setVisibility(View.INVISIBLE);
            }
            mHolder.title.setText(sqPost.getTitle());
            StringBuffer buffer = new StringBuffer().append(String.format(dayAndTotalNum[0], sqPost.getDay_num())).append(" ").append(String.format(dayAndTotalNum[1], sqPost.getTotal_num()));
            mHolder.dayNum.setText(buffer.toString());
            // Same preference and default as the list branch. A value outside 1 to 6 again leaves
            // the recycled cell's previous styling in place.
            int colorStyle = SPPrivateUtils.getInt(context, "colorChoosed", 1);
            if (colorStyle == 1) {
                mHolder.title.setTextColor(Color.WHITE);
                mHolder.dayNum.setTextColor(Color.WHITE);
                mHolder.firstFont.setTextColor(Color.WHITE);
                mHolder.bleSelected.setImageResource(R.drawable.shape_ble_selected_hori);
                mHolder.circleImg.setImageResource(R.drawable.shape_circle_empty_white);
                // Grid cells cycle colors and overlays by position modulo the lengths of the Gri
                // arrays, just as list rows do with their own arrays.
                mHolder.relativeLayoutbg.setBackgroundColor(context.getResources().getColor(backgroundColor1Gri[position % backgroundColor1Gri.length]));
                mHolder.relativeLayout.setBackgroundResource(backgroundImageGri[position % backgroundImageGri.length]);
            } else if (colorStyle == 2) {
                mHolder.title.setTextColor(Color.WHITE);
                mHolder.dayNum.setTextColor(Color.WHITE);
                mHolder.firstFont.setTextColor(Color.WHITE);
                mHolder.bleSelected.setImageResource(R.drawable.shape_ble_selected_hori);
                mHolder.circleImg.setImageResource(R.drawable.shape_circle_empty_white);
                mHolder.relativeLayoutbg.setBackgroundColor(context.getResources().getColor(backgroundColor2Gri[position % backgroundColor2Gri.length]));
                mHolder.relativeLayout.setBackgroundResource(backgroundImageGri[position % backgroundImageGri.length]);
            } else if (colorStyle == 3) {
                mHolder.dayNum.setTextColor(Color.parseColor("#F0DFA4"));
                mHolder.title.setTextColor(Color.parseColor("#F0DFA4"));
                mHolder.firstFont.setTextColor(Color.parseColor("#F0DFA4"));
                mHolder.circleImg.setImageResource(R.drawable.icon_circle_gold);
                mHolder.bleSelected.setImageResource(R.drawable.shape_ble_selected_gold_hori);
                mHolder.relativeLayoutbg.setBackgroundColor(context.getResources().getColor(backgroundColor3Gri[position % backgroundColor3Gri.length]));
                mHolder.relativeLayout.setBackgroundResource(backgroundImagegoldGri[position % backgroundImagegoldGri.length]);
            } else if (colorStyle == 4) {
                mHolder.title.setTextColor(Color.WHITE);
                mHolder.dayNum.setTextColor(Color.WHITE);
                mHolder.firstFont.setTextColor(Color.WHITE);
                mHolder.bleSelected.setImageResource(R.drawable.shape_ble_selected_hori);
                mHolder.circleImg.setImageResource(R.drawable.shape_circle_empty_white);
                mHolder.relativeLayoutbg.setBackgroundColor(context.getResources().getColor(backgroundColor7Gri[position % backgroundColor7Gri.length]));
                mHolder.relativeLayout.setBackgroundResource(backgroundImageGri[position % backgroundImageGri.length]);
            } else if (colorStyle == 5) {
                mHolder.title.setTextColor(Color.WHITE);
                mHolder.dayNum.setTextColor(Color.WHITE);
                mHolder.firstFont.setTextColor(Color.WHITE);
                mHolder.bleSelected.setImageResource(R.drawable.shape_ble_selected_hori);
                mHolder.circleImg.setImageResource(R.drawable.shape_circle_empty_white);
                mHolder.relativeLayoutbg.setBackgroundColor(context.getResources().getColor(backgroundColor5Gri[position % backgroundColor5Gri.length]));
                mHolder.relativeLayout.setBackgroundResource(backgroundImageGri[position % backgroundImageGri.length]);
            } else if (colorStyle == 6) {
                mHolder.title.setTextColor(Color.WHITE);
                mHolder.dayNum.setTextColor(Color.WHITE);
                mHolder.firstFont.setTextColor(Color.WHITE);
                mHolder.bleSelected.setImageResource(R.drawable.shape_ble_selected_hori);
                mHolder.circleImg.setImageResource(R.drawable.shape_circle_empty_white);
                mHolder.relativeLayoutbg.setBackgroundColor(context.getResources().getColor(backgroundColor6Gri[position % backgroundColor6Gri.length]));
                mHolder.relativeLayout.setBackgroundResource(backgroundImageGri[position % backgroundImageGri.length]);
            }
            // Hidden by default. Only the row at operateSequence shows it, and only while a device
            // is connected.
            mHolder.bleSelected.setVisibility(View.GONE);
            // Same filled-state rule as the list branch: the position must be below
            // getOpenSequence() and the title must not be empty.
            if (position < SQDeviceControl.getInstance().getOpenSequence() && !TextUtils.isEmpty(sqPost.getTitle())) {
                mHolder.circleImg.setVisibility(View.VISIBLE);
                mHolder.addImg.setVisibility(View.GONE);
                mHolder.dayNum.setVisibility(View.VISIBLE);
                mHolder.addNewCourse.setVisibility(View.GONE);
                if (position != 5 && position != 6) {
                    mHolder.firstFont.setText(String.valueOf(position + 1));
                } else {
                    mHolder.firstFont.setText("");
                }
                mHolder.firstFont.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                mHolder.addImg.setVisibility(View.GONE);
            } else {
                // In the grid, every unfilled cell shows its title's first character (or nothing)
                // and never the post's sequence string.
                if (position != 5 && position != 6) {
                    mHolder.firstFont.setText(getTitleFont(sqPost.getTitle()));
                } else {
                    mHolder.firstFont.setText("");
                }
                mHolder.firstFont.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

                // Empty slots show the add icon and the addNewCourse view. Its text is never set
                // in this branch, so it shows whatever text the view already holds.
                if (TextUtils.isEmpty(sqPost.getTitle())) {
                    if (colorStyle == 3) {
                        mHolder.addImg.setImageResource(R.drawable.main_icon_add_gold);
                    } else {
                        mHolder.addImg.setImageResource(R.drawable.main_icon_add_white);
                    }

                    mHolder.circleImg.setVisibility(View.GONE);
                    mHolder.dayNum.setVisibility(View.GONE);
                    mHolder.addNewCourse.setVisibility(View.VISIBLE);
                    mHolder.addImg.setVisibility(View.VISIBLE);
                } else {
                    mHolder.circleImg.setVisibility(View.VISIBLE);
                    mHolder.addImg.setVisibility(View.GONE);
                    mHolder.dayNum.setVisibility(View.VISIBLE);
                    mHolder.addNewCourse.setVisibility(View.GONE);
                }
            }
            // As in the list branch, this comes after the state branches so positions 5 and 6
            // always show their fixed images.
            if (position == 5) {
                if (colorStyle == 3) {
                    mHolder.addImg.setImageResource(R.drawable.post_worship_gold);
                } else {
                    mHolder.addImg.setImageResource(R.drawable.post_worship_white);
                }

                mHolder.addImg.setVisibility(View.VISIBLE);
            }
            if (position == 6) {
                if (colorStyle == 3) {
                    mHolder.addImg.setImageResource(R.drawable.practice_icon_zazen_3);
                } else {
                    mHolder.addImg.setImageResource(R.drawable.practice_icon_zazen_3);
                }
                mHolder.addImg.setVisibility(View.VISIBLE);
            }
            // The grid highlight uses the same condition as the list: a connected device and a
            // position equal to operateSequence.
            if (BleManager.getInstance().getConnectedDevice() == null) {
                mHolder.bleSelected.setVisibility(View.GONE);
            } else {
                if (operateSequence == position) {
                    mHolder.bleSelected.setVisibility(View.VISIBLE);
                    if (colorStyle == 3) {
                        mHolder.relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.primary_gold_text_color));
                    } else {
                        mHolder.relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.text_gray));
                    }
                    //200ms后恢复条目背景
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Read again after the delay so that the current style's Gri arrays
                            // decide the restored background.
                            int colorStyle = SPPrivateUtils.getInt(context, "colorChoosed", 1);
                            if (colorStyle == 1) {
                                mHolder.relativeLayoutbg.setBackgroundColor(context.getResources().getColor(backgroundColor1Gri[position % backgroundColor1Gri.length]));
                                mHolder.relativeLayout.setBackgroundResource(backgroundImageGri[position % backgroundImageGri.length]);
                            } else if (colorStyle == 2) {
                                mHolder.relativeLayoutbg.setBackgroundColor(context.getResources().getColor(backgroundColor2Gri[position % backgroundColor2Gri.length]));
                                mHolder.relativeLayout.setBackgroundResource(backgroundImageGri[position % backgroundImageGri.length]);
                            } else if (colorStyle == 3) {
                                mHolder.relativeLayoutbg.setBackgroundColor(context.getResources().getColor(backgroundColor3Gri[position % backgroundColor3Gri.length]));
                                mHolder.relativeLayout.setBackgroundResource(backgroundImagegoldGri[position % backgroundImagegoldGri.length]);
                            } else if (colorStyle == 4) {
                                mHolder.relativeLayoutbg.setBackgroundColor(context.getResources().getColor(backgroundColor7Gri[position % backgroundColor7Gri.length]));
                                mHolder.relativeLayout.setBackgroundResource(backgroundImageGri[position % backgroundImageGri.length]);
                            } else if (colorStyle == 5) {
                                mHolder.relativeLayoutbg.setBackgroundColor(context.getResources().getColor(backgroundColor5Gri[position % backgroundColor5Gri.length]));
                                mHolder.relativeLayout.setBackgroundResource(backgroundImageGri[position % backgroundImageGri.length]);
                            } else if (colorStyle == 6) {
                                mHolder.relativeLayoutbg.setBackgroundColor(context.getResources().getColor(backgroundColor6Gri[position % backgroundColor6Gri.length]));
                                mHolder.relativeLayout.setBackgroundResource(backgroundImageGri[position % backgroundImageGri.length]);
                            }
                        }
                    }, 200);
                }

            }
            // Sends the bound position to onItemClick only while that index is still inside the
            // list.
            mHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position < result.size()) {
                        if (mOnSwipeListener != null) {
                            mOnSwipeListener.onItemClick(position);
                        }

                    }
                }
            });
            // Grid cells report long presses only for titled posts. They still consume every long
            // press by returning true.
            mHolder.relativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!TextUtils.isEmpty(sqPost.getTitle())) {
                        if (mOnSwipeListener != null) {
                            mOnSwipeListener.onLongClick(position);
                        }

                    }
                    return true;
                }
            });
        }
    }

    /**
     * Returns the first UTF-16 character of the title, or "" for a null or empty title. For
     * example, "Morning" gives "M".
     */
    private String getTitleFont(String title) {
        return TextUtils.isEmpty(title)?"":title.substring(0, 1);
    }
    
    /**
     * Sets the highlighted row and the accumulate step together, then rebinds every row, so the
     * old highlight is cleared and the new one is drawn in one pass. Passing -1 leaves no row
     * highlighted.
     */
    public void setOperateSequence(int operateSequence, int currentAccumulate){
        this.operateSequence = operateSequence;
        this.currentAccumulate = currentAccumulate;
        notifyDataSetChanged();
    }
    
    /**
     * Finds the post with List.indexOf, which uses equals, and rebinds only that row. The post
     * should be an element of result.
     */
    public void notifyItemChanged(SQPost post){
        notifyItemChanged(result.indexOf(post));
    }
    
    /**
     * Rebinds every row, so the highlighted row picks up the new "+N/ 计" text.
     */
    public void changeCurrentAccumulate(int currentAccumulate){
        this.currentAccumulate = currentAccumulate;
        notifyDataSetChanged();
    }

    /**
     * The count includes empty slots, since those are entries with empty titles in the same list.
     */
    @Override
    public int getItemCount() {
        return result.size();
    }

    /**
     * Sets the shared type to 0, which selects the list layout in onCreateViewHolder and the list
     * branch in onBindViewHolder.
     */
    public void setType(int viewType) {
        type = 0;
    }

    @Override
    public int getItemViewType(int position) {
        return type;
    }

    /**
     * Holds the views of one list row, looked up once when the row is inflated. itemAccumulate
     * exists only in this holder.
     */
    public static class ListViewHolder extends RecyclerView.ViewHolder {

        /**
         * Found by the same id as the grid holder's relativeLayoutbg, but typed as a LinearLayout
         * here because the list layout declares it as one.
         */
        final LinearLayout relativeLayoutbg;
        final RelativeLayout relativeLayout;
        
        final TextView title;

        final TextView addNewCourse;

        final TextView firstFont;

        final TextView dayNum;
        
        /**
         * The accumulate button, shown only on the highlighted row for "SQN" devices and hidden at
         * the start of every list bind.
         */
        final TextView itemAccumulate;

        final ImageView bleSelected;

        final ImageView addImg;

        final ImageView circleImg;

        final LinearLayout titleLl;

        public ListViewHolder(View view) {
            super(view);
            relativeLayoutbg = view.findViewById(R.id.index_item_rl);
            relativeLayout = view.findViewById(R.id.color_bg_control);
            title = view.findViewById(R.id.index_item_title);
            addNewCourse = view.findViewById(R.id.tv_add_course);
            
            firstFont = view.findViewById(R.id.index_item_font);

            dayNum = view.findViewById(R.id.index_item_num);
            
            itemAccumulate = view.findViewById(R.id.item_accumulate);

            bleSelected = view.findViewById(R.id.item_ble_selected);

            addImg = view.findViewById(R.id.index_item_add);

            circleImg = view.findViewById(R.id.item_round_color);

            titleLl = view.findViewById(R.id.index_item_title_ll);
        }
    }

    /**
     * Holds the views of one grid cell. It adds the divider views and has no accumulate button.
     */
    public static class GridViewHolder extends RecyclerView.ViewHolder {

        /**
         * Same id as in the list holder but typed as a RelativeLayout, following the grid layout.
         * It receives the per-position background color.
         */
        final RelativeLayout relativeLayoutbg;
        final RelativeLayout relativeLayout;

        final TextView title;

        final TextView addNewCourse;

        /**
         * Shown on odd positions and made invisible on even ones by onBindViewHolder.
         */
        final TextView leftLine;

        final TextView bottomLine;

        final TextView firstFont;

        final TextView dayNum;

        final ImageView bleSelected;

        final ImageView addImg;

        final ImageView circleImg;

        final LinearLayout titleLl;

        public GridViewHolder(View view) {
            super(view);
            relativeLayoutbg = view.findViewById(R.id.index_item_rl);
            relativeLayout = view.findViewById(R.id.color_bg_control);
            title = view.findViewById(R.id.index_item_title);
            leftLine = view.findViewById(R.id.left_line);
            bottomLine = view.findViewById(R.id.bottom_line);
            firstFont = view.findViewById(R.id.index_item_font);

            dayNum = view.findViewById(R.id.index_item_num);

            bleSelected = view.findViewById(R.id.item_ble_selected);

            addImg = view.findViewById(R.id.index_item_add);

            circleImg = view.findViewById(R.id.item_round_color);

            titleLl = view.findViewById(R.id.index_item_title_ll);
            addNewCourse = view.findViewById(R.id.tv_add_course);
        }
    }

    /**
     * Stores the one listener, replacing any earlier one. It also receives click, sequence-change
     * and accumulate events, not only deletes.
     */
    public void setOnDelListener(onSwipeListener mOnSwipeListener) {
        this.mOnSwipeListener = mOnSwipeListener;
    }

    /**
     * Receives row events. Every method gets the position captured when the row was last bound,
     * not a position looked up at event time.
     */
    public interface onSwipeListener {

        /**
         * Called for a tap on a row's background area, only when the position is still below
         * result.size().
         */
        void onItemClick(int position);

        /**
         * Called for a long press on a row whose post has a non-empty title, in both list and
         * grid.
         */
        void onLongClick(int position);

        /**
         * Called from list rows only, for a long press on the untitled last open slot once more
         * than 7 slots are open.
         */
        void onDeleteSequence(int position);

        /**
         * Called when the number label of a filled list row is tapped. Only filled rows attach
         * this listener.
         */
        void onChangeSequenceClick(int position);
        
        /**
         * Called when the "+N/ 计" button on the highlighted list row is tapped, which shows only
         * for device names starting with "SQN".
         */
        void onAccumulateClick(int position);

    }
}
