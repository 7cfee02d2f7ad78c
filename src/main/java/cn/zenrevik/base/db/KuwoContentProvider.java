/*
 * Exposes the app's database tables to other components through Android's content provider
 * interface. onCreate builds the authority from the package name, caches the content URI and
 * registers each table path with the UriMatcher. Each delete, insert, query and update call then
 * turns its URI into a table name with getTableName and forwards the request to the database held
 * by DataBaseManager. When the URI is unmatched or no database is available, the calls return 0 or
 * null instead of touching storage.
 */
package cn.zenrevik.base.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.LogMgr;

public class KuwoContentProvider  extends ContentProvider{
	private static final String TAG = KuwoContentProvider.class.getSimpleName();
	private static final int KWHD_LIST = 1;
	private static final int KWHD_MUSIC = 2;
	private static final int KWHD_DOWNPATHFILES = 3;
	private static final int KWHD_MVDOWN = 4;
	private static final int KWHD_RADIO = 5;
	private static final int KWHD_DOWNLOADWHENPLAYMUSICLIST = 6;
	private static final int KWHD_CARESQSET = 7;

	/**
	 * Static caches shared with callers of getContentUri; either the lazy getters or onCreate may
	 * fill them first.
	 */
	private static Uri contentUri = null;
	private static String authority = null;
	private UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	public static Uri getContentUri() {
		if (contentUri == null) {
			contentUri = Uri.parse("content://"+getAuthority(App.getApplication()));
		}
		return contentUri;
	}

	private static String getAuthority(Context context) {
		if (authority == null) {
			authority = context.getPackageName()+"."+"KuwoContentProvider";
		}
		return authority;
	}

	private String getTableName(Uri uri) {
		String table_name = null;
		// Paths that were never registered match NO_MATCH and fall to default, leaving null, which
		// makes every data method skip the database.
		switch (uriMatcher.match(uri)) {
			case KWHD_LIST:
				table_name = "kwhd_list";
				break;

			case KWHD_MUSIC:
				table_name = "kwhd_music";
				break;

			case KWHD_DOWNPATHFILES:
				table_name = "kwhd_downpathmusicfiles";
				break;

			case KWHD_MVDOWN:
				table_name = "mvdown";
				break;
			case KWHD_RADIO:
				table_name="kwhd_radio";
				break;
			case KWHD_DOWNLOADWHENPLAYMUSICLIST:
				table_name="download_when_play_list";
				break;
			case KWHD_CARESQSET:
				table_name="car_effect";
				break;
			default:
				break;
		}

		return table_name;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String table_name = getTableName(uri);

		// Both checks must pass; otherwise 0 rows are reported deleted.
		if (table_name != null) {
			if (DataBaseManager.getInstance()!= null && DataBaseManager.getInstance().getDatabase() != null) {
				return DataBaseManager.getInstance().getDatabase().delete(table_name, selection, selectionArgs);
			}
		}

		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table_name = getTableName(uri);

		if (table_name != null) {
			if (DataBaseManager.getInstance()!= null && DataBaseManager.getInstance().getDatabase() != null) {
				// The new row id returned by insert is discarded, so callers always receive null
				// rather than a row URI.
				DataBaseManager.getInstance().getDatabase().insert(table_name, null, values);
			}
		}

		return null;
	}

	@Override
	public boolean onCreate() {
		Context context = getContext();
		contentUri = Uri.parse("content://"+getAuthority(context));

		uriMatcher.addURI(getAuthority(context), "kwhd_list", KWHD_LIST);
		uriMatcher.addURI(getAuthority(context), "kwhd_music", KWHD_MUSIC);
		uriMatcher.addURI(getAuthority(context), "kwhd_downpathmusicfiles", KWHD_DOWNPATHFILES);
		uriMatcher.addURI(getAuthority(context), "mvdown", KWHD_MVDOWN);
		uriMatcher.addURI(getAuthority(context), "kwhd_radio", KWHD_RADIO);
		uriMatcher.addURI(getAuthority(context), "download_when_play_list", KWHD_DOWNLOADWHENPLAYMUSICLIST);
		// The remote path shares the same code, so both URIs reach the download_when_play_list
		// table.
		uriMatcher.addURI(getAuthority(context), "download_when_play_list_remote", KWHD_DOWNLOADWHENPLAYMUSICLIST);
		uriMatcher.addURI(getAuthority(context), "car_effect", KWHD_CARESQSET);

		LogMgr.logError(TAG, "onCreate");

		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		String table_name = getTableName(uri);
		Cursor cursor = null;

		LogMgr.logError(TAG, "query: "+table_name);

		if (table_name != null) {
			if (DataBaseManager.getInstance()!= null && DataBaseManager.getInstance().getDatabase() != null) {
				LogMgr.logError(TAG, "query entry");
				// groupBy and having are passed as null; the returned cursor is left open for the
				// caller to close.
				cursor = DataBaseManager.getInstance().getDatabase().query(table_name, projection, selection, selectionArgs, null, null, sortOrder);
			}
		}
		LogMgr.logError(TAG, "query end");
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String table_name = getTableName(uri);

		if (table_name != null) {
			if (DataBaseManager.getInstance()!= null && DataBaseManager.getInstance().getDatabase() != null) {
				return DataBaseManager.getInstance().getDatabase().update(table_name, values, selection, selectionArgs);
			}
		}
		return 0;
	}
}
