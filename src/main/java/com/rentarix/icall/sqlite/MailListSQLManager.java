/*
 * Stores contact records in the mail_list table of the SQLCipher database returned by sqliteDB()
 * and converts them to and from MailListBean and MailListJSON objects. Upserts are keyed by
 * userId: they first call getCount, which runs queryMailList, and then either update the row
 * matched by userId or insert a new one. Every read goes through getMailListBean, which copies all
 * columns of the cursor's current row, and writes build their column maps with the two
 * getContentValues overloads. querySearchResult also reads the im_message table and returns
 * contact matches and chat-message matches in one list. A single shared instance is created on the
 * first getInstance call.
 */
package com.rentarix.icall.sqlite;

import android.content.ContentValues;
import android.text.TextUtils;

import com.rentarix.icall.consult.bean.MailListBean;
import com.rentarix.icall.consult.bean.MailListJSON;
import com.rentarix.icall.consult.bean.SearchBean;
import com.rentarix.icall.utils.LogUtil;
import com.rentarix.icall.utils.UserData;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * 联系人数据库操作类
 */
public class MailListSQLManager extends AbstractSQLManager {
    /**
     * Created by the first getInstance call and returned by every later call.
     */
    private static MailListSQLManager mInstance;
    public static final String TABLE_NAME_MAIL_LIST = "mail_list";

    /**
     * Each constant below is both a column name of mail_list and the ContentValues key used to
     * write it. Renaming one therefore changes the SQL on both the read path and the write path.
     */
    public static final String id = "id";
    public static final String userId = "userId"; // 用户ID
    public static final String userName = "userName"; // 用户姓名
    public static final String sex = "sex"; // 用户性别
    public static final String birthday = "birthday"; // 生日
    public static final String phone = "phone"; // 手机号
    public static final String voipId = "voipId"; // VoipID
    public static final String photo = "photo"; // 头像
    public static final String accountId = "accountId"; // 个人用户账号ID
    public static final String address = "address"; // 地区
    public static final String idCard = "idCard"; // 身份证号
    public static final String idPhoto = "idPhoto"; // 身份证照
    public static final String idStatus = "idStatus"; // 认证状态
    public static final String identity = "identity"; // 认证身份
    public static final String agreed = "agreed"; // 是否接受重要联络机会
    public static final String caseId = "caseId"; // 当前患者的就诊病例号
    public static final String doctorAuthId = "doctorAuthId"; // 医生认证ID

    public static final String hospital = "hospital"; // 所在医院
    public static final String department = "department"; // 所在科室
    public static final String skills = "skills"; // 擅长领域
    public static final String duty = "duty"; // 职务
    public static final String qrCode = "qrCode"; // 医生二维码

    public static final String auditeStatus = "auditeStatus"; // 认证审核状态
    public static final String online = "online"; // 在线状态
    public static final String commentLevel = "commentLevel"; // 预约评价星级

    /**
     * Parameters named connectStatus in queryMailLists and updateConnetStatus hide this constant,
     * so those methods must write MailListSQLManager.connectStatus to reach the column name.
     */
    public static final String connectStatus = "connectStatus";

    private MailListSQLManager() {
    }

    public static MailListSQLManager getInstance() {
        if (mInstance == null) {
            mInstance = new MailListSQLManager();
        }
        return mInstance;
    }

    @Override
    protected void createTable(SQLiteDatabase db) {

    }

