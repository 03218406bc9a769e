/*
 * Holds one group's id, name, creator, creation time, an int isSave flag and its member list of
 * groupUser entries. All of these are exposed through plain getters and setters with no checks or
 * conversions.
 */
package com.rentarix.icall.consult.bean;

import java.util.List;

public class GroupNew {
    private String groupId;  
    
    private String groupName;  
  
    private String groupCreator;  
  
    /**
     * createTime is kept as a string; nothing here parses or formats it.
     */
    private String createTime;  
    
    /**
     * isSave is a primitive int, so a new GroupNew reports 0 until setIsSave is called. No other
     * values are defined here.
     */
    private int isSave;  
    /**
     * The list is stored and returned as the same reference, so changes made through the list
     * returned by getGroupUser show up in this object.
     */
    private List<groupUser> groupUser;  
    
    public  List<groupUser> getGroupUser() {
        return groupUser;
    }
    public void setGroupUser(List<groupUser> groupUser) {
        this.groupUser = groupUser;
    }
    public void setGroupId(String groupId) {  
       this.groupId = groupId;  
   }  
   /**  
    * 获取 groupId  
    *  
    * @return groupId  
    */  
   public String getGroupId() {  
       return groupId ;  
   }  
   /**  
    * 设置 groupName  
    *  
    */  
   public void setGroupName(String groupName) {  
       this.groupName = groupName;  
   }  
   /**  
    * 获取 groupName  
    *  
    * @return groupName  
    */  
   public String getGroupName() {  
       return groupName;  
   }  
   /**  
    * 设置 groupCreator  
    *  
    */  
   public void setGroupCreator(String groupCreator) {  
       this.groupCreator = groupCreator;  
   }  
   /**  
    * 获取 groupCreator  
    *  
    * @return groupCreator  
    */  
   public String getGroupCreator() {  
       return groupCreator;  
   }  
   /**  
    * 设置 createTime  
    *  
    */  
   public void setCreateTime(String createTime) {  
       this.createTime = createTime;  
   }  
   /**  
    * 获取 createTime  
    *  
    * @return createTime  
    */  
   public String getCreateTime() {  
       return createTime;  
   }  
   /**  
    * 设置 isSave  
    *  
    */  
   public void setIsSave(int isSave) {  
       this.isSave = isSave;  
   }  
   /**  
    * 获取 isSave  
    *  
    * @return isSave  
    */  
   public int getIsSave() {  
       return isSave;  
   }  
   
}
