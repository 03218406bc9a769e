/*
 * Plain public-field holder for a template's type, title, URLs, cover, digest, time and tweet id.
 */
package com.rentarix.icall.ui.im;

/**  染色模板基类
 */
public class DyeingTemplateBuilder {
	public int type;// 类型
	public String title;// 标题
	public String shorturl;
	public String longurl;
	public String templateId;
	public String url;
	public String cover;
	public String digest;
	public long time;
	// 推文id
	public String tweetid;
}
