/*
 * Shared keys and codes for account verification flows, plus file suffixes for saved media.
 */
package com.velravik.video.constants;

public class ConstantValue {
	public static final int INIT_DEVICES_SIZE = 1000;
	
	
	public static final String USERNAME = "USERNAME";
	public static final String COUNTRYCODE = "COUNTRYCODE";
	public static final String VERIFY_CODE = "VERIFY_CODE";
	public static final String PHONE_CODE = "PHONE_CODE";
	public static final String VERIFY_TYPE = "VERIFY_TYPE";
	/**
	 * Verify-type codes 0–4; each value must stay distinct so flows can be told apart.
	 */
	public static final int FORGOT_EMAIL = 0;
	public static final int FORGOT_PHONE = 1;
	public static final int REGIST_EMAIL = 2;
	public static final int REGIST_PHONE = 3;
	public static final int RESET_PASSWORD = 4;
	/**
	 * These values include the leading dot, unlike ConfigManager.Suffix.
	 */
	public interface Suffix{
		/** 视频文件后缀名 */
		public static final String MP4 = ".mp4";
		/** 私有图片（360或者原图）后缀名 */
		public static final String DNAV = ".dnav";
		/** 公开图片（缩略图）后缀名 */
		public static final String JPEG = ".jpg";
		/** 公开图片（缩略图）后缀名 */
		public static final String PNG = ".png";
	}
	
	
}
