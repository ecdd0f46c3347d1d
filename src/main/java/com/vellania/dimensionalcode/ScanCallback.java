package com.vellania.dimensionalcode;

/**
 * Told when QRCodeScanner finds no camera or picture source to open. A decoded text does not come
 * here: it returns as the "result" extra for the request code given to startScan.
 */
public interface ScanCallback {
	public void onScanFailed();
}
