/*
 * Holds table and column names for several local tables, together with the static methods that
 * create those tables in a SQLCipher database. createTable runs six builders in turn, for imginfo,
 * UserSettingInfo, ConsultUserInfo, Patients, HiddenIdTable and ManageVoipTable. Each builder
 * assembles a CREATE TABLE IF NOT EXISTS statement from the nested classes' constants, passes it
 * to LogUtil.v prefixed with TAG, and executes it. Because of IF NOT EXISTS the builders leave
 * existing tables untouched, so a table already on disk never gains columns added to its statement
 * later. dropPatientTable empties the Patients table rather than removing it.
 */
package com.rentarix.icall.sqlite;

import com.rentarix.icall.utils.LogUtil;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 数据表管理类
 */
public class TableManage {
    /**
     * Prefix placed before every CREATE statement that is logged.
     */
    public static final String TAG = LogUtil.getLogUtilsTag(TableManage.class);
    
    /**
     * Each entry is {column, SQL type, third value}. The single entry names real_name, which
     * matches PatientsTable.REALNAME and is absent from creatPatientTable's statement.
     */
    public static final String[][] NEWLY_PATIENTS_COLUMNS = {
        {"real_name", "TEXT", "0"}
    };
    
    /**
     * Constants for creatHiddenIdTable, which builds a table of an autoincrement id plus one TEXT
     * column.
     */
    public static class HiddenId {

    	public static final String TABLE_NAME = "HiddenIdTable";

    	public static final String ID = "id";
    	public static final String HIDDENID = "hiddenDepartId";

    }
    
    /**
     * Constants for creatManageVoipTable, which builds a table of an autoincrement id plus one
     * TEXT column.
     */
    public static class ManagerVoip{

    	public static final String TABLE_NAME = "ManageVoipTable";

    	public static final String ID = "id";
    	public static final String MANAGEVOIP = "manageVoip";
    	
    }
    
    /**
     * 就诊人PatientsTable
     * 
     */
    public static class PatientsTable {

    	/**
    	 * Apart from the integer id, every Patients column is created as TEXT, including age,
    	 * birthday and the dates, so any SQL comparison or sorting on them is textual.
    	 */
    	public static final String TABLE_NAME = "Patients";

    	public static final String ID = "id";
    	public static final String SICK_PHONE = "sickPhone";
    	public static final String NAME = "name";
    	public static final String AGE = "age";
    	public static final String SEX = "sex";
    	public static final String PHOTO = "photo";
    	public static final String OUT_DATE = "endTime";
    	public static final String DEPART = "depart";
    	public static final String DEPARTMENTID = "departmentid";
    	public static final String STATUS = "status";
    	public static final String LEVEL = "level";
    	public static final String VOIPID = "voipID";
    	public static final String BIRTHDAY = "birthday";
    	public static final String CREAT_DATE = "creatDate";
    	public static final String SIGN = "sign";
    	public static final String DETAIL = "detail";

    	public static final String REALNAME = "real_name";
    	public static final String SICK_HISTORY = "sickHistory";
    	public static final String SENS_HISTORY = "sensHistory";
        
        /**
         * Four distinct string codes, "0" to "3". Because they are strings, they must be compared
         * with equals, not ==.
         */
        public static final String IN_HOSPITAL = "0";
        
        public static final String OUT_HOSPITAL = "1";
        public static final String ICALL = "2";
        public static final String VIP = "3";
        
    }
    
    public static class ConsultInfoTable {

    	/**
    	 * Columns of the ConsultUserInfo table. introducerPhone is declared below, but
    	 * creatConsultUserTable's statement ends at vipList.
    	 */
    	public static final String TABLE_NAME = "ConsultUserInfo";

