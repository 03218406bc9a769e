/*
 * Stores and reads consultation member records in the SQLCipher table named by
 * TABLE_NAME_MAIL_LIST, using the database handle that sqliteDB() supplies. Writes go through
 * getContentValues, which maps each MemberInfo field to the column constant of the same name, and
 * reads go through getMemberInfo, which maps a cursor row back the same way. The upsert methods
 * first look a record up by vipId with queryMemberInfo(String) and then insert or update it, so
 * vipId works as the record key. Query methods close their cursor in finally and return null, not
 * an empty list, when nothing matches or reading fails.
 */
package com.rentarix.icall.sqlite;

import android.content.ContentValues;

import com.rentarix.icall.consult.bean.MemberInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/***************************************************************************
* 功能:  会员信息
*****************************************************************************/
public class MemberSQLManager extends AbstractSQLManager {
	/**
	 * Lazily created by the first getInstance call and reused after that.
	 */
	private static MemberSQLManager mInstance;
	public static final String TABLE_NAME_MAIL_LIST = "member";
	/**
	 * Each constant below is both a column name in SQL strings and a key in ContentValues, so
	 * renaming one changes the schema the code expects.
	 */
	public static final String id = "id";
	public static final String vipId = "vipId";

	public static final String doctorId = "doctorId";
	public static final String doctorName = "doctorName";
	public static final String doctorPhoto = "doctorPhoto";
	public static final String doctorVoip = "doctorVoip";
	public static final String doctorPhone = "doctorPhone";

	public static final String sickId = "sickId";
	public static final String sickName = "sickName";
	public static final String sickPhoto = "sickPhoto";
	public static final String sickVoip = "sickVoip";
	public static final String sickPhone = "sickPhone";

	public static final String serviceId = "serviceId";
	public static final String serviceName = "serviceName";
	public static final String description = "description";
	public static final String price = "price";
	public static final String longTime = "longTime";//咨询时长
	public static final String status = "status";
	public static final String startTime = "startTime";
	public static final String endTime = "endTime";
	public static final String otherIdentity = "otherIdentity";

	private MemberSQLManager() {
	}

	public static MemberSQLManager getInstance() {
		if (null == mInstance) {
			mInstance = new MemberSQLManager();
		}
		return mInstance;
	}

	@Override
	protected void createTable(SQLiteDatabase db) {
	}

	/**
	 * 清空会员表
	 */
	public void cleanMemberTable() {
		sqliteDB().execSQL("DELETE FROM "+TABLE_NAME_MAIL_LIST);
	}
	
	/**
	 * Each slot of the result lines up with the same index of the input: an insert stores the new
	 * row id and an update stores the number of rows changed. For example, if the first of two
	 * members already exists and the second does not, the result is {1, newRowId}, assuming one
	 * stored row per vipId. A null or empty list gives null.
	 */
	public long[] insertOrUpdateMemberInfos(List<MemberInfo> memberList) {
		long[] resultV = null;
		if (memberList != null && memberList.size()>0) {
			resultV = new long[memberList.size()];
			for (int i = 0; i < memberList.size(); i++) {
				MemberInfo member = queryMemberInfo(memberList.get(i).getVipId());
				
				if (member == null) {
					resultV[i] = insertMemberInfo(memberList.get(i));
				}else {
					resultV[i] = updateMemberData(memberList.get(i));
				}
			}
		}
		return resultV;
	}
	
	
	/**
	 * Returns 0 for a null member; otherwise it returns the row id of an insert or the count of
	 * rows changed by an update, as in the list version.
	 */
	public long insertOrUpdateMemberInfo(MemberInfo memberInfo) {
		long resultV = 0;
		
		if (memberInfo != null) {
			MemberInfo member = queryMemberInfo(memberInfo.getVipId());
			if (member == null) {
				resultV = insertMemberInfo(memberInfo);
			}else {
				resultV = updateMemberData(memberInfo);
			}
		}
		return resultV;
	}
	
	/**
	 * 添加成员信息
	 * @param member
	 */
	private long insertMemberInfo(MemberInfo member){
			ContentValues initialValues = getContentValues(member);
			// insertOrThrow throws on a failed insert, so the exception reaches the upsert callers
			// instead of coming back as -1.
			return sqliteDB().insertOrThrow(TABLE_NAME_MAIL_LIST, null, initialValues);
	}
	
	/**
	 * Behaves like insertOrUpdateMemberInfos: for each member it updates the rows with that vipId
	 * or inserts a new row, and it returns null for a null or empty list.
	 */
	public long[] updateMemberDatas(List<MemberInfo> memberList) {
		long[] resultFlag = null;
		if (memberList != null && memberList.size()>0) {
			resultFlag = new long[memberList.size()];
			for (int i = 0; i < memberList.size(); i++) {
				MemberInfo query = queryMemberInfo(memberList.get(i).getVipId());
				if (query != null) {
					resultFlag[i] = updateMemberData(memberList.get(i));
				}else {
					resultFlag[i] = insertMemberInfo(memberList.get(i));
				}
			}
		}else {
			return null;
		}
		if (resultFlag != null && resultFlag.length>0) {
			return resultFlag;
		}else {
			return null;
		}
	}
	
