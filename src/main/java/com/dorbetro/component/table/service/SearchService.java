/*
 * Turns a JSON table request into parameterized SQL, runs it through DbUtil, and returns the rows
 * either as JSON or as an .xlsx download. getData and export read the request, while getCount and
 * getsearchData run the count and list statements. Both statements share the table, the configured
 * wheresql and the column filters from getColumnSearchSql, so the count matches the unpaged list.
 * List rows are patched by formatListData and then getFormatColumn before formatData or
 * formatWithTotalData wraps them. Placeholder values are collected in one Object[] in the order
 * their ? marks are appended, and that order must be kept.
 */
package com.dorbetro.component.table.service;

import com.dorbetro.component.common.constants.Constants;
import com.dorbetro.component.table.util.ExportUtil;
import com.dorbetro.component.table.util.SearchUtil;
import com.dorbetro.component.util.ArrayUtil;
import com.dorbetro.component.util.DateUtil;
import com.dorbetro.component.util.DbUtil;
import com.dorbetro.component.util.HttpUtil;
import com.dorbetro.component.util.PropUtils;
import com.dorbetro.component.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class SearchService {

	/**
	 * 查询
	 * 
	 * @param request
	 * @param response
	 * @throws IOException
	 * @throws ServletException
	 */
	public void getData(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		// The whole request body is the search JSON (tableParams, searchColumn, sortName,
		// sortOrder, limit, offset); when the body is empty, nothing at all is written to the
		// response.
		String postData = HttpUtil.getRequestPostStr(request);
		postData = StringUtil.toEnCharacter(postData);
		// 是否需要footSum
		String needFootSum = request.getParameter("needFootSum");
		if (postData != null && postData.length() > 0) {
			// The count runs first and the list query is skipped when it is zero; the client then
			// gets total 0 with an empty rows array.
			int total = this.getCount(postData, request);
			if (total > 0) {
				List<Map<String, Object>> searchData = getsearchData(postData, request);

				if ("true".equals(needFootSum)) {
					//获取数据
					JSONObject fromObject = JSONObject.fromObject(postData);
					// Dropping limit and offset makes getListSql leave out the limit clause, so
					// this second query returns every matching row and the foot sums cover all
					// pages rather than only the current one.
					if (fromObject.containsKey("limit")) {
						fromObject.remove("limit");
					}
					if (fromObject.containsKey("offset")) {
						fromObject.remove("offset");
					}
					List<Map<String, Object>> searchTotalData = getsearchData(fromObject.toString(), request);
					Map<String, Double> map = getFootSumMap(searchTotalData);
					
					// 传递到客户端
					response.setContentType("text/json");
					response.setCharacterEncoding("UTF-8");
					response.getWriter().write(formatWithTotalData(total, searchData, map));
				} else {
					// 传递到客户端
					response.setContentType("text/json");
					response.setCharacterEncoding("UTF-8");
					response.getWriter().write(formatData(total, searchData));
				}
			} else {
				// 传递到客户端
				response.setContentType("text/json");
				response.setCharacterEncoding("UTF-8");
				response.getWriter().write(formatData(total, new ArrayList<Map<String, Object>>()));
			}
		}

	}

	/**
	 * Adds up each column across all rows, keyed by the row map keys; any value that is null or
	 * not a number counts as 0. Example: rows {a:"2"} and {a:"3.5", b:"x"} give a=5.5 and b=0.0,
	 * so text columns still appear in the result with 0.
	 */
	private Map<String, Double> getFootSumMap(List<Map<String, Object>> searchTotalData) {
		Map<String, Double> result = new HashMap<>();
		for (Map<String, Object> map : searchTotalData) {
			Set<Entry<String, Object>> entrySet = map.entrySet();
			for (Entry<String, Object> entry : entrySet) {
				String key = entry.getKey();
				Object value = entry.getValue();
				if (result.containsKey(key)) {
					Double last = result.get(key);
					result.put(key, last + getDoubleValue(value));
				} else {
					result.put(key, getDoubleValue(value));
				}
			}
		}
		return result;
	}

	/**
	 * Parses the value's toString as a double and falls back to 0 when it is null or unparseable,
	 * so one bad cell never fails the whole sum.
	 */
	private Double getDoubleValue(Object value) {
		double d = 0;
		if (value != null) {
			try {
				d = Double.parseDouble(value.toString());
			} catch (NumberFormatException e) {
				
			}
		}
		return d;
	}

	public void export(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		ServletOutputStream outputStream = null;
		try {
			
			// searchParams must be present: copying a null parameter throws NullPointerException,
			// which the IOException handler below does not catch.
			String param = new String(request.getParameter("searchParams")); 

			String postData = StringUtil.toEnCharacter(param);
			String tableName = request.getParameter("tableName");
			if (postData != null && postData.length() > 0) {
				
				
				// Unlike getData, the export uses the raw rows with neither the alias backfill nor
				// the date formatting, and it applies whatever limit and offset are in
				// searchParams.
				List<Map<String, Object>> searchData = this.getsearchDataTemp(postData, request);
				// reset clears any buffered output and headers, so the attachment headers set
				// below start fresh.
				response.reset();
				String fileName = "tableExport";
				if (tableName != null && tableName.length() > 0) {
					fileName = tableName;
				}
				// The name's GBK bytes are reinterpreted as ISO-8859-1 so that the header carries
				// those exact bytes; the name falls back to tableExport when tableName is empty.
				fileName = new String(fileName.getBytes("GBK"), "iso8859-1"); 
				XSSFWorkbook exportWork = ExportUtil.exportExcelTemp(searchData, postData);
				response.setHeader("Content-disposition",
						new StringBuilder("attachment;filename=").append(fileName).append(".xlsx").toString());
				response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
				outputStream = response.getOutputStream();
				exportWork.write(outputStream);
			}
		} catch (IOException e) {
			// Write failures are only printed, and the stream is closed in finally whether or not
			// the workbook was written.
			e.printStackTrace();
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 获取查询列表的sql
	 * 
	 * @param postData
	 * @return
	 */
	public Map<String, Object> getListSql(String postData,HttpServletRequest request) {

		// Returns sql, columns (passed to DbUtil.getListData) and obj (the placeholder values), or
		// null when there is no tableParams, no selectable column or no tableName. The statement
		// takes the form select distinct <columns> from <table> [where <wheresql> [and <filters>]
		// | where <filters>] [order by <sortName> <sortOrder>] [limit <offset>,<limit>].
		Map<String, Object> results = new HashMap<String, Object>();

		Object[] obj = new Object[0];

		JSONObject jsonObject = JSONObject.fromObject(postData);
		// 获取表格信息
		if (jsonObject == null || jsonObject.get("tableParams") == null) {
			return null;
		}

		JSONObject tableParam = jsonObject.getJSONObject("tableParams");
		// 生成sql语句
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append("select distinct ");

		// 获取字段
		String column = this.getColumn(tableParam);

		if (column == null || column.length() <= 0) {
			return null;
		}

		// Each fragment ends with a space so that the next keyword can be appended directly after
		// it.
		sqlBuffer.append(column + " from ");

		// 获取表名称
		if (tableParam.get("tableName") == null) {
			return null;
		}
		// The alias map is built from the raw tableName before checkSql, so it reflects the
		// client's text.
		Map<String, String> columns = getColumnWithTableName(column, tableParam.get("tableName").toString());

		sqlBuffer.append(SearchUtil.checkSql(tableParam.get("tableName"), SearchUtil.TABLE) + " ");

		// 获取wheresql
		String wheresql = PropUtils.getProperty("common.table." + tableParam.get("type") + ".wheresql",
				Constants.COMMON_FILE_NAME);

		// 获取字段的过滤条件
		Map<String, Object> columnSearchMap = this.getColumnSearchSql(jsonObject, obj, column);
		// obj is reassigned from the returned map because the filter values come back there, in
		// the same order as their placeholders.
		String columnSearch = (String) columnSearchMap.get("columnSearch");
		obj = (Object[]) columnSearchMap.get("obj");

		// 拼接查询条件
		if (wheresql != null && wheresql.length() > 0) {
			// A wheresql configured under common.table.<type>.wheresql always comes first, and the
			// column filters are ANDed after it; without it, the filters alone form the where
			// clause.
			sqlBuffer.append(new StringBuilder("where ").append(wheresql).append(" ").toString());
			if (columnSearch != null && columnSearch.length() > 0) {
				sqlBuffer.append(new StringBuilder(" and ").append(columnSearch).toString());
			}
		} else {
			if (columnSearch != null && columnSearch.length() > 0) {
				sqlBuffer.append(new StringBuilder(" where ").append(columnSearch).toString());
			}
		}

		// 获取排序条件
		if (jsonObject.get("sortName") != null) {

			String sortName = jsonObject.getString("sortName");
			if (sortName != null && sortName.length() > 0) {
				// The order by clause is added only for a non-empty sortName; sortOrder is
				// appended only when present and never on its own.
				sqlBuffer.append(new StringBuilder("order by ").append(SearchUtil.checkSql(sortName, SearchUtil.COLUMN)).append(" ").toString());
				if (jsonObject.get("sortOrder") != null) {

					sqlBuffer.append(SearchUtil.checkSql(jsonObject.get("sortOrder"), SearchUtil.ORDER) + " ");

				}
			}
		}
		// 单独处理user_infomations：按account去掉首字符后的数值排序
		Object tableNameParam = tableParam.get("tableName");
		if(tableNameParam != null) {
		    String tableName = tableNameParam.toString();
		    // For tables starting with user_infomations, an ascending or descending sort on
		    // s.account is rewritten to sort by the number after the first character, so A10 sorts
		    // after A9. For example, s.account desc becomes CAST(SUBSTRING(account,2) AS SIGNED)
		    // desc. The replacement runs over the whole statement before the limit is added.
		    if(tableName.trim().startsWith("user_infomations")) {
		        String regexTemp1 = "s.account\\s+asc";
		        String regexTemp2 = "s.account\\s+desc";
		        String specialCondition1 = "CAST(SUBSTRING(account,2) AS SIGNED) asc";
		        String specialCondition2 = "CAST(SUBSTRING(account,2) AS SIGNED) desc";
		        String temp = sqlBuffer.toString();
		        String replaceAll1 = temp.replaceAll(regexTemp1, specialCondition1);
		        String replaceAll2 = replaceAll1.replaceAll(regexTemp2, specialCondition2);
		        sqlBuffer = new StringBuffer(replaceAll2);
		    }
		}

		// 获取分页条件
		Integer limit = null;
		if (jsonObject.get("limit") != null) {
			limit = jsonObject.getInt("limit");
		}
		Integer offset = null;
		if (jsonObject.get("offset") != null) {
			offset = jsonObject.getInt("offset");
		}

		// Paging needs both values, and the offset comes first; for example, offset 20 and limit
		// 10 give limit 20,10, which is rows 21 to 30.
		if (limit != null && offset != null) {
			sqlBuffer.append(new StringBuilder("limit ").append(offset).append(",").append(limit).toString());
		}

		results.put("sql", sqlBuffer.toString());
		results.put("columns", columns);
		results.put("obj", obj);

		return results;
	}
	
	
	
	public static void main(String[] args) {
		String sql = "select distinct s.ID,s.F_contract_num,s.F_project_director,s.F_create_time,s.F_first_party,s.F_singing_time,s.F_contract_department,s.F_payment_type,s.F_contract_status,s.F_total_investment,s.F_settlement_money,s.F_contract_handler,s.F_project_bid_price,s.F_project_bid_floorprice,s.F_bidding_method,s.F_bidding_platform,s.F_contract_authorized_person,s.F_isrecord,s.F_issave,s.F_start_time,s.F_end_time,s.F_contract_name,s.F_contracttype,s.F_inout,s.F_isrecovery,s.F_project_status,s.F_contract_money,s.F_project_department,s.F_contract_reviewer,s.F_second_party,s.F_update_time,s.F_project_leader,s.F_updater from w_contractinfo s  where  s.F_contract_departmentID = ? ";
		
		String regexTemp1 = "s.F_contract_departmentID\\s?=";
		String specialCondition = "exists(SELECT org.path from sys_org org WHERE org.orgid= ? and s.F_contract_departmentID=org.orgid and org.path LIKE CONCAT('%',F_contract_departmentID,'%'))";
		String replace = sql.replaceAll(regexTemp1, specialCondition);
		System.out.println(replace);
	}
	
	
	/**
	 * 获取字段与表名的关联关系
	 * @param column
	 * @param tableName
	 * @return
	 */
	private Map<String,String> getColumnWithTableName(String column,String tableName){
		
		// Maps each selected column either to itself or, when its prefix is a known alias, from
		// the key table.column. Example: tableName "users s, dept d" with column "s.ID,d.name,x"
		// gives users.ID→s.ID, dept.name→d.name and x→x. Returns null when either input is empty.
		Map<String,String> columnMap = new HashMap<String,String>();
		if(column != null && column.length() > 0) {
			
		}else {
			return null;
		}
		
		if(tableName != null && tableName.length() > 0) {
			
		}else {
			return null;
		}
		
		// 获取表与别名的关系
		String[] tableNames = tableName.split("[,]");
		
		Map<String,String> tableMap = new HashMap<String,String>();
		if(tableNames != null && tableNames.length > 0) {
			for(int i = 0; i< tableNames.length; i++) {
				if(tableNames[i] == null || tableNames[i].trim().length()<= 0) {
					continue;
				}
				// Only entries of exactly "table alias" separated by one space are recorded; the
				// alias is stored lower-cased, while the lookup below uses the column prefix
				// exactly as written.
				String[] tableNamesSplit = tableNames[i].trim().split("[ ]");
				if(tableNamesSplit.length == 2) {
					tableMap.put(tableNamesSplit[1].toLowerCase(), tableNamesSplit[0]);
				}
			}
		}
		
		String[] columns = column.split("[,]");
		
		if(columns != null && columns.length > 0) {
			for(int i = 0; i< columns.length; i++) {
				if(columns[i] != null) {
					
				}else {
					continue;
				}
				// A column with no dot or with more than one dot is mapped to itself unchanged.
				String[] columnSplit = columns[i].split("[.]");
				if(columnSplit.length == 2) {
					
					if(tableMap != null) {
						String columnTabName = tableMap.get(columnSplit[0]);
						if(columnTabName != null && columnTabName.length() > 0) {
							columnMap.put(new StringBuilder(columnTabName).append(".").append(columnSplit[1]).toString(), columns[i]);
							continue;
						}else {
							columnMap.put(columns[i], columns[i]);
							continue;
						}
					}
					
				}else {
					columnMap.put(columns[i], columns[i]);
					continue;
				}
			}
		}else {
			return columnMap;
		}
		
		return columnMap;
		
	}

	/**
	 * 根据查询条件获取总条数的sql
	 * 
	 * @param postData
	 * @return
	 */
	public Map<String, Object> getCountSql(String postData,HttpServletRequest request) {

		// Uses the same table, wheresql and filters as getListSql but adds no ordering or paging,
		// so it counts all matching rows; returns null without tableParams or tableName.
		Map<String, Object> results = new HashMap<String, Object>();

		Object[] obj = new Object[0];

		JSONObject jsonObject = JSONObject.fromObject(postData);
		// 获取表格信息
		if (jsonObject == null || jsonObject.get("tableParams") == null) {
			return null;
		}

		JSONObject tableParam = jsonObject.getJSONObject("tableParams");
		// 生成sql语句
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append("select count(*) from ");

		// 获取表名称
		if (tableParam.get("tableName") == null) {
			return null;
		}
		sqlBuffer.append(SearchUtil.checkSql(tableParam.get("tableName"), SearchUtil.TABLE) + " ");
		
		

		// 获取wheresql
		String wheresql = PropUtils.getProperty("common.table." + tableParam.get("type") + ".wheresql",
				Constants.COMMON_FILE_NAME);

		// 获取字段的过滤条件
		Map<String, Object> columnSearchMap = this.getColumnSearchSql(jsonObject, obj, this.getColumn(tableParam));
		String columnSearch = (String) columnSearchMap.get("columnSearch");
		obj = (Object[]) columnSearchMap.get("obj");

		// 拼接查询条件
		if (wheresql != null && wheresql.length() > 0) {
			sqlBuffer.append(new StringBuilder("where ").append(wheresql).append(" ").toString());
			if (columnSearch != null && columnSearch.length() > 0) {
				sqlBuffer.append(new StringBuilder(" and ").append(columnSearch).toString());
			}
		} else {
			if (columnSearch != null && columnSearch.length() > 0) {
				sqlBuffer.append(new StringBuilder(" where ").append(columnSearch).toString());
			}
		}
		
		results.put("sql", sqlBuffer.toString());
		results.put("obj", obj);

		return results;
	}

	/**
	 * @param jsonObject
	 * @param obj
	 * @param column
	 *            字段列表
	 * @return
	 */
	public Map<String, Object> getColumnSearchSql(JSONObject jsonObject, Object[] obj, String column) {

		// Each searchColumn entry supplies a column, a value and a searchType, which
		// SearchUtil.getSearchType maps to an operator. Entries with an empty name or value are
		// skipped. The rest are joined with and, and each bound value is pushed onto obj in the
		// same order as its placeholder.
		Map<String, Object> results = new HashMap<String, Object>();

		// 获取条件字段
		JSONArray searchColumn = jsonObject.getJSONArray("searchColumn");
		StringBuffer columnSearch = new StringBuffer();
		if (searchColumn != null && searchColumn.size() > 0) {

			for (int i = 0; i < searchColumn.size(); i++) {
				// 字段名
				String columnName = ((JSONObject) searchColumn.get(i)).getString("searchColumn");
				// 字段值
				String columnValue = ((JSONObject) searchColumn.get(i)).getString("searchValue");
				// 条件类型
				String columnType = SearchUtil.getSearchType(((JSONObject) searchColumn.get(i)).getInt("searchType"));
				if (columnName == null || columnName.length() <= 0 || columnValue == null
						|| columnValue.length() <= 0) {
					continue;
				}

				if (columnSearch.length() <= 0) {
					columnSearch.append(" ");
				} else {
					columnSearch.append(" and ");
				}
				columnSearch.append(SearchUtil.checkSql(columnName, SearchUtil.COLUMN));
				
				//如果是in
				if("in".equals(columnType)) {
					// 数组的每个值作为一个参数
					JSONArray values = JSONArray.fromObject(columnValue);
					// For in, searchValue must be JSON array text: "[1,2]" yields in (?,?) with 1
					// and then 2 pushed.
					columnSearch.append(" in (");
					for (int j = 0; j < values.size(); j++) {
						columnSearch.append(j == 0 ? "?" : ",?");
						obj = ArrayUtil.push(obj, values.get(j));
					}
					columnSearch.append(")");
					
				}else {
					columnSearch.append(new StringBuilder(" ").append(columnType).append(" ? ").toString());
					// For like, the value is wrapped as %value% so it matches anywhere in the
					// column; every other operator binds the value unchanged.
					String param = "like".equals(columnType) ? new StringBuilder("%").append(columnValue).append("%").toString() : columnValue;
					obj = ArrayUtil.push(obj, param);
				}
			}
		}

		results.put("columnSearch", columnSearch.toString());
		results.put("obj", obj);

		return results;
	}

	/**
	 * 获取表格查询的字段
	 * 
	 * @param tableParam
	 * @return
	 */
	public String getColumn(JSONObject tableParam) {
		// Builds the comma-separated select list: uniqueId first, then every column field not
		// flagged nosearch "true", each passed through SearchUtil.checkSql. Example: uniqueId s.ID
		// plus fields s.name and s.tel (with nosearch true) gives checkSql's output for s.ID and
		// s.name only.
		StringBuffer columnBuffer = new StringBuffer();

		if (tableParam.get("uniqueId") != null) {
			String uniqueId = String.valueOf(tableParam.get("uniqueId"));
			if (uniqueId != null && uniqueId.length() > 0) {
				columnBuffer.append(SearchUtil.checkSql(uniqueId, SearchUtil.COLUMN));
			}
		}

		if (tableParam.get("columns") != null) {

			JSONArray columns = tableParam.getJSONArray("columns");
			if (columns != null && columns.size() > 0) {

				for (int i = 0; i < columns.size(); i++) {
					Object field = columns.getJSONObject(i).get("field");
					Object nosearch = columns.getJSONObject(i).get("nosearch");
					if(field != null && (nosearch == null || (!"true".equals(nosearch.toString())))) {
					    if (columnBuffer.length()> 0) {
		                    columnBuffer.append(",");
		                }
			              columnBuffer.append(SearchUtil.checkSql(field, SearchUtil.COLUMN));
					}
				}
			}
		}

		return columnBuffer.toString();

	}

	private List<Map<String, Object>> formatListData(List<Map<String, Object>> data, String postData) {

		// Backfills qualified keys on each row: when a selected column alias.col is missing from a
		// row, the value stored under col is copied in, so a row with name=Ann gains s.name=Ann.
		// Rows are changed in place, and nothing happens when no column contains a dot.
		JSONObject jsonObject = JSONObject.fromObject(postData);
		// 获取表格信息
		if (jsonObject == null || jsonObject.get("tableParams") == null) {
			return data;
		}

		JSONObject tableParam = jsonObject.getJSONObject("tableParams");

		// 获取字段
		String column = this.getColumn(tableParam);

		if (column == null || column.length() <= 0 || column.indexOf(".") == -1) {
			return data;
		}

		if (data == null || data.size() <= 0) {
			return data;
		}

		String[] columns = column.split(",");

		if (columns == null || columns.length <= 0) {
			return data;
		}

		for (int i = 0; i < data.size(); i++) {
			for (int j = 0; j < columns.length; j++) {
				if (columns[j] == null || columns[j].length() <= 0 || columns[j].indexOf(".") == -1) {
					continue;
				}
				// Only the part after the first dot is used, so a.b.c reads the key b.
				String[] columnAlign = columns[j].split("[.]");
				if (data.get(i).get(columns[j]) == null) {
					data.get(i).put(columns[j], data.get(i).get(columnAlign[1]));
				}
			}
		}

		return data;
	}

	private List<Map<String, Object>> getFormatColumn(List<Map<String, Object>> data, String postData) {

		// Rewrites each row value whose key equals a column field that has a dateFormat, passing
		// it through DateUtil.formatDbDate with that format; null values are left as they are.
		JSONObject jsonObject = JSONObject.fromObject(postData);
		// 获取表格信息
		if (jsonObject == null || jsonObject.get("tableParams") == null) {
			return data;
		}

		JSONObject tableParam = jsonObject.getJSONObject("tableParams");

		if (data == null || data.size() <= 0) {
			return data;
		}

		Map<String, String> formatMap = new HashMap<String, String>();
		if (tableParam.get("columns") != null) {

			JSONArray columns = tableParam.getJSONArray("columns");
			if (columns != null && columns.size() > 0) {

				for (int i = 0; i < columns.size(); i++) {
					Object field = columns.getJSONObject(i).get("field");
					if (field != null) {
						Object dateFormat = columns.getJSONObject(i).get("dateFormat");
						if (dateFormat != null) {
							formatMap.put(field.toString(), dateFormat.toString());
						}
					}
				}
			}
		}

		if (formatMap == null || formatMap.size() <= 0) {
			return data;
		}

		for (int i = 0; i < data.size(); i++) {

			for (Entry<String, String> entry : formatMap.entrySet()) {
				if (data.get(i).get(entry.getKey()) != null) {
					data.get(i).put(entry.getKey(),
							DateUtil.formatDbDate(String.valueOf(data.get(i).get(entry.getKey())), entry.getValue()));
				}
			}
		}

		return data;

	}

	public String formatData(int total, List<Map<String, Object>> data) {
		// Produces {"total":n,"rows":[...]}, where total is the unpaged count while rows may hold
		// only one page.
		Map<String, Object> results = new HashMap<String, Object>();
		results.put("total", total);
		results.put("rows", data);
		return JSONObject.fromObject(results).toString();

	}
	
	public String formatWithTotalData(int total, List<Map<String, Object>> data,Map<String, Double> footsum) {
		// Adds footsum, the per-column sums over all matching rows, next to total and rows.
		Map<String, Object> results = new HashMap<String, Object>();
		results.put("total", total);
		results.put("rows", data);
		results.put("footsum", footsum);
		return JSONObject.fromObject(results).toString();
		
	}

	public List<Map<String, Object>> getsearchData(String postData,HttpServletRequest request) {
		try {

			// Returns null when no SQL can be built; any failure in building, querying or
			// formatting is rethrown as IllegalStateException with the cause kept.
			Map<String, Object> listSql = this.getListSql(postData,request);
			if (listSql == null) {
				return null;
			}
			List<Map<String, Object>> searchResult = DbUtil.getListData((String) listSql.get("sql"),
					(Object[]) listSql.get("obj"), (Map<String, String>) listSql.get("columns"));
			formatListData(searchResult, postData);
			// Order matters: formatListData first copies values onto the qualified keys that
			// getFormatColumn then formats. Both change the list in place, so their return values
			// are ignored.
			getFormatColumn(searchResult, postData);
			return searchResult;
		} catch (Exception e) {
			throw new IllegalStateException("查询失败", e);

		}

	}
	
	public List<Map<String, Object>> getsearchDataTemp(String postData,HttpServletRequest request) {
		try {
			
			// Same as getsearchData but without the alias backfill and date formatting; export
			// uses it.
			Map<String, Object> listSql = this.getListSql(postData,request);
			if (listSql == null) {
				return null;
			}
			List<Map<String, Object>> searchResult = DbUtil.getListData((String) listSql.get("sql"),
					(Object[]) listSql.get("obj"), (Map<String, String>) listSql.get("columns"));
			return searchResult;
		} catch (Exception e) {
			throw new IllegalStateException("查询失败", e);
			
		}
		
	}

	/**
	 * 查询总条数
	 * 
	 * @param postData
	 * @return
	 */
	public int getCount(String postData, HttpServletRequest request) {

		// Returns 0 when the count SQL cannot be built, which also makes getData skip the list
		// query.
		Map<String, Object> countSql = this.getCountSql(postData,request);
		if (countSql == null) {
			return 0;
		}

		return DbUtil.getCount((String) countSql.get("sql"), (Object[]) countSql.get("obj"));

	}

}
