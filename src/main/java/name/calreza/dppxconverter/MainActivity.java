/*
 * Converts one dp value into pixels for each standard density bucket and lets the user change that
 * value in either unit. The value can come from seek bar drags in 4 dp steps, from a dp-mode
 * dialog opened by the label or pencil, or from a px-mode dialog opened by a list row. Dialog
 * results come back through onDialogPositiveClick, and px results are first turned back into dp.
 * Every path ends in changeValueDp, which stores mSeekVal, resizes the bar, relabels it and
 * refreshes the adapter, whose rows compute their px from mSeekVal. mSeekVal is saved and restored
 * across activity recreation.
 */
package name.calreza.dppxconverter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements NumberChooserDialogFragment.NoticeDialogListener {

    /**
     * Bundle key under which mSeekVal survives recreation.
     */
    private static final String EXTRA_SEEK_VAL = "name.calreza.dppxconverter.MainActivity.EXTRA_SEEK_VAL";

    private TextView mTvDp;
    private SeekBar mSeekBar;
    private View mSizeBar;
    private ListView mListView;
    private ImageView mIvPencil;

    private ArrayList<Density> mDensities = new ArrayList<>();
    private DensityAdapter mAdapter;
    /**
     * Current value in dp and the only state the label, bar width and every row's px figure are
     * computed from.
     */
    private int mSeekVal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        // Must run before the adapter is built, because the adapter keeps this same list reference
        // and reads it for every row.
        fillDensities();

        mTvDp = findViewById(R.id.txtDp);
        mSizeBar = findViewById(R.id.sizeBar);
        mIvPencil = findViewById(R.id.ivPencil);
        mTvDp.setOnClickListener(new OpenDpDialogClickListener());
        mIvPencil.setOnClickListener(new OpenDpDialogClickListener());

        mAdapter = new DensityAdapter(this, mDensities);
        mListView = findViewById(R.id.listView);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new ListItemClickListener());

        // Each seek bar step is 4 dp, so the bar spans the screen width
        mSeekBar = findViewById(R.id.seekBar);
        // Integer division drops the remainder, so a 411 dp wide screen gives a max of 102 steps,
        // which is 408 dp.
        mSeekBar.setMax(getScreenWidthDp() / 4);
        mSeekBar.setOnSeekBarChangeListener(new SeekBarChangedListener());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(EXTRA_SEEK_VAL, mSeekVal);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so mAdapter and the views already exist when changeValueDp uses
        // them. The seek bar progress is not set here.
        changeValueDp(savedInstanceState.getInt(EXTRA_SEEK_VAL));
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Takes the default display's width in pixels and divides it by the density scale, truncating
     * the result. For example, 1080 px at 2.625 gives 411 dp.
     */
    public int getScreenWidthDp() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density  = getResources().getDisplayMetrics().density;
        return (int) (outMetrics.widthPixels / density);
    }

    /**
     * Seven buckets in ascending order, which is also the row order in the list. Each one asks
     * checkDensityIsCurrent whether it is the device's bucket.
     */
    private void fillDensities() {
        mDensities.add(new Density("ldpi", 0.75f, 120, checkDensityIsCurrent(120)));
        mDensities.add(new Density("mdpi", 1f, 160, checkDensityIsCurrent(160)));
        mDensities.add(new Density("tvdpi", 1.33f, 213, checkDensityIsCurrent(213)));
        mDensities.add(new Density("hdpi", 1.5f, 240, checkDensityIsCurrent(240)));
        mDensities.add(new Density("xhdpi", 2f, 320, checkDensityIsCurrent(320)));
        mDensities.add(new Density("xxhdpi", 3f, 480, checkDensityIsCurrent(480)));
        mDensities.add(new Density("xxxhdpi", 4f, 640, checkDensityIsCurrent(640)));
    }

    // Intermediate device densities count as the bucket they are mapped to
    private boolean checkDensityIsCurrent(int density) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int densityDpi = displayMetrics.densityDpi;
        // For example, a 420 dpi device matches only the 480 entry, so only xxhdpi is flagged,
        // while a dpi missing from these cases, such as 440, flags no row.
        return density == densityDpi
                || (density == 640 && densityDpi == 560)
                || (density == 480 && (densityDpi == 420 || densityDpi == 400 || densityDpi == 360 || densityDpi == 340))
                || (density == 320 && (densityDpi == 300 || densityDpi == 280 || densityDpi == 260))
                ;
    }

    @Override
    public void onDialogPositiveClick(int number, boolean isFromDp, float multiplier) {
        // The number is already in dp. setProgress(number / 4) moves the thumb to the step below,
        // so 50 dp shows progress 12 (48 dp) while the label says 50. Because this call is not
        // from the user, the listener ignores it and changeValueDp must be called explicitly.
        if (isFromDp) {
            mSeekBar.setProgress(number / 4);
            changeValueDp(number);
        } else {
            changeValuePx(number, multiplier);
        }
    }

    private void changeValueDp(int value) {
        mSeekVal = value;
        // Converts dp to pixels with the device metrics and truncates the result to int.
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mSeekVal, getResources().getDisplayMetrics());
        // The bar height is fixed at 4 dp whatever the value.
        int heightPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mSizeBar.setLayoutParams(new LinearLayout.LayoutParams(pixels, heightPixels));
        mTvDp.setText(mSeekVal + " dp");
        // Makes every row redraw, so its px figure is recomputed from the new mSeekVal.
        mAdapter.notifyDataSetChanged();
    }

    private void changeValuePx(int px, float multiplier) {
        // Divides by the row's multiplier and rounds. For example, 100 px at 1.5 gives 66.67,
        // which becomes 67 dp and progress 16.
        int dp = Math.round(px / multiplier);
        mSeekBar.setProgress(dp / 4);
        changeValueDp(dp);
    }

    private class SeekBarChangedListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags are handled here. This class's own setProgress calls pass fromUser as
            // false and call changeValueDp themselves.
            if (fromUser) {
                // One step is 4 dp, so progress 25 becomes 100 dp.
                changeValueDp(progress * 4);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Feeds the density list to the ListView, one row per Density, and reads the outer mSeekVal to
     * show pixels.
     */
    public class DensityAdapter extends BaseAdapter {
        ArrayList<Density> mDensities;
        Context context;

        public DensityAdapter(Context context, ArrayList<Density> list) {
            super();
            mDensities = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return mDensities.size();
        }

        @Override
        public Object getItem(int position) {
            return mDensities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every id is 0. The click listener works by position and never uses the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView, so a row never carries
            // styling left over from another position.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater
                    .inflate(R.layout.view_density, parent, false);
            TextView txtDensity = rowView.findViewById(R.id.txtDensity);

            // The matching bucket gets a suffix and the primary colour. Other rows keep the
            // layout's default colour.
            if (mDensities.get(position).isCurrent()) {
                txtDensity.setText(mDensities.get(position).getName() + " (current density)");
                txtDensity.setTextColor(getResources().getColor(R.color.primary));
            } else {
                txtDensity.setText(mDensities.get(position).getName());
            }


            TextView txtPx = rowView.findViewById(R.id.txtPx);
            // Pixels are round(multiplier × dp), so 100 dp gives 133 px at 1.33 and 75 px at 0.75.
            txtPx.setText(Math.round(mDensities.get(position).getMultiplier() * mSeekVal) + " px");

            TextView txtDpi = rowView.findViewById(R.id.txtDpi);
            txtDpi.setText(mDensities.get(position).getDpi() + " dpi");
            return rowView;
        }

    }

    private class ListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens the dialog in px mode, prefilled with this row's pixel value. It passes the
            // multiplier so the typed px can be converted back to dp.
            float multiplier = mDensities.get(position).getMultiplier();
            int px = Math.round(multiplier * mSeekVal);
            NumberChooserDialogFragment dialogFragment = NumberChooserDialogFragment.newInstance(px, false, multiplier);
            dialogFragment.show(getSupportFragmentManager(), "numberChooserDialogFragment");
        }
    }

    private class OpenDpDialogClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Dp mode passes a multiplier of 0. onDialogPositiveClick reads the multiplier only in
            // px mode.
            NumberChooserDialogFragment dialogFragment = NumberChooserDialogFragment.newInstance(mSeekVal, true, 0.0f);
            dialogFragment.show(getSupportFragmentManager(), "numberChooserDialogFragment");
        }
    }
}
