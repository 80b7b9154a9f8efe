/*
 * Robolectric tests drive MainActivity through its views: dragging the seek bar, opening the
 * number dialog from the label, pencil or a list row, typing into that dialog, and recreating the
 * activity. JUnit makes a new test instance per method, so the field initializer gives each test
 * its own set-up activity. Helpers read the label, the size bar and each list row. Dialog steps
 * idle the main looper so the fragment is shown, and its result delivered, before anything is
 * asserted.
 */
package name.calreza.dppxconverter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * NAMES and DPIS are parallel: index i of both describes list row i, in ascending density.
     */
    private static final String[] NAMES = {"ldpi", "mdpi", "tvdpi", "hdpi", "xhdpi", "xxhdpi", "xxxhdpi"};
    private static final int[] DPIS = {120, 160, 213, 240, 320, 480, 640};

    /**
     * recreate() on this same controller replaces the activity, so every helper goes through
     * activity() rather than caching views.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

    private MainActivity activity() {
        return controller.get();
    }

    private TextView label() {
        return activity().findViewById(R.id.txtDp);
    }

    private SeekBar seekBar() {
        return activity().findViewById(R.id.seekBar);
    }

    private ListView list() {
        return activity().findViewById(R.id.listView);
    }

    private TextView row(int position, int id) {
        return row(activity(), position, id);
    }

    private static TextView row(MainActivity activity, int position, int id) {
        ListView list = activity.findViewById(R.id.listView);
        // Passing a null convertView makes the adapter build a fresh row, so its text reflects the
        // current value rather than what the ListView last laid out.
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    // A drag moves the bar, then reports the step as coming from the user
    private void drag(int progress) {
        seekBar().setProgress(progress);
        // The value only changes when the listener hears fromUser true; the plain setProgress(10)
        // at the end of draggingTheSeekBarSetsFourDpAStep leaves the label at 100 dp.
        shadowOf(seekBar()).getOnSeekBarChangeListener().onProgressChanged(seekBar(), progress, true);
    }

    private void assertDp(int dp) {
        float density = activity().getResources().getDisplayMetrics().density;
        View sizeBar = activity().findViewById(R.id.sizeBar);
        assertEquals(dp + " dp", label().getText().toString());
        // Width is dp times density, truncated; height stays 4 dp at any value.
        assertEquals((int) (dp * density), sizeBar.getLayoutParams().width);
        assertEquals((int) (4 * density), sizeBar.getLayoutParams().height);
    }

    private AlertDialog openedDialog(String field, String unit) {
        // Idling lets the pending fragment transaction commit so the tag lookup finds the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity().getSupportFragmentManager().findFragmentByTag("numberChooserDialogFragment");
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        assertEquals(field, ((EditText) dialog.findViewById(R.id.editText)).getText().toString());
        assertEquals(unit, ((TextView) dialog.findViewById(R.id.tvDpPx)).getText().toString());
        return dialog;
    }

    private void typeAndOk(AlertDialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.editText)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling again lets the OK result reach the activity before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsZeroDpForEveryBucketAndMarksTheCurrentOne() {
        Toolbar toolbar = activity().findViewById(R.id.toolbar);
        activity().getSupportActionBar().setSubtitle("bar");
        assertEquals("bar", toolbar.getSubtitle().toString());
        assertEquals("0 dp", label().getText().toString());
        assertEquals(NAMES.length, list().getAdapter().getCount());
        for (int i = 0; i < NAMES.length; i++) {
            // Under the default qualifiers only mdpi, index 1, carries the suffix, and every row
            // starts at 0 px.
            assertEquals(NAMES[i] + (i == 1 ? " (current density)" : ""), row(i, R.id.txtDensity).getText().toString());
            assertEquals("0 px", row(i, R.id.txtPx).getText().toString());
            assertEquals(DPIS[i] + " dpi", row(i, R.id.txtDpi).getText().toString());
        }
        assertEquals(activity().getResources().getColor(R.color.primary), row(1, R.id.txtDensity).getCurrentTextColor());
        // Max is the screen width in dp divided by 4 with integer division, since each step is 4
        // dp.
        int widthDp = (int) (activity().getResources().getDisplayMetrics().widthPixels / activity().getResources().getDisplayMetrics().density);
        assertEquals(widthDp / 4, seekBar().getMax());
    }

    @Test
    public void intermediateDensitiesMarkTheBucketTheyMapTo() {
        // Each pair is a density qualifier and the bucket expected to be marked; 200dpi expects no
        // row to be marked.
        String[][] cases = {{"420dpi", "xxhdpi"}, {"340dpi", "xxhdpi"}, {"560dpi", "xxxhdpi"}, {"280dpi", "xhdpi"},
                {"213dpi", "tvdpi"}, {"200dpi", null}};
        for (String[] c : cases) {
            // The qualifiers must be set before building, so the new activity picks up that
            // density.
            RuntimeEnvironment.setQualifiers(c[0]);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            for (int i = 0; i < NAMES.length; i++) {
                String name = row(activity, i, R.id.txtDensity).getText().toString();
                assertEquals(c[0], NAMES[i] + (NAMES[i].equals(c[1]) ? " (current density)" : ""), name);
            }
        }
    }

    @Test
    public void draggingTheSeekBarSetsFourDpAStep() {
        drag(25);
        assertDp(100);
        // At tvdpi, 100 * 213 / 160 = 133.125, which shows as 133 px; xxhdpi is 100 * 3 = 300 px.
        assertEquals("133 px", row(2, R.id.txtPx).getText().toString());
        assertEquals("300 px", row(5, R.id.txtPx).getText().toString());

        seekBar().setProgress(10);
        assertDp(100);
    }

    @Test
    public void recreatingKeepsTheValue() {
        drag(25);
        controller.recreate();
        assertDp(100);
        assertEquals("300 px", row(5, R.id.txtPx).getText().toString());
    }

    @Test
    public void enteringDpKeepsTheExactValue() {
        // A drag of 5 steps gives 20 dp, the value the dialog is pre-filled with.
        drag(5);
        label().performClick();
        typeAndOk(openedDialog("20", "dp"), "10");
        assertDp(10);
        // Progress becomes 10 / 4 = 2, truncated, yet the label keeps exactly 10 dp; tvdpi then
        // shows 13 px (13.31 truncated).
        assertEquals(2, seekBar().getProgress());
        assertEquals("13 px", row(2, R.id.txtPx).getText().toString());
    }

    @Test
    public void enteringPxConvertsBackWithTheRowsMultiplier() {
        drag(25);
        // Row 5 is xxhdpi, so the dialog opens in px with 300, which is 100 dp times 3.
        list().performItemClick(null, 5, 0);
        typeAndOk(openedDialog("300", "px"), "100");
        // 100 px / 3 truncates to 33 dp, and converting back gives 99 px, not 100.
        assertDp(33);
        assertEquals("99 px", row(5, R.id.txtPx).getText().toString());
    }

    @Test
    public void aWrongEntryOnlyShowsAToast() {
        drag(25);
        activity().findViewById(R.id.ivPencil).performClick();
        // Empty input is rejected; the dp value and the progress of 25 stay as they were.
        typeAndOk(openedDialog("100", "dp"), "");
        assertEquals("Incorrect number", ShadowToast.getTextOfLatestToast());
        assertDp(100);
        assertEquals(25, seekBar().getProgress());
    }

    @Test
    public void anOpenDialogAnswersTheRecreatedActivity() {
        label().performClick();
        openedDialog("0", "dp");
        // The dialog survives recreation, and its OK still updates the new activity.
        controller.recreate();
        typeAndOk(openedDialog("0", "dp"), "10");
        assertDp(10);
    }
}
