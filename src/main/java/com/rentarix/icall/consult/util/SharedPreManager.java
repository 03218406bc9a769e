/*
 * Stores Java-serialized objects in SharedPreferences as Base64 strings and reads them back.
 * saveObj serializes the object, Base64-encodes the bytes and commits them under the key. getObj
 * decodes that string and deserializes one object, and delete removes the key if it is present.
 * Errors in saving or loading are printed and swallowed, so a failed save keeps the old value and
 * a failed load returns null.
 */
package com.rentarix.icall.consult.util;

import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SharedPreManager {

    public static final String ACT_BILLDOCTORBASICINFO = "activity_bill_doctor_basic_info";

    public static final String ACT_BILLPATIENTBASICINFO = "activity_bill_patient_basic_info";

    public static final String ACT_DICTIONARYTIMESTAMPINFO = "activity_dictionary_time_stamp_info";
    /**
     * save the obj object to the sharePerference
     * @param obj
     * @param sp SharedPreference instance
     * @param preKey key of sp
     */
    public static void saveObj(Object obj,SharedPreferences sp,String preKey){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            // A trailing null follows the object, but getObj reads only the first object, so
            // loading does not depend on it.
            oos.writeObject(null);
            oos.flush();
            oos.close();
            String objBase64 = new String(Base64.encode(baos.toByteArray(),
                    Base64.DEFAULT));
            SharedPreferences.Editor editor = sp
                    .edit();
            editor.putString(preKey, objBase64);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * read the object from shareperference
     * @return
     */
    @SuppressWarnings("unchecked")
    public static <T> T getObj(String preKey,SharedPreferences sp){
        T t = null;
        // A missing key gives "", which decodes to zero bytes; the ObjectInputStream constructor
        // then fails on the missing stream header, and the method returns null.
        String objBase64 = sp.getString(preKey, "");
        byte[] base64Bytes = Base64.decode(objBase64.getBytes(),0);
        ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
        try {
            ObjectInputStream bis = new ObjectInputStream(bais);
            try {
                // Unchecked cast: a stored object of another type shows up as a ClassCastException
                // where the caller uses the result.
                t = (T)bis.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            try {
                bais.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return t;
    }

    /**
     * delete the obj in the sp
     * @param preKey key
     */
    public static void delete(String preKey,SharedPreferences sp){
        // Only a present key leads to an edit and commit.
        if(sp.contains(preKey)){
            sp.edit().remove(preKey).commit();
        }
    }
}
