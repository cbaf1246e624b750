/*
 * Content provider that serves files packaged in the app's assets, addressed by the URI path
 * without its leading slash. Open calls return an AssetFileDescriptor from AssetManager.openFd,
 * whose failures become FileNotFoundException with a localized message. query returns a single row
 * with display name, optional size, MIME type and data name. Every MIME type reported is
 * image/jpeg, and insert, update and delete change nothing.
 */
package com.mivorio.dev648448.app666238;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider
{

    private AssetManager assets;

    public FileAssetProvider()
    {
    }

    /**
     * Builds the message from the unable_to_open_file string with the URI as its argument.
     */
    private static String createNotFoundMessage(Uri uri)
    {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, new Object[] {
            uri
        });
    }

    public int delete(Uri uri, String selection, String selectionArgs[])
    {
        return 0;
    }

    public String getType(Uri uri)
    {
        return "image/jpeg";
    }

    public Uri insert(Uri uri, ContentValues contentvalues)
    {
        return null;
    }

    public boolean onCreate()
    {
        // Cached once here; every open and query call reads from this manager.
        assets = getContext().getAssets();
        return true;
    }

    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
        throws FileNotFoundException
    {
        String assetPath;
        // Example: path /images/a.jpg becomes asset name images/a.jpg.
        assetPath = uri.getPath().substring(1);
        if(assetPath == null)
        {
            throw new FileNotFoundException(createNotFoundMessage(uri));
        }

        try
        {
          // openFd needs the asset stored uncompressed in the package; otherwise it throws and the
          // call reports file not found.
          return assets.openFd(assetPath);
        }
        catch (IOException ioexception)
        {
          throw new FileNotFoundException(createNotFoundMessage(uri));
        }
    }

    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
        throws FileNotFoundException
    {
        String assetPath = uri.getPath().substring(1);
        if(assetPath == null)
        {
            throw new FileNotFoundException(createNotFoundMessage(uri));
        }

        try
        {
          return assets.openFd(assetPath);
        }
        catch (IOException ioexception)
        {
            throw new FileNotFoundException(createNotFoundMessage(uri));
        }
    }

    public Cursor query(Uri uri, String projection[], String selection, String selectionArgs[], String sortOrder)
    {
        // Stays 0 when openFd fails or the asset is empty, which drops the _size column below.
        long length = 0L;
        String columns[];
        MatrixCursor matrixcursor;
        String assetPath = uri.getPath().substring(1);
        if (assetPath != null)
        {
          try
          {
            AssetFileDescriptor assetfiledescriptor = assets.openFd(assetPath);
            if (assetfiledescriptor != null) {
              length = assetfiledescriptor.getLength();
              // Closed right after reading the length, since only the size is needed.
              assetfiledescriptor.close();
            } else {
              length = 0L;
            }

          }
          catch (IOException ioexception)
          {
            // Keep whatever length was read before the failure
          }

        } else {
          length = 0L;
        }
        if(length==0L)
         columns = (new String[]{
                "_display_name", "mime_type", "_data"
            });
        else
         columns = (new String[]{
                "_display_name", "_size", "mime_type", "_data"
            });
        matrixcursor = new MatrixCursor(columns);

        // Both _display_name and _data hold the URI's last path segment, e.g. a.jpg for
        // /images/a.jpg.
        if(length==0L)
         matrixcursor.addRow(new Object[] {
                uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()
            });
         else
         matrixcursor.addRow(new Object[] {
                uri.getLastPathSegment(), Long.valueOf(length), "image/jpeg", uri.getLastPathSegment()
            });
        return matrixcursor;
    }

    public int update(Uri uri, ContentValues contentvalues, String selection, String selectionArgs[])
    {
        return 0;
    }
}
