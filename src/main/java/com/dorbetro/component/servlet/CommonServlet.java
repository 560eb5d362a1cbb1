/*
 * Single servlet entry point that sends each request to a new handler chosen by the servlettype
 * parameter. The value "autocomplete" selects AutoCompleteService, "brootstraptable" selects
 * TableController and "wechat" selects WechatController. GET goes through the same path as POST.
 */
package com.dorbetro.component.servlet;

import com.dorbetro.component.autocomplete.AutoCompleteService;
import com.dorbetro.component.table.TableController;
import com.dorbetro.component.wechat.WechatController;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CommonServlet extends HttpServlet {

	private static final long serialVersionUID = 4413269974996571494L;
    
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        this.doPost(request, response);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String servletType = request.getParameter("servlettype");
        // Matching is exact and case-sensitive, so a missing or unknown servlettype falls through
        // every branch and leaves the response untouched.
        if ("autocomplete".equals(servletType)){
        	// A fresh handler per request means no handler state is shared between requests.
        	AutoCompleteService autoCompleteService = new AutoCompleteService();
        	autoCompleteService.getData(request, response);
        }else if ("brootstraptable".equals(servletType)){
        	TableController tableController = new TableController();
        	tableController.getData(request, response);
        }else if ("wechat".equals(servletType)){
        	WechatController wechatController = new WechatController();
        	wechatController.getData(request,response);
        }
            
    }
}
