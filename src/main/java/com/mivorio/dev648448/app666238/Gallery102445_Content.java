/*
 * Shows a fixed set of bundled asset photos in a swipeable pager, with one PhotoViewerFragment per
 * page built from three parallel string arrays of files, titles and captions. A single
 * captionsVisible flag is pushed to fragments as pages scroll or are selected, and it is toggled
 * from the options menu and saved across recreation under "CaptionState". Setting a wallpaper
 * first goes through requestWriteStoragePermission, then setPhotoAs either streams the asset into
 * WallpaperManager or exports a copy to public Pictures storage, finds or inserts its MediaStore
 * row and offers a "set as" chooser. Sharing sends a content URI built from the asset path. A
 * receiver registered in onCreate and unregistered in onDestroy shows a success toast when a
 * wallpaper change arrives while wallpaperPending is set.
 */
package com.mivorio.dev648448.app666238;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery102445_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so every instance of this activity shares one helper; isAdEnabled asks it with the
     * key "none".
     */
    private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Set to 2 by requestWriteStoragePermission and passed to the rationale dialog's request, so
     * it matches case 2 in onRequestPermissionsResult.
     */
    private int permissionRequestCode;

    int currentIndex = -1;
    /**
     * When true, onCreate opens the pager at the "index_position" extra of the launching intent.
     */
    private boolean useIntentIndex = true;
    /**
     * Read once when the activity is constructed; it gates the context menu entry, the options
     * menu item and all of setPhotoAs.
     */
    private boolean wallpaperEnabled = !WallpaperPolicy.isDisabled();
    private boolean shareEnabled = true;
    private boolean captionsDefault = true;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    private AdLoader pendingAdLoader = null;
    /**
     * Raised just before WallpaperManager.setStream and lowered by WallpaperReceiver or on
     * IOException; the success toast is shown only while it is true.
     */
    private boolean wallpaperPending = false;
    /**
     * Only an initial value: onCreate and onRestoreInstanceState overwrite it.
     */
    private boolean captionsVisible = captionsDefault;
    /**
     * Assigned in onCreate before the adapter is attached, so each fragment made in getItem
     * receives it.
     */
    private ViewerSettings settings = null;

    @Override
    protected final boolean isContentActivity() {
        return true;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    protected final boolean isAdEnabled() {
        return adHelper.isEnabled(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    private Uri exportPhotoToStorage(int index, boolean wallpaper) {
        String filename = "";
        File outFile = null;

        filename = getPhotoAssetPath(index);
        Uri outFileUri = null;
        if ( filename != "" ) {
            outFileUri = Uri.parse(filename);
            if ( outFileUri != null ) {

                String inFilename = outFileUri.getLastPathSegment();
                String inExtension = inFilename.substring(inFilename.lastIndexOf("."));

                String outFilename = null;
                String outExtension = null;
                // In wallpaper mode the base name is always "wallpaper" with the source extension,
                // e.g. "beach.png" gives "wallpaper.png", or "wallpaper1.png" if that already
                // exists.
                if ( wallpaper ) {
                    if ( inFilename != null && !"".equals(inFilename) ) {
                        outExtension = inFilename.substring(inFilename.lastIndexOf("."));
                        outFilename = "wallpaper";
                    } else {
                        outFilename = "wallpaper";
                        outExtension = ".jpg";
                    }
                } else {
                    if ( inFilename != null && !"".equals(inFilename) ) {
                        outExtension = inFilename.substring(inFilename.lastIndexOf("."));
                        outFilename = inFilename;
                    } else {
                        outFilename = "image";
                        outExtension = ".jpg";
                    }
                }


                File outFileDir = null;
                // From API 8 the public Pictures directory comes from the platform; older builds
                // join the external storage root and "Pictures" by hand, so both branches end in
                // the same folder.
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ) {
                    outFileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                            , File.separator + "Super Saiyan");
                } else {
                    outFileDir = new File(Environment.getExternalStorageDirectory() + File.separator
                            + Environment.DIRECTORY_PICTURES + File.separator + "Super Saiyan");
                }
                // The mkdirs result is ignored; if the directory cannot be made, the later write
                // fails with an IOException.
                if ( !outFileDir.exists() ) outFileDir.mkdirs();


                String outFilePath;
                if ( outFileDir != null ) {
                    outFilePath = uniqueFileUri(outFileDir.getAbsolutePath(), outFilename, outExtension);
                } else {
                    outFilePath = null;
                }
                if ( outFilePath != null ) {
                    outFileUri = Uri.parse(outFilePath);

                    if ( outFileUri != null ) {
                        outFile = new File(outFileUri.getPath());
                    } else {
                        outFile = null;
                    }
                } else {
                    outFileUri = null;
                    outFile = null;
                }
                if ( outFile != null ) {
                    try {
                        // AssetManager.openFd works only on assets stored uncompressed in the
                        // package; a compressed asset throws FileNotFoundException, which this
                        // catch handles like any other IOException.
                        copyAssetToFile(getResources().getAssets().openFd(filename), outFile);

                        // force index of new file
                        sendBroadcast(
                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outFileUri)
                        );

                    } catch ( IOException e ) {
                        e.printStackTrace();
                        // No partial copy is left behind, and the user learns the set failed.
                        outFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return outFileUri;
    }

    // Returns a file:// URI for a file name that does not exist yet in filePath
    private static String uniqueFileUri(String filePath, String baseFilename, String ext) {
        String uniqueFilename = baseFilename + ext;
        File uniqueFile = new File(filePath, uniqueFilename);
        int fileCount = 0;
        // Counts up from 1 until a free name is found. Example: with "wallpaper.jpg" and
        // "wallpaper1.jpg" present, the loop ends on "wallpaper2.jpg".
        while ( uniqueFile.exists() ) {
            fileCount++;
            uniqueFilename = baseFilename + fileCount + ext;
            uniqueFile = new File(filePath, uniqueFilename);
        }
        return "file://" + filePath + File.separator + uniqueFilename;
    }

    /**
     * Out-of-range positions are ignored, which lets onPageScrolled pass position + 1 past the
     * last page. instantiateItem returns the fragment the adapter already holds for that position,
     * or creates one, and also refreshes fragmentRefs.
     */
    private void updateFragment(int position, boolean visible, boolean updateCaption) {
        if ( position < 0 || position >= pagerAdapter.getCount() ) return;

        PhotoViewerFragment photoFragment = (PhotoViewerFragment) pagerAdapter
                .instantiateItem(pager, position);
        if ( photoFragment != null ){
            photoFragment.setCaptionVisible(visible, updateCaption);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Both the page being left and the one coming into view are updated, so a neighbour never
        // slides in with a stale caption state; updateCaption is false here, unlike the menu
        // toggle.
        updateFragment(position, captionsVisible, false);
        updateFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        updateFragment(position, captionsVisible, false);
    }


    /**
     * Page count comes from the photo_files array; getItem indexes the titles and captions arrays
     * by the same position, so those arrays must be at least as long. fragmentRefs maps a position
     * to a weak reference so the captions toggle can reach live fragments without keeping
     * destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return getResources().getStringArray(R.array.Gallery102445_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {
            Resources res = getResources();
            Fragment fragment = null;
            if ( res != null ) {
                String[] photoFiles = res.getStringArray(R.array.Gallery102445_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery102445_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery102445_photo_captions);
                if ( photoFiles != null && photoTitles != null && photoCaptions != null
                        ) {
                    // The asset prefix here must stay the same as the one in getPhotoAssetPath, or
                    // sharing and wallpaper would point at a different file from the one shown.
                    fragment = PhotoViewerFragment.newInstance("Gallery102445/gallery_666238_648448_102445/" + photoFiles[position]
                            , photoTitles[position], photoCaptions[position]
                            , captionsVisible, settings);
                }
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if ( obj != null ) {
                PhotoViewerFragment frag = (PhotoViewerFragment) obj;
                WeakReference<Fragment> fragRef = fragmentRefs.get(position);
                // Any older reference for this position is cleared before it is replaced, so only
                // the newest fragment for a position is reachable through the map.
                if ( fragRef != null ) fragRef.clear();
                fragmentRefs.put(position, new WeakReference<Fragment>(frag));
            }
            return obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The map entry is kept but its reference is cleared, so later lookups for this
            // position get a reference whose get() returns null.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragRef = fragmentRefs.get(position);
            if ( fragRef != null ){
                fragRef.clear();
            }
        }

    }

    /**
     * Copies the asset bytes into outFile through an 8 KB buffer; any IOException is printed and
     * thrown again so exportPhotoToStorage can delete the partial file and show the failure toast.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File outFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buff = new byte[8192];
            is = new BufferedInputStream(afd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(outFile));
            int read;
            // read returns -1 at end of stream; only the bytes actually read are written, so the
            // last short block is copied without padding.
            while ((read = is.read(buff)) != -1)  {
                os.write(buff, 0, read);
            }
        } catch ( IOException e ) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if ( is != null ) {
                    is.close();
                }
                if ( os != null ) {
                    os.close();
                }
            } catch ( IOException e ) {
                e.printStackTrace();
                throw e;
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Item ids are all 0, so onContextItemSelected tells the entries apart by group id: 1 for
        // wallpaper and 3 for share.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if ( wallpaperEnabled ) menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if ( shareEnabled ) menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handledItem = true;
        int index = pager.getCurrentItem();
        // Pages in use are 0 or higher, so a current item of -1 means nothing is shown and the
        // item is left to the superclass.
        if ( index == -1 ) return super.onContextItemSelected(item);

        switch ( item.getGroupId() ) {
            case 1: // Wallpaper
            {
                if ( wallpaperEnabled ) {
                    // The wallpaper is set either at once, when permission is already held, or
                    // later from onRequestPermissionsResult.
                    requestWriteStoragePermission();
                }
                break;
            }
            case 2: // Properties
            {
                break;
            }
            case 3: // Share Via
            {
                if ( shareEnabled ) {
                    // createShareIntent returns null when the page has no asset path, so nothing
                    // is started in that case.
                    Intent shareIntent = createShareIntent(index);
                    if ( shareIntent != null ) {
                        startActivity(shareIntent);
                    }
                }
                break;
            }
            default: {
                handledItem = super.onContextItemSelected(item);
                break;
            }
        }
        return handledItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity();

        if ( savedInstanceState != null ) {
            // Falls back to true when the bundle lacks the key.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsDefault;
        }

        settings = ViewerSettings.get(this);

        IntentFilter wallpaperIntents = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; the receiver lives as long as the activity.
        registerReceiver(wallpaperReceiver, wallpaperIntents);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);

        // 20 dp between pages, converted to pixels for the current screen; at density 2.0 this
        // gives 40 px.
        int pagerMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                , 20.0f
                , getResources().getDisplayMetrics());
        pager.setPageMargin(pagerMargin);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if ( useIntentIndex ) {
            // use index from intent
            Bundle extras = getIntent().getExtras();
            int intentIndex = -1;
            if ( extras != null ) {
                intentIndex = extras.getInt("index_position", -1);
            }
            // The jump is made without animation; -1 means the extra was absent, and ViewPager
            // clamps any other index to its page range.
            if ( intentIndex != -1 ) pager.setCurrentItem(intentIndex, false);
        }

        AdManager.showContentAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if ( menu != null ) {
            // Menu items for features that are switched off are removed after inflating, so the
            // XML can always declare them.
            if ( !captionsDefault ) {
                menu.removeItem(R.id.captions);
            }
            if ( !wallpaperEnabled ) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if ( shareEnabled ) {
            // The share item is added in code with R.id.share so onOptionsItemSelected handles it,
            // and it is always shown in the action bar with a share icon.
            MenuItem share = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if ( share != null ) {
                share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if ( share != null ) {
                    share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    share.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate so it does not outlive the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch ( requestCode ) {
            // Request code 2 is the value requestWriteStoragePermission uses on both of its
            // request paths.
            case 2:
            {
                if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                    // Uses the page showing when the result arrives, which may differ from the
                    // page showing when the request was made.
                    setPhotoAs(pager.getCurrentItem());
                }
                break;
            }
            default:
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if ( savedInstanceState != null ) {
            // Uses the same key and default as onCreate, which also reads this value from the
            // saved state.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handledItem = true;
        switch ( item.getItemId() ) {
            case R.id.share:
            {
                // Shares the page currently shown in the pager.
                startActivity(createShareIntent(pager.getCurrentItem()));
                break;
            }
            case R.id.captions:
            {
                // The current page gets updateCaption true; every other live fragment below gets
                // false.
                captionsVisible = !captionsVisible;
                final int fragmentPosition = pager.getCurrentItem();
                updateFragment(fragmentPosition, captionsVisible, true);

                // Only fragments still reachable through fragmentRefs are updated; pages created
                // later read captionsVisible in getItem or in the page-change callbacks.
                for ( int i=0; i < pagerAdapter.getCount(); i++ ) {
                    PhotoViewerFragment f = null;
                    WeakReference<Fragment> fragRef = pagerAdapter.fragmentRefs.get(i);
                    if ( fragRef != null ) f = (PhotoViewerFragment) fragRef.get();

                    if ( i != fragmentPosition && f != null ) {
                        f.setCaptionVisible(captionsVisible, false);
                    }
                }
                break;
            }
            case R.id.set_as_wallpaper:
            {
                requestWriteStoragePermission();
                break;
            }
            default:
            {
                handledItem = super.onOptionsItemSelected(item);
                break;
            }
        }
        return handledItem;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "CaptionState" for onCreate and onRestoreInstanceState to read back.
        if ( outState != null ) outState.putBoolean("CaptionState", captionsVisible);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private Intent createShareIntent(int index) {
        Intent shareIntent = null;
        Intent sendIntent = null;

        if ( shareEnabled ) {

            if ( shareEnabled ) {
                sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/jpeg");
                String sendUrl = getPhotoAssetPath(index);
                if ( sendUrl != "" ) {
                    Uri sendUri = Uri.parse("content://com.mivorio.dev648448.app666238.provider.FileAssetProvider/" + sendUrl);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, sendUri);

                } else {
                    sendIntent = null;
                }
            }
            if ( sendIntent != null ) {
                shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
            }
        }

        return shareIntent;
    }


    /**
     * Returns "" when the index is outside the photo_files array or the entry there is empty;
     * otherwise it joins the gallery asset folder and the file name, e.g. "p1.jpg" at index 0
     * becomes "Gallery102445/gallery_666238_648448_102445/p1.jpg".
     */
    private String getPhotoAssetPath(int photoIndex) {
        String photoAssetPath = "";

        String[] photoFiles = getResources().getStringArray(R.array.Gallery102445_photo_files);
        if ( photoIndex >= 0 && photoIndex < photoFiles.length ) {
            if ( !"".equals(photoFiles[photoIndex]) ) {
                photoAssetPath = "Gallery102445/gallery_666238_648448_102445/" + photoFiles[photoIndex];
            }
        }

        return photoAssetPath;
    }

    /**
     * When write permission is already granted, the photo is set straight away. Otherwise, if the
     * platform says a rationale should be shown, a dialog explains it and OK starts the request,
     * while Cancel does nothing. In the remaining case the request is made at once. Any granted
     * result comes back through onRequestPermissionsResult with code 2.
     */
    private void requestWriteStoragePermission() {
        permissionRequestCode = 2;
        int hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if ( hasPermission != PackageManager.PERMISSION_GRANTED ) {
            if ( ActivityCompat.shouldShowRequestPermissionRationale(this
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE) ) {
                String msg = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch ( i ) {
                            case DialogInterface.BUTTON_POSITIVE: {
                                ActivityCompat.requestPermissions(Gallery102445_Content.this
                                        , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                                        , permissionRequestCode);
                                break;
                            }
                            case DialogInterface.BUTTON_NEGATIVE: {
                                break;
                            }
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(msg)
                        .setPositiveButton(android.R.string.ok, dialogListener)
                        .setNegativeButton(android.R.string.cancel, dialogListener);
                AlertDialog dialog = builder.create();
                dialog.show();

            } else {
                ActivityCompat.requestPermissions(this
                        , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        , 2);
            }
        } else {
            setPhotoAs(pager.getCurrentItem());
        }
    }

    /**
     * Does nothing when wallpapers are disabled or the index has no asset path. Below API 9, and
     * when SetAsCompat does not ask for a chooser, the asset is streamed into WallpaperManager
     * directly; otherwise it is exported and offered to other apps.
     */
    private void setPhotoAs(int photoIndex) {
        Uri photoUri = null;
        if ( wallpaperEnabled ) {
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !SetAsCompat.useChooser() ) {
                String photoAssetPath = getPhotoAssetPath(photoIndex);
                if ( photoAssetPath != "" ) {
                    try ( InputStream is = getResources().getAssets().open(photoAssetPath) ) {
                        // Set before setStream so the WALLPAPER_CHANGED broadcast that follows
                        // finds it raised and shows the success toast.
                        wallpaperPending = true;
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        wm.setStream(is);
                        Analytics.trackEvent("Photo", "Set as wallpaper", photoAssetPath);
                        Analytics.trackEvent("Photo", "Set as wallpaper");
                    } catch ( IOException e ) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

            } else if ( wallpaperEnabled ) {

                String photoAssetPath = getPhotoAssetPath(photoIndex);
                if ( photoAssetPath != "" ) {

                    // register the exported copy with the MediaStore so it can be handed to other apps
                    Uri exportedFileUri = exportPhotoToStorage(photoIndex, wallpaperEnabled);
                    File exportedFile = new File(exportedFileUri.getPath());
                    String exportedFilePath = exportedFile.getAbsolutePath();
                    ContentResolver contentResolver = getContentResolver();
                    Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            , new String[]{MediaStore.Images.Media._ID}
                            , MediaStore.Images.Media.DATA + "=? "
                            , new String[]{exportedFilePath}
                            , null);
                    if ( cursor != null && cursor.moveToFirst() ) {
                        int _ID_COLUMN = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                        int _id = cursor.getInt(_ID_COLUMN);
                        photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(_id));
                    } else {
                        if ( exportedFile.exists() ) {
                            ContentValues cv = new ContentValues();
                            cv.put(MediaStore.Images.Media.DATA, exportedFilePath);
                            photoUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
                        }
                    }
                    // Closed on both branches, whether or not a row was found.
                    if ( cursor != null ) cursor.close();

                    if ( photoUri != null ) {
                        Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        wallpaperIntent.setDataAndType(photoUri, "image/*");
                        wallpaperIntent.putExtra("mimeType", "image/*");
                        Intent chooser = Intent.createChooser(wallpaperIntent
                                , getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Analytics.trackEvent("Photo", "Set picture as", photoAssetPath);
                        Analytics.trackEvent("Photo", "Set picture as");
                        try {
                            startActivity(chooser);
                        } catch ( ActivityNotFoundException e ) {
                            // With no activity to handle the chooser, the code falls back to the
                            // SetAsCompat alternative, or else to setting the wallpaper straight
                            // from the asset.
                            if ( SetAsCompat.hasAlternative() ) {
                                SetAsCompat.openAlternative(this);
                            } else {
                                try {
                                    if ( photoAssetPath != "" ) {
                                        try ( InputStream is = getResources().getAssets().open(photoAssetPath) ) {
                                            wallpaperPending = true;
                                            WallpaperManager wm = WallpaperManager.getInstance(this);
                                            wm.setStream(is);
                                            Analytics.trackEvent("Photo", "Set as wallpaper", photoAssetPath);
                                            Analytics.trackEvent("Photo", "Set as wallpaper");
                                        } catch (IOException ex) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch ( NullPointerException ex ) {
                                    // the wallpaper is left unchanged
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Inner class, so it reads and clears the outer activity's wallpaperPending; a wallpaper
     * change made while the flag is false shows no toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ( wallpaperPending ) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }

    }

}
