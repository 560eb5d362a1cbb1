/*
 * Holds process-wide settings read once through PropUtils when the class is first initialized.
 * They cover the autocomplete row limit and the JDBC and c3p0 pool values, all read from the file
 * named by COMMON_FILE_NAME. Most calls pass a fallback string such as "20" or "3" as a fourth
 * argument.
 */
package com.dorbetro.component.common.constants;

import com.dorbetro.component.util.PropUtils;

public class Constants {

    /**
     * Must stay declared first, because static initializers run in textual order and every field
     * below reads it.
     */
    public static String COMMON_FILE_NAME = "maishicommon";
    
    /**
     * Integer.valueOf throws on a non-numeric value, which fails class initialization and so every
     * later use of Constants.
     */
    public static Integer AUTOCOMPLETEMAXLENGTH=Integer.valueOf(PropUtils.getProperty("maxlength", COMMON_FILE_NAME, true,"20"));

    /** 数据库Connection信息 */
    public static String DRIVERCLASS   = PropUtils.getProperty("c3p0.driverClass", COMMON_FILE_NAME, true,"com.mysql.jdbc.Driver");
    /**
     * URL, user and password are read without a fallback argument.
     */
    public static String JDBCURL       = PropUtils.getProperty("c3p0.jdbcUrl", COMMON_FILE_NAME, true);
    public static String DBUSER        = PropUtils.getProperty("c3p0.user", COMMON_FILE_NAME, true);
    public static String DBPASSWORD    = PropUtils.getProperty("c3p0.password", COMMON_FILE_NAME, true);
    
    /** 数据库的初始连接数 */
    public static String INITIALPOOLSIZE    = PropUtils.getProperty("c3p0.initialPoolSize", COMMON_FILE_NAME, true, "3");
    /** 数据库的最小连接数 */
    public static String MINPOOLSIZE    = PropUtils.getProperty("c3p0.minPoolSize", COMMON_FILE_NAME, true, "3");
    /** 每次递增的连接数 */
    public static String ACQUIREINCREMENT    = PropUtils.getProperty("c3p0.acquireIncrement", COMMON_FILE_NAME, true, "3");
    /** 数据库的最大连接数 */
    public static String MAXPOOLSIZE    = PropUtils.getProperty("c3p0.maxPoolSize", COMMON_FILE_NAME, true, "15");
    /** 数据库的连接守候时间 */
    public static String MAXIDLETIME    = PropUtils.getProperty("c3p0.maxIdleTime", COMMON_FILE_NAME, true, "100");
    /** 重试数据库连接的次数 */
    public static String ACQUIRERETRYATTEMPTS    = PropUtils.getProperty("c3p0.acquireRetryAttempts", COMMON_FILE_NAME, true, "30");
    /** 重试数据库连接的延迟时间，单位毫秒 */
    public static String ACQUIRERETRYDELAY    = PropUtils.getProperty("c3p0.acquireRetryDelay", COMMON_FILE_NAME, true, "1000");
    
}
