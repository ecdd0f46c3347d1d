package com.vellania.util;

/**
 * 上传监听器。
 *
 */
public interface UploadListener2 {
	
	/**
	 * 发生错误时的回调函数。
	 * @param err 错误信息
	 */
	public void onUploadError(UploadError err, String path);

	/**
	 *发出请求后收到回复成功的回调函数
	 */
	public void onRequestSuccess(String path);
	
	/**
	 * 上传进度的回调函数。
	 * @param onProgress 上传进度百分比
	 */
	public void onProgress(String path, float onProgress);

	/**
	 * 上传成功的回调函数。
	 * @param resultStr 服务器返回的结果
	 */
	public void onUploadSuccess(String path, String resultStr);

	/**
	 * 上传失败的回调函数。
	 */
	public void onUploadFailed(String path);

}
