/*
 * Turns server responses into the app's bean objects. Most methods read XML with a pull parser,
 * and the rest bind JSON through Gson or org.json. Each XML method first strips the declaration
 * with deleteXMLVersion and then walks the events in one pass. A bean is created on its element's
 * start tag, filled from the text of child elements, and attached to its parent or result list on
 * the end tag. Several list parsers stop early when a code element is not "success" and return
 * what they have gathered so far. All methods are static and keep their parsing state in locals,
 * so calls do not share state.
 */
package com.rentarix.icall.consult.util;

import android.text.TextUtils;
import android.util.Xml;

import com.google.gson.Gson;
import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.AttachMent;
import com.rentarix.icall.consult.bean.BEnterprise;
import com.rentarix.icall.consult.bean.Balance;
import com.rentarix.icall.consult.bean.CallBill;
import com.rentarix.icall.consult.bean.City;
import com.rentarix.icall.consult.bean.ConsultInfo;
import com.rentarix.icall.consult.bean.Depart;
import com.rentarix.icall.consult.bean.DepartGroup;
import com.rentarix.icall.consult.bean.Doctor;
import com.rentarix.icall.consult.bean.DoctorAuth;
import com.rentarix.icall.consult.bean.EntityJson1;
import com.rentarix.icall.consult.bean.ErrorCode;
import com.rentarix.icall.consult.bean.GroupListBean;
import com.rentarix.icall.consult.bean.Hospital;
import com.rentarix.icall.consult.bean.ImMemberList;
import com.rentarix.icall.consult.bean.IncomeListResult;
import com.rentarix.icall.consult.bean.JSONResultField;
import com.rentarix.icall.consult.bean.MailListResult;
import com.rentarix.icall.consult.bean.MedicalRecord;
import com.rentarix.icall.consult.bean.MemberInfoJsonList;
import com.rentarix.icall.consult.bean.OtherUserInfo;
import com.rentarix.icall.consult.bean.OtherUserInfoResult;
import com.rentarix.icall.consult.bean.Patient;
import com.rentarix.icall.consult.bean.PayBalance;
import com.rentarix.icall.consult.bean.PayDetail;
import com.rentarix.icall.consult.bean.PayListResult;
import com.rentarix.icall.consult.bean.PersonAccount;
import com.rentarix.icall.consult.bean.ProductCoin;
import com.rentarix.icall.consult.bean.Province;
import com.rentarix.icall.consult.bean.ResCity;
import com.rentarix.icall.consult.bean.ResDepart;
import com.rentarix.icall.consult.bean.ResDepartToken;
import com.rentarix.icall.consult.bean.ResDuty;
import com.rentarix.icall.consult.bean.ResProvice;
import com.rentarix.icall.consult.bean.ResponseCode;
import com.rentarix.icall.consult.bean.Result;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.ServiceItemListBean;
import com.rentarix.icall.consult.bean.ServiceListResult;
import com.rentarix.icall.consult.bean.ServiceProductListBean;
import com.rentarix.icall.consult.bean.SysMessageList;
import com.rentarix.icall.consult.bean.UpdateResult;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.bean.Vip;
import com.rentarix.icall.consult.bean.VipContent;
import com.rentarix.icall.consult.bean.VipDoctor;
import com.rentarix.icall.consult.bean.VipPrice;
import com.rentarix.icall.utils.LogUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SCParser {
    /**
     * Text of the code element in a successful XML response. Some parsers compare it exactly and
     * others ignore case.
     */
    public static final String CODE_SUCCESS = "success";
    public static final String CODE_FAIL = "fail";
    public static final String YES = "yes";
    public static final String NO = "no";

    /**
     * Label passed to LogUtil when a parser logs the raw response it received.
     */
    private static String TAG = "SCParser";
    private static boolean TEST = false;

    /**
     * Reads a recharge response into a Balance. The code text is stored unchanged and never
     * checked here, so the caller decides whether the recharge succeeded by looking at the
     * Balance's code.
     */
    public static Balance parseChargeResult(String result) throws Exception {
        XmlPullParser xmlParser = Xml.newPullParser();
        // Stripping the declaration first means the reader starts at the root element. Every XML
        // method below does the same before its event loop.
        xmlParser.setInput(new StringReader(deleteXMLVersion(result)));
        int eventType = xmlParser.getEventType();
        Balance payInfo = new Balance();
        // next() advances one event at a time. When a START_TAG branch calls nextText(), that call
        // consumes the element's text and leaves the parser on the matching END_TAG, so the
        // following next() moves past the element.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                String nodeName = xmlParser.getName();
                if ("code".equals(nodeName)) {
                    String code = xmlParser.nextText();
                    payInfo.setCode(code);
                } else if ("goldCount".equals(nodeName)) {
                    String balance = xmlParser.nextText();
                    // An empty goldCount element yields an empty string from nextText, and it is
                    // stored as "0". For example, <goldCount></goldCount> gives a balance of "0"
                    // rather than "".
                    if(TextUtils.isEmpty(balance)) {
                        balance = "0";
                    }
                    payInfo.setGoldCount(balance);
                }
                break;
            default:
                break;
            }
            eventType = xmlParser.next();
        }

        return payInfo;
    }

    /**
     * Returns the text of the identity element, or an empty string when none is present. The loop
     * does not stop at the first match, so when several identity elements appear the last one
     * wins.
     */
    public static String getIdentity(String result) throws Exception {
        String identiiy = "";
        XmlPullParser xmlParser = Xml.newPullParser();
        xmlParser.setInput(new StringReader(deleteXMLVersion(result)));
        int eventType = xmlParser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                String nodeName = xmlParser.getName();
                if ("identity".equals(nodeName)) {
                    identiiy = xmlParser.nextText();
                }
                break;
            default:
                break;
            }
            eventType = xmlParser.next();
        }

        return identiiy;
    }

    /**
     * Picks the bean type from the identity field. When identity matches the app's doctor string
     * resource, ignoring case, the response is parsed as a Doctor. Otherwise, including when
     * identity is missing, it is parsed as a Patient. The response is parsed twice: once for the
     * identity and once for the bean.
     */
    public static Object getUserByVoip(String result) throws Exception {
        String identity = getIdentity(result);
        if (!TextUtils.isEmpty(identity)
                && identity.equalsIgnoreCase(CASApplication.getInstance().getString(R.string.doctor))) {
            // getDoctor has its own checks on code and identity and can return null, so the result
            // of this branch may be null even after the identity matched.
            return getDoctor(result);
        } else {
            return getPatient(result);
        }
    }

    /**
     * Fills one Patient from a single-user response. A code whose text is not exactly "success"
     * stops parsing and returns the Patient as filled so far, never null. Several tags feed
     * differently named fields: status goes to hospital state, level to vip level, isMySick to
     * ismydoctor, and sign to diagnosis.
     */
    public static Patient getPatient(String result) throws Exception {
        // Logs the whole raw response with a fixed label before parsing.
        LogUtil.i(TAG, result + "患者信息");
        Patient ctn = new Patient();
        XmlPullParser xmlParser = Xml.newPullParser();
        xmlParser.setInput(new StringReader(deleteXMLVersion(result)));
        int eventType = xmlParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                String nodeName = xmlParser.getName();
                // The code test is a separate if in front of the field chain. A code element is
                // checked here and then matches none of the branches below, so its text is not
                // stored.
                if ("code".equals(nodeName)) {
                    String code = xmlParser.nextText();
                    // The comparison is exact and case-sensitive. "SUCCESS" counts as a failure
                    // here, unlike in the list parsers, which use equalsIgnoreCase.
                    if (!CODE_SUCCESS.equals(code)) {
                        return ctn;
                    }
                }
                if ("voipId".equals(nodeName)) {
                    ctn.setVoipid(xmlParser.nextText());
                } else if ("name".equals(nodeName)) {
                    ctn.setName(xmlParser.nextText());
                } else if ("sex".equals(nodeName)) {
                    ctn.setSex(xmlParser.nextText());
                } else if ("photo".equals(nodeName)) {
                    ctn.setPhoto(xmlParser.nextText());
                } else if ("sickHistory".equals(nodeName)) {
                    ctn.setSickHistory(xmlParser.nextText());
                } else if ("sensHistory".equals(nodeName)) {
                    ctn.setSensHistory(xmlParser.nextText());
                } else if ("depart".equals(nodeName)) {
                    ctn.setDepart(xmlParser.nextText());
                } else if ("phone".equals(nodeName)) {
                    ctn.setPhone(xmlParser.nextText());
                } else if ("age".equals(nodeName)) {
                    ctn.setAge(xmlParser.nextText());
                } else if ("birthday".equals(nodeName)) {
                    ctn.setBirthday(xmlParser.nextText());
                } else if ("status".equals(nodeName)) {
                    ctn.setHospital_state(xmlParser.nextText());
                } else if ("level".equals(nodeName)) {
                    ctn.setVip_level(xmlParser.nextText());
                } else if ("endTime".equals(nodeName)) {
                    ctn.setEndTime(xmlParser.nextText());
                } else if ("isMySick".equals(xmlParser.getName())) {
                    ctn.setIsmydoctor(xmlParser.nextText());
                } else if ("sign".equals(nodeName)) {
                    ctn.setDiagnosis(xmlParser.nextText());
                } else if ("detail".equals(nodeName)) {
                    ctn.setDetail(xmlParser.nextText());
                } else if ("creatDate".equals(nodeName)) {
                    ctn.setCreatDate(xmlParser.nextText());
                } else if ("updateTime".equals(nodeName)) {
                    ctn.setUpdateTime(xmlParser.nextText());
                }
                break;
            }
            eventType = xmlParser.next();
        }
        return ctn;
    }

    /**
     * Fills a ConsultInfo for one user from a flat run of tags. As in getPatient, a non-success
     * code returns the partly filled object rather than null. A few tag names differ from their
     * setters: price sets the unit price, connection sets attention, and voip sets the blacklist
     * value.
     */
    public static ConsultInfo getResUser(String result) throws Exception {
        ConsultInfo info = new ConsultInfo();
        XmlPullParser xmlparser = Xml.newPullParser();
        xmlparser.setInput(new StringReader(deleteXMLVersion(result)));
        Vip vip = null;
        int event = xmlparser.getEventType();
        String name = null;
        List<Vip> vips = new ArrayList<Vip>();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
            case XmlPullParser.START_TAG:
                name = xmlparser.getName();
                // Exact, case-sensitive success check. Fields read before the code element stay
                // set on the returned info.
                if ("code".equals(name)) {
                    String code = xmlparser.nextText();
                    if (!CODE_SUCCESS.equals(code)) {
                        return info;
                    }
                }
                if ("vip".equals(name)) {
                    vip = new Vip();
                }
                // A single else-if chain maps each tag name to one setter. Container tags that
                // match no branch are passed over without reading their text.
                if ("identity".equals(name)) {
                    info.setIdentity(xmlparser.nextText());
                } else if ("voipId".equals(name)) {
                    info.setVoipId(xmlparser.nextText());
                } else if ("name".equals(name)) {
                    info.setName(xmlparser.nextText());
                } else if ("sex".equals(name)) {
                    info.setSex(xmlparser.nextText());
                } else if ("photo".equals(name)) {
                    info.setPhoto(xmlparser.nextText());
                } else if ("sickHistory".equals(name)) {
                    info.setSickHistory(xmlparser.nextText());
                } else if ("sensHistory".equals(name)) {
                    info.setSensHistory(xmlparser.nextText());
                } else if ("online".equals(name)) {
                    info.setOnline(xmlparser.nextText());
                } else if ("duty".equals(name)) {
                    info.setDuty(xmlparser.nextText());
                } else if ("hosName".equals(name)) {

                    info.setHosName(xmlparser.nextText());
                }

                else if ("depart".equals(name)) {
                    info.setDepart(xmlparser.nextText());
                } else if ("speciality".equals(name)) {
                    info.setSpeciality(xmlparser.nextText());
                } else if ("area".equals(name)) {
                    info.setArea(xmlparser.nextText());
                } else if ("idCard".equals(name)) {
                    info.setIdCard(xmlparser.nextText());
                } else if ("docNum".equals(name)) {
                    info.setDocNum(xmlparser.nextText());
                } else if ("updateTime".equals(name)) {
                    info.setUpdateTime(xmlparser.nextText());
                } else if ("age".equals(name)) {
                    info.setAge(xmlparser.nextText());
                } else if ("goldCount".equals(name)) {
                    info.setGoldCount(xmlparser.nextText());
                } else if ("hosid".equals(name)) {
                    info.setHosid(xmlparser.nextText());
                } else if ("cityid".equals(name)) {
                    info.setCityid(xmlparser.nextText());
                } else if ("remark".equals(name)) {
                    info.setRemark(xmlparser.nextText());
                } else if ("agreed".equals(name)) {
                    info.setAgreed(xmlparser.nextText());
                } else if ("grade".equals(name)) {
                    info.setGrade(xmlparser.nextText());
                } else if ("price".equals(name)) {
                    info.setUnitPrice(xmlparser.nextText());
                } else if ("dutyId".equals(name)) {
                    info.setDutyId(xmlparser.nextText());
                } else if ("departmentId".equals(name)) {
                    info.setDepartmentId(xmlparser.nextText());
                } else if ("versionUrl".equals(name)) {
                    info.setVersionUrl(xmlparser.nextText());
                } else if ("introducerPhone".equals(name)) {
                    info.setIntroducerPhone(xmlparser.nextText());
                } else if ("photoAuth".equals(name)) {
                    // Each photoAuth element is appended rather than assigned. A response with
                    // three photoAuth elements therefore leaves three URLs on the info, in
                    // document order.
                    info.addIdPhotoUrl(xmlparser.nextText());
                } else if ("highestLevel".equals(name)) {
                    info.setHighestLevel(xmlparser.nextText());
                } else if ("mapId".equals(name)) {
                    // A mapId of "-1" is stored as null, so callers see either another value or
                    // null. Any other text, including an empty one, is stored as given.
                    String mapId = xmlparser.nextText();
                    if ("-1".equals(mapId)) {
                        info.setMapId(null);
                    } else {
                        info.setMapId(mapId);
                    }
                } else if ("connection".equals(xmlparser.getName())) {
                    info.setAttention(xmlparser.nextText());
                } else if ("voip".equals(xmlparser.getName())) {
                    info.setBlackList(xmlparser.nextText());
                }

                break;
            case XmlPullParser.END_TAG:
                if ("vip".equals(name) && vip != null) {
                    vips.add(vip);
                }
                break;
            default:
                break;
            }
            event = xmlparser.next();
        }

        return info;
    }

    /**
     * Builds MedicalRecord objects from document elements, each with an optional detailList of
     * detail attachments. Three locals track the current document, attachment list and attachment:
     * start tags create them and end tags hand them upward. Empty input gives an empty list. A
     * code other than success, compared ignoring case, returns the records finished so far.
     */
    public static List<MedicalRecord> getMedicalRecord(String result) throws Exception {
        List<MedicalRecord> records = new ArrayList<MedicalRecord>();
        if (!TextUtils.isEmpty(result)) {
            XmlPullParser xmlparser = Xml.newPullParser();
            xmlparser.setInput(new StringReader(deleteXMLVersion(result)));
            int event = xmlparser.getEventType();
            MedicalRecord document = null;
            List<AttachMent> attachments = null;
            AttachMent attach = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                // START_DOCUMENT is the first event of a fresh parser, so this clear runs once,
                // before any element, on the list created just above.
                case XmlPullParser.START_DOCUMENT:
                    records.clear();
                    break;
                case XmlPullParser.START_TAG:
                    if ("code".equals(xmlparser.getName())) {
                        // Compared ignoring case, so "Success" passes. On failure, records already
                        // added are returned with the rest of the input unread.
                        if (!xmlparser.nextText().equalsIgnoreCase(CODE_SUCCESS)) {
                            return records;
                        }
                    }
                    // The container checks are plain ifs and only create objects. Field tags then
                    // write into whichever document or attachment was opened last, so id, name and
                    // content are expected inside a document, and detailId and the media URLs
                    // inside a detail.
                    if ("document".equals(xmlparser.getName())) {
                        document = new MedicalRecord();
                    }
                    if ("detailList".equals(xmlparser.getName())) {
                        attachments = new ArrayList<AttachMent>();
                    }
                    if ("detail".equals(xmlparser.getName())) {
                        attach = new AttachMent();
                    }
                    if ("id".equals(xmlparser.getName())) {
                        document.setDocumentID(xmlparser.nextText());
                    } else if ("name".equals(xmlparser.getName())) {
                        document.setTitle(xmlparser.nextText());
                    } else if ("sickPhone".equals(xmlparser.getName())) {
                        document.setSickPhone(xmlparser.nextText());
                    } else if ("doctorPhone".equals(xmlparser.getName())) {
                        document.setDoctorPhone(xmlparser.nextText());
                    } else if ("sickName".equals(xmlparser.getName())) {
                    } else if ("content".equals(xmlparser.getName())) {
                        document.setDescription(xmlparser.nextText());
                    } else if ("createTime".equals(xmlparser.getName())) {
                        document.setCreateTime(xmlparser.nextText());
                    } else if ("updateTime".equals(xmlparser.getName())) {
                        document.setUpdateTime(xmlparser.nextText());
                    } else if ("detailId".equals(xmlparser.getName())) {
                        attach.setFileID(xmlparser.nextText());
                    } else if ("mediaUrl".equals(xmlparser.getName())) {
                        attach.setDownload_url(xmlparser.nextText());
                    } else if ("mediaImgUrl".equals(xmlparser.getName())) {
                        attach.setThumbnail_url(xmlparser.nextText());
                    }
                    break;
                // Each closing tag attaches the current object to its parent. A detail goes into
                // the attachment list, the list is set on the document when detailList closes, and
                // the document joins the result when it closes. A document with no detailList
                // keeps whatever files its bean starts with.
                case XmlPullParser.END_TAG:
                    if ("detail".equals(xmlparser.getName()) && attach != null) {
                        attachments.add(attach);
                    }
                    if ("detailList".equals(xmlparser.getName()) && attachments != null) {
                        document.setFiles(attachments);
                    }
                    if ("document".equals(xmlparser.getName()) && document != null) {
                        records.add(document);
                    }
                    break;
                }
                event = xmlparser.next();
            }
        }
        return records;
    }

    /**
     * Builds one Doctor per user element: the user start tag creates it and the user end tag
     * appends it. Empty input gives an empty list, and a non-success code, compared ignoring case,
     * returns the doctors already finished. Both price and goldCount write the unit price, so when
     * a user holds both, the text of the later element is kept.
     */
    public static List<Doctor> getDoctors(String result) throws Exception {
        List<Doctor> docs = new ArrayList<Doctor>();
        if (!TextUtils.isEmpty(result)) {
            // Logs the raw response with a fixed label before parsing.
            LogUtil.i(TAG, result + "医生信息");
            XmlPullParser xmlparser = Xml.newPullParser();
            xmlparser.setInput(new StringReader(deleteXMLVersion(result)));
            int event = xmlparser.getEventType();
            Doctor doc = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    docs.clear();
                    break;
                case XmlPullParser.START_TAG:
                    // The code check runs before the field chain. If a code element came after
                    // some users, the users closed earlier are still in the returned list.
                    if ("code".equals(xmlparser.getName())) {
                        if (!xmlparser.nextText().equalsIgnoreCase(CODE_SUCCESS)) {
                            return docs;
                        }
                    }
                    if ("user".equals(xmlparser.getName())) {
                        // A new Doctor replaces the previous one, which was already added when its
                        // user element closed.
                        doc = new Doctor();
                    }
                    if ("identity".equals(xmlparser.getName())) {
                        doc.setIdentity(xmlparser.nextText());
                    } else if ("voipId".equals(xmlparser.getName())) {
                        doc.setVoipid(xmlparser.nextText());
                    } else if ("phone".equals(xmlparser.getName())) {
                        doc.setPhone(xmlparser.nextText());
                    } else if ("name".equals(xmlparser.getName())) {
                        doc.setName(xmlparser.nextText());
                    } else if ("sex".equals(xmlparser.getName())) {
                        doc.setSex(xmlparser.nextText());
                    } else if ("age".equals(xmlparser.getName())) {
                        doc.setAge(xmlparser.nextText());
                    } else if ("photo".equals(xmlparser.getName())) {
                        doc.setPhoto(xmlparser.nextText());
                    } else if ("online".equals(xmlparser.getName())) {
                        doc.setOnline(xmlparser.nextText());
                    } else if ("duty".equals(xmlparser.getName())) {
                        doc.setDuty(xmlparser.nextText());
                    } else if ("hosid".equals(xmlparser.getName())) {
                        doc.setHos_id(xmlparser.nextText());
                    } else if ("hosName".equals(xmlparser.getName())) {
                        doc.setHospital_name(xmlparser.nextText());
                    } else if ("depart".equals(xmlparser.getName())) {
                        doc.setDepart(xmlparser.nextText());
                    } else if ("speciality".equals(xmlparser.getName())) {
                        doc.setSpeciality(xmlparser.nextText());
                    } else if ("cityid".equals(xmlparser.getName())) {
                        doc.setCityID(xmlparser.nextText());
                    } else if ("area".equals(xmlparser.getName())) {
                        doc.setArea(xmlparser.nextText());
                    } else if ("idCard".equals(xmlparser.getName())) {
                        doc.setIdCard(xmlparser.nextText());
                    } else if ("docNum".equals(xmlparser.getName())) {
                        doc.setDocNum(xmlparser.nextText());
                    } else if ("updateTime".equals(xmlparser.getName())) {
                        doc.setUpdateTime(xmlparser.nextText());
                    } else if ("price".equals(xmlparser.getName())) {
                        doc.setUnitPrice(xmlparser.nextText());
                    }else if ("grade".equals(xmlparser.getName())) {
                        doc.setGrade(xmlparser.nextText());
                    }else if("status".equals(xmlparser.getName())){
                        doc.setHospital_state(xmlparser.nextText());
                    }else if("level".equals(xmlparser.getName())){
                        doc.setVip_level(xmlparser.nextText());
                    }else if("endTime".equals(xmlparser.getName())){
                        doc.setOut_of_date(xmlparser.nextText());
                    }else if("connection".equals(xmlparser.getName())){
                        doc.setAttention_state(xmlparser.nextText());
                    }else if("goldCount".equals(xmlparser.getName())){
                        doc.setUnitPrice(xmlparser.nextText());
                    }else if ("agreed".equals(xmlparser.getName())) {
                        doc.setAuthentication_state(xmlparser.nextText());
                    } else if("isHelper".equals(xmlparser.getName())) {
                        doc.setIsHelper(xmlparser.nextText());
                    } else if("processStatus".equals(xmlparser.getName())) {
                        doc.setProcessStatus(xmlparser.nextText());
                    } else if("preHandleOrderId".equals(xmlparser.getName())) {
                        doc.setPreHandleOrderId(xmlparser.nextText());
                    } else if("assDocRelationId".equals(xmlparser.getName())) {
                    	doc.setAssDocRelationId(xmlparser.nextText());
                    } else if("levelFlag".equals(xmlparser.getName())){
                        doc.setLevelFlag(xmlparser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // The doctor is added on every user end tag, so a user element with no fields
                    // still adds an empty Doctor.
                    if ("user".equals(xmlparser.getName())) {
                        docs.add(doc);
                    }
                    break;
                }
                event = xmlparser.next();
            }
        }
        return docs;
    }

    /**
     * Parses a single doctor. It returns null when the input is empty, when the code is not
     * success ignoring case, or when the identity text is anything but doctor after lowercasing.
     * The parser comes from XmlPullParserFactory instead of Xml but is driven the same way. The
     * Doctor is created at the user start tag, so a response with no user element returns null.
     */
    public static Doctor getDoctor(String result) throws Exception {
        Doctor doc = null;
        if (!TextUtils.isEmpty(result)) {
            LogUtil.i(TAG, result + "医生信息");
            XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlparser = pullFactory.newPullParser();
            xmlparser.setInput(new StringReader(deleteXMLVersion(result)));
            int event = xmlparser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                case XmlPullParser.START_TAG:
                    if ("code".equals(xmlparser.getName())) {
                        if (!xmlparser.nextText().equalsIgnoreCase(CODE_SUCCESS)) {
                            // Unlike getPatient, a failed code gives null rather than a partly
                            // filled object.
                            return null;
                        }
                    }
                    if ("user".equals(xmlparser.getName())) {
                        doc = new Doctor();
                    }
                    // Lowercasing first makes the identity check case-insensitive. "Doctor" and
                    // "DOCTOR" both pass and are stored as "doctor". Any other identity makes the
                    // whole call return null, even after other fields were read.
                    if ("identity".equals(xmlparser.getName())) {
                        String identity = xmlparser.nextText();
                        if (identity != null){
                            identity = identity.toLowerCase();
                        }
                        if ("doctor".equals(identity)) {
                            doc.setIdentity(identity);
                        } else {
                            return null;
                        }
                    } else if ("voipId".equals(xmlparser.getName())) {
                        doc.setVoipid(xmlparser.nextText());
                    } else if ("phone".equals(xmlparser.getName())) {
                        doc.setPhone(xmlparser.nextText());
                    } else if ("name".equals(xmlparser.getName())) {
                        doc.setName(xmlparser.nextText());
                    } else if ("sex".equals(xmlparser.getName())) {
                        doc.setSex(xmlparser.nextText());
                    } else if ("age".equals(xmlparser.getName())) {
                        doc.setAge(xmlparser.nextText());
                    } else if ("photo".equals(xmlparser.getName())) {
                        doc.setPhoto(xmlparser.nextText());
                    } else if ("online".equals(xmlparser.getName())) {
                        doc.setOnline(xmlparser.nextText());
                    } else if ("duty".equals(xmlparser.getName())) {
                        doc.setDuty(xmlparser.nextText());
                    } else if ("hosid".equals(xmlparser.getName())) {
                        doc.setHos_id(xmlparser.nextText());
                    } else if ("hosName".equals(xmlparser.getName())) {
                        doc.setHospital_name(xmlparser.nextText());
                    } else if ("depart".equals(xmlparser.getName())) {
                        doc.setDepart(xmlparser.nextText());
                    } else if ("speciality".equals(xmlparser.getName())) {
                        doc.setSpeciality(xmlparser.nextText());
                    } else if ("cityid".equals(xmlparser.getName())) {
                        doc.setCityID(xmlparser.nextText());
                    } else if ("area".equals(xmlparser.getName())) {
                        doc.setArea(xmlparser.nextText());
                    } else if ("idCard".equals(xmlparser.getName())) {
                        doc.setIdCard(xmlparser.nextText());
                    } else if ("docNum".equals(xmlparser.getName())) {
                        doc.setDocNum(xmlparser.nextText());
                    } else if ("updateTime".equals(xmlparser.getName())) {
                        doc.setUpdateTime(xmlparser.nextText());
                    } else if ("price".equals(xmlparser.getName())) {
                        doc.setUnitPrice(xmlparser.nextText());
                    }else if ("grade".equals(xmlparser.getName())) {
                        doc.setGrade(xmlparser.nextText());
                    }else if("status".equals(xmlparser.getName())){
                        doc.setHospital_state(xmlparser.nextText());
                    }else if("level".equals(xmlparser.getName())){
                        doc.setVip_level(xmlparser.nextText());
                    }else if("endTime".equals(xmlparser.getName())){
                        doc.setOut_of_date(xmlparser.nextText());
                    }else if("connection".equals(xmlparser.getName())){
                        doc.setAttention_state(xmlparser.nextText());
                    }else if("goldCount".equals(xmlparser.getName())){
                        doc.setUnitPrice(xmlparser.nextText());
                    }else if ("agreed".equals(xmlparser.getName())) {
                        doc.setAuthentication_state(xmlparser.nextText());
                    } else if("isHelper".equals(xmlparser.getName())){
                        doc.setIsHelper(xmlparser.nextText());
                    } else if("processStatus".equals(xmlparser.getName())) {
                        doc.setProcessStatus(xmlparser.nextText());
                    } else if("preHandleOrderId".equals(xmlparser.getName())) {
                        doc.setPreHandleOrderId(xmlparser.nextText());
                    } else if("assDocRelationId".equals(xmlparser.getName())) {
                        doc.setAssDocRelationId(xmlparser.nextText());
                    } else if("levelFlag".equals(xmlparser.getName())){
                        doc.setLevelFlag(xmlparser.nextText());
                    }
                    break;
                }
                event = xmlparser.next();
            }
        }
        return doc;
    }

    /**
     * 获取所有省份信息
     * 
     * @param response
     * @return
     */
    public static List<Object> getProvinces(String response) throws Exception {
        // Wrapper tags such as Response, dictTimeStamp, useCache and list match empty branches. A
        // provice start creates the current Province, and id and name fill it. The city, sid and
        // sname tags fill the current City. Empty input gives an empty list, and a non-success
        // code returns the provinces finished so far.
        List<Object> pros = new ArrayList<Object>();
        if(!TextUtils.isEmpty(response)) {
            XmlPullParser xmlparser = Xml.newPullParser();
            xmlparser.setInput(new StringReader(deleteXMLVersion(response)));
            int event = xmlparser.getEventType();
            Province pro = null;
            City city = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    pros.clear();
                    break;
                case XmlPullParser.START_TAG:
                    // These empty branches keep the wrapper tags out of the final else. Without
                    // them, a wrapper seen before the first province would end parsing with an
                    // empty list.
                    if ("Response".equals(xmlparser.getName())) {
                    } else if ("code".equals(xmlparser.getName())) {
                        // Compared ignoring case, and on failure the provinces already closed are
                        // returned.
                        if (!xmlparser.nextText().equalsIgnoreCase(CODE_SUCCESS)) {
                            return pros;
                        }
                    } else if ("dictTimeStamp".equals(xmlparser.getName())) {

                    } else if ("useCache".equals(xmlparser.getName())) {

                    } else if ("list".equals(xmlparser.getName())) {

                    } else if ("provice".equals(xmlparser.getName())) {
                        // Each provice start begins a new Province. The previous one was already
                        // added when its element closed.
                        pro = new Province();
                    } else if ("id".equals(xmlparser.getName())) {
                        pro.setId(xmlparser.nextText());
                    } else if ("name".equals(xmlparser.getName())) {
                        pro.setName(xmlparser.nextText());
                    } else {
                        // Any tag outside the names above, seen before the first provice, ends the
                        // parse and returns the list as it stands.
                        if (pro != null) {
                            // Cities use sid and sname because id and name are caught by the
                            // province branches above. An id inside a city would be written to the
                            // province instead.
                            if ("city".equals(xmlparser.getName())) {
                                city = new City();
                            }
                            if ("sid".equals(xmlparser.getName())) {
                                // The city's parent id is copied from the province when sid is
                                // read. The province's id element must therefore come before its
                                // cities, or the city gets whatever id the province held at that
                                // moment.
                                city.setPid(pro.getId());
                                city.setId(xmlparser.nextText());
                            } else if ("sname".equals(xmlparser.getName())) {
                                city.setName(xmlparser.nextText());
                            }
                        } else {
                            return pros;
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // A closing city hands the finished City to the current province, and a
                    // closing provice adds the province to the result. Each object is added once,
                    // on its end tag.
                    if ("city".equals(xmlparser.getName())) {
                        pro.setCitys(city);
                    }
                    if ("provice".equals(xmlparser.getName())) {
                        pros.add(pro);
                    }
                    break;
                }
                event = xmlparser.next();
            }
        }
        return pros;
    }
    
    /**
     * 获取所有省份信息
     * 
     * @param response
     * @return
     */
    public static List<Province> getProvincesNew(String response) throws Exception {
        // Follows the same tag rules as getProvinces step for step, including the early returns.
        // The only difference is the result type: a list of Province instead of a list of Object.
        List<Province> pros = new ArrayList<Province>();
        if(!TextUtils.isEmpty(response)) {
            XmlPullParser xmlparser = Xml.newPullParser();
            xmlparser.setInput(new StringReader(deleteXMLVersion(response)));
            int event = xmlparser.getEventType();
            Province pro = null;
            City city = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    pros.clear();
                    break;
                case XmlPullParser.START_TAG:
                    if ("Response".equals(xmlparser.getName())) {
                    } else if ("code".equals(xmlparser.getName())) {
                        if (!xmlparser.nextText().equalsIgnoreCase(CODE_SUCCESS)) {
                            return pros;
                        }
                    } else if ("dictTimeStamp".equals(xmlparser.getName())) {

                    } else if ("useCache".equals(xmlparser.getName())) {

                    } else if ("list".equals(xmlparser.getName())) {

                    } else if ("provice".equals(xmlparser.getName())) {
                        pro = new Province();
                    } else if ("id".equals(xmlparser.getName())) {
                        pro.setId(xmlparser.nextText());
                    } else if ("name".equals(xmlparser.getName())) {
                        pro.setName(xmlparser.nextText());
                    } else {
                        if (pro != null) {
                            if ("city".equals(xmlparser.getName())) {
                                city = new City();
                            }
                            if ("sid".equals(xmlparser.getName())) {
                                city.setPid(pro.getId());
                                city.setId(xmlparser.nextText());
                            } else if ("sname".equals(xmlparser.getName())) {
                                city.setName(xmlparser.nextText());
                            }
                        } else {
                            return pros;
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("city".equals(xmlparser.getName())) {
                        pro.setCitys(city);
                    }
                    if ("provice".equals(xmlparser.getName())) {
                        pros.add(pro);
                    }
                    break;
                }
                event = xmlparser.next();
            }
        }
        return pros;
    }

    /**
     * Builds a two-level department list. Each pdepart becomes a DepartGroup filled from pid and
     * pname. Each nested sdepart becomes a Depart filled from sid and sname and is handed to the
     * group when sdepart closes. Groups join the result when pdepart closes. Wrapper tags are
     * skipped as in getProvinces, an unknown tag before the first group ends the parse, and a
     * non-success code returns the groups gathered so far.
     */
    public static List<Object> getDepartGroups(String response) throws Exception {
        List<Object> departgroups = new ArrayList<Object>();
        if (!TextUtils.isEmpty(response)) {
            XmlPullParser xmlparser = Xml.newPullParser();
            xmlparser.setInput(new StringReader(deleteXMLVersion(response)));

            int event = xmlparser.getEventType();
            DepartGroup departgroup = null;
            Depart depart = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    departgroups.clear();
                    break;
                case XmlPullParser.START_TAG:
                    if ("Response".equals(xmlparser.getName())) {
                    } else if ("code".equals(xmlparser.getName())) {
                        if (!xmlparser.nextText().equalsIgnoreCase(CODE_SUCCESS)) {
                            return departgroups;
                        }
                    } else if ("dictTimeStamp".equals(xmlparser.getName())) {

                    } else if ("useCache".equals(xmlparser.getName())) {

                    } else if ("list".equals(xmlparser.getName())) {

                    } else if ("pdepart".equals(xmlparser.getName())) {
                        departgroup = new DepartGroup();
                    } else if ("pid".equals(xmlparser.getName())) {
                        departgroup.setPid(xmlparser.nextText());
                    } else if ("pname".equals(xmlparser.getName())) {
                        departgroup.setPname(xmlparser.nextText());
                    } else {
                        // The same early exit as getProvinces applies: an unrecognized tag before
                        // any pdepart returns the empty list.
                        if (departgroup != null) {
                            if ("sdepart".equals(xmlparser.getName())) {
                                depart = new Depart();
                            }
                            if ("sid".equals(xmlparser.getName())) {
                                depart.setSid(xmlparser.nextText());
                            } else if ("sname".equals(xmlparser.getName())) {
                                depart.setName(xmlparser.nextText());
                            }
                        } else {
                            return departgroups;
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("sdepart".equals(xmlparser.getName())) {
                        departgroup.setDeparts(depart);
                    }
                    if ("pdepart".equals(xmlparser.getName())) {
                        departgroups.add(departgroup);
                    }
                    break;
                }
                event = xmlparser.next();
            }
        }
        return departgroups;
    }

    /**
     * Returns a list of ResDuty from duty elements. id and name fill the current duty, and price
     * is stored through setLoveNum. The list is replaced at START_DOCUMENT, which happens once, so
     * empty input and a document without duties both give an empty list. There is no code check,
     * so the result depends only on the duty elements present.
     */
    public static List<ResDuty> getDutys(String response) throws Exception {
        List<ResDuty> listDutys = new ArrayList<ResDuty>();
        if (!TextUtils.isEmpty(response)) {

            XmlPullParser xmlparser = Xml.newPullParser();
            xmlparser.setInput(new StringReader(deleteXMLVersion(response)));
            int event = xmlparser.getEventType();
            ResDuty resDuty = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    listDutys = new ArrayList<ResDuty>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("duty".equals(xmlparser.getName())) {
                        resDuty = new ResDuty();
                    } else if ("id".equals(xmlparser.getName())) {
                        String id = xmlparser.nextText();
                        resDuty.setId(id);
                    } else if ("name".equals(xmlparser.getName())) {
                        String name = xmlparser.nextText();
                        resDuty.setName(name);
                    } else if ("price".equals(xmlparser.getName())) {
                        resDuty.setLoveNum(xmlparser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("duty".equals(xmlparser.getName())) {
                        // Each duty is added once, when its element closes. Fields read after a
                        // close but before the next duty start go to the duty already added.
                        listDutys.add(resDuty);
                    }
                    break;
                }
                event = xmlparser.next();
            }
        }
        return listDutys;
    }

    /**
     * Builds ResDepart groups with their ResDepartToken children. It returns null for empty input,
     * because both lists are only created at START_DOCUMENT. A token enters the shared buffer when
     * its sname is read, not when sdepart closes, so a token with no sname is left out. There is
     * no code check.
     */
    public static List<ResDepart> getDepart(String response) throws Exception {
        List<ResDepart> listResDepart = null;
        List<ResDepartToken> listResDepartToken = null;
        if (!TextUtils.isEmpty(response)) {
            XmlPullParser xmlparser = Xml.newPullParser();
            xmlparser.setInput(new StringReader(deleteXMLVersion(response)));
            int event = xmlparser.getEventType();
            ResDepart resDepart = null;
            ResDepartToken resDepartToken = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    listResDepart = new ArrayList<ResDepart>();
                    listResDepartToken = new ArrayList<ResDepartToken>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("pdepart".equals(xmlparser.getName())) {
                        resDepart = new ResDepart();
                    } else if ("pid".equals(xmlparser.getName())) {
                        resDepart.setPid(xmlparser.nextText());
                    } else if ("pname".equals(xmlparser.getName())) {
                        resDepart.setPname(xmlparser.nextText());
                    } else if ("sdepart".equals(xmlparser.getName())) {
                        resDepartToken = new ResDepartToken();
                    } else if ("sid".equals(xmlparser.getName())) {
                        String sid = xmlparser.nextText();
                        resDepartToken.setSid(sid);
                    } else if ("sname".equals(xmlparser.getName())) {
                        String sname = xmlparser.nextText();
                        resDepartToken.setSname(sname);
                        // Adding at sname relies on sname being the last field of a token. An sid
                        // that appears after sname still updates the token already in the buffer.
                        listResDepartToken.add(resDepartToken);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("pdepart".equals(xmlparser.getName())) {
                        // The buffer is cleared and reused for the next pdepart, so handing it
                        // over directly would empty every group's children. Copying keeps, for
                        // example, two tokens with the first group while the buffer restarts at
                        // zero for the second.
                        List<ResDepartToken> tmp = new ArrayList<ResDepartToken>();
                        for (ResDepartToken o : listResDepartToken) {
                            tmp.add(o);
                        }
                        resDepart.setSdepart(tmp);
                        listResDepart.add(resDepart);
                        listResDepartToken.clear();
                    }
                    break;
                }
                event = xmlparser.next();
            }
        }
        return listResDepart;
    }

    /**
     * Returns null for empty input, and otherwise a list, possibly empty, of Hospital objects.
     * Each is started at a hospital start tag and added at its end tag. Field tags write into the
     * hospital opened last, and no code element is checked.
     */
    public static List<Hospital> getHosptials(String result) throws Exception {
        List<Hospital> listResHospital = null;
        if (!TextUtils.isEmpty(result)) {
            XmlPullParser xmlparser = Xml.newPullParser();
            xmlparser.setInput(new StringReader(deleteXMLVersion(result)));
            int event = xmlparser.getEventType();
            Hospital resHospital = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    listResHospital = new ArrayList<Hospital>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("hospital".equals(xmlparser.getName())) {
                        resHospital = new Hospital();
                    } else if ("id".equals(xmlparser.getName())) {
                        String id = xmlparser.nextText();
                        resHospital.setId(id);
                    } else if ("name".equals(xmlparser.getName())) {
                        String name = xmlparser.nextText();
                        resHospital.setName(name);
                    } else if ("hosAttr".equals(xmlparser.getName())) {
                        String hosAttr = xmlparser.nextText();
                        resHospital.setHosAttr(hosAttr);
                    } else if ("hosLevel".equals(xmlparser.getName())) {
                        String hosLevel = xmlparser.nextText();
                        resHospital.setHosLevel(hosLevel);
                    } else if ("cityId".equals(xmlparser.getName())) {
                        String cityId = xmlparser.nextText();
                        resHospital.setCityId(cityId);
                    } else if ("proId".equals(xmlparser.getName())) {
                        String proId = xmlparser.nextText();
                        resHospital.setProId(proId);
                    } else if ("areaName".equals(xmlparser.getName())) {
                        String areaName = xmlparser.nextText();
                        resHospital.setAreaName(areaName);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("hospital".equals(xmlparser.getName())) {
                        listResHospital.add(resHospital);
                    }
                    break;
                }
                event = xmlparser.next();
            }
        }
        return listResHospital;
    }

    /**
     * Uses the same buffer pattern as getDepart. Cities gather in listResCity as each sname is
     * read, and when provice closes they are copied into an array before the buffer is cleared.
     * Unlike getProvinces, id and name always go to the current province and only sid and sname go
     * to cities. Returns null for empty input.
     */
    public static List<ResProvice> getArea(String result) throws Exception {
        List<ResProvice> listResProvice = null;
        List<ResCity> listResCity = null;
        if (!TextUtils.isEmpty(result)) {
            XmlPullParser xmlparser = Xml.newPullParser();
            xmlparser.setInput(new StringReader(deleteXMLVersion(result)));

            int event = xmlparser.getEventType();
            ResProvice resProvice = null;
            ResCity resCity = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    listResProvice = new ArrayList<ResProvice>();
                    listResCity = new ArrayList<ResCity>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("provice".equals(xmlparser.getName())) {
                        resProvice = new ResProvice();
                    } else if ("city".equals(xmlparser.getName())) {
                        resCity = new ResCity();
                    } else if ("id".equals(xmlparser.getName())) {
                        String id = xmlparser.nextText();
                        resProvice.setId(id);
                    } else if ("name".equals(xmlparser.getName())) {
                        String name = xmlparser.nextText();
                        resProvice.setName(name);
                    } else if ("sid".equals(xmlparser.getName())) {
                        String sid = xmlparser.nextText();
                        resCity.setSid(sid);
                    } else if ("sname".equals(xmlparser.getName())) {
                        String sname = xmlparser.nextText();
                        resCity.setSname(sname);
                        // The city is buffered when its sname is read, so sname must be the
                        // closing field of each city for the sid above to be included.
                        listResCity.add(resCity);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("provice".equals(xmlparser.getName())) {
                        // toArray with a zero-length array allocates a new array of the right
                        // size. For example, three buffered cities give a fresh array of three
                        // that the clear below does not touch.
                        resProvice.setCity(listResCity.toArray(new ResCity[] {}));
                        listResProvice.add(resProvice);
                        listResCity.clear();
                    }
                    break;
                }
                event = xmlparser.next();
            }
        }
        return listResProvice;
    }

    /**
     * 去掉XML的第一行的版本标识 格式:<?xml version="1.0" encoding="utf-8"?>
     * 
     * @param response
     * @return
     */
    public static String deleteXMLVersion(String response) {
        // Returns null for null or empty input. The cut point is the last "?>" anywhere in the
        // text, not just the first line. For "<?xml version=\"1.0\"?><Response>…" the substring
        // starts two characters after the "?>", at "<Response>". When "?>" is absent or only at
        // index 0, the text is returned unchanged. A later "?>" in the body would move the cut
        // there.
        String newResponse = null;
        if (TextUtils.isEmpty(response)) {
        } else {
            int endT = response.lastIndexOf("?>");
            newResponse = (endT > 0) ? response.substring(endT + 2) : response;
        }
        return newResponse;
    }

    /**
     * Returns null for empty input, and otherwise a list of ProductCoin from product elements.
     * goldNum is stored as the coin number and moneyNum as the money amount. The current product
     * is cleared after it is added, so each product element must open before its fields are read.
     */
    public static List<ProductCoin> getProductCoin(String response) throws Exception {
        List<ProductCoin> listproductCoin = null;
        if (!TextUtils.isEmpty(response)) {
            XmlPullParser xmlparser = Xml.newPullParser();
            xmlparser.setInput(new StringReader(deleteXMLVersion(response)));
            int event = xmlparser.getEventType();
            ProductCoin mProductCoin = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    listproductCoin = new ArrayList<ProductCoin>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("product".equals(xmlparser.getName())) {
                        mProductCoin = new ProductCoin();
                    } else if ("goldNum".equals(xmlparser.getName())) {
                        String glodNum = xmlparser.nextText();
                        mProductCoin.setCoinNum(glodNum);
                    } else if ("moneyNum".equals(xmlparser.getName())) {
                        String moneyNum = xmlparser.nextText();
                        mProductCoin.setMoneyNum(moneyNum);
                    } else if ("name".equals(xmlparser.getName())) {
                        mProductCoin.setName(xmlparser.nextText());

                    } else if ("id".equals(xmlparser.getName())) {
                        mProductCoin.setId(xmlparser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("product".equals(xmlparser.getName())) {
                        // Adding on the end tag and then resetting means each product element
                        // appears in the list exactly once.
                        listproductCoin.add(mProductCoin);
                        mProductCoin = null;
                    }
                    break;
                }
                event = xmlparser.next();
            }
        }
        return listproductCoin;
    }

    /**
     * Returns a list of CallBill from callbill elements, empty rather than null when the input is
     * empty. doctorName is stored as the bill's name. As in getProductCoin, the current bill is
     * reset after each callbill closes, and there is no code check.
     */
    public static List<CallBill> getCostRecord(String response) throws Exception {
        List<CallBill> listCostCoinRecord = new ArrayList<CallBill>();
        if (!TextUtils.isEmpty(response)) {
            XmlPullParser xmlparser = Xml.newPullParser();
            xmlparser.setInput(new StringReader(deleteXMLVersion(response)));
            /**
             * 2)XmlPullParser.START_DOCUMENT：开始文档 3)XmlPullParser.END_DOCUMENT:结束文档
             */
            int event = xmlparser.getEventType();
            CallBill mCostCoinRecord = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {

                case XmlPullParser.START_TAG:
                    if ("callbill".equals(xmlparser.getName())) {
                        mCostCoinRecord = new CallBill();
                    } else if ("doctorPhoto".equals(xmlparser.getName())) {
                        String doctorPhoto = xmlparser.nextText();
                        mCostCoinRecord.setDoctorPhoto(doctorPhoto);
                    } else if ("doctorName".equals(xmlparser.getName())) {
                        String doctorName = xmlparser.nextText();
                        mCostCoinRecord.setName(doctorName);
                    } else if ("sickName".equals(xmlparser.getName())) {
                        mCostCoinRecord.setSickName(xmlparser.nextText());
                    } else if ("startTime".equals(xmlparser.getName())) {
                        String startName = xmlparser.nextText();
                        mCostCoinRecord.setStartTime(startName);
                    } else if ("endTime".equals(xmlparser.getName())) {
                        String endTime = xmlparser.nextText();
                        mCostCoinRecord.setEndTime(endTime);
                    } else if ("duration".equals(xmlparser.getName())) {
                        String duration = xmlparser.nextText();
                        mCostCoinRecord.setDuration(duration);
                    } else if ("price".equals(xmlparser.getName())) {
                        String price = xmlparser.nextText();
                        mCostCoinRecord.setPrice(price);
                    } else if ("goldCount".equals(xmlparser.getName())) {
                        String goldCount = xmlparser.nextText();
                        mCostCoinRecord.setGoldCount(goldCount);
                    } else if ("createTime".equals(xmlparser.getName())) {
                        String createTime = xmlparser.nextText();
                        mCostCoinRecord.setCreateTime(createTime);
                    } else if ("doctorDuty".equals(xmlparser.getName())) {
                        String doctorDuty = xmlparser.nextText();
                        mCostCoinRecord.setDoctorDuty(doctorDuty);
                    } else if ("doctorDepart".equals(xmlparser.getName())) {
                        String doctorDepart = xmlparser.nextText();
                        mCostCoinRecord.setDoctorDepart(doctorDepart);
                    } else if ("grade".equals(xmlparser.getName())) {
                        String grade = xmlparser.nextText();
                        mCostCoinRecord.setGrade(grade);
                    } else if ("description".equals(xmlparser.getName())) {
                        String description = xmlparser.nextText();
                        mCostCoinRecord.setDescription(description);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("callbill".equals(xmlparser.getName())) {
                        // One bill is added per closing callbill, in document order, so the list
                        // order matches the response order.
                        listCostCoinRecord.add(mCostCoinRecord);
                        mCostCoinRecord = null;
                    }
                    break;
                }
                event = xmlparser.next(); // 进入下一个元素并触发相应事件

            }
        }
        return listCostCoinRecord;
    }

    /**
     * Turns the first code element into a message. success gives a fixed confirmation text, fail
     * gives the text of the first description element (or null if there is none), phoneExist gives
     * a fixed notice, and any other code text is returned unchanged. With no code element, a fixed
     * fallback message is returned.
     */
    public static String getSaveDoctor(String result) throws Exception {
        XmlPullParser xmlParser = Xml.newPullParser();
        xmlParser.setInput(new StringReader(deleteXMLVersion(result)));
        int eventType = xmlParser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {

            switch (eventType) {

            case XmlPullParser.START_TAG:
                String nodeName = xmlParser.getName();
                if ("code".equals(nodeName)) {
                    String code = xmlParser.nextText();
                    if (CODE_SUCCESS.equals(code)) {
                        return "提交成功！";
                    } else if (CODE_FAIL.equals(code)) {
                        // 错误信息
                        code = getKeyV("description", result);
                        return code;
                    } else if ("phoneExist".equals(code)) {
                        code = "手机号已存在";
                    }
                    return code;
                }
                break;
            default:
                break;
            }
            eventType = xmlParser.next();
        }
        return "暂无法获取！！";
    }

    /**
     * Returns the text of the first code element, or null when the response has none. The scan
     * stops at the first match, so a nested code later in the document is never seen.
     */
    public static String getCode(String result) throws Exception {
        XmlPullParser xmlParser = Xml.newPullParser();
        xmlParser.setInput(new StringReader(deleteXMLVersion(result)));
        int eventType = xmlParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                String nodeName = xmlParser.getName();
                if ("code".equals(nodeName)) {
                    return xmlParser.nextText();
                }
                break;
            default:
                break;
            }
            eventType = xmlParser.next();
        }
        return null;
    }

    /**
     * Reads the integer field result from a JSON object. It returns 0 when the text is not JSON,
     * the field is missing, or the value is not numeric, so a 0 looks the same as a failure.
     * org.json's getInt also accepts a numeric string, so "3" gives 3.
     */
    public static int getResult(String jsonStr) {
        int result = 0;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            result = jsonObject.getInt("result");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
       
        return result;
    }

    /**
     * Returns an empty string when the JSON or the field cannot be read. getString turns
     * non-string values into text, so a number 42 comes back as "42".
     */
    public static String getDoctorAuthId(String jsonStr) {
        String doctorAuthId = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            doctorAuthId = jsonObject.getString("doctorAuthId");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
      
        return doctorAuthId;
    }

    /**
     * Reads the string value under the caller's key, and returns null instead of throwing when the
     * JSON is invalid or the key is missing.
     */
    public static String getFileUrl(String key, String jsonStr) {
        String fileUrl = null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonStr);
            fileUrl = jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fileUrl;
    }

    /**
     * Returns true only when the first isOpen element's text is exactly "yes", case-sensitive.
     * "Yes", any other value, or a missing element gives false.
     */
    public static boolean getIsOpen(String result) throws Exception {
        XmlPullParser xmlParser = Xml.newPullParser();
        xmlParser.setInput(new StringReader(deleteXMLVersion(result)));
        int eventType = xmlParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                String nodeName = xmlParser.getName();
                if ("isOpen".equals(nodeName)) {
                    return xmlParser.nextText().equals("yes") ? true : false;
                }
                break;
            default:
                break;
            }
            eventType = xmlParser.next();
        }
        return false;
    }

    /**
     * Returns the text of the first documentId element, or null when none appears.
     */
    public static String getDocumentId(String result) throws Exception {
        XmlPullParser xmlParser = Xml.newPullParser();
        xmlParser.setInput(new StringReader(deleteXMLVersion(result)));
        int eventType = xmlParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                String nodeName = xmlParser.getName();
                if ("documentId".equals(nodeName)) {
                    return xmlParser.nextText();
                }
                break;
            default:
                break;
            }
            eventType = xmlParser.next();
        }
        return null;
    }

    /**
     * Fills a PayDetail that is created at START_DOCUMENT, the first event of a fresh parser, so
     * the object exists before any tag is read. Every listed field is copied without a code check,
     * and code itself is stored for the caller to judge. createTime goes to the creat-time setter.
     */
    public static PayDetail parsePayDetail(String result) throws Exception {
        XmlPullParser xmlparser = Xml.newPullParser();
        xmlparser.setInput(new StringReader(deleteXMLVersion(result)));
        int event = xmlparser.getEventType();
        PayDetail detail = null;
        while (event != XmlPullParser.END_DOCUMENT) {
            String nodeName = null;
            switch (event) {
            case XmlPullParser.START_DOCUMENT:
                detail = new PayDetail();
                break;
            case XmlPullParser.START_TAG:
                nodeName = xmlparser.getName();
                if ("code".equals(nodeName)) {
                    detail.setCode(xmlparser.nextText());
                } else if ("idNum".equals(nodeName)) {
                    detail.setIdNum(xmlparser.nextText());
                } else if ("phone".equals(nodeName)) {
                    detail.setPhone(xmlparser.nextText());
                } else if ("costMoney".equals(nodeName)) {
                    detail.setCostMoney(xmlparser.nextText());
                } else if ("goldCount".equals(nodeName)) {
                    detail.setGoldCount(xmlparser.nextText());
                } else if ("createTime".equals(nodeName)) {
                    detail.setCreatTime(xmlparser.nextText());
                } else if ("finishTime".equals(nodeName)) {
                    detail.setFinishTime(xmlparser.nextText());
                } else if ("result".equals(nodeName)) {
                    detail.setResult(xmlparser.nextText());
                } else if ("bank".equals(nodeName)) {
                    detail.setBank(xmlparser.nextText());
                } else if ("appVersion".equals(nodeName)) {
                    detail.setAppVersion(xmlparser.nextText());
                } else if ("platforms".equals(nodeName)) {
                    detail.setPlatforms(xmlparser.nextText());
                } else if ("balance".equals(nodeName)) {
                    detail.setBalance(xmlparser.nextText());
                }
                break;
            }
            event = xmlparser.next();
        }
        return detail;
    }

    /**
     * Returns the text of the first jsonResult element unparsed, or null when there is none.
     * checkIsMySicks below reads the same element the same way.
     */
    public static String checkIcallUsers(String result) throws Exception {
        XmlPullParser xmlParser = Xml.newPullParser();
        xmlParser.setInput(new StringReader(deleteXMLVersion(result)));
        int eventType = xmlParser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                String nodeName = xmlParser.getName();
                if ("jsonResult".equals(nodeName)) {
                    return xmlParser.nextText();
                }
                break;
            }
            eventType = xmlParser.next();
        }
        return null;
    }

    /**
     * Returns the raw text of the first jsonResult element, or null. Decoding that text is left to
     * the caller.
     */
    public static String checkIsMySicks(String result) throws Exception {
        XmlPullParser xmlParser = Xml.newPullParser();
        xmlParser.setInput(new StringReader(deleteXMLVersion(result)));
        int eventType = xmlParser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                String nodeName = xmlParser.getName();
                if ("jsonResult".equals(nodeName)) {
                    return xmlParser.nextText();
                }
                break;
            }
            eventType = xmlParser.next();
        }
        return null;
    }

    /**
     * Returns the raw text of the first jsonFailResults element, or null when the response has no
     * such element.
     */
    public static String importSick(String result) throws Exception {
        XmlPullParser xmlParser = Xml.newPullParser();
        xmlParser.setInput(new StringReader(deleteXMLVersion(result)));
        int eventType = xmlParser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                String nodeName = xmlParser.getName();
                if ("jsonFailResults".equals(nodeName)) {
                    return xmlParser.nextText();
                }
                break;
            }
            eventType = xmlParser.next();
        }
        return null;
    }

    /**
     * Builds one Patient per user element, with an empty list for empty input and the same code
     * check as getDoctors. The tags differ from getPatient: sickPhone is the phone, userName the
     * real name, createDate the creation date, and name the display name.
     */
    public static List<Patient> getPatients(String result) throws Exception {
        List<Patient> ctns = new ArrayList<Patient>();
        if (!TextUtils.isEmpty(result)) {
            // Logs the raw response with a fixed label before parsing.
            LogUtil.i(TAG, result + "医生信息");
            XmlPullParser xmlparser = Xml.newPullParser();
            xmlparser.setInput(new StringReader(deleteXMLVersion(result)));
            int event = xmlparser.getEventType();
            Patient ctn = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    ctns.clear();
                    break;
                case XmlPullParser.START_TAG:
                    if ("code".equals(xmlparser.getName())) {
                        if (!xmlparser.nextText().equalsIgnoreCase(CODE_SUCCESS)) {
                            return ctns;
                        }
                    }
                    if ("user".equals(xmlparser.getName())) {
                        ctn = new Patient();
                    }
                    // The empty id branch matches the id tag so its text is not read into any
                    // field and it cannot reach a later branch.
                    if ("id".equals(xmlparser.getName())) {
                    } else if ("sickPhone".equals(xmlparser.getName())) {
                        ctn.setPhone(xmlparser.nextText());
                    } else if ("userName".equals(xmlparser.getName())) {
                        ctn.setRealName(xmlparser.nextText());
                    } else if ("name".equals(xmlparser.getName())) {
                        ctn.setName(xmlparser.nextText());
                    } else if ("sex".equals(xmlparser.getName())) {
                        ctn.setSex(xmlparser.nextText());
                    } else if ("photo".equals(xmlparser.getName())) {
                        ctn.setPhoto(xmlparser.nextText());
                    } else if ("depart".equals(xmlparser.getName())) {
                        ctn.setDepart(xmlparser.nextText());
                    } else if ("status".equals(xmlparser.getName())) {
                        ctn.setHospital_state(xmlparser.nextText());
                    } else if ("level".equals(xmlparser.getName())) {
                        ctn.setVip_level(xmlparser.nextText());
                    } else if ("voipId".equals(xmlparser.getName())) {
                        ctn.setVoipid(xmlparser.nextText());
                    } else if ("birthday".equals(xmlparser.getName())) {
                        ctn.setBirthday(xmlparser.nextText());
                    } else if ("createDate".equals(xmlparser.getName())) {
                        ctn.setCreatDate(xmlparser.nextText());
                    } else if ("detail".equals(xmlparser.getName())) {
                        ctn.setDetail(xmlparser.nextText());
                    } else if ("sickHistory".equals(xmlparser.getName())) {
                        ctn.setSickHistory(xmlparser.nextText());
                    } else if ("sensHistory".equals(xmlparser.getName())) {
                        ctn.setSensHistory(xmlparser.nextText());
                    } else if ("endTime".equals(xmlparser.getName())) {
                        ctn.setEndTime(xmlparser.nextText());
                    } else if("levelFlag".equals(xmlparser.getName())) {
                    	ctn.setLevelFlag(xmlparser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("user".equals(xmlparser.getName())) {
                        // The patient is added on every user end tag, so the list holds one entry
                        // per user element, including users with no fields.
                        ctns.add(ctn);
                    }
                    break;
                }
                event = xmlparser.next();
            }
        }
        return ctns;
    }

    /**
     * Returns null for empty input. Otherwise the VipDoctor's flat fields come from top-level
     * tags, and its price list is built from nested list > vip > listService > service elements.
     * Start tags create the list, price or content; field tags fill the object opened last; end
     * tags attach each one upward. XML and IO errors are printed, and the doctor is returned as
     * filled before the error.
     */
    public static VipDoctor getVipDoctor(String response) {
        VipDoctor mvipDoctor = new VipDoctor();
        if (TextUtils.isEmpty(response)) {
            mvipDoctor = null;
        } else {
            try {
                XmlPullParser xmlPullParser = Xml.newPullParser();
                xmlPullParser.setInput(new StringReader(deleteXMLVersion(response)));
                int eventCode = xmlPullParser.getEventType();
                VipPrice mvipPrice = null;
                VipContent mvipContent = null;
                ArrayList<VipPrice> mList = null;
                ArrayList<VipContent> mListContent = null;
                while (eventCode != XmlPullParser.END_DOCUMENT) {
                    switch (eventCode) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("doctorName".equals(xmlPullParser.getName())) {
                            String name = xmlPullParser.nextText();
                            mvipDoctor.setName(name);
                        } else if ("dutyName".equals(xmlPullParser.getName())) {
                            String duty = xmlPullParser.nextText();
                            mvipDoctor.setDuty(duty);
                        } else if ("hospitalName".equals(xmlPullParser.getName())) {
                            String depart = xmlPullParser.nextText();
                            mvipDoctor.setDepart(depart);
                        } else if ("photo".equals(xmlPullParser.getName())) {
                            String photo = xmlPullParser.nextText();
                            mvipDoctor.setPhoto(photo);
                        } else if ("speciality".equals(xmlPullParser.getName())) {
                            String spe = xmlPullParser.nextText();
                            mvipDoctor.setSpeciality(spe);
                        } else if ("isVip".equals(xmlPullParser.getName())) {
                            String isvip = xmlPullParser.nextText();
                            mvipDoctor.setIsvip(isvip);
                        } else if ("processStatus".equals(xmlPullParser.getName())) {
                            String processStatus = xmlPullParser.nextText();
                            mvipDoctor.setProcessStatus(processStatus);
                        } else if ("preHandleOrderId".equals(xmlPullParser.getName())) {
                            String preHandleOrderId = xmlPullParser.nextText();
                            mvipDoctor.setPreHandleOrderId(preHandleOrderId);
                        } else if ("buyLevel".equals(xmlPullParser.getName())) {
                            String buyLevel = xmlPullParser.nextText();
                            mvipDoctor.setBuyLevel(buyLevel);
                        } else if ("costTotalMoney".equals(xmlPullParser.getName())) {
                            String costTotalMoney = xmlPullParser.nextText();
                            mvipDoctor.setCostTotalMoney(costTotalMoney);
                        } else if ("month".equals(xmlPullParser.getName())) {
                            String month = xmlPullParser.nextText();
                            mvipDoctor.setMonth(month);
                        } else if ("list".equals(xmlPullParser.getName())) {
                            // The price list is only set on the doctor when list closes, so prices
                            // added before that are not visible on the doctor until then.
                            mList = new ArrayList<VipPrice>();
                        } else if ("vip".equals(xmlPullParser.getName())) {
                            mvipPrice = new VipPrice();
                        } else if ("level".equals(xmlPullParser.getName())) {
                            mvipPrice.setLevel(xmlPullParser.nextText());
                        } else if ("id".equals(xmlPullParser.getName())) {
                            mvipPrice.setId(xmlPullParser.nextText());
                        }

                        else if ("moneyCount".equals(xmlPullParser.getName())) {
                            mvipPrice.setMoney(xmlPullParser.nextText());
                        } else if ("listService".equals(xmlPullParser.getName())) {
                            mListContent = new ArrayList<VipContent>();
                        } else if ("service".equals(xmlPullParser.getName())) {
                            mvipContent = new VipContent();
                        }

                        else if ("vpsId".equals(xmlPullParser.getName())) {
                            mvipContent.setVpsId(xmlPullParser.nextText());
                        } else if ("serviceName".equals(xmlPullParser.getName())) {
                            mvipContent.setServiceName(xmlPullParser.nextText());
                        } else if ("content".equals(xmlPullParser.getName())) {
                            mvipContent.setServiceContent(xmlPullParser.nextText());
                        } else if ("description".equals(xmlPullParser.getName())) {
                            if (mvipContent != null) {
                                mvipContent.setDescription(xmlPullParser.nextText());
                            }
                        } else if ("remark".equals(xmlPullParser.getName())) {
                            mvipContent.setRemark(xmlPullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The attach order mirrors the nesting. A service goes into the content
                        // list, the list is set on the price when listService closes, the price
                        // goes into the list when vip closes, and that list is set on the doctor
                        // when list closes.
                        if ("service".equals(xmlPullParser.getName())) {
                            mListContent.add(mvipContent);
                        } else if ("listService".equals(xmlPullParser.getName())) {
                            mvipPrice.setContentList(mListContent);
                        } else if ("vip".equals(xmlPullParser.getName())) {
                            mList.add(mvipPrice);
                        } else if ("list".equals(xmlPullParser.getName())) {
                            mvipDoctor.setPriceList(mList);
                        }
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    default:
                        break;

                    }
                    eventCode = xmlPullParser.next();
                }

                // A normal end returns here. The return after the catch blocks is reached only
                // after an exception, carrying whatever fields were set before it.
                return mvipDoctor;
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return mvipDoctor;
    }

    /**
     * Returns null for empty input, and otherwise maps the JSON onto PayBalance with Gson. A
     * malformed body is not caught here, so Gson's exception reaches the caller.
     */
    public static PayBalance parsePayBalance(String json) {
        PayBalance payBalance = null;
        if (TextUtils.isEmpty(json)) {
            payBalance = null;
        } else {
            Gson gson = new Gson();
            payBalance = gson.fromJson(json, PayBalance.class);
        }
        return payBalance;
    }

    /**
     * Uses the same empty check and Gson mapping as parsePayBalance, into OtherUserInfo. Parse
     * errors also propagate to the caller.
     */
    public static OtherUserInfo parseOtherUserInfo(String json) {
        OtherUserInfo otherUserInfo = null;
        if (TextUtils.isEmpty(json)) {
            otherUserInfo = null;
        } else {
            Gson gson = new Gson();
            otherUserInfo = gson.fromJson(json, OtherUserInfo.class);
        }
        return otherUserInfo;
    }

    /**
     * Returns the text of the first dictTimeStamp element, or null when the response carries none.
     */
    public static String getDictTimeStamp(String result) throws Exception {
        XmlPullParser xmlParser = Xml.newPullParser();
        xmlParser.setInput(new StringReader(deleteXMLVersion(result)));
        int eventType = xmlParser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                String nodeName = xmlParser.getName();
                if ("dictTimeStamp".equals(nodeName)) {
                    return xmlParser.nextText();
                }
                break;
            }
            eventType = xmlParser.next();
        }
        return null;
    }
    
    /**
     * Generic form of the single-tag readers. It returns the text of the first element named key;
     * for example, key "description" on a response containing <description>x</description> returns
     * "x". It returns null when no such element exists.
     */
    public static String getKeyV(String key,String result) throws Exception {
        XmlPullParser xmlParser = Xml.newPullParser();
        xmlParser.setInput(new StringReader(deleteXMLVersion(result)));
        int eventType = xmlParser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                String nodeName = xmlParser.getName();
                if (key.equals(nodeName)) {
                    return xmlParser.nextText();
                }
                break;
            }
            eventType = xmlParser.next();
        }
        return null;
    }

    /**
     * Returns null for empty input, and otherwise maps the JSON onto ResponseCode. Gson failures
     * propagate through the declared throws.
     */
    public static ResponseCode getResponseCode(String json) throws Exception {
        ResponseCode code = null;
        if (TextUtils.isEmpty(json)) {
            code = null;
        } else {
            Gson gson = new Gson();
            code = gson.fromJson(json, ResponseCode.class);
        }
        return code;
    }

    /**
     * Same as getResponseCode but into ErrorCode. Empty input gives null, and bad JSON throws to
     * the caller.
     */
    public static ErrorCode getErrorMsg(String json) throws Exception {
        ErrorCode errorMsg = null;
        if (TextUtils.isEmpty(json)) {
            errorMsg = null;
        } else {
            Gson gson = new Gson();
            errorMsg = gson.fromJson(json, ErrorCode.class);
        }
        return errorMsg;
    }

    /**
     * Returns null for empty input, and otherwise maps the JSON onto SysMessageList. Unlike the
     * methods further down, Gson exceptions are not caught here.
     */
    public static SysMessageList parseSysMessageList(String json) {
        SysMessageList mSysMessageList = null;
        if (TextUtils.isEmpty(json)) {
            mSysMessageList = null;
        } else {
            Gson gson = new Gson();
            mSysMessageList = gson.fromJson(json, SysMessageList.class);
        }
        return mSysMessageList;
    }

    /**
     * Shared JSONResultField mapping used by the helper, VIP, user-info and generic result methods
     * below. Empty input gives null; otherwise Gson maps the JSON, and parse errors are not
     * caught.
     */
    public static JSONResultField parserMyAgentDoctorList(String json) {
        JSONResultField mJSONResultField = null;
        if (TextUtils.isEmpty(json)) {
            mJSONResultField = null;
        } else {
            Gson gson = new Gson();
            mJSONResultField = gson.fromJson(json, JSONResultField.class);
        }
        return mJSONResultField;
    }

    /**
     * Delegates unchanged, so the result has the same fields and the same null and error behaviour
     * as parserMyAgentDoctorList.
     */
    public static JSONResultField parserMyHelperList(String json) {
        return SCParser.parserMyAgentDoctorList(json);
    }

    public static JSONResultField parserApplyHelper(String json) {
        return SCParser.parserMyAgentDoctorList(json);
    }

    public static JSONResultField parserInviteHelper(String json) {
        return SCParser.parserMyAgentDoctorList(json);
    }

    public static JSONResultField parserQueryHelperList(String json) {
        return SCParser.parserMyAgentDoctorList(json);
    }

    public static JSONResultField parserDeleteHelperOnMyAssistant(String json) {
        return SCParser.parserMyAgentDoctorList(json);
    }

    public static JSONResultField parserApplyVip(String json) {
        return SCParser.parserMyAgentDoctorList(json);
    }

    public static JSONResultField saveUserinfo(String json) {
        return SCParser.parserMyAgentDoctorList(json);
    }

    /**
     * Returns a VipPrice for one health service. vipPrice is the money amount, vipPriceId the id,
     * and allServiceContentList holds serviceContent entries with serviceId, serviceName,
     * isChecked and content. Empty input gives null. After an XML or IO error, the partly filled
     * price is returned.
     */
    public static VipPrice queryHealthService(String response) {

        VipPrice mvipPrice = new VipPrice();
        if (TextUtils.isEmpty(response)) {
            mvipPrice = null;
        } else {
            try {
                XmlPullParser xmlPullParser = Xml.newPullParser();
                xmlPullParser.setInput(new StringReader(deleteXMLVersion(response)));
                int eventCode = xmlPullParser.getEventType();
                VipContent mvipContent = null;
                ArrayList<VipContent> mListContent = null;
                while (eventCode != XmlPullParser.END_DOCUMENT) {
                    switch (eventCode) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("vipPrice".equals(xmlPullParser.getName())) {
                            mvipPrice.setMoney(xmlPullParser.nextText());
                        } else if ("vipPriceId".equals(xmlPullParser.getName())) {
                            mvipPrice.setId(xmlPullParser.nextText());
                        } else if ("allServiceContentList".equals(xmlPullParser.getName())) {
                            // A new content list starts at each allServiceContentList, and the
                            // service fields below write into the serviceContent opened last.
                            mListContent = new ArrayList<VipContent>();
                        } else if ("serviceContent".equals(xmlPullParser.getName())) {
                            mvipContent = new VipContent();
                        }

                        else if ("serviceId".equals(xmlPullParser.getName())) {
                            mvipContent.setVpsId(xmlPullParser.nextText());
                        } else if ("serviceName".equals(xmlPullParser.getName())) {
                            mvipContent.setServiceName(xmlPullParser.nextText());
                        } else if ("isChecked".equals(xmlPullParser.getName())) {
                            mvipContent.setIsChecked(xmlPullParser.nextText());
                        } else if ("content".equals(xmlPullParser.getName())) {
                            mvipContent.setServiceContent(xmlPullParser.nextText());
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        // Each serviceContent joins the list on its end tag. The list is set on
                        // the price only when allServiceContentList closes, so a price whose list
                        // never closes has no content list.
                        if ("serviceContent".equals(xmlPullParser.getName())) {
                            mListContent.add(mvipContent);
                        } else if ("allServiceContentList".equals(xmlPullParser.getName())) {
                            mvipPrice.setContentList(mListContent);
                        }
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    default:
                        break;

                    }
                    eventCode = xmlPullParser.next();
                }

                return mvipPrice;
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return mvipPrice;
    }

    /**
     * Returns true only when a vipList element's text is exactly "yes". The scan does not stop at
     * the first match, so the last vipList read decides. Empty input gives false, and after an XML
     * or IO error the value read before the error is used.
     */
    public static boolean getIsVip(String response) {

        boolean isVip = false;

        if (!TextUtils.isEmpty(response)) {
            String isVipStr = "";
            try {
                XmlPullParser xmlPullParser = Xml.newPullParser();
                xmlPullParser.setInput(new StringReader(deleteXMLVersion(response)));
                int eventCode = xmlPullParser.getEventType();
                while (eventCode != XmlPullParser.END_DOCUMENT) {
                    switch (eventCode) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("vipList".equals(xmlPullParser.getName())) {
                            isVipStr = xmlPullParser.nextText();
                        }
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    default:
                        break;

                    }
                    eventCode = xmlPullParser.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Tested outside the try, so a value read before an exception still counts. An empty
            // or missing vipList leaves the result false.
            if (!TextUtils.isEmpty(isVipStr)) {
                if (isVipStr.equals("yes")) {
                    isVip = true;
                }
            }
        }

        return isVip;
    }

    /**
     * Returns a list of VipPrice from vip elements inside vipList. It gives null for empty input
     * and also when no vipList element appears. The isVip and appliedVipLevel values are kept in
     * locals and copied onto every vip started after them, so they must precede the vip elements.
     * After an error, the list built so far is returned.
     */
    public static ArrayList<VipPrice> queryHealthServiceList(String response) {

        VipPrice mvipPrice = null;
        ArrayList<VipPrice> mList = null;
        if (TextUtils.isEmpty(response)) {
            mList = null;
        } else {
            try {
                String isVip = "";
                String appliedVipLevel = "";
                XmlPullParser xmlPullParser = Xml.newPullParser();
                xmlPullParser.setInput(new StringReader(deleteXMLVersion(response)));
                int eventCode = xmlPullParser.getEventType();
                while (eventCode != XmlPullParser.END_DOCUMENT) {
                    switch (eventCode) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:

                        String name = xmlPullParser.getName();
                        // The two header tags are matched ignoring case, unlike the other tags,
                        // and by a separate if, so they then match nothing in the chain below.
                        if ("isVip".equalsIgnoreCase(name)) {
                            isVip = xmlPullParser.nextText();
                        } else if ("appliedVipLevel".equalsIgnoreCase(name)) {
                            appliedVipLevel = xmlPullParser.nextText();
                        }

                        if ("vipList".equals(name)) {
                            mList = new ArrayList<VipPrice>();
                        } else if ("vip".equals(name)) {
                            // Header values are copied when a vip starts. For example, isVip "yes"
                            // read before two vip elements marks both prices, while a header read
                            // after them affects neither.
                            mvipPrice = new VipPrice();
                            mvipPrice.setIsVip(isVip);
                            mvipPrice.setAppliedVipLevel(appliedVipLevel);
                        } else if ("level".equals(name)) {
                            mvipPrice.setLevel(xmlPullParser.nextText());
                        } else if ("vipPriceId".equals(name)) {
                            mvipPrice.setId(xmlPullParser.nextText());
                        } else if ("isOpen".equals(name)) {
                            mvipPrice.setIsOpen(xmlPullParser.nextText());
                        } else if ("serviceGroupName".equals(name)) {
                            mvipPrice.setServiceGroupName(xmlPullParser.nextText());
                        } else if ("vipPrice".equals(name)) {
                            mvipPrice.setMoney(xmlPullParser.nextText());
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        // A price joins the list when its vip element closes, in document order.
                        if ("vip".equals(xmlPullParser.getName())) {
                            mList.add(mvipPrice);
                        }
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    default:
                        break;

                    }
                    eventCode = xmlPullParser.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mList;
    }

    /**
     * Returns the enterprise only when its code equals SCRequest.RESULT_SUCCESS. Any other code,
     * and any exception while parsing or checking, gives null.
     */
    public static BEnterprise parserContacts(String content) {// 返回json格式联系人
        BEnterprise enterprise = null;
        try {
            Gson g = new Gson();
            enterprise = g.fromJson(content, BEnterprise.class);
            // Reading the code inside the try means a missing result object also ends in the catch
            // and returns null.
            if (SCRequest.RESULT_SUCCESS.equals(enterprise.getCode())) { // 如果获取部门信息成功
                return enterprise;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Returns the exception text from an EntityJson1 mapping. Any failure, including a missing
     * result object, gives an empty string instead.
     */
    public static String getException(String content) {
        String exception = "";
        try {
            Gson g = new Gson();
            EntityJson1 ej = g.fromJson(content, EntityJson1.class);
            exception = ej.getException();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return exception;
    }

    /**
     * Gson mapping that returns null instead of throwing when parsing fails. The account, pay,
     * income, other-user, connection, sick-list, recommend, service, IM member and group chat
     * parsers below use the same pattern.
     */
    public static UpdateResult getUpdateResult(String content) {
        UpdateResult updateResult = null;
        try {
            Gson g = new Gson();
            updateResult = g.fromJson(content, UpdateResult.class);
        } catch (Exception e) {
            e.printStackTrace();
            return updateResult;
        }
        return updateResult;
    }

    /**
     * Maps the JSON onto PersonAccount. On failure the variable is still null, so null is
     * returned.
     */
    public static PersonAccount getPersonAccount(String content) {
        PersonAccount payListResult = null;
        try {
            Gson g = new Gson();
            payListResult = g.fromJson(content, PersonAccount.class);
        } catch (Exception e) {
            e.printStackTrace();
            return payListResult;
        }
        return payListResult;
    }

    /**
     * Maps onto PayListResult, and returns null when Gson throws.
     */
    public static PayListResult getPayListResult(String content) {
        PayListResult payListResult = null;
        try {
            Gson g = new Gson();
            payListResult = g.fromJson(content, PayListResult.class);
        } catch (Exception e) {
            e.printStackTrace();
            return payListResult;
        }
        return payListResult;
    }

    /**
     * Maps onto IncomeListResult. A parse error is printed and null is returned.
     */
    public static IncomeListResult getIncomeListResult(String content) {
        IncomeListResult incomeListResult = null;
        try {
            Gson g = new Gson();
            incomeListResult = g.fromJson(content, IncomeListResult.class);
        } catch (Exception e) {
            e.printStackTrace();
            return incomeListResult;
        }
        return incomeListResult;
    }

    /**
     * Maps onto OtherUserInfoResult, as opposed to parseOtherUserInfo, which uses OtherUserInfo
     * and lets errors propagate.
     */
    public static OtherUserInfoResult getOtherUserInfo(String content) {
        OtherUserInfoResult otherUserInfo = null;
        try {
            Gson g = new Gson();
            otherUserInfo = g.fromJson(content, OtherUserInfoResult.class);
        } catch (Exception e) {
            e.printStackTrace();
            return otherUserInfo;
        }
        return otherUserInfo;
    }

    /**
     * Always returns a User, never null. Null input or malformed JSON leaves it with its default
     * fields. Values come from two optional sub-objects, user and doctor, and each field is set
     * only when its key exists. optInt gives 0 when a value is not numeric and accepts numeric
     * strings, so sex "2" gives 2.
     */
    public static User parseUserInfo(String content) {
        User user = new User();
        if(content != null) {
            try {
                JSONObject jObject = new JSONObject(content);
                if(jObject != null) {
                    // When the user key is absent, or its value is not an object, the whole
                    // section is skipped and those fields keep their defaults.
                    if(jObject.has("user")) {
                        JSONObject userObj = jObject.optJSONObject("user");
                        if(userObj != null) {
                            if(userObj.has("userId")) {
                                user.setUserId(userObj.optString("userId"));
                            }
                            if(userObj.has("userName")) {
                                user.setUserName(userObj.optString("userName"));
                            }
                            if(userObj.has("sex")) {
                                user.setSex(userObj.optInt("sex"));
                            }
                            if(userObj.has("birthday")) {
                                user.setBirthday(userObj.optString("birthday"));
                            }
                            if(userObj.has("phone")) {
                                user.setPhone(userObj.optString("phone"));
                            }
                            if(userObj.has("voipId")) {
                                user.setVoipId(userObj.optString("voipId"));
                            }
                            if(userObj.has("photo")) {
                                user.setPhoto(userObj.optString("photo"));
                            }
                            if(userObj.has("accountId")) {
                                user.setAccountId(userObj.optString("accountId"));
                            }
                            if(userObj.has("address")) {
                                user.setAddress(userObj.optString("address"));
                            }
                            if(userObj.has("idCard")) {
                                user.setIdCard(userObj.optString("idCard"));
                            }
                            if(userObj.has("idPhoto")) {
                                user.setIdPhoto(userObj.optString("idPhoto"));
                            }
                            if(userObj.has("idStatus")) {
                                // idStatus, identity and agreed are read as ints, unlike the
                                // string-typed fields around them. A non-numeric value becomes 0.
                                user.setIdStatus(userObj.optInt("idStatus"));
                            }
                            if(userObj.has("identity")) {
                                user.setIdentity(userObj.optInt("identity"));
                            }
                            if(userObj.has("doctorAuthId")) {
                                user.setDoctorAuthId(userObj.optString("doctorAuthId"));
                            }
                            if(userObj.has("agreed")) {
                                user.setAgreed(userObj.optInt("agreed"));
                            }
                            if(userObj.has("recommendId")) {
                                user.setRecommendId((userObj.optString("recommendId")));
                            }
                        }
                    }
                    // The doctor section is read second, so a doctorAuthId found here replaces any
                    // value already taken from the user section.
                    if(jObject.has("doctor")) {
                        JSONObject userObj = jObject.optJSONObject("doctor");
                        if(userObj != null) {
                            if(userObj.has("doctorAuthId")) {
                                user.setDoctorAuthId(userObj.optString("doctorAuthId"));
                            }
                            if(userObj.has("card")) {
                                user.setCard(userObj.optString("card"));
                            }
                            if(userObj.has("pId")) {
                                user.setpId(userObj.optString("pId"));
                            }
                            if(userObj.has("pName")) {
                                user.setpName(userObj.optString("pName"));
                            }
                            if(userObj.has("cityId")) {
                                user.setCityId(userObj.optString("cityId"));
                            }
                            if(userObj.has("cityName")) {
                                user.setCityName(userObj.optString("cityName"));
                            }
                            if(userObj.has("hospital")) {
                                user.setHospital(userObj.optString("hospital"));
                            }
                            if(userObj.has("department")) {
                                user.setDepartment(userObj.optString("department"));
                            }
                            if(userObj.has("departPhone")) {
                                user.setDepartPhone(userObj.optString("departPhone"));
                            }
                            if(userObj.has("dutyId")) {
                                user.setDutyId(userObj.optString("dutyId"));
                            }
                            if(userObj.has("duty")) {
                                user.setDuty(userObj.optString("duty"));
                            }
                            if(userObj.has("skills")) {
                                user.setSkills(userObj.optString("skills"));
                            }
                            if(userObj.has("qrCode")) {
                                user.setQrCode(userObj.optString("qrCode"));
                            }
                            if(userObj.has("careerCard")) {
                                user.setCareerCard(userObj.optString("careerCard"));
                            }
                            if(userObj.has("certifiedCard")) {
                                user.setCertifiedCard(userObj.optString("certifiedCard"));
                            }
                            if(userObj.has("auditeStatus")) {
                                user.setAuditeStatus(userObj.optString("auditeStatus"));
                            }
                            if(userObj.has("online")) {
                                user.setOnline(userObj.optString("online"));
                            }
                            if(userObj.has("percent")) {
                                user.setPercent(userObj.optString("percent"));
                            }
                            if(userObj.has("commentLevel")) {
                                user.setCommentLevel(userObj.optString("commentLevel"));
                            }
                            if(userObj.has("defaultPrice")) {
                                user.setDefaultPrice(userObj.optString("defaultPrice"));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return user;
    }

    /**
     * Maps the JSON onto MailListResult, and returns null when Gson throws.
     */
    public static MailListResult getMyConnections(String json) {
        MailListResult result = null;
        try {
            Gson g = new Gson();
            result = g.fromJson(json, MailListResult.class);
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        return result;
    }

    /**
     * Maps onto MemberInfoJsonList, and returns null on a parse error.
     */
    public static MemberInfoJsonList getMySickList(String json) {
        MemberInfoJsonList memberInfoJsonList = null;
        try {
            Gson g = new Gson();
            memberInfoJsonList = g.fromJson(json, MemberInfoJsonList.class);
        } catch (Exception e) {
            e.printStackTrace();
            return memberInfoJsonList;
        }
        return memberInfoJsonList;
    }

    /**
     * Maps onto Result, and returns null when parsing fails.
     */
    public static Result getRecommend(String json) {
        Result result = null;
        try {
            Gson g = new Gson();
            result = g.fromJson(json, Result.class);
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        return result;
    }

    /**
     * Maps onto ServiceListResult, with the same null-on-error handling.
     */
    public static ServiceListResult getServiceList(String json) {
        ServiceListResult result = null;
        try {
            Gson g = new Gson();
            result = g.fromJson(json, ServiceListResult.class);
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        return result;
    }

    /**
     * Maps the content onto ImMemberList, and returns null when Gson throws.
     */
    public static ImMemberList parserIMembers(String content) {
        ImMemberList list = null;
        try {
            Gson g = new Gson();
            list = g.fromJson(content, ImMemberList.class);
        } catch (Exception e) {
            e.printStackTrace();
            return list;
        }
        return list;
    }

    /**
     * Maps the content onto GroupListBean, and returns null on failure.
     */
    public static GroupListBean getGroupChat(String content) {
        GroupListBean list = null;
        try {
            Gson g = new Gson();
            list = g.fromJson(content, GroupListBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return list;
        }
        return list;
    }

    /**
     * Maps onto DoctorAuth, and returns null explicitly when parsing throws.
     */
    public static DoctorAuth getDoctorAuth(String json) {
        DoctorAuth auth = null;
        try {
            Gson g = new Gson();
            auth = g.fromJson(json, DoctorAuth.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return auth;
    }

    /**
     * Delegates to the shared JSONResultField mapping: null for empty input, with Gson errors not
     * caught.
     */
    public static JSONResultField getJSONResult(String json) {
        return SCParser.parserMyAgentDoctorList(json);
    }

    /**
     * Description: 健康管家，是否过期
     */
    public static HashMap<String, String> vipIsOverdue(String vipIds, String json) {
        // Splits vipIds on commas and looks up each id as a key of the JSON object, mapping the id
        // to its string value. For example, "3,7" with {"3":"a","7":"b"} gives {3=a, 7=b}. It
        // returns null for empty ids, and also when the JSON cannot be read or any id is missing.
        HashMap<String, String> overdueHashMap = null;
        if (TextUtils.isEmpty(vipIds)) {
            overdueHashMap = null;
        } else {
            try {
                overdueHashMap = new HashMap<String, String>();
                // Ids are not trimmed, so "3, 7" looks up the key " 7". A repeated id maps once,
                // keeping the value from its last lookup.
                String[] vipIdKeys = vipIds.split(",");
                JSONObject jsonObj = new JSONObject(json);
                for (int i = 0; i < vipIdKeys.length; i++) {
                    // getString throws on the first missing key, and the catch below then discards
                    // the whole map, including entries already put.
                    overdueHashMap.put(vipIdKeys[i], jsonObj.getString(vipIdKeys[i]));
                }

            } catch (JSONException e) {
                overdueHashMap = null;
                e.printStackTrace();
            }
        }
        return overdueHashMap;
    }

    /**
     * Returns null for empty input or a Gson error, which is caught and printed. Otherwise the
     * JSON is mapped onto ServiceItemListBean.
     */
    public static ServiceItemListBean parseServiceItemList(String json) {
        ServiceItemListBean serviceGroupList = null;
        if (TextUtils.isEmpty(json)) {
            serviceGroupList = null;
        } else {
            try {
                Gson gson = new Gson();
                serviceGroupList = gson.fromJson(json, ServiceItemListBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return serviceGroupList;
    }

    /**
     * Same handling as parseServiceItemList, into ServiceProductListBean: null for empty input or
     * a caught parse error.
     */
    public static ServiceProductListBean parseServiceProductListBean(String json) {
        ServiceProductListBean serviceProductList = null;
        if (TextUtils.isEmpty(json)) {
            serviceProductList = null;
        } else {
            try {
                Gson gson = new Gson();
                serviceProductList = gson.fromJson(json, ServiceProductListBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return serviceProductList;
    }
}
