/*
 * Seeds the "pref_bookmarks" JSON through TheApp's store, then opens BookmarksListActivity and
 * checks the grid it builds. Each entry gets one cell titled with its name and category. A tap
 * starts SectionDetailActivity with that entry's name, type and cindex. The grid follows
 * preference changes while open and stays empty when the JSON can't be parsed.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.TheApp;

import mbc.tools.engg.aisctables.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookmarksListActivityTest {
    /**
     * Each key is the type and cindex joined by "_". The grid is expected to keep the order of the
     * JSON, so "3_1" is cell 0 even though its type is higher.
     */
    private static final String TWO_BOOKMARKS = "{"
            + "\"3_1\":{\"name\":\"Single Angles\",\"category\":\"L6X4X3/8\",\"type\":3,\"cindex\":1},"
            + "\"0_2\":{\"name\":\"W, M, S & HP Shapes\",\"category\":\"HP12X53\",\"type\":0,\"cindex\":2}}";

    private GridView grid(BookmarksListActivity activity) {
        return activity.findViewById(R.id.gridBookmarks);
    }

    private String cell(GridView grid, int position) {
        // Builds the cell fresh with no recycled view, so it reads what the adapter makes for that
        // position.
        View view = grid.getAdapter().getView(position, null, grid);
        return ((TextView) view.findViewById(R.id.txtTitle)).getText().toString();
    }

    @Test
    public void listsBookmarksAndOpensTheTappedOne() {
        TheApp.getPreferences().putString("pref_bookmarks", TWO_BOOKMARKS);
        BookmarksListActivity activity = Robolectric.setupActivity(BookmarksListActivity.class);
        GridView grid = grid(activity);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Single Angles L6X4X3/8", cell(grid, 0));
        assertEquals("W, M, S & HP Shapes HP12X53", cell(grid, 1));

        // Position 1 is the "0_2" entry, and the click goes to the grid's item click listener.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SectionDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("W, M, S & HP Shapes", intent.getStringExtra("ExtraSectionName"));
        // From "0_2" the intent gets type 0 and category index 2, taken from the entry's fields.
        assertEquals(0, intent.getIntExtra("ExtraSectionType", -1));
        assertEquals(2, intent.getIntExtra("ExtraCategoryIndex", -1));
    }

    @Test
    public void followsChangesWhileOpen() {
        TheApp.getPreferences().putString("pref_bookmarks", TWO_BOOKMARKS);
        BookmarksListActivity activity = Robolectric.setupActivity(BookmarksListActivity.class);
        // Written after the activity is open, with no reload step. The count of 1 holds only if
        // the open activity reacts to the preference change.
        TheApp.getPreferences().putString("pref_bookmarks",
                "{\"3_1\":{\"name\":\"Single Angles\",\"category\":\"L6X4X3/8\",\"type\":3,\"cindex\":1}}");
        assertEquals(1, grid(activity).getAdapter().getCount());
    }

    @Test
    public void unreadableBookmarksLeaveAnEmptyGrid() {
        // Not JSON at all. The activity must still open, with zero cells, rather than fail.
        TheApp.getPreferences().putString("pref_bookmarks", "not json");
        BookmarksListActivity activity = Robolectric.setupActivity(BookmarksListActivity.class);
        assertEquals(0, grid(activity).getAdapter().getCount());
    }
}
