package com.telvolio.webapp.utils;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.text.TextUtils;

import com.telvolio.webapp.modes.AddContact;
import com.telvolio.webapp.modes.ContactModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机通讯录：读取选中的联系人、读取全部联系人、添加联系人
 */
public class ContactHelper {
    private final ContentResolver resolver;

    public ContactHelper(Context context) {
        this.resolver = context.getContentResolver();
    }

    /**
     * 全部有电话号码的联系人，同一联系人的号码以","连接
     */
    public List<ContactModel> readAllContacts() {
        Map<Long, ContactModel> contacts = new LinkedHashMap<>();
        Cursor cursor = resolver.query(Phone.CONTENT_URI,
                new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    ContactModel model = contacts.get(id);
                    if (model == null) {
                        contacts.put(id, new ContactModel(cursor.getString(1), cursor.getString(2)));
                    } else {
                        model.tel = model.tel + "," + cursor.getString(2);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return new ArrayList<>(contacts.values());
    }

    /**
     * 通讯录选择页返回的联系人（data.getData() 为联系人uri），没有时为null
     */
    public ContactModel readContact(Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
            return null;
        }
        String id = null;
        String name = null;
        Cursor cursor = resolver.query(uri, new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    id = cursor.getString(0);
                    name = cursor.getString(1);
                }
            } finally {
                cursor.close();
            }
        }
        if (id == null) {
            return null;
        }
        List<String> numbers = new ArrayList<>();
        Cursor phones = resolver.query(Phone.CONTENT_URI, new String[]{Phone.NUMBER}, Phone.CONTACT_ID + "=?",
                new String[]{id}, null);
        if (phones != null) {
            try {
                while (phones.moveToNext()) {
                    numbers.add(phones.getString(0));
                }
            } finally {
                phones.close();
            }
        }
        return new ContactModel(name, TextUtils.join(",", numbers));
    }

    /**
     * 添加联系人（姓名与手机号码），成功返回true
     */
    public boolean addContact(AddContact contact) {
        if (contact == null || TextUtils.isEmpty(contact.name)) {
            return false;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, contact.name).build());
        if (!TextUtils.isEmpty(contact.tel)) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, contact.tel)
                    .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        }
        try {
            return resolver.applyBatch(ContactsContract.AUTHORITY, ops).length == ops.size();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
