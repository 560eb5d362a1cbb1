/*
 * Second-level dispatcher for table requests that picks a service by the configType parameter and
 * creates a new one per call. The search, export and initParam branches receive both request and
 * response, so they can write a body. The column order, sort, hidden column, column width and
 * resize mode branches receive only the request, so nothing is written to the response here.
 */
package com.dorbetro.component.table;

import com.dorbetro.component.table.service.ColumnOrderService;
import com.dorbetro.component.table.service.ColumnWidthService;
import com.dorbetro.component.table.service.HiddenColumnService;
import com.dorbetro.component.table.service.InitParamService;
import com.dorbetro.component.table.service.ResizeModeService;
import com.dorbetro.component.table.service.SearchService;
import com.dorbetro.component.table.service.SortService;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TableController {

	public void getData(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String configType = request.getParameter("configType");
		
		// Comparisons ignore case, so "SEARCH" or "hiddencolumn" also match, while a null or
		// unlisted value does nothing.
		if("search".equalsIgnoreCase(configType)) {
			SearchService searchService = new SearchService();
			searchService.getData(request, response);
		} else if ("columnorder".equalsIgnoreCase(configType)) {
			ColumnOrderService columnOrderService = new ColumnOrderService();
			columnOrderService.setUserColumnOrder(request);
		} else if ("sort".equalsIgnoreCase(configType)){
			SortService sortService = new SortService();
			sortService.setSort(request);
		} else if ("hiddenColumn".equalsIgnoreCase(configType)) {
			HiddenColumnService hiddenColumnService = new HiddenColumnService();
			hiddenColumnService.setUserHiddenColumn(request);
		} else if ("initParam".equalsIgnoreCase(configType)) {
			InitParamService initParamService = new InitParamService();
			initParamService.setInitParam(request, response);
		} else if ("columnWidth".equalsIgnoreCase(configType)) {
			ColumnWidthService columnWidthService = new ColumnWidthService();
			columnWidthService.setColumnWidth(request);
		} else if ("resizeMode".equalsIgnoreCase(configType)) {
			ResizeModeService resizeModeService = new ResizeModeService();
			resizeModeService.setResizeMode(request);
		} else if ("export".equalsIgnoreCase(configType)) {
			SearchService searchService = new SearchService();
			searchService.export(request, response);
		}
	}

}
