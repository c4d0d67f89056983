/*
 * Tests homework, assignments and circulars end to end. Each add goes from the list's FAB to the
 * AssignClassActivity class picker and then to the add form, and the form's and the picker's
 * results are handed back up the chain with receiveResult, since Robolectric does not deliver
 * activity results by itself. Attachments come from MediaStoreOnDevice, a ContentProvider attached
 * under the media, media documents and downloads authorities, which writes real files and answers
 * the queries a form makes to turn a picked Uri into a path. Stored rows are read back from the
 * server's tables through last(), uploaded files are fetched back to compare their bytes, and list
 * rows are found with scrollTo.
 */
package com.zenrevel.teacherapp.teacherappnew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenrevel.teacherapp.teacherappnew.AddAssignment.AddAssignmentActivity;
import com.zenrevel.teacherapp.teacherappnew.AddCircular.AddCircularActivity;
import com.zenrevel.teacherapp.teacherappnew.AddHomework.AddHomeworkActivity;

import org.junit.Test;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;


/** J10 homework, J11 assignments, J12 circulars: list, FAB, class pick, add form, attachment. */
public class PostingJobsTest extends AppTestBase {
    /**
     * This is the prefix the app puts on attachment URLs; fetch keeps only the path of such a URL
     * and sends it to the local server instead.
     */
    private static final String BASE = "https://portal.example/academy";
    /** E10 rows of the seeded teacher, as the add forms get them: Subject, Std, Course_id, Section_id, Std_id, Section_name. */
    private static final String[] ENGLISH_5A = {"English", "5th", "102", "12", "5", "A"};
    /**
     * Same column order as ENGLISH_5A, which openForm relies on when it compares entry i with the
     * extra named in names[i].
     */
    private static final String[] SCIENCE_6A = {"Science", "6th", "107", "14", "6", "A"};

    @Test
    public void homeworkWithAnImageIsAddedAndItsIconOpensTheImage() throws Exception {
        HomeScreenActivity home = logIn();
        tap(home, R.id.card_assign_hw);
        assertEquals("Homework", home.getTitle().toString());
        // The seeded row appearing shows that the list's first load has finished before the FAB is
        // used.
        waitFor("the homework list", () -> row(home, "Fractions practice") != null);

        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 1, 2, 3};
        // pick writes the file and, because the mime type starts with image/, returns a media
        // documents Uri whose id has the image: prefix.
        Uri picked = new MediaStoreOnDevice().pick("board.png", "image/png", png);
        add(home, "HOMEWORK", AddHomeworkActivity.class, ENGLISH_5A, "Nouns and verbs", "Underline the nouns on page 12", picked);

        JsonObject stored = last(server.table("homework"));
        assertEquals("Nouns and verbs", stored.get("title").getAsString());
        assertEquals("102", stored.get("course_id").getAsString());
        String path = stored.get("imagefile").getAsString();
        // Only the upload folder and the ending file name are checked, so whatever the server puts
        // between them is accepted.
        assertTrue(path, path.startsWith("uploads/homework/") && path.endsWith("board.png"));
        View item = row(home, "Nouns and verbs");
        assertNotNull(findText(item, "STD : 5th"));
        assertNotNull(findText(item, "Subject : English"));
        assertNotNull(findText(item, "Description : Underline the nouns on page 12"));

