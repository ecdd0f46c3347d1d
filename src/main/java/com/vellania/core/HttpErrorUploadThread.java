package com.vellania.core;

import com.vellania.stats.StatApi;
import com.vellania.util.HttpUtils;

/**
 * 上报网络请求出错的地址（测试环境）
 */
class HttpErrorUploadThread extends Thread {
	private final String type;
	private final String url;

	HttpErrorUploadThread(String type, String url) {
		this.type = type;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			byte[] preBytes = HttpUtils.getCrlfBytes();
			byte[] contentBytes = HttpUtils.buildMultipartPart("msg", null, (type + ":" + url).getBytes());
			byte[] endBytes = HttpUtils.getMultipartEndBytes();
			byte[] data = new byte[preBytes.length + contentBytes.length + endBytes.length];
			System.arraycopy(preBytes, 0, data, 0, preBytes.length);
			System.arraycopy(contentBytes, 0, data, preBytes.length, contentBytes.length);
			System.arraycopy(endBytes, 0, data, preBytes.length + contentBytes.length, endBytes.length);
			int happenTime = (int) (System.currentTimeMillis() / 1000);
			HttpUtils.postData(StatApi.getErrorUploadUrl(StatApi.clientRole, happenTime), data, HttpUtils.getMultipartContentType());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
