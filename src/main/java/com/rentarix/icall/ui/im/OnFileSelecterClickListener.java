package com.rentarix.icall.ui.im;

/**
 * @ClassName: OnFileSelecterClickListener
 * @Description: 文件选择监听接口
 * 
 */
public interface OnFileSelecterClickListener {
	/**
	 * 文件选择监听回调方法
	 * 
	 * @param filePath
	 *            文件选择器路径
	 * @param type
	 *            文件选择器类型
	 */
	public abstract void onFileSelecter(String filePath, int type);
}
