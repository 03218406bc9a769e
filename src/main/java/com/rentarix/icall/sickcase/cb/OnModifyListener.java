/*
 * Callback receiving a data object together with its position.
 */
package com.rentarix.icall.sickcase.cb;

public interface OnModifyListener {
	public void onModify(Object data,int position);
}
