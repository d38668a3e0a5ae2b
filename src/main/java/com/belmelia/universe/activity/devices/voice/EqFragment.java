/*
 * Shows EQ presets in a four-column grid with ten vertical sliders, and sends EQ settings to the
 * connected device through the set-EQ command. Each slider's value lives in its view tag: moving a
 * slider updates the tag, and releasing it sends all ten tags as mode 6. Tapping a preset sends
 * that preset's mode with every band at 127, and reset sends mode 6 with ten zeros. Device EQ
 * events arrive through a listener registered in onCreateView and removed in onDestroyView; they
 * select the reported mode in the grid and move the sliders.
 */
package com.belmelia.universe.activity.devices.voice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jaygoo.widget.VerticalRangeSeekBar;
import com.jieli.audio.base.Logcat;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.devices.bean.EqInfo;
import com.belmelia.universe.ble.BluetoothClient;
import com.belmelia.universe.ble.BluetoothEventCallbackImpl;

import java.util.ArrayList;
import java.util.List;

public class EqFragment extends Fragment {
    /**
     * initSeekbar expects ll_eq_freq to hold exactly ten VerticalRangeSeekBar children. Fewer
     * leave null slots that the loops below dereference, and more run past the end of the array.
     */
    VerticalRangeSeekBar[] seekBars = new VerticalRangeSeekBar[10];
    RecyclerView rcEq;
    RelativeLayout rlEqValue;
    EqModedapter eqModedapter;

    private boolean showTopView = true;

    public static EqFragment newInstance(boolean showTopView){
        EqFragment fragment = new EqFragment();
        fragment.showTopView = showTopView;
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_eq, container, false);

        rcEq = view.findViewById(R.id.rc_eq);
        rlEqValue = view.findViewById(R.id.rl_eq_value);

