/*
 * Opens the home screen, SectionListActivity, and checks its title. It checks that each of the
 * seven buttons starts SectionDetailActivity with its label and a type equal to its place in the
 * list. It also checks that the toolbar menu opens the bookmarks and help screens.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.Button;

import mbc.tools.engg.aisctables.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SectionListActivityTest {
    private SectionListActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(SectionListActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void titleCarriesTheVersion() throws Exception {
        String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        // The title is a leading space, the app name, four spaces, "v." and the manifest version.
        // For example, name "Tables" and version "1.0" give " Tables    v.1.0".
        assertEquals(" " + activity.getString(R.string.app_name) + "    v." + version, activity.getTitle().toString());
    }

    @Test
    public void eachButtonOpensItsSectionKind() {
        // ids and labels are parallel arrays, and index i is also the type the button must send.
        // btnEqualAngle is therefore type 0 with the WShapes string. Reordering one array without
        // the other breaks the pairing.
        int[] ids = {R.id.btnEqualAngle, R.id.btnUnequalAngle, R.id.btnRegularBeam, R.id.btnHeavyBeam,
                R.id.btnSlopingFlangeChannel, R.id.btnParallelFlangeChannel, R.id.btnPipe};
        int[] labels = {R.string.WShapes, R.string.Channels, R.string.Tees, R.string.SingleAngles,
                R.string.DoubleAngles, R.string.RectangularHSS, R.string.RoundHSSPipe};
        for (int type = 0; type < ids.length; type++) {
            Button button = activity.findViewById(ids[type]);
            assertEquals(activity.getString(labels[type]), button.getText().toString());
            button.performClick();
            // Each click is read right away, so one started intent is taken per iteration.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(SectionDetailActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(type, intent.getIntExtra("ExtraSectionType", -1));
            // The name extra is read as a CharSequence and must equal the button's own text.
            assertEquals(button.getText().toString(), intent.getCharSequenceExtra("ExtraSectionName").toString());
        }
    }

    @Test
    public void menuOpensBookmarksAndHelp() {
        Toolbar toolbar = activity.findViewById(R.id.action_bar);
        // Menu actions run on the toolbar's menu directly, without opening an overflow first.
        toolbar.getMenu().performIdentifierAction(R.id.Bookmarks, 0);
        assertEquals(BookmarksListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        toolbar.getMenu().performIdentifierAction(R.id.HelpUs, 0);
        assertEquals(HelpUsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
