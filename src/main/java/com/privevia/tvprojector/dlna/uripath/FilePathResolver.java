package com.privevia.tvprojector.dlna.uripath;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;
import androidx.loader.content.CursorLoader;

public class FilePathResolver {

    /**
     * Returns the "_data" column of the first row, or null when there is no row, no such column,
     * or the query throws. The cursor is always closed.
     */
    private static String queryDataColumn(Context context,Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column
        };
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int cindex = cursor.getColumnIndexOrThrow(projection[0]);
                return cursor.getString(cindex);
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    public static String getFileName(Context context, Uri contentUri) {
        // Null context or uri yields null instead of throwing.
        if(context==null||contentUri==null) return null;
        DocumentFile documentFile = DocumentFile.fromSingleUri(context, contentUri);
        if (documentFile == null) {
            return null;
        }

        return documentFile.getName();
    }

    /**
     * 兼容不同版本获取真实路径
     * @param context
     * @param uri
     * @return
     */
    public static String getPath(Context context, Uri uri) {
        // Chooses a lookup by API level: a direct resolver query below 11, CursorLoader for 11–18,
        // and document-uri handling from 19 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return getPathWithResolver(context, uri);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return getPathWithCursorLoader(context, uri);
        } else {
            return getPathForDocumentUri(context, uri);
        }
    }

    /**
     * 适配api19及以上,根据uri获取图片的绝对路径
     *
     * @param context 上下文对象
     * @param uri     图片的Uri
     * @return 如果Uri对应的图片存在, 那么返回该图片的绝对路径, 否则返回null
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static String getPathForDocumentUri(Context context, Uri uri) {
        String path = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            final String docId = DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri)) {
                // A media document id has the form "type:number", for example "image:42", and [1]
                // takes "42". It is looked up in the table of its type: video, audio or images.
                final String type = docId.split(":")[0];
                final String id = docId.split(":")[1];
                Uri table = "video".equals(type) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(type) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                String selection = "_id=?";
                String[] selectionArgs = {
                        id
                };
                path = queryDataColumn(context, table, selection, selectionArgs);
            } else if (isDownloadsDocument(uri)) {
                // A "raw:" id carries the file's path; other ids that are not purely numeric (such
                // as "msf:12") have no row in public_downloads and give null.
                if (docId.startsWith("raw:")) {
                    path = docId.substring(4);
                } else if (TextUtils.isDigitsOnly(docId)) {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));

                    path = queryDataColumn(context,contentUri, null, null);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = queryDataColumn(context,uri, null, null);
        } else if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        }
        return path;
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri
                .getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri
                .getAuthority());
    }

    private static String getPathWithResolver(Context context, Uri uri) {
        String fileSrc = null;
        String[] proStrings = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, proStrings, null, null, null);
        if (cursor != null) {
            // moveToFirst's result is ignored and the column index is not checked, so an empty
            // cursor or a missing column throws here.
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(proStrings[0]);
            fileSrc = cursor.getString(columnIndex);
            cursor.close();
        }
        return fileSrc;
    }

    private static String getPathWithCursorLoader(Context context, Uri uri) {
        String fileSrc = null;
        String[] proStrings = new String[]{MediaStore.Images.Media.DATA};

        CursorLoader loader = new CursorLoader(context, uri, proStrings, null, null, null);
        // loadInBackground runs synchronously on the calling thread.
        Cursor cursor = loader.loadInBackground();
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(proStrings[0]);
            fileSrc = cursor.getString(columnIndex);
            cursor.close();
        }
        return fileSrc;
    }
}
