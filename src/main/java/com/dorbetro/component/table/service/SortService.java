/*
 * Saves a table's sort choice per user or session. The request overload reads userId, tableType,
 * sortName, sortOrder and the session id. The static overload then finds the matching
 * TbUserConfigInfo through TbUserConfigInfoDao and either replaces its sort or inserts a new
 * record.
 */
package com.dorbetro.component.table.service;

import com.dorbetro.component.table.dao.TbUserConfigInfoDao;
import com.dorbetro.component.table.dao.impl.TbUserConfigInfoDaoImpl;
import com.dorbetro.component.table.domain.TbUserConfigInfo;
import com.dorbetro.component.util.DbUtil;

import javax.servlet.http.HttpServletRequest;

/**
 * 排序设置
 *
 */
public class SortService {

	public void setSort(HttpServletRequest request) {
		String userId = request.getParameter("userId");
		String tableType = request.getParameter("tableType");
		// getSession(true) creates a session when none exists, so there is always a session id to
		// key the record by.
		String sessionId = request.getSession(true).getId();
		String sortName = request.getParameter("sortName");
		String sortOrder = request.getParameter("sortOrder");
		setSort(userId, sessionId, tableType, sortName, sortOrder);
	}

	private static void setSort(String userId, String sessionId, String tableType, String sortName, String sortOrder) {
		TbUserConfigInfoDao dao = new TbUserConfigInfoDaoImpl(new DbUtil());
		TbUserConfigInfo tbUserConfigInfo = dao.queryByUserIdOrSession(userId, sessionId, tableType);
		// The sort is stored as "name order"; a missing sortName or sortOrder is written as the
		// text null, e.g. "null asc".
		String sort = new StringBuilder(String.valueOf(sortName)).append(" ").append(sortOrder).toString();
		// An existing record keeps its user id and session; only its sort is replaced.
		if (tbUserConfigInfo == null) {
			tbUserConfigInfo = new TbUserConfigInfo();
			tbUserConfigInfo.setUserId(userId);
			tbUserConfigInfo.setSort(sort);
			tbUserConfigInfo.setSessionId(sessionId);
			tbUserConfigInfo.setTableType(tableType);
			dao.insert(tbUserConfigInfo);
		} else {
			tbUserConfigInfo.setSort(sort);
			dao.update(tbUserConfigInfo);
		}
	}

}
