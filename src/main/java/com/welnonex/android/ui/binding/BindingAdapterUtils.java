/*
 * Data binding adapters that connect model values to spinners, time pickers, number pickers, image
 * views and custom gauge and clock views. The "selectedValue" and "time" attributes are two-way.
 * Each setter applies the model value, then installs a listener that calls the
 * InverseBindingListener. Data binding then reads the widget back through the matching
 * @InverseBindingAdapter getter. The remaining adapters are one-way and pass the value straight to
 * the view.
 */
package com.welnonex.android.ui.binding;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.databinding.BindingAdapter;
import androidx.databinding.InverseBindingAdapter;
import androidx.databinding.InverseBindingListener;

import com.welnonex.android.ui.preferences.PreferenceValue;
import com.welnonex.android.ui.view.DurationClockView;
import com.welnonex.android.ui.view.ThermometerView;
import com.welnonex.android.ui.view.TimePickerEx;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * This class should only contain static methods that will be used as BindingAdapters for Models to
 * bind values of users/other models to these complex components
 */

public class BindingAdapterUtils {

    /**
     * value must be non-null because toString is called on it. When no adapter item equals value,
     * or there is no adapter, the selection is left unchanged. The item listener is replaced on
     * every call.
     */
    @BindingAdapter("app:selectedValue")
    public static void setSelectedValue(AppCompatSpinner view, PreferenceValue value, final
    InverseBindingListener selectedValueChanged) {
        String TAG = "BindingAdapterUtils";
        Log.d(TAG, "setSelectedValue to " + value.toString());
        Adapter adapter = view.getAdapter();
        if(adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i).equals(value)) {
                    view.setSelection(i);
                    // Stops at the first equal item, so with duplicate entries the earliest
                    // position is chosen.
                    break;
                }
            }
        }
        view.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "selected item at position " + position);
                // Signals data binding to call getSelectedValue and push the new item into the
                // model.
                selectedValueChanged.onChange();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @InverseBindingAdapter(attribute = "app:selectedValue")
    public static PreferenceValue getSelectedValue(AppCompatSpinner view) {
        String TAG = "BindingAdapterUtils";
        Log.d(TAG, "getSelectedValue");
        // Returns null when nothing is selected; the cast assumes the adapter holds
        // PreferenceValue items.
        return (PreferenceValue) view.getSelectedItem();
    }

    /**
     * time is expected as "HH:mm", for example "07:30", which sets hour 7 and minute 30. On a
     * ParseException the error is logged and the picker keeps its old time, but the listener is
     * still installed.
     */
    @BindingAdapter("app:time")
    public static void setTime(TimePickerEx view, String time, final InverseBindingListener
            timeChanged) {
        String TAG = "BindingAdapterUtils";
        Log.d(TAG, "setTime to " + time);
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("HH:mm").parse(time));
            view.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
            view.setMinuteEx(c.get(Calendar.MINUTE));
        } catch (ParseException e) {
            Log.e(TAG, "cannot set the value", e);
        }
        view.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Makes data binding read the picker back through getTime.
                timeChanged.onChange();
            }
        });
    }

    @InverseBindingAdapter(attribute = "app:time")
    public static String getTime(TimePickerEx tp) {
        String TAG = "BindingAdapterUtils";
        Log.d(TAG, "getTime");
        // Only hour and minute are set on a cleared calendar, so no clock change of today's date
        // shifts them; hour 9 and minute 5 give "09:05".
        DateFormat sdf = new SimpleDateFormat("HH:mm");
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Calendar.HOUR_OF_DAY, tp.getCurrentHour());
        cal.set(Calendar.MINUTE, tp.getMinuteEx());
        return sdf.format(cal.getTime());
    }

    @BindingAdapter("app:value")
    public static void setThermValue(ThermometerView view, Double value) {
        // One-way only; there is no inverse adapter, so view changes are not written back.
        view.setValue(value);
    }

    @BindingAdapter("app:duration")
    public static void setDurationValue(DurationClockView view, Integer value) {
        view.setDurationMinutes(value);
    }

    /**
     * Min is fixed at 0 and max becomes length minus 1; three entries give range 0 to 2. An empty
     * array leaves the old max and entries in place.
     */
    @BindingAdapter("app:entries")
    public static void setDisplayedValues(NumberPicker picker, String[] values) {
        picker.setMinValue(0);
        if(values.length > 0) {
            // Clearing the old entries first keeps the new max from being paired with a shorter
            // old array. For example, going from 3 to 5 entries, max 4 would otherwise index a
            // 3-entry array.
            picker.setDisplayedValues(null);
            picker.setMaxValue(values.length - 1);
            picker.setDisplayedValues(values);
        }
    }

    @BindingAdapter("app:minValue")
    public static void setMinValue(NumberPicker picker, int value) {
        picker.setMinValue(value);
    }

    @BindingAdapter("app:maxValue")
    public static void setMaxValue(NumberPicker picker, int value) {
        picker.setMaxValue(value);
    }

    @BindingAdapter("app:drawable")
    public static void setImageViewDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }

    /**
     * Overloads the method name by parameter type; the different attribute names keep
     * "app:drawable" and "app:imageRes" apart.
     */
    @BindingAdapter("app:imageRes")
    public static void setImageViewDrawable(ImageView view, int resource) {
        view.setImageResource(resource);
    }
}
