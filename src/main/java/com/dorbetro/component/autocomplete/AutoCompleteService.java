/*
 * Answers an autocomplete request by reading a table, a column and a partial value from request
 * parameters. It runs a distinct LIKE query capped at Constants.AUTOCOMPLETEMAXLENGTH rows and
 * writes the non-empty matches as a JSON array. getData handles the servlet I/O and getsearchData
 * builds and runs the query.
 */
package com.dorbetro.component.autocomplete;

import com.dorbetro.component.common.constants.Constants;
import com.dorbetro.component.util.DbUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

public class AutoCompleteService {

	public void getData(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String tabName = request.getParameter("tabName");
		String columnName = request.getParameter("columnName");
		String columnValue = request.getParameter("columnValue");
		List<String> searchData = getsearchData(tabName,columnName,columnValue);
		// On no matches or on an error nothing is written, so the body stays empty rather than
		// holding an empty array.
		if (searchData!=null&&searchData.size()>0){
			response.getWriter().write(JSONArray.fromObject(searchData).toString());
		}
	}
	
	public List<String> getsearchData(String tabName,String columnName,String columnValue){
		// Any missing parameter yields null, which getData treats the same as no matches.
		if (columnName==null ||tabName==null||columnValue==null){
			return null;
		}
		try{
			// escape identifiers and the literal so request values cannot break out of the query
			String safeColumnName = columnName.replace("`", "``");
			String safeTabName = tabName.replace("`", "``");
			// Backslashes are doubled before quotes, so input a'b\c becomes a''b\\c.
			String safeColumnValue = columnValue.replace("\\", "\\\\").replace("'", "''");
			// With column name, table t, value ab and limit 20 this yields: select distinct `name`
			// from `t` where `name` like '%ab%' limit 0,20.
			String sql = new StringBuilder("select distinct `")
					.append(safeColumnName)
					.append("` from `")
					.append(safeTabName)
					.append("` where `")
					.append(safeColumnName)
					.append("` like '%")
					.append(safeColumnValue)
					.append("%' limit 0,")
					.append(Constants.AUTOCOMPLETEMAXLENGTH)
					.toString();
			List<String> autoComList = new ArrayList<String>();
			List<Map<String, Object>> searchResult = DbUtil.getListData(sql,null,null);
			String columnsValue = null;
			if(searchResult!=null&&searchResult.size()>0){
				for(Map<String, Object> map:searchResult){
					// The row map is read with the original columnName, not the escaped one.
					if (map.get(columnName)==null){
						continue;
					}
					columnsValue = String.valueOf(map.get(columnName));
					if (columnsValue!=null&&columnsValue.length()>0){
						autoComList.add(columnsValue);
					}
				}
			}
			return autoComList;
		}catch(Exception e){
			e.printStackTrace();
		}
		// Reached only after an exception, which is printed and turned into null.
		return null;
	}
}
