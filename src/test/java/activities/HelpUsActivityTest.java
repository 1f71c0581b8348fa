/*
 * Opens HelpUsActivity, presses each of its four buttons and reads back the intent each one
 * starts. The first is a chooser around a feedback mail and the second opens a store page for
 * rating. The third is a chooser around share text that carries the store link, and the last is a
 * store search by publisher name.
 */
package activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import mbc.tools.engg.aisctables.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpUsActivityTest {
    private HelpUsActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(HelpUsActivity.class);
    }

    private Intent click(int buttonId) {
        activity.findViewById(buttonId).performClick();
        // Takes one intent off Robolectric's list of started intents. Reading it right after each
        // click keeps every result paired with its button.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void buttonsSendTheirIntents() {
        Intent suggest = click(R.id.btnSuggestImprovement);
        assertEquals(Intent.ACTION_CHOOSER, suggest.getAction());
        // A chooser wraps the real intent in EXTRA_INTENT, so the address and subject are read
        // from that inner intent. The share button works the same way.
        Intent mail = suggest.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{activity.getString(R.string.FeedbackEmail)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("My Suggestions for " + activity.getString(R.string.app_name),
                mail.getStringExtra(Intent.EXTRA_SUBJECT));

        assertEquals("market://details?id=mbc.tools.engg.aisctables",
                click(R.id.btnGiveFiveStar).getDataString());

        Intent share = click(R.id.btnTellOthersEmail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://market.android.com/details?id=mbc.tools.engg.aisctables"));

        assertEquals("market://search?q=pub:" + activity.getString(R.string.PublisherName),
                click(R.id.btnCheckOurOtherApps).getDataString());
    }
}