	/**
	 * Overwrites every column, vipId included, on all rows whose vipId matches, and returns how
	 * many rows changed (0 when none match).
	 */
	public long updateMemberData(MemberInfo memberData) {
		String where =" vipId = ? ";
		ContentValues valuse = getContentValues(memberData);
		return sqliteDB().update(TABLE_NAME_MAIL_LIST, valuse, where, new String[]{memberData.getVipId()});
	}
	
	/**
	 * Changes only the status column, leaving the other fields as stored. It returns the number of
	 * rows updated.
	 */
	public long updateMemberStatus(String vipId,String state){
		ContentValues values = new ContentValues();
		values.put(status, state);
		return sqliteDB().update(TABLE_NAME_MAIL_LIST, values, " vipId = ? ", new String[]{vipId});
	}
	
	//更新会员状态
	public void updateMemberStatus(HashMap<String, String> infoList){
		// Each entry runs its own UPDATE, one vipId to its new status. A null map throws
		// NullPointerException here.
		Set<String> vipIds = infoList.keySet();
		for(String vipId:vipIds){
			String _vipStatus = infoList.get(vipId);
			updateMemberStatus(vipId, _vipStatus);
		}
	}
	/**
	 * 查询是否已经有此会员
	 * @param currId
	 * @param memberId
	 * @param state
	 * @return
	 */
	public boolean isMemberInfo(String currId , String memberId,String state){
		boolean result = Boolean.FALSE;
		// All three conditions must match in one row: currId is compared with doctorId and
		// memberId with sickId, so swapping the two ids gives a different answer.
		String sql = "select * from "+TABLE_NAME_MAIL_LIST+" where "+doctorId+"=? and "+sickId+"=? and "+status+"=?";
		Cursor cursor = sqliteDB().rawQuery(sql, new String[]{currId,memberId,state});
		if(cursor!=null){
			try {
				int count = cursor.getCount();
				if(count>0){
					result = Boolean.TRUE;
				}else{
					result = Boolean.FALSE;
				}
			} catch (Exception e) {
				result = Boolean.FALSE;
				e.printStackTrace();
			}finally{
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return result;
	}
	
	/**
	 * 查询当前用户作为医生或患者、指定状态的会员信息
	 * @param id
	 * @param state
	 * @return
	 */
	public List<MemberInfo> queryDoctorOrPatientMemberInfos(String id,String state){
		// Matches rows where the id is on either side, doctor or patient, which is why the id is
		// bound twice.
		String sql = "select * from "+TABLE_NAME_MAIL_LIST+" where (doctorId=? or sickId=?) and status=?";
		Cursor cursor = sqliteDB().rawQuery(sql, new String[]{id,id,state});
		if(cursor!=null){
			try {
				int count = cursor.getCount();
				if(count>0){
					List<MemberInfo> members = new ArrayList<MemberInfo>();
					while(cursor.moveToNext()){
						MemberInfo member = getMemberInfo(cursor);
						members.add(member);
					}
					return members;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}
	
	/**
	 * 查询当前用户的会员信息
	 * @param currentId
	 * @param queryType  "1"：按患者查询  其他：按医生查询
	 * @return
	 */
	public List<MemberInfo> queryMemberInfos(String currentId,String queryType){
		String sql = "";
			// A null queryType throws NullPointerException here. "1" picks the member's rows as
			// patient and keeps one row per doctorId; any other value picks rows as doctor and
			// keeps one row per sickId.
			if (queryType.equals("1")) {
				sql = " select * from (select * from "+TABLE_NAME_MAIL_LIST+" where "+sickId+" = ?  order by "+status+"  ) group by "+doctorId ;
			}else {
				sql = " select * from ( select * from "+TABLE_NAME_MAIL_LIST+" where "+doctorId+" = ?   order by "+status+" ) group by "+sickId;
			}
		
		// This list is returned only when rows were found; an empty result still gives null.
		List<MemberInfo> members = new ArrayList<MemberInfo>();
		Cursor memeberCursor = sqliteDB().rawQuery(sql, new String[]{String.valueOf(currentId)});
		if (memeberCursor != null) {
			try {
				int count = memeberCursor.getCount();
				if (count>0) {
					while(memeberCursor.moveToNext()){
						MemberInfo member = getMemberInfo(memeberCursor);
						members.add(member);
					}
					return members;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (memeberCursor != null) {
					memeberCursor.close();
				}
			}
		}
		return null;
	}
	
	
	/**
	 * 查询当前用户的第一条会员信息
	 * @param currentId
	 * @param type  0：按医生查询  其他：按患者查询
	 * @return
	 */
	public MemberInfo queryMemberInfo(String currentId,int type){
		String sql = "";
		// Type 0 filters on doctorId and any other value filters on sickId. The first row in
		// cursor order is returned, and no ORDER BY is given.
		if(type == 0){
			sql = sql+" where "+doctorId+" = ?"; 
		}else{
			sql = sql+" where "+sickId+" = ?";
		}
		sql = "select * from "+TABLE_NAME_MAIL_LIST+sql;
		MemberInfo member = null;
		Cursor cursor = sqliteDB().rawQuery(sql, new String[]{String.valueOf(currentId)});
		if(cursor!=null){
			try {
				int count = cursor.getCount();
				if(count>0){
					if(cursor.moveToFirst()){
						member = getMemberInfo(cursor);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return member;
	}
	
	/**
	 * 查询是否有vipId的会员信息
	 * @param vipId
	 * @return
	 */
	public MemberInfo queryMemberInfo(String vipId){
		// Used by the upsert methods to decide between insert and update. Only the first matching
		// row is read.
		String sql = "select * from "+TABLE_NAME_MAIL_LIST+" where "+MemberSQLManager.vipId+"=?";
		Cursor cursor = sqliteDB().rawQuery(sql, new String[]{vipId});
		if(cursor!=null){
			try {
				int count = cursor.getCount();
				if(count>0){
					if(cursor.moveToFirst()){
						return getMemberInfo(cursor);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}
	
	/**
	 * 得到Member
	 * @param cursor
	 * @return
	 */
	private MemberInfo getMemberInfo(Cursor cursor){
		MemberInfo info = new MemberInfo();
		info.setVipId(getString(cursor,vipId));
		info.setDoctorId(getString(cursor,doctorId));
		info.setDoctorName(getString(cursor,doctorName));
		info.setDoctorPhoto(getString(cursor,doctorPhoto));
		info.setDoctorVoip(getString(cursor, doctorVoip));
		info.setDoctorPhone(getString(cursor, doctorPhone));
		
		info.setSickId(getString(cursor, sickId));
		info.setSickName(getString(cursor, sickName));
		info.setSickPhoto(getString(cursor, sickPhoto));
		info.setSickVoip(getString(cursor, sickVoip));
		info.setSickPhone(getString(cursor, sickPhone));
		
		info.setServiceId(getString(cursor, serviceId));
		info.setServiceName(getString(cursor, serviceName));
		info.setDescription(getString(cursor, description));
		info.setPrice(cursor.getFloat(cursor.getColumnIndex(price)));
		info.setLongTime(getString(cursor, longTime));
		info.setStatus(cursor.getInt(cursor.getColumnIndex(status)));
		info.setStartTime(cursor.getLong(cursor.getColumnIndex(startTime)));
		info.setEndTime(cursor.getLong(cursor.getColumnIndex(endTime)));
		info.setOtherIdentity(cursor.getInt(cursor.getColumnIndex(otherIdentity)));
		return info;
	}
	
	/**
	 * Fills the same fields that getMemberInfo reads, so a record written and read back keeps all
	 * twenty values. A field added to one of the two methods has to be added to the other.
	 */
	public ContentValues getContentValues(MemberInfo info){
		ContentValues initialValues = new ContentValues();
		initialValues.put(vipId, info.getVipId());
		initialValues.put(doctorId, info.getDoctorId());
		initialValues.put(doctorName, info.getDoctorName());
		initialValues.put(doctorPhoto, info.getDoctorPhoto());
		initialValues.put(doctorVoip, info.getDoctorVoip());
		initialValues.put(doctorPhone, info.getDoctorPhone());
		
		initialValues.put(sickId, info.getSickId());
		initialValues.put(sickName, info.getSickName());
		initialValues.put(sickPhoto, info.getSickPhoto());
		initialValues.put(sickVoip, info.getSickVoip());
		initialValues.put(sickPhone, info.getSickPhone());
		
		initialValues.put(serviceId, info.getServiceId());
		initialValues.put(serviceName, info.getServiceName());
		initialValues.put(description, info.getDescription());
		initialValues.put(price, info.getPrice());
		initialValues.put(longTime, info.getLongTime());
		initialValues.put(status, info.getStatus());
		initialValues.put(startTime, info.getStartTime());
		initialValues.put(endTime, info.getEndTime());
		initialValues.put(otherIdentity, info.getOtherIdentity());
		return initialValues;
	}
	
	
	/**
	 * A SQL NULL is returned as null;
	 * a missing column name gives index -1 and the cursor call fails.
	 */
	public String getString(Cursor cursor,String key){
		return cursor.getString(cursor.getColumnIndex(key));
	}
}
