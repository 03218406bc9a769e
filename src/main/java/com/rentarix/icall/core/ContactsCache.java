package com.rentarix.icall.core;

import android.content.Intent;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.core.contact.ContactsManager;
import com.rentarix.icall.core.pool.ThreadPoolManager;
import com.rentarix.icall.core.structure.ArrayLists;
import com.rentarix.icall.model.list.SimpleContact;
import com.rentarix.icall.sqlite.UserSipInfoStorage;
import com.rentarix.icall.utils.CASIntent;

/**
 * The phone book contacts held in memory. {@link #reload()} reads them again in the background
 * and then sends {@link CASIntent#ACCOUT_INIT_CONTACTS}.
 */
public class ContactsCache {

	private static ContactsCache instance;

	private volatile ArrayLists<SimpleContact> mContacts;

	public static synchronized ContactsCache getInstance() {
		if (instance == null) {
			instance = new ContactsCache();
		}
		return instance;
	}

	/** The contacts last loaded; null before the first load. */
	public ArrayLists<SimpleContact> getContacts() {
		return mContacts;
	}

	public void reload() {
		ThreadPoolManager.getInstance().addTask(new ITask() {
			@Override
			public void run() {
				ArrayLists<SimpleContact> contacts = ContactsManager.getInstance().getContacts();
				UserSipInfoStorage.getInstance().queryAllContactState(contacts);
				mContacts = contacts;
				CASApplication.getInstance().sendBroadcast(new Intent(CASIntent.ACCOUT_INIT_CONTACTS));
			}

			@Override
			public void released() {
			}

			@Override
			public int getState() {
				return 0;
			}

			@Override
			public String getName() {
				return "reload contacts";
			}

			@Override
			public void cancel() {
			}
		});
	}

	/**
	 * Refreshes the IM accounts of the loaded contacts.
	 */
	public void loadContactsState() {
		ArrayLists<SimpleContact> contacts = mContacts;
		if (contacts != null) {
			UserSipInfoStorage.getInstance().queryAllContactState(contacts);
		}
	}
}
