/*
 * Runs one queued Resource request synchronously and reports the outcome through the resource and
 * its UICallback. handleResource first branches on the resource type. Type 0 and types 4 to 12 go
 * to network, account, group and contact-sync handlers, while type 1 branches again on the request
 * key to run local database, file, search, image and logout work. Most branches leave a Document
 * in one local variable, and the tail of handleResource then calls notifyHandlerFinish, sets
 * STATE_FINISHED and calls onProcess. Error paths report through onError and return early, either
 * directly or by handing back the shared ERROR_DOCUMENT sentinel, so that no error is also
 * delivered as a result.
 */
package com.rentarix.icall.core;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.consult.bean.GroupNew;
import com.rentarix.icall.consult.bean.MailListBean;
import com.rentarix.icall.consult.bean.MailListJSON;
import com.rentarix.icall.consult.bean.MemberInfo;
import com.rentarix.icall.consult.bean.PhoneMailListBean;
import com.rentarix.icall.consult.bean.SearchBean;
import com.rentarix.icall.consult.group.icon.GroupIconUtil;
import com.rentarix.icall.consult.util.CharactorParse;
import com.rentarix.icall.consult.util.ContactComparator;
import com.rentarix.icall.consult.util.SCCallManager;
import com.rentarix.icall.core.contact.ContactsManager;
import com.rentarix.icall.core.io.FileAccessor;
import com.rentarix.icall.core.net.HandlerException;
import com.rentarix.icall.core.platformtools.FileOperation;
import com.rentarix.icall.core.tools.ServerException;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.model.VoipAccountInfo;
import com.rentarix.icall.model.enterprise.Department;
import com.rentarix.icall.model.enterprise.Employee;
import com.rentarix.icall.model.group.IMGroup;
import com.rentarix.icall.model.group.IMMember;
import com.rentarix.icall.model.im.IMConversation;
import com.rentarix.icall.model.im.IMessageDetail;
import com.rentarix.icall.model.im.ImgInfo;
import com.rentarix.icall.model.list.CallsListItem;
import com.rentarix.icall.model.list.SimpleContact;
import com.rentarix.icall.model.list.SimpleContactHighLight;
import com.rentarix.icall.model.list.comparator.CallLogComparator;
import com.rentarix.icall.sqlite.DeptEmploSQlManager;
import com.rentarix.icall.sqlite.ImgInfoStorage;
import com.rentarix.icall.sqlite.MailListSQLManager;
import com.rentarix.icall.sqlite.MemberSQLManager;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.sqlite.UserSipInfoStorage;
import com.rentarix.icall.ui.CCPAppManager;
import com.rentarix.icall.ui.group.GroupComparator;
import com.rentarix.icall.ui.im.ChattingUI;
import com.rentarix.icall.ui.preference.CCPPreferenceSettings;
import com.rentarix.icall.ui.preference.CCPPreferences;
import com.rentarix.icall.utils.CheckUtil;
import com.rentarix.icall.utils.EmoticonUtil;
import com.rentarix.icall.utils.GenerateUtils;
import com.rentarix.icall.utils.ImageUtil;
import com.rentarix.icall.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Singleton dispatcher that inherits from ContactsHandler the network call overloads and the
 * contact upload and download handlers that handleResource delegates to.
 */
public class ResourceHandler extends ContactsHandler {

	public static final  String TAG = ResourceHandler.class.getName();

	public static final int END_NO = 32767;
	/**
	 * Holds the one handler that getInstance creates on its first call; it stays null until then.
	 */
	private static ResourceHandler instance = null;
	/**
	 * Identity sentinel: the private handlers return this exact object after they have already set
	 * STATE_FINISHED and called onError. handleResource compares against it with == so the error
	 * is not also passed to notifyHandlerFinish or onProcess. Its contents are never read.
	 */
	private static final Document ERROR_DOCUMENT = new Document();
	/**
	 * The constructor is private, so getInstance is the only way to obtain a handler.
	 */
	@SuppressWarnings("unused")
	private ResourceHandler(){}
	
	/**
	 * Creates the handler on the first call and returns that same instance on every later call.
	 * There is no locking around the null check.
	 */
	public static ResourceHandler getInstance(){
        if(instance == null){
            instance = new ResourceHandler();
        }
        return instance;
	}
	
