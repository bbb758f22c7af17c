/*
 * Serves files bundled in the app's assets to other apps through a content provider, treating each
 * URI's path without its leading slash as an asset name. The two asset-file methods hand back the
 * asset's descriptor, while query opens the same asset only to measure it and returns a one-row
 * cursor describing it. Insert, update and delete change nothing. The asset manager is captured in
 * onCreate, which must run before any asset is opened.
 */
package com.mivorio.dev687679.app859083;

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

	/**
	 * Set once in onCreate and read by both asset-file methods and by query.
	 */
	private AssetManager mAssetManager;

	@Override
	public String getType(Uri uri) // all of our returned types are image/jpeg
	{
		return "image/jpeg";
	}

	@Override
	public boolean onCreate()
	{
		mAssetManager = getContext().getAssets();
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
	{
		return null;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
	{
		// Drops the leading slash, so a URI path of "/img/photo.jpg" becomes the asset name
		// "img/photo.jpg" that openFd expects.
		String path = uri.getPath().substring(1);
		if(path != null)
		{
			try
			{
				return mAssetManager.openFd(path);
			}
			catch(IOException e)
			{
				// openFd throws for a missing asset and also for one stored compressed, and either
				// way the caller gets the FileNotFoundException the provider contract declares.
				throw new FileNotFoundException(buildErrorMessage(uri));
			}
		}
		throw new FileNotFoundException(buildErrorMessage(uri));
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException
	{
		String path = uri.getPath().substring(1);
		if(path != null)
		{
			try
			{
				return mAssetManager.openFd(path);
			}
			catch(IOException e)
			{
				throw new FileNotFoundException(buildErrorMessage(uri));
			}
		}
		throw new FileNotFoundException(buildErrorMessage(uri));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		// Stays 0 when the asset cannot be opened, and an empty asset also yields 0, so both cases
		// leave out the size.
		long length = 0;
		String path = uri.getPath().substring(1);
		if(path != null)
		{
			try
			{
				AssetFileDescriptor descriptor = mAssetManager.openFd(path);
				if(descriptor != null)
				{
					length = descriptor.getLength();
					try
					{
						// The descriptor is opened only to read its length, so it is closed at
						// once, and a failed close is ignored because the length is already held.
						descriptor.close();
					}
					catch(IOException ignore)
					{
					}
				}
			}
			catch(IOException ignore)
			{
			}
		}
		// the size column is only reported when the length is known
		String[] columns;
		if(length == 0)
		{
			columns = new String[]{"_display_name", "mime_type", "_data"};
		}
		else
		{
			columns = new String[]{"_display_name", "_size", "mime_type", "_data"};
		}
		MatrixCursor cursor = new MatrixCursor(columns);
		Object[] rows;
		if(length == 0)
		{
			// The display name and _data both take the last segment, so a path of "/img/photo.jpg"
			// gives "photo.jpg" in each.
			rows = new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()};
		}
		else
		{
			rows = new Object[]{uri.getLastPathSegment(), Long.valueOf(length), "image/jpeg", uri.getLastPathSegment()};
		}
		cursor.addRow(rows);
		return cursor;
	}

	/**
	 * Formats the URI into the unable_to_open_file string through the application's static context
	 * rather than the provider's own context.
	 */
	private static String buildErrorMessage(Uri uri)
	{
		return MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
	}
}
