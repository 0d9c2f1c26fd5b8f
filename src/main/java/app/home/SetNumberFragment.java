/*
 * Lets the user pick a whole number between a minimum and a maximum, showing a title, the number
 * and its unit, with minus and plus buttons. A tap steps by one. A long press starts a
 * self-repeating handler message that steps every 100 ms until the finger lifts. Values reach the
 * caller through OnNumberChangedListener on each tap step, on release and on confirm. configure
 * must run before the view is created, and the settings survive recreation through
 * onSaveInstanceState and onCreate.
 */
package app.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evvavo.shap.for_.you.R;

import logging.Logger;

public class SetNumberFragment extends Fragment {
    private String tip;
    private int max;
    private int min;
    private TextView helpView;
    private TextView confirmView;
    /**
     * 默认设置的数字
     */
    private int currentNumber;
    /**
     * Saved and restored with the other settings.
     */
    private int from;
    /**
     * 增加次数
     */
    private final int increaseCode=0;
    /**
     * 减少次数
     */
    private final int decreaseCode=1;

    // Repeats the step every 100 ms while a button is held down
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Steps only inside min..max but reposts either way, so a held button at its limit
            // keeps looping without changing the value; only removeCallbacksAndMessages ends the
            // loop. Example: min 1, max 10, current 9 held on plus gives 10 after the first
            // message, then stays 10.
            if(msg.what==increaseCode && currentNumber <max){
                currentNumber++;
            }else if(msg.what==decreaseCode && currentNumber >min){
                currentNumber--;
            }
            // Only the displayed text is refreshed; the listener hears of the new value on
            // release.
            numberView.setText(""+ currentNumber);
            handler.sendEmptyMessageDelayed(msg.what,100);
        }
    };

    /**
     * Optional; every call site checks it for null.
     */
    private OnNumberChangedListener listener;
    private String unit;
    private TextView titleView;
    private TextView numberView;
    private TextView unitView;
    private ImageButton minusButton;
    private ImageButton plusButton;

    private void bindViews(View view) {
        titleView = view.findViewById(R.id.title);
        numberView = view.findViewById(R.id.number);
        unitView = view.findViewById(R.id.unit);
//        帮助按钮
        helpView = view.findViewById(R.id.help);
//        确定按钮
        confirmView = view.findViewById(R.id.confirm);
//        减少次数按钮
        minusButton = view.findViewById(R.id.decrease);
//        增加次数按钮
        plusButton = view.findViewById(R.id.increase);
    }

    private void initState() {
    }

    /**
     * Needs bindViews to have run and configure's values in place, since it writes them straight
     * into the views.
     */
    private void setupListeners() {
        titleView.setText(tip);
        numberView.setText(""+ currentNumber);
        unitView.setText(unit);
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At min the tap does nothing and the listener is not called.
                if(currentNumber >min){
                    currentNumber--;
                    numberView.setText(""+ currentNumber);
                    if(listener!=null){
                        listener.onNumberChanged(currentNumber);
                    }
                }
            }
        });

        // Starts the repeating decrease loop; the 1 equals decreaseCode.
        minusButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(handler!=null){
                    handler.sendEmptyMessage(1);
                }
                return false;
            }
        });

        minusButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_UP or ACTION_CANCEL stops the loop and reports the final value. Returning
                // false lets the button's own click and long-press handling run.
                if(event.getAction()== MotionEvent.ACTION_UP || event.getAction()== MotionEvent.ACTION_CANCEL){
                    if(handler!=null){
                        // Clears every pending message, so any running repeat loop of either
                        // button stops.
                        handler.removeCallbacksAndMessages(null);
                    }
                    if(listener!=null){
                        // This also runs after a plain tap, before the click listener steps the
                        // value. One tap therefore reports the old number and then the new one.
                        listener.onNumberChanged(currentNumber);
                    }
                }
                return false;
            }
        });

        // Mirror of the minus tap: at max nothing happens.
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentNumber <max){
                    currentNumber++;
                    numberView.setText(""+ currentNumber);
                    if(listener!=null){
                        listener.onNumberChanged(currentNumber);
                    }
                }
            }
        });

        // Starts the repeating increase loop; the 0 equals increaseCode.
        plusButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(handler!=null){
                    handler.sendEmptyMessage(0);
                }
                return false;
            }
        });

        // Same release handling as the minus button.
        plusButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()== MotionEvent.ACTION_UP || event.getAction()== MotionEvent.ACTION_CANCEL){
                    if(handler!=null){
                        handler.removeCallbacksAndMessages(null);
                    }
                    if(listener!=null){
                        listener.onNumberChanged(currentNumber);
                    }
                }
                return false;
            }
        });

//        帮助按钮
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
//        确定修改数字
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resends the current value even if a step already reported it.
                if(listener!=null){
                    listener.onNumberChanged(currentNumber);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("SetNumberFragment onCreate");
        // On recreation the fields come from the bundle that onSaveInstanceState wrote, using the
        // same keys. On first creation they keep the values given to configure.
        if(savedInstanceState!=null){
            tip=savedInstanceState.getString("tip");
            unit=savedInstanceState.getString("number_unit");
            min=savedInstanceState.getInt("min");
            max=savedInstanceState.getInt("max");
            currentNumber=savedInstanceState.getInt("current_number");
            from=savedInstanceState.getInt("from");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view's XML layout parameters are not applied.
        View view= inflater.inflate(R.layout.dialog_change_goal,null);
        bindViews(view);
        initState();
        setupListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the repeat loop so no message touches numberView after the view is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeated here so no pending message outlives the fragment.
        handler.removeCallbacksAndMessages(null);
        Logger.log("SetNumberFragment onDestroy");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState!=null){
            outState.putString("tip",this.tip);
            outState.putString("number_unit",this.unit);
            outState.putInt("min",this.min);
            outState.putInt("max",this.max);
            outState.putInt("current_number",this.currentNumber);
            outState.putInt("from",this.from);
        }
    }

    public void setOnNumberChangedListener(OnNumberChangedListener listener){
        this.listener=listener;
    }

    /**
     * Sets all display and range values. setupListeners reads them only once, when the view is
     * created. currentNumber is not clamped to min..max here.
     */
    public void configure(String tip,String unit,int min,int max,int currentNumber,int from){
        this.tip=tip;
        this.unit=unit;
        this.min=min;
        this.max=max;
        this.currentNumber=currentNumber;
        this.from=from;
    }

    /**
     * Receives the number after each single tap step, on button release and on confirm.
     */
    public interface OnNumberChangedListener{
        void onNumberChanged(int number);
    }
}
