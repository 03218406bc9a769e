/*
 * Stores the signed-in user's profile in the encrypted "user" table as a single row and reads it
 * back. updateOrInsertUser clears the table and inserts the User mapped by getContentValues.
 * queryUserInfo reads the first row back through getUser and getString. updateUserInfo patches
 * that row in place, and isEmpty and deleteUserTable report on or clear the stored user. The
 * column-name constants are the shared keys for both writing and reading, so a renamed column must
 * change in both mappings.
 */
package com.rentarix.icall.sqlite;

import android.content.ContentValues;
import android.text.TextUtils;

import com.rentarix.icall.consult.bean.User;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * 用户表
 *
 */
public class UserSQLManager extends AbstractSQLManager {
	/**
	 * Lazily created shared instance; getInstance builds it on first use and hands back the same
	 * object afterwards.
	 */
	private static UserSQLManager instance;
	private UserSQLManager(){}
	public static UserSQLManager getInstance(){
		if(null ==instance) {
			instance =new UserSQLManager();
		}
		return instance;
	}
	
	/**
	 * The table is not created here, so its schema has to exist before any method below runs.
	 */
	@Override
	protected void createTable(SQLiteDatabase db) {
	}
	
	public static final String TABLE_NAME_USER	      	 = "user";
	public static final String userName 	         = "userName";
	public static final String idCard   	         = "idCard";
	public static final String voipId   	         = "voipId";
	public static final String sex      	         = "sex";
	public static final String birthday 	         = "birthday";
	public static final String phone    	         = "phone";
	public static final String userId   	         = "userId";
	public static final String photo    	         = "photo";
	public static final String address  	         = "address";
	public static final String idPhoto  	         = "idPhoto";
	public static final String idStatus 	         = "idStatus";
	public static final String identity       		 = "identity";
	public static final String agreed         		 = "agreed";
	public static final String accountId      		 = "accountId";
	public static final String doctorAuthId   		 = "doctorAuthId";
	public static final String card                  = "card";
	public static final String pId                  = "pId";
	public static final String pName                = "pName";
	public static final String cityId               = "cityId";
	public static final String cityName             = "cityName";
	public static final String hospital             = "hospital";
	public static final String department           = "department";
	public static final String departPhone          = "departPhone";
	public static final String dutyId               = "dutyId";
	public static final String duty                 = "duty";
	public static final String skills               = "skills";
	public static final String qrCode               = "qrCode";
	public static final String careerCard           = "careerCard";
	public static final String certifiedCard        = "certifiedCard";
	public static final String auditeStatus         = "auditeStatus";
	public static final String online               = "online";
	public static final String percent              = "percent";
	public static final String commentLevel         = "commentLevel";
	public static final String recommendId          = "recommendId";
	public static final String defaultPrice         = "defaultPrice";
	public  static final String id         = "id";

