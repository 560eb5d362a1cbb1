/*
 * Routes a request by its configType parameter. Only "share", in any letter case, reaches
 * ShareService.wechatShare. Any other value, or no parameter, returns without writing a response.
 */
package com.dorbetro.component.wechat;

import com.dorbetro.component.wechat.service.ShareService;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WechatController {

	public void getData(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		String configType = request.getParameter("configType");

		// Calling equalsIgnoreCase on the literal makes a missing parameter simply fail to match
		// instead of throwing.
		if ("share".equalsIgnoreCase(configType)) {
			ShareService shareService = new ShareService();
			shareService.wechatShare(request, response);
		}
	}
}
