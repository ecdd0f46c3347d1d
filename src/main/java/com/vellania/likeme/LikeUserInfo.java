package com.vellania.likeme;

/**
 * Holder filled by UserListThread. headList and interests stay null when the response lacks them.
 * imgCount starts at -1 until it is parsed.
 */
public class LikeUserInfo {

  /**
   * 用户的FID
   */
  public String fdid = null;

  /**
   * 用户的姓名
   */
  public String name = null;

  /**
   * 头像 ID标识
   */
  public String headId = null;

  /**
   * 头像ID列表
   */
  public String[] headList = null;

  /**
   * interestIds 兴趣爱好
   */
  public String[] interests = null;

  /**
   * 出生日期
   */
  public String birthday = null;

  /**
   * signature
   */
  public String signature = null;

  /**
   * sex
   */
  public String sex = null;

  /**
   * lovecount
   */
  public int loveCount = 0;
  
  /**
   * 相册总数
   */
  public int imgCount = -1;

}
