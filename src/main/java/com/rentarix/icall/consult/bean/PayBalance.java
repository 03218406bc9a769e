package com.rentarix.icall.consult.bean;

/**
 * The pay balance in JSON (SCParser.parsePayBalance).
 */
public class PayBalance {
}
