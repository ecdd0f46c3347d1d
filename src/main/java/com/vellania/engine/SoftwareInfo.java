/*
 * Serializable holder for one softwareinfo row, filled by SoftwareInfoDao.getSoftwareInfo.
 */
package com.vellania.engine;

import java.io.Serializable;

public class SoftwareInfo implements Serializable {
	public String fdfrom = null;
	public String packageName = null;
	public String softwareName = null;
	public String downloadUrl = null;
}
