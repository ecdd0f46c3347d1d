/*
 * Plain holder for one crash row; recordId and crashTime start as -1 and 0, the values
 * StatisticsManager uses for NULL columns.
 */
package com.vellania.statistics;

public class CrashInfo
{
	public long recordId;

    public String crashInfo;

    public int crashTime;

    public String crashType;

    public CrashInfo(){
        recordId = -1;
        crashInfo = null;
        crashTime = 0;
        crashType = null;
    }

}
