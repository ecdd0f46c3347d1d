package com.vellania.stats;

/**
 * HTTP 请求回调接口
 * 
 */
public interface UploadCallback {
	
	/**
	 * 上传成功执行
	 * 
	 */
	public void onSuccess();

	/**
	 * 上传失败执行
	 * 
	 * @param code 异常信息编号
	 */
	public void onFailure(String code);
	
	/**
	 * 网络异常执行
	 * 
	 */
	public void onNetworkError();
}