    /**
     * 根据手机号 查询头像
     * 
     * @param mobile
     */
    public String queryPhotoUrl(String mobile) {
        // Only the first matching row is read. An empty result or any exception yields "", while a
        // matching row whose photo is NULL yields null.
        Cursor cursor = null;
        String sql = "select " + photo + " from " + TABLE_NAME_MAIL_LIST + " where " + phone + "=?";
        try {
            cursor = sqliteDB().rawQuery(sql, new String[] { mobile });
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex(photo));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    /**
     * Works like queryPhotoUrl but matches on voipId. It returns "" when nothing matches or the
     * query fails.
     */
    public String queryPhotoUrlByVoip(String voipid) {
        Cursor cursor = null;
        String sql = "select " + photo + " from " + TABLE_NAME_MAIL_LIST + " where " + voipId + "=?";
        try {
            cursor = sqliteDB().rawQuery(sql, new String[] { voipid });
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex(photo));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    /**
     * Returns the userId of the first row with this voipId, or "" when no row matches or the query
     * throws.
     */
    public String queryUserIdByVoipId(String voipid) {
        Cursor cursor = null;
        String sql = "select " + userId + " from " + TABLE_NAME_MAIL_LIST + " where " + voipId + "=?";
        try {
            cursor = sqliteDB().rawQuery(sql, new String[] { voipid });
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex(userId));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    public void cleanMailListTable() {
        // Removes every row but leaves the table itself in place.
        sqliteDB().execSQL("delete from " + TABLE_NAME_MAIL_LIST);
    }

    /**
     * 按连接状态查询联系人
     * 
     * @param connectStatus
     *            以逗号分隔的连接状态列表
     */
    public List<MailListBean> queryMailLists(String connectStatus) {
        List<MailListBean> mlbList = new ArrayList<MailListBean>();
        // The argument goes between the parentheses as raw SQL text and is not bound. For example,
        // "1,2" becomes "... connectStatus IN (1,2)".
        String sql = "select * from " + TABLE_NAME_MAIL_LIST + " where " + MailListSQLManager.connectStatus + " IN " + "(" + connectStatus + ")";
        LogUtil.i("mail_list", sql);
        // rawQuery runs outside the try block, so an SQL error here reaches the caller instead of
        // being printed.
        Cursor cursor = sqliteDB().rawQuery(sql, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    MailListBean m = getMailListBean(cursor);
                    mlbList.add(m);
                }
                // When no row matches, the method returns null rather than an empty list, so
                // callers must check for null.
                if (mlbList.size() > 0) {
                    return mlbList;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Reads the row the cursor is currently on, so the caller must move the cursor first; this
     * method neither moves nor closes it. Text columns are read through getString, and numeric
     * columns through getInt or getLong by column name.
     */
    public MailListBean getMailListBean(Cursor cursor) {
        MailListBean m = new MailListBean();
        m.setId(cursor.getLong(cursor.getColumnIndex(id)));
        m.setUserId(getString(cursor, userId));
        m.setUserName(getString(cursor, userName));
        m.setSex(cursor.getInt(cursor.getColumnIndex(sex)));
        m.setBirthday(getString(cursor, birthday));
        m.setPhone(getString(cursor, phone));
        m.setVoipId(getString(cursor, voipId));
        m.setPhoto(getString(cursor, photo));
        m.setAccountId(getString(cursor, accountId));
        m.setAddress(getString(cursor, address));
        m.setIdCard(getString(cursor, idCard));
        m.setIdPhoto(getString(cursor, idPhoto));
        m.setIdStatus(cursor.getInt(cursor.getColumnIndex(idStatus)));
        m.setIdentity(cursor.getInt(cursor.getColumnIndex(identity)));
        m.setAgreed(cursor.getInt(cursor.getColumnIndex(agreed)));
        m.setCaseId(getString(cursor, caseId));
        m.setDoctorAuthId(getString(cursor, doctorAuthId));
        m.setHospital(getString(cursor, hospital));
        m.setDepartment(getString(cursor, department));
        m.setSkills(getString(cursor, skills));
        m.setDuty(getString(cursor, duty));
        m.setQrCode(getString(cursor, qrCode));
        m.setAuditeStatus(cursor.getInt(cursor.getColumnIndex(auditeStatus)));
        m.setOnline(cursor.getInt(cursor.getColumnIndex(online)));
        m.setCommentLevel(cursor.getInt(cursor.getColumnIndex(commentLevel)));
        m.setConnectStatus(cursor.getInt(cursor.getColumnIndex(connectStatus)));
        return m;
    }

    /**
     * A NULL column comes back as a Java null.
     */
    public String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    /**
     * Returns one result per input entry, in input order. An existing userId gives the number of
     * rows updated (-1 on error); a new one gives the new row id (-1 on failure). Null or empty
     * input returns null.
     */
    public long[] insertMailLists(List<MailListJSON> data) {
        if (data != null && data.size() > 0) {
            long[] ids = new long[data.size()];

            for (int i = 0; i < data.size(); i++) {
                // Appending to a StringBuilder turns a null userId into the text "null", so a
                // missing id is looked up as that literal value instead of failing.
                if (getCount(new StringBuilder().append(data.get(i).getUser().getUserId()).toString())) {
                    ids[i] = updateMailList(data.get(i));
                } else {
                    ids[i] = insertMailList(data.get(i));
                }
            }
            if (ids != null) {
                return ids;
            }
        }

        return null;
    }

    /**
     * If the userId already exists, only the connectStatus column changes and every other field of
     * m is ignored. Otherwise the whole bean is inserted, and insertOrThrow throws if that fails.
     */
    public long insertMailListOrUpdateConnectStatus(MailListBean m) {
        long id = 0;
        if (getCount(new StringBuilder().append(m.getUserId()).toString())) {
            id = updateConnetStatus(m);
        } else {
            id = insertMailList(m);
        }
        return id;
    }

    /**
     * An existing userId gets a full-row update through updateMailList(MailListBean); any other
     * userId gets a full insert.
     */
    public long insertOrUpdateMailList(MailListBean m) {
        long id = 0;
        if (getCount(new StringBuilder().append(m.getUserId()).toString())) {
            id = updateMailList(m);
        } else {
            id = insertMailList(m);
        }
        return id;
    }

    public long updateConnetStatus(String userId, int connectStatus) {
        ContentValues c = new ContentValues();
        c.put(MailListSQLManager.connectStatus, connectStatus);
        // Returns the number of rows whose userId matched, so 0 means no such contact.
        return sqliteDB().update(TABLE_NAME_MAIL_LIST, c, " userId = ?", new String[] { userId });
    }

    public long updateConnetStatus(MailListBean mb) {
        ContentValues c = new ContentValues();
        c.put(MailListSQLManager.connectStatus, mb.getConnectStatus());
        return sqliteDB().update(TABLE_NAME_MAIL_LIST, c, " userId = ?", new String[] { mb.getUserId() });
    }

    /**
     * insertOrThrow throws SQLException when the insert fails. It does not return -1 the way
     * insert does in insertMailList(MailListJSON).
     */
    public long insertMailList(MailListBean m) {
        long id = 0;
        ContentValues v = getContentValues(m);
        id = sqliteDB().insertOrThrow(TABLE_NAME_MAIL_LIST, null, v);
        return id;
    }

    /**
     * Adds the member only when its userId is absent, and always sets connectStatus to 0 whatever
     * m holds. An existing member is left unchanged, and the method returns 0.
     */
    public long insertGroupMember(MailListBean m) {
        long id = 0;
        if (!getCount(new StringBuilder().append(m.getUserId()).toString())) {
            ContentValues v = getContentValues(m);
            v.remove(MailListSQLManager.connectStatus);
            v.put(MailListSQLManager.connectStatus, 0);
            id = sqliteDB().insertOrThrow(TABLE_NAME_MAIL_LIST, null, v);
        }
        return id;
    }

    /**
     * Despite the name, it answers only whether a row exists. It loads the whole first row for
     * this userId and tests the result for null.
     */
    public boolean getCount(String _userid) {
        MailListBean m = queryMailList(_userid);
        return m == null ? false : true;
    }

    /**
     * Returns the first row with this userId as a bean, or null when no row exists or reading the
     * cursor throws. An error inside rawQuery itself still reaches the caller, because rawQuery
     * runs before the try.
     */
    public MailListBean queryMailList(String _userId) {
        String sql = "select * from " + TABLE_NAME_MAIL_LIST + " where " + userId + " =?";
        Cursor cursor = sqliteDB().rawQuery(sql, new String[] { _userId });
        try {
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    return getMailListBean(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Works like queryMailList but matches on voipId, returning the first such row or null.
     */
    public MailListBean queryMailListByVoipId(String _voipId) {
        String sql = "select * from " + TABLE_NAME_MAIL_LIST + " where " + voipId + " =?";
        Cursor cursor = sqliteDB().rawQuery(sql, new String[] { _voipId });
        try {
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    return getMailListBean(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Uses insert rather than insertOrThrow, so a failure shows up as -1, either from insert or
     * from the catch. getContentValues runs before the try, so a null getUser() throws to the
     * caller.
     */
    public long insertMailList(MailListJSON m) {
        long id = -1;
        ContentValues v = getContentValues(m);
        if (v.size() != 0) {
            try {
                id = sqliteDB().insert(TABLE_NAME_MAIL_LIST, null, v);
            } catch (Exception e) {
                LogUtil.e(TAG, "insert setting error = " + e.getMessage());
            }
        }
        return id;
    }

    /**
     * userId is removed from the values so the key column is not rewritten; the row is still found
     * by that userId in the WHERE clause. The result is the number of rows updated, or -1 on
     * error.
     */
    public long updateMailList(MailListJSON m) {
        long id = -1;
        ContentValues v = getContentValues(m);
        if (v.size() != 0) {
            v.remove(userId);
            try {
                id = sqliteDB().update(TABLE_NAME_MAIL_LIST, v, " userId = ?", new String[] { m.getUser().getUserId() });
            } catch (Exception e) {
                LogUtil.e(TAG, "insert setting error = " + e.getMessage());
            }
        }
        return id;
    }

    /**
     * Unlike the JSON overload, this method checks that the row exists and otherwise falls back to
     * insertMailList(m). That insert builds fresh values, so the new row still gets its userId
     * even though it was removed from v.
     */
    public long updateMailList(MailListBean m) {
        long id = -1;
        Cursor cursor = null;
        ContentValues v = getContentValues(m);
        try {
            if (v.size() != 0) {
                v.remove(userId);
                // This existence check repeats the one that insertOrUpdateMailList already made
                // through getCount. Here it decides between update and insert in case the row has
                // changed since then.
                cursor = sqliteDB().query(TABLE_NAME_MAIL_LIST, null, userId + "=?", new String[] { m.getUserId() }, null, null, null);

                if (cursor != null && cursor.getCount() != 0) {
                    id = sqliteDB().update(TABLE_NAME_MAIL_LIST, v, " userId = ?", new String[] { m.getUserId() });
                } else {
                    id = insertMailList(m);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "insert setting error = " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // v is a local map, so clearing it only empties it after the update or insert has used
            // it.
            if (v != null) {
                v.clear();
            }
        }
        return id;
    }

    /**
     * The doctor columns are added only when getDoctor() is non-null. An update without a doctor
     * leaves the stored doctor columns as they were, and an insert without one leaves them at the
     * table defaults.
     */
    public ContentValues getContentValues(MailListJSON m) {
        ContentValues v = new ContentValues();

        v.put(userId, m.getUser().getUserId());
        v.put(userName, m.getUser().getUserName());
        v.put(sex, m.getUser().getSex());
        v.put(birthday, m.getUser().getBirthday());
        v.put(phone, m.getUser().getPhone());
        v.put(voipId, m.getUser().getVoipId());
        v.put(photo, m.getUser().getPhoto());
        v.put(accountId, m.getUser().getAccountId());
        v.put(address, m.getUser().getAddress());
        v.put(idCard, m.getUser().getIdCard());
        v.put(idPhoto, m.getUser().getIdPhoto());
        v.put(idStatus, m.getUser().getIdStatus());
        v.put(identity, m.getUser().getIdentity());
        v.put(agreed, m.getUser().getAgreed());
        v.put(caseId, m.getUser().getCaseId());
        v.put(doctorAuthId, m.getUser().getDoctorAuthId());
        if (m.getDoctor() != null) {
            v.put(hospital, m.getDoctor().getHospital());
            v.put(department, m.getDoctor().getDepartment());
            v.put(skills, m.getDoctor().getSkills());
            v.put(duty, m.getDoctor().getDuty());
            v.put(qrCode, m.getDoctor().getQrCode());
            v.put(auditeStatus, m.getDoctor().getAuditeStatus());
            v.put(online, m.getDoctor().getOnline());
            v.put(commentLevel, m.getDoctor().getCommentLevel());
        }
        v.put(connectStatus, m.getConnectStatus());
        return v;
    }

    /**
     * Writes every column. A null field becomes SQL NULL, which getString later reads back as
     * null.
     */
    public ContentValues getContentValues(MailListBean m) {
        ContentValues v = new ContentValues();

        v.put(userId, m.getUserId());
        v.put(userName, m.getUserName());
        v.put(sex, m.getSex());
        v.put(birthday, m.getBirthday());
        v.put(phone, m.getPhone());
        v.put(voipId, m.getVoipId());
        v.put(photo, m.getPhoto());
        v.put(accountId, m.getAccountId());
        v.put(address, m.getAddress());
        v.put(idCard, m.getIdCard());
        v.put(idPhoto, m.getIdPhoto());
        v.put(idStatus, m.getIdStatus());
        v.put(identity, m.getIdentity());
        v.put(agreed, m.getAgreed());
        v.put(caseId, m.getCaseId());
        v.put(doctorAuthId, m.getDoctorAuthId());

        v.put(hospital, m.getHospital());
        v.put(department, m.getDepartment());
        v.put(skills, m.getSkills());
        v.put(duty, m.getDuty());
        v.put(qrCode, m.getQrCode());

        v.put(auditeStatus, m.getAuditeStatus());
        v.put(online, m.getOnline());
        v.put(commentLevel, m.getCommentLevel());

        v.put(connectStatus, m.getConnectStatus());

        return v;
    }

    /**
     * 根据voipId删除通讯录中的联系人
     * 
     * @param _voipId
     */
    public void deleteContactByVoip(String _voipId) {
        // Deletes every row with this voipId, not just the first one.
        sqliteDB().delete(TABLE_NAME_MAIL_LIST, MailListSQLManager.voipId + "=?", new String[] { _voipId });
    }

    /**
     * 通过关键字搜索
     * 
     * @param key
     */
    public ArrayList<SearchBean> querySearchResult(String key) {
        // Returns contact matches first, then chat-message matches ordered newest first, with each
        // item marked by its catalogue label. A null or empty key returns an empty list without
        // running any query.
        Cursor people_cursor = null;
        Cursor session_cursor = null;
        ArrayList<SearchBean> fl = new ArrayList<SearchBean>();
        if (!TextUtils.isEmpty(key)) {
            try {
                // Wrapping the key gives a substring match: for example, "138" matches the phone
                // "13800001111". Any % or _ inside the key also acts as a LIKE wildcard.
                String likeKey = "%" + key + "%";
                // 搜索联系人
                String people_sql = "select * from " + TABLE_NAME_MAIL_LIST + " where ( phone like ? or " + userName + " like ?)";
                people_cursor = sqliteDB().rawQuery(people_sql, new String[] { likeKey, likeKey });
                if (people_cursor != null && people_cursor.getCount() > 0) {
                    while (people_cursor.moveToNext()) {
                        SearchBean s = new SearchBean();
                        s.setCatalogue("人员搜索");
                        // Only name, photo, voipId, phone, userId and identity are copied into
                        // each result; the other contact columns are not read.
                        int nameIndex = people_cursor.getColumnIndex(MailListSQLManager.userName);
                        s.setName(people_cursor.getString(nameIndex));
                        int photoIndex = people_cursor.getColumnIndex(MailListSQLManager.photo);
                        s.setPhoto(people_cursor.getString(photoIndex));
                        int voipidIndex = people_cursor.getColumnIndex(MailListSQLManager.voipId);
                        s.setVoipId(people_cursor.getString(voipidIndex));
                        int phoneIndex = people_cursor.getColumnIndex(MailListSQLManager.phone);
                        s.setPhone(people_cursor.getString(phoneIndex));
                        int userIdIndex = people_cursor.getColumnIndex(MailListSQLManager.userId);
                        s.setUserId(people_cursor.getString(userIdIndex));
                        int identityIndex = people_cursor.getColumnIndex(MailListSQLManager.identity);
                        // identity is written as an integer but read here as text, so a stored 2
                        // becomes "2".
                        s.setIdentity(people_cursor.getString(identityIndex));
                        fl.add(s);
                    }
                }

                // 搜索消息内容
                String session_sql = "select * from im_message where  (BODY LIKE ? and  MSG_TYPE ='1') ORDER BY DATE_CREATE DESC";
                // Only messages with MSG_TYPE '1' whose BODY contains the key are searched, and
                // DATE_CREATE DESC puts the newest first.
                session_cursor = sqliteDB().rawQuery(session_sql, new String[] { likeKey });
                if (session_cursor != null && session_cursor.getCount() > 0) {
                    while (session_cursor.moveToNext()) {
                        SearchBean s = new SearchBean();
                        s.setCatalogue("聊天内容搜索  ");

                        int userDataIndex = session_cursor.getColumnIndex("USER_DATA");
                        String userData = session_cursor.getString(userDataIndex);

                        // contact_user comes from the message's USER_DATA string and is used as
                        // the name when SENDER_NAME is null or empty.
                        String contact_user = UserData.getInstance().getResultByKey(userData, "contact_user");

                        int nameIndex = session_cursor.getColumnIndex("SENDER_NAME");
                        String name = session_cursor.getString(nameIndex);
                        if (TextUtils.isEmpty(name)) {
                            name = contact_user;
                        }
                        s.setName(name);

                        int contentIndex = session_cursor.getColumnIndex("BODY");
                        s.setContent(session_cursor.getString(contentIndex));

                        int voipidIndex = session_cursor.getColumnIndex("CONTACT_ID");
                        s.setVoipId(session_cursor.getString(voipidIndex));

                        int timeIndex = session_cursor.getColumnIndex("DATE_CREATE");
                        // DATE_CREATE is read as text and parsed. "12345" becomes 12345, but a
                        // null or non-numeric value makes Long.valueOf throw, and the current time
                        // is used instead.
                        try {
                            s.setTime(Long.valueOf(session_cursor.getString(timeIndex)));
                        } catch (Exception e) {
                            s.setTime(System.currentTimeMillis());
                        }

                        fl.add(s);
                    }
                }
                return fl;
            } catch (Exception e2) {
                e2.printStackTrace();
            } finally {
                // Both cursors are closed here whether the search finished or failed.
                if (people_cursor != null) {
                    people_cursor.close();
                }
                if (session_cursor != null) {
                    session_cursor.close();
                }
            }
        }
        return fl;

    }
}
