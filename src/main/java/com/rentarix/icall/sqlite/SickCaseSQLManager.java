/*
 * Keeps patient case records and their images in two tables of the SQLCipher database returned by
 * the inherited sqliteDB(). sick_case holds one row per case, and sick_case_img holds one row per
 * image, keyed by case_id and user_id. A full refresh goes through insertAllSickCase, which wipes
 * both tables and then inserts every case and its photos inside one transaction. Image rows carry
 * an original download_url, an optional replacement new_download_url and a local_path; the update
 * methods fill these in and querySickCaseImg reads them back, preferring the replacement. Write
 * methods rethrow failures as unchecked SQLException, while querySickCase and querySickCaseImg
 * catch errors and return null or the rows read so far.
 */
package com.rentarix.icall.sqlite;

import android.content.ContentValues;
import android.text.TextUtils;

import com.rentarix.icall.sickcase.model.SickCaseBean;
import com.rentarix.icall.sickcase.model.SickImgBean;
import com.rentarix.icall.sickcase.util.SickCaseFileUtil;

import java.io.File;
import java.util.ArrayList;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * 患者病例数据库管理类
 */
public class SickCaseSQLManager extends AbstractSQLManager {
	
	// 病历表
	public static final String TABLE_SICK_CASE_NAME = "sick_case";
	
	/**
	 * Image table. All lookups here match rows on case_id and user_id, except updateSickImagePath,
	 * which uses case_id and the URL only.
	 */
	public static final String TABLE_SICK_CASE_IMG_NAME = "sick_case_img";
	
	/**
	 * Column names. case_id and user_id appear in both tables, while title through isdelete belong
	 * to sick_case only. querySickCase reads every one of them back with getString.
	 */
	public static final String ID = "id";
	public static final String USER_ID = "user_id";
	public static final String CASE_ID = "case_id";
	public static final String TITLE = "title";
	public static final String DESCRIPTION = "description";
	public static final String CREATE_TIME = "create_time";
	public static final String UPDATE_TIME = "update_time";
	public static final String DELETE_STATE = "isdelete";
	
	/** 病历图片表字段 */
	/** 图片与病历的关系 */
	public static final String IMAGE_STATE = "state";
	/** 原远程连接 */
	public static final String DOWN_LOAD_URL = "download_url";
	/** 修改后的远程连接 */
	public static final String NEW_DOWN_LOAD_URL = "new_download_url";
	/** 本地连接 */
	public static final String LOCAL_PATH = "local_path";
	
	/**
	 * Created on the first getInstance call and returned unchanged on every later call.
	 */
	private static SickCaseSQLManager instance;
	
	private SickCaseSQLManager(){}
	
	public static SickCaseSQLManager getInstance() {
		if (instance == null) {
			instance = new SickCaseSQLManager();
		}
		return instance;
	}
	
	@Override
	protected void createTable(SQLiteDatabase db) {
	}
	