    	public static final String ID = "id";
    	/*
    	 * （账号）voip号
    	 */
    	public static final String IDENTITY = "identity";
    	public static final String VOIP = "voip";
    	public static final String NAME = "name";
    	public static final String SEX = "sex";
    	public static final String AGE = "age";
    	public static final String PHOTO = "photo";
    	public static final String SICK_HISTORY = "sickHistory";
    	public static final String SENS_HISTORY = "sensHistory";
    	public static final String GOLD_COUNT = "goldCount";
    	/**
    	 * 0 --- 忙
    	 * 1  --- 空闲
    	 * 2 -- 离线
    	 */
    	public static final String ONLINE = "online";
    	/*
    	 * 职称
    	 */
    	public static final String DUTY = "duty";
    	/*
    	 * 执业的医院 id
    	 */
    	public static final String HOSID = "hosid";
    	/*
    	 * 执业的医院 name
    	 */
    	public static final String HOSNAME = "hosName";
    	/*
    	 * 执业科室
    	 */
    	public static final String DEPART = "depart";
    	/*
    	 * 专长
    	 */
    	public static final String SPECIALITY = "speciality";
    	/*
    	 * 开业的市id
    	 */
    	public static final String CITYID = "cityid";
    	/*
    	 * 执业的区域
    	 */
    	public static final String AREA = "area";
    	/*
    	 * id 身份证
    	 */
    	public static final String IDCARD = "idCard";
    	/*
    	 * doc  证号
    	 */
    	public static final String DOCNUM = "docNum";
    	/*
    	 * update time
    	 */
    	public static final String UPDATETIME = "updateTime";
    	/*
    	 * 是否通过认证
    	 */
    	public static final String AGREE = "agree"; 
    	/*
    	 * 推荐码或者备注
    	 */
    	public static final String REMARK = "remark";
    	/*
    	 * 科室首席 0为否  1为是
    	 */
    	public static final String GRADE = "grade";
    	/*
    	 * 职称Id
    	 */
    	public static final String DUTYID = "dutyid";
    	/*
    	 * 科室id
    	 */
    	public static final String DEPARTMENTID = "departmentid";
    	/*
    	 * 单价
    	 */
    	public static final String UNITPRICE = "unitPrice";
    	/*
    	 * 医生最高层级
    	 */
    	public static final String HIGHESTLEVEL = "highestLevel";

    	/*
    	 * VIp和普通
    	 */
    	public static final String VIPLIST = "vipList";
    	/*
         * 介绍人电话
         */
        public static final String INTRODUCERPHONE = "introducerPhone";
    }
    
    public static void createImgInfoTable(SQLiteDatabase db){
    	 // ID, offset, totalLen and status are INTEGER, and every other column is TEXT. With
    	 // AUTOINCREMENT, SQLite never hands out an ID again, even after its row is deleted.
    	 String ImgInfoTable = "CREATE TABLE IF NOT EXISTS imginfo ( ID INTEGER PRIMARY KEY AUTOINCREMENT, msgSvrId TEXT, "
                 + "offset INTEGER, totalLen INTEGER, bigImgPath TEXT, "
                 + "thumbImgPath TEXT, createtime TEXT, msglocalid TEXT, "
                 + "status INTEGER, nettimes TEXT )";
    	 LogUtil.v(TAG+":"+ImgInfoTable);
         db.execSQL(ImgInfoTable);
    }
    
    public static void createUserSettingInfoTable(SQLiteDatabase db){
    	 // UNIQUE ON CONFLICT REPLACE on username means that inserting a row for an existing
    	 // username deletes the old row and stores the new one with a fresh ID. This keeps one row
    	 // per user without a lookup first.
    	 String userSettingTable = "CREATE TABLE IF NOT EXISTS UserSettingInfo ( "
                 + "ID INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT UNIQUE ON CONFLICT REPLACE, "
                 + "new_msg_notification INTEGER, on_screen_name INTEGER, sticky_top INTEGER )";
    	 LogUtil.v(TAG+":"+userSettingTable);
         db.execSQL(userSettingTable);
    }
    
 
    