        // An image attachment opens FullImage, which receives the stored path appended to BASE
        // plus /Products/cms/ in its url extra.
        Intent opened = tapAttachment(item);
        assertEquals(FullImage.class.getName(), opened.getComponent().getClassName());
        assertEquals(BASE + "/Products/cms/" + path, opened.getStringExtra("url"));
        // The bytes served at that URL must equal the bytes picked, which shows the upload went
        // through unchanged.
        assertArrayEquals(png, fetch(opened.getStringExtra("url")));
    }

    /** Back pressed while the list reloads after an add, and the reload fails: the home screen stays, with no alert of the list. */
    @Test
    public void aHomeworkReloadFailingAfterBackLeavesTheHomeScreen() throws Exception {
        HomeScreenActivity home = logIn();
        tap(home, R.id.card_assign_hw);
        // The form is filled without a file and sent, as add does, but the result to home is held
        // back until the slow socket is in place.
        Activity[] opened = openForm(home, "HOMEWORK", ENGLISH_5A);
        Activity picker = opened[0], form = opened[1];
        type(form, R.id.task_title, "Spelling test");
        type(form, R.id.task_description, "Learn the words on page 20");
        tap(form, R.id.yes);
        waitFor("the form to close", form::isFinishing);
        // Hands the form's result to the picker, which then finishes with the result that is
        // delivered to home below.
        shadowOf(picker).receiveResult(form.getIntent(), Activity.RESULT_OK, shadowOf(form).getResultIntent());

        // The list reloads from a school server that answers only after Back has replaced the list, and with an error.
        Fragment homework = home.getSupportFragmentManager().findFragmentById(R.id.container);
        // Port 0 lets the OS choose a free port; this bare socket takes the reload request and
        // holds back its answer until the test sends it.
        try (ServerSocket slow = new ServerSocket(0)) {
            // accept gives up after 15 seconds instead of hanging the test if the reload never
            // arrives.
            slow.setSoTimeout(15000);
            // The property is switched to the socket just before the result reaches home, so the
            // reload that this result starts is the request that goes there.
            System.setProperty("school.server", "http://127.0.0.1:" + slow.getLocalPort());
            shadowOf(home).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
            try (Socket reload = slow.accept()) {
                // The property is set back as soon as the reload is accepted, so any later
                // request, including ones the home screen makes after Back, reaches the usual test
                // server.
                System.setProperty("school.server", server.url());
                // Back is sent as a down event, an idle, then an up event, so the activity handles
                // it as a full key press.
                home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                idle();
                home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                // The error answer is only written after the homework fragment has been removed,
                // which is the situation this test covers.
                waitFor("the list to be replaced", () -> !homework.isAdded());
                reload.setSoTimeout(15000);
                // A 500 with an empty body and Connection: close; the app's handling of this
                // failure runs later, on the main looper.
                reload.getOutputStream().write("HTTP/1.1 500 Internal Server Error\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                // Reading to the end keeps the connection open until the app's side closes it,
                // after it has taken the response.
                reload.getInputStream().readAllBytes();
            }
        }
        // About half a second of idling and short sleeps gives the failed reload's callback time
        // to run before the checks.
        for (int i = 0; i < 50; i++) {
            idle();
            Thread.sleep(10);
        }

        // After Back the container holds MainFragment, and the failed reload must not replace it
        // or finish the activity.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
        assertFalse(home.isFinishing());
        assertFalse("an alert of the list over the home screen", ShadowDialog.getShownDialogs().stream().anyMatch(dialog ->
                dialog.isShowing() && dialog instanceof SweetAlertDialog
                        && "Application in Maintenance".equals(((SweetAlertDialog) dialog).getTitleText())));
    }

    @Test
    public void assignmentWithAPdfIsAddedAndItsIconOffersAViewer() throws Exception {
        HomeScreenActivity home = logIn();
        tap(home, R.id.card_assign_assignment);
        assertEquals("Assignment", home.getTitle().toString());
        waitFor("the assignment list", () -> row(home, "Plant cell model") != null);

        // ASCII text that only has to survive the round trip through upload and fetch unchanged.
        byte[] pdf = "%PDF-1.4\n1 0 obj <<>> endobj\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);
        // A mime type outside image/ gives the picked Uri a document: id, so pickFile will choose
        // the PDF entry.
        Uri picked = new MediaStoreOnDevice().pick("worksheet.pdf", "application/pdf", pdf);
        add(home, "ASSIGNMENT", AddAssignmentActivity.class, SCIENCE_6A, "Food chains", "Draw two food chains of a pond", picked);

        JsonObject stored = last(server.table("assignments"));
        assertEquals("Food chains", stored.get("title").getAsString());
        assertEquals("14", stored.get("section_id").getAsString());
        String path = stored.get("imagefile").getAsString();
        assertTrue(path, path.startsWith("uploads/assignments/") && path.endsWith("worksheet.pdf"));

        Intent opened = tapAttachment(row(home, "Food chains"));
        // A PDF attachment starts a chooser that wraps an ACTION_VIEW intent carrying the PDF type
        // and the full URL as its data.
        assertEquals(Intent.ACTION_CHOOSER, opened.getAction());
        Intent view = opened.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(BASE + "/Products/cms/" + path, view.getDataString());
        assertArrayEquals(pdf, fetch(view.getDataString()));
    }

    @Test
    public void circularIsAddedAndItsDescriptionOpensFullScreen() throws Exception {
        HomeScreenActivity home = logIn();
        tap(home, R.id.card_add_circular);
        assertEquals("Circular", home.getTitle().toString());
        waitFor("the circular list", () -> row(home, "Winter break") != null);

        String text = "Parents meet the class teacher on Saturday at 10 in room 12.";
        // A null file means add leaves the checkbox alone, so the circular is sent without an
        // attachment.
        add(home, "CIRCULAR", AddCircularActivity.class, ENGLISH_5A, "Parents meeting", text, null);

        JsonObject stored = last(server.table("circulars"));
        assertEquals("Parents meeting", stored.get("HEADER_TEXT").getAsString());
        assertEquals(text, stored.get("CIRCULAR_DESCRIPTION").getAsString());
        // With no file, ATTACHMENT is stored as an empty string, and the row hides its attachment
        // icon.
        assertEquals("", stored.get("ATTACHMENT").getAsString());
        assertEquals("5", stored.get("std_id").getAsString());
        View item = row(home, "Parents meeting");
        assertNotNull(findText(item, "DIV : A"));
        assertEquals(View.GONE, item.findViewById(R.id.subject_attachment).getVisibility());

        // Tapping the description opens a dialog holding the full text, which the OK button
        // dismisses.
        item.findViewById(R.id.subject_description).performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        assertEquals(text, ((TextView) full.findViewById(R.id.description_fulltext)).getText().toString());
        full.findViewById(R.id.ok_dismiss).performClick();
        assertFalse(full.isShowing());
    }

    /** The forms' other branch: homework and assignments sent without a file (no icon), a circular with one. */
    @Test
    public void formsSendWithoutAFileAndACircularWithOne() throws Exception {
        HomeScreenActivity home = logIn();
        // Drawer position 2 is the homework list; openForm's check of the FROM extra confirms it,
        // and positions 3 and 4 likewise open assignments and circulars.
        openFromDrawer(home, 2);
        add(home, "HOMEWORK", AddHomeworkActivity.class, SCIENCE_6A, "Leaf shapes", "Collect three different leaves", null);
        // Homework sent without a file stores an empty imagefile and hides the attachment icon;
        // the same holds for the assignment below.
        assertEquals("", last(server.table("homework")).get("imagefile").getAsString());
        assertEquals(View.GONE, row(home, "Leaf shapes").findViewById(R.id.subject_attachment).getVisibility());

        openFromDrawer(home, 3);
        add(home, "ASSIGNMENT", AddAssignmentActivity.class, ENGLISH_5A, "Book review", "Review a story book you read", null);
        assertEquals("", last(server.table("assignments")).get("imagefile").getAsString());
        assertEquals(View.GONE, row(home, "Book review").findViewById(R.id.subject_attachment).getVisibility());

        openFromDrawer(home, 4);
        // These bytes are written as the picked JPEG and later compared with what the server
        // serves back.
        byte[] jpg = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 0, 16, 'J', 'F', 'I', 'F', 0};
        Uri picked = new MediaStoreOnDevice().pick("sports day.jpg", "image/jpeg", jpg);
        add(home, "CIRCULAR", AddCircularActivity.class, SCIENCE_6A, "Sports day", "Sports day is on Friday, wear white", picked);
        String path = last(server.table("circulars")).get("ATTACHMENT").getAsString();
        // Only the folder prefix and the .jpg ending are checked, not the whole name with its
        // space.
        assertTrue(path, path.startsWith("uploads/circulars/") && path.endsWith(".jpg"));
        Intent opened = tapAttachment(row(home, "Sports day"));
        assertEquals(FullImage.class.getName(), opened.getComponent().getClassName());
        assertArrayEquals(jpg, fetch(opened.getStringExtra("url")));
    }

    /** The icon follows the file's extension in each list: images in FullImage, PDFs through a chooser, the rest in BookPlan. */
    @Test
    public void attachmentIconsOpenImagesPdfsAndOtherFilesByExtension() throws Exception {
        // Each of the three tables is replaced by three copies of its first seeded row that differ
        // only in id ("1" to "3", since rows.size() + 1 is read before each add), title and
        // attachment path.
        useSeed(seed -> {
            for (String table : new String[]{"homework", "assignments", "circulars"}) {
                JsonArray rows = new JsonArray();
                for (String file : new String[]{"photo.jpeg", "notes.pdf", "rules.docx"}) {
                    JsonObject r = seed.getAsJsonArray(table).get(0).getAsJsonObject().deepCopy();
                    r.addProperty("id", String.valueOf(rows.size() + 1));
                    // Circulars use HEADER_TEXT and ATTACHMENT where homework and assignments use
                    // title and imagefile.
                    r.addProperty(table.equals("circulars") ? "HEADER_TEXT" : "title", "File " + file);
                    r.addProperty(table.equals("circulars") ? "ATTACHMENT" : "imagefile", "uploads/" + table + "/" + file);
                    rows.add(r);
                }
                seed.add(table, rows);
            }
        });
        HomeScreenActivity home = logIn();
        String[] tables = {"homework", "assignments", "circulars"};
        // Loop step 0, 1 and 2 open drawer positions 2, 3 and 4: homework, assignments and
        // circulars.
        for (int list = 0; list < 3; list++) {
            openFromDrawer(home, 2 + list);
            // The docx row is the last of the three seeded rows, so seeing it shows that the list
            // has loaded.
            waitFor("the list", () -> row(home, "File rules.docx") != null);
            String url = BASE + "/Products/cms/uploads/" + tables[list] + "/";

            // The extension picks the viewer: .jpeg opens FullImage, .pdf a chooser, and .docx
            // BookPlan, all of them with the same URL prefix.
            Intent image = tapAttachment(row(home, "File photo.jpeg"));
            assertEquals(FullImage.class.getName(), image.getComponent().getClassName());
            assertEquals(url + "photo.jpeg", image.getStringExtra("url"));
            Intent pdf = tapAttachment(row(home, "File notes.pdf"));
            assertEquals(Intent.ACTION_CHOOSER, pdf.getAction());
            assertEquals(url + "notes.pdf", ((Intent) pdf.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
            Intent other = tapAttachment(row(home, "File rules.docx"));
            assertEquals(BookPlan.class.getName(), other.getComponent().getClassName());
            assertEquals(url + "rules.docx", other.getStringExtra("url"));
        }
    }

    /**
     * Each form wants 5 characters of title and description; it resolves a picked PDF, drops the pick when the box
     * is unticked, and a ticked box with no file picked sends the form without a file.
     */
    @Test
    public void formsRefuseShortTextAndSendATickedBoxWithoutAFile() throws Exception {
        HomeScreenActivity home = logIn();
        // One picked PDF Uri is reused by all three forms, since the provider keeps the file
        // listed.
        Uri pdf = new MediaStoreOnDevice().pick("syllabus.pdf", "application/pdf", "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII));
        String[][] forms = {{"HOMEWORK", "homework"}, {"ASSIGNMENT", "assignments"}, {"CIRCULAR", "circulars"}};
        for (int list = 0; list < 3; list++) {
            // Counting the table before the form opens lets the test show that exactly one row is
            // added.
            int rowsBefore = server.table(forms[list][1]).size();
            openFromDrawer(home, 2 + list);
            Activity form = openForm(home, forms[list][0], ENGLISH_5A)[1];

            // Title and description need at least 5 characters: "Test" (4) is refused while
            // "Tests" (5) passes, and "Read" (4) is refused while "Read it" (7) passes.
            type(form, R.id.task_title, "Test");
            type(form, R.id.task_description, "Long enough");
            tap(form, R.id.yes);
            // The title is checked before the description, so a short title with a long
            // description shows only the title alert.
            assertEquals("Enter Valid Title", alertText());
            confirmAlert();
            type(form, R.id.task_title, "Tests");
            type(form, R.id.task_description, "Read");
            tap(form, R.id.yes);
            assertEquals("Enter Valid Description", alertText());
            // The title typed earlier stays in the field; only the description changes for the
            // next attempt.
            confirmAlert();

            // A PDF picked, then the box unticked and ticked again: the pick is dropped, the form goes without a file.
            type(form, R.id.task_description, "Read it");
            CheckBox attach = form.findViewById(R.id.attach_checkbox);
            // Ticking the box shows the attachment layout, which must be visible before a file can
            // be picked.
            attach.performClick();
            assertEquals(View.VISIBLE, form.findViewById(R.id.layout_attached).getVisibility());
            pickFile(form, pdf);
            // Unticking hides the layout and drops the pick, so ticking again leaves the box
            // ticked with no file.
            attach.performClick();
            assertEquals(View.GONE, form.findViewById(R.id.layout_attached).getVisibility());
            attach.performClick();
            tap(form, R.id.yes);
            waitFor("the form to close", form::isFinishing);
            // A ticked box with no file still sends: the form closes with RESULT_OK and the row's
            // attachment is empty.
            assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
            assertEquals(rowsBefore + 1, server.table(forms[list][1]).size());
            JsonObject stored = last(server.table(forms[list][1]));
            // list == 2 is the circulars form, whose stored columns have other names.
            assertEquals("Tests", stored.get(list == 2 ? "HEADER_TEXT" : "title").getAsString());
            assertEquals("", stored.get(list == 2 ? "ATTACHMENT" : "imagefile").getAsString());
        }
    }

    /** A second pick whose file can't be looked up (a PDF from Downloads) drops the first pick: the form goes without a file. */
    @Test
    public void aFailedPickDoesNotSendTheFilePickedBefore() throws Exception {
        HomeScreenActivity home = logIn();
        // One provider holds both files, so the image pick gets id 7 and the download gets a raw:
        // id.
        MediaStoreOnDevice device = new MediaStoreOnDevice();
        Uri image = device.pick("chart.png", "image/png", new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 4});
        // The downloads Uri names the file by its path rather than by a media store id.
        Uri download = device.download("timetable.pdf", "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII));
        String[][] forms = {{"HOMEWORK", "homework"}, {"ASSIGNMENT", "assignments"}, {"CIRCULAR", "circulars"}};
        for (int list = 0; list < 3; list++) {
            openFromDrawer(home, 2 + list);
            Activity form = openForm(home, forms[list][0], SCIENCE_6A)[1];
            type(form, R.id.task_title, "Weekly timetable");
            type(form, R.id.task_description, "The new timetable from Monday");
            ((CheckBox) form.findViewById(R.id.attach_checkbox)).performClick();
            // The first pick goes through pickFile, which checks that it resolved to an existing
            // file.
            pickFile(form, image);

            tap(form, R.id.select_file);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
            idle();
            // The downloads Uri is delivered without pickFile's toast check.
            shadowOf(form).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(download));
            tap(form, R.id.yes);
            waitFor("the form to close", form::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
            JsonObject stored = last(server.table(forms[list][1]));
            assertEquals("Weekly timetable", stored.get(list == 2 ? "HEADER_TEXT" : "title").getAsString());
            // An empty attachment shows that the earlier image pick was not sent.
            assertEquals("", stored.get(list == 2 ? "ATTACHMENT" : "imagefile").getAsString());
        }
    }

    /** A teacher with nothing posted and no subjects: each list says so, and the class picker closes on OK. */
    @Test
    public void emptyListsAndNoClassesSayNothingIsFound() throws Exception {
        // Emptying subjects as well leaves the class picker with no rows, besides the three empty
        // lists.
        useSeed(seed -> {
            for (String table : new String[]{"homework", "assignments", "circulars", "subjects"}) {
                seed.add(table, new JsonArray());
            }
        });
        HomeScreenActivity home = logIn();
        tap(home, R.id.card_assign_hw);
        waitFor("the empty homework list", () -> "No Old Homework Found".equals(alertText()));
        confirmAlert();
        openFromDrawer(home, 3);
        waitFor("the empty assignment list", () -> "No Assignment Found".equals(alertText()));
        confirmAlert();
        openFromDrawer(home, 4);
        waitFor("the empty circular list", () -> "No Circular Found".equals(alertText()));
        confirmAlert();

        // The circular list was opened last, so this FAB belongs to it, as the picker's FROM extra
        // confirms.
        home.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.myFAB).performClick();
        idle();
        Activity picker = next();
        assertEquals("CIRCULAR", picker.getIntent().getStringExtra("FROM"));
        waitFor("no classes", () -> "No items Found".equals(alertText()));
        confirmAlert();
        // OK on the notice finishes the picker with RESULT_CANCELED, and the home screen keeps
        // running.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertFalse(home.isFinishing());
    }

    // ------------------------------------------------------------------------------------ helpers

    /**
     * From the list on screen: the FAB, the class row, the form typed (with the file picked when given) and
     * sent; the results go back as Android would hand them; returns once the list has reloaded with the title.
     */
    private void add(HomeScreenActivity home, String from, Class<? extends Activity> formType, String[] klass,
                     String title, String description, Uri file) throws Exception {
        Activity[] opened = openForm(home, from, klass);
        Activity picker = opened[0], form = opened[1];
        // Checks that the picker opened the form class this list is expected to use.
        assertEquals(formType, form.getClass());
        type(form, R.id.task_title, title);
        type(form, R.id.task_description, description);
        if (file != null) {
            ((CheckBox) form.findViewById(R.id.attach_checkbox)).performClick();
            pickFile(form, file);
        }
        tap(form, R.id.yes);
        waitFor("the form to close", form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // Results travel form to picker to home; each receiveResult takes the intent that started
        // the returning activity and that activity's result intent.
        shadowOf(picker).receiveResult(form.getIntent(), Activity.RESULT_OK, shadowOf(form).getResultIntent());
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(home).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The new row showing proves that home received the result and reloaded the list from the
        // server.
        waitFor("the list to show " + title, () -> row(home, title) != null);
    }

    /** "Select File", the image or PDF entry, and the picker's answer; the form shows the path it resolved. */
    private void pickFile(Activity form, Uri file) {
        tap(form, R.id.select_file);
        // The type comes from the provider's getType, and it decides which entry to tap: 0 for
        // images, 1 for anything else.
        boolean image = app.getContentResolver().getType(file).startsWith("image/");
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(null, image ? 0 : 1, image ? 0 : 1);
        idle();
        // getNextStartedActivity also removes the intent from Robolectric's queue, so a later
        // check will not see it again.
        Intent get = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals(image ? "image/*" : "application/pdf", get.getType());
        shadowOf(form).receiveResult(get, Activity.RESULT_OK, new Intent().setData(file));
        // The form toasts the path it resolved, which must be an existing file: the one pick wrote
        // into the files dir.
        assertTrue("the form resolved the pick to " + lastToast(), new File(lastToast()).isFile());
    }

    /** The list's FAB, then the class row with that subject; returns the class picker and the add form (its six extras checked). */
    private Activity[] openForm(HomeScreenActivity home, String from, String[] klass) throws Exception {
        // The list's own loading alert has to be gone before the FAB is used.
        waitFor("the list to load", () -> !"Loading...".equals(alertText()));
        home.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.myFAB).performClick();
        idle();
        Activity picker = next();
        assertEquals(AssignClassActivity.class, picker.getClass());
        assertEquals(from, picker.getIntent().getStringExtra("FROM"));
        RecyclerView classes = picker.findViewById(R.id.list_view);
        // Waits until the picker's class rows have loaded.
        waitFor("the classes", () -> classes.getChildCount() > 0);
        // The class row is chosen by its subject text alone, so only the first field of klass
        // selects it.
        scrollTo(classes, "Subject : " + klass[0]).performClick();
        idle();
        Activity form = next();
        String[] names = {"Subject", "Std", "Course_id", "Section_id", "Std_id", "Section_name"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], klass[i], form.getIntent().getStringExtra(names[i]));
        }
        return new Activity[]{picker, form};
    }

    /** The row of the list on screen whose title is this, scrolled into view; null when there is none. */
    private static View row(HomeScreenActivity home, String title) {
        // The list is the RecyclerView inside whatever fragment the container holds now.
        return scrollTo(home.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.list_view), title);
    }

    /** Scrolls the list from its top until a row shows the text, as a user would; returns that row, or null. */
    private static View scrollTo(RecyclerView list, String text) {
        // Each search starts from the top, so rows above the current scroll position are found
        // too.
        list.scrollToPosition(0);
        idle();
        // At most 50 steps; the search stops early once the list cannot scroll further down.
        for (int step = 0; step < 50; step++) {
            View found = findText(list, text);
            if (found != null) {
                // Climbs from the matching view to the list's direct child, which is the row
                // itself.
                while (found.getParent() != list) {
                    found = (View) found.getParent();
                }
                return found;
            }
            if (!list.canScrollVertically(1)) {
                return null;
            }
            // Half a screen per step keeps some overlap, so no row is passed over between two
            // checks.
            list.scrollBy(0, list.getHeight() / 2);
            idle();
        }
        return null;
    }

    /** Taps the row's attachment icon and returns what it started. */
    private Intent tapAttachment(View item) {
        View icon = item.findViewById(R.id.subject_attachment);
        // A row without an attachment hides the icon, so this check fails before any tap.
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        idle();
        // Takes the started intent from Robolectric's queue, so each tap is checked on its own.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    /**
     * Clicks the drawer ListView's laid-out child at that index, using the same number as the
     * adapter position and id.
     */
    private static void openFromDrawer(HomeScreenActivity home, int position) {
        ListView menu = home.findViewById(android.R.id.list);
        menu.performItemClick(menu.getChildAt(position), position, position);
        idle();
    }

    /**
     * The newest row is the last one in the table array; an empty table makes get(-1) throw.
     */
    private static JsonObject last(JsonArray rows) {
        return rows.get(rows.size() - 1).getAsJsonObject();
    }

    /** What the school server serves at the app's URL (its host is the stand-in's, as for the app's requests). */
    private byte[] fetch(String url) throws Exception {
        // Only the raw path of the app's URL is kept and appended to the local server's URL.
        try (InputStream in = new URL(server.url() + URI.create(url).getRawPath()).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * The device's media store as a file picker reaches it: the documents provider answers the picked Uri with
     * its document id ("image:7", "document:8"), and MediaStore's files table (images in its images view)
     * holds each file's _id and path.
     */
    public static class MediaStoreOnDevice extends ContentProvider {
        /**
         * Authority of the media documents provider; picked Uris are built under it.
         */
        static final String DOCUMENTS = "com.android.providers.media.documents";
        /**
         * Authority of the downloads provider; its Uris carry raw: paths.
         */
        static final String DOWNLOADS = "com.android.providers.downloads.documents";
        /**
         * One entry per pick, with ids given in pick order.
         */
        private final List<String[]> files = new ArrayList<>(); // _id, _data, mime_type

        /**
         * Creating the provider under three authorities makes this one object answer media store,
         * media documents and downloads queries.
         */
        MediaStoreOnDevice() {
            ContentProviderController.of(this).create("media");
            ContentProviderController.of(this).create(DOCUMENTS);
            ContentProviderController.of(this).create(DOWNLOADS);
        }

        /** A real file in the app's files dir, listed in the media store; returns the Uri a picker would give. */
        Uri pick(String name, String mime, byte[] bytes) throws Exception {
            File file = new File(getContext().getFilesDir(), name);
            Files.write(file.toPath(), bytes);
            // Ids start at 7 and grow with each pick, so the first pick is 7 and the second is 8,
            // as in the class comment's examples.
            String id = String.valueOf(7 + files.size());
            files.add(new String[]{id, file.getAbsolutePath(), mime});
            return DocumentsContract.buildDocumentUri(DOCUMENTS, (mime.startsWith("image/") ? "image:" : "document:") + id);
        }

        /** A real file in Downloads, which the downloads provider names by its path ("raw:/..."), not a media store id. */
        Uri download(String name, byte[] bytes) throws Exception {
            File file = new File(getContext().getFilesDir(), name);
            Files.write(file.toPath(), bytes);
            return DocumentsContract.buildDocumentUri(DOWNLOADS, "raw:" + file.getAbsolutePath());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A downloads query always reports a PDF and takes the display name from the last part
            // of the raw path.
            if (DOWNLOADS.equals(uri.getAuthority())) {
                MatrixCursor cursor = new MatrixCursor(new String[]{"document_id", "mime_type", "_display_name"});
                String documentId = DocumentsContract.getDocumentId(uri);
                cursor.addRow(new Object[]{documentId, "application/pdf", new File(documentId).getName()});
                return cursor;
            }
            if (DOCUMENTS.equals(uri.getAuthority())) {
                String documentId = DocumentsContract.getDocumentId(uri);
                // The prefix up to the first colon (image: or document:) is removed to leave the
                // _id that find looks up.
                String[] file = find(documentId.substring(documentId.indexOf(':') + 1));
                MatrixCursor cursor = new MatrixCursor(new String[]{"document_id", "mime_type", "_display_name"});
                cursor.addRow(new Object[]{documentId, file[2], new File(file[1]).getName()});
                return cursor;
            }
            // Any other authority is treated as the media store files table; an images path
            // segment keeps only image types, and a selection argument, when given, must equal the
            // _id.
            boolean imagesOnly = uri.getPathSegments().contains("images");
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "mime_type"});
            for (String[] file : files) {
                if ((!imagesOnly || file[2].startsWith("image/")) && (args == null || file[0].equals(args[0]))) {
                    cursor.addRow(file);
                }
            }
            return cursor;
        }

        /**
         * Looks up a file by its _id, throwing IllegalArgumentException for an id that was never
         * picked.
         */
        private String[] find(String id) {
            for (String[] file : files) {
                if (file[0].equals(id)) {
                    return file;
                }
            }
            throw new IllegalArgumentException("no file " + id);
        }

        @Override
        public String getType(Uri uri) {
            // Expects a media documents id: the part after the first colon must be a picked file's
            // _id, or find throws.
            String documentId = DocumentsContract.getDocumentId(uri);
            return find(documentId.substring(documentId.indexOf(':') + 1))[2];
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Insert, delete and update all throw, because this provider only answers reads.
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }
    }
}
