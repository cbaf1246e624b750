/*
 * Tests set-as-wallpaper and share from the index's context menu and from the viewer's menu and
 * long-press menu. Before each test a MediaStoreStandIn is registered under the media store
 * authority; it records inserted file paths and answers lookups by path. Wallpaper runs copy the
 * red photo into Pictures/"Super Saiyan" and start a chooser wrapping ATTACH_DATA with the copy's
 * media store URI. They need the storage permission, asked for with request code 2 and sometimes
 * after a rationale dialog. When no app takes the chooser, the wallpaper is set through
 * WallpaperManager and a toast confirms it. Share offers a FileAssetProvider URI whose reads and
 * queries describe the asset.
 */
package com.mivorio.dev648448.app666238;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperShareTest {
    /**
     * Asset path of the photo at position 0, used both to read the expected bytes and as the path
     * part of the provider URI.
     */
    private static final String RED = "Gallery102445/gallery_666238_648448_102445/photo_red.jpg";
    /**
     * Authority prefix of FileAssetProvider; the asset path is appended to form a shareable URI.
     */
    private static final String PROVIDER = "content://com.mivorio.dev648448.app666238.provider.FileAssetProvider/";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The device's media store as Android 11 and later keep it for an app that inserts a file it
     * wrote by its path (Robolectric's own refuses the path column): rows by path, found again.
     */
    public static final class MediaStoreStandIn extends ContentProvider {
        /**
         * Insert order gives identity: a path's row id is its 1-based index in this list.
         */
        final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID});
            if (paths.contains(args[0])) {
                cursor.addRow(new Object[] {paths.indexOf(args[0]) + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Records the DATA path and returns the URI with the new list size as its id, the same
            // id query later reports; the first insert gets 1.
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private MediaStoreStandIn mediaStore;

    @Before
    public void standInForTheMediaStore() {
        // Registering under MediaStore.AUTHORITY routes the app's resolver calls here. Running
        // before each test means the path list starts empty every time.
        mediaStore = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /**
     * A context menu item with the group and id the screens' handlers branch on; group 1 leads to
     * the wallpaper path and group 3 to sharing.
     */
    private static RoboMenuItem contextItem(int group, int id) {
        RoboMenuItem item = new RoboMenuItem(id);
        item.setGroupId(group);
        return item;
    }

    /**
     * Drains the stream in 4 KB chunks and closes it.
     */
    private byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private File copy(String name) {
        // Copies land in the public Pictures folder under the "Super Saiyan" subfolder.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Super Saiyan/" + name);
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersItsMediaStoreUriOnBothScreens() throws Exception {
        // Granting first skips the permission request, so the copy happens at once.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery102445 index = UiWait.start(Gallery102445.class, new Intent()).get();
        assertTrue(index.onContextItemSelected(contextItem(1, 0)));
        // The copy must match the asset byte for byte.
        assertArrayEquals(read(app.getAssets().open(RED)), Files.readAllBytes(copy("wallpaper.jpg").toPath()));
        Intent chooser = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), attach.getData());
        assertEquals(copy("wallpaper.jpg").getAbsolutePath(), mediaStore.paths.get(0));
        // The copy is also announced to the media scanner by broadcast.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());

        // The viewer opens on position 0, the same photo.
        Gallery102445_Content viewer = UiWait.start(Gallery102445_Content.class, new Intent()).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // wallpaper.jpg already exists, so the second copy gets the next free name,
        // wallpaper1.jpg, instead of overwriting it.
        assertTrue(copy("wallpaper1.jpg").exists());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(viewer).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutPermissionTheRequestComesFirstAndOnlyAGrantGoesOn() throws Exception {
        Gallery102445 index = UiWait.start(Gallery102445.class, new Intent()).get();
        index.onContextItemSelected(contextItem(1, 2));
        // Without the permission nothing is copied yet; the request goes out with code 2.
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(index).getNextStartedActivity().getAction());
        // A denial with the same code must start nothing and write no file.
        index.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(index).getNextStartedActivity());
        assertFalse(copy("wallpaper.jpg").exists());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A grant result for code 2 resumes the pending action, copying the file and starting the
        // chooser.
        index.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(copy("wallpaper.jpg").exists());
        assertNotNull(shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void rationaleDialogAsksAgainOnOk() throws Exception {
        Gallery102445_Content viewer = UiWait.start(Gallery102445_Content.class, new Intent()).get();
        // With a rationale due, the viewer shows an explanatory dialog first and holds back the
        // request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertNull(shadowOf(viewer).getLastRequestedPermission());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs work the dialog's click posts to the main looper, after which the request
        // goes out.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoAppForTheChooserTheWallpaperIsSetDirectlyAndConfirmedOnce() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery102445 index = UiWait.start(Gallery102445.class, new Intent()).get();
        // A wallpaper change the app did not cause must not show the confirmation toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        // With checkActivities on, starting the chooser fails because nothing resolves it, and the
        // app falls back to setting the system wallpaper itself.
        shadowOf(app).checkActivities(true);
        index.onContextItemSelected(contextItem(1, 0));
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The change broadcast that follows this set produces the success toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersTheProviderUriThatReadsTheAssetBytes() throws Exception {
        Gallery102445 index = UiWait.start(Gallery102445.class, new Intent()).get();
        assertTrue(index.onContextItemSelected(contextItem(3, 0)));
        Intent send = shadowOf(index).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Shared as a JPEG stream whose URI is the provider prefix plus the asset path.
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.parse(PROVIDER + RED), stream);
        // Reading the URI through the content resolver must yield the asset's bytes.
        assertArrayEquals(read(app.getAssets().open(RED)),
                read(app.getContentResolver().openAssetFileDescriptor(stream, "r").createInputStream()));

        Gallery102445_Content viewer = UiWait.start(Gallery102445_Content.class, new Intent()).get();
        // The long click registers the photo's context menu, whose share item must offer the same
        // URI as the index.
        assertTrue(viewer.pagerAdapter.fragmentRefs.get(0).get().getView().findViewById(R.id.photo).performLongClick());
        assertTrue(viewer.onContextItemSelected(contextItem(3, 0)));
        Intent viewerSend = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(stream, viewerSend.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void providerDescribesAnAssetAndRefusesAMissingOne() throws Exception {
        Uri uri = Uri.parse(PROVIDER + RED);
        // Querying an asset URI gives a row with the file's last path segment as display name, the
        // asset length as size, and its MIME type.
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo_red.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(read(app.getAssets().open(RED)).length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        }
        assertEquals("image/jpeg", app.getContentResolver().getType(uri));
        Uri missing = Uri.parse(PROVIDER + "Gallery102445/missing.jpg");
        // For a missing asset the cursor has no SIZE column at all.
        try (Cursor cursor = app.getContentResolver().query(missing, null, null, null, null)) {
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
        try {
            // Opening a missing asset throws FileNotFoundException with the unable_to_open_file
            // string filled with the URI.
            app.getContentResolver().openTypedAssetFileDescriptor(missing, "image/*", null);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }
}
