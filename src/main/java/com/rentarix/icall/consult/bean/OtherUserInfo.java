package com.rentarix.icall.consult.bean;

/**
 * Another user in JSON (SCParser.parseOtherUserInfo).
 */
public class OtherUserInfo {
}
