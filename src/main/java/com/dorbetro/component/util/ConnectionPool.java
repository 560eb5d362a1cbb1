/*
 * Keeps one c3p0 pooled data source, configured from the Constants settings, and hands out JDBC
 * connections from it. getInstance builds the pool on first use under the class lock and returns
 * that same object on every later call. Callers then take connections through getConnection on
 * that instance.
 */
package com.dorbetro.component.util;

import com.dorbetro.component.common.constants.Constants;
import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.beans.PropertyVetoException;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

public class ConnectionPool {
	
	private DataSource ds;
	private static ConnectionPool pool = null;// 定义一个连接池静态变量作为单实例返回对象
	
	// 连接池必须定义成私有构造器,外部目的就是获取唯一对象实例,利用自身类来构造实例
	private ConnectionPool() {
		ComboPooledDataSource cpDataSource = new ComboPooledDataSource();// 声明一个装载池化数据源的变量
		try {
			cpDataSource.setDriverClass(Constants.DRIVERCLASS);
			cpDataSource.setJdbcUrl(Constants.JDBCURL);
			cpDataSource.setUser(Constants.DBUSER);
			cpDataSource.setPassword(Constants.DBPASSWORD);
			/*
			 * 初始化连接数量，连接池中拥有的最小连接数
			 */
			cpDataSource.setInitialPoolSize(Integer.valueOf(Constants.INITIALPOOLSIZE));
			// Pool settings are parsed from Constants with Integer.valueOf. A non-numeric value
			// throws out of the constructor and on out of getInstance.
			cpDataSource.setMinPoolSize(Integer.valueOf(Constants.MINPOOLSIZE));
			/*
			 * 当连接池中所有连接都被占用时，一次向数据库申请取多少个连接，并添加到连接池
			 */
			cpDataSource.setAcquireIncrement(Integer.valueOf(Constants.ACQUIREINCREMENT));
			cpDataSource.setMaxPoolSize(Integer.valueOf(Constants.MAXPOOLSIZE));
			// 连接在连接池中的最大空闲时间
			cpDataSource.setMaxIdleTime(Integer.valueOf(Constants.MAXIDLETIME));
			// 获取连接尝试次数
			cpDataSource.setAcquireRetryAttempts(Integer.valueOf(Constants.ACQUIRERETRYATTEMPTS));
			
			/*
			 * 两次获取连接尝试之间的间隔时间
			 */
			cpDataSource.setAcquireRetryDelay(Integer.valueOf(Constants.ACQUIRERETRYDELAY));
		} catch (PropertyVetoException e) {
			// A rejected driver class leaves no half-configured data source.
			throw new IllegalStateException(e);
		}
		
		// ds is set only after every pool setting has been applied without throwing.
		ds = cpDataSource;
	}
	
	
	/**
	 * Being static and synchronized, concurrent first calls create only one pool; if construction
	 * throws, pool stays null and the next call tries again.
	 */
	public final static synchronized ConnectionPool getInstance() {
		if (pool == null) {
			try {
				pool = new ConnectionPool();// 创建唯一的连接池实例
			} catch (Exception e) {
				throw new IllegalStateException("连接池创建失败", e);
			}
		}
		return pool;
	}
	
	/**
	 * On SQLException, such as when no connection can be acquired after the retry attempts, the
	 * stack trace is printed and null is returned, so callers must check for null.
	 */
	public final synchronized Connection getConnection() {
		Connection connection = null;
		try {
			connection = this.ds.getConnection();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return connection;
	}
}
