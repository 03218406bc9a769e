/*
 * Empty class with no fields or methods.
 */
package com.rentarix.icall.ui.plugin.tools;

public class GetHdHeadImg {

}
