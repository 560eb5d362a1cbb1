/*
 * Runs parameterised SQL on connections taken from ConnectionPool, each closed after one call.
 * Errors are printed and never thrown: update reports false and query returns the rows read so
 * far. getListData and getCount build on query with their own row mappers.
 */
package com.dorbetro.component.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库操作类：连接取自ConnectionPool，SQL以?传参，用后关闭
 */
public class DbUtil {

	/**
	 * 执行insert、update、delete
	 * @param returnKeys insert时为true，语句按返回自增主键的方式准备
	 * @return 是否有数据被改动
	 */
	public boolean update(String sql, Object[] params, boolean returnKeys) {
		// Try-with-resources closes the statement and then the connection, also when preparing or
		// executing fails.
		try (Connection conn = ConnectionPool.getInstance().getConnection();
				PreparedStatement ps = prepare(conn, sql, params,
						returnKeys ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS)) {
			// returnKeys only changes how the statement is prepared; no generated key is read back
			// here.
			return ps.executeUpdate() > 0;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// A SQL error gives the same false as a statement that changed no rows.
		return false;
	}

	/**
	 * 查询，每行由mapper映射为一个对象
	 */
	public List<?> query(String sql, Object[] params, ObjectMapper mapper) {
		// Filled row by row, so a failure part way through returns only the rows mapped before it,
		// and a failure before the first row returns an empty list.
		List<Object> results = new ArrayList<Object>();
		try (Connection conn = ConnectionPool.getInstance().getConnection();
				PreparedStatement ps = prepare(conn, sql, params, Statement.NO_GENERATED_KEYS);
				ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				results.add(mapper.mapping(rs));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * 查询列表，每行以列的label为键；columns中"表名.列名"对应的字段名（如别名s.account）也作为键
	 */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> getListData(String sql, Object[] params, final Map<String, String> columns) {
		// The cast is sound because this mapper always returns a LinkedHashMap, which also keeps
		// the result's column order.
		return (List<Map<String, Object>>) new DbUtil().query(sql, params, new ObjectMapper() {
			@Override
			public Object mapping(ResultSet rs) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				try {
					ResultSetMetaData meta = rs.getMetaData();
					for (int i = 1; i <= meta.getColumnCount(); i++) {
						// 日期时间取数据库的文本形式
						Object value = rs.getObject(i);
						// Date columns, including their java.sql subclasses, are replaced by the
						// driver's text form, so callers get strings that DateUtil.formatDbDate
						// can re-pattern.
						if (value instanceof Date) {
							value = rs.getString(i);
						}
						row.put(meta.getColumnLabel(i), value);
						// For column name of table job_test_people the key looked up is
						// "job_test_people.name"; if columns maps it to "p.name", the row holds
						// the value under both the label and "p.name".
						String field = columns == null ? null : columns.get(meta.getTableName(i) + "." + meta.getColumnName(i));
						if (field != null) {
							row.put(field, value);
						}
					}
				} catch (SQLException e) {
					// A metadata failure leaves the row with the columns already read.
					e.printStackTrace();
				}
				return row;
			}
		});
	}

	/**
	 * 查询总条数
	 */
	public static int getCount(String sql, Object[] params) {
		List<?> counts = new DbUtil().query(sql, params, new ObjectMapper() {
			@Override
			public Object mapping(ResultSet rs) {
				try {
					return rs.getInt(1);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				return 0;
			}
		});
		// Takes the first column of the first row; no rows, or a failed read of that row, gives 0.
		return counts.isEmpty() ? 0 : (Integer) counts.get(0);
	}

	private static PreparedStatement prepare(Connection conn, String sql, Object[] params, int keys) throws SQLException {
		// A null connection is turned into an SQLException so it takes the same printed-and-empty
		// path as other database errors.
		if (conn == null) {
			throw new SQLException("no connection from the pool");
		}
		PreparedStatement ps = conn.prepareStatement(sql, keys);
		// A null params array means the SQL has no placeholders; JDBC indices start at 1.
		for (int i = 0; params != null && i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
		return ps;
	}
}