    public static void creatConsultUserTable(SQLiteDatabase db){
    	
    	// Every column except the key is TEXT, including numeric-looking ones such as age,
    	// goldCount and unitPrice. The column order follows ConsultInfoTable's constants from
    	// identity to vipList.
    	String sql = "CREATE TABLE IF NOT EXISTS "
            	+ ConsultInfoTable.TABLE_NAME + " ( "
                + ConsultInfoTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ConsultInfoTable.IDENTITY + " TEXT , "
                + ConsultInfoTable.VOIP + " TEXT, "
                + ConsultInfoTable.NAME + " TEXT, "
                + ConsultInfoTable.SEX + " TEXT, "
                + ConsultInfoTable.AGE + " TEXT, "
                + ConsultInfoTable.PHOTO + " TEXT, "
                + ConsultInfoTable.SICK_HISTORY + " TEXT, "
                + ConsultInfoTable.SENS_HISTORY + " TEXT, "
                + ConsultInfoTable.GOLD_COUNT + " TEXT, "
                + ConsultInfoTable.ONLINE + " TEXT, "
                + ConsultInfoTable.DUTY + " TEXT, "
                + ConsultInfoTable.HOSID + " TEXT, "
                + ConsultInfoTable.HOSNAME + " TEXT, "
                + ConsultInfoTable.DEPART + " TEXT, "
                + ConsultInfoTable.SPECIALITY + " TEXT, "
                + ConsultInfoTable.CITYID + " TEXT, "
                + ConsultInfoTable.AREA + " TEXT, "
                + ConsultInfoTable.IDCARD + " TEXT, "
                + ConsultInfoTable.DOCNUM + " TEXT, "
                + ConsultInfoTable.UPDATETIME + " TEXT, "
                + ConsultInfoTable.AGREE + " TEXT, "
                + ConsultInfoTable.REMARK + " TEXT, "
                +ConsultInfoTable.GRADE +" TEXT, "
                		+ConsultInfoTable.DUTYID +" TEXT, "
                		+ConsultInfoTable.DEPARTMENTID +" TEXT, "
                		+ConsultInfoTable.UNITPRICE +" TEXT, "
                		+ConsultInfoTable.HIGHESTLEVEL +" TEXT, "
                		+ConsultInfoTable.VIPLIST+ " TEXT )"  ;
            LogUtil.v(TAG+":"+sql);
            db.execSQL(sql);
    }
    
    public static void creatPatientTable(SQLiteDatabase db){
    	
    	// The Patients columns run in the constants' order from sickPhone to sensHistory, all
    	// TEXT, after the autoincrement id.
    	String sql = "CREATE TABLE IF NOT EXISTS "
            	+ PatientsTable.TABLE_NAME + " ( "
            + PatientsTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + PatientsTable.SICK_PHONE + " TEXT , "
            + PatientsTable.NAME + " TEXT, "
            + PatientsTable.AGE + " TEXT, "
            + PatientsTable.SEX + " TEXT, "
            + PatientsTable.PHOTO + " TEXT, "
            + PatientsTable.OUT_DATE + " TEXT, "
            + PatientsTable.DEPART + " TEXT, "
            + PatientsTable.DEPARTMENTID + " TEXT, "
            + PatientsTable.STATUS + " TEXT, "
            + PatientsTable.LEVEL + " TEXT, "
            + PatientsTable.VOIPID + " TEXT, "
            + PatientsTable.BIRTHDAY + " TEXT, "
            + PatientsTable.CREAT_DATE + " TEXT, "
            + PatientsTable.SIGN + " TEXT, "
            + PatientsTable.DETAIL + " TEXT, "
            + PatientsTable.SICK_HISTORY + " TEXT, "
            + PatientsTable.SENS_HISTORY + " TEXT  )"  ;
            LogUtil.v(TAG+":"+sql);
            db.execSQL(sql);
    }
    
    public static void dropPatientTable(SQLiteDatabase db){
    	// Deletes every row because the WHERE clause is null. The table and its schema remain, so
    	// later inserts need no re-creation.
    	db.delete(PatientsTable.TABLE_NAME, null, null);
    }
    
    /**
     * The order of these calls has no effect on the result, since no statement refers to another
     * table. Each call does nothing for a table that already exists.
     */
    public static void createTable(SQLiteDatabase db){
    	 //创建接收大文件状态标表。
       createImgInfoTable(db);
       //会话表，保存会话会话列表状态
       createUserSettingInfoTable(db);
       //创建医生信息表，缓存用户
       creatConsultUserTable(db);
       //创建新增就诊人表
       creatPatientTable(db);
       creatHiddenIdTable(db);
       creatManageVoipTable(db);
    }
    
    public static void creatManageVoipTable(SQLiteDatabase db){
    	
    	
    	// Two columns only: the autoincrement key and manageVoip as TEXT.
    	String sql = "CREATE TABLE IF NOT EXISTS "
            	+ ManagerVoip.TABLE_NAME + " ( "
            + ManagerVoip.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ManagerVoip.MANAGEVOIP + " TEXT  )" ;
            LogUtil.v(TAG+":"+sql);
            db.execSQL(sql);
    	
    }
    
    public static void creatHiddenIdTable(SQLiteDatabase db){
    	
    	
    	// Two columns only: the autoincrement key and hiddenDepartId as TEXT.
    	String sql = "CREATE TABLE IF NOT EXISTS "
            	+ HiddenId.TABLE_NAME + " ( "
            + HiddenId.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + HiddenId.HIDDENID + " TEXT  )" ;
            LogUtil.v(TAG+":"+sql);
            db.execSQL(sql);
    	
    }
    
   
}
