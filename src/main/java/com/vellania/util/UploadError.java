package com.vellania.util;

/**
 * 上传错误
 *
 */
public enum UploadError {
	SUCCESS,
	/**
	 * 服务器系统错误
	 */
	ERROR_SYSTEM,
	/**
	 *客户端参数不全或者错误 
	 */
	ERROR_PARAM,
	/**
	 * 文件太大
	 */
	ERROR_FILE_TOO_LARGE,
	/**
	 * 用户身份标识错误 
	 */
	ERROR_USERKEY,
	/**
	 * 上传失败
	 */
	ERROR_FAIL,
	/**
	 *文件ID为NULL
	 */
	ERROR_FILE_ID_NULL,
	/**
	 * 文件类型错误 
	 */
	ERROR_FILE_TYPE_ERROR,
	/**
	 * 超过最大文件数
	 */
	ERROR_FILE_COUNT_MAX
}