	//保存用户信息
	public long updateOrInsertUser(User user) {
		// Stays -1 when the delete or insert throws, so callers get -1 on any failure.
		Long idd = -1L;
		try {
			//只保留一个用户
			this.sqliteDB().delete(UserSQLManager.TABLE_NAME_USER, null, null);//保留一个用户
			ContentValues values = this.getContentValues(user);
			idd = this.sqliteDB().insertOrThrow(UserSQLManager.TABLE_NAME_USER, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return idd;
	}

	/**
	 * Each key written here matches a name read back in getUser. A column added to one mapping but
	 * not the other is silently lost on the round trip.
	 */
	private ContentValues getContentValues(User user) {
		ContentValues values = new ContentValues();
		values.put(accountId, user.getAccountId());
		values.put(address, user.getAddress());
		values.put(agreed, user.getAgreed());
		values.put(birthday, user.getBirthday());
		values.put(doctorAuthId, user.getDoctorAuthId());
		values.put(idCard, user.getIdCard());
		values.put(idPhoto, user.getIdPhoto());
		values.put(idStatus, user.getIdStatus());
		values.put(identity, user.getIdentity());
		values.put(phone, user.getPhone());
		values.put(photo, user.getPhoto());
		values.put(sex, user.getSex());
		values.put(UserSQLManager.userId, user.getUserId());
		values.put(userName, user.getUserName());
		values.put(voipId, user.getVoipId());
		values.put(card, user.getCard());
		values.put(pId, user.getpId());
		values.put(pName, user.getpName());
		values.put(cityId, user.getCityId());
		values.put(cityName, user.getCityName());
		values.put(hospital, user.getHospital());
		values.put(department, user.getDepartment());
		values.put(departPhone, user.getDepartPhone());
		values.put(dutyId, user.getDutyId());
		values.put(duty, user.getDuty());
		values.put(skills, user.getSkills());
		values.put(qrCode, user.getQrCode());
		values.put(careerCard, user.getCareerCard());
		values.put(certifiedCard, user.getCertifiedCard());
		values.put(auditeStatus, user.getAuditeStatus());
		values.put(online, user.getOnline());
		values.put(percent, user.getPercent());
		values.put(commentLevel, user.getCommentLevel());
		values.put(recommendId, user.getRecommendId());
		values.put(defaultPrice, user.getDefaultPrice());
		return values;
	}


	/**
	 * 查询用户信息
	 */
	public User queryUserInfo() {
		// Starts as an empty User, so the method never returns null: no rows, a failed query or an
		// exception all yield this blank object.
		User user = new User();
		Cursor cursor = null;
		try {
			String sql = "select * from user";
			cursor = this.sqliteDB().rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				// Only the first row is read, which matches updateOrInsertUser keeping a single
				// row.
				if (cursor.moveToNext()) {
					user = this.getUser(cursor);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed in finally, so it is released on both the success and the
			// exception path.
			if(null != cursor){
				cursor.close();
			}
		}
		return user;
	}
	/**用户属性*/
	private User getUser(Cursor cursor) {
		User r = new User();
		r.setUserId(getString(cursor, UserSQLManager.userId));
		r.setUserName(getString(cursor, userName));
		r.setSex(cursor.getInt(cursor.getColumnIndex(sex)));
		r.setBirthday(getString(cursor, birthday));
		r.setPhone(getString(cursor, phone));
		r.setVoipId(getString(cursor, voipId));
		r.setPhoto(getString(cursor, photo));
		r.setAccountId(getString(cursor, accountId));
		r.setAddress(getString(cursor, address));
		r.setIdCard(getString(cursor, idCard));
		r.setIdPhoto(getString(cursor, idPhoto));
		r.setIdStatus(cursor.getInt(cursor.getColumnIndex(idStatus)));
		r.setIdentity(cursor.getInt(cursor.getColumnIndex(identity)));
		r.setAgreed(cursor.getInt(cursor.getColumnIndex(agreed)));
		r.setDoctorAuthId(getString(cursor, doctorAuthId));
		r.setCard(getString(cursor, card));
		r.setpId(getString(cursor, pId));
		r.setpName(getString(cursor, pName));
		r.setCityId(getString(cursor, cityId));
		r.setCityName(getString(cursor, cityName));
		r.setHospital(getString(cursor, hospital));
		r.setDepartment(getString(cursor, department));
		r.setDepartPhone(getString(cursor, departPhone));
		r.setDutyId(getString(cursor, dutyId));
		r.setDuty(getString(cursor, duty));
		r.setSkills(getString(cursor, skills));
		r.setQrCode(getString(cursor, qrCode));
		r.setCareerCard(getString(cursor, careerCard));
		r.setCertifiedCard(getString(cursor, certifiedCard));
		r.setAuditeStatus(getString(cursor, auditeStatus));
		r.setOnline(getString(cursor,online));
		r.setPercent(getString(cursor, percent));
		r.setCommentLevel(getString(cursor, commentLevel));
		r.setDefaultPrice(getString(cursor, defaultPrice));
		r.setRecommendId(getString(cursor, recommendId));
		return r;
	}
	
	/**
	 * Turns the literal text "null" (any case, e.g. "NULL") into "". A value the cursor returns as
	 * Java null passes through unchanged, because equalsIgnoreCase(null) is false.
	 */
	public String getString(Cursor cursor,String columns){
		String str = cursor.getString(cursor.getColumnIndex(columns));
		if("null".equalsIgnoreCase(str)){
			str = "";
		}
		return  str;
	}

	/**
	 * 更新用户信息
	 */
	public void updateUserInfo(ContentValues values) {
		// A null or empty ContentValues is skipped; otherwise the null where clause updates every
		// row, which is the single stored user. Exceptions from the update are not caught here.
		if(values != null && values.size() != 0) {
			this.sqliteDB().update(UserSQLManager.TABLE_NAME_USER, values, null, null);
		}
	}
	
	/**
	 * 判断是否数据库中存在用户userId
	 * */
	public boolean isEmpty(){
		 Cursor cursor = null;
		 try {
			 cursor = this.sqliteDB().query(TABLE_NAME_USER, new String[]{UserSQLManager.userId} , null, null, null, null, null);
			 // Only the first row's userId is checked; the method returns false only when that
			 // value is non-empty.
			 if (null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()) {
				 String id=cursor.getString(cursor.getColumnIndex(UserSQLManager.userId));
				 if (TextUtils.isEmpty(id)){
					 return true;
				 }else{
					 return false;
				 }
			 }
		 } catch (Exception e) {
			 // A failed query is treated the same as having no user.
			 return true;
		 }finally{
			 // The finally block runs after the early returns too, so the cursor is closed on
			 // every path.
			 if(null != cursor){
				 cursor.close();
			 }
		 }
		 //表中没有数据
		 return true;
	}
	/**
	 * Removes all rows but keeps the table itself, so later inserts still work.
	 */
	public void deleteUserTable(){
		String sql = "delete from user";
		this.sqliteDB().execSQL(sql);
	}
}