	/**
	 * 删除病历数据
	 */
	public void deleteAllSickCase() {
		// Each table is cleared in its own try block, so a failure on sick_case still lets
		// sick_case_img be cleared. Errors are printed and never thrown to the caller.
		try {
			sqliteDB().delete(TABLE_SICK_CASE_NAME, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			sqliteDB().delete(TABLE_SICK_CASE_IMG_NAME, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加病例信息
	 * @param sickCases
	 * @throws SQLException
	 */
	public void insertAllSickCase(final ArrayList<SickCaseBean> sickCases) {
		// The wipe runs before the transaction begins, so it is not rolled back if a later insert
		// fails. A failed batch therefore leaves the tables without the old rows as well as the
		// new ones.
		deleteAllSickCase();
		try {
			sqliteDB().beginTransaction();
			for (SickCaseBean sick : sickCases) {
				insertSickCase(sick);
			}
			// Marking success is what makes endTransaction commit. If any insertSickCase throws,
			// this line is skipped and endTransaction rolls back every row inserted in this batch,
			// image rows included.
			sqliteDB().setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			// Callers receive an SQLException that carries only the message of the caught
			// exception, not its type.
			SQLException sql = new SQLException(e.getMessage());
			throw sql;
		} finally {
			sqliteDB().endTransaction();
		}
	}
	
	/**
	 * @param sick
	 * @throws SQLException
	 */
	public void insertSickCase(SickCaseBean sick) {
		// A null case, or one without a case id, is rejected before anything is written. Inside
		// insertAllSickCase this fails the whole batch.
		if (sick == null || TextUtils.isEmpty(sick.getCaseId())) {
			SQLException s = new SQLException("[insertSickCase] The inserted data is empty  ");
			throw s;
		}
		ContentValues conValues = null;
		try {
			conValues = new ContentValues();
			conValues.put(CASE_ID, sick.getCaseId());
			conValues.put(USER_ID, sick.getUserId());
			conValues.put(TITLE, sick.getTitle());
			conValues.put(DESCRIPTION, sick.getDescription());
			conValues.put(CREATE_TIME, sick.getCreatTime());
			conValues.put(UPDATE_TIME, sick.getUpdateTime());
			conValues.put(DELETE_STATE, sick.getIsdelete());
			// Photos are written before the case row itself. A photo with an empty URL throws, and
			// the case row is then not inserted either; outside a transaction, any photos already
			// inserted stay in the table.
			if (sick.getPhotos() != null) {
				for (SickImgBean img : sick.getPhotos()) {
					insertSickCaseImgae(img);
				}
			}
			sqliteDB().insert(TABLE_SICK_CASE_NAME, null, conValues);
		} catch (Exception e) {
			SQLException s = new SQLException(e.getMessage());
			throw s;
		} finally {
			if (conValues != null) {
				conValues.clear();
			}
		}
	}
	
	/**
	 * 添加病例图片
	 * @param img
	 */
	public void insertSickCaseImgae(SickImgBean img) {
		
		// An image needs a non-empty URL. Its case and user ids come from the image bean itself,
		// not from the enclosing case.
		if (img == null || TextUtils.isEmpty(img.getUrl())) {
			SQLException s = new SQLException("[insertSickCaseImgae] The inserted data is empty  ");
			throw s;
		}
		ContentValues conValues = null;
		try {
			conValues = new ContentValues();
			conValues.put(CASE_ID, img.getCaseId());
			conValues.put(USER_ID, img.getUserId());
			conValues.put(DOWN_LOAD_URL, img.getUrl());
			conValues.put(LOCAL_PATH, img.getPath());
			// New images start with an empty-string state, which querySickCaseImg returns as it
			// is.
			conValues.put(IMAGE_STATE, "");
			sqliteDB().insert(TABLE_SICK_CASE_IMG_NAME, null, conValues);
		} catch (Exception e) {
			SQLException s = new SQLException(e.getMessage());
			throw s;
		} finally {
			if (conValues != null) {
				conValues.clear();
			}
		}
	}
	
	/**
	 * 删除病例图片
	 * @param userId
	 * @param caseId
	 * @param url
	 */
	public void deleteSickCaseImage(String userId,String caseId, String url) {
		try {
			// Matches on the original download_url only, so a row whose link was replaced through
			// new_download_url is still found by its first URL.
			sqliteDB().delete(TABLE_SICK_CASE_IMG_NAME,CASE_ID+" = ? and "+USER_ID+" =? and "+DOWN_LOAD_URL+" =?",new String[]{caseId,userId,url});
		} catch (Exception e) {
			SQLException s = new SQLException(e.getMessage());
			throw s;
		}
	}
	
	/**
	 * 更新病例图片的远程链接
	 * @param userId
	 * @param caseId
	 * @param oldUrl
	 * @param newUrl
	 * @param oldPath
	 * @param newPath
	 */
	public void updateSickCaseImage(String userId,String caseId,String oldUrl,String newUrl,String oldPath, String newPath){
		try {
			// Both old values empty is the only case that throws here; the exception is rewrapped
			// as SQLException by the catch below.
			if(TextUtils.isEmpty(oldUrl) && TextUtils.isEmpty(oldPath)){
				throw new Exception("[updateSickCaseImage] both "+" oldUrl and localPath  are null");
			}
			ContentValues value = new ContentValues();
			// new_download_url is set only when both the new and the old URL are non-empty.
			// Otherwise value stays empty and no update runs; for example, oldUrl "" with a valid
			// oldPath returns without a change or an error.
			if(!TextUtils.isEmpty(newUrl) && !TextUtils.isEmpty(oldUrl)){
				value.put(NEW_DOWN_LOAD_URL, newUrl);
			}
			
			// The WHERE clause needs case, user, original URL and local path all to match, so a
			// row whose path differs from oldPath is left as it is.
			if(value.size() != 0){
				//更新数据库
				sqliteDB().update(TABLE_SICK_CASE_IMG_NAME,value,CASE_ID + " = ? and "+USER_ID+" =? and "+DOWN_LOAD_URL+" =? and "+LOCAL_PATH +" = ?", 
						new String[]{caseId,userId,oldUrl,oldPath});
			}
		} catch (Exception e) {
			SQLException s = new SQLException(e.getMessage());
			throw s;
		}
	}
	
	/**
	 * 更新本地的本地连接
	 * @param caseId
	 * @param url
	 * @param localPath
	 */
	public void updateSickImagePath(String caseId,String url,String localPath){
		try {
			// An empty caseId makes the method return silently. Only a non-empty one reaches the
			// check below, which throws if the URL or the path is empty.
			if(!TextUtils.isEmpty(caseId)){
				if(TextUtils.isEmpty(url) || TextUtils.isEmpty(localPath) ){
					throw new Exception("[updateSickImagePath] url or path "+" is null");
				}
				ContentValues value = new ContentValues();
				value.put(LOCAL_PATH, localPath);
				
				// The URL is matched against both the original and the replacement column, so the
				// path can be set with whichever link the caller holds. user_id is not part of the
				// match, so matching rows of any user for that case are updated.
				if(value.size() != 0){
					//更新数据库
					sqliteDB().update(TABLE_SICK_CASE_IMG_NAME,value,CASE_ID + " = ?  and ("+DOWN_LOAD_URL+" =? or "+NEW_DOWN_LOAD_URL+"=?)", 
							new String[]{caseId,url,url});
				}
			}
		} catch (Exception e) {
			SQLException s = new SQLException(e.getMessage());
			throw s;
		}
	}
	/**
	 * 更新数据库中的链接
	 * 
	 * @param caseId
	 * @param userId
	 * @param oldUrl
	 * @param newUrl
	 * @param localPath
	 */
	public void updateSickCaseUrl(String caseId,String userId,String oldUrl,String newUrl,String localPath){
		try {
			// Both URLs must be non-empty. newUrl goes into new_download_url while download_url
			// keeps oldUrl, and that pairing is what querySickCaseChangeImages later reports.
			if(TextUtils.isEmpty(oldUrl) || TextUtils.isEmpty(newUrl) ){
				throw new Exception("[updateSickCaseUrl] oldUrl or newUrl "+" is null");
			}
			ContentValues value = new ContentValues();
			value.put(NEW_DOWN_LOAD_URL, newUrl);
			
			// An empty localPath leaves the stored path untouched rather than clearing it.
			if(!TextUtils.isEmpty(localPath)){
				value.put(LOCAL_PATH, localPath);
			}
			
			// Rows are found by the original URL only. Calling this twice with different newUrl
			// values overwrites the replacement; it does not chain from it.
			if(value.size() != 0){
				//更新数据库
				sqliteDB().update(TABLE_SICK_CASE_IMG_NAME,value,CASE_ID + " = ?  and  "+DOWN_LOAD_URL+" =? and "+USER_ID+" = ?", 
						new String[]{caseId,oldUrl,userId});
			}
		} catch (Exception e) {
			SQLException s = new SQLException(e.getMessage());
			throw s;
		}
	}
	/**插入更新链接记录
	 * @param caseId
	 * @param userId
	 * @param url
	 * @param localPath
	 */
	public void insertSickCaseUrl(String caseId,String userId,String url,String localPath){
		try {
			// Case id, user id and URL are all required. Unlike insertSickCaseImgae, this method
			// does not write the state column.
			if(TextUtils.isEmpty(caseId) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(url) ){
				throw new Exception("[insertSickCaseUrl] urll "+" is null");
			}
			ContentValues value = new ContentValues();
			value.put(CASE_ID, caseId);
			value.put(USER_ID, userId);
			value.put(DOWN_LOAD_URL, url);
			
			if(!TextUtils.isEmpty(localPath)){
				value.put(LOCAL_PATH, localPath);
			}
			
			if(value.size() != 0){
				//插入数据库
				sqliteDB().insert(TABLE_SICK_CASE_IMG_NAME, null, value);
			}
		} catch (Exception e) {
			SQLException s = new SQLException(e.getMessage());
			throw s;
		}
	}
	
	/**
	 * 查询病历修改前、后的图片链接
	 * 
	 * @param caseId 病历Id
	 * @param userId 用户Id
	 * @return
	 */
	public String[] querySickCaseChangeImages(String caseId,String userId) {
		
		// Slot 0 collects replacement URLs and slot 1 the matching original URLs, each followed by
		// a comma. A slot stays null when no row has a replacement. Example: rows (a, new b) and
		// (c, no new) give {"b,", "a,"}.
		String[] newAndOldUrls = new String[2];
		
		String querySql = "select * from " + TABLE_SICK_CASE_IMG_NAME + " where "
		+CASE_ID + " = ? and "+USER_ID+" = ?";
		Cursor cursor = sqliteDB().rawQuery(querySql,
				new String[] { caseId,userId });
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				int newColumnIndex = cursor.getColumnIndex(NEW_DOWN_LOAD_URL);
				int oldColumnIndex = cursor.getColumnIndex(DOWN_LOAD_URL);
				
				String newDownloadUrl2 = cursor.getString(newColumnIndex);
				String oldDownloadUrl2 = cursor.getString(oldColumnIndex);
				
				// Rows without a replacement are skipped for both slots, which keeps the two lists
				// aligned position by position.
				if (!TextUtils.isEmpty(newDownloadUrl2)) {
					newAndOldUrls[0] = (newAndOldUrls[0] == null ? "" : newAndOldUrls[0])+newDownloadUrl2+",";
					newAndOldUrls[1] = (newAndOldUrls[1] == null ? "" : newAndOldUrls[1])+oldDownloadUrl2+",";
				}
			}
		}
		return newAndOldUrls;
	}
	
	/**
	 * 查询病历图片
	 * @param userId 用户Id
	 * @param caseId 病历Id
	 * @return
	 */
	public ArrayList<SickImgBean> querySickCaseImg(String userId,String caseId){
		ArrayList<SickImgBean> images = new ArrayList<SickImgBean>();
		Cursor cursor = null;
		try {
			cursor = sqliteDB().query(TABLE_SICK_CASE_IMG_NAME, null, USER_ID+" = ? and  "+ CASE_ID+" = ?", new String[]{userId,caseId}, null, null, null);
			if(cursor != null && cursor.getCount() > 0){
				while (cursor.moveToNext()) {
					SickImgBean img = new SickImgBean();
					
					int caseIdindex = cursor.getColumnIndex(CASE_ID);
					int userIdindex = cursor.getColumnIndex(USER_ID);
					int urlindex = cursor.getColumnIndex(DOWN_LOAD_URL);
					int newUrlindex = cursor.getColumnIndex(NEW_DOWN_LOAD_URL);
					int pathindex = cursor.getColumnIndex(LOCAL_PATH);
					int stateindex = cursor.getColumnIndex(IMAGE_STATE);
					
					img.setUserId(cursor.getString(userIdindex));
					img.setCaseId(cursor.getString(caseIdindex));
					// The replacement URL wins when present, so callers see the newest remote link
					// in url and cannot tell from the bean whether it was replaced.
					img.setUrl(TextUtils.isEmpty(cursor.getString(newUrlindex))?cursor.getString(urlindex):cursor.getString(newUrlindex));
					img.setPath(cursor.getString(pathindex));
					img.setState(cursor.getString(stateindex));
					images.add(img);
				}
			}
		} catch (Exception e) {
			// Any failure is printed, and the images read up to that point are returned.
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return images;
	}
	
	/**
	 * 查询病历
	 * @param userId 用户Id
	 * @param scaseId 病历Id
	 * @return 没有记录时返回null
	 */
	public SickCaseBean querySickCase(String userId,String scaseId){
		Cursor cursor = null;
		try {
			cursor = sqliteDB().query(TABLE_SICK_CASE_NAME, null, USER_ID+" = ? and   "+ CASE_ID+" = ?", new String[]{userId,scaseId}, null, null, null);
			// One bean is reused across all matching rows, so with several rows the last one's
			// values win. Its photos are reloaded by a separate query on the same user and case.
			SickCaseBean sick = new SickCaseBean();
			if(cursor != null && cursor.getCount() > 0){
				while (cursor.moveToNext()) {
					int caseIdindex = cursor.getColumnIndex(CASE_ID);
					int userIdindex = cursor.getColumnIndex(USER_ID);
					int titleIdindex = cursor.getColumnIndex(TITLE);
					int descriptionIdindex = cursor.getColumnIndex(DESCRIPTION);
					int createTimeIndex = cursor.getColumnIndex(CREATE_TIME);
					int updateTimeIndex = cursor.getColumnIndex(UPDATE_TIME);
					int deletedIdindex = cursor.getColumnIndex(DELETE_STATE);

					sick.setUserId(cursor.getString(userIdindex));
					sick.setCaseId(cursor.getString(caseIdindex));
					sick.setTitle(cursor.getString(titleIdindex));
					sick.setDescription(cursor.getString(descriptionIdindex));
					sick.setCreatTime(cursor.getString(createTimeIndex));
					sick.setUpdateTime(cursor.getString(updateTimeIndex));
					sick.setIsdelete(cursor.getString(deletedIdindex));
					
					sick.setPhotos(querySickCaseImg(userId,scaseId));
				}
				return sick;
			}
			// Returns null both when no row matches and, through the catch, on any query error, so
			// a null result alone does not tell the two apart.
			return null;
		} catch (Exception e) {
			return null;
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
	}
	
	/**
	 * 查询临时病历
	 * @return
	 */
	public ArrayList<SickImgBean> queryTempSickCase() {
		ArrayList<SickImgBean> images = new ArrayList<SickImgBean>();
		// Temp cases are entries in the directory given by SickCaseFileUtil.getTmpSickPath(). Each
		// entry, file or subdirectory, becomes a bean that holds only its absolute path.
		File f = new File(SickCaseFileUtil.getTmpSickPath());
		if (f.exists()) {
			File[] filesCase = f.listFiles();
			// listFiles returns null when the path is not a directory or cannot be read; in that
			// case the result is an empty list.
			if (filesCase != null) {
				for (File files : filesCase) {	//新增病例
					SickImgBean sickImage = new SickImgBean();
					sickImage.setPath(files.getAbsolutePath());
					images.add(sickImage);
				}
			}
		}
		return images;
	}
	
	/**
	 * 查询临时病历数量
	 * @return
	 */
	public int queryTempSickCaseNum() {
		int tempSickCaseNum = 0;
		File f = new File(SickCaseFileUtil.getTmpSickPath());
		if (f.exists()) {
			// Counts every entry in the same directory, so it equals the size of
			// queryTempSickCase's list while the directory is unchanged. The count is 0 when the
			// directory is missing or unreadable.
			String[] filesCaseList = f.list();
			if(filesCaseList != null){
				tempSickCaseNum = filesCaseList.length;
			}
		}
		return tempSickCaseNum;
	}
}
