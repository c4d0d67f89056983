/*
 * Drives the photo gallery through the app's own screens under Robolectric, against the server
 * that AppTestBase provides, and checks both what reaches the albums table and what the gallery
 * activity receives in its intent. Most tests start from galleryScreen, which logs in, opens the
 * gallery and waits for the seeded album, and the create-album tests then add albums through
 * createAlbum's speed dial and name dialog. The two failure tests stop the server just before a
 * load and wait for the maintenance alert. The Config qualifier gives every test a 411dp-wide,
 * 2000dp-tall screen.
 */
package com.zenrevel.teacherapp.teacherappnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.leinardi.android.speeddial.SpeedDialView;
import com.zenrevel.teacherapp.teacherappnew.Photo.ZGridActivity;

import org.junit.Test;

import java.util.List;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J21: the photo gallery. */
@Config(qualifiers = "w411dp-h2000dp")
public class PhotoJobsTest extends AppTestBase {

    @Test
    public void createdAlbumIsListedAndAnAlbumOpensItsPhotos() throws Exception {
        HomeScreenActivity home = galleryScreen();
        // The row count taken before the add is also the index where the new album lands, which is
        // why get(albums) below reads the created row.
        int albums = server.table("albums").size();
        createAlbum(home, "Sports Day");
        // Each list entry shows the album name with its photo count in parentheses, so a new album
        // reads "(0)", and tapText matches that whole string.
        see(home, "Sports Day (0)");
        JsonObject album = server.table("albums").get(albums).getAsJsonObject();
        assertEquals("Sports Day", album.get("album_name").getAsString());
        assertEquals("25", album.get("teacher_id").getAsString());

        RecyclerView grid = home.findViewById(R.id.list_view);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        tapText(home, "Annual Day 2026 (3)");
        // The tap starts the gallery asynchronously, so the test waits until an activity start is
        // queued before next() takes it.
        waitFor("the gallery", () -> shadowOf(app).peekNextStartedActivity() != null);
        ZGridActivity gallery = (ZGridActivity) next();
        assertEquals("Annual Day 2026", gallery.getTitle().toString());
        assertEquals("1", gallery.getIntent().getStringExtra(ZGridActivity.EXTRA_ALBUM_ID));
        List<String> urls = gallery.getIntent().getStringArrayListExtra(ZGridActivity.EXTRA_URLS);
        assertEquals(3, urls.size());
        assertEquals("https://portal.example/academy/Products/cms/uploads/gallery/1/2.jpg", urls.get(1));
        // The gallery's content root is a RecyclerView with one child per URL, so three URLs give
        // three children.
        assertEquals(3, ((RecyclerView) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0)).getChildCount());
    }

    @Test
    public void emptyNameIsSkippedAndAnEmptyAlbumSaysNoDataFound() throws Exception {
        HomeScreenActivity home = galleryScreen();
        int albums = server.table("albums").size();
        // An empty name is sent first; the size check below, albums + 1 rather than + 2, proves it
        // added no row.
        createAlbum(home, "");
        createAlbum(home, "Science Fair");
        see(home, "Science Fair (0)");
        assertEquals(albums + 1, server.table("albums").size());
        tapText(home, "Science Fair (0)");
        // An album with no photos shows this notice instead of opening a gallery, which the null
        // start below confirms.
        waitFor("the notice", () -> "No Data Found".equals(alertText()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void albumsThatCannotBeLoadedAreReported() throws Exception {
        HomeScreenActivity home = logIn();
        // The visible marquee shows the home screen has finished its own loading, so only the
        // gallery's album request meets the stopped server.
        waitFor("the counts", () -> home.findViewById(R.id.marquee).getVisibility() == View.VISIBLE);
        server.stop();
        tapText(home, "Photo Gallery");
        waitFor("the warning", () -> "Application in Maintenance".equals(alertText()));
    }

    @Test
    public void photosThatCannotBeLoadedAreReported() throws Exception {
        HomeScreenActivity home = galleryScreen();
        Thread.sleep(500);                             // the list's second load (onResume) is in too
        // Runs the main-looper work left by that second load, so none of it is still pending when
        // the server goes down.
        idle();
        server.stop();
        tapText(home, "Annual Day 2026 (3)");
        waitFor("the warning", () -> "Application in Maintenance".equals(alertText()));
        // A failed photo load must not open the gallery.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // ------------------------------------------------------------------------------------- helpers

    private HomeScreenActivity galleryScreen() throws Exception {
        HomeScreenActivity home = logIn();
        tapText(home, "Photo Gallery");
        see(home, "Annual Day 2026 (3)");
        return home;
    }

    /** The speed dial's "Create Album", a name typed in its dialog, then OK. */
    private static void createAlbum(HomeScreenActivity home, String name) {
        // The dial is opened first so that its Create Album item exists on screen for tapText.
        SpeedDialView dial = home.findViewById(R.id.fab);
        dial.open();
        idle();
        tapText(home, "Create Album");
        // The name dialog is the latest dialog Robolectric recorded, and the cast assumes it is
        // the androidx AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's text field is found by walking the decor view rather than by id.
        editText(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Depth-first search that returns root itself when it is an EditText, otherwise the first
     * EditText among its descendants in child order. It returns null when the tree holds none, in
     * which case createAlbum's setText would throw a NullPointerException.
     */
    private static EditText editText(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}