	@SuppressWarnings("unchecked")
    public void handleResource(Resource resource) throws ServerException, HandlerException{
		// A null resource is rejected before anything else, so no callback is reached and no state
		// is changed.
		if(resource == null){
			throw new NullPointerException("handle resource is null.");
		}
		// Sets state 161 before dispatch. The paths that reach the end of this method or an error
		// handler later replace it with STATE_FINISHED.
		resource.setState(161);
		Document document = null;
		UICallback callback = resource.getUICallback();
		// Type 0 is a plain network request made with the true flag. A HandlerException sets the
		// state, calls onError and returns. A ServerException is not caught here and leaves
		// handleResource. In both cases the finally block first releases the resource and closes
		// the progress indicator.
		if(resource.getResourceType() == 0){
		    try {
                document = handleOnceNetwork(resource, true);
            } catch (HandlerException e) {
                e.printStackTrace();
                resource.setState(Resource.STATE_FINISHED);
                if(callback != null){
                    callback.onError(resource.getRequestKey(), e);
                }
                return;
            }finally{
                resource.released();
                if(callback != null){
                    callback.closeConnectionProgress();
                }
            }
		}else if(resource.getResourceType() == 1){
		    // Type 1 runs local work on the calling thread. The broad catch below turns any
		    // failure into an onError call for the request key: a bad number in
		    // parseInt/parseLong, a failed cast of a request property, or a null parameter list in
		    // a loop.
		    try {
                if("101025".equals(resource.getRequestKey())|| 
                        "101027".equals(resource.getRequestKey())){ //首字母搜索
                    
                    String keyword = (String) resource.getRequestProperties("keyword");
                    List<SimpleContact> contacts = (List<SimpleContact>) resource.getParams("contacts");
                    // With no contact list the method returns at once. The finally block still
                    // releases the resource, but the state stays at 161 and neither onProcess nor
                    // onError is called.
                    if(contacts == null){
                        return ;
                    }
                    List<SimpleContact> lists = null ;
                    Document d = new Document();
                    // The same schlList instance that contactsSearch receives is also put on the
                    // document as its object. The caller therefore gets both the matched contacts
                    // as the data list and whatever that call leaves in schlList.
                    if("101025".equals(resource.getRequestKey())){ //姓名搜索
                        ArrayList<SimpleContactHighLight> schlList =  (ArrayList<SimpleContactHighLight>) resource.getParams("schlList");
                        
                        lists = ContactsManager.getInstance().contactsSearch(contacts, keyword, schlList);  
                        d.setRequestKey("101025");
                        d.setObject(schlList);
                    }else{
                        // The other key in this pair runs dialSearch over the same contacts and
                        // keyword and puts no object on the document.
                        lists = ContactsManager.getInstance().dialSearch(contacts, keyword); 
                        d.setRequestKey("101027");
                    }
                    d.setDataList(lists);
                    document = d;
                }else if("101018".equals(resource.getRequestKey())){
                    // Reads the VoIP call log with arguments 0 and true, then orders it with
                    // CallLogComparator only when the query returned a list. A null result is
                    // passed through as a null data list.
                    List<CallsListItem> vcallsList = SQLiteManager.getInstance().getVoipCallsLog(0, true);
                    if(vcallsList != null) Collections.sort(vcallsList, new CallLogComparator());
                    Document d = new Document();
                    d.setDataList(vcallsList);
                    document = d;
                }else if(resource.getRequestKey() == "101019"){
                    // Same shape as the call log branch, except that after sorting,
                    // quertCallNameLocation is run on the list. That call needs an ArrayList, so
                    // the result is cast.
                    List<CallsListItem> vcallsList = SQLiteManager.getInstance().getVoipCallDetailsList(0, true);
                    if(vcallsList != null) Collections.sort(vcallsList, new CallLogComparator());
                    if(vcallsList!=null)ContactsManager.getInstance().quertCallNameLocation((ArrayList<CallsListItem>) vcallsList);                   
                    Document d = new Document();
                    d.setDataList(vcallsList);
                    document = d;
                            
                }else if(resource.getRequestKey() == "606060"){
                    // The ids property is handed to the database query unchanged as one string.
                    // The rows that come back are sorted like the other call log results.
                    String ids = (String) resource.getRequestProperties("ids");
                    List<CallsListItem> vcallsList = SQLiteManager.getInstance().getVoipCallDetailsListById(ids);
                    if(vcallsList != null) Collections.sort(vcallsList, new CallLogComparator());
                    Document d = new Document();
                    d.setDataList(vcallsList);
                    document = d;
                    
                }else if(resource.getRequestKey() == "101020"){
                    // Only initialises emoji data. An empty Document is still returned, so the
                    // caller gets notifyHandlerFinish and onProcess as a completion signal.
                    EmoticonUtil.initEmoji();
                    document = new Document();
                    
                }else if(resource.getRequestKey() == "101021"){
                    Document d = new Document();
                    // thread_id arrives as a String property and is parsed here. A non-numeric
                    // value throws and is reported through onError before anything is deleted.
                    long thread_id = Long.parseLong((String) resource.getRequestProperties("thread_id"));
                    // The list of deletable files is gathered before the thread is deleted. Files
                    // are removed from disk only after the database delete has returned and only
                    // if the list is non-empty. The deleted row count becomes the document object.
                    ArrayList<String> deleteFileList = SQLiteManager.getInstance().queryCanDeleteFileByThreadId(thread_id);
                    int count = SQLiteManager.getInstance().deleteThread(thread_id);
                    if(deleteFileList != null && !deleteFileList.isEmpty()){
                        GenerateUtils.delFiles(deleteFileList);
                    }
                    d.setObject(count);
                    document = d;
                    
                } else if (resource.getRequestKey() == "201034") {
                    Document d = new Document();
                    List<IMessageDetail> msgs = (List<IMessageDetail>) resource
                            .getParams("com.rentarix.icall.msgs");
                    int count;
                    ArrayList<String> deleteFileList = new ArrayList<String>();
                    for (IMessageDetail msg : msgs) {
                        if (msg.getMessageType() != 1
                                && !TextUtils.isEmpty(msg.getFileLocalPath())) {
                            if (msg.getFileLocalPath().startsWith(
                                    "THUMBNAIL://")) {
                                ImgInfo mImgInfo = ImgInfoStorage.getInstance()
                                        .getImgInfo(msg.getMessageId());
                                // Both image paths are added only when the thumbnail path resolves
                                // to a non-empty file name that exists on disk. The big image path
                                // itself is not checked for existence.
                                if (!TextUtils.isEmpty(FileOperation.getFileUrlByFileName(
                                        FileAccessor.IMESSAGE_IMAGE,
                                        mImgInfo.getThumbImgPath()))
                                        && (new File(FileOperation.getFileUrlByFileName(
                                                FileAccessor.IMESSAGE_IMAGE,
                                                mImgInfo.getThumbImgPath())).exists())) {
                                    deleteFileList.add(FileOperation.getFileUrlByFileName(
                                            FileAccessor.IMESSAGE_IMAGE,
                                            mImgInfo.getBigImgPath()));
                                    deleteFileList.add(FileOperation.getFileUrlByFileName(
                                            FileAccessor.IMESSAGE_IMAGE,
                                            mImgInfo.getThumbImgPath()));
                                }
                            } else {
                                deleteFileList.add(msg.getFileLocalPath());
                            }
                        }
                    }
                    // Files are deleted only when the database reports at least one deleted
                    // message. For example, a count of 0 with two collected paths leaves both
                    // files on disk. The original msgs list is returned as the data list.
                    count = SQLiteManager.getInstance().deleteMulitMsgs(msgs);
                    if ( count > 0 && !deleteFileList.isEmpty()) {
                        GenerateUtils.delFiles(deleteFileList);
                    }
                    d.setDataList(msgs);
                    document = d;
                }else if(resource.getRequestKey() == "201027"){
                    Document d = new Document();
                    // Clears the message store, deletes the message files, then calls
                    // initIMessageFolder once the files are gone. The empty document only signals
                    // completion.
                    SQLiteManager.getInstance().clearCCPMessageBox();
                    GenerateUtils.delIMessageFiles();
                    FileAccessor.initIMessageFolder();
                    document = d;
                    
                }else if(resource.getRequestKey() == "101022"){
                    Document d = new Document();
                    // thread_id is parsed as a long and passed with receive_time and a fixed 40 to
                    // the paged message query. The result list goes onto a fresh Document; the
                    // Document made on the line above is never filled.
                    long threadId = Long.parseLong((String) resource.getRequestProperties("thread_id"));
                    String receive_time = (String) resource.getRequestProperties("receive_time");
                    ArrayList<IMessageDetail> mList ;
                    mList = SQLiteManager.getInstance().queryIMessageList(threadId,40,receive_time);
                    
                    document = new Document();
                    document.setDataList(mList);
                    
                }else if(resource.getRequestKey() == "101034"){
                    Document d = new Document();
                    // Passes the same thread_id and receive_time properties to
                    // queryIMessageListAfter. Unlike the paged branch, no count limit is given.
                    long thread_id = Long.parseLong((String) resource.getRequestProperties("thread_id"));
                    String time = (String) resource.getRequestProperties("receive_time");
                    ArrayList<IMessageDetail> mList ;
                    mList = SQLiteManager.getInstance().queryIMessageListAfter(thread_id,time);

                    document = new Document();
                    document.setDataList(mList);
                }else if(resource.getRequestKey() == "101023"){
                    // Requests sessions with a fixed 2000 and the current time in milliseconds as
                    // a decimal string. For example, 1700000000000 is passed as "1700000000000".
                    ArrayList<IMConversation> list = SQLiteManager.getInstance().querySessionForPage(2000,(System.currentTimeMillis())+"");
                    Document document2 = new Document();
                    document2.setDataList(list);
                    document = document2;
                    
                }else if(resource.getRequestKey() == "201047"){
                    String message =  (String) resource.getRequestProperties("search_key");
                    // The raw search_key property is handed straight to the mail list search. The
                    // result is returned as the data list.
                    ArrayList<SearchBean> list = MailListSQLManager.getInstance().querySearchResult(message);
                    Document document2 = new Document();
                    document2.setDataList(list);
                    document = document2;
                    
                }else if(resource.getRequestKey() == "101032"){
                    Document d = new Document();
                    long thread_id = Long.parseLong((String) resource.getRequestProperties("thread_id"));
                    String contactId = (String) resource.getRequestProperties("recipients");
                    // Runs three read-state updates, two by thread id and one by the recipients
                    // property. It then broadcasts the fixed action after all of them, so any
                    // receiver of that broadcast sees the updated state.
                    SQLiteManager.getInstance().setIMessageNomalThreadRead(thread_id);
                    SQLiteManager.getInstance().setVoiceIMessageSpecial(thread_id);
                    SQLiteManager.getInstance().setIMSessionRead(contactId);
                    Intent rIntent = new Intent("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
                    CCPAppManager.getContext().sendBroadcast(rIntent);
                    document = d;
                    
                }else if(resource.getRequestKey() == "101033"){                    
                    document = new Document();
                    // The unread session count is converted to a String before being set as the
                    // document object.
                    document.setObject(String.valueOf(SQLiteManager.getInstance().qureyAllSessionUnreadCount()));                    
                }else if(resource.getRequestKey() == "101024"){
                    Document d = new Document();
                    
                    List<VoipAccountInfo> list = UserSipInfoStorage.getInstance().getCapabilityContactByMail();
                    d.setDataList(list);
                    document = d;
                    
                }else if(resource.getRequestKey() == "201012"){
                    Document d = new Document();
                    
                    // joined is parsed to an int for the group query. Each group then gets a
                    // lower-cased spelling of its name as pinyin before the list is sorted with
                    // GroupComparator, which may rely on that field.
                    String joined = (String) resource.getRequestProperties("joined");
                    List<IMGroup> list = SQLiteManager.getInstance().queryGroups(Integer.parseInt(joined));
                    for (IMGroup group : list) {
                        group.setPinyin(CharactorParse.getSpell(group.getName()).toLowerCase());
                    }
                    Collections.sort(list,new GroupComparator());
                    d.setDataList(list);
                    document = d;
                    
                }else if(resource.getRequestKey() == "201018"){
                    Document d = new Document();
                    String groupId = (String) resource.getRequestProperties("group_id");
                    // Same order as thread deletion: first collect the files that can be deleted
                    // for this group id, then delete its messages, and only then remove the files.
                    // The group id is echoed back as the object.
                    ArrayList<String> deleteFileList = SQLiteManager.getInstance().queryCanDeleteFileByContactId(groupId);
                    SQLiteManager.getInstance().deleteIMessageByContactId(groupId);                    
                    if(deleteFileList != null && !deleteFileList.isEmpty()){
                        GenerateUtils.delFiles(deleteFileList);
                    }
                    d.setObject(groupId);
                    document = d;
                    
                }else if(resource.getRequestKey() == "201039"){
                    Document d = new Document();
                    String account = (String) resource.getRequestProperties("group_id");
                    // Deletes all notice messages and the conversation thread stored under a fixed
                    // contact id. The group_id property is read only to be echoed back as the
                    // object.
                    DeptEmploSQlManager.getInstance().deleteAllNoticeMessage();
                    SQLiteManager.getInstance().deleteIMThreadByContactId("system_cas@yuntongxun.com");
                    d.setObject(account);
                    document = d;
                    
                }else if(resource.getRequestKey() == "201024"){
                    Document d = new Document();
                    // Compresses the image from src to dest and returns the bitmap. The elapsed
                    // milliseconds between the start time and the end of compression are logged
                    // under the ChattingUI tag.
                    long currentTime = System.currentTimeMillis();
                    String src = (String) resource.getRequestProperties("src");
                    String dest = (String) resource.getRequestProperties("dest");
                    Bitmap bitmap = ImageUtil.zipChattingImage(src, dest);
                    d.setObject(bitmap);
                    LogUtil.d(LogUtil.getLogUtilsTag(ChattingUI.class), "onActivityResult: zip total mills :"+ (System.currentTimeMillis()-currentTime));
                    document = d;
                    
                }else if(resource.getRequestKey() == "201021"){
                    Document d = new Document();
                    
                    // The hierarchy property is parsed as an int and used as the parent value for
                    // the department query.
                    String pId = (String) resource.getRequestProperties("hierarchy");
                    List<Department> departs = DeptEmploSQlManager.getInstance().queryDepartments(Integer.parseInt(pId));
                    d.setDataList(departs);
                    document = d;
                    
                }else if(resource.getRequestKey() == "201022"){
                    Document d = new Document();
                    
                    // The enterprise contacts are passed through fillContactData and the list it
                    // returns replaces the original. That list is then sorted with
                    // ContactComparator before it is returned.
                    List<Employee> contacts = DeptEmploSQlManager.getInstance().queryEnterpriseContacts();
                    //为员工数据填充数据
                    contacts = CharactorParse.fillContactData(contacts);
                    
                    Collections.sort(contacts,new ContactComparator());
                    d.setDataList(contacts);
                    document = d;
                    
                }else if(resource.getRequestKey() == "201025"){
                    Document d = new Document();
                    
                    String pageBegin = (String) resource.getRequestProperties("pageNum");
                    String deptId = (String) resource.getRequestProperties("deptId");
                    // deptId must parse as an int. The pageNum property is read, but the query is
                    // limited only by department. Results are filled and sorted the same way as
                    // the full contact list.
                    List<Employee> contacts = DeptEmploSQlManager.getInstance().queryEnterpriseContactsByDeptId(Integer.parseInt(deptId));
                    //为员工数据填充数据
                    contacts = CharactorParse.fillContactData(contacts);
                    Collections.sort(contacts,new ContactComparator());
                    d.setDataList(contacts);
                    document = d;
                    
                }else if(resource.getRequestKey() == "201026"){
                    document = new Document();
                    try {
                        // Waits one second on this thread, ignoring interruption, then performs
                        // the switch logout with the app context. The empty document is returned
                        // after the logout call.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {}
                    CCPAppManager.doSwitchLogout(CCPAppManager.getContext());
                    
                }else if(resource.getRequestKey() == "201028"){
                    Document d = new Document();
                    
                    String dest = (String) resource.getRequestProperties("compress_image_path");
                    // Builds an ImgInfo for the compressed image path and returns it as the
                    // object.
                    ImgInfo info = ImgInfoStorage.getInstance().createImgInfo(dest);
                    d.setObject(info);
                    document = d;
                    
                }else if (resource.getRequestKey().equals("201033")) {
                    Document d = new Document();

                    try {
                        // A 500 ms pause runs before the check, and interruption is ignored.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                    }

                    String validate = (String) resource.getRequestProperties("validate_contactsync");
                    SharedPreferences sp = CCPPreferences.getSharedPreferences();
                    String localPass = sp.getString(
                            CCPPreferenceSettings.SETTINGS_CONTACT_BACKUP_VALIDATE.getId(),
                            (String) CCPPreferenceSettings.SETTINGS_CONTACT_BACKUP_VALIDATE
                                    .getDefaultValue());
                    
                  
                    //判断用户输入的验证码正确性
                    boolean result = TextUtils.isEmpty(localPass)
                            || !localPass.equals(GenerateUtils.cryptosPass(validate));

                    d.setObject(!result);
                    document = d;
                    
                }else if (resource.getRequestKey().equals("201037")) {
                    Document d = new Document();

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                    }

                    String phone = (String) resource.getRequestProperties("phone_number");
                    // The number is normalised with formatMobileNumber before checkMDN, and the
                    // boolean from checkMDN is returned as the object.
                    phone = CheckUtil.formatMobileNumber(phone);
                    
                    boolean result = CheckUtil.checkMDN(phone, true);

                    d.setObject(result);
                    document = d;
                    
                }else if (resource.getRequestKey().equals("201040")) {
                    List<MailListJSON> mjson;
                    mjson = (List<MailListJSON>) resource.getParams("date");
                    // Stores the incoming mail list records, then each record's vip data. It then
                    // re-reads the lists for "1,3,4" and attaches each entry's member infos
                    // queried with "1". A null list reaches the loop and is reported through
                    // onError.
                    MailListSQLManager.getInstance().insertMailLists(mjson);
                    for (MailListJSON j : mjson) {
                        MemberSQLManager.getInstance().insertOrUpdateMemberInfos(j.getVip());
                    }

                    List<MailListBean> m;
                    m = MailListSQLManager.getInstance().queryMailLists("1,3,4");
                    if (m != null && m.size() > 0) {
                        for (MailListBean mailListBean : m) {
                            mailListBean.setInfos(MemberSQLManager.getInstance()
                                    .queryDoctorOrPatientMemberInfos(mailListBean.getUserId(), "1"));
                        }
                    }
                    Document d = new Document();
                    d.setObject(m);
                    document = d;
                }else if (resource.getRequestKey().equals("201041")) {
                    List<MailListBean> m;
                    // Read-only form of the previous branch: no insert, just the same "1,3,4"
                    // query with member infos attached.
                    m = MailListSQLManager.getInstance().queryMailLists("1,3,4");
                    if (m != null && m.size() > 0) {
                        for (MailListBean mailListBean : m) {
                            mailListBean.setInfos(MemberSQLManager.getInstance()
                                    .queryDoctorOrPatientMemberInfos(mailListBean.getUserId(), "1"));
                        }
                    }
                    Document d = new Document();
                    d.setObject(m);
                    document = d;
                }else if (resource.getRequestKey().equals("201042")) {
                    List<PhoneMailListBean> pm;
                    // Returns the phone contact list from ContactsManager unchanged as the object.
                    pm = ContactsManager.getInstance().getPhoneContacts();
                    Document d = new Document();
                    d.setObject(pm);
                    document = d;
                }else if (resource.getRequestKey().equals("201043")) {
                    List<MailListJSON> mM;
                    List<MailListBean> m;
                    mM = (List<MailListJSON>) resource.getParams("ms");
                    // Stores the incoming records and their vip data. Unlike the 201040 branch,
                    // the loop is guarded, so a null list does not fail there. It then reads mail
                    // lists for the seven listed codes.
                    MailListSQLManager.getInstance().insertMailLists(mM);
                    if (mM != null && mM.size() > 0) {
                        for (int i = 0; i < mM.size(); i++) {
                            MemberSQLManager.getInstance()
                                    .insertOrUpdateMemberInfos(mM.get(i).getVip());
                        }
                    }
                    m = MailListSQLManager.getInstance().queryMailLists("5,0,2,6,1,4,3");
                    
                    
                    ArrayList<PhoneMailListBean> phones = (ArrayList<PhoneMailListBean>) resource
                            .getParams("phones");
                    // Merges the stored and phone lists only when both are non-empty. Every phone
                    // entry whose number equals a stored entry's phone is removed, and then each
                    // stored entry whose connect status is not 1 is appended in converted form.
                    // For example, stored A (p1, status 1) and B (p2, status 0) with phones [p1,
                    // p3] gives [p3, B'].
                    if (m != null && m.size() > 0 && phones != null && phones.size() > 0) {
                        Iterator<MailListBean> mIt = m.iterator();
                        while (mIt.hasNext()) {
                            MailListBean bean = mIt.next();
                            Iterator<PhoneMailListBean> pIt = phones.iterator();
                            while (pIt.hasNext()) {
                                PhoneMailListBean bean2 = pIt.next();
                                if (bean.getPhone().equals(bean2.getPhoneNumber())) {
                                    pIt.remove();
                                }
                            }
                        }
                        for (int z = 0; z < m.size(); z++) {
                            if (m.get(z).getConnectStatus() != 1) {
                                phones.add(PhoneMailListBean.getPhoneMailListBean(m.get(z)));
                            }
                        }
                    }

                    Document d = new Document();
                    // A clone of the phones list, not the list passed in, is returned. The
                    // removals and additions above were made on the caller's list itself.
                    d.setObject(phones.clone());
                    document = d;
                }else if (resource.getRequestKey().equals("201044")) {
                    String userid = (String) resource.getRequestProperties("userId");
                    // Looks up one mail list record by the userId property and returns it,
                    // possibly null, as the object.
                    MailListBean mailListBean = MailListSQLManager.getInstance().queryMailList(userid);
                    Document d = new Document();
                    d.setObject(mailListBean);
                    document = d;
                }else if (resource.getRequestKey().equals("201045")) {
                    // The record comes from the raw property map under "m". The id returned by
                    // insertMailListOrUpdateConnectStatus is returned as the object.
                    MailListBean m = (MailListBean) resource.getRequestProperties().get("m");
                    long id = MailListSQLManager.getInstance().insertMailListOrUpdateConnectStatus(m);
                    
                    Document d = new Document();
                    d.setObject(id);
                    document = d;
                }else if (resource.getRequestKey().equals("201046")) {
                    // isSaveGroup is unboxed from the property map. A missing value throws here
                    // and is reported through onError.
                    int isSaveGroup = (Integer) resource.getRequestProperties().get("isSaveGroup");
                    List<GroupNew> gcs = SQLiteManager.getInstance().queryContactGroups(isSaveGroup);
                    Document d = new Document();
                    d.setObject(gcs);
                    document = d;
                }else if (resource.getRequestKey().equals("201049")) {
                    HashMap<String, String> vipsStatus = (HashMap<String, String>) resource.getRequestProperties().get("vipsStatus");
                    // Applies the status map to member records first, so that the "1,3,4" re-read
                    // below returns lists whose attached member infos reflect the new statuses.
                    MemberSQLManager.getInstance().updateMemberStatus(vipsStatus);
                    List<MailListBean> m;
                    m = MailListSQLManager.getInstance().queryMailLists("1,3,4");
                    if (m != null && m.size() > 0) {
                        for (MailListBean mailListBean : m) {
                            mailListBean.setInfos(MemberSQLManager.getInstance()
                                    .queryDoctorOrPatientMemberInfos(mailListBean.getUserId(), "1"));
                        }
                    }
                    Document d = new Document();
                    d.setObject(m);
                    document = d;
                }else if (resource.getRequestKey().equals("201050")) {
                    String userId = (String) resource.getRequestProperties("userId");
                    String type = (String) resource.getRequestProperties("queryType");
                    // Returns member infos filtered by the userId and queryType properties, both
                    // passed through as strings.
                    List<MemberInfo> infos = MemberSQLManager.getInstance().queryMemberInfos(userId, type);
                    Document d = new Document();
                    d.setObject(infos);
                    document = d;
                }else if (resource.getRequestKey().equals("201051")) {
                    ArrayList<MailListJSON> mj = (ArrayList<MailListJSON>) resource.getRequestProperties().get("infos");
                    String updateType = (String) resource.getRequestProperties("updateType");
                    // Stores all records, but calls updateMemberDatas only for those with a
                    // non-null vip. It then returns the member infos for userId filtered by
                    // updateType.
                    MailListSQLManager.getInstance().insertMailLists(mj);
                    for (int i = 0; i < mj.size(); i++) {
                        if (mj.get(i).getVip() != null) {
                            MemberSQLManager.getInstance().updateMemberDatas(mj.get(i).getVip());
                        }
                    }
                    String userId = (String) resource.getRequestProperties("userId");
                    ArrayList<MemberInfo> infos = (ArrayList<MemberInfo>) MemberSQLManager.getInstance().queryMemberInfos(userId, updateType);
                    Document d = new Document();
                    d.setObject(infos);
                    document = d;
                }else if (resource.getRequestKey().equals("201052")) {
                    MailListBean m = (MailListBean) resource.getRequestProperties().get("m");
                    // Same as the 201045 branch but uses insertOrUpdateMailList; its id result is
                    // returned as the object.
                    long id = MailListSQLManager.getInstance().insertOrUpdateMailList(m);
                    
                    Document d = new Document();
                    d.setObject(id);
                    document = d;
                }else if (resource.getRequestKey().equals("201053")) {
                    
                    String groupId = (String) resource.getRequestProperties().get("groupId");
                    // Returns the members stored for the groupId property.
                    List<IMMember> mListMember = SQLiteManager.getInstance().queryGroupMembersByGroupId(groupId);
                    Document d = new Document();
                    d.setObject(mListMember);
                    document = d;
                }else if (resource.getRequestKey().equals("201054")) {
                    // The two table-clearing keys, the message-send key and the two group icon
                    // keys set no document. For these, notifyHandlerFinish is skipped and
                    // onProcess receives null.
                    MailListSQLManager.getInstance().cleanMailListTable();
                }else if (resource.getRequestKey().equals("201055")) {
                    MemberSQLManager.getInstance().cleanMemberTable();
                }else if (resource.getRequestKey().equals("201056")) {
                    String voipId = (String) resource.getRequestProperties("voipId");
                    // Sends a fixed-format text that embeds the current user's name to voipId and
                    // saves it. CASApplication must already hold user info, or the call throws and
                    // is reported through onError.
                    SCCallManager.getInstance().sendComMsgAndSave(voipId,"【"+CASApplication.getInstance().getUserInfo().getUserName()+"想与您通话】");
                }else if (resource.getRequestKey().equals("201058")) {
                    ImageView iv = (ImageView) resource.getRequestProperties().get("iv");
                    String[] photos = (String[]) resource.getRequestProperties().get("photos");
                    String groupId = (String) resource.getRequestProperties("groupId");
                    boolean isFront = (Boolean) resource.getRequestProperties().get("isFront");
                    // Draws a group icon into the ImageView taken from the request properties.
                    // isFront is unboxed, so a missing value throws before any drawing happens.
                    GroupIconUtil.getInstances(iv,photos,groupId,isFront).showGroupIcon();
                }else if (resource.getRequestKey().equals("201057")) {
                    String[] photos = (String[]) resource.getRequestProperties().get("photos");
                    String groupId = (String) resource.getRequestProperties("groupId");
                    // Rebuilds the group icon from the photo list without any view.
                    GroupIconUtil.getInstances(photos,groupId).createGroupIconAgain();
                }                   
            } catch (Exception e) {
                e.printStackTrace();
                resource.setState(Resource.STATE_FINISHED);
                if(callback != null){
                    callback.onError(resource.getRequestKey(), e);
                }
                return;
            }finally{
                // Unlike the type 0 path, only the resource is released here; the progress
                // indicator is not closed for local work.
                resource.released();
            }
            
		}else if(resource.getResourceType() == 4){
		    // The remaining types each delegate to a handler that returns either a result Document
		    // or ERROR_DOCUMENT. Types 4, 5 and 6 can still let a ServerException escape from
		    // handleResource.
		    document = handleAccountLogout(resource,callback);
		}else if(resource.getResourceType() == 5){
		    document = handleAuthReg(resource, callback);
		}else if(resource.getResourceType() == 6){
		    document = handleGetVoipAccount(resource, callback);
		}else if(resource.getResourceType() == 7
		        ||resource.getResourceType() == 8
		        ||resource.getResourceType() == 9){
		    // Types 7, 8 and 9 share one handler. It catches every exception itself and returns
		    // ERROR_DOCUMENT, so for these types an error never propagates out of handleResource.
		    document = handleGroupsTask(resource, callback);
		}else if(resource.getResourceType() == 11){
		    document = handleUploadContactsAllPrepare(resource, callback);
		}else if(resource.getResourceType() == 10){
		    document = handleUploadContactsAll(resource, callback);
		}else if(resource.getResourceType() == 12){
		    document = handleDownloadContactsAll(resource, callback);
		}
		
		// When a handler has already reported an error, stop here so the state it set and its
		// onError call are the only outcome.
		if(document == ERROR_DOCUMENT){
		    return;
		}
		// A null document, for example from an unknown type or a key that builds no result, skips
		// notifyHandlerFinish. The state is still set to STATE_FINISHED and onProcess still runs
		// with null.
		if(document != null){
		    resource.notifyHandlerFinish(document);
		}
        resource.setState(Resource.STATE_FINISHED);
		if(callback != null){
		    callback.onProcess(document);
		}
	}
	
    /**
     * The network call is made with false here and with true in the auth and type 0 paths. On any
     * exception the state goes to 162, onError is called and ERROR_DOCUMENT is returned. Release and
     * progress close always happen in finally.
     */
    private Document handleGroupsTask(Resource resource, UICallback callback)
            throws ServerException {
        // Unlike the other network handlers, this path passes false to handleOnceNetwork.
        Document document = null;
        try {
            document = handleOnceNetwork(resource,false);
        } catch (HandlerException e) {
            e.printStackTrace();
            resource.setState(Resource.STATE_FINISHED);
            if(callback != null){
                callback.onError(resource.getRequestKey(), e);
            }
            return ERROR_DOCUMENT;
        } catch (Exception se) {
            se.printStackTrace();
            resource.setState(Resource.STATE_FINISHED);
            if(callback != null){
                callback.onError(resource.getRequestKey(), se);
            }
            return ERROR_DOCUMENT;
        }finally{
            if(resource != null){
                resource.released();
            }
            if (callback != null) {
                callback.closeConnectionProgress();
            }
        }
        return document;
    }
    	
	/**
	 * Only HandlerException is caught and turned into onError plus ERROR_DOCUMENT. A ServerException
	 * propagates to the caller after finally has released the resource and closed the progress
	 * indicator.
	 */
	private Document handleAuthReg(Resource resource,UICallback callback) throws ServerException {
        Document document = null;
        try {
            document = handleOnceNetwork(resource, true);
        } catch (HandlerException e) {
            e.printStackTrace();
            resource.setState(Resource.STATE_FINISHED);
            if(callback != null){
                callback.onError(resource.getRequestKey(), e);
            }
            return ERROR_DOCUMENT;
        }finally{
            if(resource != null){
                resource.released();
            }
            if (callback != null) {
                callback.closeConnectionProgress();
            }
        }
        return document;
    }

    private Document handleAccountLogout(Resource resource, UICallback callback) throws ServerException {
        Document document = null;
        // The progress indicator is shown with mode 2 and the resource name before the call. The
        // finally block below closes it again on every exit.
        if (callback != null) {
            callback.showConnectionProgress(2,
                    resource.getName());
        }
        try {
            // Uses the single-argument network overload. The client-side logout runs only if this
            // call returns without throwing.
            document = handleOnceNetwork(resource);
            
            CASApplication.getInstance().clientAccountLogout();
        } catch (HandlerException e) {
            e.printStackTrace();
            resource.setState(Resource.STATE_FINISHED);
            if(callback != null){
                callback.onError(resource.getRequestKey(), e);
            }
            return ERROR_DOCUMENT;
        }catch (SQLException es) {
            es.printStackTrace();
            resource.setState(Resource.STATE_FINISHED);
            if(callback != null){
                callback.onError(resource.getRequestKey(), es);
            }
            return ERROR_DOCUMENT;
        }finally{
            if(resource != null){
                resource.released();
            }
            if (callback != null) {
                callback.closeConnectionProgress();
            }
        }
        return document;
    }
    
    private Document handleGetVoipAccount(Resource resource,UICallback callback) throws ServerException {
        Document document = null;
        // As in logout, progress mode 2 is shown before the request and closed in finally.
        if(callback != null){
            callback.showConnectionProgress(2,resource.getName());
        }
        try {
            document = handleOnceNetwork(resource);
            // The account is stored only when the response code is exactly "000000". The document
            // is then treated as a VoipAccountInfo, its user id is set from its mdn, and it is
            // saved before the VoIP helper is initialised, which may read the saved account.
            if(document != null 
                    && document.getRespCode().equals("000000")){
                VoipAccountInfo vInfo = (VoipAccountInfo) document;
                vInfo.setUserid(vInfo.getMdn());
                UserSipInfoStorage.getInstance().saveVoipAccount(vInfo);
                CASApplication.getInstance().initVoipHelper();   
            }            
        } catch (HandlerException e) {
            e.printStackTrace();
            resource.setState(Resource.STATE_FINISHED);
            if(callback != null){
                callback.onError(resource.getRequestKey(), e);
            }
            return ERROR_DOCUMENT;
        }catch (SQLException es) {
            es.printStackTrace();
            resource.setState(Resource.STATE_FINISHED);
            if(callback != null){
                callback.onError(resource.getRequestKey(), es);
            }
            return ERROR_DOCUMENT;
        }finally{
            if(resource != null){
                resource.released();
            }
            if (callback != null) {
                callback.closeConnectionProgress();
            }
        }
        return document;
    }
}
