/*
 * Shows a grid of bundled photo thumbnails read from the app's assets and lets the user open a
 * photo, set it as wallpaper or share it. onCreate sizes square thumbnails from the display and
 * wires a RecyclerView whose adapter binds each position to an asset path. A tap starts the
 * content activity with the tapped position, and a long press offers context items whose item id
 * is that position. The wallpaper item first obtains write-storage permission, keeping the
 * position in pendingItemId for the permission callback, then setPhotoAs either streams the asset
 * straight to WallpaperManager or copies it to the public Pictures folder, finds or inserts its
 * MediaStore row and offers a "set as" chooser. A receiver registered in onCreate and unregistered
 * in onDestroy shows a success toast when a wallpaper change arrives while wallpaperSetPending is
 * true.
 */
package com.mivorio.dev648448.app666238;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery102445 extends MivorioActivity {
    
    /**
     * Sentinel -1 means the index has not been resolved yet; onCreate asks ActivityHelper for it
     * only while it still holds -1, so a value assigned earlier is kept.
     */
    int activityIndex = -1;
    /**
     * Request code for the storage permission; it is set to 2 before asking, matching the literal
     * 2 in the direct request and the case handled in onRequestPermissionsResult.
     */
    int writeRequestCode;
    /**
     * Position of the photo awaiting the wallpaper action, kept across the asynchronous permission
     * request so onRequestPermissionsResult can hand it to setPhotoAs.
     */
    private int pendingItemId;
    private int lastIndex = -1;

    /**
     * Read once when the activity object is constructed; it decides whether the wallpaper context
     * item is offered and whether setPhotoAs does anything at all.
     */
    private boolean wallpaperEnabled = !WallpaperPolicy.isDisabled();
    /**
     * Never changed in this class; it gates both the share menu item and the share handling.
     */
    private boolean shareEnabled = true;
    /**
     * Raised just before a wallpaper stream is written and lowered again on failure; the
     * wallpaper-changed receiver shows the success toast only while it is true.
     */
    private boolean wallpaperSetPending = false;

    /**
     * Static, so a single helper is shared by every instance of this activity.
     */
    private static MivorioActivity.AdHelper helper = new MivorioActivity.AdHelper();

    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    
	@Override
	protected final boolean isContentActivity() {
	    return false;
	}
	
	@Override
	public final String[] getActivityClasses() {
	    return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityType() {
		return "Photo Index";
	}

	@Override
	protected final boolean isAdEnabled() {
		return helper.isEnabled(this, "none");
	}

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_index_main);
	}
	
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	GalleryAdapter adapter;
	
	@Override
	protected void onStart() {
	    super.onStart();
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	}
	
	/**
	 * Side of each square thumbnail in pixels; onCreate computes it and every PhotoViewHolder
	 * reads it, so holders must be created after onCreate has set it.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * Layout selector: 1 gives a grid with padding decoration, 0 or any other value a vertical
	 * list; it stays 1 here.
	 */
	private int layoutType = 1;
	
	@Override
	protected void onResume() {
	    super.onResume();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // Registered before the rest of setup and unregistered in onDestroy, so the receiver lives
        // for the whole activity lifetime.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
	    
        if (activityIndex == -1) {
            activityIndex = ActivityHelper.getActivityIndex(this);
        }
	    setupActivity();
	    
		recyclerView = (RecyclerView) findViewById(R.id.recycler);

		
		// Without a recycler view in the layout the grid setup is skipped, but the content ad
		// below is still shown.
		if (recyclerView != null) {
		    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
		    Display display = wm.getDefaultDisplay();
		    // Start from a third of the shorter side, then fit whole columns across the width.
		    thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
		    	
		    // Worked example: on a 1000 by 1800 display thumbnailSize starts at min(333, 600) =
		    // 333 and integer division gives 3 columns.
		    columnCount = display.getWidth() / thumbnailSize;
		    // The double comparison catches a remainder lost by integer division and only then
		    // adds a column: 3 < 1000 / 333.0 ≈ 3.003, so 4 columns. On 1080 by 1920, 1080 / 360
		    // is exactly 3 and no column is added.
		    if (columnCount < (double)display.getWidth() / thumbnailSize) {
		        columnCount++;
		    }
		    // Recomputing the size from the column count makes the columns span the width, short
		    // only by the integer remainder: 1000 / 4 = 250.
		    thumbnailSize = display.getWidth() / columnCount;

		    // Tells the RecyclerView that adapter changes do not alter its own size, so it need
		    // not re-measure itself on each change.
		    recyclerView.setHasFixedSize(true);
		    
		    // Create Layout Manager
		    switch (layoutType) {
		        case 0:
		            layoutManager = new LinearLayoutManager(this);
		            break;
		        case 1:
		            layoutManager = new GridLayoutManager(this, columnCount);
		            break;
		        default:
		            layoutManager = new LinearLayoutManager(this);
		            break;
		    }
		    
		    recyclerView.setLayoutManager(layoutManager);

		    adapter = new GalleryAdapter(this);
		    
		    // The padding decoration belongs to the grid layout only.
		    if (layoutType == 1) {
	            recyclerView.addItemDecoration(new PaddingItemDecoration(this));
		    }
		    
		    recyclerView.setAdapter(adapter);
		}
		
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdManager.showContentAd(this, adLayout);		
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Maps a position to an asset path by indexing the photo_files array, returning "" for an
     * empty entry. The index is not range-checked, so callers must pass a position inside the
     * array or get an ArrayIndexOutOfBoundsException.
     */
    private String photoAssetPath(int photoIndex) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery102445_photo_files);
        String photoFile = photoFiles[photoIndex];
        if (!"".equals(photoFile)) {
            String assetFile = "Gallery102445/gallery_666238_648448_102445/" + photoFile;    
            return assetFile;
        }
        return "";
    }

    
    /**
     * Builds a file:// URI for a file in the given folder whose name is not taken yet,
     * appending a counter to the name when needed.
     */
    private static String uniqueFileUri(String pictureFolderPath, String fileName, String extension) {
        String fullFileName = fileName + extension;
        File file = new File(pictureFolderPath, fullFileName);
        int counter = 0;
        while (file.exists()) {
            counter++;
            fullFileName = fileName + counter + extension;
            file = new File(pictureFolderPath, fullFileName);
        }
   
        return "file://" + pictureFolderPath + File.separator + fullFileName;
    }
    
    /**
     * Copies the bundled asset into the public Pictures folder under a fresh name and asks the
     * media scanner to index it. Returns the file URI of the copy, or the parsed asset path, or
     * null when the asset path is empty. A failed copy is deleted and toasted as a failed
     * wallpaper, so the returned URI then points to no file.
     */
    private Uri copyPhotoToPictures(int photoIndex, boolean isWallpaper) {
        Uri uri = null;

        String assetPath = photoAssetPath(photoIndex);
        
        // The asset path is parsed only to take its last segment; uri is later overwritten with
        // the file URI of the copy once a free name is chosen.
        if (assetPath != null && assetPath != "") {
            uri = Uri.parse(assetPath);
            if (uri != null) {
                String fileName = uri.getLastPathSegment();
                // The extension keeps its leading dot, so p07.png gives ".png".
                String extension = fileName.substring(fileName.lastIndexOf("."));
    
                // A wallpaper copy is named "wallpaper" plus the original extension, so p07.png
                // becomes wallpaper.png, wallpaper1.png and so on; otherwise the asset's own name
                // is kept. setPhotoAs passes wallpaperEnabled, which is true on that path, so its
                // copies always get the wallpaper name.
                if (isWallpaper) {              
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                    else {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        extension = ".jpg";
                    }               
                }        
    
                File dir;
                // FROYO is API 8; from that level the public Pictures directory call is used,
                // while older devices build the same folder from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 
                            File.separator + "Super Saiyan");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Super Saiyan");
                }
    
                // mkdirs failure is not checked; the later copy then fails with an IOException.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
    
                String imagePath = dir.getAbsolutePath();
                if (imagePath != null) {
                    String uriString = uniqueFileUri(imagePath, fileName, extension);
                    uri = Uri.parse(uriString);
                    if (uri != null) {
                        // The destination file is rebuilt from the URI path, i.e. the folder and
                        // unique name chosen above.
                        File copyFile = new File(uri.getPath());
                        if (copyFile != null) {
                            try {
                                AssetFileDescriptor assetFd = getResources().getAssets().openFd(assetPath);
                                copyAssetToFile(assetFd, copyFile);
                                // The scan broadcast is asynchronous, so the MediaStore row may
                                // not exist yet when setPhotoAs queries for it, which is why that
                                // method falls back to inserting a row itself.
                                sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                            } catch (IOException ex) {
                                ex.printStackTrace();
                                copyFile.delete();
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } 
            }
        }        

        return uri;
    }

    /**
     * Streams the asset through an 8 KB buffer into the destination, which FileOutputStream
     * overwrites if present. Both streams are closed in finally, and any I/O error is printed and
     * rethrown so copyPhotoToPictures can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor aFd, File dstFile) throws IOException {
        InputStream inStream = null;
        OutputStream outStream = null;
		try {
            final byte[] buffer = new byte[8192];
            inStream = new BufferedInputStream(aFd.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(dstFile));
            int n;
            // read returns -1 at end of stream; each write passes only the n bytes actually read,
            // so a short final chunk is not padded with stale buffer data.
            while ((n = inStream.read(buffer)) != -1) {
            	outStream.write(buffer, 0, n);
            }
        } catch (IOException iEx) {
			iEx.printStackTrace();
			throw iEx;
		} finally {
            try {
                if (inStream != null) {
                	inStream.close();
                }
                if (outStream != null) {
                    // Closing the buffered output flushes its last bytes, so a failure here can
                    // still lose data and is rethrown like a copy error.
                    outStream.close();
                }
            } catch (IOException ioEx) {
                ioEx.printStackTrace();
                throw ioEx;
            }
        }
    }
    
    /**
     * Both branches require wallpaperEnabled and a non-empty asset path; otherwise the call does
     * nothing.
     */
    private void setPhotoAs(int photoIndex) {
        
        if (wallpaperEnabled) {
            // The direct WallpaperManager path is taken only below GINGERBREAD (API 9) when
            // SetAsCompat.useChooser() is false; every other case goes through the
            // copy-and-chooser path.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !SetAsCompat.useChooser()) {
                String assetPath = photoAssetPath(photoIndex);
                if (assetPath != "") {
                    try (InputStream inputStream = getResources().getAssets().open(assetPath)) {
                        // The flag is raised before setStream so the wallpaper-changed broadcast
                        // that may follow finds it set; try-with-resources closes the asset
                        // stream, and the catch lowers the flag and shows a failure toast.
                        wallpaperSetPending = true;
                        WallpaperManager.getInstance(this).setStream(inputStream);
                        Analytics.trackEvent("Photo", "Set as wallpaper", assetPath);
                        Analytics.trackEvent("Photo", "Set as wallpaper");
                    } catch (IOException ioe) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (wallpaperEnabled) {
                    String assetPath = photoAssetPath(photoIndex);
                    if (assetPath != "") {
                        boolean handled = false;
        
                        // A real file on shared storage is needed because other apps receive the
                        // photo through a MediaStore content URI rather than through the asset.
                        Uri fileUri = copyPhotoToPictures(photoIndex, wallpaperEnabled);
                        Uri uri = null;
                        
                        File file = new File(fileUri.getPath());
                        String imagePath = file.getAbsolutePath();
                    
                        // Looks for an existing MediaStore row for the copied file so a content
                        // URI can be handed to other apps.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                                new String[] { MediaStore.Images.Media._ID },
                                MediaStore.Images.Media.DATA + "=? ", new String[] { imagePath }, null);
                    
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, imagePath);
                            uri = Gallery102445.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                 
                        if (uri != null) {
                            // ACTION_ATTACH_DATA with an image type offers the picture to apps
                            // that can use it; the "mimeType" extra repeats the type for receivers
                            // that read it from extras.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            String title = getString(R.string.set_as_chooser_title);
                            Intent chooserIntent = Intent.createChooser(intent, title);
                            // The chooser is started as a new task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            
                            Analytics.trackEvent("Photo", "Set picture as", assetPath);
                            Analytics.trackEvent("Photo", "Set picture as");
                            
                            try {
                                startActivity(chooserIntent);
                                handled = true;
                            } catch (ActivityNotFoundException ex) {
                                // Handled below
                            }
                            
                            // handled stays false only when startActivity threw
                            // ActivityNotFoundException; SetAsCompat.hasAlternative() then decides
                            // between its alternative and writing the wallpaper directly, as in
                            // the pre-GINGERBREAD branch.
                            if (!handled) {
                                if (SetAsCompat.hasAlternative()) {
                                    SetAsCompat.openAlternative(this);
                                } else {
                                    try {
                                        // No app handles the chooser, set the wallpaper directly
                                        if (assetPath != "") {
                                            try (InputStream inputStream = getResources().getAssets().open(assetPath)) {
                                                wallpaperSetPending = true;
                                                WallpaperManager.getInstance(this).setStream(inputStream);
                                                Analytics.trackEvent("Photo", "Set as wallpaper", assetPath);
                                                Analytics.trackEvent("Photo", "Set as wallpaper");
                                            } catch (IOException ioe) {
                                                wallpaperSetPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException ex) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The photo list is read from photo_index_files once, when the adapter is constructed. Its
     * positions also index photo_files through photoAssetPath in the wallpaper and share actions,
     * so both arrays need the same order and length.
     */
    public final class GalleryAdapter extends RecyclerView.Adapter {
        
        private Context context;
        int fileArrayId = R.array.Gallery102445_photo_index_files;
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(fileArrayId);
        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        
        public GalleryAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
        }
        
        @Override
        public final int getItemCount() {
            // One item per entry of the index array.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder pvh = (PhotoViewHolder) holder;
            if (pvh != null) {
                if (pvh.thumbnail != null) {
                    // Same folder prefix as photoAssetPath, but the name comes from the index
                    // array rather than photo_files.
                    String assetFile = "Gallery102445/gallery_666238_648448_102445/" + photoFiles[position];

                    TagCheckedTarget loader = new TagCheckedTarget(pvh.thumbnail, assetFile);
                    // The tag is set to the requested asset before the load and cleared below only
                    // when the loader returns a drawable at once.
                    pvh.thumbnail.setTag(assetFile);
                    
                    // A non-null return means the drawable is available now and is shown
                    // immediately; a null return leaves the tag set and the target with the
                    // loader.
                    BitmapDrawable bitmap = imageLoader.get(assetFile, loader);

                    if (bitmap != null) {
                        pvh.thumbnail.setImageDrawable(bitmap);
                        pvh.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because the RecyclerView attaches the row view itself.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            PhotoViewHolder pvh = new PhotoViewHolder(v);
            return pvh;
        }
    
        /**
         * The holder is the click and context-menu listener of its row and reads the adapter
         * position when an event arrives, so a recycled row reports the position it currently
         * shows.
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            
            ImageView thumbnail = null;
            
            public PhotoViewHolder(View v) {
                super(v);
                v.setOnClickListener(this);
                // With both actions off, a long press opens no context menu.
                if (wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView)v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Each thumbnail is made square at the size computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
                
            }
            @Override
            public final void onClick(View v) {
                int position = getAdapterPosition();
                try {
                    // The content activity is resolved by name at tap time; if the class is not
                    // found, the exception is swallowed and the tap does nothing.
                    final Class activity = Class.forName("com.mivorio.dev648448.app666238.Gallery102445_Content");
                    Intent intent = new Intent(Gallery102445.this, activity);
                    // CLEAR_TOP: if that activity is already in the task, activities above it are
                    // cleared instead of stacking another copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The content screen receives the tapped position under the key
                    // index_position.
                    intent.putExtra("index_position", position);      
                    ActivityStarter.start(Gallery102445.this, intent);
                } catch (ClassNotFoundException ex) {
                }
            }


            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id, which onContextItemSelected uses
                // as the photo index; group 1 marks the wallpaper item and group 3 the share item.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);                
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Dispatches on the item's group id; an item whose id is NO_POSITION, or an unmatched group,
     * is passed on to super.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        
        int itemId = item.getItemId();
        
        if (itemId != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // Both values are stored before any request so the dialog callback and
                        // onRequestPermissionsResult act on this item.
                        writeRequestCode = 2;
                        pendingItemId = itemId;
                        
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // When the system advises a rationale, a dialog is shown first; only
                            // OK sends the request, while Cancel matches no case and leaves the
                            // action unrun.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String permissionRequest = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
    
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery102445.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    writeRequestCode);
                                            break;
                                        }
                                    }
                                };
                                
                                AlertDialog.Builder builder = new AlertDialog.Builder(Gallery102445.this);
                                builder.setMessage(permissionRequest).setPositiveButton(android.R.string.ok, dialogListener)
                                    .setNegativeButton(android.R.string.cancel, dialogListener).create().show();
                            } else {
                                // The literal 2 equals writeRequestCode and the case in
                                // onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            // Permission already granted: the action runs at once.
                            setPhotoAs(pendingItemId);
                        }
                    }
                    handled = true;
                    break;
                // Group 2 is consumed without action; the context menu built in PhotoViewHolder
                // adds no group 2 item.
                case 2:
                    handled = true;
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent intent = null;
                        if (shareEnabled) {
                            intent = new Intent(Intent.ACTION_SEND);
                            // Every photo is shared as image/jpeg, and EXTRA_STREAM is a content
                            // URI of the provider authority plus the asset path, so the receiving
                            // app resolves it through that provider instead of a copied file.
                            intent.setType("image/jpeg");
                            String assetFile = photoAssetPath(itemId);
                            if (assetFile != "") {
                                Uri uri = Uri.parse("content://com.mivorio.dev648448.app666238.provider.FileAssetProvider/" + assetFile);
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                
                                String chooserTitle = getString(R.string.share_using);
                                intent = Intent.createChooser(intent, chooserTitle);
                            } else {
                                // An empty asset path leaves intent null, so nothing is started.
                                intent = null;
                            }
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    handled = true;
                    break;
            }
        }
        
        // Only items this method did not consume reach the superclass.
        if (handled == false) {
            handled = super.onContextItemSelected(item);
        }
        
        return handled;
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 resumes the pending wallpaper action only when the first result is
        // PERMISSION_GRANTED; a denial, or an empty result array from an interrupted request, does
        // nothing. Other codes go to super.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setPhotoAs(pendingItemId);
                }
                break;
            default:
                // Hand back to super
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            
        }
    }
    
    /**
     * Only the first wallpaper change received while the flag is up produces the toast, because
     * the receiver clears the flag after showing it.
     */
    private final BroadcastReceiver wallpaperReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
        
    };
    
}
