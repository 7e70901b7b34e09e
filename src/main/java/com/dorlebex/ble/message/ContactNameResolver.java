/*
 * Resolves a phone number to a contact display name through the platform contacts provider's phone
 * lookup URI.
 */
package com.dorlebex.ble.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

/**
 * Looks up the display name of a phone number in the contacts. Returns null when the number is
 * empty, and the number itself when it has no contact or the contacts cannot be read (no
 * permission), so the band shows an unknown caller by number.
 */
public class ContactNameResolver {

    public static String getContactName(Context context, String number) {
        // A null context also yields null, not just an empty number.
        if (context == null || TextUtils.isEmpty(number)) {
            return null;
        }
        // Uri.encode escapes characters such as + or spaces, so the number forms a single path
        // segment of the filter URI.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            // Only the first matching row is read; try-with-resources closes the cursor on every
            // path, including this return.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // SecurityException without READ_CONTACTS, or a provider error: no name.
            e.printStackTrace();
        }
        return number;
    }
}
