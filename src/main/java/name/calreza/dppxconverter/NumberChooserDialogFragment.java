/*
 * Shows a one-field dialog for an integer in dp or px and reports the result to the host activity.
 * Callers create it with newInstance, which packs the start value, the mode flag and the
 * multiplier into the fragment arguments. onCreate unpacks them before onCreateDialog builds the
 * view. onAttach requires the host to implement NoticeDialogListener, and the OK button parses the
 * field and hands the number, flag and multiplier back through it. Text that fails to parse
 * produces a toast and no callback.
 */
package name.calreza.dppxconverter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class NumberChooserDialogFragment extends DialogFragment {

    private static final String EXTRA_INITIAL_VALUE = "name.calreza.dppxconverter.NumberChooserDialogFragment.EXTRA_INITIAL_VALUE";
    private static final String EXTRA_FROM_DP = "name.calreza.dppxconverter.NumberChooserDialogFragment.FROM_DP";
    private static final String EXTRA_MULTIPLIER = "name.calreza.dppxconverter.NumberChooserDialogFragment.DPI";

    private EditText mEtNumber;
    private TextView mTvDpPx;
    /**
     * Host activity, set by the cast in onAttach and used by the OK handler.
     */
    private NoticeDialogListener mListener;

    private int mDefaultValue;
    private boolean mFromDp;
    private float mMultiplier;

    /**
     * The mode flag and multiplier are passed back unchanged, so the host can tell a px entry from
     * a dp entry and convert it.
     */
    public interface NoticeDialogListener {
        void onDialogPositiveClick(int number, boolean isFromDp, float multiplier);
    }

    // Override the Fragment.onAttach() method to instantiate the NoticeDialogListener
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the NoticeDialogListener so we can send events to the host
            mListener = (NoticeDialogListener) context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    /**
     * Stores the inputs as arguments rather than fields, so they are still available when the
     * framework recreates the fragment.
     */
    public static NumberChooserDialogFragment newInstance(int initialValue, boolean fromDp, float multiplier) {
        NumberChooserDialogFragment numberChooserDialogFragment = new NumberChooserDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_INITIAL_VALUE, initialValue);
        bundle.putBoolean(EXTRA_FROM_DP, fromDp);
        bundle.putFloat(EXTRA_MULTIPLIER, multiplier);
        numberChooserDialogFragment.setArguments(bundle);
        return numberChooserDialogFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was created through newInstance.
        mDefaultValue = getArguments().getInt(EXTRA_INITIAL_VALUE);
        mFromDp = getArguments().getBoolean(EXTRA_FROM_DP);
        mMultiplier = getArguments().getFloat(EXTRA_MULTIPLIER);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because the AlertDialog supplies the container through setView.
        View v = inflater.inflate(R.layout.dialog_number_chooser, null);
        mEtNumber = v.findViewById(R.id.editText);
        mTvDpPx = v.findViewById(R.id.tvDpPx);
        mEtNumber.setText(String.valueOf(mDefaultValue));

        // Dp mode leaves the unit label as the layout defines it, and only px mode overwrites it.
        if (!mFromDp) {
            mTvDpPx.setText("px");
        }

        // There is only a positive button, and its click also closes the dialog.
        builder.setView(v).setPositiveButton(android.R.string.ok, new OkClickListener());
        return builder.create();
    }

    private class OkClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                // Integer.valueOf rejects an empty field, decimals such as 12.5 and values beyond
                // int range. Negative numbers parse and are passed on.
                mListener.onDialogPositiveClick(Integer.valueOf(mEtNumber.getText().toString()), mFromDp, mMultiplier);
            } catch (NumberFormatException e) {
                // Nothing reaches the host, so the current value stays unchanged.
                Toast.makeText(getActivity(), "Incorrect number", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