        view.findViewById(R.id.btn_eq_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               reset();
            }
        });

        // Both views are set up before the listener is registered, because onEqChange uses
        // eqModedapter and seekBars.
        initModeView();
        initSeekbar(view);
        BluetoothClient.getInstance().registerEventListener(callback);
        return view;

    }

    private void initSeekbar(View view) {
        ViewGroup freqLayout = view.findViewById(R.id.ll_eq_freq);
        // k counts only slider children, so other views in the layout are skipped.
        int k = 0;
        for (int i = 0; i < freqLayout.getChildCount(); i++) {
            if (freqLayout.getChildAt(i) instanceof VerticalRangeSeekBar) {
                seekBars[k] = (VerticalRangeSeekBar) freqLayout.getChildAt(i);

                k++;
            }
        }
        for (VerticalRangeSeekBar sb : seekBars) {
            sb.setProgress(0);
            // The tag starts at 0, so getEqValue reads a value even from a slider that was never
            // touched.
            sb.setTag(0);
            sb.setOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar rangeSeekBar, float leftValue, float rightValue, boolean left) {
                    // The float is truncated to an int, so 5.8 is stored as 5.
                    rangeSeekBar.setTag((int) leftValue);
                    Logcat.d("sen","onRangeChanged---leftValue="+leftValue+"\trightValue="+rightValue);
                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean left) {

                }

                @Override
                public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean left) {
                    Logcat.d("sen","onStopTrackingTouch ---isLeft="+left+"\ttag"+ rangeSeekBar.getTag());
                    // Releasing any one slider sends all ten bands under mode 6, the last entry in
                    // getEqName's list.
                    sendEqValueToDevice((byte)6);
                }
            });
        }

    }

    private void initModeView() {
        eqModedapter = new EqModedapter(new ArrayList<>());
        rcEq.setAdapter(eqModedapter);
        rcEq.setLayoutManager(new GridLayoutManager(getContext(),4));
        eqModedapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A preset tap sends the tapped bean's mode with all ten bands set to 127.
                byte[] eqValue = new byte[10];
                for(int i=0;i<10;i++){
                    eqValue[i] = 127;
                }
                sendEqValueToDevice((byte) eqModedapter.getData().get(position).getMode(),eqValue);
            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The mode grid is filled before EQ info is requested. The response callback is empty, so
        // the grid and sliders change only through onEqChange.
        updateModeView();
        BluetoothClient.getInstance().getEqInfo(new CommandCallback() {
            @Override
            public void onErrCode(BaseError baseError) {

            }

            @Override
            public void onCommandResponse(CommandBase commandBase) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        BluetoothClient.getInstance().unregisterEventListener(callback);
        super.onDestroyView();
    }

    private  BluetoothEventCallbackImpl callback = new BluetoothEventCallbackImpl() {
        @Override
        public void onEqChange(EqInfo eqInfo) {
            super.onEqChange(eqInfo);
            Logcat.e("eq","onEqChange-->"+eqInfo.getMode());
            int mode = eqInfo.getMode();
            // setSelectMode redraws the whole grid.
            eqModedapter.setSelectMode(mode);
            for ( int i =0; i<seekBars.length;i++){
                // Copies at most ten bands. With eight reported values, the first eight sliders
                // move and the last two keep their previous positions.
                if(i<eqInfo.getValue().length){
                    seekBars[i].setProgress(eqInfo.getValue()[i]);
                    seekBars[i].setTag((int)eqInfo.getValue()[i]);
                }else {
                    break;
                }
            }

        }

        @Override
        public void onDeviceFunChange(byte devFunction) {
            super.onDeviceFunChange(devFunction);
        }
    };

    /**
     * 获取eq值
     */
    private byte[] getEqValue(){
        byte[] eqValue = new byte[10];
        int i =0;
        for (VerticalRangeSeekBar bar :seekBars){
            // The tag is always an Integer here, because it is only ever set from an int.
            int value = (int) bar.getTag();
            Logcat.d("sen","sendEqValueToDevice --- ="+i+"\tvalue="+value);
            // Narrowing keeps the low eight bits, so 200 is sent as -56.
            eqValue[i] = (byte) value;
            i++;
        }
        return eqValue;
    }

    private void sendEqValueToDevice(byte eqMode){
        sendEqValueToDevice(eqMode,getEqValue());
    }

    private void sendEqValueToDevice(byte eqMode,byte[] eqValue){
        BluetoothClient.getInstance().sendCommandAsync(CommandBuilder.buildSetEqValueCmd(eqMode, eqValue), new CommandCallback() {
            @Override
            public void onErrCode(BaseError baseError) {
                Logcat.d("sen","sendEqValueToDevice --- ="+baseError.toString());
            }

            @Override
            public void onCommandResponse(CommandBase data) {
                Logcat.d("sen","sendEqValueToDevice --- ="+data.getName());
            }
        });
    }

    private void reset(){
        // The sliders are not moved here; they follow only if the device reports an EQ change
        // afterwards.
        BluetoothClient.getInstance().sendCommandAsync(CommandBuilder.buildSetEqValueCmd((byte)0x06, new byte[10]), new CommandCallback() {
            @Override
            public void onErrCode(BaseError baseError) {
                Logcat.d("sen","reset eq--- ="+baseError.toString());
            }

            @Override
            public void onCommandResponse(CommandBase data) {
                Logcat.d("sen","reset  eq--- ="+data.getName());
            }
        });
    }


    private void updateModeView(){
        List<EqBean> eqBeanList = new ArrayList<>();
        // Builds modes 0 to 6, and each mode number is also its index into getEqName.
        for (int i=0;i<7;i++){
            EqBean eqBean = new EqBean();
            eqBean.setName(getEqName(i));
            eqBean.setMode(i);
            eqBeanList.add(eqBean);
        }

        eqModedapter.setNewData(eqBeanList);
    }

    private String getEqName(int number){
        // Any number outside 0 to 6 throws ArrayIndexOutOfBoundsException.
        return new String[]{"正常","摇滚","流行","古典","爵士","乡村","自定义"}[number];
    }
}
